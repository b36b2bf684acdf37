package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.POReceiptDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.ReceiveAssetDataController;
import com.branerix.android.eam.common.model.R5DOCKLINES;
import com.branerix.android.eam.common.model.R5DOCKRECEIPTS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.DiagramActivity;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;
import com.branerix.android.eam.tablet.custom.SyncController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReceiveAssetViewFragment extends BasePanelViewFragment implements
	ConnectionHandler, ScannerInputHandler{
	
	private Boolean mIsViewWO = Boolean.FALSE;
	private DocumentsDataController mDocumentsDataController;
	private POReceiptDataController mPOReceiptDataController;
	private ArrayList<R5DOCUMENTS> documents;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mIsViewWO = Boolean.FALSE;
		View rootView = inflater
				.inflate(R.layout.woedit, container, false);
		this.setControlEvents(rootView);
		this.setText(rootView);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		documents = new ArrayList<R5DOCUMENTS>();
		
		mDataController = new ReceiveAssetDataController();
		mDataController.observer = ReceiveAssetViewFragment.this;
		mDataController.setContext(getActivity());
		
		mPOReceiptDataController = new POReceiptDataController();
		mPOReceiptDataController.observer = ReceiveAssetViewFragment.this;
		
		mDocumentsDataController = new DocumentsDataController();
		mDocumentsDataController.observer = ReceiveAssetViewFragment.this;
	
		try {
			mDataController.loadScreenConfig(null);
			renderRecordView(
					mDataController.getScreenConfig(),
					R.id.llWORecordView, Boolean.TRUE);
			
			/* Show scan button when the screen loads */
			showScanButtonOnRecordView();

		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}
	
	private void setText(View rootView) {
		GenericUtility.setLableText(rootView, R.id.tvPageTitle, "Receive Asset");
	}
	
	private void setControlEvents(View rootView) {
		
		/* Set the close button */
		ImageButton closeButton = (ImageButton) rootView.findViewById(R.id.ibClose);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		/* Hide the save button of the WO view */
		Button saveButton = (Button) rootView.findViewById(R.id.ibSave);
		saveButton.setVisibility(View.GONE);
		
		/* Create Buttons and call click events */		
		Button btnSaveNew = ScreenRenderUtility.createCustomButton(getActivity(),
				"Save and Receive Another", "INFORBTNBLUE");
		btnSaveNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateRequiredFields()) {
					checkConnection("saveAndReceiveNext");
				}
			}
		});
		
		Button btnReceiveView = ScreenRenderUtility.createCustomButton(getActivity(),
				"Receive and View WO", "INFORBTNBLUE");
		btnReceiveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateRequiredFields()) {
					checkConnection("receiveAndViewWO");
				}
			}
		});
		
		final Button btnReceiveDamage = ScreenRenderUtility.createCustomButton(getActivity(),
				"Record Damage", "INFORBTNBLUE");
		btnReceiveDamage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (validateRequiredFields()) {
					checkConnection("recordDamage");
				}
			}
		});
		
		// Record Damage is shown only with update permission on OCWKMV
		if (PermissionsController.getPermissions("OCWKMV").update) {
			btnReceiveDamage.setVisibility(View.VISIBLE);
		} else {
			btnReceiveDamage.setVisibility(View.GONE);
		}
		
		LinearLayout.LayoutParams btnLayoutParam = null;
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.HORIZONTAL);

		btnLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0.33f);
		btnLayoutParam.setMargins(
				(int) GenericUtility.convertDpToPixel(5, getActivity()),
				(int) GenericUtility.convertDpToPixel(5, getActivity()),
				(int) GenericUtility.convertDpToPixel(5, getActivity()),
				(int) GenericUtility.convertDpToPixel(0, getActivity()));
		btnSaveNew.setLayoutParams(btnLayoutParam);

		btnLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0.33f);
		btnLayoutParam.setMargins(
				(int) GenericUtility.convertDpToPixel(0, getActivity()),
				(int) GenericUtility.convertDpToPixel(5, getActivity()),
				(int) GenericUtility.convertDpToPixel(5, getActivity()),
				(int) GenericUtility.convertDpToPixel(0, getActivity()));
		btnReceiveView.setLayoutParams(btnLayoutParam);
		
		btnLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0.33f);
		btnLayoutParam.setMargins(
				(int) GenericUtility.convertDpToPixel(0, getActivity()),
				(int) GenericUtility.convertDpToPixel(5, getActivity()),
				(int) GenericUtility.convertDpToPixel(5, getActivity()),
				(int) GenericUtility.convertDpToPixel(0, getActivity()));
		btnReceiveDamage.setLayoutParams(btnLayoutParam);

		ll.addView(btnSaveNew);
		ll.addView(btnReceiveView);
		ll.addView(btnReceiveDamage);

		LinearLayout layout = (LinearLayout) rootView
				.findViewById(R.id.fragmentRoot);
		layout.addView(ll);
	}
	
	private void checkConnection(String method) {
		ConnectionCheck connectionCheck = new ConnectionCheck();
		connectionCheck.observer = ReceiveAssetViewFragment.this;
		connectionCheck.execute(method);
	}

	@Override
	public void connectionCheck(Object[] methodName, Boolean connectionStaus) {
		if (connectionStaus) {
			if (GenericUtility.isStringEqual(methodName[0].toString(),
					"saveAndReceiveNext")) {
				mIsViewWO = Boolean.FALSE;
				Utility.currentActivity.showHideProgress(true);
				documents = ((ReceiveAssetDataController) mDataController).getRecordData().DOCUMENTLIST;
				
				((ReceiveAssetDataController) mDataController).receiveAssets();
			} else if (GenericUtility.isStringEqual(methodName[0].toString(),
					"receiveAndViewWO")) {
				mIsViewWO = Boolean.TRUE;
				Utility.currentActivity.showHideProgress(true);
				documents = ((ReceiveAssetDataController) mDataController).getRecordData().DOCUMENTLIST;
				((ReceiveAssetDataController) mDataController).receiveAssets();
			}
			
			else if (GenericUtility.isStringEqual(methodName[0].toString(),
					"recordDamage")) {
				final R5DOCKLINES dockLinesData = (R5DOCKLINES) mDataController
						.getRecordData();

				if (dockLinesData == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), DiagramActivity.class);
				intent.putExtra("equipmentCode", dockLinesData.DKL_OBJECT);
				intent.putExtra("equipmentOrg", dockLinesData.DKL_OBJECT_ORG);
				intent.putExtra("rootActivity", "ReceiveAsset");
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void recordViewFieldValueChange(NotificationData notificationData) {
		for (Map.Entry<String, Object> obj : notificationData.userInfo
				.entrySet()) {
			mDataController.updateFieldValue(obj.getKey(),
					(String[]) obj.getValue());
			if(obj.getKey().equals("DKL_OBJECT")){
				documents.clear();
				mDataController.getRecordData().DOCUMENTLIST.clear();
				setReadOnlyForReceiptFields(Boolean.FALSE);			
				String dckCode = ((ReceiveAssetDataController) mDataController).getRecordData().DKL_DCKCODE;
				if (dckCode != null && !dckCode.isEmpty()) {				
					mPOReceiptDataController.getPOReceipt(dckCode);
					mDataController.refreshRecordView();
				}
			}
		}
	}
	
	private void setReadOnlyForReceiptFields(Boolean isEnable)
	{	
		mDataController.setFieldReadonly("DKL_DOCKID", isEnable);
		mDataController.setFieldReadonly("DCK_PACKSLIP", isEnable);
		mDataController.setFieldReadonly("DCK_RECVDATE", isEnable);
		mDataController.refreshRecordView();
	}
	
	@Override
	public void notifyScannerInput(String sender, String[] barcodeText) {
		if (barcodeText.length > 0) {
			String val = barcodeText[0];
			HashMap<String, Object> userInfo = new HashMap<String, Object>();
			userInfo.put("scannedvalue", val);
			((ReceiveAssetDataController) mDataController)
					.getScannedAssetID(val);

		}
	}
	
	private Boolean validateRequiredFields() {
		
		R5DOCKLINES mEquipmentResource = ((ReceiveAssetDataController) mDataController).getRecordData();
		if (GenericUtility.isStringBlank(mEquipmentResource.DKL_OBJECT)
				|| GenericUtility.isStringBlank(mEquipmentResource.DKL_BIN)
				|| GenericUtility.isStringBlank(mEquipmentResource.DKL_LOT)) {
			Utility.showAlertBox(GenericUtility
					.getString("Please enter data in all Required fields."));
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
	
	public void approvePOLineSuccessful(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);

		R5DOCKLINES dockLinesData = (R5DOCKLINES) mDataController
				.getRecordData();
		for (int i = 0; i < documents.size(); i++) {
			R5DOCUMENTS document = documents.get(i);
			mDocumentsDataController.entity = "DOCK";
			mDocumentsDataController.codeNumber = dockLinesData.DKL_DCKCODE;
			document.DOC_CODE = "<Auto-Generated>";
			document.DOC_RENTITY = "DOCK";
			document.DOC_ENTITYCODE = dockLinesData.DKL_DCKCODE;
			document.DOC_TYPE = "U";
			mDocumentsDataController.mRecordValue = document;
			documents.set(i, document);
		}
		if(documents.size() > 0)
		{
			mDocumentsDataController.addDocumentsForRecordView(documents);
		}
		loadRecordView();
		
		// Get the assetCode which is selected to refresh the data
		String assetCode = (String) notificationData.userInfo.get("assetcode");
		String organisation = (String) notificationData.userInfo
				.get("assetorg");

		if (mIsViewWO) {
			syncWorkOrders(assetCode, organisation);
		} else {
			String pmPlan = (String) notificationData.userInfo
					.get("workOrderID");
			String[] messsageParameters = { "" + assetCode,
					"" + pmPlan };
			String alertMessage = "";
			if (GenericUtility.isStringBlank(pmPlan)) {
				alertMessage = GenericUtility
						.getString("Asset is Purchased/In Store.");
			} else {
				alertMessage = GenericUtility
						.parseMessage(
								GenericUtility
										.getString("Asset :PARAM1 is Purchased/In Store and a Commissioning WO :PARAM2 has been created."),
								messsageParameters);
			}
			showNotification(alertMessage);
		}
		
	}
	
	public void GetPOReceipt(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		R5DOCKRECEIPTS dockReceiptsData = this.mPOReceiptDataController.getReceipts();
		((ReceiveAssetDataController) mDataController).getRecordData().DCK_RECVDATE = dockReceiptsData.DCK_RECVDATE;
		((ReceiveAssetDataController) mDataController).getRecordData().DCK_PACKSLIP = dockReceiptsData.DCK_PACKSLIP;
		setReadOnlyForReceiptFields(Boolean.TRUE);
		mDataController.refreshRecordView();
	}
	
	public void GetDocuments(NotificationData notificationData) {
		ArrayList<R5DOCUMENTS> documentsDataList = (ArrayList<R5DOCUMENTS>) notificationData.userInfo.get("data");
		for (int i=0; i<documentsDataList.size(); i++){
			R5DOCUMENTS documentsData = documentsDataList.get(i);
			mDataController.getRecordData().DOCUMENTLIST.add(documentsData);
		}
		mDataController.refreshRecordView();
	}
	
	public void Failure(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		String errorMessage = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(errorMessage);
	}
	
	private void loadRecordView() {
		((ReceiveAssetDataController)mDataController).resetRecordData();
	}
	
	private void syncWorkOrders(String assetCode,
			String organisation) {
		Utility.getSession().setisRecordChanged(Boolean.FALSE);

		SyncController sync = new SyncController();
		sync.delegate = ReceiveAssetViewFragment.this;
		sync.observer = ReceiveAssetViewFragment.this;
		sync.setContext(Utility.currentActivity);
		sync.prepareWorkOrders_assetID(assetCode, organisation);
	}

}
