/*
 * Lets the user choose which fields fill the two header slots and four row slots of a child list
 * view, then saves that choice as a screen config. onCreate builds a controller whose mRecordValue
 * holds the current choice, and the setup methods fill the layout from it. Tapping a slot's row or
 * its image button calls showLOV, which opens a LovPopup with this activity as the input handler.
 * notifyValueChange, the handler method, stores a chosen value in the matching slot and updates
 * its label. Save checks the required slots, writes mRecordValue as JSON under the controller's
 * list key and closes the screen.
 */
package com.branerix.android.eam.tablet.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMListDesignerDataController;
import com.branerix.android.eam.common.model.EAMListDesigner;
import com.branerix.android.eam.common.model.EAMListDesignerItem;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.util.Locale;

public class ChildListViewConfigActivity extends EAMBaseActivity  implements RecordViewInputHandler {

	/**
	 * Holds mRecordValue, the record that the slot pickers edit in place and that Save writes out;
	 * it is null until onCreate creates it, so nothing that reads it may run earlier.
	 */
	public EAMListDesignerDataController mEAMListDesignerDataController = null;
	
	/**
	 * Only passed to the controller's constructor; the key used when saving comes back from the
	 * controller's mListConfigKey rather than from this constant.
	 */
	private static String ScreenConfig_Key = "GCJACT_IPAD";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.child_list_view_config);
			
		// Must come before loadData, which reads mRecordValue to fill the slot labels.
		mEAMListDesignerDataController = new EAMListDesignerDataController(ScreenConfig_Key);
		
		setupTexts();
		setupControls();
		loadData();
		
		// Get screen resolution.
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int width = size.x;
		int height = size.y;
		            
        android.view.WindowManager.LayoutParams layoutParams = 
            this.getWindow().getAttributes();

        // On a tablet the window is shrunk to 85% of the display width and 66% of its height, with
        // the cast truncating; for example, a 1280x800 display gives a 1088x528 window. On a
        // phone, width and height keep the full display size.
        if (Flags.ISPHONEAPP == false) {
            width = layoutParams.width = (int) (size.x * 0.85);
            height = layoutParams.height = (int) (size.y * 0.66);    
        }
        
        // Applies the size computed above in both cases, so on a phone the window fills the
        // display.
        this.getWindow().setLayout(width, height);
		
	}

	/**
	 * Language Lable for the title
	 */
	private void setupTexts() {
		// Both halves are passed through the string lookup separately, then joined with " - ".
		String title = GenericUtility.getString("Activities") + " - " + GenericUtility.getString("List View");
		((TextView)findViewById(R.id.tvActivityListView)).setText(title);
		
		((TextView)findViewById(R.id.tvRequiredField1)).setText("*");
		((TextView)findViewById(R.id.tvRequiredField2)).setText("*");
		((TextView)findViewById(R.id.tvRequiredField3)).setText("*");
		((TextView)findViewById(R.id.tvRequiredField4)).setText("*");
		((TextView)findViewById(R.id.tvRequiredField5)).setText(" ");
	
	}

	/**
	 * loading the data from the value source
	 */
	private void loadData() {
		
		((TextView)findViewById(R.id.tvHeader1)).setText(getLocalizedLabel(mEAMListDesignerDataController.mRecordValue.HEADER1));
		((TextView)findViewById(R.id.tvHeader2)).setText(getLocalizedLabel(mEAMListDesignerDataController.mRecordValue.HEADER2));
		((TextView)findViewById(R.id.tvField1)).setText(getLocalizedLabel(mEAMListDesignerDataController.mRecordValue.FIELD1));
		((TextView)findViewById(R.id.tvField2)).setText(getLocalizedLabel(mEAMListDesignerDataController.mRecordValue.FIELD2));
		((TextView)findViewById(R.id.tvField3)).setText(getLocalizedLabel(mEAMListDesignerDataController.mRecordValue.FIELD3));
		((TextView)findViewById(R.id.tvField4)).setText(getLocalizedLabel(mEAMListDesignerDataController.mRecordValue.FIELD4));
	
	}

	/**
	 * Returns "" for a null item, so an empty slot shows blank text. Items whose code starts with
	 * "act_udf" in any case (for example "ACT_UDF01") show their stored label as is; all others
	 * have the label passed through GenericUtility.getString. Locale.US keeps the lowercasing
	 * independent of the device language.
	 */
	private String getLocalizedLabel(EAMListDesignerItem childActivityDesignerRowItem) {
		String retVal = "";
		if (childActivityDesignerRowItem != null) {
			retVal = childActivityDesignerRowItem.mLabel;
			if (childActivityDesignerRowItem.mCode.toLowerCase(Locale.US).startsWith("act_udf") == false) {
				retVal = GenericUtility.getString(retVal);
			}
		}
		return retVal;
	}

	/**
	 * bind the control with a listeners
	 */
	private void setupControls() {
		
		// Cancel finishes Utility.currentActivity and saves nothing, so edits made with the
		// pickers are dropped.
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
    	btnCancel.setText(GenericUtility.getString("Cancel"));
    	btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utility.currentActivity.finish();
			}
		});
    	
    	Button btnSave = (Button) findViewById(R.id.btnSave);
    	btnSave.setText(GenericUtility.getString("Save"));

    	btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When a required slot is empty, the check has already shown an alert, and the
				// screen stays open.
				if (isRequiredFieldsHasData()) {					
					ScreenConfig sc = new ScreenConfig();	
					// getStringExtra returns null when the launching intent has no TO_GROUPS
					// extra; the value is passed on to saveScreenConfig unchanged.
					String toGroups = getIntent().getStringExtra("TO_GROUPS");
					sc.saveScreenConfig(mEAMListDesignerDataController.mRecordValue.toJSON(), mEAMListDesignerDataController.mListConfigKey, toGroups);
					Utility.currentActivity.finish();
				}
			}
		});
    	
    	
    	// Each slot has both a tappable row and an image button; the two are wired to the same
    	// column name, so either opens the same list.
    	LinearLayout l = (LinearLayout) findViewById(R.id.llLeftHeader);
    	l.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "HEADER1");
			}
		});
    	
    	l = (LinearLayout) findViewById(R.id.llRightHeader);
    	l.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "HEADER2");
			}
		});
    	
    	l = (LinearLayout) findViewById(R.id.llRowLayout1);
    	l.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "FIELD1");
			}
		});
    	
    	l = (LinearLayout) findViewById(R.id.llRowLayout2);
    	l.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "FIELD2");
			}
		});
    	
    	l = (LinearLayout) findViewById(R.id.llRowLayout3);
    	l.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "FIELD3");
			}
		});
    	
    	l = (LinearLayout) findViewById(R.id.llRowLayout4);
    	l.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "FIELD4");
			}
		});
    	
    	
    	
    	// These buttons repeat the row bindings above, slot for slot, in the same order HEADER1,
    	// HEADER2, FIELD1 to FIELD4.
    	ImageButton ibtn = (ImageButton) findViewById(R.id.ibLOV1);
    	ibtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "HEADER1");
			}
		});
    	
    	ibtn = (ImageButton) findViewById(R.id.ibLOV2);
    	ibtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "HEADER2");
			}
		});
    	
    	ibtn = (ImageButton) findViewById(R.id.ibField1LOV);
    	ibtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "FIELD1");
			}
		});
    	
    	ibtn = (ImageButton) findViewById(R.id.ibField2LOV);
    	ibtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "FIELD2");
			}
		});
    	
    	ibtn = (ImageButton) findViewById(R.id.ibField3LOV);
    	ibtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "FIELD3");
			}
		});
    	
    	ibtn = (ImageButton) findViewById(R.id.ibField4LOV);
    	ibtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLOV(v, "FIELD4");
			}
		});
    	
	}
	
	/**
	 * action bar home button selected
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes the screen without saving; any other item returns
        // false so default handling can run.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return false;
    }
	
	/**
	 * new data validation in the fields that which are
	 * mandetory to fill
	 * @return true if all required fields have a value
	 */
	private Boolean isRequiredFieldsHasData() {
		
		// A slot counts as empty when its item is null or its code is blank. The else-if chain
		// stops at the first empty slot, so at most one alert is shown. HEADER2 and FIELD4 are
		// never checked, which makes them optional.
		Boolean isRequiredField = Boolean.TRUE;
		EAMListDesigner recordValue = mEAMListDesignerDataController.mRecordValue;
		String errorMessage = GenericUtility.getString("Please fill out all required fields.");
		
		if ((recordValue.HEADER1 == null || GenericUtility.isStringBlank(recordValue.HEADER1.mCode)))
			isRequiredField = Boolean.FALSE;
		else if ((recordValue.FIELD1 == null || GenericUtility.isStringBlank(recordValue.FIELD1.mCode)))
			isRequiredField = Boolean.FALSE;
		else if ((recordValue.FIELD2 == null || GenericUtility.isStringBlank(recordValue.FIELD2.mCode)))
			isRequiredField = Boolean.FALSE;
		else if ((recordValue.FIELD3 == null || GenericUtility.isStringBlank(recordValue.FIELD3.mCode)))
			isRequiredField = Boolean.FALSE;
		
		if (isRequiredField == Boolean.FALSE) {
			showAlertBox(errorMessage);	
		}
				
		return isRequiredField;
	}
	
	/**
	 * go to the list of values for the feilds to choose
	 * @param v the view the popup is anchored to
	 * @param colName the field the value is chosen for
	 */
	private void showLOV(View v, String colName) {	
		// Sets shared static state before the popup is built, so it is in place whenever this
		// screen opens a list.
		Variables.REC_POS_LOV = 1;
		// The controller picks the list contents from the column name, which is the same name
		// later given to notifyValueChange as its key.
		LOVData lovDataSource = mEAMListDesignerDataController.getLOVDataSource(colName);	
		LovPopup l = new LovPopup(getBaseContext(), this, lovDataSource);
		l.Show(v);
	}
	
	/**
	 * pulling data and delpoy to the suitable fields
	 * @param key the field that was chosen for
	 * @param data the chosen value: label, then the item values
	 */
	public void notifyValueChange(String key, String[] data) {
		EAMListDesigner recordValue = mEAMListDesignerDataController.mRecordValue;
		// data must have at least four entries: data[0] is the text shown in the slot and data[1]
		// to data[3] build the stored item. The item is built before the key is checked, so an
		// unknown key builds it and then drops it.
		EAMListDesignerItem designerRowItem = new EAMListDesignerItem(data[1], data[2], data[3]);
		
		// Keys are matched ignoring case, so "field1" also updates FIELD1.
		if ("HEADER1".equalsIgnoreCase(key)) {
			recordValue.HEADER1 = designerRowItem;
			((TextView)findViewById(R.id.tvHeader1)).setText(GenericUtility.getString(data[0]));
		}
		else if ("HEADER2".equalsIgnoreCase(key)) {
			recordValue.HEADER2 = designerRowItem;
			((TextView)findViewById(R.id.tvHeader2)).setText(GenericUtility.getString(data[0]));
		}
		else if ("FIELD1".equalsIgnoreCase(key)) {
			recordValue.FIELD1 = designerRowItem;
			((TextView)findViewById(R.id.tvField1)).setText(GenericUtility.getString(data[0]));
		}
		else if ("FIELD2".equalsIgnoreCase(key)) {
			recordValue.FIELD2 = designerRowItem;
			((TextView)findViewById(R.id.tvField2)).setText(GenericUtility.getString(data[0]));
		}
		else if ("FIELD3".equalsIgnoreCase(key)) {
			recordValue.FIELD3 = designerRowItem;
			((TextView)findViewById(R.id.tvField3)).setText(GenericUtility.getString(data[0]));
		}
		else if ("FIELD4".equalsIgnoreCase(key)) {
			recordValue.FIELD4 = designerRowItem;
			((TextView)findViewById(R.id.tvField4)).setText(GenericUtility.getString(data[0]));
		}

	}
	



}
