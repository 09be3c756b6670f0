/*
 * Counts hits, persisting the count and the time of the last hit under two preference keys; both
 * values are read once when the counter is constructed.
 */
package com.ralvera.model;

import unnamed.PrefsHelper;

public class HitCounter {
	private String countKey;
	private String timeKey;
	private int count;
	private long lastTime;
	
	public HitCounter(String cKey, String tKey) {
		countKey = cKey;
		timeKey = tKey;
		lastTime = PrefsHelper.getPrefs().getLong(timeKey, 0);
		count = PrefsHelper.getPrefs().getInt(countKey, 0);
	}
	
	public final int getCount() {
		return count;
	}
	
	/**
	 * Synchronized so concurrent increments on one instance do not lose a count; each call writes
	 * the new count and the current time through two separate asynchronous commits.
	 */
	public synchronized final int incrementCount() {
		count = count + 1;
		PrefsHelper.commitAsync(
			PrefsHelper.getPrefs().edit().putInt(countKey, count)
		);
		lastTime = System.currentTimeMillis();
		PrefsHelper.commitAsync(
			PrefsHelper.getPrefs().edit().putLong(timeKey, lastTime)
		);
		
		return count;
	}
}
