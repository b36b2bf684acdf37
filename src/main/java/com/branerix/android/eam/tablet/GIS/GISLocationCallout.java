/*
 * Shows the attributes of a searched map location in a callout, with buttons to search around it
 * or close it. Each constructor inflates the layout into the view and wires the buttons through
 * init. renderUI copies the field and value iterators into lists and hands them to the inner
 * CalloutRecordView. Search around treats the first value as the address and calls the hosting
 * GISMapActivity, so it needs renderUI to have run with at least one value.
 */
package com.branerix.android.eam.tablet.GIS;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.R;

import java.util.ArrayList;
import java.util.Iterator;

public class GISLocationCallout extends GISBaseCallOutRecordView {
    public GISLocationCallout(Context context) {
        super(context);
        init();
    }

    public GISLocationCallout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GISLocationCallout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    /**
     * Sent through notify when Close is tapped.
     */
    public enum NotificationMethod {
        DismissCallout,
    }
    /**
     * Field names and values from the latest renderUI, in the same order; the first value is read
     * as the address.
     */
    ArrayList<String> mFields;
    ArrayList<Object> mValues;
    String mAddress;



    private void init(){

        LayoutInflater layoutInflator = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot true, so the layout becomes this view's child and
        // findViewById on this view can find the Close button.
        View view = layoutInflator.inflate(R.layout.location_callout_recview, this, true);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(1, 1, 1, 1);

        this.setLayoutParams(lp);

        setControlEvents(view);
    }

    private void setControlEvents(View view)
    {
        TextView title = (TextView)view.findViewById(R.id.tvPageTitle);
        title.setText(GenericUtility.getString("Location Attributes"));

        Button searchAround = (Button)view.findViewById(R.id.ibSearchAround);
        searchAround.setText(GenericUtility.getString("Search around"));

        searchAround.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least one rendered value, and the cast needs the view's context to be a
                // GISMapActivity.
                String address = mValues.get(0).toString();
                ((GISMapActivity)getContext()).searchAroundLocation(address);
            }
        });

        Button close = (Button)findViewById(R.id.ibClose);
        close.setText(GenericUtility.getString("Close"));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              GISLocationCallout.this.notify(null, NotificationMethod.DismissCallout);
            }
        });
    }

    public void renderUI(Iterator<String> fieldItr, Iterator<Object> valueItr){

        CalloutRecordView recordView = (CalloutRecordView)findViewById(R.id.llRecordView);

        // Add all fields
        if (mFields == null) {
            mFields = new ArrayList<>();
        }
        // The lists are reused and cleared, so each call replaces the previous content instead of
        // appending to it.
        mFields.clear();
        while(fieldItr.hasNext()) {
            mFields.add(fieldItr.next());
        }

        if (mValues == null) {
            mValues = new ArrayList<>();
        }
            mValues.clear();
        while(valueItr.hasNext()){
            mValues.add(valueItr.next());
        }

        // Render the record view
        recordView.renderUI(mFields, mValues);

    }
}
