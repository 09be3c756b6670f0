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
	private int lastDragMessage;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		final MainActivity a = activity;
		switch (msg.what) {
		case 1:
			MainActivity.enableMyGamesLoading(a);
			showLoaded(1, a.myGameList);
			MainActivity.syncGameList(a);
			break;
		case 2:
			MainActivity.enableOtherGamesLoading(a);
			showLoaded(2, a.otherGameList);
			break;
		case 3:
			a.lastFoldState = a.bottomState;
			a.setBottomState(3);
			break;
		case 4:
		case 5:
			lastDragMessage = msg.what;
			highlightTarget(msg.what == 4);
			break;
		case 6:
			if (lastDragMessage == 4 && msg.obj != null) {
				a.launchGameDelayed((Game) msg.obj, a.currentTab);
			}
			lastDragMessage = 0;
			highlightTarget(false);
			a.setBottomState(a.currentTab == 1 ? a.lastFoldState : 2);
			break;
		case 8:
			MainActivity.showMainViews(a);
			MainActivity.clearHelpShowing(a);
			a.clearHelpPages();
			PermissionUtils.clearHelp(a);
			a.showMainLayout();
			break;
		case 11:
			MainActivity.addRemainingPages(a, msg.arg1);
			break;
		case 12:
			addQuestionPages(msg.arg1);
			break;
		case 13:
			a.refreshTab(1);
			a.refreshTab(2);
			break;
		default:
			break;
		}
	}

	private void showLoaded(int tab, List games) {
		if (activity.currentTab != tab) {
			return;
		}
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
		MainActivity a = activity;
		MainActivity.setDragTargetHighlight(a, on, a.currentTab == 1 ? a.alertMoveImg : a.appAlertMoveImg);
		MainActivity.setTabButtonColor(a, on ? Color.rgb(a.bgRed, a.bgGreen, a.bgBlue) : Color.TRANSPARENT);
	}

	/**
	 * Adds the pages of one server page of questions to the answers tab.
	 */
	private void addQuestionPages(int serverPage) {
		MainActivity a = activity;
		if (a.gonglueLayout == null) {
			return;
		}
		List questions = a.answeringList;
		int height = MainActivity.questionAreaHeight(a) / QUESTIONS_PER_PAGE;
		LayoutInflater inflater = LayoutInflater.from(a);
		int start = serverPage * 35;
		LinearLayout page = null;
		for (int i = start; i < questions.size() && i < start + 35; i++) {
			if ((i - start) % QUESTIONS_PER_PAGE == 0) {
				page = new LinearLayout(a);
				page.setOrientation(LinearLayout.VERTICAL);
				a.gonglueLayout.addView(page);
			}
			View item = inflater.inflate(R.layout.question_item, page, false);
			page.addView(item);
			MainActivity.bindQuestionView(a, item, R.id.qa_item, R.id.qa_item_title, R.id.qa_item_content,
					R.id.qa_item_count, R.id.qa_item_icon, R.id.qa_item_flag, height,
					(QuestionAnswering) questions.get(i), (i - start) % QUESTIONS_PER_PAGE != 0);
		}
		MainActivity.showPages(a);
		if (serverPage == 0) {
			MainActivity.highlightFirstPageTab(a, 1);
		}
	}
}
