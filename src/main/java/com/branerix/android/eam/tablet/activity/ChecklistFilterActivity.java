/*
 * Shows a dialog-style window at the bottom of the screen. In it the user chooses a checklist
 * filter (Required, Attention or All), one of up to two responsibilities, and a quick-search text.
 * The starting values arrive as intent extras. Taps change mFilterOption and mResposibility and
 * restyle the segmented button groups through createButtonGroup. Pressing Enter in the search box
 * sends the text to a CommonCheckListDataController at once. Closing the window finishes it and
 * sends the current filter, responsibility and search text to the static mObserver, which the
 * caller must set before starting this activity.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.CommonCheckListDataController;
import com.branerix.android.eam.common.controller.CommonCheckListDataController.Filter;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.WOChecklistAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to display filter option dialog
 *
 */
public class ChecklistFilterActivity extends EAMBaseActivity
{
	public static Object mObserver; //notified with the selected filter options
	/**
	 * Sole notification value, sent together with the result map when the window is closed.
	 */
	public enum NotificationType {getFilteredCheckList}

	private View mRootView;
	/**
	 * Responsibility codes, used as the button tags, while the DESC fields give the button titles.
	 * A blank code means no button is made for it.
	 */
	private String mPERFORMBYRESPONSIBILITY = null;
	private String mPERFORMBY2RESPONSIBILITY = null;
	private String mPERFORMBYRESPONSIBILITYDESC = null;
	private String mPERFORMBY2RESPONSIBILITYDESC = null;
	/**
	 * A null filter means no filter, which shows All as selected.
	 */
	private Filter mFilterOption = null;
    /**
     * Code of the selected responsibility, or null when none is selected.
     */
    private String mResposibility = null;
    private EditText mQuickSearchBar;
    /**
     * Last search text sent to the controller. Pressing Enter again with the same text sends
     * nothing.
     */
    private String mSearchText;
    private LinearLayout mSearchBar_Layout;
    private Boolean mSearchFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.wo_checklist_filter_dialog);
        View view = getLayoutInflater().inflate(R.layout.wo_checklist_filter_dialog, null);

        //Get data from checklist activity
        mPERFORMBYRESPONSIBILITY = getIntent().getStringExtra("PERFORMBYRESPONSIBILITY");
        mPERFORMBY2RESPONSIBILITY = getIntent().getStringExtra("PERFORMBY2RESPONSIBILITY");
        mPERFORMBYRESPONSIBILITYDESC = getIntent().getStringExtra("PERFORMBYRESPONSIBILITYDESC");
        mPERFORMBY2RESPONSIBILITYDESC = getIntent().getStringExtra("PERFORMBY2RESPONSIBILITYDESC");
        mResposibility = getIntent().getStringExtra("Responsibility");
        // The filter must have been put into the intent as a Serializable. When the extra is
        // missing the value is null, and All is shown as selected.
        mFilterOption = (Filter)getIntent().getSerializableExtra("Filter");

        //setup screen controls
        setControlEvents(view);
        setScreenSize();
        
        mSearchBar_Layout = (LinearLayout)view.findViewById(R.id.searchbox_layout);
        setSearchText();
    }

    private void setControlEvents(View view)
    {
    	ImageButton ibClose = (ImageButton)findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	// The window is finished first and then the observer is notified under the keys
            	// FILTER_OPTION, RESPONSIBILITY and SEARCH_TEXT. A null FILTER_OPTION stands for
            	// All and a null RESPONSIBILITY for no selection.
            	finish();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("FILTER_OPTION", mFilterOption);
                map.put("RESPONSIBILITY", mResposibility);
                map.put("SEARCH_TEXT", mSearchText);
                GenericUtility.notify(mObserver, map, NotificationType.getFilteredCheckList);
            }
        });

    	TextView tvTitle = (TextView)findViewById(R.id.tvPageTitle);
    	tvTitle.setText(GenericUtility.getString("Filter Options"));

        Button clearFilterButton = (Button)findViewById(R.id.clearFilterButton);
        clearFilterButton.setBackgroundColor(Color.TRANSPARENT);
        clearFilterButton.setText(GenericUtility.getString("Clear Filters"));
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //clear filter and resposibility
                mFilterOption = null;
                // Both groups are rebuilt from the cleared values. createButtonGroup reuses the
                // buttons already tagged in each layout, so this only restyles them: All becomes
                // selected and no responsibility is selected.
                mResposibility = null;

                createFilterButtons();
                createResponsibilityButtons();
            }
        });

        createFilterButtons();
        createResponsibilityButtons();
    }

    /**
     * Create responsibility buttons
     */
    private void createResponsibilityButtons()
    {
        // -1 matches no index in createButtonGroup, so every button is drawn unselected.
        int buttonSelectedPosition = -1;
        ArrayList<String> buttonTitle = new ArrayList<String>();
        ArrayList<String> buttonTag = new ArrayList<String>();
        TextView resposibilityTitle = (TextView)findViewById(R.id.resposibilityTitle);

        //There is no responsibility so there is no button
        if(GenericUtility.isStringBlank(mPERFORMBYRESPONSIBILITY) && GenericUtility.isStringBlank(mPERFORMBY2RESPONSIBILITY))
        {
        	resposibilityTitle.setVisibility(View.GONE);
            buttonSelectedPosition = -1;
        }
        else if(!GenericUtility.isStringBlank(mPERFORMBYRESPONSIBILITY) && !GenericUtility.isStringBlank(mPERFORMBY2RESPONSIBILITY))//There are two responsibilities so two buttons will be created.
        {
        	buttonTitle.add(mPERFORMBYRESPONSIBILITYDESC);
        	buttonTitle.add(mPERFORMBY2RESPONSIBILITYDESC);

        	buttonTag.add(mPERFORMBYRESPONSIBILITY);
        	buttonTag.add(mPERFORMBY2RESPONSIBILITY);

        	//Select the button matching the current responsibility, if any.
        	if(GenericUtility.isStringEqual(mPERFORMBYRESPONSIBILITY, mResposibility))
        	{
        		buttonSelectedPosition = 0;
        	}
        	else if(GenericUtility.isStringEqual(mPERFORMBY2RESPONSIBILITY, mResposibility))
        	{
        		buttonSelectedPosition = 1;
        	}
        }
    	else if(!GenericUtility.isStringBlank(mPERFORMBYRESPONSIBILITY))//There is only one responsibilities so one button will be created.
        {
    		buttonTitle.add(mPERFORMBYRESPONSIBILITYDESC);
    		buttonTag.add(mPERFORMBYRESPONSIBILITY);
        	if(GenericUtility.isStringEqual(mPERFORMBYRESPONSIBILITY, mResposibility))
       		{
        		buttonSelectedPosition = 0;
       		}
        }
        else if(!GenericUtility.isStringBlank(mPERFORMBY2RESPONSIBILITY))//There is only one responsibilities so one button will be created.
        {
        	buttonTitle.add(mPERFORMBY2RESPONSIBILITYDESC);
        	buttonTag.add(mPERFORMBY2RESPONSIBILITY);
    		if(GenericUtility.isStringEqual(mPERFORMBY2RESPONSIBILITY, mResposibility))
    		{
    			buttonSelectedPosition = 0;
    		}
        }
        final LinearLayout resposibilityLayout = (LinearLayout)findViewById(R.id.resposibilityLayout);
        // When both codes are blank no group is built and the title stays hidden. The title text
        // is set only when at least one button exists.
        if(!GenericUtility.isStringBlank(mPERFORMBYRESPONSIBILITY) || !GenericUtility.isStringBlank(mPERFORMBY2RESPONSIBILITY))
        	{
        	createButtonGroup(resposibilityLayout, buttonTitle, buttonTag, buttonSelectedPosition);
            resposibilityTitle.setText(GenericUtility.getString("Responsibilities"));
            }

        if(!GenericUtility.isStringBlank(mPERFORMBYRESPONSIBILITY))
        {
        	// createButtonGroup has just created this button, so findViewWithTag finds it by its
        	// code.
        	Button filterButton = (Button)resposibilityLayout.findViewWithTag(mPERFORMBYRESPONSIBILITY);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                		mResposibility = mPERFORMBYRESPONSIBILITY;
                        // The first code's button is always at index 0.
                        createButtonGroup(resposibilityLayout, buttonTitle, buttonTag, 0);
                }
            });
        }
        if(!GenericUtility.isStringBlank(mPERFORMBY2RESPONSIBILITY))
        {
        	Button filterButton = (Button)resposibilityLayout.findViewWithTag(mPERFORMBY2RESPONSIBILITY);
        	filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                        // The second code's button sits at index 1 when the first code also has a
                        // button, and at index 0 when it stands alone. For example, if only
                        // PERFORMBY2RESPONSIBILITY is set, the lists hold one element and
                        // selection stays 0.
                        int selection = 0;
                        if(!GenericUtility.isStringBlank(mPERFORMBYRESPONSIBILITY))
                        {
                                selection = 1;
                        }
                        mResposibility = mPERFORMBY2RESPONSIBILITY;
                        createButtonGroup(resposibilityLayout, buttonTitle, buttonTag, selection);
                }
            });
        }
    }

    /**
     * Create filter buttons
     */
    private void createFilterButtons()
    {
    	// The three labels are localized strings used both as titles and as tags, so the buttons
    	// are found again by their translated text.
    	final LinearLayout filterLayout = (LinearLayout)findViewById(R.id.filterLayout);
        ArrayList<String> buttonTitle = new ArrayList<String>();
        ArrayList<String> buttonTag = new ArrayList<String>();
        final String vRequired = GenericUtility.getString("Required");
        final String vAttention = GenericUtility.getString("Attention");
        final String allLabel = GenericUtility.getString("All");

        buttonTitle.add(vRequired);
        buttonTitle.add(vAttention);
        buttonTitle.add(allLabel);
        buttonTag.add(vRequired);
        buttonTag.add(vAttention);
        buttonTag.add(allLabel);

        // Maps the stored filter to a position: Required gives 0, FilterAttention gives 1, and
        // null or any other Filter value gives 2 (All).
        int buttonSelectedPosition = 0;
        if(mFilterOption == Filter.Required)
        {
        	buttonSelectedPosition = 0;
        }
        else if(mFilterOption == Filter.FilterAttention)
        {
        	buttonSelectedPosition = 1;
        }
        else
        {
        	buttonSelectedPosition = 2;
        }
        //create button group
        createButtonGroup(filterLayout, buttonTitle, buttonTag, buttonSelectedPosition);

        //Add onclick event for each button
        for(int index = 0; index < buttonTitle.size(); index++)
        {
        	// Each listener captures its own vButton. On a tap it works out the new filter from
        	// that button's text, not from the loop index.
        	final Button vButton = (Button)filterLayout.findViewWithTag(buttonTag.get(index));
			final ArrayList<String> vButtonTitle = buttonTitle;
			final ArrayList<String> vButtonTag = buttonTag;
            vButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                	// Text that matches neither Required nor Attention is treated as All, which
                	// stores a null filter.
                	int vButtonSelectedPosition = 2;
                	if(GenericUtility.isStringEqual(vButton.getText().toString(), vRequired))
                	{
                		mFilterOption = Filter.Required;
                		vButtonSelectedPosition = 0;
                	}
                	else if(GenericUtility.isStringEqual(vButton.getText().toString(), vAttention))
                	{
                		mFilterOption = Filter.FilterAttention;
                		vButtonSelectedPosition = 1;
                	}
                	else
                	{
                		mFilterOption = null;
                		vButtonSelectedPosition = 2;
                	}
                	createButtonGroup(filterLayout, vButtonTitle, vButtonTag, vButtonSelectedPosition);
                }
            });
		}
    }

    /**
     * Create button group for filter button and resposibility button
     * @param layout linear layout holding the buttons
     * @param buttonTilte button titles
     * @param buttonTag button tag values
     * @param selection selected button position
     */
    private void createButtonGroup(LinearLayout layout,
    			ArrayList<String> buttonTilte, ArrayList<String> buttonTag, int selection)
    {
    	// Every button gets zero width and weight 1, so the buttons in a group share the row width
    	// equally.
    	LinearLayout.LayoutParams buttonWrapParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		buttonWrapParams.setMargins(0, 0, 0, 0);

		for (int index = 0; index < buttonTilte.size(); index++)
		{
			// Buttons are looked up by tag first. The first call creates and adds them, and later
			// calls only restyle them, so titles are set only when a button is created.
			Button button = (Button)layout.findViewWithTag(buttonTag.get(index));
			if(button == null)
			{
				button = (Button)ScreenRenderUtility.createView(Utility.currentActivity, "BUTTON");
				button.setText(buttonTilte.get(index));
				button.setTag(buttonTag.get(index));
				button.setLayoutParams(buttonWrapParams);
				layout.addView(button);
			}
			boolean vSelected = false;
			//only set the button which user selected selected
			if(index == selection)
			{
				vSelected = true;
			}
			// The corner shapes make the group look like one segmented control. With three
			// buttons, index 0 takes mLeftRadii, 1 takes mMiddleRadii and 2 takes mRightRadii. A
			// lone button takes mRadii, and a pair takes left and right.
			if(index == 0)
			{
				if (buttonTilte.size() == 1)
					enableButton(button, vSelected, WOChecklistAdapter.mRadii);
				else
					enableButton(button, vSelected, WOChecklistAdapter.mLeftRadii);
			}
			else if (index == buttonTilte.size() - 1)
			{
				enableButton(button, vSelected, WOChecklistAdapter.mRightRadii);
			}
			else
			{
				enableButton(button, vSelected, WOChecklistAdapter.mMiddleRadii);
			}
		}
    }

    /**
     * Update button gradient drawable according to selection status
     * @param button button to update
     * @param selected whether the button is selected
     * @param radii gradient drawable corner radii
     */
	private void enableButton(Button button, boolean selected, float[] radii)
	{
		// A new drawable is built on each call, so no two buttons share one background whose
		// colour is then changed.
		GradientDrawable mMenuGradientDrawable = getGradientDrawable(radii);

		if (selected)
		{
			// fill color with button selected color
			mMenuGradientDrawable.setColor(WOChecklistAdapter.mButtonSelectedColor);

			// set text color to the selected text color
			button.setTextColor(WOChecklistAdapter.mTextSelectedColor);
		}
		else
		{
			// fill color with transparent color
			mMenuGradientDrawable.setColor(Color.TRANSPARENT);

			// set text color to the unselected text color
			button.setTextColor(WOChecklistAdapter.mTextUnselectedColor);
		}
		// update button background with latest color
		button.setBackground(mMenuGradientDrawable);
	}

	private GradientDrawable getGradientDrawable(float[] radii)
	{
		GradientDrawable mMenuGradientDrawable = new GradientDrawable();
		mMenuGradientDrawable.setShape(GradientDrawable.RECTANGLE);
		// Each button gets a rectangular outline of width mMarginDp in mTintColor, with only the
		// fill colour depending on selection.
		mMenuGradientDrawable.setStroke(WOChecklistAdapter.mMarginDp, WOChecklistAdapter.mTintColor);
		mMenuGradientDrawable.setCornerRadii(radii);
		return mMenuGradientDrawable;
	}

	//dynamically set screen size according to the device type and orientation
	private void setScreenSize()
	{
		// Sizes the window from the display size in pixels. Example for a tablet in portrait with
		// a 1200 by 1920 display: the width is (int)(1200 * 0.95) = 1140. The height is (int)(1920
		// * 0.96) = 1843, then 1843 * 2 / 5 = 737 in integer arithmetic. A phone in portrait with
		// the same display gets the full width of 1200 and a height of (int)(1920 * 0.96 * 0.5) =
		// 921.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int orientation = getResources().getConfiguration().orientation;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		//Set up tablet size
		if(Flags.ISPHONEAPP == false)
		{
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
	            params.width = (int)(size.x * 0.95f);
	        } else {
	            params.width = (int)(size.x * 0.75f);
	        }
			// On a tablet the height is the same in both orientations; only the width depends on
			// orientation.
			params.height = (int)(size.y * 0.96f) * 2/5;
		}
		else//Set up phone size
		{
			params.width = (int)(size.x * 1.0f);
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.height = (int)(size.y * 0.96f * 0.5);
	        } else {
	        	params.height = (int)(size.y * 0.96f * 0.75);
	        }
		}

        params.gravity = Gravity.BOTTOM;
        // Assigning flags replaces any flags already in the attributes, leaving FLAG_DIM_BEHIND
        // alone so the window behind is dimmed.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
        
		//Keep the soft input keyboard hidden when the window gets focus
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private void setSearchText()
    {
		mSearchBar_Layout.setVisibility(View.VISIBLE);
		mQuickSearchBar = (EditText)findViewById(R.id.searchbox_text);
		
        // mSearchText starts as whatever the box already holds, so the first Enter with different
        // non-blank text runs a search.
        mSearchText = mQuickSearchBar.getText().toString();
        mQuickSearchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
                // Only the ACTION_DOWN of Enter is handled and consumed. Its ACTION_UP and every
                // other key return false and get the default handling.
                switch ( keyevent.getAction() ){
                    case KeyEvent.ACTION_DOWN:
                        if ( keyCode == KeyEvent.KEYCODE_ENTER ) {
                           String searchText = mQuickSearchBar.getText()==null ? null : mQuickSearchBar.getText().toString();
                           // A search runs only for non-blank text that differs from the last text
                           // sent. Pressing Enter again with the same text only closes the
                           // keyboard.
                           if(!GenericUtility.isStringBlank(searchText) && !searchText.equals(mSearchText)) {
                        	   mSearchFlag = false;
                        	   mSearchText = searchText;
                        	   CommonCheckListDataController workorderData = new CommonCheckListDataController( );
                        	   workorderData.getCheckListItems(null, null, null, mSearchText);
                           }else{
                        	   // Blank input empties the box and requests the items with no search
                        	   // text. mSearchText is cleared as well.
                        	   if (GenericUtility.isStringBlank(searchText)){
                        		   	mSearchFlag = false;
                        		   	mSearchText = "";
                        		   	mQuickSearchBar.setText("");
                        		   	CommonCheckListDataController workorderData = new CommonCheckListDataController( );
                        		   	workorderData.getCheckListItems(null, null, null, null);
                        	   }
                           }
                           // Whichever branch ran, focus leaves the box and the soft keyboard is
                           // hidden before the key is consumed.
                           mQuickSearchBar.clearFocus();
       		            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mQuickSearchBar.getWindowToken(), 0);
                            return true;
                        }
                        break;
                    default:
                         break;
                }
                return false;
            }
        });
    }
	
}
