/*
 * Renders a search bar: an edit field plus a clear icon, both tinted with a per-section color,
 * that reports to an optional OnSearchListener. The constructors only inflate the layout and find
 * the views; initUI must be called next to store the section id and listener and to attach every
 * handler. Enter and executeSearch read the trimmed text, record it in RecentSearchManager under
 * the section id, and pass non-empty text to the listener. Focus changes, taps on the field,
 * clear-icon taps and a hidden hardware keyboard are all reported through onSearchFocusChanged.
 */
package com.obvizo.v2.core.commerce_search.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;

public class CommerceNavbarSearchView extends RelativeLayout implements View.OnClickListener {

	// Views
	private EditText mEditText;
	/**
	 * Clear icon: hidden while the field is empty and shown as soon as it holds any character,
	 * kept in step by the TextWatcher in initUI.
	 */
	private ImageView mCrossImage;

	// Others
	private String mSectionId;
	/**
	 * Set only by initUI and may be null, so every call on it below is null-checked.
	 */
	private OnSearchListener mOnSearchListener;

	// --------------------------------

	public CommerceNavbarSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	public CommerceNavbarSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public CommerceNavbarSearchView(Context context) {
		super(context);
		inflateLayout();
	}

	// --------------------------------

	private void inflateLayout() {
		// attachToRoot is true, so the layout's views become children of this view and the
		// findViewById calls below can find them. All three constructors run this, so the fields
		// are set whichever constructor the framework uses.
		LayoutInflater.from(getContext()).inflate(R.layout.search_navbar_view, this, true);
		mEditText = (EditText) findViewById(com.obvizo.v2.R.id.et_search_navbar);
		mCrossImage = (ImageView) findViewById(com.obvizo.v2.R.id.iv_search_cross);
	}

	// --------------------------------

	public void initUI(final String sectionId,OnSearchListener onSearchListener) {
		mSectionId = sectionId;
		mOnSearchListener  = onSearchListener;
		final int colorText = Settings.getGbsettingsSectionsSearchSearchbarTintcolor(sectionId);
		// The hint uses the same tint as the text with 0.2f passed as opacity, so the placeholder
		// looks like a faded version of typed text.
		int colorTextHint = UiUtils.addOpacity(colorText, 0.2f);

		// Focus is requested before the focus listener is attached, so this first focus does not
		// reach onSearchFocusChanged.
		mEditText.requestFocus();
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				// The keyboard is hidden only when focus is lost, but the listener hears about
				// both gains and losses.
				if(!hasFocus) {
					UtilsSearch.hideKeyboard(view);
				}

				if (mOnSearchListener!=null) {
					mOnSearchListener.onSearchFocusChanged(hasFocus);
				}
			}
		});

		// Tapping a field that already has focus causes no focus change, so a click reports the
		// current focus state again.
		mEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnSearchListener!=null) {
					mOnSearchListener.onSearchFocusChanged(view.hasFocus());
				}

			}
		});

		mEditText.setHintTextColor(colorTextHint);
		mEditText.setHint(Languages.getSearchPlaceholder());
		mEditText.setTextColor(colorText);
		mEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the release of Enter runs the search, so one press gives one search;
				// returning true consumes it, while every other key returns false and edits
				// normally.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
					executeSearch();
					return true;
				}
				return false;
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The text is checked as typed, untrimmed, so a single space already shows the
				// clear icon.
				if(s.toString().isEmpty()) {
					mCrossImage.setVisibility(View.INVISIBLE);
				} else {
					mCrossImage.setVisibility(View.VISIBLE);
				}
			}
		});

		mCrossImage.setOnClickListener(this);
		mCrossImage.setColorFilter(colorText, PorterDuff.Mode.MULTIPLY);
		mCrossImage.setVisibility(View.INVISIBLE);

	}

	// --------------------------------

	// Extraire la recherche de la barre de navigation, l'enregistrer,
	// et appeler le listener externe avec la chaine de caractères
	public void executeSearch() {
		// Text is trimmed; it is stored in the recent list before the empty check below, and only
		// the listener call and keyboard hiding are skipped for empty text.
		String searchedString = getSearchedText();

		RecentSearchManager.getInstance().putSearch(mSectionId, searchedString);

		if (mOnSearchListener!=null) {
			if(!getSearchedText().isEmpty()) {
				mOnSearchListener.onSearchPressed(searchedString);
				UtilsSearch.hideKeyboard(this);
			}
		}
	}

	// --------------------------------

	@Override
	public void onClick(View v) {

		if (v == mCrossImage) {
			// Clearing the text triggers afterTextChanged, which hides the clear icon again.
			mEditText.setText("");
			mEditText.requestFocus();
			mEditText.setSelected(true);

			InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the soft keyboard so the user can type straight away after
			// clearing.
			mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

			if (mOnSearchListener!=null) {
				mOnSearchListener.onSearchFocusChanged(true);
			}
		}

	}

	public String getSearchedText() {
		// Leading and trailing spaces are dropped, e.g. "  shoes " becomes "shoes" and "   "
		// becomes empty.
		return mEditText.getText().toString().trim();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When the configuration reports the hardware keyboard as hidden, the listener is told the
		// field lost focus.
		if (mOnSearchListener!=null && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			mOnSearchListener.onSearchFocusChanged(false);
		}
	}
	public void setSearchKeyword(String keyword) {
		mEditText.setText(keyword);
		// The cursor is placed after the last character, e.g. "bag" puts it at position 3.
		mEditText.setSelection(keyword.length());

	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Callbacks for a submitted non-empty query and for every focus report sent by this view.
	 */
	public interface OnSearchListener {
		void onSearchPressed(String searchedString);
		void onSearchFocusChanged(boolean hasFocus);

	}

}
