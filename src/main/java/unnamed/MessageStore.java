/*
 * Keeps received messages per user id in a static map. Every method synchronizes on the class, so
 * the poller and the game bar can use it from different threads.
 */
package unnamed;

import com.ralvera.model.GameMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The messages received for each user and not yet taken by the game bar.
 */
public final class MessageStore 
{
	private static final HashMap<Integer, List<GameMessage>> messages = new HashMap<Integer, List<GameMessage>>();

	public static synchronized void addMessage(int userId, GameMessage message) 
	{
		List<GameMessage> list = messages.get(userId);
		if (list == null) 
		{
			list = new ArrayList<GameMessage>();
			messages.put(userId, list);
		}
		list.add(message);
	}

	public static synchronized List getMessages(int userId) 
	{
		List<GameMessage> list = messages.get(userId);
		// Returns a copy, so the caller can iterate while new messages arrive. An unknown id gives
		// an empty list.
		return list == null ? new ArrayList() : new ArrayList(list);
	}

	public static synchronized void removeMessages(int userId) 
	{
		// Drops all of the user's messages at once, including any added since the last
		// getMessages.
		messages.remove(userId);
	}
}
