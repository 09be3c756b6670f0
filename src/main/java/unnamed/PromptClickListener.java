/*
 * Handles a tap on the first-run prompt's arrow or icon. It does what GameBar.closePrompt does:
 * leaves PROMPT, stores the preference and shrinks the window from full screen. It then also hides
 * the bar and opens the game dialog, which joins ShareManager's queue.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import com.ralvera.R;
import com.ralvera.model.CurrentUser;

final class PromptClickListener implements View.OnClickListener {

    final GameBar gameBar;

    PromptClickListener(GameBar toolbar) {
        gameBar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        GameBar toolbar = gameBar;
        toolbar.state = BarState.MIN;
        CurrentUser.saveToPrefs("toolbar_prompted", "toolbar_prompted");
        toolbar.views.root.setBackgroundColor(Color.TRANSPARENT);
        toolbar.views.contentLayout.setBackgroundResource(R.drawable.gamebar_bg);
        toolbar.clearViews();
        // The size must switch to wrap content before updateViewLayout, or the window stays full
        // screen.
        toolbar.updateLayoutSize();
        toolbar.windowManager.updateViewLayout(toolbar, toolbar.layoutParams);
        toolbar.views.root.setVisibility(View.GONE);
        GameDialog gameInfo = new GameDialog(toolbar.getContext(), toolbar.game, toolbar.handler);
        gameInfo.addToWindow();
        ShareManager.getInstance().queue.add(gameInfo);
    }
}
