/*
 * Shows a modal dialog that collects electronic-signature credentials (user, password, signature
 * type and, when enabled, certification number and type) and hands them to the caller's
 * OkPressedHandler. The caller sets sigRType, mPageTitle, isPermitToWork and isEnableCert before
 * showing it. onCreateView labels and wires the controls; onStart then binds the edit fields,
 * fills the user and a default signature type from the local R5UCODES table, and shows or hides
 * the certification rows. OK runs validateInput, then validateUserIDPassword, and only then
 * notifies and dismisses; the pickers are built by getLOVDataSource and report back through
 * notifyValueChange.
 */
package com.branerix.android.eam.tablet.fragments;

import static com.branerix.android.eam.common.utils.GenericUtility.getApplicationContext;
import static com.branerix.android.eam.common.utils.GenericUtility.isEmptyString;
import static com.branerix.android.eam.common.utils.GenericUtility.isStringBlank;
import static com.branerix.android.eam.common.utils.GenericUtility.isStringEqual;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ESignatureDialogFragment extends DialogFragment implements RecordViewInputHandler {
	@SuppressLint("ValidFragment")
	public interface OkPressedHandler {
		/**
		 * Receives the entered values keyed by field name; sendOkNotification defines which keys
		 * are present.
		 */
		public void eSigOkPressed(HashMap<String, Object> map);
	}

	/**
	 * Chooses the default signature type from ESTP codes: the fixed RESP code for permit-to-work,
	 * otherwise the codes for sigRType, or the '*' codes when sigRType is blank. Only the first
	 * row's code is written to etSigType, and an empty result leaves the field as it was. It needs
	 * etSigType, so it can only run after onStart has bound the fields.
	 */
	private void geDefaultSignatureType() {
		DBManager DBManager = new DBManager();
		GridData data;
		// The query text is built before the branch but is only executed on the branch where
		// sigRType has text.
		final String SQL_Query ="SELECT UCO_CODE, uco_desc FROM R5UCODES WHERE  uco_rentity = 'ESTP' AND uco_rcode = '"+sigRType+"' AND uco_system='+'" ;
		if(!isPermitToWork)
			if (!isStringBlank(sigRType))
				data = DBManager.getData(SQL_Query);
			else
				data = DBManager.getData("SELECT UCO_CODE, uco_desc FROM R5UCODES WHERE  uco_rentity = 'ESTP' AND uco_rcode = '*' AND uco_system='+'");
		else
			data = DBManager.getData("SELECT UCO_CODE, uco_desc FROM R5UCODES WHERE  uco_rentity = 'ESTP' AND uco_rcode = 'RESP' AND uco_system='+'");
		if (data.fieldValues.size() != 0)
		etSigType.setText(data.getFieldAsString("UCO_CODE", 0));
	}

	/**
	 * Holds the most recent picker; each showLOV call replaces it.
	 */
	private LovPopup mPopup = null;
	private EditText etUser, etPassword, etSigType, etCerNum, etCertType;
	private Button btnShowHidePassword;
	private OkPressedHandler mdelegate = null;
	private static final String EVT_ESTYPE = "EVT_ESTYPE";
	private static final String EVT_ESCERTNUM = "EVT_ESCERTNUM";
	private static final String EVT_ESCERTTYPE = "EVT_ESCERTTYPE";

	/**
	 * Record code used to filter the ESTP signature codes; when blank the '*' codes are used
	 * instead.
	 */
	public String sigRType;
	public String mPageTitle;
	/**
	 * When true, the fixed permit codes replace sigRType in both the default lookup and the
	 * picker; Cancel resets it to false.
	 */
	public Boolean isPermitToWork = false;
	/**
	 * Has no default, so it must be set before the dialog starts: onStart, validateInput and
	 * sendOkNotification all unbox it.
	 */
	public Boolean isEnableCert;

	/**
	 * The handler is called when OK passes validation, or when the user confirms a password
	 * mismatch.
	 */
	public ESignatureDialogFragment(OkPressedHandler response) {
		super();
		this.mdelegate = response;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style is set before super.onCreateDialog so the dialog built there uses the untitled
		// Holo light theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.esignature, container, false);
		this.getDialog().setTitle(GenericUtility.getString("Enterprise Asset Management"));
		// Labels are set first; setupControl then sets hints, focus and listeners on the same
		// views.
		setupTexts(rootView);
		setupControl(rootView);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		SessionData.getInstance().getISIONUser().booleanValue();

		// Without a dialog the method returns before binding the fields, so every later use of
		// etUser, etPassword and the others depends on this block having run.
		if (getDialog() == null)
			return;
		etUser = (EditText) getView().findViewById(R.id.etUser);
		etUser.setEnabled(false);
		etUser.setTextColor(Utility.getResources().getColor(R.color.inforGray5));	
		etUser.setBackgroundResource(R.color.white);

		etPassword = (EditText) getView().findViewById(R.id.etPassword);
		etSigType = (EditText) getView().findViewById(R.id.etSigType);
		etCerNum = (EditText) getView().findViewById(R.id.etCerNum);
		etCertType = (EditText) getView().findViewById(R.id.etCertType);
		btnShowHidePassword = (Button) getView().findViewById(R.id.btnShowHidePassword);

		// Loads the icon font so the eye and eye-slash glyph strings show as icons;
		// showHidePasswordAction compares the button text against those same strings.
		Typeface iconFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fa-solid-900.ttf");
		btnShowHidePassword.setTypeface(iconFont);

		View cert = getDialog().findViewById(R.id.llCerNum);
		View certType = getDialog().findViewById(R.id.llCertType);
		// Fills the disabled user field with the session's external user, the same value
		// validateUserIDPassword compares against for non-IDS users.
		String userId = GenericUtility.getSessionUser().getExternUser();
		etUser.setText(userId);

		geDefaultSignatureType();

		if (isEnableCert) {
			cert.setVisibility(View.VISIBLE);
			certType.setVisibility(View.VISIBLE);
		} else {
			cert.setVisibility(View.GONE);
			certType.setVisibility(View.GONE);
		}
		// Touching outside the dialog does not close it, so only Cancel or a successful OK closes
		// it.
		getDialog().setCanceledOnTouchOutside(false);
	}


	private void setupTexts(View rootView) {
		if (isEmptyString(mPageTitle)) GenericUtility.setLableText(rootView,
				R.id.tvPageTitle, "Enter your electronic signature credentials.");
		else GenericUtility.setLableText(rootView, R.id.tvPageTitle, mPageTitle);
		GenericUtility.setLableText(rootView, R.id.tvUser, "User ID");
		((TextView)rootView.findViewById(R.id.tvUser)).setTextColor(Utility.getResources().getColor(R.color.inforGray5));
		GenericUtility.setLableText(rootView, R.id.tvPassword, "Password");
		GenericUtility.setLableText(rootView, R.id.tvSigType, "Signature Type");
		GenericUtility.setLableText(rootView, R.id.tvCerNum, "Certification Number");
		GenericUtility.setLableText(rootView, R.id.tvCertType, "Certification Type");

		GenericUtility.setButtonText(rootView, R.id.btnEsCancel, "Cancel");
		GenericUtility.setButtonText(rootView, R.id.btnEsOk, "OK");
		GenericUtility.setButtonText(rootView, R.id.btnShowHidePassword, Utility.getResources().getString(R.string.font_eye));

	}

	public void setupControl(View rootView) {
		// The password field is given focus first.
		EditText etReason = (EditText) rootView.findViewById(R.id.etPassword);
		etReason.setHint(GenericUtility.getString("Password"));
		etReason.requestFocus();

		Button btn = (Button) (rootView.findViewById(R.id.btnEsCancel));
		btn.setText(GenericUtility.getString("Cancel"));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the flag means a later showing of this instance uses the sigRType
				// codes again.
				isPermitToWork = false;
				dismiss();
			}
		});

		btn = (Button) (rootView.findViewById(R.id.btnEsOk));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks must pass. When validateUserIDPassword asks for confirmation it
				// returns false, and the Yes button then notifies and dismisses on its own.
				if(validateInput())
				if (validateUserIDPassword()) {					
					sendOkNotification();
					dismiss();
				}
			}
		});

		// The field and the btnlov image button open the same signature-type picker.
		EditText esTypeLov = (EditText) rootView.findViewById(R.id.etSigType);
		esTypeLov.setHint(GenericUtility.getString("Required"));
		esTypeLov.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOVData data = getLOVDataSource(EVT_ESTYPE);
				showLOV(data);
			}
		});

		((ImageButton) rootView.findViewById(R.id.btnlov)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOVData data = getLOVDataSource(EVT_ESTYPE);
				showLOV(data);
			}
		});

		esTypeLov = (EditText) rootView.findViewById(R.id.etCerNum);
		esTypeLov.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOVData data = getLOVDataSource(EVT_ESCERTNUM);
				showLOV(data);
			}
		});


		esTypeLov = (EditText) rootView.findViewById(R.id.etCertType);
		esTypeLov.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOVData data = getLOVDataSource(EVT_ESCERTTYPE);
				showLOV(data);
			}
		});

		((Button) rootView.findViewById(R.id.btnShowHidePassword)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHidePasswordAction();
			}
		});
	}

	/**
	 * Toggles visibility by reading the button's glyph text. If it shows the eye, the password is
	 * shown as plain text and the glyph becomes eye-slash; if it shows eye-slash, masking is
	 * restored and the glyph goes back to eye. Text matching neither leaves both unchanged.
	 */
	private void showHidePasswordAction() {
		Button btnShowHidePassword = (Button) getView().findViewById(R.id.btnShowHidePassword);
		String passwordType = "";
		if(isStringEqual(Utility.getResources().getString(R.string.font_eye), btnShowHidePassword.getText().toString())) {
			etPassword.setTransformationMethod(null);
			passwordType = Utility.getResources().getString(R.string.font_eye_slash);
			GenericUtility.setButtonText(getView(), R.id.btnShowHidePassword, passwordType);

		} else if(isStringEqual(Utility.getResources().getString(R.string.font_eye_slash), btnShowHidePassword.getText().toString())) {
			etPassword.setTransformationMethod(new PasswordTransformationMethod());
			passwordType = Utility.getResources().getString(R.string.font_eye);
			GenericUtility.setButtonText(getView(), R.id.btnShowHidePassword, passwordType);
		}
		// Re-append the text so the cursor moves to the end
		if(!isEmptyString(String.valueOf(etPassword.getText()))) {
			String pwd = etPassword.getText().toString();
			etPassword.setText("");
			etPassword.append(pwd);
		}

	}

	/**
	 * etUser, etPassword and etSigType are always present, while etCerNum and etCertType are added
	 * only when certification is enabled. isEnableCert is passed as the string "true" or "false",
	 * and the field values are the EditTexts' Editable objects rather than Strings.
	 */
	private void sendOkNotification() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("etUser", etUser.getText());
		map.put("etPassword", etPassword.getText());
		map.put("etSigType", etSigType.getText());

		if (isEnableCert) {
			map.put("etCerNum", etCerNum.getText());
			map.put("etCertType", etCertType.getText());
			map.put("isEnableCert", "true");
		} else
			map.put("isEnableCert", "false");
		mdelegate.eSigOkPressed(map);
	}

	/**
	 * Hides the soft keyboard before opening the popup; the popup reports the chosen row back
	 * through notifyValueChange on this fragment.
	 */
	public void showLOV(LOVData lovData) {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		Variables.REC_POS_LOV = 1;
		mPopup = new LovPopup(this.getActivity().getBaseContext(), (RecordViewInputHandler) this, lovData);
		mPopup.Show(getView());
	}

	/**
	 * Builds the picker definition for one of the three field ids; any other id returns an empty
	 * LOVData. Signature types come from a local database query, while certification numbers and
	 * types are configured as server grids filtered by the session user. The result is also stored
	 * on the session before it is returned.
	 */
	public LOVData getLOVDataSource(String lovFieldId) {
		LOVData lovData = new LOVData();
		String userId = GenericUtility.getSessionUser().getId();

		if (lovFieldId.equals(EVT_ESTYPE)) {
			DBManager DBManager = new DBManager();
			lovData.lovName = lovFieldId;
			lovData.lovTitle = GenericUtility.getString("Signature Type");
			GridData data;
			// '<sigRType>' is replaced by a non-blank code, so the quoted literal is never NULL
			// and the '*' branch returns nothing. For example, with sigRType SGNF, only rows with
			// UCO_RCODE = 'SGNF' remain.
			final String SQL_Query ="SELECT u.uco_code as SIGNATURETYPE, u.uco_desc as DESCRIPTION FROM (SELECT uco_code,uco_desc FROM R5UCODES u WHERE  '<sigRType>' IS NULL AND UCO_RCODE = '*' AND uco_rentity = 'ESTP' UNION SELECT uco_code,uco_desc FROM R5UCODES u WHERE uco_rentity = 'ESTP' AND UCO_RCODE =  '<sigRType>')  u WHERE 1=1" ;
			// With a literal null, the first branch returns the '*' codes, and the second branch
			// matches nothing because a comparison with null is never true.
			final String SQL_Query1 ="SELECT u.uco_code as SIGNATURETYPE, u.uco_desc as DESCRIPTION FROM (SELECT uco_code,uco_desc FROM R5UCODES u WHERE  null IS NULL AND UCO_RCODE = '*' AND uco_rentity = 'ESTP' UNION SELECT uco_code,uco_desc FROM R5UCODES u WHERE uco_rentity = 'ESTP' AND UCO_RCODE = null )  u WHERE 1=1" ;
			// The permit-to-work picker offers four record codes, while the default lookup uses
			// only RESP.
			final String SQL_Query2 ="SELECT u.uco_code as SIGNATURETYPE, u.uco_desc as DESCRIPTION FROM (SELECT uco_code,uco_desc FROM R5UCODES u WHERE uco_rentity = 'ESTP' AND UCO_RCODE in('RESP','HLDR','SGNF','PRPB'))  u WHERE 1=1" ;
			if(!isPermitToWork)
				if(!isStringBlank(sigRType))
					data = DBManager.getData(SQL_Query.replace("<sigRType>", sigRType));
				else
					data = DBManager.getData(SQL_Query1);
			else
				data = DBManager.getData(SQL_Query2);

			lovData.localLOVData = data;
			// The current field value is passed as the picker's default value.
			lovData.lovDefaultValuesList = new String[] { etSigType.getText().toString() };
		}

		if (lovFieldId.equals(EVT_ESCERTNUM)) {
			lovData.lovName = lovFieldId;
			lovData.lovTitle = GenericUtility.getString("Certification Number");
			lovData.lovGridName = "LVCERTNUM";
			lovData.lovUserFunction = "LOVPOP";
			lovData.queryParameters.addOptionalParameter("parameter.esignuser", userId, "text");
			// Cross filter: when a certification type is already entered, the number list is
			// narrowed to that type.
			if(!isStringBlank(etCertType.getText().toString()))
				lovData.queryParameters.addOptionalParameter("param.certtp", etCertType.getText().toString(), "text");
			lovData.lovFields = GenericUtility.getString("Certification Number") + ";" + GenericUtility.getString("Certification Type");
			lovData.lovKeyField =  "CERTNO;";
			// QUALIFICATION is requested but marked '-' in the visibility mask, while the first
			// two columns are shown.
			lovData.lovFieldsID = "CERTNO;CERTTP;QUALIFICATION";
			lovData.lovFieldsVisible = "+;+;-";
			lovData.lovDataSpyID = "575";
		}

		if (lovFieldId.equals(EVT_ESCERTTYPE)) {
			lovData.lovName = lovFieldId;
			lovData.lovTitle = GenericUtility.getString("Certification Type");
			lovData.lovGridName = "LVCERT";
			lovData.lovUserFunction = "LOVPOP";
			lovData.queryParameters.addOptionalParameter("parameter.esignuser", userId, "text");
			// When a certification number is already entered, the type list is narrowed to that
			// number.
			if(!isStringBlank(etCerNum.getText().toString()))
				lovData.queryParameters.addOptionalParameter("param.certnum", etCerNum.getText().toString(), "text");
			lovData.lovFields = GenericUtility.getString("Certification Type") + ";" + GenericUtility.getString("Description");
			lovData.lovKeyField = "CERTTP;DESCRIPTION";
			lovData.lovFieldsID = "CERTTP;DESCRIPTION";
			lovData.lovFieldsVisible = "+;+";
			lovData.lovDataSpyID = "574";
		}
		Utility.getSession().setLovData(lovData);
		return lovData;
	}

	/**
	 * If no e-signature password is stored yet, the entered one is saved first, so the first use
	 * sets the stored value. IDS users are checked against GenericUtility.getEsigPassword, and a
	 * mismatch raises a confirmation instead of failing outright. Other users must match both the
	 * session's external user and the global password property, or an alert is shown.
	 */
	private Boolean validateUserIDPassword() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String esigPassword = sp.getString("eam.android.pref.password_esig", "");
		if(isEmptyString(esigPassword)) {
			saveUserPwd();
		}
		boolean isIDSUser = SessionData.getInstance().getISIONUser();
		if (isIDSUser) {
			if (!etPassword.getText().toString().equals(GenericUtility.getEsigPassword())) {
				this.ShowConfirmation(GenericUtility.getString("Current password does not match with previous password. Do you want to continue?"));
				return false;
			}
			return true;
		} else {
			String userId = GenericUtility.getSessionUser().getExternUser();
			String password = GlobalInfo.getEncGlobalInfoProperty("password");
			if(etUser.getText().toString().equals(userId) && etPassword.getText().toString().equals(password))
				return true;
			else {
				String alert = GenericUtility.getString("Please check your UserID and Password.");
				Utility.currentActivity.showAlertBox(alert);
				return false;
			}
		}
	}

	/**
	 * The alert cannot be cancelled, so one of its buttons must be chosen. Yes closes the
	 * signature dialog, sends the values and then overwrites the stored e-signature password with
	 * the entered one. No closes only the alert and leaves the signature dialog open for another
	 * attempt.
	 */
	private void ShowConfirmation(final String alert) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Utility.currentActivity);
		alertDialog.setTitle(GenericUtility.getString("EAM Mobile"));
		alertDialog.setMessage(alert);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(GenericUtility.getString("Yes"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
						sendOkNotification();
						saveUserPwd();
					}
				});

		alertDialog.setNegativeButton(GenericUtility.getString("No"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog1 = alertDialog.create();
		alertDialog1.show();

	}

	private void saveUserPwd() {
		// A blank password is never stored. Otherwise the value is encrypted and written with
		// commit, which saves it synchronously.
		if(etPassword.getText() != null && !isStringBlank(etPassword.getText().toString())) {

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor PE = sp.edit();
			PE.putString("eam.android.pref.password_esig", GlobalInfo.getEncryptedString(etPassword.getText().toString()));
			PE.commit();
		}
	}

	/**
	 * Only values[0] is used, so the popup must return at least one value; an unknown lovId is
	 * ignored.
	 */
	@Override
	public void notifyValueChange(String lovId, String[] values) {
		if (lovId.equals(EVT_ESTYPE)) {
			etSigType.setText(values[0]);
		} else if (lovId.equals(EVT_ESCERTNUM)) {
			etCerNum.setText(values[0]);
		} else if (lovId.equals(EVT_ESCERTTYPE)) {
			etCertType.setText(values[0]);
		}
	}
	
	
	/**
	 * Checks the user, password and signature type, then the certification number and type only
	 * when enabled, in that order. It stops at the first blank field, marks only that field with
	 * an error and returns false.
	 */
	private Boolean validateInput(){
		if(isStringBlank(etUser.getText().toString()))
		{
			String alert = GenericUtility.getString("Please enter data.");
			etUser.setError(alert);
			return false;
		}
		if(isStringBlank(etPassword.getText().toString()))
		{
			String alert = GenericUtility.getString("Please enter data.");
			etPassword.setError(alert);
			return false;
		}
		if(isStringBlank(etSigType.getText().toString()))
		{
			String alert = GenericUtility.getString("Please enter data.");
			etSigType.setError(alert);
			return false;
		}
		if(isEnableCert)
		{
			if(isStringBlank(etCerNum.getText().toString()))
			{
				String alert = GenericUtility.getString("Please enter data.");
				etCerNum.setError(alert);
				return false;
			}
			if(isStringBlank(etCertType.getText().toString()))
			{
				String alert = GenericUtility.getString("Please enter data.");
				etCertType.setError(alert);
				return false;
			}
		}
		return true;
	}

}
