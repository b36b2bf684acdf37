/*
 * Builds the record that picks which comments a PM panel shows, using the event and activity
 * passed in the launching intent. The key combines the PPM code, its revision and the activity.
 * The add-comment button is hidden, so the panel only displays comments.
 */
package com.branerix.android.eam.tablet.fragments;

import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.utils.GenericUtility;

public class PMCommentsPanelFragment extends CommentsPanelFragment{

    public PMCommentsPanelFragment() {
        super();
        mPageTitle = GenericUtility.getString("PM Comments");
        mHideAddCommentButton = true;
    }

    @Override
    protected R5ADDETAILS getR5ADDETAILS() {
        // retrieve the current PM event and activity
        mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mR5ACTIVITIES = (R5ACTIVITIES)getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
        mR5ADDETAILS = new R5ADDETAILS();
        String code = "";
        String ppm = mR5EVENTS.EVT_PPM;
        String ppmRev = mR5EVENTS.EVT_PPMREV;

        // For PPM "A", a blank revision and activity "10", the code becomes "A#0#10". With no PPM
        // the code stays empty and the activity is never read.
        if(!GenericUtility.isStringBlank(ppm)){
            ppm = ppm + "#";

            if(GenericUtility.isStringBlank(ppmRev)){
                ppmRev = "0";
            }

            ppm = ppm +ppmRev;

            ppm = ppm + "#";

            String act = mR5ACTIVITIES.ACT_ACT;
            ppm = ppm + act;
            code = ppm;
        }

        // The entity is resolved through GenericUtility and falls back to the literal "PPM" when
        // that lookup comes back blank.
        String entity = GenericUtility.getEntity("PPM");
        mR5ADDETAILS.ADD_RENTITY = "PPM";
        mR5ADDETAILS.ADD_CODE = code;
        mR5ADDETAILS.ADD_TYPE = "*";
        mR5ADDETAILS.ADD_RTYPE = "*";
        if(!GenericUtility.isStringBlank(entity)){
            mR5ADDETAILS.ADD_ENTITY = entity;
        }
        else {
            mR5ADDETAILS.ADD_ENTITY = "PPM";
        }
        return mR5ADDETAILS;
    }
}
