/*
 * Backs the screen designer list, where each row is either a section heading or a field label. The
 * row at selectedIndex expands into an editor with a type spinner (Required, Read Only, Optional,
 * Hidden), a default value and a max length. All other rows collapse to a label with a drag handle
 * for fields, or a bold capitalised heading for sections. getView resolves the expanded row to
 * mSelectedSection and mSelectedRow in uiSections. The spinner callback and the default-value
 * watcher then write edits back through those indices, after validateAccessChanges checks them
 * against the matching uiSystemSections entry. uiSections, uiSystemSections and recordViewLayout
 * must be assigned before the list draws, because getView reads all of them.
 */
package com.branerix.android.eam.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.ScreenDesignerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is also the listener for every row's spinner, so all spinners share one
 * onItemSelected and the single selected-section/row state. Only the expanded row shows its
 * spinner.
 */
public class ScreenDesignerAdapter extends ArrayAdapter<String> implements AdapterView.OnItemSelectedListener{	
	/**
	 * Caches a row's child views. defaultInputType and defaultFilters keep the EditText's inflated
	 * settings so a recycled row can drop number setup before showing another field.
	 * defaultValueWatcher is kept so it can be removed before a new one is attached.
	 */
	static class ViewHolder {
		TextView tvFieldName, tvFieldType, tvDefaultValue, tvMaxLength;
		Spinner spinnerFieldType;
		View glFieldProperty;
		EditText etDefaultValue, etMaxLengthValue;
		int defaultInputType;
		InputFilter[] defaultFilters;
		TextWatcher defaultValueWatcher;
		ImageView imgMove;		
	}
	private final List<String> mList;
	/**
	 * Maps each label to its index at construction time. A duplicate label keeps the later index,
	 * and labels added to the list afterwards have no entry.
	 */
	private final HashMap<String, Integer> mIdMap;
    /**
     * mSelectedSection and mSelectedRow index into uiSections for the expanded row, and
     * mSelectedRow is -1 when that row is a section. mPreviousSelection is the spinner index of
     * the field's current state. It is used to revert rejected choices and to ignore callbacks
     * that repeat the current index.
     */
    private Integer mSelectedSection, mSelectedRow, mPreviousSelection;    
    private final EAMBaseActivity mActivity;    
	/**
	 * Keyed by list position. Element 0 is "S" for a section or "R" for a field row, and element 2
	 * holds the field id used to find the field in uiSections.
	 */
	public HashMap<Integer, ArrayList<String>> recordViewLayout;
	public List<UISection> uiSections, uiSystemSections;
	/**
	 * Position of the expanded row.
	 */
	public int selectedIndex=0;
	
	/**
	 * Keeps the caller's list object itself, so later changes to it show up in getView. The
	 * context must be an EAMBaseActivity, and getView further casts it to ScreenDesignerActivity.
	 */
	public ScreenDesignerAdapter(Context context, List<String> objects) {
		super(context, R.layout.screen_designer_row, objects);
		mList = objects;
		mActivity = (EAMBaseActivity) context;
		mIdMap = new HashMap<String, Integer>();
		for (int i = 0; i < objects.size(); ++i) {
		    mIdMap.put(objects.get(i), i);
		}
	}
		
	/**
	 * Views and listeners are built only when no recycled row is supplied; the listeners capture
	 * that row's final holder. Everything after the inflation block runs on every call and resets
	 * the row for its current position.
	 */
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {	
		View rowView = convertView;	
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.screen_designer_row, null);
			final ViewHolder holder = new ViewHolder();
						
