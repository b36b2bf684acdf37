/*
 * Sets the inherited isolation-point flag at construction, putting the documents panel into that
 * selection mode.
 */
package com.branerix.android.eam.tablet.fragments;

public class DocumentIsolationPointPanelFragment extends DocumentsPanelFragment
{
    public DocumentIsolationPointPanelFragment()
    {
        mSelectIsolationPointPanelFragment = true;
    }
}
