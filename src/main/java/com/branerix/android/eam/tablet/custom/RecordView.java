/*
 * Builds a form of record fields from lists of UISection descriptions, fills it from a record, and
 * reports the user's edits to an observer. renderUI appends a title and a body for each section,
 * and a row for each field. The parts of a row are found again later by tags: the field id plus a
 * fixed suffix. reloadData walks the same sections and copies values from a RecordData into those
 * controls, while the shared isRefresh flag mutes their change listeners. Edits, LOV taps and
 * picker taps become HashMaps that notify passes to the observer, and comment, document and
 * location sections get buttons that start popup activities sharing that observer. renderUI must
 * run before reloadData, showError or the set...ForField methods, because each of them finds its
 * controls by tag.
 */
package com.branerix.android.eam.tablet.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.TimePicker;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.ImageUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.activity.GISEditFeatureDialogActivity;
import com.branerix.android.eam.tablet.GIS.model.GISAttribute;
import com.branerix.android.eam.tablet.GIS.model.GISAttributeRecordData;
import com.branerix.android.eam.tablet.GIS.util.GISAttributeHelper;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.CommentPopupViewActivity;
import com.branerix.android.eam.tablet.activity.DocumentPopupViewActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.ImageGridViewActivity;
import com.branerix.android.eam.tablet.adapter.CommentListViewAdapter;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A vertical LinearLayout that is itself the form: section titles, section bodies, field rows and
 * buttons are added as its children or grandchildren. It implements the query, input, scanner and
 * multi-select handler interfaces, so LOV popups, pickers and scanners can hand chosen values back
 * to it, and those values then go out through the same notify path as typed edits.
 */
