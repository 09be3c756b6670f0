/*
 * Handles taps on the floating bar, which GameBar.onTouchEvent forwards with a null view. A
 * minimized bar hides itself and opens the game dialog; otherwise the tap acts on the bar's
 * nextAction by its type, opening messaging, a web page, a top list, the game dialog or a game
 * detail screen. After acting on a nextAction, the bar's refreshRunnable is re-posted.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;

import com.ralvera.activity.GameDetail;
import com.ralvera.activity.WebActivity;
import com.ralvera.model.Game;

final class GameBarClickListener implements View.OnClickListener {

    final GameBar gameBar;

    GameBarClickListener(GameBar toolbar) {
        gameBar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        GameBar toolbar = gameBar;
        // In MIN state the tap opens the game dialog whatever nextAction holds; the new window
        // joins ShareManager's queue.
        if (toolbar.state == BarState.MIN) {
            toolbar.views.root.setVisibility(View.GONE);

            GameDialog gameInfo = new GameDialog(toolbar.getContext(), toolbar.game, toolbar.handler);
            gameInfo.addToWindow();
            ShareManager.getInstance().queue.add(gameInfo);
        } else if (toolbar.nextAction != null) {
            if (toolbar.nextAction.type == 0) {
                GameBar.sendBehavior(25, toolbar.game.getPackageName());
                // Type 0 logs event 25 and opens the messaging content URI as a new task, which is
                // needed because the context is not an activity.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("content://mms-sms/"));
                toolbar.getContext().startActivity(i);
            }
            else if (toolbar.nextAction.type == 9 && toolbar.nextAction.url != null && !"".equals(toolbar.nextAction.url)) {
                try {
                    Intent intent = new Intent(toolbar.getContext(), WebActivity.class);
                    intent.putExtra("path", toolbar.nextAction.url);
                    intent.putExtra("game", toolbar.game);
                    Display display = toolbar.windowManager.getDefaultDisplay();
                    intent.putExtra("rotate", DisplayHelper.convertRotation(display.getRotation()));
                    intent.putExtra("screen_width", display.getWidth());
                    intent.putExtra("screen_height", display.getHeight());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    toolbar.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (toolbar.nextAction.type == 11) {
                try {
                    TopListToast topList = new TopListToast(toolbar.getContext(), toolbar.game.getPackageName());
                    topList.addToWindow();
                    ShareManager.getInstance().queue.add(topList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (toolbar.nextAction.type == 12) {
                try {
                    toolbar.views.root.setVisibility(View.GONE);

                    GameDialog gameInfo = new GameDialog(toolbar.getContext(), toolbar.game, toolbar.handler);
                    gameInfo.addToWindow();
                    ShareManager.getInstance().queue.add(gameInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (toolbar.nextAction.type == 8) {
                Intent intent = new Intent(toolbar.getContext(), GameDetail.class);
                // Type 8 builds a Game from the message's gameData and tags the launch with source
                // 26.
                intent.putExtra("game", new Game(toolbar.nextAction.gameData));
                intent.putExtra("from", 26);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                toolbar.getContext().startActivity(intent);
            }
            // Removing before posting leaves at most one pending copy, even on repeated taps; this
            // runs for every type, including ones with no branch.
            toolbar.removeCallbacks(toolbar.refreshRunnable);
            toolbar.post(toolbar.refreshRunnable);
        }
    }
}
