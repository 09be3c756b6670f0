/*
 * RUNNING is set when a progress window starts a run. CANCEL is set when the window is closed
 * before the run ends.
 */
package unnamed;

/**
 * The state of a backup or restore run.
 */
public enum GameBackupState 
{
	GAMEBACKUP_RUNNING,
	GAMEBACKUP_CANCEL
}
