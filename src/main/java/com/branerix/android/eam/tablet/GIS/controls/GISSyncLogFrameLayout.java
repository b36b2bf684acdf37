/*
 * Shows a GIS sync summary panel. It inflates a settings layout into itself, fills in the last
 * sync date, an error indicator and the pending-edit count, and wires three buttons that pass
 * requests to the owning menu fragment's observer. Every constructor ends in init, so the inflated
 * children exist as soon as the view is built. The values come from GISSettingsManager's current
 * map configuration and from an app setting. They are read once at construction, and the pending
 * count is read again after the pending log is shown. setBaseFrgmnt has to be called before any
 * button is tapped, since each click handler reaches mObserver through it.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapMenuFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class GISSyncLogFrameLayout extends FrameLayout
{

	private GISMapMenuFragment mBaseFrgmnt;

	public GISSyncLogFrameLayout(Context context) 
	{
		super(context);
		init();
	}


	public GISSyncLogFrameLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}


	public GISSyncLogFrameLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}


	/**
	 * Reports every touch on the panel to the app's touch() before normal handling, and leaves the
	 * return value to FrameLayout.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		Utility.currentActivity.getApp().touch();
		return super.onTouchEvent(ev);
	}


	private void init()
	{
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children become children of this FrameLayout and
		// the returned v is this view itself.
		View v = vi.inflate(R.layout.gis_mapmenu_syncsettings, this, true);
		setText(v);
		setupControl(v);	
	}

	private void setText(View pView)
	{

		TextView labelLastSyncDateTV           = (TextView)pView.findViewById(R.id.tvLastSyncDate);
		TextView labelTotalErrorTV             = (TextView)pView.findViewById(R.id.tvTotalErrors);
		TextView labelTotalPendingTV           = (TextView)pView.findViewById(R.id.tvTotalPendings);
		
		labelLastSyncDateTV.setText(String.format("%s:", GenericUtility.getString("Last Sync Date")));
		labelTotalErrorTV.setText(String.format("%s:", GenericUtility.getString("Total Errors")));
		labelTotalPendingTV.setText(String.format("%s:", GenericUtility.getString("Total Pending")));

	}
	
	private void setupControl(final View pView) 
	{
		TextView tvLastSyncDate   = (TextView) pView.findViewById(R.id.tvLastSyncDateValue);
		
		GISMapConfiguration mapConfiguration =  GISSettingsManager.getCurrentMapConfig();
		
		tvLastSyncDate.setText(mapConfiguration.lastSyncDate);
		
		TextView tvTotalErrors   = (TextView) pView.findViewById(R.id.tvTotalErrorsValue);
		
		
		// Shows 0 when the stored lastSyncErrors text is blank and 1 for any non-blank text,
		// rather than a count of entries.
		tvTotalErrors.setText(GenericUtility.isStringBlank( mapConfiguration.lastSyncErrors)?"0":"1");
		
		
		setTotalPendingEdits(pView);
		
		
		
		
		Button showErrorLogBtn =  (Button)pView.findViewById(R.id.ibErrorLog);
		
		showErrorLogBtn.setText(GenericUtility.getString("Error Log"));
		Button showPendingLogBtn =  (Button)pView.findViewById(R.id.ibPendingLog);
		showPendingLogBtn.setText(GenericUtility.getString("Pending Log"));
		
		Button clearPendingLogBtn =  (Button)pView.findViewById(R.id.ibClearLog);
		clearPendingLogBtn.setText(GenericUtility.getString("Clear Files"));
		
		
		showPendingLogBtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				GenericUtility.notify(getBaseFrgmnt().mObserver, null, GISMapFragment.NotificationMethod.showPendingLog);
				// Re-reads the pending count right after the notification, so the label shows the
				// setting's value as it stands once notify has returned.
				setTotalPendingEdits(pView);

			}
		});

		showErrorLogBtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				GenericUtility.notify(getBaseFrgmnt().mObserver, null, GISMapFragment.NotificationMethod.showErrorLog);
			}
		});
		
		clearPendingLogBtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				GenericUtility.notify(getBaseFrgmnt().mObserver, null, GISMapFragment.NotificationMethod.clearMapFiles);
			}
		});
	}
	
	private void setTotalPendingEdits(final View pView)
	{
		TextView tvTotalPending  =  (TextView) pView.findViewById(R.id.tvTotalPendingsValue);
		// A blank PENDING_LOG_SIZE setting is shown as 0; otherwise the stored text is shown
		// unchanged.
		String totalPending =  GenericUtility.getAppSetting("PENDING_LOG_SIZE");
		tvTotalPending.setText(GenericUtility.isStringBlank(totalPending)?"0":totalPending);

	}



	public void setBaseFrgmnt(GISMapMenuFragment pBaseFrgmnt) 
	{
		this.mBaseFrgmnt = pBaseFrgmnt;
	}
	
	private GISMapMenuFragment getBaseFrgmnt() 
	{
		return mBaseFrgmnt;
	}



}
