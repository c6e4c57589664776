/*
 * A single-line text input for a profile form that inflates R.layout.basic_field into itself and
 * wires an edit text plus a label shown above it. initField styles both from the UIParams it is
 * given. setErrorState and setNormalState later rebuild the look from the inherited mUIParams and
 * do nothing while it is null. isFieldFilled and getFieldData both read the edit text's current
 * content. animateFieldError switches to the error look, runs the inherited translate animation,
 * shows a toast, and restores the normal look 4000 ms later.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Handles a profile form field that is a basic, single line text input.
 */
public class GBProfileBasicField extends GBAbsField {
	
	private GBEditText mBasicEditText;
	private GBTextView mTopPlaceHolder;
	
	public GBProfileBasicField(Context context) {
		super(context);
		// Each constructor inflates with this view as the attached root, so inflateViews can look
		// up the children right away.
		LayoutInflater.from(context).inflate(R.layout.basic_field, this, true);
		inflateViews();
	}
	
	public GBProfileBasicField(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.basic_field, this, true);
		inflateViews();
	}
	
	public GBProfileBasicField(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.basic_field, this, true);
		inflateViews();
	}

	/**
	 * Connects the views
	 */
	private void inflateViews() {
		mBasicEditText = (GBEditText) findViewById(com.obvizo.v2.R.id.field_singleline_edittext);
		mTopPlaceHolder = (GBTextView) findViewById(com.obvizo.v2.R.id.field_top_placeholder);
	}


	@Override
	public void initField(UIParams uiParams, boolean isRequired) {
		// The background built here with the false flag matches the one setNormalState rebuilds,
		// so clearing an error returns to exactly this look.
		super.initField(uiParams, isRequired);
		
		mBasicEditText.setTextColor(uiParams.mFieldTextFont.getColor());
		mBasicEditText.setTextSize(uiParams.mFieldTextFont.getSize());
		mBasicEditText.setBackground(UiUtils.createFieldBackground(getContext(), uiParams.mFieldBackgroundColor, uiParams.mFieldBorderColor, false));
		mTopPlaceHolder.setGBSettingsFont(uiParams.mFieldTextFont);
		mTopPlaceHolder.setTextColor(uiParams.mLabelColor);

		
	}
	
	@Override
	protected boolean isFieldFilled() {
		// Whether empty or blank text counts as filled is decided by Utils.isStringValid, not
		// here.
		return Utils.isStringValid(mBasicEditText.getText().toString());
	}

	public void animateFieldError(String errorMsg) {
		// Guards a call made before the views are wired.
		if(mBasicEditText == null) return;
		
		setErrorState();
		
		//Start animation
		processErrorTranslateAnimationWithView(mBasicEditText);
		
		// Reset state after a delay
		final Handler handler = new Handler();
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one. Each call posts its own reset. For example, an error at 0 s and another at 3 s are
		// both reset at 4 s by the first timer.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setNormalState();
			}
		}, 4000);
		
		// Show a toast with the error message
		Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Sets the view in an error state
	 */
	private void setErrorState() {
		// With no UIParams there are no colours to build the error background from, so the look
		// stays unchanged; the animation and toast still run.
		if(mUIParams == null) return;
		
		mBasicEditText.setBackground(UiUtils.createFieldErrorBackground(getContext(), mUIParams.mFieldBackgroundColor, false));
		if(mTopPlaceHolder != null)
			mTopPlaceHolder.setTextColor(Color.RED);
	}
	
	/**
	 * Sets the view back in a normal state
	 */
	private void setNormalState() {
		if(mBasicEditText == null || mUIParams == null) return;
		
		mBasicEditText.setBackground(UiUtils.createFieldBackground(getContext(), mUIParams.mFieldBackgroundColor, mUIParams.mFieldBorderColor, false));
		if(mTopPlaceHolder != null)
			mTopPlaceHolder.setTextColor(mUIParams.mLabelColor);
	}

	
	@Override
	public String getFieldData() {
		// Returns the raw text, with no validity check, unlike isFieldFilled.
		return mBasicEditText.getText().toString();
	}
	
	public void setText(String text) {
		mBasicEditText.setText(text);
	}

	
	public void setLabel(String label) {
		// Reads the inherited required flag at call time, so the label reflects it only if set
		// before this call; for example, "Email" on a required field becomes "Email *".
		mTopPlaceHolder.setText(mIsRequired ? label + " *" : label);
	}

	public void setInputType(int inputType) {
		mBasicEditText.setInputType(inputType);		
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);

		// Taking focus away stops the keyboard and editing, and forwarding the listener makes a
		// tap on the text reach the same handler as a tap on the cell. This method never restores
		// focusability.
		mBasicEditText.setFocusable(false);
		mBasicEditText.setFocusableInTouchMode(false);
		mBasicEditText.setOnClickListener(listener);
	}

	public GBEditText getEditText() {
		return mBasicEditText;
	}
	
}
