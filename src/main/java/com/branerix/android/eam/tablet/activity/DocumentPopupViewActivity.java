/*
 * A dialog-style activity that picks the fragment to show from the "FRAGMENT_TAG" extra. Each
 * fragment it creates gets the static mObserver as its observer.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Fragment;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.fragments.DocumentViewFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;

public class DocumentPopupViewActivity extends EAMBaseDialogActivity {


    /**
     * Static, so it must be assigned before this activity is launched, and the same observer is
     * shared by every instance.
     */
    public static Object mObserver;

    @Override
    public Fragment getFragment() {
        String fragmentTage = getIntent().getStringExtra("FRAGMENT_TAG");

        // Opened from a record view, the document viewer is also flagged with
        // setOpenedFromRecordView(true).
        if (GenericUtility.isStringEqual("RVDocumentViewFragment", fragmentTage)) {
            mFragment = new DocumentViewFragment();
            ((DocumentViewFragment)mFragment).observer = mObserver;
            ((DocumentViewFragment) mFragment).setOpenedFromRecordView(true);

        } else if (GenericUtility.isStringEqual("DocumentsPanelFragment", fragmentTage)) {
            mFragment = new DocumentsPanelFragment();
            ((DocumentsPanelFragment)mFragment).observer = mObserver;
        } else if (GenericUtility.isStringEqual("DocumentViewFragment", fragmentTage)) {
            mFragment = new DocumentViewFragment();
            ((DocumentViewFragment)mFragment).observer = mObserver;
        } else if (GenericUtility.isStringEqual("ImageGridViewActivity", fragmentTage)) {
            // The "ImageGridViewActivity" tag also gets a plain document viewer.
            mFragment = new DocumentViewFragment();
            ((DocumentViewFragment)mFragment).observer = mObserver;
        }

        // For an unmatched or missing tag, mFragment is returned without being reassigned here.
        return mFragment;
    }

}
