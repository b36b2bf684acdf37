package com.branerix.android.eam.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class DialogUtility {
	
	/**
	 * Show alert.
	 * 
	 * @param builder
	 *  AlertDialog builder.
	 *  @param message
	 *  message that needs to be displayed to the user.
	 *  @param buttonText
	 *  cancel button text.
	 *  @param title
	 *  alert dialog title.
	 */
	public static void showAlertDialog(AlertDialog.Builder builder,
			String message, String buttonText,String title) {
		
		AlertDialog alert = builder.create();
		alert.setMessage(message);
		alert.setTitle(title);
		alert.setIcon(android.R.drawable.ic_dialog_alert);

		alert.setButton(AlertDialog.BUTTON_POSITIVE, buttonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		alert.show();
		alert.setCanceledOnTouchOutside(false);

	}

	/**
	 * Show alert.
	 * 
	 * @param context
	 * Application context.
	 * @param message
	 * Alert message.
	 * @param buttonText
	 * Cancel button text.
	 * @param title
	 * Alert dialog title.
	 */
	
	public static void showAlertDialog(Context context, String message,
			String buttonText, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		showAlertDialog(builder, message, buttonText,title);
	}
	
	
/* show alert
 * 
 * @param view instance of view.
 * 
 * @param message
 * 			message that needs to be displayed to the user.
 * @param buttonText
 * 			cancel button text.
 * @param title
 * 			alert dialog title.
 */
	
	public static void showAlertDialog(View view, String message,
			String buttonText,String title) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		DialogUtility.showAlertDialog(builder,message, buttonText,title);
	}


	/**
	 * The interface Record change alert dialog listener.
	 */
	public interface RecordChangeAlertDialogListener {
		/**
		 * On dialog yes click.
		 */
		void onDialogYESClick();

		/**
		 * On dialog no click.
		 */
		void onDialogNOClick();
	}

	
	/**
	 * Show gps alert dialog.
	 *
	 * @param activity the activity
	 * @param builder the builder
	 * @param msg the msg
	 * @param positiveButton the positive button
	 * @param negativeButton the negative button
	 */
	public static void showGpsAlertDialog(final Activity activity,AlertDialog.Builder builder,String msg,String positiveButton,String negativeButton){
		builder.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(positiveButton,new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				activity.startActivityForResult(i, 1);
				dialog.dismiss();
			}
		})
		.setNegativeButton(negativeButton,new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Show progress dialog.
	 *
	 * @param context the context
	 * @param message the message
	 * @return the progress dialog
	 */
	public static ProgressDialog showProgressDialog(Activity context,String message){
		return ProgressDialog.show(context, "", message, true);
		
	}
	
	/**
	 * Show progress dialog.
	 *
	 * @param context the context
	 * @param message the message
	 * @return the progress dialog
	 */
	public static ProgressDialog showProgressDialog(FragmentActivity context,String message){
		return ProgressDialog.show(context, "", message, true);
		
	}
	
	public static ProgressDialog showDataPopulationDialog(Activity mContext,
			String title){
		ProgressDialog mLoadinDialog = new ProgressDialog(mContext);
		mLoadinDialog.setMessage(title);
		mLoadinDialog.setIndeterminate(false);
		mLoadinDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mLoadinDialog.show();
		mLoadinDialog.setCancelable(false);
		return mLoadinDialog;
	}

}
