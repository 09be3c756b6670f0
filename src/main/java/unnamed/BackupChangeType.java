/*
 * The single kind of change made to the stored backups.
 */
package unnamed;

/**
 * How the stored backups last changed.
 */
public enum BackupChangeType 
{
	BACKUP_CNAGED_BACKUP_ADD
}
