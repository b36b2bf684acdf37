package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.tablet.R;

/**
 * A radio button drawn as one segment of a segmented control: no radio circle, centred text, and
 * a filled background while checked.
 */
public class SegmentedControlButton extends RadioButton {

	public SegmentedControlButton(Context context) {
		this(context, null);
	}

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		int accent = ContextCompat.getColor(context, R.color.inforBlue1);
		int plain = ContextCompat.getColor(context, R.color.white);
		float density = context.getResources().getDisplayMetrics().density;

		setButtonDrawable(null);
		setGravity(Gravity.CENTER);

		GradientDrawable checked = new GradientDrawable();
		checked.setColor(accent);
		checked.setStroke((int) density, accent);
		GradientDrawable unchecked = new GradientDrawable();
		unchecked.setColor(plain);
		unchecked.setStroke((int) density, accent);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_checked }, checked);
		background.addState(new int[] {}, unchecked);
		setBackground(background);

		setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { plain, accent }));
	}
}
