/*
 * Copies a file picked elsewhere into a per-user cache folder, previews it when its type is an
 * image, and lets the user attach it to a work order or an equipment record before asking a
 * DocumentsDataController to add it. The file's URI and MIME type come from the session. The
 * R5DOCUMENTS record is filled in stages: file path and name at creation, the target organization
 * when a list-of-values pick comes back through notifyValueChange, and the description when Save
 * is pressed. The spinner sets the controller's entity, and the entity decides which list the
 * target field opens. The methods taking a NotificationData end the progress display and show
 * outcomes and validation errors.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/*
 * UploadDocumentActivity class is to upload document part of Work Order & Equipment module. 
 */
public class UploadDocumentActivity extends EAMBaseActivity implements RecordViewInputHandler, AdapterView.OnItemSelectedListener {

    private ImageButton ibClose;
    private Button ibSave;
    private TextView  tvUploadToValue, tvFielNotSupported;
    private EditText etDocumentDesc, etUploadToValue;
    /**
     * Document being assembled; it is handed to the controller only when Save is pressed, so
     * changes before that only touch this object.
     */
    private R5DOCUMENTS mcurrentRecord;
    private DocumentsDataController mdocumentsDataController;
    /**
     * mfilePath and mfileName are filled as a side effect of getRealPathFromURI; mFileType is the
     * session MIME type, which that copy uses as a fallback to choose an extension.
     */
    private String mfilePath,  mfileName, mFileType;
    private Spinner spinnerUploadTo;
    private WebView wvDocuments;
    private LovPopup mPopup = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_document);
        /**
		 * Set observer and managed object (record).
		 */
        mdocumentsDataController = new DocumentsDataController();
        // Registering this activity as observer lets the controller reach the NotificationData
        // handlers below.
        mdocumentsDataController.observer = this;
        
        mcurrentRecord = new R5DOCUMENTS();
        
        SessionData sessionData = getApp().getSession();
        
        Uri fileURI = sessionData.getFileUri();
        // Must be read before getRealPathFromURI, which falls back to this MIME type when the
        // resolver's type maps to no extension.
        mFileType = sessionData.getFileType();
        // Besides returning the copy's path, this call sets mfileName; if the copy fails both stay
        // null, so neither the record path nor the preview is set below.
        mfilePath = getRealPathFromURI(fileURI);
        if(mfilePath != null){
        	mcurrentRecord.DOCFILEPATH = mfilePath;
        }
        // mfileName is non-null only after a successful copy, so the preview loads only for a real
        // cached file.
        if(mfileName != null){
        	mcurrentRecord.DOC_FILENAME = mfileName;
        	loadDocument();
        }
        
        // Defaults match the spinner's first entry, Work Order, with entity EVNT; onItemSelected
        // changes the entity later.
        mcurrentRecord.DOC_TYPE = "U";
        mdocumentsDataController.entity = "EVNT";
        
        setupControls();
        // The session file type is cleared only after loadDocument has read it; clearing it
        // earlier would make every file show as unsupported, because an empty type never contains
        // "image".
        sessionData.setAction("");
        sessionData.setFileType("");
       
    }
    
    /**
	 * On user interaction we touch the application session.
	 */
    @Override
    public void onUserInteraction(){
    	super.onUserInteraction();
    	getApp().touch();
    }
    
    /* This method is used to load document in WebView according to its file type selected */
    private void loadDocument() {
    	tvFielNotSupported = (TextView) findViewById(R.id.tvFielNotSupported);
    	wvDocuments = (WebView) findViewById(R.id.wvDocuments);
    	// Starts zoomed out to 40 percent, with a wide viewport and built-in zoom controls for
    	// moving around a large image.
    	wvDocuments.setInitialScale(40);
		wvDocuments.getSettings().setUseWideViewPort(true);
		wvDocuments.getSettings().setBuiltInZoomControls(true);
		
    	String strFileType = getApp().getSession().getFileType();
    	if(strFileType.contains("image")){
			wvDocuments.setTag("file://"+mfilePath);
    		wvDocuments.loadUrl("file://"+mfilePath);
    		tvFielNotSupported.setVisibility(View.GONE);
    		wvDocuments.setVisibility(View.VISIBLE);
		}else{
			tvFielNotSupported.setVisibility(View.VISIBLE);
			wvDocuments.setVisibility(View.GONE);
		}
	}
    
    /* This method copies the content behind the uri into the cache directory and returns the copy's path */
    private String getRealPathFromURI(Uri uri) {
		 FileOutputStream os = null;
		 InputStream inputStream  = null;
		 try {
	            ContentResolver cr = getContentResolver();
	            MimeTypeMap mime = MimeTypeMap.getSingleton();
	            String strType = mime.getExtensionFromMimeType(cr.getType(uri)); 
	            if(strType == null){
	            	if(mFileType.contains("*")){
	            		strType = "jpg";
	            	}else{
	            		strType = mFileType.substring(mFileType.lastIndexOf("/") + 1);
	            	}
	            	
	            }
	            // A null stream skips the copy, and the method returns mfilePath unchanged.
	            inputStream = Utility.currentActivity.getContentResolver().openInputStream(uri);
	            if (inputStream != null) {
	                // Copies go under cacheDir/<session user id>/; mkdirs does nothing when the
	                // folder already exists.
	                File dir = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());
	                dir.mkdirs();
	                // The file is named by the generated number plus the extension, e.g.
	                // "<number>.pdf"; false opens it for overwrite rather than append.
	                File cFile = new File(dir, UtilNum.genarateUniqueNumber() + "." + strType);
	                os = new FileOutputStream(cFile, false);

	                // Copies in 8 KB chunks until read returns -1 at end of stream, writing only
	                // the bytes each read actually returned.
	                byte[] buffer = new byte[8 * 1024];
	                int sizeRead;
	                while ((sizeRead = inputStream.read(buffer)) != -1) {
	                    os.write(buffer, 0, sizeRead);
	                }
	                
	                os.close();
	                inputStream.close();
	                // The false argument makes the file readable by every user, not only its
	                // owner.
	                cFile.setReadable(true, false);
	                mfilePath = cFile.getAbsolutePath();
	                // The name is the text after the last '/', so ".../u1/123.pdf" gives
	                // "123.pdf".
	                int index = mfilePath.lastIndexOf('/'); 
	                mfileName = mfilePath.substring(index + 1, mfilePath.length());
	            }
	        } catch (FileNotFoundException ex) {
	        	// Either failure shows the exception message in an alert, then the method returns
	        	// whatever mfilePath already held, null on the first call.
	        	DialogUtility.showAlertDialog(Utility.currentActivity, ex.getMessage(), GenericUtility.getString("Ok"),
					  	GenericUtility.getString("EAM Mobile"));
	        } catch (IOException ioex) {
	        	DialogUtility.showAlertDialog(Utility.currentActivity, ioex.getMessage(), GenericUtility.getString("Ok"),
					  	GenericUtility.getString("EAM Mobile"));
	        } finally {
	        	// Closes again in case an exception skipped the closes above; errors from these
	        	// closes are ignored.
	        	try { if (os != null) os.close(); } catch (IOException e) { }
	        	try { if (inputStream != null) inputStream.close(); } catch (IOException e) { }
	        }
		
		return mfilePath;
	}
	
    /*
     * Performs controls setup to handle all the custom control events.
     */
	private void setupControls(){
        
		ibSave = (Button) findViewById(R.id.ibSave);
		// Save starts enabled and is disabled only in AddDocumentAssociation.
		ibSave.setEnabled(true);
		
		etDocumentDesc = (EditText) findViewById(R.id.etDocumentDesc);
		etDocumentDesc.setHint(GenericUtility.getString("Description"));
		
		tvUploadToValue = (TextView) findViewById(R.id.tvUploadToValue);
		tvUploadToValue.setHint(GenericUtility.getString("Upload To"));
		
		etUploadToValue = (EditText) findViewById(R.id.etUploadToValue);
		// The label starts as Work Order to match the spinner's first item and the EVNT default
		// set in onCreate.
		tvUploadToValue.setText(GenericUtility.getString("Work Order"));
		etUploadToValue.setHint(GenericUtility.getString("Select Work Order"));
	
        spinnerUploadTo = (Spinner) findViewById(R.id.spinnerUploadTo);
       
        TextView tvUploadTo = (TextView) findViewById(R.id.tvUploadTo);
        tvUploadTo.setText(GenericUtility.getString("Upload To"));

        // Creating adapter for spinner
        ArrayList<String> spinnerList = new ArrayList<String>();
        // Order matters: onItemSelected treats position 0 as Work Order and any other position as
        // Equipment.
        spinnerList.add(GenericUtility.getString("Work Order"));
        spinnerList.add(GenericUtility.getString("Equipment"));
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUploadTo.setAdapter(dataAdapter);
        spinnerUploadTo.setOnItemSelectedListener(this);
    
        
        etUploadToValue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Record position 1 reaches the popup as lovRecPos through getLOVDataSource.
				Variables.REC_POS_LOV = 1;
				String lov_Name = "";
				// The list follows the current entity: OBJ opens the equipment list OCOBJCADR, and
				// any other entity opens the work order list WCJOBSADR.
				if(mdocumentsDataController.entity.equals("OBJ")){
					lov_Name = "OCOBJCADR";
				}else {
					lov_Name = "WCJOBSADR";
				}
				
				LOVData lovData = getLOVDataSource(lov_Name);
				mPopup = new LovPopup(UploadDocumentActivity.this, UploadDocumentActivity.this, lovData);
				mPopup.Show(view);
				
			}
		});
        
        ibClose = (ImageButton) findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v){
						UploadDocumentActivity.this.finish();
					}
		});

        ibSave.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v){
        		
        		String strDescription = GenericUtility.getString("Description");
        		
        		String docDesc = etDocumentDesc.getText().toString().trim();
        		
        		// A description equal to the localized hint text, or blank after trimming, is
        		// stored as null and the field is cleared.
        		if(docDesc.equals(strDescription) || docDesc.length() == 0){
        			etDocumentDesc.setText("");
        			docDesc = null;
        		}
        		
        		mcurrentRecord.DOC_DESC = docDesc;
        		
        		mdocumentsDataController.mRecordValue = mcurrentRecord;
        		
        		// The progress display and the add start only when the controller's validation
        		// passes; otherwise nothing more happens in this handler.
        		boolean procceedAdd = mdocumentsDataController.validateFields();
    			if (procceedAdd) {
    				Utility.currentActivity.showHideProgress(true);
    				mdocumentsDataController.addDocument();
    			}
        	} 
        });
	}
    
    public LOVData getLOVDataSource(String lov_Name) {
    	// Builds the popup setup for one of the two lists, filtered by the target field's current
    	// text, which is also the default value; for any other name the LOVData stays unfilled,
    	// but it is still stored in the session and returned.
    	Integer mRecPos = Variables.REC_POS_LOV;
    	
        LOVData lovData = new LOVData();
        String strKey = etUploadToValue.getText().toString();
        
		if (lov_Name.equals("WCJOBSADR")) {
			
		
			lovData.lovName = lov_Name;
			lovData.lovTitle = GenericUtility.getString("Work Order");
			lovData.lovGridName = "WCJOBSADR";
			lovData.lovGridType = "LIST";
			lovData.lovUserFunction = "WCJOBSADR";
			lovData.lovRecPos = Integer.toString(mRecPos);
			// Both lists ask for 50 records sorted descending, filtered by the login organization,
			// with a last-updated floor of 01/01/1900.
			lovData.lovRecRet = "50";

			QueryParameters objQueryParameters = new QueryParameters();
			
			objQueryParameters.addOptionalParameter("parameter.workorder",
					strKey, "text");
			objQueryParameters.addOptionalParameter("parameter.org",
					GenericUtility.getSessionUser().getLoginOrg(), "text");
			objQueryParameters.addOptionalParameter(
					"parameter.lastupdated", "01/01/1900", "text");
			objQueryParameters.addOptionalParameter(
					"parameter.fieldname", "EVT_CODE", "text");
			objQueryParameters.addOptionalParameter(
					"parameter.sortorder", "DESC", "text");

			lovData.queryParameters = objQueryParameters;

			// Labels, ids and visibility flags are parallel semicolon-separated lists; here there
			// are two columns, both flagged "+".
			lovData.lovFields = GenericUtility.getString("Work Order") + ";" + GenericUtility.getString("Description");
			lovData.lovKeyField = "evt_code" + ";" + "evt_desc";
			lovData.lovFieldsID = "evt_code" + ";" + "evt_desc";
			lovData.lovFieldsVisible = "+" + ";" + "+";
			lovData.lovDataSpyID = "2949";

			if (etUploadToValue != null) {
				String mKey = etUploadToValue.getText().toString();
				String[] lovDefaultValuesList = { mKey };
				lovData.lovDefaultValuesList = lovDefaultValuesList;
			}
		}
		
		if (lov_Name.equals("OCOBJCADR")) {
			
			lovData.lovName = lov_Name;
			lovData.lovTitle = GenericUtility.getString("Equipment");
			lovData.lovGridName = "OCOBJCADR";
			lovData.lovGridType = "LIST";
			lovData.lovUserFunction = "OCOBJCADR";
			lovData.lovRecPos = Integer.toString(mRecPos);
			lovData.lovRecRet = "50";

			QueryParameters objQueryParameters = new QueryParameters();
			objQueryParameters.addOptionalParameter("parameter.object", strKey,
					"text");
			objQueryParameters.addOptionalParameter("parameter.org",
					GenericUtility.getSessionUser().getLoginOrg(), "text");
			objQueryParameters.addOptionalParameter(
					"parameter.lastupdated", "01/01/1900", "text");
			objQueryParameters.addOptionalParameter(
					"parameter.sortcolumn", "OBJ_CODE", "text");
			objQueryParameters.addOptionalParameter(
					"parameter.sortorder", "DESC", "text");
			
			lovData.queryParameters = objQueryParameters;

			lovData.lovFields = GenericUtility.getString("Equipment") + ";"
					+ GenericUtility.getString("Equipment Desc") + ";"
					+ GenericUtility.getString("Equipment Org") + ";"
					+ GenericUtility.getString("Department");
			lovData.lovKeyField = "obj_code" + ";" + "obj_desc";
			// Four ids in the order code, description, org, mrc; notifyValueChange reads picked
			// values at indexes 2 and 3 as org and department, so it must stay in step with this
			// order.
			lovData.lovFieldsID = "obj_code" + ";" + "obj_desc" + ";"
					+ "obj_org" + ";" + "obj_mrc";
			lovData.lovFieldsVisible = "+" + ";" + "+" + ";" + "-" + ";" + "-";
			lovData.lovDataSpyID = "3122";

			if (etUploadToValue != null) {
				String mKey = etUploadToValue.getText().toString();
				String[] lovDefaultValuesList = { mKey };
				lovData.lovDefaultValuesList = lovDefaultValuesList;
			}
		}
			
		Utility.getSession().setLovData(lovData);
		return lovData;
	}

   /*
    * Handles data change in LOV
    */
	@Override
	public void notifyValueChange(String lovName, String[] values) {
		// values[0] is the picked code in both lists. A work order sets codeNumber and mWONum with
		// document org "*". Equipment also reads values[2] and values[3], so that callback needs
		// at least four values.
		etUploadToValue.setText(values[0]);
		
		if (lovName.equals("WCJOBSADR")) {
			mdocumentsDataController.codeNumber = values[0];
			mdocumentsDataController.mWONum = values[0];
			mcurrentRecord.DOC_OBJECT_ORG = "*";
			
		}else if (lovName.equals("OCOBJCADR")) {
			mdocumentsDataController.equipNum = values[0];
			mdocumentsDataController.codeNumber = values[0];
			mdocumentsDataController.equipOrg = values[2];
			mcurrentRecord.DOC_OBJECT_ORG = values[2];
			mdocumentsDataController.equipDepart = values[3];
		}
	}

   /*
	* Hides the progress and resets the record changed flag
	*/
	protected void AddDocument(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		
		// Clears the session's record-changed flag; unlike AddDocumentAssociation, this leaves
		// Save enabled.
		Utility.getSession().setisRecordChanged(Boolean.FALSE);
		
	}
	
   /*
	* Failure method shows the error message
	*/
	public void Failure(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		
		// Failure reads its text from the "data" key, while ShowMsg uses "MSG" and the two
		// validation handlers use "ValidationError".
		String errorMsg = (String) notification.userInfo.get("data");
		Utility.currentActivity.showAlertBox(errorMsg);
	}
   /*
	* Disables saving and reports the successful upload
	*/
	public void AddDocumentAssociation(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		
		// Turning Save off stops the same record from being submitted again from this screen.
		ibSave.setEnabled(false);
		
		String errorMsg = GenericUtility.getString("Document uploaded successfully.");
		Utility.currentActivity.showAlertBox(errorMsg);
		
	}

   /*
	* ShowMsg method shows the message passed in the notification
	*/
	@Override
	public void ShowMsg(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		
		String errorMsg = (String) notification.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(errorMsg);
	}

   /*
	* ShowDescFieldError method will show error message on document description  
	*/
	public void ShowDescFieldError(NotificationData notification) {
		
		String errorMsg = (String) notification.userInfo.get("ValidationError");
		// The field is emptied before the error is attached, so the user must type the description
		// again.
		etDocumentDesc.setText("");
		etDocumentDesc.setError(errorMsg);
	}
	
   /*
	* ShowWebViewError method shows the validation error in an alert
	*/
	public void ShowWebViewError(NotificationData notification) {
		String errorMsg = (String) notification.userInfo.get("ValidationError");
		Utility.currentActivity.showAlertBox(errorMsg);
	}

   /*
	* Switches the upload target between Work Order and Equipment
	*/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// All fields from an earlier pick are cleared first, so switching lists never keeps a work
		// order number under the Equipment entity or the reverse; the text field is emptied to
		// match.
		mdocumentsDataController.codeNumber = null;
		mdocumentsDataController.mWONum = null;
		mdocumentsDataController.equipNum = null;
		mdocumentsDataController.equipOrg = null;
		mdocumentsDataController.equipDepart = null;
		mcurrentRecord.DOC_OBJECT_ORG = null;
		if(position == 0){
			mdocumentsDataController.entity = "EVNT";
			tvUploadToValue.setText(GenericUtility.getString("Work Order"));
			etUploadToValue.setHint(GenericUtility.getString("Select Work Order"));
			etUploadToValue.setText("");
		}else{
			mdocumentsDataController.entity = "OBJ";
			tvUploadToValue.setText(GenericUtility.getString("Equipment"));
			etUploadToValue.setHint(GenericUtility.getString("Select Equipment"));
			etUploadToValue.setText("");
		}
			
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
