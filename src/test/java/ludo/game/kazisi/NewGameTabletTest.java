package ludo.game.kazisi;

import org.robolectric.annotation.Config;

/** The new game screen's tests on an xlarge screen (NewGameHD, fixed board by default). */
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class NewGameTabletTest extends NewGameTest
{
}
