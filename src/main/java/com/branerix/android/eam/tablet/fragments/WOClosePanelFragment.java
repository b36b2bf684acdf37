/*
 * Shows the comments panel of the work order closing screen. onCreateView builds the panel from
 * the close-work-order screen config, binds the comments list and empty-list label from the
 * rendered fields, and loads comments through a CommentsDataController whose details carry "+" as
 * type and record type. refreshPanel reloads the intent's record and the comments, and
 * closeWorkOrder opens a dialog activity that hosts WOCloseEditFragment for the same record.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.controller.CommentsDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;

public class WOClosePanelFragment extends CommentsPanelFragment {

    private R5EVENTS mR5event;
    /**
     * Used here only to supply the screen config for the panel layout.
     */
    private EAMBaseController mWODataController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mR5event = (R5EVENTS) this.getActivity().getIntent().getSerializableExtra("R5EVENTS");

        // The controller is created before the root view because getDefaultRootView needs its
        // screen config.
        mWODataController = EAMBaseController.init(new WODataController(Constants.CFS_CODE_CLOSEWORKORDER, true), this, this.getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        View view = getDefaultRootView(inflater, container, "Close Work Order", "WorkOrderClosingPanel", mR5event, this, mWODataController.mScreenConfig.getScreenConfig());
        // The list and empty label are fields produced by the screen renderer, so they exist only
        // after getDefaultRootView has run.
        mListView = (ListView) mScreenRenderer.getField("COMMENTS_LIST");
        mHideAddCommentButton = true;
        emptyListLabel = (TextView) mScreenRenderer.getField("COMMENTS_LIST_NO_RECORDS");
        createEmptyListLabel("No Comments");
        // Built with this class's getR5ADDETAILS, so the comment query uses the "+" type values.
        mDataController = new CommentsDataController(getR5ADDETAILS());

        mDataController.observer = this;
        mDataController.getComments();

        return view;
    }

    @Override
    public void refreshPanel() {
        // The panel can be refreshed while detached; without an activity there is no intent to
        // read, so nothing happens.
        if (this.getActivity() != null) {
            mR5event = (R5EVENTS) this.getActivity().getIntent().getSerializableExtra("R5EVENTS");
            mScreenRenderer.setModel(mR5event);
            mDataController.getComments();
        }

    }

    public void closeWorkOrder() {
        Intent closeWoEditIntent = new Intent(this.getActivity(), EAMBaseDialogActivity.class);
        // The dialog activity receives the fragment name under "FRAGMENT_TAG" and the record under
        // "R5EVENTS", the key WOCloseEditFragment reads.
        closeWoEditIntent.putExtra("FRAGMENT_TAG", "WOCloseEditFragment");
        closeWoEditIntent.putExtra("R5EVENTS", mR5event);
        this.startActivity(closeWoEditIntent);
    }

    @Override
    public R5ADDETAILS getR5ADDETAILS() {
        R5ADDETAILS addDetail = super.getR5ADDETAILS();
        // Both type fields are overridden to "+" on top of whatever the base class fills in.
        addDetail.ADD_TYPE = "+";
        addDetail.ADD_RTYPE = "+";

        return addDetail;
    }

    @Override
    protected void createEmptyListLabel(String newText) {
        emptyListLabel.setText(GenericUtility.getString(newText));
        emptyListLabel.setTextColor(getResources().getColor(R.color.inforGray3));
        emptyListLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        // 150dp converted to pixels, for example 300 px at density 2.0, used both as the label
        // height and as the layout height.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getActivity().getResources().getDisplayMetrics());
        emptyListLabel.setHeight(margin);
        emptyListLabel.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, margin);
        params.gravity = Gravity.CENTER;
        emptyListLabel.setLayoutParams(params);
    }
}
