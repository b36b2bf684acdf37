/*
 * Builds a panel for editing the current map's radius minimum, maximum and default values and for
 * choosing kilometers or miles. init inflates the layout and loads the current map configuration,
 * then setupControl copies its radius values into working fields. The text watchers, the step
 * buttons and the unit buttons all update those same fields. Holding a step button starts a
 * RepetitiveUpdater chain that reposts itself every 50 ms until a touch listener clears its flag.
 * Apply runs validateFields, then updateRadiusSettings, then notifies the base fragment's
 * observer, so setBaseFrgmnt must be called before Apply can be pressed.
 */
package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapMenuFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.HashMap;

public class GISRadiusFrameLayout extends FrameLayout {
    /**
     * Fetched once in init; Apply writes the edited values back into this object and into the
     * saved configuration with the same id.
     */
    private GISMapConfiguration mMapConfig;
    private GISMapMenuFragment mBaseFrgmnt;
    /**
     * Working copies of the radius values. Typing and stepping change them, but they reach the
     * configuration and app settings only on Apply.
     */
    private Double mMinValue, mMaxValue, mDefaultValue;
    /**
     * Unit code used by the styling branches and the unit click handlers: 0 marks metric
     * (Kilometers) and 1 marks imperial (Miles). Any other value leaves both buttons with their
     * layout styling.
     */
    private Integer mUOM;
    private RadioButton mImperial, mMetric;
    private EditText mMinValueDesc, mMaxValueDesc, mDefaultValueDesc;

    /**
     * Passed to notifyContainer so the base fragment can tell a validation error apart from other
     * notifications.
     */
    public enum NotificationMethod {
        ShowValidationError
    }

    /**
     * Every constructor calls init, so the child views and listeners exist however the view is
     * created.
     */
    public GISRadiusFrameLayout(Context context) {
        super(context);
        init();
    }

    public GISRadiusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GISRadiusFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private GISMapMenuFragment getBaseFrgmnt() {
        return mBaseFrgmnt;
    }

    public void setBaseFrgmnt(GISMapMenuFragment baseFrgmnt) {
        this.mBaseFrgmnt = baseFrgmnt;
    }

	/**
	 * Reports each touch on the panel to the current activity's app object before normal handling,
	 * so the touch still gets its default processing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Utility.currentActivity.getApp().touch();
        return super.onTouchEvent(event);
    }
    
    /**
     * The configuration must be loaded before setupControl runs, because setupControl reads its
     * radius fields straight away.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's views become children of this frame, and the
        // returned view is this frame, so the findViewById calls below search those children.
        View view = inflater.inflate(R.layout.gis_mapmenu_radioussettings, this, true);

        // Get the configuration of the current map
        mMapConfig = GISSettingsManager.getCurrentMapConfig();

        // Set up controls
        setupControl(view);

        // Set the language specific strings
        setText(view);
    }

    private void setText(View view) {

        TextView tvMax = (TextView) view.findViewById(R.id.tvMax);
        TextView tvMin = (TextView) view.findViewById(R.id.tvMin);
        TextView tvDefault = (TextView) view.findViewById(R.id.tvDefault);
        // Each label gets a colon after the localized word, so "Max" is displayed as its
        // translation followed by ":".
        tvMax.setText(String.format("%s:", GenericUtility.getString("Max")));
        tvMin.setText(String.format("%s:", GenericUtility.getString("Min")));
        tvDefault.setText(String.format("%s:", GenericUtility.getString("Default")));

    }

    
    /**
     * Sets up the unit buttons, the three value fields with their parsers, six step buttons with
     * click, long-press and release handling, and the Apply button.
     */
    private void setupControl(View view) {

    	mImperial = (RadioButton) view.findViewById(R.id.imperial);
    	mMetric = (RadioButton) view.findViewById(R.id.metric);
    	mMetric.setText(GenericUtility.getString("Kilometers"));
    	mImperial.setText(GenericUtility.getString("Miles"));
    	// Snapshot of the stored configuration; from here on the fields, not mMapConfig, hold what
    	// the user sees.
    	mMinValue = mMapConfig.radiusMin;
    	mMaxValue = mMapConfig.radiusMax;
    	mDefaultValue = mMapConfig.radiusDefault;
    	mUOM = mMapConfig.radiusUOM;   	
    	mMinValueDesc = (EditText) view.findViewById(R.id.tvMinValue);
    	mMaxValueDesc = (EditText) view.findViewById(R.id.tvMaxValue);
    	mDefaultValueDesc = (EditText) view.findViewById(R.id.tvDefaultValue);
		Button ibApply = (Button) view.findViewById(R.id.ibApply);
		ibApply.setText(GenericUtility.getString("Apply"));
        Button btnMaxDecrease = (Button) view.findViewById(R.id.maxDecrease);
        Button btnMaxIncrease = (Button) view.findViewById(R.id.maxIncrease);
        Button btnMinDecrease = (Button) view.findViewById(R.id.minDecrease);
        Button btnMinIncrease = (Button) view.findViewById(R.id.minIncrease);
        Button btnDefaultDecrease = (Button) view.findViewById(R.id.defaultDecrease);
        Button btnDefaultIncrease = (Button) view.findViewById(R.id.defaultIncrease);

        // The initial text is set before the watcher is attached, so filling the field does not
        // trigger a parse.
        mMinValueDesc.setText(UtilNum.getDisplayNumberValue(mMinValue));
        mMinValueDesc.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s)
            {
            	// Converts the locale's decimal separator to '.' so that Double.parseDouble
            	// accepts the text. For example, with a comma separator "1,5" becomes "1.5", which
            	// parses to 1.5. Text that does not parse, such as an empty field or a lone "-",
            	// leaves mMinValue at its last parsed value.
            	String value = UtilNum.replaceDecimalSeperator(mMinValueDesc.getText().toString(), UtilNum.getDecimalSeparatorSign(), '.');
            	
            	// A null result from the separator conversion is treated as zero.
            	if(value == null)
            		value = "0";
           		
    			try {
    				mMinValue = Double.parseDouble(value);
    			} catch (NumberFormatException e) {
    				// Quietly ignore input that is not a valid number.
    			}
            }

