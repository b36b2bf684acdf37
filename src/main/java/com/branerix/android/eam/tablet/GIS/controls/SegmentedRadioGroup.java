package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.tablet.R;

/**
 * A radio group drawn as a segmented control: its radio buttons sit side by side as segments, the
 * outer ones with rounded corners, and the checked segment is filled.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		styleSegments();
	}

	/**
	 * Gives every visible radio button its segment look.
	 */
	private void styleSegments() {
		int accent = ContextCompat.getColor(getContext(), R.color.inforBlue1);
		int plain = ContextCompat.getColor(getContext(), R.color.white);
		float density = getResources().getDisplayMetrics().density;
		float radius = 5 * density;

		int first = -1;
		int last = -1;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof RadioButton && getChildAt(i).getVisibility() != View.GONE) {
				if (first == -1) {
					first = i;
				}
				last = i;
			}
		}
		for (int i = first; i != -1 && i <= last; i++) {
			if (!(getChildAt(i) instanceof RadioButton)) {
				continue;
			}
			RadioButton button = (RadioButton) getChildAt(i);
			float left = i == first ? radius : 0;
			float right = i == last ? radius : 0;
			float[] radii = { left, left, right, right, right, right, left, left };

			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_checked }, segment(radii, accent, accent, density));
			background.addState(new int[] {}, segment(radii, plain, accent, density));
			button.setBackground(background);
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { plain, accent }));
		}
	}

	private static GradientDrawable segment(float[] radii, int fill, int stroke, float density) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(radii);
		drawable.setColor(fill);
		drawable.setStroke(Math.max(1, (int) density), stroke);
		return drawable;
	}
}
