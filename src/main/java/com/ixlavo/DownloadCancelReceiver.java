package com.ixlavo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "Download_Cancelled" from the cancel button of DownloadService's notification.
 */
public class DownloadCancelReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadService.notificationMrg.cancel(DownloadService.delete_flag);
	}
}