			holder.tvFieldName = (TextView) rowView.findViewById(R.id.tvFieldName);
			holder.spinnerFieldType = (Spinner) rowView.findViewById(R.id.spinnerFieldType);			
			// This order fixes the spinner indices that getView and onItemSelected rely on: 0
			// Required, 1 Read Only, 2 Optional, 3 Hidden.
			ArrayList<String> spinnerArray = new ArrayList<String>(); 
			spinnerArray.add(GenericUtility.getString("Required"));
			spinnerArray.add(GenericUtility.getString("Read Only"));
			spinnerArray.add(GenericUtility.getString("Optional"));
			spinnerArray.add(GenericUtility.getString("Hidden"));
			
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, spinnerArray);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.spinnerFieldType.setAdapter(spinnerArrayAdapter);	
			holder.spinnerFieldType.setOnItemSelectedListener(this);			
			holder.tvFieldType = (TextView) rowView.findViewById(R.id.tvFieldType);
			holder.glFieldProperty = rowView.findViewById(R.id.glFieldProperty);
			holder.tvDefaultValue = (TextView) rowView.findViewById(R.id.tvDefaultValue);
			holder.etDefaultValue = (EditText) rowView.findViewById(R.id.etDefaultValue);
			// Captured straight after inflation, before any number setup changes the EditText.
			holder.defaultInputType = holder.etDefaultValue.getInputType();
			holder.defaultFilters = holder.etDefaultValue.getFilters();
			holder.tvMaxLength = (TextView) rowView.findViewById(R.id.tvMaxLength);
			holder.etMaxLengthValue = (EditText) rowView.findViewById(R.id.etMaxLength);		
			holder.imgMove = (ImageView) rowView.findViewById(R.id.imgMove);
			
			holder.tvFieldType.setText(GenericUtility.getString("Type"));			
			holder.tvDefaultValue.setText(GenericUtility.getString("Default Value"));
			holder.etDefaultValue.setHint(GenericUtility.getString("Default Value"));
			holder.etDefaultValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
			holder.tvMaxLength.setText(GenericUtility.getString("Max Length"));
			holder.etMaxLengthValue.setHint(GenericUtility.getString("Max Length"));
			holder.etMaxLengthValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
			
			// Hides the keyboard on the Done action. Returning false leaves the action's default
			// handling in place.
			holder.etDefaultValue.setOnEditorActionListener(new OnEditorActionListener() {				
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					InputMethodManager imm = (InputMethodManager)Utility.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(holder.etDefaultValue.getWindowToken(), 0);
					return false;	
				}
			});
			
			holder.etMaxLengthValue.setOnEditorActionListener(new OnEditorActionListener() {				
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					InputMethodManager imm = (InputMethodManager)Utility.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(holder.etDefaultValue.getWindowToken(), 0);
   					return false;	
				}
			}); 
			
			// Phone layout: the field name gets top and bottom margins of 18dp converted to
			// pixels, and the grid cells wrap their content. This runs only at inflation, and
			// recycled rows keep these params.
			if(Flags.ISPHONEAPP) {
				final float scale = GenericUtility.convertDpToPixel(18, mActivity);
				
				LinearLayout.LayoutParams debugParams=(LinearLayout.LayoutParams) holder.tvFieldName.getLayoutParams();
				debugParams.setMargins(20, (int) scale, 0, (int) scale);
				debugParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
				
				GridLayout.LayoutParams debugGLParams1=(GridLayout.LayoutParams) holder.tvFieldType.getLayoutParams();
				debugGLParams1.width=LinearLayout.LayoutParams.WRAP_CONTENT;

				GridLayout.LayoutParams debugGLParams2=(GridLayout.LayoutParams) holder.spinnerFieldType.getLayoutParams();
				debugGLParams2.width=LinearLayout.LayoutParams.WRAP_CONTENT;
				
				
				GridLayout.LayoutParams debugGLParams3=(GridLayout.LayoutParams) holder.tvDefaultValue.getLayoutParams();
				debugGLParams3.width=LinearLayout.LayoutParams.WRAP_CONTENT;
				

				GridLayout.LayoutParams debugGLParams4=(GridLayout.LayoutParams) holder.etDefaultValue.getLayoutParams();
				debugGLParams4.width=LinearLayout.LayoutParams.WRAP_CONTENT;
				

				GridLayout.LayoutParams debugGLParams5=(GridLayout.LayoutParams) holder.tvMaxLength.getLayoutParams();
				debugGLParams5.width=LinearLayout.LayoutParams.WRAP_CONTENT;

				GridLayout.LayoutParams debugGLParams6=(GridLayout.LayoutParams) holder.etMaxLengthValue.getLayoutParams();
				debugGLParams6.width=LinearLayout.LayoutParams.WRAP_CONTENT;
			}			
			rowView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();			
		// title is the expanded row's label, used below to match a section name; label is this
		// row's text.
		String title = mList.get(selectedIndex);
		String label = mList.get(position);
		// When the designer's selectedScreenId equals this id, rows with any of the four labels
		// are treated as not available. This only affects collapsed rows.
		boolean IPADIssue = GenericUtility.isStringEqual(((ScreenDesignerActivity)mActivity).selectedScreenId, "TCGNCF_IPAD");
		boolean isNotAvailable = false;
		
		if(IPADIssue) {
			if(GenericUtility.isStringEqual(label, "COMMENTS ") || GenericUtility.isStringEqual(label, "Documents ")
					|| GenericUtility.isStringEqual(label, "LOCATION ") || GenericUtility.isStringEqual(label, "Set Map Location")) {
				isNotAvailable = true;
			}
		}
		// Passes the label through GenericUtility.getString when it belongs to a field, except for
		// ids starting with "UDF", which keep the text as stored in the list.
		for(int i=0; i<uiSections.size(); i++) {				
			for(int j=0; j<uiSections.get(i).getFieldName().size(); j++) {
				
				if(GenericUtility.isStringEqual(uiSections.get(i).getFieldName().get(j).getLbl(), label)) {
					if(uiSections.get(i).getFieldName().get(j).getId().startsWith("UDF"))
						label=mList.get(position);
					else
						label = GenericUtility.getString(mList.get(position));
					break;
				}
			}
		}
		
		holder.tvFieldName.setVisibility(View.VISIBLE);
		if(position == selectedIndex){
			// Defaults to section 0 with no row before resolving what the expanded entry is.
			mSelectedSection = 0;
			mSelectedRow = -1;
			boolean isSection = false;
			
			/*
			 * If the selected item is a section, find it in uiSections. The selected row stays -1.
			 */
			for(int i=0; i<uiSections.size(); i++){
				// A section match needs both the name to equal the expanded label and the layout
				// entry to be marked "S".
				if(uiSections.get(i).getSecName().equals(title) && recordViewLayout.get(selectedIndex).get(0).equals("S")){
					mSelectedSection = i;
					isSection = true;
					break;
				}
			}
			if(!isSection){
				/*
				 * If the selected item is a field, look up its section and row by field id.
				 */
				for(int k=0; k<uiSections.size(); k++){
					for(int j=0; j<uiSections.get(k).getFieldName().size(); j++){
						// Looks the field up by the id in element 2 of the layout entry. If no id
						// matches, mSelectedRow stays -1 and the row renders as a section heading.
						if(uiSections.get(k).getFieldName().get(j).getId().equals(recordViewLayout.get(selectedIndex).get(2))){
							mSelectedRow = j;
							mSelectedSection = k;
							break;
						}
					}
				}
			}
			List<UIParams> fields = uiSections.get(mSelectedSection).getFieldName();
	        if (mSelectedRow!=-1) {
				if(!Flags.ISPHONEAPP) {
					holder.tvFieldName.setTextAppearance(getContext(), R.style.RecordViewFieldText);
				}
				else {
					holder.tvFieldName.setTextAppearance(getContext(), R.style.RecordViewFieldTextLessFontSize);
				}
				holder.tvFieldName.setText(label);					
				// Restores the inflated input type and filters, so number setup from an earlier
				// NUM field does not carry over.
				holder.etDefaultValue.setInputType(holder.defaultInputType);
				holder.etDefaultValue.setFilters(holder.defaultFilters);
				holder.etDefaultValue.setText(fields.get(mSelectedRow).getDef());
				holder.etMaxLengthValue.setText(fields.get(mSelectedRow).getLen());
				// Starts at Optional, then Read Only, Required and Hidden override in that order,
				// so the last matching flag wins. For example, Ro and Rq both YES gives index 0.
				// mPreviousSelection is set to match, so the callback from this programmatic
				// selection is ignored.
				holder.spinnerFieldType.setSelection(2);
				mPreviousSelection = 2;					
				if(fields.get(mSelectedRow).getRo().equals("YES")) {
					holder.spinnerFieldType.setSelection(1);
					mPreviousSelection = 1;
				}
				if(fields.get(mSelectedRow).getRq().equals("YES")) {
					holder.spinnerFieldType.setSelection(0);
					mPreviousSelection = 0;
				}
				if(fields.get(mSelectedRow).getHid().equals("YES")) {
					holder.spinnerFieldType.setSelection(3);
					mPreviousSelection = 3;
					holder.tvFieldName.setTextColor(Color.LTGRAY);
				}
				holder.tvFieldType.setVisibility(View.VISIBLE);
				holder.glFieldProperty.setVisibility(View.VISIBLE);
				holder.spinnerFieldType.setVisibility(View.VISIBLE);
				holder.spinnerFieldType.setOnItemSelectedListener(this);			
				holder.tvDefaultValue.setVisibility(View.VISIBLE);
				holder.etDefaultValue.setVisibility(View.VISIBLE);
				holder.etDefaultValue.setFocusableInTouchMode(true);
				// On focus, a read-only field blocks editing by turning focus off and showing an
				// alert. DATE and DATI fields hide the keyboard instead. The field is looked up
				// from the indices current at focus time.
				holder.etDefaultValue.setOnFocusChangeListener(new OnFocusChangeListener() {
					public void onFocusChange(View view, boolean hasFocus) {
						if(hasFocus) {
							UIParams field = uiSections.get(mSelectedSection).getFieldName().get(mSelectedRow);								
							if(GenericUtility.isStringEqual(field.getRo(), "YES")) {
								holder.etDefaultValue.setFocusable(false);
								Utility.showAlertBox(GenericUtility.getString("A default value cannot be set for fields with a system attribute of Not Available, Hidden or Protected."));
							}
							else if (field.getType().equals("DATE") || field.getType().equals("DATI")) {
								InputMethodManager imm = (InputMethodManager)Utility.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    					imm.hideSoftInputFromWindow(holder.etDefaultValue.getWindowToken(), 0);
							}
						}
					}			
				});			
				// Removes the watcher from the previous binding so watchers do not accumulate on a
				// recycled EditText.
				if(holder.defaultValueWatcher != null) {
					holder.etDefaultValue.removeTextChangedListener(holder.defaultValueWatcher);
				}
				holder.defaultValueWatcher = new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {			
						// Each edit stores the whole text as the default of whichever field is
						// selected when the edit happens.
						UIParams field = uiSections.get(mSelectedSection).getFieldName().get(mSelectedRow);
						field.setDef(holder.etDefaultValue.getText().toString());
					}
				};
				holder.etDefaultValue.addTextChangedListener(holder.defaultValueWatcher);
				holder.tvMaxLength.setVisibility(View.VISIBLE);
				holder.etMaxLengthValue.setVisibility(View.VISIBLE);
				
				String type = fields.get(mSelectedRow).getType();
				fields.get(mSelectedRow).getId();
				
				// Only these types allow editing of the default and max length. NUM also gets
				// number setup and replaces the restored filters with the number-format filters.
				if(type.equals("CHAR") || type.equals("BOOL") || type.equals("NUM") || type.equals("INT")
						|| type.equals("TEXTAREA") || type.equals("DATE") || type.equals("DATI") || type.equals("MEMO-1")) {
					holder.etDefaultValue.setEnabled(true);
					holder.etMaxLengthValue.setEnabled(true);
					if(GenericUtility.isStringEqual(uiSections.get(mSelectedSection).getFieldName().get(mSelectedRow).getType(), "NUM")) {
						UtilNum.setupNumberFields(holder.etDefaultValue);
						holder.etDefaultValue.setFilters(UtilNum.setNumberFormatFilter());
					}
				}
				else {
					holder.etDefaultValue.setEnabled(false);
					holder.etMaxLengthValue.setEnabled(false);
				}
				
				// The expanded row never shows the drag handle.
				holder.imgMove.setVisibility(View.GONE);
			}
	        else {
	        	// The expanded entry is a section, so only its heading is shown.
	        	holder.tvFieldName.setTextAppearance(getContext(), R.style.RecordViewSectionText);
	        	holder.tvFieldName.setText(label);
	        	hideView(holder);
	        }		
		}
		else {					
			//Items not available on this screen are hidden completely
			if(isNotAvailable) {
				// A not-available entry hides its label too, leaving an empty row.
				hideView(holder);
				holder.tvFieldName.setVisibility(View.GONE);
			}			
			else {
				holder.tvFieldName.setText(label);
				// The layout entry for this position; element 0 "R" marks a field row.
				ArrayList<String> debugList = recordViewLayout.get(position);
				holder.tvFieldType.setVisibility(View.GONE);
				holder.spinnerFieldType.setVisibility(View.GONE);
				holder.spinnerFieldType.setVisibility(View.GONE);
				holder.tvDefaultValue.setVisibility(View.GONE);
				holder.etDefaultValue.setVisibility(View.GONE);
				holder.tvMaxLength.setVisibility(View.GONE);
				holder.etMaxLengthValue.setVisibility(View.GONE);
				
				if(GenericUtility.isStringEqual(debugList.get(0), "R")) {
					if(!Flags.ISPHONEAPP) {
						holder.tvFieldName.setTextAppearance(getContext(), R.style.RecordViewFieldText);
					}
					else {
						holder.tvFieldName.setTextAppearance(getContext(), R.style.RecordViewFieldTextLessFontSize);
					}
					// Greys the label if any field with the same label (case ignored) is hidden.
					for(int i=0; i<uiSections.size(); i++) {				
						for(int j=0; j<uiSections.get(i).getFieldName().size(); j++) {
							UIParams field = uiSections.get(i).getFieldName().get(j);
				        	if(GenericUtility.isStringEqualIgnoreCase(field.getLbl(),label)
				        			&& GenericUtility.isStringEqual(field.getHid(), "YES")) {
				        		holder.tvFieldName.setTextColor(Color.LTGRAY);
				        		break;
				        	}
						}
					} 
					holder.tvFieldName.setAllCaps(false);
					holder.tvFieldName.setText(label);
					holder.glFieldProperty.setVisibility(View.VISIBLE);
					holder.imgMove.setVisibility(View.VISIBLE);
				}
				else{
					holder.glFieldProperty.setVisibility(View.GONE);
					holder.imgMove.setVisibility(View.GONE);
					// Section rows become a bold, capitalised heading in the section colour, with
					// no properties or drag handle.
					holder.tvFieldName.setTypeface(null, Typeface.BOLD);
					holder.tvFieldName.setTextColor(Utility.getResources().getColor(R.color.recordViewSection));
					holder.tvFieldName.setAllCaps(true);
				}
			}
		}
		return rowView;
	}

	/**
	 * Hides every editor control and the drag handle, leaving only the field name.
	 */
	private void hideView(ViewHolder holder) {
		holder.glFieldProperty.setVisibility(View.GONE);
		holder.tvFieldType.setVisibility(View.GONE);
		holder.spinnerFieldType.setVisibility(View.GONE);
		holder.spinnerFieldType.setVisibility(View.GONE);
		holder.tvDefaultValue.setVisibility(View.GONE);
		holder.etDefaultValue.setVisibility(View.GONE);
		holder.tvMaxLength.setVisibility(View.GONE);
		holder.etMaxLengthValue.setVisibility(View.GONE);
		holder.imgMove.setVisibility(View.GONE);
	}
	
	/**
	 * Applies a spinner choice to the selected field. It does nothing when a section is expanded
	 * or the choice equals the current state. The system copy is found by id in uiSystemSections,
	 * or the field itself is used so the checks compare against its current flags. An accepted
	 * choice sets Rq, Ro and Hid (Optional sets all three to NO) and records the new index. A
	 * rejected one resets the spinner, whose repeat callback then matches mPreviousSelection and
	 * is ignored.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		if(mSelectedRow != -1) {
	        if(pos != mPreviousSelection) {
	        	UIParams field = uiSections.get(mSelectedSection).getFieldName().get(mSelectedRow);
	        	UIParams sysfield = null;
	        	
	        	for(int i=0; i<uiSystemSections.size(); i++) {				
					for(int j=0; j<uiSystemSections.get(i).getFieldName().size(); j++) {
						if(GenericUtility.isStringEqual(field.getId(),uiSystemSections.get(i).getFieldName().get(j).getId())) {
							sysfield = uiSystemSections.get(i).getFieldName().get(j);
							break;
						}
					}
	        	}
	        	if(sysfield == null)
	        		sysfield = field;
	        	if(validateAccessChanges(pos, field, sysfield)) {
		        	if(pos == 0) {
		        		field.setRq("YES");			        		
		        		field.setRo("NO");
		        		field.setHid("NO");
		        	}
		        	else if(pos == 1) {
		        		field.setRo("YES");			        		
		        		field.setHid("NO");
		        		field.setRq("NO");
		        	}
		        	else if(pos == 2) {
		        		field.setRo("NO");
		        		field.setHid("NO");
		        		field.setRq("NO");
		        		if(!sysfield.getRq().equals("YES"))
		        			field.setRq("NO");
		        	}
		        	else if(pos == 3) {
		        		field.setRo("NO");
		        		field.setRq("NO");
		        		field.setHid("YES"); 
		        	}
		        	mPreviousSelection = pos;
		        	// Stores the field back at its index in the selected section.
		        	uiSections.get(mSelectedSection).getFieldName().set(mSelectedRow, field);
	        	}
	        	else {
	        		parent.setSelection(mPreviousSelection);
	        	}
	        }
		}
	}

	/**
	 * Returns -1 for positions outside the id map; otherwise returns the label's index from
	 * construction. With stable ids on, ids follow labels rather than positions.
	 */
	@Override
	public long getItemId(int position) {
		if (position < 0 || position >= mIdMap.size()) {
	        return -1;
	    }
	    String item = getItem(position);
	    return mIdMap.get(item);	
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
    
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	/**
	 * Returns whether a spinner choice is allowed, showing an alert when it is not. Ids containing
	 * "UDF" skip every check. A system-required field is forced to Rq YES before any check, even
	 * if the choice is then rejected. If the system field is required and not read-only, Optional
	 * is refused, and Read Only or Hidden is refused for LOV1, LOV2, COMBO and PICKER types or
	 * when the default is empty. If the system field is read-only, Required and Optional are
	 * refused. For example, a system-required CHAR field with an empty default set to Hidden (pos
	 * 3) returns false.
	 */
	private boolean validateAccessChanges(Integer pos, UIParams field, UIParams sysfield) {
		//For UDFs, we are skipping validations.
		if(field.getId().contains("UDF")) {
			return true;
		}
		// Both shared contexts are set before any alert box may be shown.
		Utility.sharedContext = getContext();	
		Query.sharedContext = getContext();
		
		//A field that is required at system level stays required
		if(sysfield.getRq().equals("YES")) {
			(field).setRq("YES");
		}
		if(sysfield.getRq().equals("YES") && !sysfield.getRo().equals("YES")) {
			if(pos == 2) {
				Utility.showAlertBox(GenericUtility.getString("Cannot make this field optional because it is a system required field."));
				return false;
			}
			else if(pos == 1 || pos == 3) {
				if(field.getType().equals("LOV2") || field.getType().equals("LOV1")
        				||  field.getType().equals("COMBO") ||  field.getType().equals("PICKER")) {
					Utility.showAlertBox(GenericUtility.getString("Cannot modify the system required field."));
					return false;
	        	}
	        	else {
	        		if(field.getDef().equals(""))
	        		{
	        			Utility.showAlertBox(GenericUtility.getString("Please provide a default value."));
	        			return false;
	        		}
	        	}
			}			
		}
		if(sysfield.getRo().equals("YES")) {
			if(pos == 0) {
				Utility.showAlertBox(GenericUtility.getString("Cannot make this required because it is a system read only field."));
				return false;
			}
			else if(pos == 2) {
				Utility.showAlertBox(GenericUtility.getString("Cannot make this optional because it is a system read only field."));
				return false;
			}
		}
		return true;
	}
}
