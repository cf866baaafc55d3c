package ludo.game.kazisi;

import org.robolectric.annotation.Config;

/**
 * The game's tests on an xlarge screen: GameViewHD, with the fixed board that is the tablet's
 * default and, in the options test, with board rotation turned on.
 */
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class GameTabletTest extends GameTest
{
}
