/*
 * Runs on the main screen's looper and turns messages into changes to MainActivity's views and
 * fields, mostly through its static helpers. Messages 3 to 6 make up one drag: 3 saves the bottom
 * bar's state, 4 and 5 light or unlight the target, and 6 drops the game and restores the bar.
 * lastDragMessage is the handler's only state of its own.
 */
package com.ralvera.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvera.R;
import com.ralvera.model.Game;
import com.ralvera.model.QuestionAnswering;

import java.util.List;

import unnamed.PermissionUtils;

/**
 * The main screen's messages: 1 and 2 a tab's games were loaded, 3 to 6 a game is dragged, 8 the
 * help pages were closed, 11 (arg1 the tab) the rest of a tab's pages are due, 12 (arg1 the
 * server page less one) questions arrived, 13 the game lists changed.
 */
final class MainHandler extends Handler {
	/** Questions on one page of the answers tab. */
	static final int QUESTIONS_PER_PAGE = 7;
	final MainActivity activity;
	/**
	 * The last of 4 (over the target) or 5 (off it), and 0 outside a drag; a drop launches the
	 * game only when this is 4.
	 */
	private int lastDragMessage;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MainActivity.enableMyGamesLoading(activity);
			showLoaded(1, activity.myGameList);
			MainActivity.syncGameList(activity);
			break;
		case 2:
			MainActivity.enableOtherGamesLoading(activity);
			showLoaded(2, activity.otherGameList);
			break;
		case 3:
			// Saved so that a drop on tab 1 can restore this fold state.
			activity.lastFoldState = activity.bottomState;
			activity.setBottomState(3);
			break;
		case 4:
		case 5:
			lastDragMessage = msg.what;
			highlightTarget(msg.what == 4);
			break;
		case 6:
			if (lastDragMessage == 4 && msg.obj != null) {
				activity.launchGameDelayed((Game) msg.obj, activity.currentTab);
			}
			lastDragMessage = 0;
			highlightTarget(false);
			// Tab 1 returns to the state saved at message 3; other tabs go to state 2.
			activity.setBottomState(activity.currentTab == 1 ? activity.lastFoldState : 2);
			break;
		case 8:
			MainActivity.showMainViews(activity);
			MainActivity.clearHelpShowing(activity);
			activity.clearHelpPages();
			PermissionUtils.clearHelp(activity);
			activity.showMainLayout();
			break;
		case 11:
			MainActivity.addRemainingPages(activity, msg.arg1);
			break;
		case 12:
			addQuestionPages(msg.arg1);
			break;
		case 13:
			activity.refreshTab(1);
			activity.refreshTab(2);
			break;
		default:
			break;
		}
	}

	private void showLoaded(int tab, List games) {
		// Results for a tab that is no longer shown are ignored.
		if (activity.currentTab != tab) {
			return;
		}
		// A null or empty list shows the empty text instead of pages.
		if (games == null || games.size() == 0) {
			MainActivity.showEmptyText(activity);
		} else {
			MainActivity.rebuildTab(activity, tab);
			MainActivity.showPages(activity);
		}
	}

	/**
	 * Lights the drop target and the other tab's button while a dragged game is over them.
	 */
	private void highlightTarget(boolean on) {
		// The target image depends on the tab. When on, the button takes the activity's background
		// RGB colour; when off, it is transparent.
		MainActivity.setDragTargetHighlight(activity, on, activity.currentTab == 1 ? activity.alertMoveImg : activity.appAlertMoveImg);
		MainActivity.setTabButtonColor(activity, on ? Color.rgb(activity.bgRed, activity.bgGreen, activity.bgBlue) : Color.TRANSPARENT);
	}

	/**
	 * Adds the pages of one server page of questions to the answers tab.
	 */
	private void addQuestionPages(int serverPage) {
		// Nothing is filled when the answers tab has no layout.
		if (activity.gonglueLayout == null) {
			return;
		}
		List questions = activity.answeringList;
		// Each row gets a seventh of the question area's height.
		int height = MainActivity.questionAreaHeight(activity) / QUESTIONS_PER_PAGE;
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A server page holds 35 questions, which make five screen pages of seven. Example:
		// serverPage 1 with 40 questions takes indexes 35 to 39, giving one screen page of five.
		int start = serverPage * 35;
		LinearLayout page = null;
		for (int i = start; i < questions.size() && i < start + 35; i++) {
			if ((i - start) % QUESTIONS_PER_PAGE == 0) {
				page = new LinearLayout(activity);
				page.setOrientation(LinearLayout.VERTICAL);
				activity.gonglueLayout.addView(page);
			}
			// The last argument is false only for the first item of a screen page.
			View item = inflater.inflate(R.layout.question_item, page, false);
			page.addView(item);
			MainActivity.bindQuestionView(activity, item, R.id.qa_item, R.id.qa_item_title, R.id.qa_item_content,
					R.id.qa_item_count, R.id.qa_item_icon, R.id.qa_item_flag, height,
					(QuestionAnswering) questions.get(i), (i - start) % QUESTIONS_PER_PAGE != 0);
		}
		MainActivity.showPages(activity);
		// Only the first server page highlights the first page tab.
		if (serverPage == 0) {
			MainActivity.highlightFirstPageTab(activity, 1);
		}
	}
}