            public void beforeTextChanged(CharSequence s,int start,
                      int count,int after)
                 {}
            public void onTextChanged(CharSequence s,int start,
                       int before,int count)
            {}
        });

        mMaxValueDesc.setText(UtilNum.getDisplayNumberValue(mMaxValue));
        mMaxValueDesc.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s)
            {
            	// Same parsing as the minimum field: separator normalized, null read as 0, and
            	// unparsable text keeps the previous mMaxValue.
            	String value = UtilNum.replaceDecimalSeperator(mMaxValueDesc.getText().toString(), UtilNum.getDecimalSeparatorSign(), '.');
 
            	if(value == null)
            		value = "0";

            	try {
    				mMaxValue = Double.parseDouble(value);
    			} catch (NumberFormatException e) {
    				// Quietly ignore input that is not a valid number.
    			}
            }

            public void beforeTextChanged(CharSequence s,int start,
                     int count,int after)
                {}
            public void onTextChanged(CharSequence s,int start,
                     int before,int count)
            {}
        });

        mDefaultValueDesc.setText(UtilNum.getDisplayNumberValue(mDefaultValue));
        mDefaultValueDesc.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s)
            {
            	// Same parsing as the other fields, applied to mDefaultValue.
            	String value = UtilNum.replaceDecimalSeperator(mDefaultValueDesc.getText().toString(), UtilNum.getDecimalSeparatorSign(), '.');
 
            	if(value == null)
            		value = "0";

            	try {
    				mDefaultValue = Double.parseDouble(value);
    			} catch (NumberFormatException e) {
    				// Quietly ignore input that is not a valid number.
    			}
            }

            public void beforeTextChanged(CharSequence s,int start,
                      int count,int after)
                 {}
            public void onTextChanged(CharSequence s,int start,
                    int before,int count)
           {}
        });

        // Set the background colors for the imperial/metric buttons according to settings
        if (mUOM == 0) {
        	// Metric
            mImperial.setBackground(getResources().getDrawable(R.color.white));
            // Highlights the active unit as blue with white text and shows the other unit as white
            // with blue text.
            mImperial.setTextColor(getResources().getColor(R.color.inforBlue4));
            mMetric.setBackground(getResources().getDrawable(R.color.inforBlue4));
            mMetric.setTextColor(getResources().getColor(R.color.white));
        } else if (mUOM == 1) {
        	// Imperial
            mImperial.setBackground(getResources().getDrawable(R.color.inforBlue4));
            mImperial.setTextColor(getResources().getColor(R.color.white));
            mMetric.setBackground(getResources().getDrawable(R.color.white));
            mMetric.setTextColor(getResources().getColor(R.color.inforBlue4));
        }
        
        // Choosing a unit only restyles the buttons and sets mUOM; the numbers are not converted,
        // and nothing is stored until Apply.
        mImperial.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Mark imperial as active
            	mImperial.setBackground(getResources().getDrawable(R.color.inforBlue4));
            	mImperial.setTextColor(getResources().getColor(R.color.white));
            	mMetric.setBackground(getResources().getDrawable(R.color.white));
            	mMetric.setTextColor(getResources().getColor(R.color.inforBlue4));
                mUOM = 1;               
            }
        });

	
        mMetric.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Mark metric as active
            	mImperial.setBackground(getResources().getDrawable(R.color.white));
            	mImperial.setTextColor(getResources().getColor(R.color.inforBlue4));
            	mMetric.setBackground(getResources().getDrawable(R.color.inforBlue4));
            	mMetric.setTextColor(getResources().getColor(R.color.white));
                mUOM = 0;               
            }
        });

         // Each of the six step buttons follows the same pattern. A click steps once, a long press
         // sets that button's auto flag and starts the repeater, and ACTION_UP or ACTION_CANCEL
         // clears the flag.
         btnMinDecrease.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			minDecrement();
    		}
    	});
        
        btnMinDecrease.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				mAutoMinDecrement  = true;
				// The first repeated step runs as soon as the long press fires; RepetitiveUpdater
				// then keeps stepping while mAutoMinDecrement stays true.
				mRepeatUpdateHandler.post(new RepetitiveUpdater());
				// Returning true consumes the long press, so the button does not also fire a
				// single-step click when it is released.
				return true;
			}
        });
        
        btnMinDecrease.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                // Releasing or cancelling the touch clears the auto-repeat flag. Returning false
                // lets the button still run its own click and long-click handling.
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoMinDecrement = false;
                }

				return false;
			}
        });
        
        // The touch listener returns false, so the click and long-click listeners registered after
        // it still receive the gesture.
        btnMinIncrease.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoMinIncrement = false;
                }

				return false;
			}
        });
        
        btnMinIncrease.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			minIncrement();
    		}
    	});
        
        btnMinIncrease.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				mAutoMinIncrement = true;
				mRepeatUpdateHandler.post(new RepetitiveUpdater());
				return true;
			}
        });
        
        // Max decrease button controls
        btnMaxDecrease.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			maxDecrement();
    		}
    	});
        
        btnMaxDecrease.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// Starts repeated decrements of the maximum; the touch listener below stops them
				// on release.
				mAutoMaxDecrement  = true;
				mRepeatUpdateHandler.post(new RepetitiveUpdater());
				return true;
			}
        });
        
        btnMaxDecrease.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoMaxDecrement = false;
                }

				return false;
			}
        });
        
        // Max increase buttons
        btnMaxIncrease.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			maxIncrement();
    		}
    	});
        
        btnMaxIncrease.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// Starts repeated increments of the maximum until mAutoMaxIncrement is cleared by
				// release or cancel.
				mAutoMaxIncrement = true;
				mRepeatUpdateHandler.post(new RepetitiveUpdater());
				return true;
			}
        });
        
        btnMaxIncrease.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoMaxIncrement = false;
                }

				return false;
			}
        });
        
        // Default decrease button controls
        btnDefaultDecrease.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			defaultDecrement();
    		}
    	});
        
        btnDefaultDecrease.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// Starts repeated decrements of the default value until the button is released.
				mAutoDefaultDecrement  = true;
				mRepeatUpdateHandler.post(new RepetitiveUpdater());
				return true;
			}
        });
        
        btnDefaultDecrease.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoDefaultDecrement = false;
                }

				return false;
			}
        });
        
        // Default increase buttons
        btnDefaultIncrease.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			defaultIncrement();
    		}
    	});
        
        btnDefaultIncrease.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// Starts repeated increments of the default value until the button is released.
				mAutoDefaultIncrement = true;
				mRepeatUpdateHandler.post(new RepetitiveUpdater());
				return true;
			}
        });
        
        btnDefaultIncrease.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAutoDefaultIncrement = false;
                }

				return false;
			}
        });
        
		// Nothing is saved or sent unless validation passes; on failure validateFields has already
		// reported the message to the base fragment.
		ibApply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Validate fields
				if (validateFields()) {
					// Settings are saved before the observer is notified, so the observer receives
					// an mMapConfig that already holds the new values.
					updateRadiusSettings();
					// Notify the containing fragment to update the map
					HashMap<String, Object> notification = new HashMap<String, Object>();
					// The map configuration is sent under the key "RadiusUpdates" with the
					// FeatureLayerUpdates method.
					notification.put("RadiusUpdates", mMapConfig);
					GenericUtility.notify(getBaseFrgmnt().mObserver, notification, GISMapFragment.NotificationMethod.FeatureLayerUpdates);

				}
			}
		});
    }
    
	/**
	 * Stores each value as its Double or Integer string. For example, a minimum of 2.5 is stored
	 * as "2.5", and metric is stored as "0".
	 */
	private void updateRadiusSettings () {
 		
 		// Store the radius settings as app settings
  		GenericUtility.setAppSetting("RADIUSMIN", mMinValue.toString()); 		
 		GenericUtility.setAppSetting("RADIUSMAX", mMaxValue.toString()); 		
 		GenericUtility.setAppSetting("RADIUSDEFAULT", mDefaultValue.toString()); 		
 		GenericUtility.setAppSetting("RADIUSUOM", mUOM.toString());
 		
 		// After the app settings are written, the same values are copied into the configuration
 		// objects and saved.
 		updateGISSettingData();
 	}
    
    private void updateGISSettingData() { 
         	
        	// Updating the shared current configuration makes the new radius visible to other code
        	// holding it without reloading the settings.
        	mMapConfig.radiusMin = mMinValue;
        	mMapConfig.radiusMax = mMaxValue;
        	mMapConfig.radiusDefault = mDefaultValue;
        	mMapConfig.radiusUOM = mUOM;
        	GISSettings settings = GISSettingsManager.getSavedSettings();
        	// Every saved configuration whose id matches gets the new values. If none match, the
        	// settings are still saved unchanged.
        	for (GISMapConfiguration mapConfig : settings.mapConfigurations) {
        		if (GenericUtility.isStringEqual(mMapConfig.id, mapConfig.id)) {
                	mapConfig.radiusMin = mMinValue;
                	mapConfig.radiusMax = mMaxValue;
                	mapConfig.radiusDefault = mDefaultValue;
                	mapConfig.radiusUOM = mUOM;               		
        		}
        	}
        	GISSettingsManager.saveSettings(settings);     	
    }
    
    /**
     * Enforces min <= default <= max, and equal values pass. For example, min 5 and max 3 fail the
     * first check, while min 1, max 3 and default 4 fail the second check. Each failure sends a
     * localized message under "ValidationError" to the base fragment and returns false.
     */
    private Boolean validateFields() {
    	if (mMinValue > mMaxValue || mMinValue > mDefaultValue) {
        	String errorMessage = GenericUtility.getString("Radius Minimum value must be less than the Maximum and Default values");
        	HashMap<String, Object> notification = new HashMap<String, Object>();
        	notification.put("ValidationError", errorMessage);
        	this.mBaseFrgmnt.notifyContainer(notification, NotificationMethod.ShowValidationError);
    		return false;
    	} else if (mDefaultValue > mMaxValue ||  mDefaultValue < mMinValue) {
        	String errorMessage = GenericUtility.getString("Radius Default value must be between the Maximum and Minimum values");
        	HashMap<String, Object> notification = new HashMap<String, Object>();
        	notification.put("ValidationError", errorMessage);
        	this.mBaseFrgmnt.notifyContainer(notification, NotificationMethod.ShowValidationError);
    		return false;   		
    	}
    	
    	return true;
    }
    
    private void minIncrement() {
    	// Steps by 0.1 and rounds to two decimals to remove floating-point drift. For example, 0.3
    	// + 0.1 gives 0.4000000000000001; multiplying by 100 and rounding gives 40, and dividing
    	// by 100 gives 0.4. There is no bound, so stepping keeps going past zero.
    	mMinValue = Math.round((mMinValue + 0.1) * 100.0) / 100.0;
    	// Setting the text also fires the field's watcher, which parses the displayed value back
    	// into mMinValue.
    	mMinValueDesc.setText(UtilNum.getDisplayNumberValue(mMinValue));
    }
    
    private void minDecrement() {
    	// Same two-decimal rounding as minIncrement, applied downward; for example, 0.0 becomes
    	// -0.1.
    	mMinValue = Math.round((mMinValue - 0.1) * 100.0) / 100.0;
    	mMinValueDesc.setText(UtilNum.getDisplayNumberValue(mMinValue));
    }
    
    private void maxIncrement() {
    	// Same 0.1 step and two-decimal rounding as the minimum, applied to the maximum.
    	mMaxValue = Math.round((mMaxValue + 0.1) * 100.0) / 100.0;
    	mMaxValueDesc.setText(UtilNum.getDisplayNumberValue(mMaxValue));
    }
    
    private void maxDecrement() {
    	// Lowers the maximum by 0.1 with the same rounding; mMaxValueDesc is then updated, and its
    	// watcher re-parses the new text.
    	mMaxValue = Math.round((mMaxValue - 0.1) * 100.0) / 100.0;
    	mMaxValueDesc.setText(UtilNum.getDisplayNumberValue(mMaxValue));
    }
    
    private void defaultIncrement() {
    	// Raises the default value by 0.1, rounded to two decimals, and shows the result in its
    	// field.
    	mDefaultValue = Math.round((mDefaultValue + 0.1) * 100.0) / 100.0;
    	mDefaultValueDesc.setText(UtilNum.getDisplayNumberValue(mDefaultValue));
    }
    
    private void defaultDecrement() {
    	// Lowers the default value by 0.1, rounded to two decimals, and shows the result in its
    	// field.
    	mDefaultValue = Math.round((mDefaultValue - 0.1) * 100.0) / 100.0;
    	mDefaultValueDesc.setText(UtilNum.getDisplayNumberValue(mDefaultValue));
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so the
     * queued updaters run on that thread and can update the EditTexts.
     */
    private final Handler mRepeatUpdateHandler = new Handler();
    /**
     * The auto-repeat flags are set by long presses, cleared by release or cancel, and read by
     * RepetitiveUpdater on each run.
     */
    private boolean mAutoMinIncrement = false;
    private boolean mAutoMinDecrement = false;
    private boolean mAutoMaxIncrement = false;
    private boolean mAutoMaxDecrement = false;
    private boolean mAutoDefaultIncrement = false;
    private boolean mAutoDefaultDecrement = false;
    /**
     * Runnable that is reposted on the handler as long as a button is held down, so that
     * its value keeps changing.
     */   
    
    private class RepetitiveUpdater implements Runnable {
    	/**
    	 * Checks the minimum, maximum and default pairs independently, and within a pair increment
    	 * wins over decrement. Each active flag steps its value and queues a new updater 50 ms
    	 * later; once the flag clears, the next run does nothing and the chain ends. Holding for
    	 * one second after the long press gives roughly 20 further steps, a change of about 2.0.
    	 */
    	@Override
		public void run() {
    		if( mAutoMinIncrement ){
    			minIncrement();
    			mRepeatUpdateHandler.postDelayed( new RepetitiveUpdater(), 50 );
    		}
    		else if( mAutoMinDecrement ){
    			minDecrement();
    			mRepeatUpdateHandler.postDelayed( new RepetitiveUpdater(), 50 );
    		}    		
    		if( mAutoMaxIncrement ){
    			maxIncrement();
    			mRepeatUpdateHandler.postDelayed( new RepetitiveUpdater(), 50 );
    		}
    		else if( mAutoMaxDecrement ){
    			maxDecrement();
    			mRepeatUpdateHandler.postDelayed( new RepetitiveUpdater(), 50 );
    		}
    		if( mAutoDefaultIncrement ){
    			defaultIncrement();
    			mRepeatUpdateHandler.postDelayed( new RepetitiveUpdater(), 50 );
    		}
    		else if( mAutoDefaultDecrement ){
    			defaultDecrement();
    			mRepeatUpdateHandler.postDelayed( new RepetitiveUpdater(), 50 );
    		}
        }   	       
    }
}
