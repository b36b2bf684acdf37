package com.branerix.android.eam.tablet.custom;

import android.os.Handler;
import android.view.View;

import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;

/**
 * This class on creating the instance, will show notification on any screen of android device.
 * 
 * 
 */
public class notificationControl {

	/** The Popupwindow which will displays the notification. */
	NotificationPopup mPopup;

	/** The time for which to show the notification popup. */
	int mTime;

	/**
	 * Instantiates a new notification control.
	 */
	public notificationControl() {
	}
	
	/**
	 * Method showNotification
	 * This method will diplay the colorful sliding notification on any fragment of screen.
	 * @param fragment fragment on which the notification has to display
	 * @param message notification to display
	 */

	public void showNotification(EAMBaseFragment fragment, String message) {
		// Built on Utility.currentActivity, not the fragment's own activity.
		mPopup = new NotificationPopup(Utility.currentActivity);
		mPopup.Show(fragment.getView(), message);
		// Must be set before dismissNotificationPopup, which reads it. Plain notices stay 4
		// seconds, fragment and view alerts 5, whole-screen alerts 10.
		mTime = 4;
		dismissNotificationPopup();
	}
	
	/**
	 * Method showNotificationOnActivity
	 * This method will diplay the colorful sliding notification on whole screen.
	 * @param activity activity on which the notification has to display
	 * @param message notification to display
	 */
	
	public void showNotificationOnActivity(EAMBaseActivity activity, String message) {
		mPopup = new NotificationPopup(activity);
		mPopup.Show(activity.findViewById(android.R.id.content), message);
		mTime = 4;
		dismissNotificationPopup();
	}
	/**
	 * Method showNotificationOnTransactionLogActivity
	 * This method will diplay the colorful sliding notification on whole screen.
	 * @param activity activity on which the notification has to display
	 * @param message notification to display
	 */
	public void showNotificationOnTransactionLogActivity(
			EAMBaseActivity activity, String message) {
		mPopup = new NotificationPopup(activity);
		mPopup.Show(activity.findViewById(android.R.id.content), message);
		mTime = 4;
		dismissNotificationPopup();
	}

	/**
	 * Method showAlertNotification
	 * This method will diplay the red color alert notification on a particular fragment screen.
	 * @param fragment fragment on which this alert notification has to display
	 * @param message notification message to display
	 */
	public void showAlertNotification(EAMBaseFragment fragment, String message) {
		mPopup = new NotificationPopup(Utility.currentActivity);
		mPopup.showAlertNotification(fragment.getView(), message);
		mTime = 5;
		dismissNotificationPopup();
	}
	
	/**
	 * Method showAlertNotificationOnView
	 * This method will diplay the red color alert notification on a particular fragment screen.
	 * @param view on which this alert notification has to display
	 * @param message notification message to display
	 */

	public void showAlertNotificationOnView(View view, String message) {
		mPopup = new NotificationPopup(Utility.currentActivity);
		mPopup.showAlertNotificationOnView(view, message);
		mTime = 5;
		dismissNotificationPopup();
	}
	
	/**
	 * Method showAlertNotificationOnActivity
	 * This method will diplay the red color alert notification on a on whole screen.
	 * @param activity on which this alert notification has to display
	 * @param message notification message to display
	 */
	public void showAlertNotificationOnActivity(EAMBaseActivity activity,
			String message) {
		mPopup = new NotificationPopup(activity);
		mPopup.showAlertNotification(activity.findViewById(android.R.id.content), message);
		mTime = 10;
		dismissNotificationPopup();
	}

	/**
	 * Method dismissNotificationPopup.
	 * This method will close the current popup window.
	 */
	private void dismissNotificationPopup() {
		// Seconds to milliseconds, e.g. 4 gives 4000.
		int waitTime = mTime * 1000;
		// keep the popup shown now, so a later notification does not replace it before it is dismissed
		final NotificationPopup popup = mPopup;
		// new Handler() binds to the calling thread's Looper. Call these methods on a thread that
		// has one, normally the UI thread.
		Handler handler = new Handler();
		// Each call schedules its own dismissal. Showing several notices quickly leaves each one
		// open for its full time.
		handler.postDelayed(new Runnable() {
			public void run() {
				popup.dismiss();
			}
		}, waitTime);
	}
}
