package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.activity.GISPointSelActivity;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class EnhancedCheckListEditFragment extends EAMBaseFragment implements RecordViewInputHandler , ESignatureDialogFragment.OkPressedHandler{
    private List<R5ACTCHECKLISTS> mVal;
    private int mRecordPosition;
    private View mCurrentView;
    private HashMap<String,Object>uiViews;
    private EAMBaseActivity mChkLists;
    private R5ACTCHECKLISTS mCurrentRecord;
    private Boolean isValueChanged;

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // A null result, such as when the picker is closed without returning anything, leaves the
        // record untouched. The request code is not checked, so any result carrying these extras
        // is handled here.
        if ( data != null )
        {
            String reloadMapConfigurationID = data.getStringExtra( "RELOADMAPCONFIGURATIONID" );
            if ( ! GenericUtility.isEmptyString( reloadMapConfigurationID ) )
            {
                // Another map configuration was chosen: relaunch point selection with it
                Intent launchGIS = new Intent( getActivity(), GISPointSelActivity.class );
                // CLEAR_TOP brings an existing point selection activity to the front instead of
                // stacking a second one on top of it.
                launchGIS.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

                launchGIS.putExtra( "MAPCONFIGURATIONID", reloadMapConfigurationID );
                // The reload key is sent back empty so the relaunched picker does not trigger yet
                // another reload when it returns.
                launchGIS.putExtra( "RELOADMAPCONFIGURATIONID", "" );

                launchGIS.putExtra( "EQUIPMENT", mCurrentRecord.ACK_OBJECT );
                launchGIS.putExtra( "EQUIPMENT_ORG", mCurrentRecord.ACK_OBJECT_ORG );
                launchGIS.putExtra( "EQUIPMENT_FROMPOINT", mCurrentRecord.ACK_FROMPOINT );
                launchGIS.putExtra( "EQUIPMENT_TOPOINT", mCurrentRecord.ACK_TOPOINT );


                startActivityForResult( launchGIS, 1 );
            }
            else
            {
                String laFrompoint = data.getStringExtra( "FROMPOINT" );
                String laToPoint = data.getStringExtra( "TOPOINT" );


                // The record is updated and marked changed only when at least one of the two
                // points differs from the stored record.
                if ( ! laFrompoint.equals(mVal.get (mRecordPosition).ACK_FROMPOINT) ||
                        ! laToPoint.equals( mVal.get( mRecordPosition ).ACK_TOPOINT ) )
                {
                    mCurrentRecord.ACK_FROMPOINT = data.getStringExtra( "FROMPOINT" );
                    // Point strings must be numeric for the upload value, because BigDecimal
                    // throws NumberFormatException on any other text.
                    mCurrentRecord.ACK_FROMPOINT_UPLOAD = new BigDecimal(mCurrentRecord.ACK_FROMPOINT);
                    mCurrentRecord.ACK_TOPOINT = data.getStringExtra( "TOPOINT" );
                    mCurrentRecord.ACK_TOPOINT_UPLOAD = new BigDecimal(mCurrentRecord.ACK_TOPOINT);

                    EditText et_from_point = (EditText) mCurrentView.findViewById( R.id.etfrompoint );
                    EditText et_to_point = (EditText) mCurrentView.findViewById( R.id.ettopoint);

                    et_from_point.setText( mCurrentRecord.ACK_FROMPOINT );
                    et_to_point.setText( mCurrentRecord.ACK_TOPOINT );
                    // The changed flag is set before addRecord so the stored record carries the
                    // change.
                    isValueChanged = true;
                    addRecord(mCurrentRecord, mRecordPosition);
                }
            }
        }
    }
    private void addTitleField(LinearLayout parent, R5ACTCHECKLISTS sequence)
                {
        initValues();
        LinearLayout.LayoutParams Callchildparams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Callchildparams.leftMargin = 5;

        LinearLayout left = (LinearLayout)parent.findViewById(R.id.llchklisttitleleft);
        LinearLayout right = (LinearLayout)parent.findViewById(R.id.llchklisttitleright);
        ImageView regulatedImage = (ImageView) parent.findViewById( R.id.icnRegulated );
        ImageView alertImage = (ImageView) parent.findViewById( R.id.icnAlert );
        // Only the exact value "+" shows the regulated icon.
        if (!GenericUtility.isEmptyString( sequence.mREGULATED ) && sequence.mREGULATED.equals( "+" ))
        {
            regulatedImage.setVisibility( View.VISIBLE );
        }
        else
        {
            regulatedImage.setVisibility( View.GONE );
        }

        ImageView colorImageForSequence = (ImageView) parent.findViewById( R.id.icnColor );
        if ( ! GenericUtility.isEmptyString( sequence.ACK_COLOR ) )
        {
            // The colour is stored as hex without the leading "#", for example "FF0000", which
            // becomes "#FF0000". parseColor throws on anything it cannot read.
            String color = "#" + sequence.ACK_COLOR;
            colorImageForSequence.setBackgroundColor( Color.parseColor( color ) );
            colorImageForSequence.setVisibility( View.VISIBLE );
        }
        else
        {
            colorImageForSequence.setVisibility( View.GONE );
        }

        ImageView commentsImage = (ImageView) parent.findViewById( R.id.icnComments );
        if (!GenericUtility.isEmptyString( sequence.ACK_COMMENT ) && sequence.ACK_COMMENT.equals( "+" ))
        {
            commentsImage.setVisibility( View.VISIBLE );
        }
        else
        {
            commentsImage.setVisibility( View.GONE );
        }

        TextView field = new TextView(mChkLists);
        field.setGravity ( Gravity.LEFT );
        field.setTextAppearance(mChkLists, R.style.HiliteText);
        field.setTag("title_seq");
        // field, descField and errField all share this one params object. The weight of 1 set in
        // the error branch therefore applies to all three views.
        Callchildparams.leftMargin = 5;
        field.setLayoutParams(Callchildparams);

        LinearLayout.LayoutParams requiredParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView required = new TextView(mChkLists);
        requiredParams.leftMargin = 5;
        requiredParams.gravity = Gravity.TOP;
        required.setGravity ( Gravity.TOP );
        required.setLayoutParams(requiredParams);

        TextView descField = new TextView(mChkLists);
        descField.setGravity ( Gravity.LEFT );
        descField.setTag("title_desc");
        descField.setTextAppearance(mChkLists, R.style.HiliteText);
        Callchildparams.leftMargin = 5;
        descField.setLayoutParams(Callchildparams);


        TextView errField = new TextView(mChkLists);
        // When an error message is present, the title is drawn in blue with the error beside it,
        // and no required marker is shown.
        if (sequence.ACK_ERRORMESSAGE != null )
        {
            field.setGravity ( Gravity.LEFT );
            field.setTextSize( 14 );
            field.setTextColor( Color.parseColor( "#2F6CA2" ) );
            descField.setGravity ( Gravity.LEFT );
            descField.setTextSize( 14 );
            descField.setTextColor( Color.parseColor( "#2F6CA2" ) );
            Callchildparams.leftMargin = 5;
            Callchildparams.weight = 1;
            errField.setLayoutParams(Callchildparams);
            errField.setTextColor( Color.RED );
            errField.setGravity ( Gravity.TOP );
            field.setText( sequence.ACK_SEQUENCE );
            descField.setText( sequence.ACK_DESC );
            errField.setText( sequence.ACK_ERRORMESSAGE );

        }
        else
        {
            field.setText( sequence.ACK_SEQUENCE );
            // A "YES" value gets a red asterisk and "WARN" gets an orange one; both show the alert
            // icon. Any other value leaves the marker empty.
            if( GenericUtility.isStringEqual(sequence.ACK_REQUIREDTOCLOSE, "YES"))
            {
                required.setTextColor( Color.RED );
                required.setText( "*" );
                 alertImage.setVisibility( View.VISIBLE );
            }
            else if (GenericUtility.isStringEqual( sequence.ACK_REQUIREDTOCLOSE, "WARN"))
            {
                required.setTextColor( Color.parseColor( "#FFA500" ) );
                required.setText( "*" );
                alertImage.setVisibility( View.VISIBLE );
            }

            descField.setText( sequence.ACK_DESC );
            // The error view is still added and kept in uiViews when hidden, so it can be found by
            // the "ACK_ERRORMESSAGE" key.
            errField.setVisibility( View.GONE );
        }
        uiViews.put( "ACK_ERRORMESSAGE", errField );
        left.addView(field);
        left.addView(required);
        left.addView(descField);
        right.addView(errField);
    }

    private GISMapConfiguration getMapConfig( R5ACTCHECKLISTS chkList )
    {
        R5OBJECTS obj = new R5OBJECTS();
        obj.OBJ_CODE = chkList.ACK_OBJECT;
        obj.OBJ_ORG = chkList.ACK_OBJECT_ORG;
        obj.OBJ_MRC = GenericUtility.getEquipmentDept( obj.OBJ_CODE, obj.OBJ_ORG );

        return GISSettingsManager.getEquipmentMapConfiguration( obj );
    }

  private void addLeftSideField( LinearLayout parent, String fieldName, String fieldValue )
    {
        LinearLayout.LayoutParams Callchildparams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        LinearLayout llRow = new LinearLayout( mChkLists );
        llRow.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView field = new TextView( mChkLists );

        Callchildparams.leftMargin = 5;
        // A zero width with weight 1 on both the label and the value splits the row evenly between
        // them.
        Callchildparams.width = 0;
        Callchildparams.weight = 1;
        field.setLayoutParams( Callchildparams );
        field.setTextAppearance(mChkLists,  R.style.TextFieldMediumText);
        field.setText(fieldName);
        field.setGravity ( Gravity.LEFT );
        field.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        llRow.addView( field );

            // The label is compared against the localized "Meter Reading" text plus a colon, so
            // the caller must pass it in exactly that form.
            if( fieldName.compareTo( GenericUtility.getString("Meter Reading") + ":") == 0)
            {
                CheckBox meterReadingField = new CheckBox( mChkLists );
                // The box is marked selected whenever any value exists, even an empty string, and
                // it is not focusable, so it only displays state.
                if( fieldValue == null)
                    meterReadingField.setSelected( false );
                else
                    meterReadingField.setSelected( true );

                meterReadingField.setFocusable( false );
                meterReadingField.setGravity ( Gravity.START );
                llRow.addView( meterReadingField );
            }
            else
            {
                TextView fieldValueText = new TextView( mChkLists );
                // The value gets a fresh params object so changing it cannot alter the label's
                // layout.
                Callchildparams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);


                fieldValueText.setTextAppearance( Utility.currentActivity.getApplicationContext(), R.style.TextFieldMediumBlackText );
                fieldValueText.setGravity ( Gravity.LEFT );
                Callchildparams.width = 0;
                Callchildparams.weight = 1;
                fieldValueText.setLayoutParams( Callchildparams );
                fieldValueText.setText( fieldValue );
                fieldValueText.setTextAlignment( View.TEXT_ALIGNMENT_VIEW_END );
                llRow.addView( fieldValueText );
            }
        parent.addView( llRow );
        }
}
