/*
 * A process-wide singleton whose public fields other classes read and write directly. showDialog
 * keeps at most one open ShareDialog: an open one gets the new parameters in place, otherwise a
 * new one is created, added to the window and recorded in queue. buildShareText composes the
 * posted text from a prefix, the game name and optional user text.
 */
package unnamed;

import com.ralvera.Application;
import com.ralvera.model.Game;
import com.ralvera.model.MediaData;
import com.ralvera.net.ShareRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The share state of the running game: the networks chosen (isReady Sina, isVisible Tencent,
 * isLoading Kaixin, isPending Renren), the typed text and the pending share, which survive the
 * sign-in round trip through UploadActivity, and the overlays open over the game.
 */
public final class ShareManager 
{
	private static ShareManager instance;

	public boolean isReady;
	public boolean isVisible;
	public boolean isLoading;
	public boolean isPending;
	/** The share panel was opened from a comment. */
	public boolean isFinished;
	public boolean isCancelled;
	public boolean useSamsungCapture;
	public String title;
	public String score;
	public Game game;
	public Game currentGame;
	public MediaData mediaData;
	public ShareRequest requestHandler;
	/** The bar shown over the running game. */
	public GameBar session;
	/** The overlays open over the game. */
	public List queue = new ArrayList();
	private ShareDialog dialog;

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized ShareManager getInstance() 
	{
		if (instance == null) 
		{
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * Shows the share panel for a request or a media item, or hands them to the one that is open.
	 */
	public void showDialog(ShareRequest request, Game game, MediaData media, boolean fromComment) 
	{
		// A dialog that has closed itself is replaced rather than updated.
		if (dialog != null && !dialog.closed) 
		{
			dialog.updateParams(request, game, media, fromComment);
			return;
		}
		dialog = new ShareDialog(Application.getContext(), request, game, media, fromComment);
		// A new dialog may already report closed once constructed; it is then neither added nor
		// queued, but it stays in dialog, so the next call creates another.
		if (!dialog.closed) 
		{
			dialog.addToWindow();
			queue.add(dialog);
		}
	}

	/**
	 * The text posted to a network (1 Sina, 2 Tencent, 3 Kaixin, 4 Renren) for a screenshot
	 * (kind 1) or a recording (kind 2) of a game, with the user's words after it.
	 */
	public String buildShareText(int network, int kind, String gameName, String text) 
	{
		String share = (kind == 2 ? "我的游戏录像：《" : "我的游戏截图：《") + gameName + "》";
		// For example, gameName Foo with text "  nice  " yields the prefix, then Foo》, a space and
		// nice; with blank or null text only the prefix and name are returned.
		return text == null || text.trim().length() == 0 ? share : share + " " + text.trim();
	}
}
