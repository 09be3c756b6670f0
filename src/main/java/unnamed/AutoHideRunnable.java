package unnamed;

/**
 * Posted with a 10-second delay; sends MSG_HIDE_GAME_INFO.
 */
final class AutoHideRunnable implements Runnable {

    final GameBar gameBar;

    AutoHideRunnable(GameBar toolbar) {
        gameBar = toolbar;
    }

    @Override
    public final void run() {
        gameBar.handler.sendMessage(gameBar.handler.obtainMessage(GameBar.MSG_HIDE_GAME_INFO));
    }
}
