/*
 * Lists the server endpoints a request can target. Each constant carries the path segment, which
 * the package reads through the package-private path field.
 */
package com.ralvera.net;

/**
 * The app server's endpoints; each name is the path under the server address.
 */
public enum ApiEndpoint 
{
	BEHAVIOR("behavior"),
	COMMENT("comment"),
	GAME("game"),
	GAMES("games"),
	MESSAGE("message"),
	PREDOWNINFO("predowninfo"),
	PUSH("push"),
	QA("qa"),
	SHAREIMG("shareimg"),
	SHAREVIDEO("sharevideo"),
	SPECIAL_SOFTWARE("specialsoftware"),
	UPDATE("update"),
	USER("user"),
	USER_BIND("userbind");

	final String path;

	ApiEndpoint(String path) 
	{
		this.path = path;
	}
}
