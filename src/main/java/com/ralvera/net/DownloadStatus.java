/*
 * Integer codes for a download's state, returned by DownloadTask.getStatus.
 */
package com.ralvera.net;

/**
 * States of a DownloadTask.
 */
public final class DownloadStatus 
{
	public static final int DOWNLOAD_STATUS_RUNNING = 1;
	public static final int DOWNLOAD_STATUS_FINISHED = 2;
	public static final int DOWNLOAD_STATUS_FAILED = 3;
}
