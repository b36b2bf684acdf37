package com.branerix.android.eam.tablet.custom;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

/**
 * The banner that notificationControl shows across the top of a screen or view (layout
 * notification_layout). Show gives the plain notice, the showAlert methods the red alert; the
 * close button and notificationControl's timer dismiss it. It never takes focus, so the screen
 * below stays usable.
 */
public class NotificationPopup extends PopupWindow {

	private final LinearLayout mAlertLayout;
	private final TextView mNotificationText;
	private final TextView mAlertText;

	public NotificationPopup(EAMBaseActivity activity) {
		super(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.notification_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(false);
		setOutsideTouchable(false);
		setAnimationStyle(android.R.style.Animation_Toast);

		mAlertLayout = (LinearLayout) view.findViewById(R.id.llAlertNotification);
		mNotificationText = (TextView) view.findViewById(R.id.txtNotification);
		mAlertText = (TextView) view.findViewById(R.id.txtAlertNotification);
		ImageButton ibClose = (ImageButton) view.findViewById(R.id.ibCloseNotification);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Shows the plain notice over the top edge of the given view.
	 */
	public void Show(View parent, String message) {
		mNotificationText.setText(message);
		mNotificationText.setVisibility(View.VISIBLE);
		mAlertLayout.setVisibility(View.GONE);
		showOnTopOf(parent);
	}

	/**
	 * Shows the alert over the top edge of the given view.
	 */
	public void showAlertNotification(View parent, String message) {
		setAlert(message);
		showOnTopOf(parent);
	}

	/**
	 * Shows the alert right below the given view, at its width.
	 */
	public void showAlertNotificationOnView(View view, String message) {
		setAlert(message);
		setWidth(view.getWidth() > 0 ? view.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
		showAsDropDown(view);
	}

	private void setAlert(String message) {
		mAlertText.setText(message);
		mAlertLayout.setVisibility(View.VISIBLE);
		mNotificationText.setVisibility(View.GONE);
	}

	private void showOnTopOf(View parent) {
		int[] location = new int[2];
		parent.getLocationInWindow(location);
		setWidth(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT);
		showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
	}
}
