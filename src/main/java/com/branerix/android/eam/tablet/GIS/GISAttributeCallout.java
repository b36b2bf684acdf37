/*
 * Shows a feature's attributes in a popup card and turns the user's taps into notifications. init
 * inflates the phone or tablet layout into this view, then wires the close button and an options
 * menu. Each tap is sent through the inherited notify to mObserver, with null extras and a
 * NotificationMethod value. renderUI copies the field and value iterators into mFields and
 * mValues, swapping coded-domain values through GISAttributeHelper, and hands both lists to the
 * CalloutRecordView inside the layout.
 */
package com.branerix.android.eam.tablet.GIS;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.util.GISAttributeHelper;
import com.branerix.android.eam.tablet.R;

import java.util.ArrayList;
import java.util.Iterator;

public class GISAttributeCallout extends GISBaseCallOutRecordView {
	/**
	 * mFields and mValues are reused across renderUI calls and cleared each time. They stay
	 * index-aligned: mValues.get(i) belongs to mFields.get(i).
	 */
	ArrayList<String> mFields;
	ArrayList<Object> mValues;
	
	/**
	 * Identifiers sent to the observer: one for the close button and one for each options-menu
	 * entry.
	 */
	public enum NotificationMethod {
		DismissCallout,
		EditFeatureGeometry,
		EditFeatureAttributes
	}
	
	public GISAttributeCallout(Context context) {
        super(context);
        init(context);
    }

    public GISAttributeCallout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GISAttributeCallout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(Flags.ISPHONEAPP)
            inflater.inflate(R.layout.gis_callout_recview_phone, this, true);
        else
        	inflater.inflate(R.layout.gis_callout_recview, this, true);
        		
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Must follow the inflate, because setupControlEvents looks up tvPageTitle, ibClose and
        // bGISoptions among the inflated views.
        setupControlEvents(context);
    }
    
    private void setupControlEvents(Context context) {
    	TextView tvPageTitle = (TextView)this.findViewById(R.id.tvPageTitle);
        tvPageTitle.setText(GenericUtility.getString("GIS Feature Attributes"));
    	
    	ImageButton vClose = (ImageButton)this.findViewById(R.id.ibClose);
    	vClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GISAttributeCallout.this.notify(null, NotificationMethod.DismissCallout);
			}		
		});
    	
    	final ImageButton vOptions = (ImageButton)this.findViewById(R.id.bGISoptions);
        // The options button shows only when the context's class name equals GISMapActivity's
        // exactly; a subclass of it does not match.
        if(getContext().getClass().getName().equals(GISMapActivity.class.getName()))
        	vOptions.setVisibility(View.VISIBLE);
        else
        	vOptions.setVisibility(View.GONE);
        vOptions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			
				ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.PopupMenu);
				final PopupMenu popup = new PopupMenu(wrapper, vOptions);
				
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.gis_options_list, popup.getMenu());
				
				popup.getMenu().findItem(R.id.Edit).setTitle(GenericUtility.getString("Edit"));
				popup.getMenu().findItem(R.id.EditGeometry).setTitle(GenericUtility.getString("Edit Geometry"));
				
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int itemId = item.getItemId();
						// Returning true marks the item as handled; any other item returns false
						// and is left to other handlers.
						if(itemId == R.id.Edit) {
							GISAttributeCallout.this.notify(null, NotificationMethod.EditFeatureAttributes);
							return true;
						} else if(itemId == R.id.EditGeometry) {
							GISAttributeCallout.this.notify(null, NotificationMethod.EditFeatureGeometry);
		        			return true;
						}
						return false;
					}
				});
				
				// Any exception while setting menu visibility, hiding the keyboard or showing the
				// popup is logged, and the popup is not shown.
				try {
					if(getContext().getClass().getName().equals(GISMapActivity.class.getName()))
						popup.getMenu().findItem(R.id.EditGeometry).setVisible(true);
					else
						popup.getMenu().findItem(R.id.EditGeometry).setVisible(false);
					hidekeyboard();
					popup.show();
				} catch(Exception e) {
					Logger.printStackTrace(e);
				}
			}
		});
        
    }
		
    
    /**
     * Both iterators are drained. Values pair with fields by position, so the two must yield the
     * same count. An extra value makes mFields.get throw IndexOutOfBoundsException here, and a
     * missing one makes CalloutRecordView.renderUI throw when it reads values.
     */
    public void renderUI(Iterator<String> fields, Iterator<Object> values) {
    	CalloutRecordView myView = (CalloutRecordView)this.findViewById(R.id.llRecordView);
    	
    	if(mFields == null)
    		mFields = new ArrayList<String>();
    	mFields.clear();
    	
    	while(fields.hasNext()) {
    		mFields.add(fields.next());
    	}
    	
    	if(mValues == null)
    		mValues = new ArrayList<Object>();
    	mValues.clear();
    	    	
    	int idx = 0;
    	while(values.hasNext()){
    		String fldname = mFields.get(idx);
    		// Each value is read exactly once per pass in either branch. For a coded-domain field,
    		// the raw value is replaced by what GISAttributeHelper.getDomainValue returns for that
    		// field name.
    		if(GISAttributeHelper.isCodeDomainValue(fldname)) {
    			mValues.add(GISAttributeHelper.getDomainValue(mFields.get(idx),values.next()));
    		} else {
    			mValues.add(values.next());
    		}
    		idx ++;
    	}
    	
    	
    	myView.renderUI(mFields, mValues);
    }
    /**
     * Runs just before the popup is shown and closes the soft keyboard tied to this view's window
     * token.
     */
    private void hidekeyboard() {
    	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);	
    }
    
}
