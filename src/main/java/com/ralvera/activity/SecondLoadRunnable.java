/*
 * Background task that reloads the other-games list and then posts message 2 to the activity
 * handler. If the reload throws, the exception is printed and the message is not sent.
 */
package com.ralvera.activity;

final class SecondLoadRunnable implements Runnable
{
    final MainActivity activity;

    /**
     * Instantiates a new second load runnable.
     */
    SecondLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run()
    {
        try
        {
            MainActivity.reloadOtherGames(activity);
            activity.handler.sendEmptyMessage(2);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
