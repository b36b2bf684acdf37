package com.branerix.android.eam.tablet.custom;

import android.app.Activity;

import com.google.android.gms.maps.MapFragment;
import com.branerix.android.eam.tablet.GIS.fragments.OnCompleteListener;

public class CustomMapFragment extends MapFragment
{
    
    public OnCompleteListener mOnCompleteListener;
    
    public CustomMapFragment() {
        super();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mOnCompleteListener must be assigned before the fragment is attached; it is called with
        // no null check.
        mOnCompleteListener.onComplete();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
}
