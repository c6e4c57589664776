/*
 * Provides a vertical label-and-input field: subclasses say whether they hold input and what it
 * is, and this class decides whether the field can be sent. initField sets the style parameters
 * and the required flag. setRegexPattern optionally adds a pattern check that applies only once
 * the field is filled. processErrorTranslateAnimationWithView gives subclasses a shake to flag a
 * field.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * A profile form field: a label over an input, which subclasses inflate into this view.
 */
public abstract class GBAbsField extends LinearLayout {

	protected UIParams mUIParams;
	protected boolean mIsRequired;
	private String mRegexPattern;

	/**
	 * Each constructor sets vertical orientation after super, overriding any orientation given in
	 * XML, so the label stays above the input.
	 */
	public GBAbsField(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public GBAbsField(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public GBAbsField(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
	}

	public void initField(UIParams uiParams, boolean isRequired) {
		mUIParams = uiParams;
		mIsRequired = isRequired;
	}

	protected abstract boolean isFieldFilled();

	public abstract String getFieldData();

	/**
	 * Whether the data matches the pattern set with setRegexPattern; true without one.
	 */
	protected boolean isRegexOK() {
		return mRegexPattern == null || Utils.isRegexValid(getFieldData(), mRegexPattern);
	}

	/**
	 * Filled if required, and then matching its pattern.
	 */
	public boolean isFieldReadyToBeSent() {
		// An empty optional field passes, and an empty required one fails. A filled field passes
		// only if it matches the pattern, or if it has none.
		if (!isFieldFilled()) {
			return !mIsRequired;
		}
		return isRegexOK();
	}

	public void setRegexPattern(String regexPattern) {
		mRegexPattern = regexPattern;
	}

	/**
	 * Shakes the view sideways.
	 */
	protected void processErrorTranslateAnimationWithView(View view) {
		// Moves the view between 0 and 8 dp along the x axis. CycleInterpolator(3) swings it back
		// and forth three times within the 400 ms.
		TranslateAnimation shake = new TranslateAnimation(0, UiUtils.convertDpToPixel(8), 0, 0);
		shake.setDuration(400);
		shake.setInterpolator(new CycleInterpolator(3));
		view.startAnimation(shake);
	}

	/**
	 * Plain style values set by the caller; unset colours stay 0 and the font stays null.
	 */
	public static class UIParams {
		public int mFieldBackgroundColor;
		public int mFieldBorderColor;
		public GBSettingsFont mFieldTextFont;
		public int mLabelColor;

		public UIParams() {
		}
	}
}
