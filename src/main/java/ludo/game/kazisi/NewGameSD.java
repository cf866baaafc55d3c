/*
 * Sets the inherited new-game screen to 800x480 through getScreenWidth and getScreenHeight;
 * everything else comes unchanged from NewGame.
 */
package ludo.game.kazisi;

import android.content.Context;

public class NewGameSD extends NewGame {
	private static final int SCREEN_HEIGHT = 480;
	private static final int SCREEN_WIDTH = 800;
	
	@Override
	protected int getScreenWidth() {
		return SCREEN_WIDTH;
	}

	@Override
	protected int getScreenHeight() {
		return SCREEN_HEIGHT;
	}
	
	public NewGameSD(Context context) {
		super(context);
	}
}
