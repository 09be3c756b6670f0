/*
 * Updates MainActivity's game lists in response to broadcasts. The page extra picks the action:
 * keyGameList refreshes or inserts the named game, keyLastTab removes it, and keyHelpShown
 * refreshes tabs 1 and 2. A package-name extra also picks the list through flag: 1 when
 * GameDatabase has an entry for it, 2 when it does not, and 0 when the extra is absent. Every
 * exception is caught and printed, so a failed step leaves the work already done in place.
 */
package com.ralvera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvera.model.Game;

import java.util.HashMap;
import java.util.List;

import unnamed.GameDatabase;
import unnamed.GameGridAdapter;

final class GameBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    GameBroadcastReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Stays 0 when no package extra arrives; game then stays null for the removal branch.
            int flag = 0;
            String page = intent.getStringExtra(MainActivity.keyPageName);
            String pkgName = intent.getStringExtra(MainActivity.keyFlagName);
            Game game = null;
            if (pkgName != null) {
                game = new Game(pkgName);
                if (GameDatabase.hasEntry(pkgName)) {
                    flag = 1;
                } else {
                    flag = 2;
                }
            }
            if (MainActivity.keyGameList.equals(page)) {
                List<Game> list = MainActivity.getGameList(activity, flag);
                HashMap<Integer, GameGridAdapter> hash = activity.getPageMap(flag);
                // When the game is found, the list's own entry replaces the freshly built Game, so
                // clearing isNew changes the shown item.
                int index = MainActivity.indexOfGame(pkgName, list);
                if (index != -1) {
                    game = list.get(index);
                    if (game.isNew) {
                        game.isNew = false;
                    }
                    if (hash != null) {
                        // The page key is index / the tab's items per page. For example, index 9 with 8 gives
                        // page 1. A missing adapter throws, and the outer catch logs it.
                        int page1 = index / MainActivity.getItemsPerPage(activity, flag);
                        GameGridAdapter adapter = hash.get(page1);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // When the game is not found, it is added with the tab's items-per-page count
                    // as the third argument; idx holds that count, not a position in the list.
                    int idx = MainActivity.getItemsPerPage(activity, flag);
                    activity.addGameToList(game, flag, idx);
                }
            } else if (MainActivity.keyLastTab.equals(page)) {
                // isGame defaults to false, which selects list 2; true selects list 1.
                boolean isGame = intent.getBooleanExtra("isGame", false);
                activity.removeGameFromList(game, true, !isGame ? 2 : 1);
            } else if (MainActivity.keyHelpShown.equals(page)) {
                activity.refreshTab(1);
                activity.refreshTab(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
