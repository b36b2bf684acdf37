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
        // mOnCompleteListener should be assigned before the fragment is attached; it is skipped
        // when the fragment is recreated without it.
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
}
