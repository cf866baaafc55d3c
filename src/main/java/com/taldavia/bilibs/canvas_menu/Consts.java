/*
 * Design-space size, 1536 wide by 2048 tall, in which menu coordinates are given.
 */
package com.taldavia.bilibs.canvas_menu;

public abstract class Consts {
    protected static final int SCREEN_HEIGHT = 2048;
    protected static final int SCREEN_WIDTH = 1536;
}
