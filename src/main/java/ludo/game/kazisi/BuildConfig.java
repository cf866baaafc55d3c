package ludo.game.kazisi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
