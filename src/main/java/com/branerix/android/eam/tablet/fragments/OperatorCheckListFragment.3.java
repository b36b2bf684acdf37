package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.CustomEditText;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.HashMap;
import java.util.List;

/**
 * Checklist fragment that builds each row from an R5OPERATORACTCHECKLISTS record and keeps
 * references to the created controls in mUIViews.
 */
@SuppressLint("UseSparseArrays")
public class OperatorCheckListFragment extends EAMBaseFragment implements RecordViewInputHandler, ESignatureDialogFragment.OkPressedHandler, ConnectionHandler{

	/**
	 * Records behind the rows; row positions used in tags and listeners index into this list.
	 */
	private List<R5OPERATORACTCHECKLISTS> mVal;

	/**
	 * Used as the Context for every view created in this class.
	 */
	private EAMBaseActivity mChkLists;

	/**
	 * Keys are field names, not row positions, so mapping a second row replaces the first row's
	 * entries; the position survives only in each view's tag.
	 */
	private HashMap<String, Object> mUIViews;

	/**
	 * This will map all the linear section field values with appropriate
	 * controls of the row view.
	 * 
	 * @param pCurrentRecord2
	 *            object for the record
	 * @param pPosition
	 *            value of record index
	 * @param pTagId
	 *            row view holding the linear section controls
	 * @param _pEnableFlag
	 *            whether the editable controls are enabled
	 */
	private void MapLinearSectionDetails(final R5OPERATORACTCHECKLISTS pCurrentRecord2, final int pPosition, View pTagId, Boolean _pEnableFlag) {

		// For Convenience, creates the reference of the controls and apply
		// attributes and value to it
		// For each record textview, edittext, imagebutton, set the value in tag
		// as position and then add control reference to view collections for
		// easy of further use.
		// for edit text apply touch listener with field attribute so that
		// whenever value is add then we can bind it to mval object for further
		// use.

		TextView mFromPointUOM = (TextView) pTagId.findViewById(R.id.tvFromPointUOM);
		mFromPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		// The alternate point goes before the unit, e.g. "12.5" and "km" give "12.5 km". An empty
		// or null alternate point shows the unit alone.
		if (!GenericUtility.isEmptyString(pCurrentRecord2.ACK_FROMPOINT_ALT_POINT)) {
			mFromPointUOM.setText(String.format("%s %s",pCurrentRecord2.ACK_FROMPOINT_ALT_POINT, pCurrentRecord2.LINEARREFUOM));
		} else {
			mFromPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		}

		// The tag holds the row position so a handler given only the view can find its record.
		mFromPointUOM.setTag(pPosition);
		mUIViews.put("ACK_FROMPOINT_ALT_POINT", mFromPointUOM);

		TextView mToPointUOM = (TextView) pTagId.findViewById(R.id.tvToPointUOM);
		mToPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		if (!GenericUtility.isEmptyString(pCurrentRecord2.ACK_TOPOINT_ALT_POINT)) {
			mToPointUOM.setText(String.format("%s %s", pCurrentRecord2.ACK_TOPOINT_ALT_POINT,pCurrentRecord2.LINEARREFUOM));
		} else {
			mToPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		}

		mToPointUOM.setTag(pPosition);
		mUIViews.put("ACK_TOPOINT_ALT_POINT", mToPointUOM);

		// From Point
		EditText mRefDesc1 = (EditText) pTagId.findViewById(R.id.etfrompoint);
		mRefDesc1.setEnabled(_pEnableFlag);
		mRefDesc1.setTag(pPosition);
		mUIViews.put("ACK_FROMPOINT", mRefDesc1);
		// Reads from mVal rather than pCurrentRecord2, so pPosition must be a valid index into
		// mVal or get throws IndexOutOfBoundsException.
		mRefDesc1.setText(mVal.get(pPosition).ACK_FROMPOINT);
		// The listener carries the row position and field name so edits can be written back to the
		// matching field of mVal.
		mRefDesc1.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_FROMPOINT", OperatorCheckListFragment.this));
		// Numeric keyboard that also accepts a decimal point and a minus sign, e.g. "-3.25".
		mRefDesc1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		ImageButton lovButtonFromPoint = (ImageButton) pTagId.findViewById(R.id.btnFromImageButton);
		lovButtonFromPoint.setEnabled(_pEnableFlag);

		lovButtonFromPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String fieldName = "FromPointLOV";

				// The progress indicator is shown before the asynchronous check starts; this
				// listener never hides it.
				Utility.currentActivity.showHideProgress(true);
				ConnectionCheck connectionCheck = new ConnectionCheck();
				// This fragment receives the connection result as ConnectionHandler. fieldName is
				// the only value that tells the From and To pickers apart.
				connectionCheck.observer = OperatorCheckListFragment.this;
				connectionCheck.execute(fieldName,Integer.toString(pPosition),pCurrentRecord2);
			}
		});

		EditText mFromRefDesc = (EditText) pTagId.findViewById(R.id.etfromrefdesc);
		mFromRefDesc.setEnabled(_pEnableFlag);
		mFromRefDesc.setTag(pPosition);
		mUIViews.put("ACK_FROMREFDESC", mFromRefDesc);
		mFromRefDesc.setText(mVal.get(pPosition).ACK_FROMREFDESC);
		mFromRefDesc.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_FROMREFDESC", OperatorCheckListFragment.this));

		EditText mGeoRefFrom = (EditText) pTagId.findViewById(R.id.etfromGeoref);
		mGeoRefFrom.setEnabled(_pEnableFlag);
		mGeoRefFrom.setTag(pPosition);
		mUIViews.put("ACK_FROMGEOREF", mGeoRefFrom);
		mGeoRefFrom.setText(mVal.get(pPosition).ACK_FROMGEOREF);
		mGeoRefFrom.setOnTouchListener(new setFieldChangeHandler(pPosition,"ACK_FROMGEOREF", OperatorCheckListFragment.this));

		// To Point section
		EditText mRefDesc2 = (EditText) pTagId.findViewById(R.id.ettopoint);
		// Enabled state follows _pEnableFlag for every input and picker button in the row, so a
		// read-only row shows values without accepting edits.
		mRefDesc2.setEnabled(_pEnableFlag);
		mRefDesc2.setTag(pPosition);
		mUIViews.put("ACK_TOPOINT", mRefDesc2);
		mRefDesc2.setText(mVal.get(pPosition).ACK_TOPOINT);
		mRefDesc2.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_TOPOINT", OperatorCheckListFragment.this));
		mRefDesc2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		ImageButton lovButtonToPoint = (ImageButton) pTagId.findViewById(R.id.btnToImageButton);
		lovButtonToPoint.setEnabled(_pEnableFlag);
		lovButtonToPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String fieldName = "ToPointLOV";

				Utility.currentActivity.showHideProgress(true);
				ConnectionCheck connectionCheck = new ConnectionCheck();
				connectionCheck.observer = OperatorCheckListFragment.this;
				connectionCheck.execute(fieldName,Integer.toString(pPosition),pCurrentRecord2);
			}
		});

		EditText mToRefDesc = (EditText) pTagId.findViewById(R.id.ettorefdesc);
		mToRefDesc.setEnabled(_pEnableFlag);
		mToRefDesc.setTag(pPosition);
		mUIViews.put("ACK_TOREFDESC", mToRefDesc);
		mToRefDesc.setText(mVal.get(pPosition).ACK_TOREFDESC);
		mToRefDesc.setOnTouchListener(new setFieldChangeHandler(pPosition,"ACK_TOREFDESC", OperatorCheckListFragment.this));

		EditText mGeoRefTo = (EditText) pTagId.findViewById(R.id.ettoGeoref);
		mGeoRefTo.setEnabled(_pEnableFlag);
		mGeoRefTo.setTag(pPosition);
		mUIViews.put("ACK_TOGEOREF", mGeoRefTo);
		mGeoRefTo.setText(mVal.get(pPosition).ACK_TOGEOREF);
		mGeoRefTo.setOnTouchListener(new setFieldChangeHandler(pPosition,	"ACK_TOGEOREF", OperatorCheckListFragment.this));

	}

	/**
	 * Phone variant of MapLinearSectionDetails. It also enables or disables the two unit labels,
	 * and it casts the inputs to CustomEditText, so the phone row layout must use that class at
	 * these ids or the cast throws ClassCastException.
	 */
	private void MapLinearSectionDetailsPhone(final R5OPERATORACTCHECKLISTS pCurrentRecord2, final int pPosition, View pTagId, Boolean _pEnableFlag) {

		// For Convenience, creates the reference of the controls and apply
		// attributes and value to it
		// For each record textview, edittext, imagebutton, set the value in tag
		// as position and then add control reference to view collections for
		// easy of further use.
		// for edit text apply touch listener with field attribute so that
		// whenever value is add then we can bind it to mval object for further
		// use.

		TextView mFromPointUOM = (TextView) pTagId.findViewById(R.id.tvFromPointUOM);
		mFromPointUOM.setEnabled(_pEnableFlag);
		mFromPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		if (!GenericUtility.isEmptyString(pCurrentRecord2.ACK_FROMPOINT_ALT_POINT)) {
			mFromPointUOM.setText(String.format("%s %s",pCurrentRecord2.ACK_FROMPOINT_ALT_POINT, pCurrentRecord2.LINEARREFUOM));
		} else {
			mFromPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		}

		mFromPointUOM.setTag(pPosition);
		mUIViews.put("ACK_FROMPOINT_ALT_POINT", mFromPointUOM);

		TextView mToPointUOM = (TextView) pTagId.findViewById(R.id.tvToPointUOM);
		mToPointUOM.setEnabled(_pEnableFlag);
		mToPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		if (!GenericUtility.isEmptyString(pCurrentRecord2.ACK_TOPOINT_ALT_POINT)) {
			mToPointUOM.setText(String.format("%s %s", pCurrentRecord2.ACK_TOPOINT_ALT_POINT,pCurrentRecord2.LINEARREFUOM));
		} else {
			mToPointUOM.setText(pCurrentRecord2.LINEARREFUOM);
		}

		mToPointUOM.setTag(pPosition);
		mUIViews.put("ACK_TOPOINT_ALT_POINT", mToPointUOM);

		// From Point
		CustomEditText mRefDesc1 = (CustomEditText) pTagId.findViewById(R.id.etfrompoint);
		mRefDesc1.setEnabled(_pEnableFlag);
		mRefDesc1.setTag(pPosition);
		mUIViews.put("ACK_FROMPOINT", mRefDesc1);
		mRefDesc1.setText(mVal.get(pPosition).ACK_FROMPOINT);
		mRefDesc1.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_FROMPOINT", OperatorCheckListFragment.this));
		mRefDesc1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		ImageButton lovButtonFromPoint = (ImageButton) pTagId.findViewById(R.id.btnFromImageButton);
		lovButtonFromPoint.setEnabled(_pEnableFlag);

		lovButtonFromPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String fieldName = "FromPointLOV";

				Utility.currentActivity.showHideProgress(true);
				ConnectionCheck connectionCheck = new ConnectionCheck();
				connectionCheck.observer = OperatorCheckListFragment.this;
				connectionCheck.execute(fieldName,Integer.toString(pPosition),pCurrentRecord2);
			}
		});

		CustomEditText mFromRefDesc = (CustomEditText) pTagId.findViewById(R.id.etfromrefdesc);
		mFromRefDesc.setEnabled(_pEnableFlag);
		mFromRefDesc.setTag(pPosition);
		mUIViews.put("ACK_FROMREFDESC", mFromRefDesc);
		mFromRefDesc.setText(mVal.get(pPosition).ACK_FROMREFDESC);
		mFromRefDesc.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_FROMREFDESC", OperatorCheckListFragment.this));

		CustomEditText mGeoRefFrom = (CustomEditText) pTagId.findViewById(R.id.etfromGeoref);
		mGeoRefFrom.setEnabled(_pEnableFlag);
		mGeoRefFrom.setTag(pPosition);
		mUIViews.put("ACK_FROMGEOREF", mGeoRefFrom);
		mGeoRefFrom.setText(mVal.get(pPosition).ACK_FROMGEOREF);
		mGeoRefFrom.setOnTouchListener(new setFieldChangeHandler(pPosition,"ACK_FROMGEOREF", OperatorCheckListFragment.this));

		// To Point section
		CustomEditText mRefDesc2 = (CustomEditText) pTagId.findViewById(R.id.ettopoint);
		mRefDesc2.setEnabled(_pEnableFlag);
		mRefDesc2.setTag(pPosition);
		mUIViews.put("ACK_TOPOINT", mRefDesc2);
		mRefDesc2.setText(mVal.get(pPosition).ACK_TOPOINT);
		mRefDesc2.setOnTouchListener(new setFieldChangeHandler(pPosition, "ACK_TOPOINT", OperatorCheckListFragment.this));
		mRefDesc2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

		ImageButton lovButtonToPoint = (ImageButton) pTagId.findViewById(R.id.btnToImageButton);
		lovButtonToPoint.setEnabled(_pEnableFlag);
		lovButtonToPoint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String fieldName = "ToPointLOV";

				Utility.currentActivity.showHideProgress(true);
				ConnectionCheck connectionCheck = new ConnectionCheck();
				connectionCheck.observer = OperatorCheckListFragment.this;
				connectionCheck.execute(fieldName,Integer.toString(pPosition),pCurrentRecord2);

			}
		});

		CustomEditText mToRefDesc = (CustomEditText) pTagId.findViewById(R.id.ettorefdesc);
		mToRefDesc.setEnabled(_pEnableFlag);
		mToRefDesc.setTag(pPosition);
		mUIViews.put("ACK_TOREFDESC", mToRefDesc);
		mToRefDesc.setText(mVal.get(pPosition).ACK_TOREFDESC);
		mToRefDesc.setOnTouchListener(new setFieldChangeHandler(pPosition,"ACK_TOREFDESC", OperatorCheckListFragment.this));

		CustomEditText mGeoRefTo = (CustomEditText) pTagId.findViewById(R.id.ettoGeoref);
		mGeoRefTo.setEnabled(_pEnableFlag);
		mGeoRefTo.setTag(pPosition);
		mUIViews.put("ACK_TOGEOREF", mGeoRefTo);
		mGeoRefTo.setText(mVal.get(pPosition).ACK_TOGEOREF);
		mGeoRefTo.setOnTouchListener(new setFieldChangeHandler(pPosition,	"ACK_TOGEOREF", OperatorCheckListFragment.this));

	}



	/**
	 * This will add checklist title information to the linear layout object.
	 * 
	 * @param pLinearLayout
	 *            object of Linear layout
	 * @param pCheckList
	 *            object of R5OPERATORACTCHECKLISTS
	 */
	private void addTitleField(LinearLayout pLinearLayout,R5OPERATORACTCHECKLISTS pCheckList) {

		initValues();

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.leftMargin = 5;

		LinearLayout mLinearLayoutRowLeft = (LinearLayout) pLinearLayout.findViewById(R.id.llchklisttitleleft);
		LinearLayout mLinearLayoutRowRight = (LinearLayout) pLinearLayout.findViewById(R.id.llchklisttitleright);

		TextView textViewSeq;

		textViewSeq = new TextView(mChkLists);
		textViewSeq.setGravity(Gravity.LEFT);
		textViewSeq.setTextAppearance(mChkLists, R.style.HiliteText);
		textViewSeq.setTag("title_seq");
		mParams.leftMargin = 5;
		textViewSeq.setLayoutParams(mParams);

		ImageView icnRegulated = (ImageView) pLinearLayout.findViewById(R.id.icnRegulated);
		// The empty check comes before equals, so a null flag hides the icon instead of throwing.
		// Only "+" shows it.
		if (!GenericUtility.isEmptyString(pCheckList.mREGULATED)	&& pCheckList.mREGULATED.equals("+")) {
			icnRegulated.setVisibility(View.VISIBLE);
		} else {
			icnRegulated.setVisibility(View.GONE);
		}

		ImageView icnColor = (ImageView) pLinearLayout.findViewById(R.id.icnColor);
		if (!GenericUtility.isEmptyString(pCheckList.ACK_COLOR)) {
			// Set the Color
			icnColor.setBackgroundColor(Color.parseColor("#"+ pCheckList.ACK_COLOR));
			icnColor.setVisibility(View.VISIBLE);
		} else {
			icnColor.setVisibility(View.GONE);
		}

		ImageView icnComments = (ImageView) pLinearLayout.findViewById(R.id.icnComments);
		// Same rule as the regulated icon: only "+" shows the comment icon.
		if (!GenericUtility.isEmptyString(pCheckList.ACK_COMMENT)	&& pCheckList.ACK_COMMENT.equals("+")) {
			icnComments.setVisibility(View.VISIBLE);
		} else {
			icnComments.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams mTxtRequiredFieldparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView txtRequiredValue = new TextView(mChkLists);
		mTxtRequiredFieldparams.leftMargin = 5;
		mTxtRequiredFieldparams.gravity = Gravity.TOP;
		txtRequiredValue.setGravity(Gravity.TOP);
		txtRequiredValue.setLayoutParams(mTxtRequiredFieldparams);

		TextView lblDesc1 = new TextView(mChkLists);
		lblDesc1.setGravity(Gravity.LEFT);
		lblDesc1.setTag("title_desc");
		lblDesc1.setTextAppearance(mChkLists, R.style.HiliteText);
		mParams.leftMargin = 5;
		lblDesc1.setLayoutParams(mParams);

		TextView lblErrorText = new TextView(mChkLists);
		// Any non-null message, even an empty one, takes this branch. The title turns blue and the
		// required marker stays blank.
		if (pCheckList.ACK_ERRORMESSAGE != null) {
			textViewSeq.setGravity(Gravity.LEFT);
			textViewSeq.setTextSize(14.0F);
			textViewSeq.setTextColor(Color.parseColor("#2F6CA2"));

			lblDesc1.setGravity(Gravity.LEFT);
			lblDesc1.setTextSize(14.0F);
			lblDesc1.setTextColor(Color.parseColor("#2F6CA2"));
			mParams.leftMargin = 5;
			// mParams is one shared object also held by textViewSeq and lblDesc1, so this weight
			// applies to all three views, not only the error label.
			mParams.weight = 1.0F;
			lblErrorText.setLayoutParams(mParams);
			lblErrorText.setTextColor(Color.RED);
			lblErrorText.setGravity(Gravity.TOP);

			textViewSeq.setText(pCheckList.ACK_SEQUENCE);
			lblDesc1.setText(pCheckList.ACK_DESC);
			lblErrorText.setText(pCheckList.ACK_ERRORMESSAGE);

		} else {

			textViewSeq.setText(pCheckList.ACK_SEQUENCE);

			// "YES" shows a red asterisk and "WARN" an orange one. Any other value leaves the
			// marker empty, but the view is still added so the title keeps the same column layout.
			if (GenericUtility.isStringEqual(pCheckList.ACK_REQUIREDTOCLOSE,"YES")) {
				txtRequiredValue.setTextColor(Color.RED);
				txtRequiredValue.setText("*");
			} else if (GenericUtility.isStringEqual(pCheckList.ACK_REQUIREDTOCLOSE,"WARN")) {
				txtRequiredValue.setTextColor(Color.parseColor("#FFA500"));// set
																			// the
																			// orange
																			// color
				txtRequiredValue.setText("*");
			}

			lblDesc1.setText(pCheckList.ACK_DESC);

			lblErrorText.setVisibility(View.GONE);
		}

		// Registered in both branches, so this key always points at the current title's error
		// label, hidden or not.
		mUIViews.put("ACK_ERRORMESSAGE", lblErrorText);

		// Added left to right: sequence, required marker, then description.
		mLinearLayoutRowLeft.addView(textViewSeq);
		mLinearLayoutRowLeft.addView(txtRequiredValue);
		mLinearLayoutRowLeft.addView(lblDesc1);

		// The error label goes in the right-hand column, apart from the title text.
		mLinearLayoutRowRight.addView(lblErrorText);

	}

	/**
	 * This will add left side fields of the checklist that displays the field values.
	 * 
	 * @param pLinearLayout
	 *            object of Linear layout
	 * @param pSabselabel
	 *            string of field name
	 * @param pSabselabledata
	 *            string of field value
	 */
	private void addLeftSideField(LinearLayout pLinearLayout, String pSabselabel,String pSabselabledata)

	{
		LinearLayout mLnLayoutRow = new LinearLayout(mChkLists);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mLnLayoutRow.setLayoutParams(mParams);
		TextView mLabel = new TextView(mChkLists);
		mLabel.setGravity(Gravity.RIGHT);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mParams.leftMargin = 5;
		// Zero width with weight 1 on both label and value splits the row evenly, e.g. two weights
		// of 1 give each half the width.
		mParams.width = 0;
		mParams.weight = 1.0F;
		mLabel.setLayoutParams(mParams);
		mLabel.setTextAppearance(mChkLists, R.style.TextFieldMediumText);
		mLabel.setText(pSabselabel);
		mLabel.setGravity(Gravity.RIGHT);

		mLnLayoutRow.addView(mLabel);

		// Only a label exactly equal to the localized "Meter Reading" followed by ": " gets a
		// checkbox, so callers must pass the label with that suffix.
		if (pSabselabel.compareTo(GenericUtility.getString("Meter Reading")+ ": ") == 0) {
			CheckBox mCheckBoxMTR = new CheckBox(mChkLists);

			// Any non-null value, even an empty string, marks the box as selected; only null
			// leaves it unselected.
			if ( pSabselabledata == null) {
				mCheckBoxMTR.setSelected(false);
			} else {
				mCheckBoxMTR.setSelected(true);
			}
			// Display only: the user can neither focus nor toggle this box.
			mCheckBoxMTR.setFocusable(false);
			mCheckBoxMTR.setEnabled(false);

			mLnLayoutRow.addView(mCheckBoxMTR);
		} else {
			TextView txtDynamic = new TextView(mChkLists);
			LinearLayout.LayoutParams mParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);

			txtDynamic.setTextAppearance(Utility.currentActivity
					.getApplicationContext(),
					R.style.TextFieldMediumBlackText);
			txtDynamic.setGravity(Gravity.LEFT);

			mParamsText.width = 0;
			mParamsText.weight = 1.0F;
			txtDynamic.setLayoutParams(mParamsText);

			txtDynamic.setText(pSabselabledata);
			mLnLayoutRow.addView(txtDynamic);
		}

		
		pLinearLayout.addView(mLnLayoutRow);

	}

}
