/*
 * Sets the inherited isolation-method flag at construction, putting the documents panel into that
 * selection mode.
 */
package com.branerix.android.eam.tablet.fragments;

public class DocumentIsolationMethodPanelFragment extends DocumentsPanelFragment
{
    public DocumentIsolationMethodPanelFragment()
    {
        mSelectIsolationMethodPanelFragment = true;
    }
}
