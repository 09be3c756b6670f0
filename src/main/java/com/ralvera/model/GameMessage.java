/*
 * A plain mutable record for one game-bar message, with public fields and no behaviour.
 * MainService builds text-message entries with type 0, the sender's address as the user and the
 * body as the content, then hands them to the bar's handler. Both sort values start at 0.
 */
package com.ralvera.model;

/**
 * A message shown in the game bar: a text message (type 0), or one of the server's notices
 * (MessageDatabase.messageTypes), which a tap acts on by type.
 */
public final class GameMessage 
{
	public int id;
	public int type;
	public String title;
	public String summary;
	public String subtitle;
	public String content;
	public int time;
	/** The sender. */
	public User user;
	public int targetId;
	public int gameId;
	public int replyCount;
	public int likeCount;
	public String extra;
	public int status;
	/** How long the message is shown, then how long the bar waits before the next one. */
	public int showSeconds;
	public int hideSeconds;
	/** 0 shows the message in the bar; other modes show it over the game. */
	public int mode;
	public String url;
	/** The package of the game a notice is about. */
	public String gameData;
	/** Messages are shown by sortKey, then sortTime, largest first. */
	public Integer sortKey = 0;
	public Integer sortTime = 0;
}
