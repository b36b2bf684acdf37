/*
 * Callback contract for reporting data sync status, progress messages and dismissal of the sync
 * notification.
 */
package com.branerix.android.eam.common.service;

public interface INewDataSyncDelegate {
	public void dataSyncStatus(String syncStatus, Boolean showProgressNotification);
	public void notifyProgress(String notificationMessage, int progressIndicator);
	public void cancelMobileSyncNotification();
}
