/*
 * Plain record of a game's listing fields, all filled in one constructor call. Besides storing the
 * values, the constructor tests four bits of flags and switches matching booleans on the shared
 * ShareManager instance; it only ever sets them to true, never back to false.
 */
package com.ralvera.model;

import unnamed.ShareManager;

public final class GameRecord
{
	public long id;
	public String title;
	public String pictureUrl;
	public long fileSize;
	public String author;
	public String description;
	public int type;
	public int score;
	public int level;
	public long updateTime;
	public int flags;
	public int mode;
	public long startTime;
	public long endTime;
	public String url;
	public String apkUrl;
	public String imageUrl;
	public String shortDesc;
	public String longDesc;
	public int order;

	public GameRecord(long id, String title, String pictureUrl, long fileSize, String author, 
					  final String description, int type, int score, int level,  long updateTime, 
					  int flags, int mode, long startTime, long endTime, String url, String apkUrl, 
					  String imageUrl, String shortDesc, String longDesc, int order)
	{
		this.id = id;
		this.title = title;
		this.pictureUrl = pictureUrl;
		this.fileSize = fileSize; 
		this.author = author;
		this.description = description;
		this.type = type; 
		this.score = score;
		this.level = level; 
		this.updateTime = updateTime;
		this.flags = flags; 
		// For example, flags 0x1010 sets isReady and isLoading, while isVisible and isPending keep
		// whatever values they already had.
		if((flags & 0x1000) > 0) 
		{
			ShareManager.getInstance().isReady = true;
		}
		if((flags & 0x100) > 0) 
		{
			ShareManager.getInstance().isVisible = true;
		}
		if((flags & 0x10) > 0) 
		{
			ShareManager.getInstance().isLoading = true;
		}
		if((flags & 1) > 0) 
		{
			ShareManager.getInstance().isPending = true;
		}
		this.mode = mode;
		this.startTime = startTime;
		this.endTime = endTime;
		this.url = url;
		this.apkUrl = apkUrl;
		this.imageUrl = imageUrl;
		this.shortDesc = shortDesc;
		this.longDesc = longDesc;
		this.order = order;
	}
}
