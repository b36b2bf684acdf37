/*
 * Base callout that resizes itself against the screen on every global layout and forwards
 * notifications to an observer. The constructors register mLayoutListener, and the attach and
 * detach hooks keep it registered only while the view is in a window; each callback runs
 * resizeLayout. The context must be an EAMBaseActivity and mObserver a GISBaseFragment before the
 * first layout pass, since resizeLayout casts both.
 */
package com.branerix.android.eam.tablet.GIS;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.fragments.GISBaseFragment;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.HashMap;

public class GISBaseCallOutRecordView extends LinearLayout {
	protected ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = null;
	public Object	mObserver = null;
	
	/**
	 * Size limits in dp, converted to pixels through the observer fragment's activity on each
	 * resize.
	 */
	protected int mCalloutPhoneWidthMax = 250;
	protected int mCalloutPhoneHeightMax = 350;
	protected int mCalloutPhoneWidthMin = 170;
	protected int mCalloutPhoneHeightMin = 180;
	
	public GISBaseCallOutRecordView(Context context) {
        super(context);
        assignListener();
    }

    public GISBaseCallOutRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        assignListener();
    }

    public GISBaseCallOutRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        assignListener();
    }
    
    protected void assignListener() {
    	mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeLayout();
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding leaves a single registration, even if the listener was already
        // added to this observer.
        if (mLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops resizeLayout from running once the view has left its window.
        if (mLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        super.onDetachedFromWindow();
    }
    
    protected void resizeLayout() {
    	Display display = ((EAMBaseActivity)this.getContext()).getWindowManager().getDefaultDisplay(); 
        Point size = new Point();
        display.getSize(size);
        
        ViewGroup.LayoutParams l = getLayoutParams();
        // Height is 60% of the display height, clamped to the 180–350 dp range. On a 1280 px tall
        // display where 350 dp converts to 700 px, the computed 768 is cut down to 700.
        l.height = (int)(size.y * 0.60f);
        if(l.height > GenericUtility.convertDpToPixel(mCalloutPhoneHeightMax, ((GISBaseFragment)mObserver).getActivity()))
            l.height = (int)GenericUtility.convertDpToPixel(mCalloutPhoneHeightMax, ((GISBaseFragment)mObserver).getActivity());
        if(l.height < GenericUtility.convertDpToPixel(mCalloutPhoneHeightMin, ((GISBaseFragment)mObserver).getActivity()))
            l.height =  (int)GenericUtility.convertDpToPixel(mCalloutPhoneHeightMin, ((GISBaseFragment)mObserver).getActivity());
        
        // Width starts at 25% of the display width. On a phone it is raised to at least 250 dp: a
        // 720 px wide display gives 180, which becomes the 250 dp value if that converts to more.
        // On a tablet the width is set to exactly 250 dp, whatever the display.
        l.width = (int)(size.x * 0.25f);
        if(Flags.ISPHONEAPP && l.width < GenericUtility.convertDpToPixel(mCalloutPhoneWidthMax, ((GISBaseFragment)mObserver).getActivity()))
            l.width = (int)GenericUtility.convertDpToPixel(mCalloutPhoneWidthMax, ((GISBaseFragment)mObserver).getActivity());
        
        if(!Flags.ISPHONEAPP) {
            l.width = (int)GenericUtility.convertDpToPixel(mCalloutPhoneWidthMax, ((GISBaseFragment)mObserver).getActivity());
        }
        
        setLayoutParams(l);
    }
    
    
    /**
     * Passes the observer, extras and identifier on to GenericUtility.notify. GISAttributeCallout
     * calls this with null extras for each button or menu action.
     */
    public void notify(HashMap<String,Object> extras, Enum<?> notifyIdentifier) {
		GenericUtility.notify(mObserver,extras,notifyIdentifier);
	}
}
