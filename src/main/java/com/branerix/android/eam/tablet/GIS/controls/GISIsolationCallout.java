/*
 * Builds the isolation callout that shows an equipment code and description with a close button
 * and, optionally, Extend and Operate buttons. Every constructor runs init, which sizes the
 * callout from mCalloutButtonsVisibilty, inflates the layout and wires each button to send a
 * NotificationMethod value through the inherited notify. setEquipValues fills the two value fields
 * afterwards.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.GISBaseCallOutRecordView;
import com.branerix.android.eam.tablet.R;

public class GISIsolationCallout extends GISBaseCallOutRecordView {

	/**
	 * Read by init, so it must be set before init runs; the XML constructors leave it false,
	 * giving the 130 height and hidden action buttons.
	 */
	public Boolean mCalloutButtonsVisibilty = false;

	public GISIsolationCallout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GISIsolationCallout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GISIsolationCallout(Context context, Boolean pCalloutButtons) {
		super(context);
		// Assigned before init because init reads it; the field initializer has already run once
		// super returns, so this value is not overwritten.
		mCalloutButtonsVisibilty = pCalloutButtons;
		init(context);
	}



	private void init(Context pContext) {
		// With action buttons both height limits are 200, otherwise 130; the width limit is 200
		// either way.
		if (mCalloutButtonsVisibilty) {

			mCalloutPhoneHeightMax = 200;
			mCalloutPhoneHeightMin = 200;
		} else {

			mCalloutPhoneHeightMax = 130;
			mCalloutPhoneHeightMin = 130;
		}

		mCalloutPhoneWidthMax = 200;
		assignListener();

		LayoutInflater vLi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A failure while inflating or wiring is printed and swallowed, leaving the callout
		// without its content.
		try {
			View vView = vLi.inflate(R.layout.gis_isol_callout, this, true);
			LinearLayout.LayoutParams vLayoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			vLayoutParams.setMargins(1, 1, 1, 1);
			this.setLayoutParams(vLayoutParams);
			setControlEvents(pContext, vView);
		} catch (Exception vEx) {
			vEx.printStackTrace();
		}
	}

	private void setControlEvents(Context pContext, View pView) {
		
		TextView titleTextView = (TextView) pView.findViewById(R.id.tvPageTitle);
		titleTextView.setText(GenericUtility.getString("GIS Isolation Attribute"));
		
		ImageButton ibClose = (ImageButton) this.findViewById(R.id.ibClose);

		ibClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Qualified with the outer class because inside the anonymous listener a bare
				// notify resolves to Object's notify methods and would not compile with two
				// arguments.
				GISIsolationCallout.this.notify(null, NotificationMethod.DismissCallout);
			}
		});
		Button btnExtend = (Button) this.findViewById(R.id.btnExtend);
		btnExtend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GISIsolationCallout.this.notify(null, NotificationMethod.ExtendValve);
			}
		});

		Button btnOperate = (Button) this.findViewById(R.id.btnOperate);
		btnOperate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GISIsolationCallout.this.notify(null, NotificationMethod.OperateValve);
				
			}
		});

		// Extend and Operate share one visibility and are shown only when buttons were requested.
		int vVisibility = View.GONE;
		if (mCalloutButtonsVisibilty) {
			vVisibility = View.VISIBLE;
		}
		btnExtend.setVisibility(vVisibility);
		btnOperate.setVisibility(vVisibility);
	}
	

	public void setEquipValues(String pEquipmentCode, String pEquipmentDescription){

		TextView vTvCatCode = (TextView) this.findViewById(R.id.tvEquipmentCodeVal);
		// A blank value leaves the field's current text unchanged.
		if (!GenericUtility.isStringBlank(pEquipmentCode)) {
			vTvCatCode.setText(pEquipmentCode);
		}

		TextView vTvCatDesc = (TextView) this.findViewById(R.id.tvEquipmentDescriptionVal);
		if (!GenericUtility.isStringBlank(pEquipmentDescription)) {
			vTvCatDesc.setText(pEquipmentDescription);
		}
	}



	/**
	 * Values sent through notify by the close, Extend and Operate buttons respectively.
	 */
	public enum NotificationMethod {

		DismissCallout,
		ExtendValve,
		OperateValve,


	}
	

}
