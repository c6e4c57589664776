package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the graphical representation of the basic spinner like field on the profile screen
 */
public class GBProfileDropdown extends GBAbsField {

	private Spinner mSpinner;
	private FormsDrowpdownCustomAdapter mAdapter;
	private GBTextView mTopPlaceHolder;
	
	public GBProfileDropdown(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.dropdown_field, this, true);
		inflateViews();
	}
	
	public GBProfileDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.dropdown_field, this, true);
		inflateViews();
	}
	
	public GBProfileDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		LayoutInflater.from(context).inflate(R.layout.dropdown_field, this, true);
		inflateViews();
	}
	
	/**
	 * Finds the combobox view and the placeholder textview
	 */
	private void inflateViews() {
		mSpinner = (Spinner) findViewById(com.obvizo.v2.R.id.field_spinner);
		mTopPlaceHolder = (GBTextView) findViewById(com.obvizo.v2.R.id.field_top_placeholder);
	}
	
	
	@Override
	public void initField(UIParams uiParams, boolean isRequired) {
		super.initField(uiParams, isRequired);

		//Setup visuals
		mSpinner.setBackground(UiUtils.createFieldBackground(getContext(), uiParams.mFieldBackgroundColor, uiParams.mFieldBorderColor, false));
		mTopPlaceHolder.setGBSettingsFont(uiParams.mFieldTextFont);
		mTopPlaceHolder.setTextColor(uiParams.mLabelColor);
		
	}

	/**
	 * Populate or refreshes the elements of the combobox
	 * @param itemsList		list of strings that will fill the combobox elements
	 * @param selectedIndex	index of the element that should be selected by default
	 */
	public void refreshSpinnerElements(List<String> itemsList, int selectedIndex) {
		//Create the adapter
		ArrayList<String> vItemsList = new ArrayList<String>(itemsList);

		mAdapter = new FormsDrowpdownCustomAdapter(getContext(),
				android.R.layout.simple_spinner_dropdown_item,
				vItemsList,
				mUIParams.mFieldTextFont.getColor(),
				mUIParams.mFieldTextFont.getSize(),
				mUIParams.mFieldTextFont.getTypeFace(),
				true,
				false);		
		mSpinner.setAdapter(mAdapter);
		
		//Set the default selection if applicable
		if(selectedIndex > -1 && selectedIndex < mSpinner.getCount())
			mSpinner.setSelection(selectedIndex);
		
	}
	
	/**
	 * Set the listener for changes on the selected spinner item
	 */
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mSpinner.setOnItemSelectedListener(listener);
	}
	
	
	@Override
	protected boolean isFieldFilled() {
		String selectedItem = getFieldData();
		return Utils.isStringValid(selectedItem);
	}

	@Override
	public String getFieldData() {
		String selectedItem = "";
		if(mSpinner.getSelectedItemPosition() >= 0 && mAdapter.getCount() > 0){
			selectedItem = mAdapter.getItem(mSpinner.getSelectedItemPosition());
		}
		return selectedItem;
	}
	
	@Override
	protected boolean isRegexOK() {
		return true;
	}

	public void animateFieldError(String errorMsg) {
		//Set error state
		setErrorState();
		
		//Start animation
		processErrorTranslateAnimationWithView(mSpinner);
		
		//Reset state after a delay
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setNormalState();	
			}
		}, 2500);

		//Show a toast with the error message
		Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sets the combobox in an error state
	 */
	private void setErrorState() {
		
		mSpinner.setBackground(UiUtils.createFieldErrorBackground(getContext(), mUIParams.mFieldBackgroundColor, false)); 
		if(mTopPlaceHolder != null) mTopPlaceHolder.setTextColor(Color.RED);
	}
	
	/**
	 * Sets back the combobox in a normal default state
	 */
	private void setNormalState() {
		
		mSpinner.setBackground(UiUtils.createFieldBackground(getContext(), mUIParams.mFieldBackgroundColor, mUIParams.mFieldBorderColor, false));
		if(mTopPlaceHolder != null)  mTopPlaceHolder.setTextColor(mUIParams.mLabelColor);
	}
	
	/**
	 * Sets the placeholder text for the field
	 */
	public void setLabel(String label) {
		mTopPlaceHolder.setText(mIsRequired ? label + " *" : label);
	}

	/**
	 * Return the view of the combobox stored in this field
	 */
	public Spinner getSpinner() {
		return mSpinner;
	}

	
}