public class RecordView extends LinearLayout 
	implements 
		QueryEventHandler,
		RecordViewInputHandler,
		ScannerInputHandler, 
		RecordViewInputHandlerMultiSelect
{
    /**
     * Tags for the title and body views of a custom field section. renderUI puts them on those
     * views in place of the usual secName tag, and removeExistingCustomFields uses them to find
     * the views to drop before the next render.
     */
    private final String TAG_CUSTOMFIELDS_SECTION = "CUSTOMFIELDS_SECTION";
    private final String TAG_CUSTOMFIELDS = "CUSTOMFIELDS";
    
    /**
     * The same pair for user defined field sections, used by renderUI and by
     * removeExistingUserDefinedFields.
     */
    private final String TAG_USERDEFINEDFIELDS_SECTION = "USERDEFINEDFIELDS_SECTION";
    private final String TAG_USERDEFINEDFIELDS = "USERDEFINEDFIELDS";
    
    private final static String no = "NO";
	/**
	 * The rq, ro and hid flags of a field count as set only when they equal "YES" exactly, case
	 * included. Section hidden flags are compared case-insensitively with literal "yes" and "no"
	 * instead.
	 */
	private final static String yes = "YES";

	/**
	 * Suffixes added to a field id, or to a section name, to tag the parts of a row: title, label,
	 * outer cell, required mark and connection dot. For a field id FIELD1 the label is tagged
	 * FIELD1_label and the outer cell FIELD1_cell, while the value control carries the bare id
	 * FIELD1.
	 */
	private static final String tagSection = "_secTitle";
	private static final String tagLabel = "_label";
	private static final String tagCell = "_cell";
	private static final String tagRequired = "_req";
	private static final String tagConnected = "_connected";
	
	/**
	 * True for the whole of reloadData, so every text watcher, check listener and
	 * DecimalTextWatcher returns early and programmatic setText calls are not reported as user
	 * edits. It is set back to false only at the very end of reloadData.
	 */
	private Boolean isRefresh = false;
    
    /**
     * Tags of the containers that reloadData empties and refills with comment rows and document
     * thumbnails. They end in the same _cell suffix that field cells use.
     */
    private final String TAG_COMMENTS = "COMMENTS" + RecordView.tagCell;
    private final String TAG_DOCUMENTS = "DOCUMENTS" + RecordView.tagCell; 
    
    /**
     * The comment and document lists from the last RecordData passed to reloadData. They stay null
     * until a comments or documents section has been reloaded.
     */
    public ArrayList<R5ADDETAILS> vRecordViewComments = null;
    public ArrayList<R5DOCUMENTS> vRecordViewDocuments = null;
    
    /**
     * Read by reloadData and by the launchers. When a flag is false, its add or location button is
     * disabled and drawn at half alpha, and the comment, document and gallery popups are opened
     * with READY_ONLY_VIEW set.
     */
    public Boolean mCommentEnabled = true;
    public Boolean mDocumentEnabled = true;
    public Boolean mLocationEnabled = true;

    /**
     * Passed as SCREEN_NAME and RECORD_DATA to the popup activities and to the fragment observer's
     * sub menu and location handlers. reloadData does not assign mRecordData, so the caller sets
     * it.
     */
    public String mFunctionType = null;
    public RecordData mRecordData = null;
    /**
     * Receives every notification sent through notify, and is handed to the popup activities as
     * their static mObserver. The methods that change the screen config cast it to
     * EAMBaseFragment; getDate also accepts an EAMBaseActivity.
     */
    public Object observer;
    
    /**
     * The last LOV popup opened by showLOV. QueryOnComplete writes its results into this popup, so
     * showLOV must have run before a query result arrives.
     */
    private LovPopup mPopup = null;
	 /** Notification type */
    public static enum RecordViewNotificationType {
        /**
         * Kinds of event passed to the observer. A value change carries tag to String[] (a list of
         * String[] for multi select), a LOV click carries LOVNAME, and a picker click carries
         * VIEW, PICKERNAME and PICKERTITLE.
         */
        recordViewFieldValueChange,
        recordViewLOVClick,
        recordViewPICKERClick,
        recordViewFieldValueChangeforMultiSelect,
        recordViewContactsLOVClick
    };
	
	/**
	 * Each constructor registers layoutListener. Field initializers have already run once super()
	 * returns, so the listener is not null at this point. The listener is never removed, so
	 * addBufferLayout runs on every global layout pass of this view.
	 */
	public RecordView(Context context) {
		super(context);
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}
	
	 /** Pads short dialog content with an extra layout at the bottom */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
		@Override
        public void onGlobalLayout()
        {
			addBufferLayout();
        }
    };
	/**
	 * Only forms whose context class name contains EAMBaseDialogActivity or
	 * GISEditFeatureDialogActivity are padded, and that context is then cast to EAMBaseActivity to
	 * reach its window manager. The target is 96% of the display height. On a 1000 px display the
	 * target is 960 px, so a form 700 px tall gets an empty child of 960 - 700 + 50 = 310 px added
	 * at its end.
	 */
	private void addBufferLayout()
	{
        if(  (getContext().getClass().toString().contains(EAMBaseDialogActivity.class.getSimpleName())) || (getContext().getClass().toString().contains(GISEditFeatureDialogActivity.class.getSimpleName()))  )
        {
            float height =  this.getHeight();
            Display display = ((EAMBaseActivity) getContext()).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize( size );
            int windowHeight =  size.y;
            int actualHeight = (int) (windowHeight * 0.96F);
            // A buffer is added on any layout pass that finds the form shorter than the target.
            // The extra 50 px makes the added height larger than the shortfall, so the children
            // then reach 50 px past the target.
            if (height < actualHeight) 
            {
                // add a layout with a large height.
                LinearLayout buffer = new LinearLayout(getContext());
                buffer.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, actualHeight - (int)height + 50 ));
                this.addView(buffer , this.getChildCount());
            }
        }
	}
	
	/**
	 * Both views, tagged LINEAR_REFERENCE_SECTION and LINEAR_REFERENCE_FIELDS, must exist in this
	 * subtree, because the findViewWithTag results are used without a null check. GONE takes them
	 * out of layout instead of leaving blank space.
	 */
	public void showLinearSection(Boolean show) {
		View linearSection = findViewWithTag("LINEAR_REFERENCE_SECTION");
		View linearFields = findViewWithTag("LINEAR_REFERENCE_FIELDS");
		
		if(show) {
			linearSection.setVisibility(View.VISIBLE);
			linearFields.setVisibility(View.VISIBLE);
		}else {
			linearSection.setVisibility(View.GONE);
			linearFields.setVisibility(View.GONE);
		}
	}

	/**
	 * Used for section titles. Only the given TextView changes visibility; the section's body
	 * layout stays as it is.
	 */
	public void setSectionHidden(TextView label, Boolean hidden) {
		if (hidden) {
			label.setVisibility(View.GONE);
		} else {
			label.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * The old custom field title and body are removed first, so a repeated call replaces them
	 * instead of stacking copies. With a null or empty list nothing new is drawn and the screen
	 * config keeps its previous custom section. New sections go to the bottom of the form and are
	 * then swapped into the observer's screen config, which requires an EAMBaseFragment observer.
	 */
	public void renderCustomFields(ArrayList<CustomField> cfs) {
		
		removeExistingCustomFields();
		
		if(cfs != null && cfs.size() > 0) {
			final List<UISection> cfUISections = CustomFields.getCustomFieldSection(cfs);
			renderUI(cfUISections);
			addCustomFieldSectionToScreenConfigUISections(cfUISections);
		}
	}

	/**
	 * Turns GIS attributes into sections through GISAttributeHelper and appends them. Unlike
	 * custom fields, nothing drawn earlier is removed, so each call adds another set of rows. Null
	 * or empty input draws nothing.
	 */
	public void renderGISAttributeFields(List<GISAttribute> gisAttrList) 
	{
		if (gisAttrList != null && gisAttrList.size() > 0)
		{
		    GISAttributeHelper ga = new GISAttributeHelper();
			List<UISection> UISections = ga.getUISection(gisAttrList);
			renderUI(UISections);
		}
	}
	
	/**
	 * Appends a title TextView and then a vertical body layout for each section, in order, at the
	 * end of this view, so earlier content stays where it is. Normal sections get one row per
	 * field, built by field type. Comment, document and location sections get their containers and
	 * buttons. No values are filled in here: reloadData must be called with the same sections
	 * afterwards.
	 */
	public void renderUI(List<UISection> rvSections){
		// myMargin halves the spacing on phones by integer division: 20/2 = 10, 30/2 = 15 and 35/2
		// = 17 dp, against 20, 30 and 35 dp on tablets. applyDimension then scales by screen
		// density, so 20 dp on a density 2.0 screen is 40 px.
		int myMargin=0;
		if(Flags.ISPHONEAPP) myMargin=2; else myMargin=1;
		float renderValueSpacing = 20/myMargin;
		float recordValueMargin = 30/myMargin;
		int cellMarginLeft=0;
		int cellMarginRight=0;
		int cellMarginTop=0;
		int cellMarginBottom=0;
		float pixelVal=20;
		
		cellMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, renderValueSpacing, getResources().getDisplayMetrics());
		
		cellMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, recordValueMargin, getResources().getDisplayMetrics());

		int FinalValueCellMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, renderValueSpacing, getResources().getDisplayMetrics());
		int FinalValueCellMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35/myMargin, getResources().getDisplayMetrics());

		String secName;
		
		for(int i=0; i<rvSections.size(); i++)
		{
			// The left margin of a title is the spacing added twice, so titles start further in
			// than field rows. Both top and bottom are 20 dp.
			LayoutParams secLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            cellMarginTop = (int) GenericUtility.convertDpToPixel(pixelVal, getContext());
            cellMarginBottom = (int) GenericUtility.convertDpToPixel(pixelVal, getContext());
            
            secLayoutParam.setMargins(cellMarginLeft + FinalValueCellMarginLeft, cellMarginTop, cellMarginRight, cellMarginBottom);
            
			// The tag keeps the raw section name even though the shown text is localized, because
			// setHiddenForSection builds the tag from getSecName. GIS feature section names are
			// shown unchanged.
			secName = rvSections.get(i).getSecName();
            Boolean isCustomFieldSection = rvSections.get(i).getIsCustomFieldSection();
            Boolean isUDFSection = rvSections.get(i).getIsUDFSection();
            
            if (!rvSections.get(i).getIsGISFeatureSection() )
                secName = getLocalizedLabel(secName);
            
			TextView secNameTV = new TextView(getContext());
			secNameTV.setText(secName);
			secNameTV.setTag(rvSections.get(i).getSecName() + RecordView.tagSection);
                            
            // A custom field or UDF title has its secName tag replaced, so setHiddenForSection can
            // no longer find these titles by name.
            if (isCustomFieldSection) {
                secNameTV.setTag(TAG_CUSTOMFIELDS_SECTION);
            }

            if (isUDFSection) {
                secNameTV.setTag(TAG_USERDEFINEDFIELDS_SECTION);
            }
			
            secNameTV.setTextAppearance(getContext(), R.style.RecordViewSectionText);
			secNameTV.setLayoutParams(secLayoutParam);
			secNameTV.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			
			// The first regular section gets a small empty title
			if(i==0 && !isCustomFieldSection && !isUDFSection) {
                // These params are already attached to secNameTV, so changing their margins and
                // height here still applies. The 15 is in raw pixels, not dp.
                secLayoutParam.setMargins(cellMarginLeft + FinalValueCellMarginLeft, 0, cellMarginRight, 0);
                secLayoutParam.height = 15;
                secNameTV.setText("");
            } 
			
			this.addView(secNameTV, this.getChildCount());

			//Create Section start
			
			this.setBackgroundColor(Color.WHITE);
			
			//Linear layout for each section
			LinearLayout Irv_section = new LinearLayout(getContext());
            Irv_section.setOrientation(LinearLayout.VERTICAL);

            // Only custom field and UDF bodies are tagged. A normal body is reached through the
            // tags of the cells inside it.
            if (isCustomFieldSection) {
                Irv_section.setTag(TAG_CUSTOMFIELDS);
            }

            if (isUDFSection) {
                Irv_section.setTag(TAG_USERDEFINEDFIELDS);
            }
            
			Irv_section.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// A normal section is one whose type text is SECTION_TYPE_CONSTANT_NORMAL or blank. A
			// type that matches none of the branches below still gets its empty body added after
			// the title.
			String secType = rvSections.get(i).getSecType();
			if(GenericUtility.equal("SECTION_TYPE_CONSTANT_NORMAL", secType) 
				|| GenericUtility.isStringBlank(secType)) {
				List<UIParams> fieldList = rvSections.get(i).getFieldName();
				LinearLayout Irv_cell = null;
				// Each field becomes a horizontal row inside a vertical outer cell tagged id +
				// _cell. The label part has weight 2 and the value part weight 1. The outer cell
				// also holds the separator line, and hiding a field hides that whole outer cell.
				for(int j=0; j<fieldList.size(); j++) {
					
					String type = fieldList.get(j).getType();
					
					Irv_cell = new LinearLayout(getContext());
					Irv_cell.setOrientation(LinearLayout.HORIZONTAL);
					Irv_cell.setBackgroundColor(Color.WHITE);
					
					//Minimum cell height based on the field type
					int height = LayoutParams.WRAP_CONTENT;
					
					// Minimum row height in dp by type: 60 for LOV-2, LOV-3 and NUMDESC, which
					// show a code and a description; 200 for MEMO-1; 38 for every other type. On a
					// density 1.5 screen a LOV-2 row is therefore at least 90 px tall.
					if( ((fieldList.get(j)).getType().contains("LOV-2")) || ((fieldList.get(j)).getType().contains("LOV-3")) || ((fieldList.get(j)).getType().contains("NUMDESC")) ){
						height = 60;
					}
					else if((fieldList.get(j)).getType().contains("MEMO-1")){
						height = 200;
					}
					else{
						height = 38;
					}

					int height1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
					LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// Memo rows get a 5 px top margin, other rows 1 px. The bottom margin is 1 px
					// for all.
					if (fieldList.get(j).getType().contains("MEMO-1")) {
                        layoutParam.setMargins(cellMarginLeft, 5, cellMarginRight, 1);
                    } else {
                        layoutParam.setMargins(cellMarginLeft, 1, cellMarginRight, 1);
                    }

					Irv_cell.setLayoutParams(layoutParam);
					Irv_cell.setMinimumHeight(height1);
					
					LinearLayout Irv_labelCell = new LinearLayout(getContext());
					Irv_labelCell.setOrientation(LinearLayout.HORIZONTAL);
					Irv_labelCell.setBackgroundColor(Color.TRANSPARENT);
					LayoutParams layoutParamLabel = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2.0f);
					Irv_labelCell.setLayoutParams(layoutParamLabel);
					// Vertical centring applies unless the type is exactly MEMO-1, while further
					// down the label is top aligned for any type that contains MEMO-1.
					if(!fieldList.get(j).getType().equals("MEMO-1")){
						layoutParamLabel.gravity = Gravity.CENTER_VERTICAL;
					}
					String lbl = "";
					
					// Labels of GIS feature sections and of fields whose id starts with UDF are
					// shown as configured. All other labels go through getLocalizedLabel.
					if(!rvSections.get(i).getIsGISFeatureSection() && !fieldList.get(j).getId().startsWith("UDF")){
					    lbl = getLocalizedLabel((fieldList.get(j)).getLbl());
					}
					else{
					    lbl = (fieldList.get(j)).getLbl();
					}

                    TextView t_Irv_Label = new TextView(getContext());
                    t_Irv_Label.setText(lbl);
                    t_Irv_Label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                    t_Irv_Label.setTextAppearance(getContext(), R.style.RecordViewFieldTextLessFontSize);
                    t_Irv_Label.setBackgroundColor(Color.TRANSPARENT);
                    t_Irv_Label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    t_Irv_Label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

                    if (fieldList.get(j).getType().contains("MEMO-1")) {
                        t_Irv_Label.setGravity(Gravity.LEFT | Gravity.TOP);
                    }
                    t_Irv_Label.setTag(fieldList.get(j).getId() + tagLabel);
                    // Irv_cell has no children yet, so each of these three adds uses index 0 and
                    // inserts at the front. The label part therefore ends up in the order
                    // connection dot, required mark, label.
                    Irv_labelCell.addView(t_Irv_Label, Irv_cell.getChildCount());

					TextView t_Irv_reqIcon = new TextView(getContext());
					// The required mark and the connection dot are each half the left margin wide,
					// with another half as right margin. On a tablet at density 2.0 that is 20 px
					// of width plus a 20 px gap.
					LayoutParams layoutParamReq = new LayoutParams(cellMarginLeft/2, LayoutParams.MATCH_PARENT);

					layoutParamReq.rightMargin = cellMarginLeft/2;
					t_Irv_reqIcon.setLayoutParams(layoutParamReq);
					t_Irv_reqIcon.setTextAppearance(getContext(), R.style.TextFieldReq);
					t_Irv_reqIcon.setBackgroundColor(Color.TRANSPARENT);
					t_Irv_reqIcon.setGravity(Gravity.CENTER);
					t_Irv_reqIcon.setTag(fieldList.get(j).getId() + tagRequired);
					
					Boolean isRequired = false;
					if(fieldList.get(j).getRq().equals(yes)) {
						isRequired = true;
					}
					// The mark is "*" for a required field and a single space otherwise, so the
					// column keeps its width either way.
					setFieldRequired(t_Irv_reqIcon, isRequired);
					Irv_labelCell.addView(t_Irv_reqIcon, Irv_cell.getChildCount());
					
					// The connection dot starts GONE and is shown only by setConnectionIcon.
					ImageView IconStatus = new ImageView(getContext());
					LayoutParams IconStatusParam = new LayoutParams(cellMarginLeft/2, LayoutParams.MATCH_PARENT);	
					IconStatusParam.rightMargin = cellMarginLeft/2;
					IconStatus.setLayoutParams(IconStatusParam);
					IconStatus.setBackgroundColor(Color.TRANSPARENT);
					IconStatus.setTag(fieldList.get(j).getId() + tagConnected);
					IconStatus.setVisibility(GONE);
					Irv_labelCell.addView(IconStatus, Irv_cell.getChildCount());
					
					Irv_cell.addView(Irv_labelCell, Irv_cell.getChildCount());
					
					// The value control is picked by the first matching test in this chain, so the
					// order matters. A type containing CHAR becomes a text box even if it also
					// contains LOV. NUM and NUMDESC must match exactly. DATI is tested before
					// DATE. A type matching nothing leaves its row with the label only.
					View recordViewItemView = null;
                    if (type.contains("CHAR"))
                    {
                        final textbox t_recordValue = new textbox(getContext());
                        final EditText et = (EditText) t_recordValue.findViewById(R.id.etTxt);
                        et.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParam_recordValue.setMargins(5, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.CENTER_VERTICAL;
                        layoutParam_recordValue.rightMargin = FinalValueCellMarginRight;
                        t_recordValue.setTag(fieldList.get(j).getId());
                        t_recordValue.setContentDescription(fieldList.get(j).getId());
                        t_recordValue.setLayoutParams(layoutParam_recordValue);
                        t_recordValue.setBackgroundColor(Color.TRANSPARENT);

                        // The length limit defaults to 80 characters. A len that is blank or not
                        // an integer keeps 80, so "abc" gives 80 and "40" gives 40.
                        int maxLength = 80;
                        String strLength = fieldList.get(j).getLen();

                        if (!GenericUtility.isStringBlank(strLength)) {
                            try {
                                maxLength = Integer.parseInt(strLength);
                            } catch (NumberFormatException e) {
                            }
                        }
                        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                        et.setTextAppearance(getContext(), R.style.RecordViewValueTextLessFontSize);
                        et.setBackgroundColor(Color.TRANSPARENT);
                        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                        Boolean isReadOnly = false;
                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }
                        setFieldReadonly(t_Irv_Label, t_recordValue, isReadOnly);

                        // The tag read back here is the field id, and it becomes the key of the
                        // value change map sent to the observer.
                        final String cntrName = (String) t_recordValue.getTag();

                        // Outside a refresh, every text change reports the whole current text as a
                        // one-element array. Nothing batches keystrokes, so each one sends its own
                        // notification.
                        et.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                            }

                            @Override
                            public void afterTextChanged(Editable arg0) {
                                if (isRefresh) {
                                    return;
                                }
                                if (et.getText() != null) {
                                    notifyValueChange(cntrName, new String[]{et.getText().toString()});
                                } else {
                                    notifyValueChange(cntrName, new String[]{""});
                                }
                            }
                        });

                        // Swallow the Enter key
                        et.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                // Returning true for KEYCODE_ENTER consumes both its down and up
                                // events, so the box never receives a line break from that key.
                                // All other keys return false and pass through.
                                return keyCode == KeyEvent.KEYCODE_ENTER;
                            }
                        });

                        recordViewItemView = t_recordValue;

                    } else if (type.contains("MEMO-1"))
                    {
                        // Memo values are plain EditText views tagged with the field id, so
                        // setFieldReadonly, showError and reloadData handle them in their EditText
                        // branch. Text is capped at 4000 characters. setHeight(200) is in pixels
                        // and is separate from the 200 dp minimum row height.
                        EditText myEt = new EditText(getContext());
                        myEt.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
                        layoutParam_recordValue.setMargins(8, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.CENTER_VERTICAL;

                        layoutParam_recordValue.rightMargin = (FinalValueCellMarginRight - 11);
                        myEt.setTag(fieldList.get(j).getId());

                        myEt.setContentDescription(fieldList.get(j).getId());
                        myEt.setLayoutParams(layoutParam_recordValue);
                        myEt.setHeight(200);
                        myEt.setTextAppearance(getContext(), R.style.RecordViewValueTextLessFontSize);
                        myEt.setBackgroundColor(Color.TRANSPARENT);

                        myEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        myEt.setGravity(Gravity.LEFT | Gravity.TOP);

                        myEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4000)});

                        Boolean isReadOnly = false;
                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }

                        setFieldReadonly(t_Irv_Label, myEt, isReadOnly);

                        final String cntrName = (String) myEt.getTag();

                        myEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                            }

                            @Override
                            public void afterTextChanged(Editable arg0) {
                                if (isRefresh) {
                                    return;
                                }

                                if (myEt.getText() != null) {
                                    notifyValueChange(cntrName, new String[]{myEt.getText().toString()});
                                } else {
                                    notifyValueChange(cntrName, new String[]{""});
                                }
                            }
                        });

                        recordViewItemView = myEt;

                    } else if (type.equals("NUM"))
                    {

                        // NUM fields get a plain EditText whose input is handled by
                        // DecimalTextWatcher. The watcher's constructor installs its own number
                        // setup and filters, so no input type or length filter is set here.
                        EditText myNum = new EditText(getContext());

                        myNum.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParam_recordValue.setMargins(5, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        layoutParam_recordValue.rightMargin = (FinalValueCellMarginRight - 11);
                        myNum.setTag(fieldList.get(j).getId());

                        myNum.setContentDescription(fieldList.get(j).getId());
                        myNum.setLayoutParams(layoutParam_recordValue);
                        myNum.setTextAppearance(getContext(), R.style.RecordViewValueTextLessFontSize);
                        myNum.setBackgroundColor(Color.TRANSPARENT);

                        myNum.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        myNum.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                        Boolean isReadOnly = false;
                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }
                        setFieldReadonly(t_Irv_Label, myNum, isReadOnly);

                        final String cntrName = (String) myNum.getTag();

                        // A blank len is written back into the shared UIParams as "15", so later
                        // renders and reloads of the same config also see 15. The watcher turns
                        // that into a 15-character limit.
                        if (GenericUtility.isStringBlank(fieldList.get(j).getLen())) {
                            fieldList.get(j).setLen("15");
                        }
                        if (fieldList.get(j).getDecimals() == 0) {
                            fieldList.get(j).setDecimals(0);
                        }
                        myNum.addTextChangedListener(new DecimalTextWatcher(myNum, cntrName, Integer.parseInt(fieldList.get(j).getLen()), fieldList.get(j).getDecimals()));

                        recordViewItemView = myNum;

                    } else if (type.equals("NUMDESC")) {

                        // NUMDESC reuses the lov view: the dropdown button is hidden, the
                        // description line is shown, and the tvLOV box takes numbers through
                        // DecimalTextWatcher. myNum and txtlovBox both look up R.id.tvLOV, so they
                        // are the same EditText.
                        final lov t_Irv_Txt_lovBox = new lov(getContext());

                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
                        layoutParam_recordValue.setMargins(5, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        layoutParam_recordValue.rightMargin = (FinalValueCellMarginRight - 11);

                        t_Irv_Txt_lovBox.setLayoutParams(layoutParam_recordValue);
                        t_Irv_Txt_lovBox.setBackgroundColor(Color.TRANSPARENT);
                        t_Irv_Txt_lovBox.setTag(fieldList.get(j).getId());
                        t_Irv_Txt_lovBox.setContentDescription(fieldList.get(j).getId());

                        final String cntrName = (String) t_Irv_Txt_lovBox.getTag();
                        final ImageButton btnDowlovBox = (ImageButton) t_Irv_Txt_lovBox.findViewById(R.id.btnImageButton);
                        btnDowlovBox.setVisibility(View.GONE);
                        final EditText txtlovBox = (EditText) t_Irv_Txt_lovBox.findViewById(R.id.tvLOV);

                        final TextView descIrv_lovBox = (TextView) t_Irv_Txt_lovBox.findViewById(R.id.tvLOVDesc);
                        descIrv_lovBox.setVisibility(View.VISIBLE);
                        final EditText myNum = (EditText) t_Irv_Txt_lovBox.findViewById(R.id.tvLOV);
                        txtlovBox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

                        if (GenericUtility.isStringBlank(fieldList.get(j).getLen())) {
                            fieldList.get(j).setLen("15");
                        }
                        if (fieldList.get(j).getDecimals() == 0) {
                            fieldList.get(j).setDecimals(0);
                        }
                        txtlovBox.addTextChangedListener(new DecimalTextWatcher(myNum, cntrName, Integer.parseInt(fieldList.get(j).getLen()), fieldList.get(j).getDecimals()));
                        Boolean isReadOnly = false;
                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }
                        setFieldReadonly(t_Irv_Label, t_Irv_Txt_lovBox, isReadOnly);

                        recordViewItemView = t_Irv_Txt_lovBox;
                    } else if (type.contains("INT"))
                    {
                        // INT fields accept digits only, through TYPE_CLASS_NUMBER. len is parsed
                        // with no fallback, so it must hold an integer for these rows. A len of 6
                        // allows at most six digits.
                        EditText Int = new EditText(getContext());
                        Int.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParam_recordValue.setMargins(5, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.CENTER_VERTICAL;
                        layoutParam_recordValue.rightMargin = (FinalValueCellMarginRight - 11);
                        Int.setTag(fieldList.get(j).getId());
                        Int.setContentDescription(fieldList.get(j).getId());
                        Int.setLayoutParams(layoutParam_recordValue);
                        Int.setTextAppearance(getContext(), R.style.RecordViewValueTextLessFontSize);
                        Int.setBackgroundColor(Color.TRANSPARENT);
                        Int.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        Int.setInputType(InputType.TYPE_CLASS_NUMBER);
                        Int.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                        int Intlength = Integer.parseInt(fieldList.get(j).getLen());
                        Int.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Intlength)});

                        Boolean isReadOnly = false;
                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }
                        setFieldReadonly(t_Irv_Label, Int, isReadOnly);

                        final String cntrName = (String) Int.getTag();

                        Int.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (isRefresh) {
                                    return;
                                }

                                try {
                                    if (Int.getText() != null) {
                                        notifyValueChange(cntrName, new String[]{Int.getText().toString()});
                                    } else {
                                        notifyValueChange(cntrName, new String[]{""});
                                    }
                                } catch (NumberFormatException nfe) {
                                }
                            }
                        });

                        recordViewItemView = Int;

                    } else if (type.contains("COMBOBOX"))
                    {

                        // COMBOBOX uses a Picker whose tvPicker text opens the choice list. A tap
                        // clears text focus in all listed sections and reports a picker click,
                        // with the localized label as title. The listener itself sets no value.
                        Picker t_Irv_Picker = new Picker(getContext());

                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParam_recordValue.setMargins(5, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.CENTER_VERTICAL;
                        layoutParam_recordValue.rightMargin = (FinalValueCellMarginRight);
                        t_Irv_Picker.setTag(fieldList.get(j).getId());
                        t_Irv_Picker.setContentDescription(fieldList.get(j).getId());
                        t_Irv_Picker.setLayoutParams(layoutParam_recordValue);
                        t_Irv_Picker.setBackgroundColor(Color.TRANSPARENT);

                        Boolean isReadOnly = false;
                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }
                        setFieldReadonly(t_Irv_Label, t_Irv_Picker, isReadOnly);

                        final TextView t_Irv_Picker_txtDt = (TextView) t_Irv_Picker.findViewById(R.id.tvPicker);
                        final String cntrName = (String) t_Irv_Picker.getTag();

                        final String cntrTitle = getLocalizedLabel(fieldList.get(j).getLbl());
                        t_Irv_Picker_txtDt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                clearTxtFocus(rvSections);
                                notifyPickerClick(v, cntrName, cntrTitle);
                            }
                        });
                        recordViewItemView = t_Irv_Picker;

                    } else if (type.contains("LOV")
                            || type.contains("PICKER"))
                    {

                        // All LOV-n and PICKER types share the lov view. It holds the tvLOV code
                        // box, the tvLOVDesc description line and a dropdown button, and the type
                        // suffix decides which parts are shown, editable or clickable.
                        final lov t_Irv_Txt_lovBox = new lov(getContext());

                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
                        layoutParam_recordValue.setMargins(5, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.CENTER_VERTICAL;

                        t_Irv_Txt_lovBox.setLayoutParams(layoutParam_recordValue);
                        t_Irv_Txt_lovBox.setBackgroundColor(Color.TRANSPARENT);
                        t_Irv_Txt_lovBox.setTag(fieldList.get(j).getId());
                        t_Irv_Txt_lovBox.setContentDescription(fieldList.get(j).getId());

                        final String cntrName = (String) t_Irv_Txt_lovBox.getTag();
                        final ImageButton btnDowlovBox = (ImageButton) t_Irv_Txt_lovBox.findViewById(R.id.btnImageButton);
                        
                        // LOV-4 gets the expanded icon and ContactLovListener, which raises the
                        // contact LOV flag before notifying. Every other type reports a plain LOV
                        // click.
                        if (fieldList.get(j).getType().contains("LOV-4")) {

                            btnDowlovBox.setImageResource(R.drawable.icn_expanded);
                            btnDowlovBox.setOnClickListener(new ContactLovListener(cntrName, rvSections));
                        } else {
                            btnDowlovBox.setOnClickListener(new LovListener(cntrName, rvSections));
                        }

                        final EditText txtlovBox = (EditText) t_Irv_Txt_lovBox.findViewById(R.id.tvLOV);
                        txtlovBox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

                        // Codes of LOV-1, PICKER, LOV-2 and LOV-5 cannot be typed: tvLOV is made
                        // unfocusable and disabled, so their values come only from the list. LOV-3
                        // and LOV-4 codes stay editable.
                        if (fieldList.get(j).getType().contains("LOV-1") || fieldList.get(j).getType().contains("PICKER") || fieldList.get(j).getType().contains("LOV-2") || fieldList.get(j).getType().contains("LOV-5")) {
                            txtlovBox.setFocusable(false);
                            txtlovBox.setEnabled(false);
                            txtlovBox.setClickable(false);
                            txtlovBox.setOnClickListener(new LovListener(cntrName, rvSections));
                            
                        }
                        // LOV-2 shows the description line, and a tap on it opens the same list as
                        // the button.
                        if (fieldList.get(j).getType().contains("LOV-2")) {

                            final TextView descIrv_lovBox = (TextView) t_Irv_Txt_lovBox.findViewById(R.id.tvLOVDesc);
                            descIrv_lovBox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                            descIrv_lovBox.setVisibility(View.VISIBLE);
                            descIrv_lovBox.setOnClickListener(new LovListener(cntrName, rvSections));
                        }
                        if (fieldList.get(j).getType().contains("LOV-3")) {

                            final TextView descIrv_lovBox = (TextView) t_Irv_Txt_lovBox.findViewById(R.id.tvLOVDesc);
                            descIrv_lovBox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                            descIrv_lovBox.setVisibility(View.VISIBLE);
                            descIrv_lovBox.setOnClickListener(new LovListener(cntrName, rvSections));

                            // LOV-3 combines a typable code with a clickable description. Its
                            // length default and decimal handling are the same as for NUM fields.
                            final EditText myNum = (EditText) t_Irv_Txt_lovBox.findViewById(R.id.tvLOV);
                            if (GenericUtility.isStringBlank(fieldList.get(j).getLen())) {
                                fieldList.get(j).setLen("15");
                            }
                            if (fieldList.get(j).getDecimals() == 0) {
                                fieldList.get(j).setDecimals(0);
                            }
                            // Character type LOV-3 fields take plain text
                            if( GenericUtility.isStringEqual(fieldList.get(j).getLbl(),"Component Location") || GenericUtility.isStringEqual(fieldList.get(j).getLovtype(),"CHAR")){
                                // The label test uses getLbl before localization, so it matches
                                // the configured label text, not the shown one. In this branch
                                // every change reports the full code text, with no number checks.
                                txtlovBox.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                                txtlovBox.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                            if (isRefresh) {
                                                return;
                                            }

                                            if (myNum.getText() != null) {
                                                notifyValueChange(cntrName, new String[]{myNum.getText().toString()});
                                            } else {
                                                notifyValueChange(cntrName, new String[]{""});
                                            }
                                        }
                                });
                            }
                            else
                                txtlovBox.addTextChangedListener(new DecimalTextWatcher(myNum, cntrName, Integer.parseInt(fieldList.get(j).getLen()), fieldList.get(j).getDecimals()));
                        }
                        // LOV-4 puts no limit on input. Each change reports the full code text,
                        // and setFocusable(true) lets the box take keyboard focus.
                        if (fieldList.get(j).getType().contains("LOV-4")) {

                            final TextView descIrv_lovBox = (TextView) t_Irv_Txt_lovBox.findViewById(R.id.tvLOVDesc);
                            descIrv_lovBox.setVisibility(View.VISIBLE);
                            descIrv_lovBox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

                            final EditText myNum = (EditText) t_Irv_Txt_lovBox.findViewById(R.id.tvLOV);
                            myNum.setFocusable(true);
                            txtlovBox.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    if (isRefresh) {
                                        return;
                                    }

                                    if (myNum.getText() != null) {
                                        notifyValueChange(cntrName, new String[]{myNum.getText().toString()});
                                    } else {
                                        notifyValueChange(cntrName, new String[]{""});
                                    }
                                }
                            });
                        }
                        // LOV-5 shows its value in the multi-line description view and hides
                        // tvLOV. The description copies the current code text once here.
                        // reloadData later writes the record value itself there and resizes the
                        // row to fit it.
                        if (fieldList.get(j).getType().contains("LOV-5")) {

                            final TextView descIrv_lovBox = (TextView) t_Irv_Txt_lovBox.findViewById(R.id.tvLOVDesc);
                            descIrv_lovBox.setFocusable(true);
                            descIrv_lovBox.setVisibility(View.VISIBLE);
                            descIrv_lovBox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                            descIrv_lovBox.setMaxLines(descIrv_lovBox.getLineCount());
                            descIrv_lovBox.setPadding(0, 20, 0, 0);

                            descIrv_lovBox.setOnClickListener(new LovListener(cntrName, rvSections));

                            descIrv_lovBox.setText(txtlovBox.getText());
                            txtlovBox.setVisibility(View.GONE);

                        }
                        Boolean isReadOnly = false;
                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }
                        setFieldReadonly(t_Irv_Label, t_Irv_Txt_lovBox, isReadOnly);

                        recordViewItemView = t_Irv_Txt_lovBox;
                    } else if (type.contains("DATI")) {
                        // DATI fields show a Datetime view whose tvdtDate text opens a
                        // date-and-time dialog. The chosen value is reported as formatted text,
                        // not as a Date object.
                        final Datetime t_Irv_Txt_dt = new Datetime(getContext());
                        t_Irv_Txt_dt.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParam_recordValue.setMargins(5, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.CENTER_VERTICAL;
                        layoutParam_recordValue.rightMargin = (FinalValueCellMarginRight);
                        t_Irv_Txt_dt.setTag(fieldList.get(j).getId());
                        t_Irv_Txt_dt.setContentDescription(fieldList.get(j).getId());
                        t_Irv_Txt_dt.setLayoutParams(layoutParam_recordValue);
                        t_Irv_Txt_dt.setBackgroundColor(Color.TRANSPARENT);

                        Boolean isReadOnly = false;
                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }
                        setFieldReadonly(t_Irv_Label, t_Irv_Txt_dt, isReadOnly);

                        final String cntrTitle = getLocalizedLabel(fieldList.get(j).getLbl());
                        final String cntrName = (String) t_Irv_Txt_dt.getTag();

                        final TextView mTvDate = (TextView) t_Irv_Txt_dt.findViewById(R.id.tvdtDate);
                        mTvDate.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        mTvDate.setOnClickListener(new OnClickListener() {

                            @SuppressLint("ClickableViewAccessibility")
							@Override
                            public void onClick(View v) {
                                clearTxtFocus(rvSections);

                                // A new layout and dialog are built on every tap, so no picker
                                // state carries over from one tap to the next.
                                LinearLayout dateLayout = (LinearLayout) inflate(getContext(), R.layout.date_time_picker, null);

                                final Button btnSet = (Button) dateLayout.findViewById(R.id.btnSetDateTime);
                                btnSet.setText(GenericUtility.getString("Done"));
                                Button btnReset = (Button) dateLayout.findViewById(R.id.btnClearDateTime);
                                btnReset.setText(GenericUtility.getString("Clear"));
                                Button btnCancel = (Button) dateLayout.findViewById(R.id.btnCancelDateTime);
                                btnCancel.setText(GenericUtility.getString("Cancel"));
                                final DatePicker dp = (DatePicker) dateLayout.findViewById(R.id.datePicker);
                                // Each touch refreshes the app's activity timestamp through
                                // touch() and returns false, so the picker still handles the
                                // gesture itself.
                                dp.setOnTouchListener(new OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        Utility.currentActivity.getApp().touch();
                                        return false;
                                    }
                                });
                                final TimePicker tp = (TimePicker) dateLayout.findViewById(R.id.timePicker);
                                tp.setOnTouchListener(new OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        Utility.currentActivity.getApp().touch();
                                        return false;
                                    }
                                });
                                final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
                                alert.setTitle(cntrTitle);
                                dateLayout.setOnTouchListener(new OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        Utility.currentActivity.getApp().touch();
                                        return false;
                                    }
                                });
                                alert.setView(dateLayout);

                                // The dialog starts at the value stored in the record, read
                                // through getDate. When there is none, it starts at
                                // GenericUtility.currentOrgDate().
                                Date mDate = getDate(cntrName);
                                Calendar mcal = Calendar.getInstance();
                                if (mDate != null) {
                                    mcal.setTime(mDate);
                                } else {
                                    mcal.setTime(GenericUtility.currentOrgDate());
                                }

                                int yr = mcal.get(Calendar.YEAR);
                                int mth = mcal.get(Calendar.MONTH);
                                int dt = mcal.get(Calendar.DAY_OF_MONTH);
                                int hour = mcal.get(Calendar.HOUR_OF_DAY);
                                int min = mcal.get(Calendar.MINUTE);

                                // DatePicker months are 0-based like Calendar.MONTH, so the values
                                // pass straight through. HOUR_OF_DAY is the 24-hour value that
                                // setCurrentHour takes.
                                dp.init(yr, mth, dt, null);
                                tp.setCurrentHour(hour);
                                tp.setCurrentMinute(min);

                                btnSet.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Calendar cal = Calendar.getInstance();
                                        // Seconds are forced to 0, while milliseconds keep their
                                        // value from getInstance. The medium date-time formatter
                                        // decides what reaches the text.
                                        cal.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), tp.getCurrentHour(), tp.getCurrentMinute(), 0);
                                        String dateStr = GenericUtility.formateDateTimeMedium(cal.getTime());
                                        mTvDate.setText(dateStr);
                                        if (!GenericUtility.isStringBlank(dateStr)) {
                                            mTvDate.setError(null);
                                        }

                                        // The text is set and the error cleared before the change
                                        // is reported. isRefresh is false during user interaction,
                                        // so the report goes out.
                                        notifyValueChange(cntrName, new String[]{dateStr});
                                        Utility.currentActivity.getApp().touch();
                                        alert.cancel();
                                    }
                                });
                                // Clear only reports an empty value and closes the dialog. It does
                                // not change the tvdtDate text here.
                                btnReset.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        notifyValueChange(cntrName, new String[]{""});
                                        Utility.currentActivity.getApp().touch();
                                        alert.cancel();
                                    }
                                });
                                btnCancel.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utility.currentActivity.getApp().touch();
                                        alert.cancel();
                                    }
                                });

                                alert.show();

                            }
                        });

                        recordViewItemView = t_Irv_Txt_dt;
                    } else if (type.contains("DATE"))
                    {
                        // Same dialog flow as DATI, but with the date_picker layout and no time
                        // picker. cal.set(y, m, d) leaves the hour, minutes and seconds of the
                        // current moment in place before formateDateMedium formats the result.
                        final date t_Irv_Txt_dt = new date(getContext());
                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParam_recordValue.setMargins(5, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.CENTER_VERTICAL;
                        layoutParam_recordValue.rightMargin = (FinalValueCellMarginRight);
                        t_Irv_Txt_dt.setTag(fieldList.get(j).getId());
                        t_Irv_Txt_dt.setContentDescription(fieldList.get(j).getId());
                        t_Irv_Txt_dt.setLayoutParams(layoutParam_recordValue);
                        t_Irv_Txt_dt.setBackgroundColor(Color.TRANSPARENT);

                        Boolean isReadOnly = false;
                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }
                        setFieldReadonly(t_Irv_Label, t_Irv_Txt_dt, isReadOnly);

                        final String cntrTitle = getLocalizedLabel(fieldList.get(j).getLbl());
                        final String cntrName = (String) t_Irv_Txt_dt.getTag();

                        final TextView mTvDate = (TextView) t_Irv_Txt_dt.findViewById(R.id.tvdtDate);
                        mTvDate.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        mTvDate.setOnClickListener(new OnClickListener() {

                            @SuppressLint("ClickableViewAccessibility")
							@Override
                            public void onClick(View v) {
                                clearTxtFocus(rvSections);

                                LinearLayout dateLayout = (LinearLayout) inflate(getContext(), R.layout.date_picker, null);

                                final Button btnSet = (Button) dateLayout.findViewById(R.id.btnSetDateTime);
                                btnSet.setText(GenericUtility.getString("Done"));
                                Button btnReset = (Button) dateLayout.findViewById(R.id.btnClearDateTime);
                                btnReset.setText(GenericUtility.getString("Clear"));
                                Button btnCancel = (Button) dateLayout.findViewById(R.id.btnCancelDateTime);
                                btnCancel.setText(GenericUtility.getString("Cancel"));
                                final DatePicker dp = (DatePicker) dateLayout.findViewById(R.id.datePicker);
                                dp.setOnTouchListener(new OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        Utility.currentActivity.getApp().touch();
                                        return false;
                                    }
                                });
                                final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
                                alert.setTitle(cntrTitle);
                                dateLayout.setOnTouchListener(new OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        Utility.currentActivity.getApp().touch();
                                        return false;
                                    }
                                });
                                alert.setView(dateLayout);

                                Date mDate = getDate(cntrName);
                                Calendar mcal = Calendar.getInstance();
                                if (mDate != null) {
                                    mcal.setTime(mDate);
                                } else {
                                    mcal.setTime(GenericUtility.currentOrgDate());
                                }

                                int yr = mcal.get(Calendar.YEAR);
                                int mth = mcal.get(Calendar.MONTH);
                                int dt = mcal.get(Calendar.DAY_OF_MONTH);

                                dp.init(yr, mth, dt, null);

                                btnSet.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Calendar cal = Calendar.getInstance();
                                        cal.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());

                                        String dateStr = GenericUtility.formateDateMedium(cal.getTime());
                                        mTvDate.setText(dateStr);
                                        if (!GenericUtility.isStringBlank(dateStr)) {
                                            mTvDate.setError(null);
                                        }

                                        notifyValueChange(cntrName, new String[]{dateStr});
                                        Utility.currentActivity.getApp().touch();
                                        alert.cancel();
                                    }
                                });
                                btnReset.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        notifyValueChange(cntrName, new String[]{""});
                                        Utility.currentActivity.getApp().touch();
                                        alert.cancel();
                                    }
                                });
                                btnCancel.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utility.currentActivity.getApp().touch();
                                        alert.cancel();
                                    }
                                });
                                alert.show();
                            }
                        });

                        recordViewItemView = t_Irv_Txt_dt;

                    } else if (type.contains("BOOL"))
                    {
                        // BOOL rows wrap a CheckBox, and the read-only state is applied to that
                        // inner CheckBox. The listener clears text focus before the isRefresh
                        // test, so focus also drops when a reload changes the box.
                        final checkBox t_Irv_Txt_chkBox = new checkBox(getContext());
                        LayoutParams layoutParam_recordValue = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParam_recordValue.setMargins(5, 0, 0, 0);
                        layoutParam_recordValue.gravity = Gravity.CENTER_VERTICAL;
                        layoutParam_recordValue.rightMargin = (FinalValueCellMarginRight - 11);
                        t_Irv_Txt_chkBox.setTag(fieldList.get(j).getId());
                        t_Irv_Txt_chkBox.setContentDescription(fieldList.get(j).getId());
                        t_Irv_Txt_chkBox.setLayoutParams(layoutParam_recordValue);
                        t_Irv_Txt_chkBox.setBackgroundColor(Color.TRANSPARENT);

                        final CheckBox ckBox = (CheckBox) t_Irv_Txt_chkBox.findViewById(R.id.CheckList);
                        ckBox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        Boolean isReadOnly = false;

                        if (fieldList.get(j).getRo().equals(yes)) {
                            isReadOnly = true;
                        }
                        setFieldReadonly(t_Irv_Label, ckBox, isReadOnly);

                        final String cntrName = (String) t_Irv_Txt_chkBox.getTag();

                        ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                clearTxtFocus(rvSections);

                                if (isRefresh) {
                                    return;
                                }

                                // The value is reported as "true" or "false". reloadData counts
                                // "+" or "true", in any case, as checked.
                                notifyValueChange(cntrName, new String[]{Boolean.toString(isChecked)});
                            }
                        });

                        recordViewItemView = t_Irv_Txt_chkBox;
                    }

					// A row whose type matched no branch gets no value control.
					if (recordViewItemView != null) {
						Irv_cell.addView(recordViewItemView, Irv_cell.getChildCount());
					}
					
					// The outer cell carries the id + _cell tag and content description, so
					// setHiddenForField can hide the row and its separator line together.
					LinearLayout IrvCellFinally = new LinearLayout(getContext());

					IrvCellFinally.setOrientation(LinearLayout.VERTICAL);
					IrvCellFinally.setBackgroundColor(Color.TRANSPARENT);
					IrvCellFinally.setTag(fieldList.get(j).getId() + tagCell);
					IrvCellFinally.setContentDescription(fieldList.get(j).getId() + tagCell);
					IrvCellFinally.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					IrvCellFinally.addView(Irv_cell, IrvCellFinally.getChildCount());
										
					// Draw a horizontal separator line under the field
					if(j != fieldList.size()) {
						View v =  new View(getContext());
						// Each field cell ends with a 1 px line in 0x80808080, which is grey at
						// half alpha, below its row.
						v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,1));
						v.setBackgroundColor(0x80808080);
						IrvCellFinally.addView(v, IrvCellFinally.getChildCount());
					}
					
					// Hidden means an exact YES match. getHid is called without a null check, so
					// every UIParams must carry a hid value.
					String hidden = fieldList.get(j).getHid();
					Boolean isHidden = false;					
					if(hidden.equals(yes)) {
						isHidden = true;
					}
					setFieldHidden(IrvCellFinally, isHidden);
					
					Irv_section.addView(IrvCellFinally, Irv_section.getChildCount());
				}
				
				// A null section flag shows the title, "yes" or "no" in any case sets it, and any
				// other non-blank text leaves the title as it is.
				String sect_hidden = rvSections.get(i).getSecHidden();
				
				if(sect_hidden == null){
				    setHiddenForSection(rvSections.get(i).getSecName(), false);
				}
				
				if((!GenericUtility.isStringBlank(sect_hidden))) {

				    if(GenericUtility.isStringEqual("yes", sect_hidden.toLowerCase(Locale.US))) {
						setHiddenForSection(rvSections.get(i).getSecName(), true);
					} else if(GenericUtility.isStringEqual("no", sect_hidden.toLowerCase(Locale.US))) {
						setHiddenForSection(rvSections.get(i).getSecName(), false);
					}
				}
				
			} else if(GenericUtility.equal(ScreenConfig.SECTION_TYPE_CONSTANT_COMMENTS, secType)) {
				
				// The comment row container starts empty. reloadData finds it through TAG_COMMENTS
				// and fills it. The Add Comment button below it is tagged so reloadData can set
				// its enabled state.
				LayoutParams commentslayoutParam1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
				commentslayoutParam1.setMargins(cellMarginLeft, 0 , cellMarginLeft , 0);
				
				LinearLayout commentsCell = new LinearLayout(getContext());
				commentsCell.setOrientation(LinearLayout.VERTICAL);
				commentsCell.setLayoutParams(commentslayoutParam1);
				commentsCell.setTag(TAG_COMMENTS);
				Irv_section.addView(commentsCell, Irv_section.getChildCount());
				
				final Button BtnAddComment = createCommentButtonOnRV();		
				BtnAddComment.setTag("ADDCOMMENTBUTTON");
				BtnAddComment.setLayoutParams(commentslayoutParam1);
				Irv_section.addView(BtnAddComment, Irv_section.getChildCount());

			}
			else if(GenericUtility.equal(ScreenConfig.SECTION_TYPE_CONSTANT_DOCUMENTS, secType) || 
               GenericUtility.equal(ScreenConfig.SECTION_TYPE_CONSTANT_ATTACHMENTS, secType)) {

                // Documents and attachments share one horizontal strip, which reloadData fills
                // with thumbnails. The Add Document button gets its tag inside
                // createDocumentButtonOnRV.
                LayoutParams documentslayoutParam1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                documentslayoutParam1.setMargins(cellMarginLeft, 0, cellMarginLeft, 0);

                LinearLayout documentsCell = new LinearLayout(getContext());
                documentsCell.setOrientation(LinearLayout.HORIZONTAL);
                documentsCell.setLayoutParams(documentslayoutParam1);
                documentsCell.setTag(TAG_DOCUMENTS);

                Irv_section.addView(documentsCell, Irv_section.getChildCount());

                final Button BtnAddDocument = createDocumentButtonOnRV();
                LayoutParams documentslayoutParam2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
                documentslayoutParam2.setMargins(cellMarginLeft, 0, cellMarginLeft, 0);

                BtnAddDocument.setLayoutParams(documentslayoutParam2);
                Irv_section.addView(BtnAddDocument, Irv_section.getChildCount());

            }
			else if(GenericUtility.equal(ScreenConfig.SECTION_TYPE_CONSTANT_LOCATION, secType)){
	            // A location section shows no title text, only the Set Map Location button.
	            secNameTV.setText("");

			    final Button btnSetLoc = createLocationButtonOnRV();
                LayoutParams layoutParam1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParam1.setMargins(cellMarginLeft, 0, cellMarginLeft, 0);
                btnSetLoc.setLayoutParams(layoutParam1);
                Irv_section.addView(btnSetLoc, Irv_section.getChildCount());
            }
			// Each body is added right after its title, so titles and bodies alternate as children
			// of this view.
			addView(Irv_section, this.getChildCount());
		}
	}
	
    /**
     * The button opens no activity itself. It sets DocumentPopupViewActivity's static observer,
     * then asks a fragment observer to show its sub menu, anchored at this button, which is found
     * again by its tag. With a non-fragment observer the tap does nothing more.
     */
    private Button createDocumentButtonOnRV()
    {
        final Button BtnAddDocument =
                 ScreenRenderUtility.createCustomButton(
                 getContext(), 
                 "Add Document",
                 "BTNGREEN");

        BtnAddDocument.setTag("ADDDOCUMENTBUTTON");
        BtnAddDocument.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                DocumentPopupViewActivity.mObserver = observer;
                Button anchor = (Button) GetControl("ADDDOCUMENTBUTTON");
                if(observer instanceof EAMBaseFragment) 
                    ((EAMBaseFragment) observer).showSubMenu(anchor, mFunctionType, mRecordData);
            }
        });

        return BtnAddDocument;
    }

    /**
     * Hands the button, the screen name and the record to the fragment observer's
     * customizedLocationButton. Observers of any other type get nothing.
     */
    private Button createLocationButtonOnRV()
    {
        final Button BtnLocation =
                 ScreenRenderUtility.createCustomButton(
                 getContext(), 
                 "Set Map Location",
                 "BTNGREEN");

        BtnLocation.setTag("LOCATIONBUTTON");
        BtnLocation.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if(observer instanceof EAMBaseFragment) {
                    ((EAMBaseFragment) observer).customizedLocationButton((Button) GetControl("LOCATIONBUTTON"), mFunctionType, mRecordData);
                }
             }
        });

        return BtnLocation;
    }

    /**
     * Opens ImageGridViewActivity for the record. The static mObserver is set before startActivity
     * so the new activity can report to the same observer, and READY_ONLY_VIEW is the inverse of
     * mDocumentEnabled.
     */
    private Button createMoreDocumentButtonOnRV()
    {
        final Button DocumentMorebutton =
                       ScreenRenderUtility.createCustomButton(
                       getContext(), 
                       "More Documents...",
                       "INFORBTNWHITE");

        DocumentMorebutton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                ImageGridViewActivity.mObserver = observer;
                Intent i= new Intent(Utility.currentActivity , ImageGridViewActivity.class);
                i.putExtra("RECORD_DATA", mRecordData);
                i.putExtra(Constants.READY_ONLY_VIEW, !mDocumentEnabled);
                Utility.currentActivity.startActivity(i);
            }
        });
        
        return DocumentMorebutton;
    }
    
    
    /**
     * Starts CommentPopupViewActivity in add mode on the RVCommentsEditFragment, with the screen
     * name and the record. The button's enabled state, set in reloadData from mCommentEnabled,
     * decides whether it can be tapped at all.
     */
    private Button createCommentButtonOnRV()
    {
        final Button BtnAddComment =
                 ScreenRenderUtility.createCustomButton(
                 getContext(), 
                 "Add Comment",
                 "BTNGREEN");

        BtnAddComment.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                CommentPopupViewActivity.mObserver = observer;
                Intent i= new Intent(Utility.currentActivity , CommentPopupViewActivity.class);
                i.putExtra("FRAGMENT_TAG", "RVCommentsEditFragment");
                i.putExtra("IS_ADD_MODE", true);
                i.putExtra("SCREEN_NAME", mFunctionType);
                i.putExtra("RECORD_DATA", mRecordData);
                Utility.currentActivity.startActivity(i);
            }
        });

        return BtnAddComment;
    }

    /**
     * Opens the comment panel fragment for the whole list. The list is read-only when
     * mCommentEnabled is false.
     */
    private Button createMoreCommentButtonOnRV()
    {
        final Button CommentMoreBtn =
               ScreenRenderUtility.createCustomButton(
               getContext(),
               "More Comments...",
               "INFORBTNWHITE");

        CommentMoreBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                CommentPopupViewActivity.mObserver = observer;
                Intent i= new Intent(Utility.currentActivity , CommentPopupViewActivity.class);
                i.putExtra("FRAGMENT_TAG", "RVCommentsPanelFragment");
                i.putExtra("SCREEN_NAME", mFunctionType);
                i.putExtra("RECORD_DATA", mRecordData);
                i.putExtra(Constants.READY_ONLY_VIEW, !mCommentEnabled);
                Utility.currentActivity.startActivity(i);
            }
        });
        return CommentMoreBtn;
    }

    /**
     * Reads the stored Date for a field id from the observer's current record. additionalFields is
     * checked first, then GIS attributes, then a public field of the record class with exactly
     * that name. Missing fields and reflection errors are logged and give null, which makes the
     * dialogs start at the current date.
     */
    private Date getDate(String field) {
    	
    	Date c = null;
    	RecordData rd = null;
    	
    	if(observer instanceof EAMBaseFragment) {
    		rd = ((EAMBaseFragment) observer).mDataController.getRecordData();
    	} else if(observer instanceof EAMBaseActivity) {
    		rd = ((EAMBaseActivity) observer).mDataController.getRecordData();
    	}

    	try {
    	    
    	    if (rd.additionalFields != null && rd.additionalFields.containsKey(field)){
    	        c = (Date) rd.additionalFields.get(field);
    	    }
    	    else if (rd instanceof GISAttributeRecordData){
    	        c = (Date)getGISAttributeFieldValue(rd,field);
    	    }
			
    	    else{
    	        c = (Date)rd. getClass().getField(field).get( rd);
    	    }
		} catch (IllegalArgumentException e) {
			Logger.printStackTrace(e);
		} catch (IllegalAccessException e) {
			Logger.printStackTrace(e);
		} catch (NoSuchFieldException e) {
            Logger.log("No Such Field in Model:", field);
        }
    	
    	return c;
    }
    
    /**
     * Every reported edit first marks the session record as changed, then sends {tag: values} as a
     * field value change. The values array is passed on as it is.
     */
    @Override
    public void notifyValueChange(String tag, String[] values) {
        
        Utility.getSession().setisRecordChanged(true);
        
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(tag, values);
        notify(map, RecordViewNotificationType.recordViewFieldValueChange);
    }
    
    /**
     * Same as notifyValueChange, but the map holds a list of arrays, one per selected entry, under
     * the multi-select event type.
     */
    @Override
    public void notifyValueChangeforMultiSelect(String tag,  ArrayList<String[]> values)
    {
        Utility.getSession().setisRecordChanged(true);
        
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(tag, values);
        notify(map, RecordViewNotificationType.recordViewFieldValueChangeforMultiSelect);
    }

    /**
     * Scanned input is handled exactly like a typed value change.
     */
    @Override
    public void notifyScannerInput(String tag, String[] values) {
    	notifyValueChange(tag, values);
    }

    /**
     * LOV clicks do not mark the record as changed. The map holds only LOVNAME, which is the field
     * id. notifyContactLOVClick does the same with the contacts event type.
     */
    public void notifyLOVClick(String tag)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("LOVNAME", tag);
        notify(map, RecordViewNotificationType.recordViewLOVClick);
    }
    
    public void notifyContactLOVClick(String tag)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("LOVNAME", tag);
        notify(map, RecordViewNotificationType.recordViewContactsLOVClick);
    }

    /**
     * Unlike LOV clicks, this marks the record as changed as soon as the picker is opened, before
     * any choice is made. The map also carries the tapped view.
     */
    public void notifyPickerClick(View t_Irv_Picker, String cntrName, String cntrTitle)
    {
        Utility.getSession().setisRecordChanged(true);
        
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("VIEW", t_Irv_Picker);
        map.put("PICKERNAME", cntrName);
        map.put("PICKERTITLE", cntrTitle);
        notify(map, RecordViewNotificationType.recordViewPICKERClick);

    }

    /**
     * Searches this view's subtree for the tag. findViewWithTag returns the first match, so when
     * the same field id appears in two sections, the earlier row is the one returned.
     */
    public View GetControl(String tag) {
    	return findViewWithTag(tag);
    }


	/**
	 * Unknown ids are ignored. The cell lookup is cast to LinearLayout, which the _cell views
	 * built by renderUI are.
	 */
	private void setHiddenForField(String fieldAttributeId, Boolean hidden) {
			
		final LinearLayout field = (LinearLayout) GetControl(fieldAttributeId + RecordView.tagCell);
		if (field == null)
			return;
		setFieldHidden(field, hidden);
	}

	/**
	 * Works only for sections whose title still carries secName + _secTitle. Custom field and UDF
	 * titles were retagged and are silently skipped.
	 */
	private void setHiddenForSection(String secName, Boolean hidden) {
		TextView section = (TextView) GetControl(secName + RecordView.tagSection);
		
		if(section == null) {
			return;
		}
		
		setSectionHidden(section, hidden);
	}
	
	/**
	 * Unknown ids are ignored, so this is harmless for fields that were never rendered.
	 */
	public void setRequiredForField(String fieldAttributeId, Boolean required) {
		final View field = GetControl(fieldAttributeId + RecordView.tagRequired);
		if (field == null)
			return;
		
		setFieldRequired(field, required);
	}
	
	/**
	 * Only the dot is null-checked. When the status is a connection, the required mark must exist
	 * too, because it may be hidden.
	 */
	public void setConnectionIcon(String fieldAttributeId, UIParams.ConnectionCheck check, Boolean required) {
		
		final View field = GetControl(fieldAttributeId + RecordView.tagConnected);
		View fieldRequired = GetControl(fieldAttributeId + RecordView.tagRequired);
		if (field == null)
			return;
		
		setFieldConnection(fieldRequired, field, check, required);
	}
	
    /**
     * Both the label and the value control must exist. Otherwise nothing changes.
     */
    public void setReadonlyForField(String fieldAttributeId, Boolean readonly) {
		final View field = GetControl(fieldAttributeId + RecordView.tagLabel);		
		final View value = GetControl(fieldAttributeId);
		
		if (field == null || value == null)
			return;		
		
		setFieldReadonly(field, value, readonly);
	}
	
	/**
	 * Labels are looked up as keys in GenericUtility's string table.
	 */
	@SuppressLint("DefaultLocale")
	private String getLocalizedLabel(String lbl) {
	    return GenericUtility.getString(lbl);
	}	
	
	private void setFieldHidden(LinearLayout field, Boolean hidden) {
		if (hidden) {
			field.setVisibility(View.GONE);
		} else {
			field.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * The view must be the TextView built for the required mark. The mark is an asterisk or a
	 * blank, never removed, so row alignment stays fixed.
	 */
	private void setFieldRequired(View field, Boolean required) {
		if (required) {
			((TextView) field).setText("*");
		} else {
			((TextView) field).setText(" ");
		}		
	}
	
	/**
	 * HasCoonnection shows a green dot and NoCoonnection a grey one. In both cases the required
	 * mark is hidden unless the field is required, so the dot takes its place. Any other status
	 * hides the dot and leaves the mark alone.
	 */
	private void setFieldConnection(View fieldRequired, View field, UIParams.ConnectionCheck check, Boolean required) {
	  if(check.equals(UIParams.ConnectionCheck.HasCoonnection)) {
	    ((ImageView) field).setImageResource(R.drawable.icn_green_dot);
	    field.setVisibility(View.VISIBLE);
	    if(required != true) {
	      fieldRequired.setVisibility(View.GONE);
	    }
	  }
	  else if(check.equals(UIParams.ConnectionCheck.NoCoonnection)) {
	    ((ImageView) field).setImageResource(R.drawable.icn_grey_dot);
	    field.setVisibility(View.VISIBLE);
	    if(required != true) {
          fieldRequired.setVisibility(View.GONE);
        }
	  }
	  else {
	    field.setVisibility(View.GONE);
	  }
	}
	
	/**
	 * Read-only blanks the required mark, whose tag is built from the value's tag, greys the label
	 * and value, and disables the inner input. Making a field editable again does not restore the
	 * mark. reloadData calls setRequiredForField before this method, so a read-only required field
	 * ends with a blank mark.
	 */
	private void setFieldReadonly(View field, View value, Boolean readonly) {
		if (readonly) {
			final View reqField = GetControl(value.getTag() + tagRequired);
			if(reqField!=null) {
				((TextView) reqField).setText(" ");
			}
		}
		
		int recordField;
		if (readonly) {
			recordField = Utility.getResources().getColor(R.color.recordViewFieldReadonly);
		} else {
			recordField = Utility.getResources().getColor(R.color.recordViewField);
		}
		
		((TextView) field).setTextColor(recordField);
		
		int recordValue;
		if (readonly) {
			recordValue = Utility.getResources().getColor(R.color.recordViewValueReadonly);
		} else {
			recordValue = Utility.getResources().getColor(R.color.recordViewValue);
		}
		
		// The control type is read from the view's toString, which begins with its class name. The
		// first substring that matches wins, so the order of these tests matters.
		if(value.toString().contains("lov")){
			final TextView txv_lovBox = (TextView) value.findViewById(R.id.tvLOV);
			txv_lovBox.setEnabled(!readonly);
			txv_lovBox.setTextColor(recordValue);
			final TextView descIrv_lovBox = (TextView) value.findViewById(R.id.tvLOVDesc);
			descIrv_lovBox.setTextColor(recordValue);
			descIrv_lovBox.setEnabled(!readonly);
			final ImageButton btn = (ImageButton) value.findViewById(R.id.btnImageButton);
			btn.setEnabled(!readonly);
		}
		else if(value.toString().contains("EditText")){
			final TextView et = (TextView) value;
			et.setEnabled(!readonly);
			et.setTextColor(recordValue);
		}
		else if(value.toString().contains("textbox")){
			final EditText et = (EditText) ((textbox) value).findViewById(R.id.etTxt);
			et.setEnabled(!readonly);
			et.setTextColor(recordValue);
		}
		else if(value.toString().contains("date"))	{
			final TextView txvDate = (TextView) value.findViewById(R.id.tvdtDate);
			txvDate.setEnabled(!readonly);
			txvDate.setTextColor(recordValue);
		}
		else if(value.toString().contains("Picker")){
			final TextView txv_picker = (TextView) value.findViewById(R.id.tvPicker);
			txv_picker.setEnabled(!readonly);
			txv_picker.setTextColor(recordValue);
		}	
		else if(value.toString().contains("Datetime")){
			final TextView txvDate = (TextView) value.findViewById(R.id.tvdtDate);
			txvDate.setEnabled(!readonly);
			txvDate.setTextColor(recordValue);
		}
		else if(value.toString().contains("checkBox")){
			final CheckBox ckBox = (CheckBox) value.findViewById(R.id.CheckList);
			ckBox.setEnabled(!readonly);
			ckBox.setTextColor(recordValue);
		}
	}
	
	/**
	 * Called when the LOV query finishes. The popup's progress bar is hidden in every case, but
	 * only a success response lists its grid data; other responses leave the list as it was.
	 */
	@Override
	public void QueryOnComplete(QueryResponse response) {
		mPopup.getProgressBar().setVisibility(INVISIBLE);
		
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			
			GridData gridData = response.gridData;
			mPopup.ShowLOVList(gridData);
			
		}
	}

	/**
	 * Returns the trimmed text when every character is a digit, and an empty string otherwise. "
	 * 42 " gives "42", "4a2" gives "", and empty input stays empty. After a miss the text is
	 * empty, so the loop ends on its next test.
	 */
	public String isdigit(String value)
	{
	    int temp = 0;
	    String out;
	    out = value.trim();

	    while(temp < out.length())
	    {
	        if(!Character.isDigit(out.charAt(temp)))
	        {
	            out = "";
	        }
	        temp++;
	    }
	    return out;
	}
	/*
	 * Clears focus from text controls when the user clicks on other parts of the UI
	 */
	public void clearTxtFocus(List<UISection> rvSections){
	    
	    // Only fields whose tagged view is a plain EditText or a textbox lose focus. LOV code
	    // boxes and other inner views keep theirs, and ids with no rendered view are skipped.
	    View control;
	    Boolean hasFocus;
	    for (int i = 0; i < rvSections.size(); i++) {
            List<UIParams> fieldList = rvSections.get(i).getFieldName();
            for (int j = 0; j < fieldList.size(); j++) {

                control = GetControl(fieldList.get(j).getId());

                if (control == null) {
                    continue;
                }
                if (control.toString().contains("EditText")) {

                    final TextView tv = (TextView) control;
                    hasFocus = tv.hasFocus();
                    if (hasFocus) {
                        tv.clearFocus();
                    }
                } else if (control.toString().contains("textbox")) {
                    final EditText et = (EditText) ((textbox) control).findViewById(R.id.etTxt);
                    hasFocus = et.hasFocus();
                    if (hasFocus) {
                        et.clearFocus();
                    }
                }
            }
	    }
	}
	
	/**
	 * Copies a record into the rendered controls section by section, and reapplies hidden,
	 * required, read-only and connection state. UDF sections read additionalFields, GIS sections
	 * their attributes, and custom field sections the record's custom list. Other sections read
	 * viewData first, then additionalFields for ids starting with UDF, and otherwise a public
	 * field of the record named after the id. Controls are written only where their text differs,
	 * so the caret and the user's own formatting survive.
	 */
	@SuppressLint("DefaultLocale") 
	public void reloadData(RecordData rd, List<UISection> rv_Sections, HashMap<String,String> viewData) {
		isRefresh = true;
		String val;
		for (int i = 0; i < rv_Sections.size(); i++) {
			// Section flags follow the same rules as in renderUI: null shows the title, "yes" or
			// "no" in any case sets it, and other text leaves it.
			String sect_hidden = rv_Sections.get(i).getSecHidden();
            if (sect_hidden == null) {
                setHiddenForSection(rv_Sections.get(i).getSecName(), false);
            }

            if((!GenericUtility.isStringBlank(sect_hidden))) {
				if(GenericUtility.isStringEqual("yes", sect_hidden.toLowerCase(Locale.US))) {
					setHiddenForSection(rv_Sections.get(i).getSecName(), true);
				} else if(GenericUtility.isStringEqual("no", sect_hidden.toLowerCase(Locale.US))) {
					setHiddenForSection(rv_Sections.get(i).getSecName(), false);
				}
			}

			final List<UIParams> fieldList = rv_Sections.get(i).getFieldName();

			String secType = rv_Sections.get(i).getSecType();

			Boolean hidden;

			if(GenericUtility.equal("SECTION_TYPE_CONSTANT_NORMAL", secType) ||
				GenericUtility.isStringBlank(secType)) {

				for (int j = 0; j < fieldList.size(); j++) {
				    
					String fieldAttributeId = fieldList.get(j).getId();
					final int numDecimals = fieldList.get(j).getDecimals();
					// A hidden field skips everything below, so its control keeps whatever value
					// it last had.
					hidden = fieldList.get(j).getHid().equals(yes);
					setHiddenForField(fieldAttributeId, hidden);

					if (!hidden) {

						Boolean req = false;
						if(fieldList.get(j).getRq().equals(yes)) {
							req = true;
						}
						// Required is applied before read-only, because setFieldReadonly blanks
						// the mark that setRequiredForField has just written.
						setRequiredForField(fieldAttributeId, req);

						Boolean readonly = false;
						if(fieldList.get(j).getRo().equals(yes)) {
							readonly = true;
						}
						setReadonlyForField(fieldAttributeId, readonly);
						
						//Set connection icon
						if(fieldList.get(j).getConnectionStatus().equals(UIParams.ConnectionCheck.HasCoonnection) || 
								fieldList.get(j).getConnectionStatus().equals(UIParams.ConnectionCheck.NoCoonnection) ){
							boolean rowrequired = false;
							if(fieldList.get(j).getRq().equals(yes)) 
							{
								rowrequired = true;
							}
							setConnectionIcon(fieldAttributeId, fieldList.get(j).getConnectionStatus(), rowrequired);
						}

						final String recordFieldAttributeId = fieldAttributeId;

						// DEC holds the description shown under LOV-2, LOV-3 and NUMDESC codes. In
						// normal sections it comes from a public field named id + _DESC for LOV-2
						// and NUMDESC, and from viewData under that same key for LOV-3.
						Object recVal = null;
						String DEC = null;
						try
						{
							if (rv_Sections.get(i).getIsUDFSection()) {
                                if (rd.additionalFields != null && rd.additionalFields.size() > 0 && rd.additionalFields.containsKey(recordFieldAttributeId)) {
                                    recVal = rd.additionalFields.get(recordFieldAttributeId);
                                } else {
                                    recVal = null;
                                }

                                if (fieldList.get(j).getType().contains("NUMDESC")) {

                                    // In UDF sections, a NUMDESC description is the currency text
                                    // that UserDefinedFields returns for the field id.
                                    DEC = UserDefinedFields.getNumberCurrency(recordFieldAttributeId);
                                }
                            }
                            else if (rv_Sections.get(i).getIsGISFeatureSection()) 
                            {                                            
                                recVal = getGISAttributeFieldValue(rd, recordFieldAttributeId);
                            }
                            else if (rv_Sections.get(i).getIsCustomFieldSection()) 
                            {                                            
                                recVal = getCustomFieldValue(rd, recordFieldAttributeId);
                                
                                // In custom field sections, a NUMDESC description comes from the
                                // section config itself, not from the record.
                                if(fieldList.get(j).getType().contains("NUMDESC"))
                                    DEC = fieldList.get(j).getDesc();
                                
                            } else {
                                if (viewData != null && viewData.containsKey(recordFieldAttributeId))
									recVal = viewData.get(recordFieldAttributeId);
								else if(fieldAttributeId.startsWith("UDF")) {
									if(rd.additionalFields != null && rd.additionalFields.size() > 0 && rd.additionalFields.containsKey(recordFieldAttributeId)) {
										recVal = rd.additionalFields.get(recordFieldAttributeId);
									} else {
										recVal = null;
									}
									
								} else {
									// Reflection needs a public field with exactly the id as its
									// name. A missing one logs the stack and leaves recVal null,
									// so the control below is cleared.
									recVal = rd.getClass().getField(recordFieldAttributeId).get(rd);
									if (fieldList.get(j).getType().contains("LOV-2") || fieldList.get(j).getType().contains("NUMDESC"))
									{
										DEC = (String) rd.getClass().getField(recordFieldAttributeId + "_DESC").get(rd);
										
									}else if (fieldList.get(j).getType().contains("LOV-3"))
									{
										DEC = viewData.get(recordFieldAttributeId + "_DESC");
									}
								}
							}
						}
						catch (IllegalArgumentException e)
						{
							Logger.printStackTrace(e);	
							DEC = null;
						} catch (IllegalAccessException e)
						{
							Logger.printStackTrace(e);	
							DEC = null;
						} catch (NoSuchFieldException e)
                        {
						    Logger.printStackTrace(e);  
						    DEC = null;
                        }

							// Values are written according to the control type, which is read from
							// toString in the same order as in setFieldReadonly.
							final View control = GetControl(recordFieldAttributeId);
							if (control != null) {
							
								if(control.toString().contains("lov")){
									String val2;
									final TextView txv_lovBox = (TextView) control.findViewById(R.id.tvLOV);
									if(txv_lovBox != null){
							            if(recVal == null){
						                    val="";
						                }else{
						                    // The current text is compared with the untrimmed
						                    // display value, while the text written is the one
						                    // trimDecimalZero returns.
						                    val = UtilNum.getDisplayNumberValue(String.valueOf(recVal));
						                }
	                                    
	                                    // No duplicate text updates
	                                    txv_lovBox.setError(null);

	                                    if (!txv_lovBox.getText().toString().equals(val))
                                            txv_lovBox.setText(UtilNum.trimDecimalZero(val));
									}


									final TextView descIrv_lovBox = (TextView) control.findViewById(R.id.tvLOVDesc);									
									// The description is written only while the description line
									// is visible. For LOV-5 the record value itself goes there,
									// and a null description becomes empty text.
									if((descIrv_lovBox != null) && (descIrv_lovBox.getVisibility() == View.VISIBLE)){
									    if (fieldList.get(j).getType().contains("LOV-5"))
									    {
									        DEC = (String) recVal;
									    }
									    
					                    if(DEC == null){
					                      val2="";
					                    }else{
					                    val2 =  DEC;
					                    }
					                    
                                        descIrv_lovBox.setText(val2);
					               }
									if (fieldList.get(j).getType().contains("LOV-5"))
									{
									    // LOV-5 resizes its row to fit the text. Line count times
									    // line height is converted as if it were dp. The row
									    // becomes the laid-out text height plus 20 px when the
									    // text wraps, or the minimum height plus 15 px otherwise.
									    // Each control's own row is resized.
									    descIrv_lovBox.setHeight( (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,descIrv_lovBox.getLineCount() * descIrv_lovBox.getLineHeight(), getResources().getDisplayMetrics() ));
									    
									    final View rowCell = (View) control.getParent();
									    if(descIrv_lovBox.getLineCount() > 1){
									        rowCell.getLayoutParams().height =  descIrv_lovBox.getLayout().getHeight() + 20;
									    }else{
									        rowCell.getLayoutParams().height = descIrv_lovBox.getMinHeight() + 15;
									    }
										rowCell.requestLayout();
									}
								}	
								else if(control.toString().contains("EditText")) {
									
									// Here required means the text needs rewriting, not that the
									// field is mandatory. A null record value clears the box only
									// if it currently holds text.
									final TextView txv = (TextView) control;
									if(txv != null){
									    Boolean required = true;
									    String fieldVal = txv.getText().toString();
									    
									   
									    if(recVal == null)
									    {
									        val = "";
									        required = !fieldVal.equals("");
									    }
									    else
									    {
									        
									            Boolean val_required = true;
									            // Numbers are compared by value, after the locale
									            // separator is turned into '.', within 1e-6. A
									            // record of 2.5 with the box showing "2,5" under a
									            // comma locale parses to 2.5, so the box is left
									            // alone. An empty box, or text that will not parse,
									            // is always rewritten.
									            if (recVal.getClass().getName().contains("Double"))
									            {
									                
									                
									                double val_Double = 0;
									                
									                val = UtilNum.setFormatNumber(recVal, 0);
									                
									                if( fieldVal != null && !fieldVal.equals("")){
									                    try {
									                    Double fieldVal_Double = Double.parseDouble(UtilNum.replaceDecimalSeperator(fieldVal, UtilNum.getDecimalSeparatorSign(), '.'));
	    									            
	    									            val_Double = ((Double) recVal).doubleValue();
	    									            
	    									            val_required = Math.abs(val_Double-fieldVal_Double) > 0.000001;
									                    } catch (NumberFormatException e) {
									                        val_required = true;
									                    }
									                }
									                else
									                    val_required = true;
                                                    
									            }
									            else if (recVal.getClass().getName().contains("BigDecimal"))
                                                { 
									                
									                // compareTo ignores scale, so "2.50" in the box
									                // matches a record of 2.5 and is kept. The rewrite
									                // text strips trailing zeros in plain form, so 2.50
									                // becomes "2.5" and 100 stays "100" rather than
									                // 1E+2. An empty box gets getDisplayNumberValue of
									                // the record instead.
									                if (fieldVal != null && !fieldVal.equals(""))
									                {
									                    fieldVal = UtilNum.replaceDecimalSeperator(fieldVal, UtilNum.getDecimalSeparatorSign(), '.');
									                
                                                        BigDecimal val_recVal = (BigDecimal) recVal;
                                                        val = val_recVal.stripTrailingZeros().toPlainString();
                                                        try {
                                                            BigDecimal fieldVal_Float = new BigDecimal(fieldVal);
                                                            val_required = fieldVal_Float.compareTo(val_recVal) != 0;
                                                        } catch (NumberFormatException e) {
                                                            val_required = true;
                                                        }
                                                    }
                                                    else
                                                    {
                                                        BigDecimal val_recVal = (BigDecimal) recVal;
                                                        val = UtilNum.getDisplayNumberValue(String.valueOf(val_recVal));
                                                    }
                                                }
									            else if (recVal.getClass().getName().contains("Integer"))
									            {
                                                    // Integer records are compared as integers, so "007"
                                                    // in the box equals 7 and is kept. Text that will
                                                    // not parse is rewritten.
                                                    Integer val_int = (Integer) recVal;
                                                    val = Integer.toString(val_int);

                                                    if (fieldVal != null && !fieldVal.equals(""))
                                                    {
                                                        try {
                                                            Integer fieldVal_int = Integer.parseInt(fieldVal);
                                                            val_required = fieldVal_int.compareTo(val_int) != 0;
                                                        } catch (NumberFormatException e) {
                                                            val_required = true;
                                                        }
                                                     }
                                                }
										        else if (recVal.getClass().getName().contains("Long"))
                                                {
                                                    // Long and Short records are compared the same way,
                                                    // after parsing the box text with the matching parse
                                                    // method.
                                                    Long val_long = (Long) recVal;
                                                    val = Long.toString(val_long);

                                                    if (fieldVal != null && !fieldVal.equals(""))
                                                    {
                                                        Long fieldVal_long = Long.parseLong(fieldVal);
                                                        val_required = fieldVal_long.compareTo(val_long) != 0;
                                                    }
                                                }
										        else if (recVal.getClass().getName().contains("Short"))
                                                {
                                                    Short val_short = (Short) recVal;
                                                    val = Short.toString(val_short);

                                                    if (fieldVal != null && !fieldVal.equals(""))
                                                    {
                                                        Short fieldVal_short = Short.parseShort(fieldVal);
                                                        val_required = fieldVal_short.compareTo(val_short) != 0;
                                                    }
                                                }
										        else if(recVal.getClass().getName().contains("Float"))
										        {
										            // Float records follow the Double rules: separator
										            // converted, 1e-6 tolerance, and rewrite when the
										            // box is empty or will not parse.
										            float val_Float = 0;
										            
										            val = UtilNum.setFormatNumber(recVal, 0);
										            
										            if(fieldVal != null && !fieldVal.equals("")){
	    										        try {
	    										        Float fieldVal_Float = Float.parseFloat(UtilNum.replaceDecimalSeperator(fieldVal, UtilNum.getDecimalSeparatorSign(), '.'));
	    									            
	    									            val_Float = ((Float) recVal).floatValue();
	    									            
	    									            val_required = Math.abs(val_Float-fieldVal_Float) > 0.000001;
	    										        } catch (NumberFormatException e) {
	    										            val_required = true;
	    										        }
									            	}
									        		else
									        			val_required = true;
                                                    
										        }
												else
										        {
														// Any other record type is treated as a String and
														// compared exactly, character for character.
														val = (String) recVal;
										            
										            val_required = !fieldVal.equals(val);
										            
										        }
									            
									            required = val_required;
									        }
									        
									    
									    
										// Only a differing value is written. The error mark is
										// cleared whether or not the text changed.
										if(required)
										{
											txv.setText(val);
										}
										
										txv.setError(null);
										
									}
									
								}	
								else if(control.toString().contains("textbox")) {
									
									// Same rules as the EditText branch, with two differences:
									// numbers are parsed as typed, without separator conversion,
									// and types other than Double, Integer and Float go through
									// String.valueOf.
									final EditText et = (EditText) ((textbox) control).findViewById(R.id.etTxt);
									if(et != null){  
									    boolean required = true;
									    String fieldVal = et.getText().toString();
									    
									   
									    if(recVal == null)
									    {
									        val = "";
									        required = !fieldVal.equals("");
									    }
									    else
									    {
									        if (recVal.getClass().getName().contains("Double"))
									        {
									            
									            
									            double val_Double = 0;
									            
									            val = UtilNum.setFormatNumber(recVal, 0);
									            
									            if(fieldVal != null && !fieldVal.equals("")){
    									            Double fieldVal_Double = Double.parseDouble(fieldVal);
    									            
    									            val_Double = ((Double) recVal).doubleValue();
    									            
    									            required = Math.abs(val_Double-fieldVal_Double) > 0.000001;
									            }
    									           
    									        else
    									            required = true;
									            
								            } else if (recVal.getClass().getName().contains("Integer"))
                                            {
                                                Integer val_Integer = (Integer) recVal;
                                                val = Integer.toString(val_Integer);

                                                if (fieldVal != null && !fieldVal.equals(""))
                                                {
                                                    Integer fieldVal_Integer = Integer.parseInt(fieldVal);

                                                    required = fieldVal_Integer.compareTo(val_Integer) != 0;
                                                }
                                            } else if(recVal.getClass().getName().contains("Float"))
										    {
										        float val_Float = 0;
										        
										        val = UtilNum.setFormatNumber(recVal, 0);
										        
										        if(fieldVal != null && !fieldVal.equals("")){
    										        Float fieldVal_Float = Float.parseFloat(fieldVal);
    									            
    									            val_Float = ((Float) recVal).floatValue();
    									            
    									            required = Math.abs(val_Float-fieldVal_Float) > 0.000001;
										        }
									            else
									            	required = true;
												
									        }
									        else
									        {
									            val = String.valueOf(recVal);
									            
									            required = !fieldVal.equals(val);
									            
									        }
									      		
									    }
									    
									    if(required)
									    	et.setText(val);
									    
									    et.setError(null);
									    									    
									}
								}

								else if(control.toString().contains("date")) {
									final TextView txvDate = (TextView) control.findViewById(R.id.tvdtDate);
									if(txvDate != null) {	
										// Anything whose class is not exactly java.util.Date
										// clears the text, including a subclass such as
										// java.sql.Timestamp.
										if(recVal == null || !recVal.getClass().getName().equals("java.util.Date")) {									    										
											txvDate.setText(null);										
										} else		
										{
											if (recVal != null)
												val = GenericUtility.getDt_Str((Date) recVal);
											else
												val = "";

											if (!txvDate.getText().toString().equals(val))
												txvDate.setText(val);
										}
										txvDate.setError(null);
									}	
								}

								else if(control.toString().contains("Picker")) {
								    // Numbers use their Java toString form, so a Double 3.0 shows
								    // as "3.0" and an Integer 3 as "3". Any other value must be a
								    // String.
								    final TextView txv_picker = (TextView) control.findViewById(R.id.tvPicker);
									if(txv_picker != null) {
									    val = "";
									    if (recVal != null)
									    {
											if (recVal.getClass().getName().contains("Double")) 
											{
												val = Double.toString(((Double) recVal).doubleValue());
											}
											else if (recVal.getClass().getName().contains("Integer"))
											{
												val = Integer.toString(((Integer) recVal).intValue());
											}
											else if(recVal.getClass().getName().contains("Float")) 
									        {
									            val = Float.toString(((Float) recVal).floatValue());
											}
											else 
											{
												val = (String) recVal;
											}
									    }
									    if (!txv_picker.getText().toString().equals(val))
									    {
									    	txv_picker.setText(val);
									    }
									}
									txv_picker.setError(null);
								}	

								else if(control.toString().contains("Datetime")) {
									// Date and time text comes from getDtTime_Str. As with DATE
									// controls, anything that is not exactly java.util.Date clears
									// the text.
									final TextView txvDate = (TextView) control.findViewById(R.id.tvdtDate);
									if(txvDate != null) {
										if(recVal == null || !recVal.getClass().getName().equals("java.util.Date")) {									    										
											txvDate.setText(null);
										} else {												
											if (recVal != null)
												val = GenericUtility.getDtTime_Str((Date) recVal);
											else
												val = "";
											
											if (!txvDate.getText().toString().equals(val))
												txvDate.setText(val);
										}

										txvDate.setError(null);
									}	
								}

								else if(control.toString().contains("checkBox")) {

									// The box is checked when the record holds "+" or "true" in
									// any case. Other values, null included, uncheck it.
									// setChecked fires the change listener, which returns early
									// because isRefresh is true.
									final CheckBox ckBox = (CheckBox) control.findViewById(R.id.CheckList);	
		
									if(ckBox != null) {												
										Boolean vl=false;
										if (recVal!=null && (recVal.equals("+") || ((String) recVal).toLowerCase(Locale.US).equals("true"))) {
											vl=true;
										}
										if(ckBox.isChecked() != vl) 
										{
										    ckBox.setChecked(vl);
										}
									}
								}
							}		
					}
				}
			} 
			else if(GenericUtility.equal(ScreenConfig.SECTION_TYPE_CONSTANT_COMMENTS, secType)){

				// The comment container is emptied and rebuilt from rd.COMMENTLIST on every
				// reload, so rows never pile up. renderUI must have built this section, since the
				// container is used without a null check.
				vRecordViewComments = rd.COMMENTLIST;								
				final LinearLayout layout = (LinearLayout) GetControl(TAG_COMMENTS);	
				
				if(layout.getChildCount() > 0) {
					layout.removeAllViews();
				}				
				
				Button addBtnComments = (Button) GetControl("ADDCOMMENTBUTTON");		
				// The disabled state is drawn at half alpha, the enabled state at full alpha.
				addBtnComments.setEnabled(mCommentEnabled);
				if(!mCommentEnabled){
					addBtnComments.setAlpha((float) 0.5);
				} else {
					addBtnComments.setAlpha((float) 1);
				}
                if (vRecordViewComments != null && vRecordViewComments.size() > 0)
                {
                    for (int j = 0; j < vRecordViewComments.size(); j++)
				{
	                    layout.addView(getCommentView(vRecordViewComments.get(j)), layout.getChildCount());

					// add line view of height 1 and grey color
					View v =  new View(getContext()) ;
					v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,1));
					v.setBackgroundColor(0x80808080);
					layout.addView(v, layout.getChildCount());

					// After the fifth comment (index 4), a More Comments button and a 4 px spacer
					// end the list if at least one more comment follows. Seven comments show five
					// rows plus the button; exactly five show all rows and no button.
					if(j>=4 && j < (vRecordViewComments.size() - 1)){

						Button commentMoreBtn = createMoreCommentButtonOnRV();
						LayoutParams commentsMoreParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						commentMoreBtn.setLayoutParams(commentsMoreParam);
						layout.addView(commentMoreBtn,layout.getChildCount());
						
						View view_comment = new View(getContext()) ;
						LayoutParams comment_v = new LayoutParams(LayoutParams.MATCH_PARENT,4);
						view_comment.setLayoutParams(comment_v);
						layout.addView(view_comment,layout.getChildCount());
						break;
					}
				}
                }
			}
			else if(GenericUtility.equal(ScreenConfig.SECTION_TYPE_CONSTANT_DOCUMENTS, secType) || 
			    GenericUtility.equal(ScreenConfig.SECTION_TYPE_CONSTANT_ATTACHMENTS, secType))
			{
				// Thumbnails are 128 px square, or 64 px on phones. Each one is followed by a
				// Space of weight 1, which spreads them across the strip.
				vRecordViewDocuments = rd.DOCUMENTLIST;

				int imageSize = 128;
                if (Flags.ISPHONEAPP)
                {
                    imageSize = 64;
                }

				final LinearLayout layout = (LinearLayout) GetControl(TAG_DOCUMENTS);	

				if(layout.getChildCount() > 0) {
					layout.removeAllViews();
				}

				final Button addBtnDocument = (Button) GetControl("ADDDOCUMENTBUTTON");	
				addBtnDocument.setEnabled(mDocumentEnabled);
				if(!mDocumentEnabled){
					addBtnDocument.setAlpha((float)0.5);
				} else {
					addBtnDocument.setAlpha((float)1);
				}
                
				if (vRecordViewDocuments != null && vRecordViewDocuments.size() > 0)
                {
                    for (int j = 0; j < vRecordViewDocuments.size(); j++)
				{
					layout.addView(getDocumentView(vRecordViewDocuments.get(j), imageSize), layout.getChildCount());
					Space space =  new Space(getContext()) ;
					space.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f));
					layout.addView(space,layout.getChildCount());

					// After the third document (index 2), a More Documents button ends the strip
					// if more documents follow. It has weight 2 and the thumbnail width. Five
					// documents show three thumbnails and the button; exactly three show all.
					if(j>=2 && j < (vRecordViewDocuments.size() - 1)){

						final Button docMoreBtn =createMoreDocumentButtonOnRV();

						LayoutParams documentsMoreParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						documentsMoreParam.weight = 2.0f;

						docMoreBtn.setLayoutParams(documentsMoreParam);
						docMoreBtn.setWidth(imageSize);
						layout.addView(docMoreBtn,layout.getChildCount());
						break;
					}
				}
                }
			} 
			else if(GenericUtility.equal(ScreenConfig.SECTION_TYPE_CONSTANT_LOCATION, secType))
			{
			    // The location button only follows mLocationEnabled, enabled and at full alpha or
			    // disabled and at half alpha.
			    final Button btnSetLoc = (Button) GetControl("LOCATIONBUTTON");
		        btnSetLoc.setEnabled(mLocationEnabled);
                if (!mLocationEnabled)
                {
                    btnSetLoc.setAlpha((float) 0.5);
                }
                else
                {
                    btnSetLoc.setAlpha((float) 1);
                }
			}
		}
		
		// Only from here on do the watchers and listeners report changes again.
		isRefresh = false;
	}
	

	/**
	 * Builds one comment row from comments_list_row, with a CommentListViewAdapter.ViewHolder as
	 * the view's tag. Text that is not blank and has no <html> marker, in any case, goes into the
	 * TextView. Blank or HTML text is loaded into the WebView instead.
	 */
	private View getCommentView(final R5ADDETAILS commentData){
		
		final LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mInflater.inflate(R.layout.comments_list_row, null);
		
		CommentListViewAdapter.ViewHolder holder = new CommentListViewAdapter.ViewHolder();
	
		holder.tvCommentDesc = (TextView)view.findViewById(R.id.tvCommentDesc);
		holder.tvCreatedBy = (TextView)view.findViewById(R.id.tvCreatedBy);
		holder.wvCommentDesc = (WebView)view.findViewById(R.id.wvCommentDesc);
		view.setTag(holder);

		if(!GenericUtility.isStringBlank(commentData.ADD_TEXT) && !commentData.ADD_TEXT.toLowerCase(Locale.US).contains("<html>")){

			holder.tvCommentDesc.setText(commentData.ADD_TEXT);
			holder.wvCommentDesc.setVisibility(View.GONE);
			holder.tvCommentDesc.setVisibility(View.VISIBLE);
			holder.tvCommentDesc.setTextColor(Color.BLACK);
		}else{

			holder.tvCommentDesc.setVisibility(View.GONE);

			// The HTML is loaded with an empty base URL as text/html in utf-8, and the WebView is
			// made focusable, clickable and scrollable.
			holder.wvCommentDesc.loadDataWithBaseURL("",  commentData.ADD_TEXT, "text/html", "utf-8", null);

			holder.wvCommentDesc.setVisibility(View.VISIBLE);
			holder.wvCommentDesc.setVerticalScrollBarEnabled(true);
			holder.wvCommentDesc.setFocusable(true);
			holder.wvCommentDesc.setClickable(true);
		}
		
		// The byline reads user - date time. " - " and ADD_INFO are added only when that info is
		// not blank.
		String createdBy = commentData.ADD_USER + " - " + GenericUtility.getDtTime_Str( commentData.ADD_CREATED);
		
		if( !GenericUtility.isStringBlank(commentData.ADD_INFO)){
		    createdBy = createdBy + " - " + commentData.ADD_INFO;
		}
		holder.tvCreatedBy.setText(createdBy);
        holder.tvCreatedBy.setTextColor(Utility.getResources().getColor(R.color.listViewCellHilited));
		// Tapping a row opens that comment in the edit fragment, not in add mode, with saving
		// allowed. It is read-only when comments are disabled.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CommentPopupViewActivity.mObserver = observer;
				Intent i= new Intent(Utility.currentActivity , CommentPopupViewActivity.class);
				i.putExtra("FRAGMENT_TAG", "RVCommentsEditFragment");
				i.putExtra("IS_ADD_MODE", false);
				i.putExtra("HIDE_SAVE_BUTTON", false);
				i.putExtra("SCREEN_NAME", mFunctionType);
				i.putExtra("R5ADDETAILS", commentData);
				i.putExtra(Constants.READY_ONLY_VIEW, !mCommentEnabled);
                Utility.currentActivity.startActivity(i);
			}
		});		
		
		return view;
	}
	
    /**
     * Uses a plain Button whose background is the document's thumbnail, scaled to width by width
     * pixels. Margins are 10 dp on the left, top and bottom, and none on the right.
     */
    public Button getDocumentView(final R5DOCUMENTS documentData, int width)
    {

        Button button = new Button(getContext());

        Bitmap thumbnail = null;
        thumbnail = ImageUtility.getBitMap(documentData.DOC_FILENAME, width, width, Utility.currentActivity);

        Drawable drawable = new BitmapDrawable(getResources(), thumbnail);
        button.setBackground(drawable);
        button.setWidth(width);

        LayoutParams layoutParamImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamImage.setMargins((int) GenericUtility.convertDpToPixel(10, getContext()), (int) GenericUtility.convertDpToPixel(10, getContext()), 0, (int) GenericUtility.convertDpToPixel(10, getContext()));

        button.setLayoutParams(layoutParamImage);
        button.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing
                // DocumentPopupViewActivity in the task are cleared. The popup is told it comes
                // from the record view, shows an existing document, and should not generate a
                // description.
                DocumentPopupViewActivity.mObserver = observer;
                Intent i = new Intent(Utility.currentActivity, DocumentPopupViewActivity.class);
                i.putExtra("R5DOCUMENTS", documentData);
                i.putExtra("RECORD_DATA", mRecordData);
                i.putExtra("SCREEN_NAME", mFunctionType);
                i.putExtra("IS_ADD_MODE", false);
                i.putExtra("FROM_RECORD_VIEW", true);
                i.putExtra("GENERATE_DOCUMENT_DESC", false);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("FRAGMENT_TAG", "RVDocumentViewFragment");

                i.putExtra(Constants.READY_ONLY_VIEW, !mDocumentEnabled);
                Utility.currentActivity.startActivity(i);

            }
        });
        return button;
    }
	/**
	 * Reapplies visibility to every field of the given sections. Required, read-only and
	 * connection state are reapplied only for fields whose hid is YES. Each setter skips ids that
	 * have no rendered view.
	 */
	public void updateLayout(List<UISection> rv_Sections) {
		
		for (int i = 0; i < rv_Sections.size(); i++){
			final List<UIParams> fieldList = rv_Sections.get(i).getFieldName();
			for (int j = 0; j < fieldList.size(); j++) {
				String fieldAttributeId = fieldList.get(j).getId();
				Boolean hidden = fieldList.get(j).getHid().equals(yes);
				setHiddenForField(fieldAttributeId, hidden);
				if(hidden){
					Boolean req = false;
					if(fieldList.get(j).getRq().equals(yes)) {
						req = true;
					}
					setRequiredForField(fieldAttributeId, req);

					Boolean readonly = false;
                    if(fieldList.get(j).getRo().equals(yes)) {
                        readonly = true;
                    }
					setReadonlyForField(fieldAttributeId, readonly);
					  setConnectionIcon(fieldAttributeId, fieldList.get(j).getConnectionStatus(), fieldList.get(j).getRq().equals(yes));
    			}
			}
		}
		
	}
	
	/**
	 * Puts the error on the inner text view of the control tagged ctrlName and returns that
	 * control, or null when there is no such tag. Checkbox controls match no branch and get no
	 * error. Passing null clears an error, as reloadData does for the controls it writes.
	 */
	public View showError(String ctrlName, String error){
		
		View value = GetControl(ctrlName);
		
		if (value == null)
			return null;
		
		if(value.toString().contains("lov")){
			final TextView txv = (TextView) value.findViewById(R.id.tvLOV);
			txv.setError(error);
		}
		else if(value.toString().contains("EditText")){
	    	final TextView et = (TextView) value;
	    	et.setError(error);
	    }
		else if(value.toString().contains("textbox")){
            final EditText et = (EditText) ((textbox) value).findViewById(R.id.etTxt);
            et.setError(error);
        }
		else if(value.toString().contains("date"))
		{
	    	final TextView mTvDate = (TextView) value.findViewById(R.id.tvdtDate);
	    	mTvDate.setError(error);
		}
		else if(value.toString().contains("Datetime"))
		{
	    	final TextView mTvDate = (TextView) value.findViewById(R.id.tvdtDate);
	    	mTvDate.setError(error);
		}
		else if(value.toString().contains("Picker")){
	    	final TextView txv_picker = (TextView) value.findViewById(R.id.tvPicker);
	    	txv_picker.setError(error);
	
		}

		return value;
	}	
 
    /**
     * Resets the shared REC_POS_LOV to 1, then opens a new popup bound to this handler and keeps
     * it in mPopup so that QueryOnComplete can fill it.
     */
    public void showLOV(LOVData lovData) {
       
    	Variables.REC_POS_LOV = 1;
        mPopup = new LovPopup(getContext(), this, lovData);
        mPopup.Show(this);
        
    }
    
    /**
     * Each call builds a new PickerDialog for the given name, title, grid data and list values,
     * with this view as its handler and anchor.
     */
    public void showPicker(GridData gridData, String pickerName, String pickerTitle, View PickerView ,String[] pickerLov) {
       
    	new PickerDialog(getContext(), this, gridData, pickerName, pickerTitle, pickerLov).Show(this); 
    }

    /** Notify of events */
    protected void notify(HashMap<String, Object> map, Enum type)
    {
        // Every notification goes through GenericUtility.notify with the observer, the event map
        // and its type.
        GenericUtility.notify(observer, map, type);
    }
        
    /**
     * findViewWithTag returns the first title and the first body carrying these tags, and each one
     * that is found is removed.
     */
    private void removeExistingCustomFields() {
    	removeView(findViewWithTag(TAG_CUSTOMFIELDS_SECTION));
    	removeView(findViewWithTag(TAG_CUSTOMFIELDS));   	   	
    }
    
	/**
	 * Requires an EAMBaseFragment observer. Its screen config loses its first custom field section
	 * and gains the new ones at its end.
	 */
	private void addCustomFieldSectionToScreenConfigUISections(final List<UISection> customFieldsUISection) {
		final List<UISection> sections = ((EAMBaseFragment)this.observer).mDataController.getScreenConfig();
		removeCustomFieldSection(sections);
		sections.addAll(customFieldsUISection);
	} 	
	
	/**
	 * Removes only the first custom field section. The break right after the remove ends the
	 * for-each before its iterator is used again, which matters for lists whose iterators check
	 * for changes.
	 */
	private void removeCustomFieldSection(final List<UISection> sections) {		
	    int i = 0;
		for (UISection section : sections) {
			if(section.getIsCustomFieldSection()) {
			    sections.remove(i);
			    break;
			}
			i++;
		}
	}
	
    /**
     * Looks up the field id in the record's attribute list. Every match is visited and the last
     * one wins. Attributes whose type from GISAttributeHelper is date, in any case, hold a
     * GregorianCalendar and are returned as its Date; others are returned as stored. Records that
     * are not GIS records give null.
     */
    @SuppressWarnings("unchecked")
    private Object getGISAttributeFieldValue(RecordData rd, String field)
    {
        Object value = null;

        List<GISAttribute> mGISAttribute = null;
        
        if (rd instanceof GISAttributeRecordData)
            mGISAttribute = ((GISAttributeRecordData) rd).mGISAttribute;

        if (mGISAttribute != null)
        {
            for (int i = 0; i < mGISAttribute.size(); i++)
            {
                if (mGISAttribute.get(i).getFldID().equals(field))
                {
                    final String fldType = GISAttributeHelper.getFieldType(field);
                    if (GISAttributeHelper.getFieldType(field) != null && (fldType.toLowerCase(Locale.US).equals("date")) && mGISAttribute.get(i).getFldValue() != null)
                    {
                        GregorianCalendar gcal = (GregorianCalendar) mGISAttribute.get(i).getFldValue();
                        value = gcal.getTime();
                    }
                    else
                    {
                        value = mGISAttribute.get(i).getFldValue();
                    }    
                }
            }
        }

        return value;
    }


    /**
     * Picks the custom field list by record class: R5EVENTS, R5OBJECTS, R5PERMITTOWORK,
     * R5MOBILENOTEBOOKS or R5NONCONFORMITIESHEADER. Returns the value of the entry with that id.
     * Other record classes and unknown ids give null.
     */
    @SuppressWarnings("unchecked")
    private Object getCustomFieldValue(RecordData rd, String field) 
    {
        Object value = null;
        
        ArrayList<CustomField> customField = null;
        
        if (rd instanceof R5EVENTS)
            customField = ((R5EVENTS) rd).EVT_CUSTOMFIELDS;
        else if (rd instanceof R5OBJECTS)
            customField = ((R5OBJECTS) rd).OBJ_CUSTOMFIELDS;
        else if (rd instanceof R5PERMITTOWORK)
            customField = ((R5PERMITTOWORK) rd).PTW_CUSTOMFIELDS;
        else if (rd instanceof R5MOBILENOTEBOOKS)
            customField = ((R5MOBILENOTEBOOKS) rd).MNB_CUSTOMFIELDS;
        else if (rd instanceof R5NONCONFORMITIESHEADER)
            customField = ((R5NONCONFORMITIESHEADER) rd).NCF_CUSTOMFIELDS;
        
        if (customField != null)
        {
            CustomField cf = CustomFields.getCustomField(customField, field);
    
            if (cf != null)
            {
                value = cf.getCustomFieldValue();
            }
        }
        return value;
    }
    


     /**
      * The old UDF title and body are removed before anything else, so a blank entity code just
      * clears them. Codes A, P, S and L map to the four UDFEntityType values. Any other code
      * passes null to loadingParamsData.
      */
     public void renderUserDefinedFields(String mEntity) throws Exception 
     {
         removeExistingUserDefinedFields();
         UserDefinedFields udf = new UserDefinedFields();
        
        if (GenericUtility.isStringBlank(mEntity))
            return;
        
        UserDefinedFields.UDFEntityType entityType = null;
        if (mEntity.equals("A"))
        {
            entityType = UserDefinedFields.UDFEntityType.UDFEntityTypeEquipment;
        }
        else if (mEntity.equals("P"))
        {
            entityType = UserDefinedFields.UDFEntityType.UDFEntityTypePosition;
        }
        else if (mEntity.equals("S"))
        {
            entityType = UserDefinedFields.UDFEntityType.UDFEntityTypeSystem;
        }
        else if (mEntity.equals("L"))
        {
            entityType = UserDefinedFields.UDFEntityType.UDFEntityTypeLocation;
        }

        List<UISection> userDefinedFieldUISection = udf.loadingParamsData(entityType);

        addUserdefinedFieldSectionToScreenConfigUISections(userDefinedFieldUISection);

    }
    
    private void removeExistingUserDefinedFields()
    {
        removeView(findViewWithTag(TAG_USERDEFINEDFIELDS_SECTION));
        removeView(findViewWithTag(TAG_USERDEFINEDFIELDS));
        
    }
    
    /**
     * Requires an EAMBaseFragment observer. Each returned section with at least one UDF field is
     * rendered on its own, through a one-element subList, and added to the screen config. Sections
     * without fields are neither drawn nor added.
     */
    private void addUserdefinedFieldSectionToScreenConfigUISections(final List<UISection> userDefinedFieldUISection){
        final List<UISection> sections = ((EAMBaseFragment) this.observer).mDataController.getScreenConfig();
        removeUserDefinedFieldSection(sections);
        for(int i=0; i<userDefinedFieldUISection.size();i++){
            if(userDefinedFieldUISection.get(i).getUDFFields().size() > 0){
                renderUI(userDefinedFieldUISection.subList(i, i + 1));
                sections.add(userDefinedFieldUISection.get(i));
            }
        }
    } 
    
    /**
     * Removes only the first UDF section, and breaks at once for the same iterator reason as
     * removeCustomFieldSection.
     */
    private void removeUserDefinedFieldSection(final List<UISection> sections){

        int i = 0;
        for (UISection section : sections){

        	if(section.getIsUDFSection()){
        		sections.remove(i);
        		break;
        	}
            i++;
        }
    }
    
    /**
     * Shared click handler for LOV buttons, code boxes and description lines. It clears text focus
     * in the sections it was built with, then reports a LOV click for its field id.
     */
    private class LovListener implements OnClickListener 
    	{ 
    		private String mClickTag = "";
    		private List<UISection> rvSections= null;
    		LovListener(String cntrName, List<UISection> rv_Sections) 
    		{ 
    			mClickTag = cntrName;
    			rvSections = rv_Sections;
    		} 
    		public void onClick(View v) 
    		{
    		    clearTxtFocus(rvSections);
    			notifyLOVClick(mClickTag);
    		} 
    	}
    
    /**
     * Sets the global Flags.ISCONTACTlOV before reporting, so the observer can tell a contact list
     * apart from others. The flag is not cleared here.
     */
    private class ContactLovListener implements OnClickListener 
    {   
        private String mClickTag = "";
        private List<UISection> rvSections= null;
        ContactLovListener(String cntrName, List<UISection> rv_Sections) 
        { 
            mClickTag = cntrName;
            rvSections = rv_Sections;
        } 
        public void onClick(View v) 
        {
            Flags.ISCONTACTlOV = true;
            clearTxtFocus(rvSections);
            notifyContactLOVClick(mClickTag);
        } 
    }


    
    /**
     * Checks numeric typing in an EditText and reports accepted values. beforeTextChanged saves
     * the old text and caret, onTextChanged works out where the caret should land, and
     * afterTextChanged accepts, rewrites or rolls back the text. It detaches itself around its own
     * setText calls so they do not re-enter it.
     */
    private class DecimalTextWatcher implements android.text.TextWatcher
    {
        /**
         * The text as it was before the current edit, used to roll back a rejected edit.
         */
        String tmp = "";
        private EditText et;
        private int moveCaretTo;
        private String cntrName;  
        /**
         * A number format for the default locale, used only to check that accepted text parses.
         */
        private NumberFormat nf = NumberFormat.getNumberInstance();  
        private char decimalSeparator = '.';
        /**
         * At most 6 fraction digits, unless the field asks for a positive number of decimals.
         */
        private int FRACTION_CONSTRAINT = 6;
        private int MAX_LENGTH = 0;
        private int mFieldLength = 0;
        private int mDecimalLength = 0;
        
        /**
         * The filters installed here replace any set earlier on the view. Field length is clamped
         * to two sizes: 15 or more gives 15 and anything less gives 8, so len 10 allows 8
         * characters and len 20 allows 15. MAX_LENGTH counts every character, sign and separator
         * included.
         */
        DecimalTextWatcher(EditText myNum, String tag, int nFeildLength, int nDecimalLength)
        {
              et = myNum;
              UtilNum.setupNumberFields(et);
              et.setFilters(UtilNum.setNumberFormatFilter());
              mFieldLength = nFeildLength;
              mDecimalLength = nDecimalLength;
              
              if(mFieldLength >= 15)
                  mFieldLength = 15;
              else if(mFieldLength < 15)
                  mFieldLength = 8;
              
              
              MAX_LENGTH = mFieldLength;
              
              if(mDecimalLength > 0)
                  FRACTION_CONSTRAINT = mDecimalLength;
              
              nf.setMaximumIntegerDigits(MAX_LENGTH);
              nf.setMaximumFractionDigits(FRACTION_CONSTRAINT);
              nf.setGroupingUsed(false);
              // The separator comes from the default locale's DecimalFormat, for example ',' under
              // a German locale. If the format is not a DecimalFormat, '.' stays.
              if(nf instanceof DecimalFormat) {
                  DecimalFormatSymbols dfs = ((DecimalFormat)nf).getDecimalFormatSymbols();
                  decimalSeparator = dfs.getDecimalSeparator();
              }
              cntrName = tag;
        }
        
        int countOccurrences(String haystack, char needle)
        {
            int count = 0;
            for(int i=0; i < haystack.length(); i++)
            {
                if(haystack.charAt(i) == needle)
                {
                     count++;
                }
            }
            return count;
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            // During a reload the whole check is skipped, so values set by reloadData are neither
            // checked nor reported.
            if(isRefresh)
                return;
            
            // Detached first so that the setText calls below do not call this method again. It is
            // added back before the value is reported.
            et.removeTextChangedListener(this);  
            
            String str = s.toString();  
            int maxLengthofEditText = str.length();  

            // Use the locale's decimal separator
            String mStr = str.replace('.', decimalSeparator);
            boolean flag = true; 
            int noOfDecimalSeparator=0;
            String mDelimiter = Character.toString(decimalSeparator);
            // The text is rejected when it holds more than one separator or is longer than
            // MAX_LENGTH.
            noOfDecimalSeparator=countOccurrences(mStr,decimalSeparator);
            if (noOfDecimalSeparator>1 ) flag=false;
            if (maxLengthofEditText>MAX_LENGTH ) flag=false;
                          
            if (noOfDecimalSeparator==1 )
            { 
                int indxTemp=mStr.indexOf(decimalSeparator);
                // strLen counts the separator and the digits after it. With 2 decimals, "3.145"
                // gives ".145", and 4 > 3, so it is rejected and "3.14" comes back.
                int strLen = mStr.substring(indxTemp).length();

                // Check the number of fraction digits
                if(strLen > FRACTION_CONSTRAINT + 1 || maxLengthofEditText > MAX_LENGTH)
                {
                    flag = false;
                }
            }  
                   
            if(flag) 
            {  

                // Accepted text longer than one character is parsed and written back in its
                // separator-converted form, and the caret returns to the saved position. A
                // separator at index MAX_LENGTH-1, such as the 15th character when MAX_LENGTH is
                // 15, is left as typed.
                if( ((maxLengthofEditText > 1) && (mStr.lastIndexOf(decimalSeparator) != (MAX_LENGTH-1)))  ) 
                {
                    Number n;
                    try 
                    {
                        n = nf.parse(mStr);
                        if(n != null)
                        {
                            et.setText(mStr);
                            et.setSelection(moveCaretTo);
                        }
                    } 
                    catch (NumberFormatException e) 
                    {
                        Logger.printStackTrace(e);
                    }
                    catch (ParseException e)
                    {
                        Logger.printStackTrace(e);
                    }
                }
                else if ((maxLengthofEditText==1) && (mStr.equals(mDelimiter)) ) 
                {
                    // A lone separator is kept but not reported, because it is not a number yet.
                    et.addTextChangedListener(this);
                    return;
                }
                
            } 
            else if (maxLengthofEditText > MAX_LENGTH)
            {
                // Overlong text: the text from before the edit comes back, and the caret goes to
                // MAX_LENGTH, as set in onTextChanged, or to the end of that text if shorter.
                et.setText(tmp);  
                et.setSelection(Math.min(moveCaretTo, tmp.length()));  
            }
            else 
            {  
                // Other rejected edits restore the old text and put the caret one place back.
                // Typing at index 3 sets moveCaretTo to 4, so the caret returns to 3.
                et.setText(tmp);  
                et.setSelection(moveCaretTo-1);  
            }
            
            
            et.addTextChangedListener(this);
            // Report the value entered by the user
            try{
                // Nothing is reported for a lone '+', a lone minus sign, or a minus sign followed
                // by the separator, since none of these is a complete number.
                DecimalFormatSymbols dfs = ((DecimalFormat)nf).getDecimalFormatSymbols();
                char mPlusChar = '+';
                String maskChars = Character.toString(mPlusChar);
                
                if(GenericUtility.isStringEqual(et.getText().toString(), maskChars)) {    
                    return;
                }
                else if(et.getText().toString().equals(Character.toString(dfs.getMinusSign())) || et.getText().toString().equals(Character.toString(dfs.getMinusSign()) + mDelimiter))
                {     // Should not allow only a - sign or - followed by the delimiter
                    return;
                }
                
                    if (et.getText() != null)
                    {
                        // Reported values always use '.' as separator: "3,5" under a comma locale
                        // is sent as "3.5".
                        notifyValueChange(cntrName, new String[]{UtilNum.replaceDecimalSeperator(et.getText().toString(), UtilNum.getDecimalSeparatorSign(), '.')});
			        }
                    else
                    {
                        notifyValueChange(cntrName, new String[]{""});
                    }

            } catch(NumberFormatException e)
            {
                e.printStackTrace();
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  

            // Saves the caret and the text before the edit, for the rollback and caret logic in
            // afterTextChanged.
            moveCaretTo = et.getSelectionEnd();
            tmp = s.toString();
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // For overlong text the caret goes to MAX_LENGTH. A deletion leaves it at the start of
            // the removed range, and an insertion puts it after the inserted text, so typing one
            // digit at index 3 gives 4.
            if(s.length() > MAX_LENGTH)
            {
                moveCaretTo = MAX_LENGTH;
            }
            else if(before > 0)
            {
                moveCaretTo = start;
            }
            else if(count > 0)
            {
                moveCaretTo = start + count;
            }
        }
    }
}
