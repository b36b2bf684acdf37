/*
 * Shows one mobile notebook in scrolling tab panels. onCreate creates a NoteBookDataController
 * with this activity as observer and fetches by the MNB_CODE and MNB_ORG intent extras. The
 * controller's callback, getNOteBook, stores the record under "R5MOBILENOTEBOOKS" and sets
 * SCREEN_NAME to "OCMNBK" in the intent, then sets the title and builds the panels. A user-consent
 * result triggers the same fetch again.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NoteBookDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.NoteBookHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.NotebookAdditionalDetailsPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.NotebookDetailsPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.NotebookEmailPanelFragment;
import com.branerix.android.eam.tablet.fragments.NotebookReferencePanelFragment;

import java.util.ArrayList;

public class NoteBookViewActivity extends ScrollPanelsViewActivity {
	/**
	 * Held as the base controller type and cast back to NoteBookDataController when a notebook
	 * fetch is made.
	 */
	private EAMBaseController mDataController =  null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtility.setActionBarProp(this,true);
		mDataController = new NoteBookDataController();
		// The observer must be set before the fetch so the callback reaches this activity.
		mDataController.observer = this;
		getNoteBook();
	}

	/**
	 * Re-reads the code and organization from the intent on every call, so a refetch after consent
	 * uses the same keys.
	 */
	private void getNoteBook(){
		((NoteBookDataController)mDataController).getNoteBook(getIntent().getStringExtra("MNB_CODE"),getIntent().getStringExtra("MNB_ORG"));

	}

	/**
	 * Fetch callback. The record and screen name go into the intent before the panels are added.
	 */
	public void getNOteBook(NotificationData data){

		R5MOBILENOTEBOOKS notebook=	(R5MOBILENOTEBOOKS)mDataController.getRecordData();
		getIntent().putExtra("R5MOBILENOTEBOOKS", notebook);

		getIntent().putExtra("SCREEN_NAME","OCMNBK");
		setTitle(notebook);
		addPanel();
	}
	
	/**
	 * Header, details and additional-details tabs are always added. The rest is either a fixed
	 * list or, with the "11.6" feature, permission-ordered.
	 */
	private void addPanel(){

		addPanel(NoteBookHeaderPanelFragment.class,	R.drawable.tab_workorder, "OCMNBK");
		addPanel(NotebookDetailsPanelViewFragment.class,	R.drawable.tab_location_defect, "OCMNBK");
		addPanel(NotebookAdditionalDetailsPanelViewFragment.class,	R.drawable.tab_detail, "OCMNBK");
		if(!GenericUtility.enableFeatureForVersion("11.6")) {
			addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "OCMNBK");
			addPanel(NotebookEmailPanelFragment.class,	R.drawable.tab_mail, "OCMNBK");
			addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "OCMNBK");
			addPanel(NotebookReferencePanelFragment.class,	R.drawable.tab_link, "OCMNBK");
		} else {
			addPanelsInOrder();
		}
		// Called once, after all panels are added.
		setViewpager();
	}

	private void addPanelsInOrder() {
		// Tabs follow the order of the "OCMNBK" permission list. Unknown codes keep -1 and add
		// nothing, so ["REF", "DOC"] adds references and then documents; a null or empty list adds
		// no extra tabs.
		ArrayList<String> tabList = PermissionsController.getTabList("OCMNBK");
		if(tabList!=null && tabList.size()>0) {
			for(int i = 0; i < tabList.size(); i++) {
				String tab =  tabList.get(i);
				int tabVal = -1;
				switch(tab) {
					case "DOC":
						tabVal = 0;
						break;
					case "EML":
						tabVal = 1;
						break;
					case "CMT":
						tabVal = 2;
						break;
					case "REF":
						tabVal = 3;
						break;
				}
				switch(tabVal) {
					case 0:
						addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "DOC", "OCMNBK");
						break;
					case 1:
						addPanel(NotebookEmailPanelFragment.class,	R.drawable.tab_mail, "EML", "OCMNBK");
						break;
					case 2:
						addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "CMT", "OCMNBK");
						break;
					case 3:
						addPanel(NotebookReferencePanelFragment.class,	R.drawable.tab_link, "REF", "OCMNBK");
						break;
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){

		// Refetches after an OK consent result, or when the result code equals
		// REQ_CODE_USERCONSENTCLOSE whatever the request code.
		if ((resultCode == Activity.RESULT_OK &&  requestCode ==  Constants.REQ_CODE_USERCONSENTACTIVITY) || (resultCode ==  Constants.REQ_CODE_USERCONSENTCLOSE)) {
			getNoteBook();
		}
		else if (resultCode == Activity.RESULT_OK) {
			if ( !GenericUtility.isDocumentRequestCode(requestCode ))
				finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Gives, for example, getString("Notebook") + " # NB1" for MNB_CODE "NB1".
	 */
	private void setTitle(R5MOBILENOTEBOOKS notebook){
		setTitle(GenericUtility.getString("Notebook") + " # " + notebook.MNB_CODE);
	}

	@Override
	protected void refreshRecordData(RecordData d) {
		if(d!=null) {
			getIntent().putExtra("R5MOBILENOTEBOOKS", d);
			setTitle((R5MOBILENOTEBOOKS)d);
		}
	}

}
