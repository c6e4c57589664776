/*
 * Builds a card-entry form (number, expiry, CVC, owner name) and turns valid input into a Stripe
 * Card. initView inflates the layout, registers this view as a TextWatcher on all four fields and
 * wires listeners that track the detected brand and move focus as fields complete. Each text
 * change runs validation through getCardObjectIfValid and passes any resulting Card to the
 * registered OnCardInputListener. The brand held in mCardBrand drives the CVC length filter and
 * hint, CVC validation and the brand icon. initUIWithParams must run before validation can flag
 * errors, because it creates the normal and error backgrounds.
 */
package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.StripeUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.stripe.android.model.Card;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Compound card-entry view that also acts as the shared TextWatcher for its own four fields.
 */
public class GBCardInputView extends LinearLayout implements TextWatcher
{
	private GBCardNumberEditText mCardNumberEditText;
	private ImageView mCardScanImageview;
	private GBExpiryDateEditText mExpiryDateEditText;
	private GBListeningEditText mCvcEditText;
	private GBEditText mOwnerNameEditText;
	/**
	 * Kept apart from the base class enabled flag; setEnabled only stores it here and does not
	 * pass it on.
	 */
	private boolean mIsEnabled;
	/**
	 * Last brand reported by the number field, starting at Card.UNKNOWN; read by CVC validation,
	 * the CVC filter and the icon tint.
	 */
	private String mCardBrand;
	private int mTintColorInt;
	
	/**
	 * Both backgrounds stay null until initUIWithParams runs, and each use takes a fresh mutated
	 * copy of them.
	 */
	private Drawable mErrorFieldBackground;
	private Drawable mNormalFieldBackground;
	private OnCardInputListener mOnCardInputListener;
	
	public static interface OnCardInputListener
	{
		public void onCardGenerated(Card card);
	}
	
	public GBCardInputView(Context context)
	{
		super(context);
		initView(null);
	}	
	
	public GBCardInputView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(attrs);
	}
	
	public GBCardInputView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}
	
	/**
	 * Computes all four field checks, but only the number and expiry fields get an error
	 * background, and only when already filled and not yet in error. Empty fields are left
	 * unmarked, and an incomplete CVC or empty owner name fails silently.
	 */
	public boolean validateAllFields()
	{
		boolean isValid = false;
		
		boolean isCardNumberValid = StripeUtils.isValidCardNumber(mCardNumberEditText.getCardNumber());
		int[] expiryDateFields = mExpiryDateEditText.getValidDateFields();
		boolean isDateValid = ((expiryDateFields != null) && mExpiryDateEditText.isDateValid());
		boolean isCvcValid = isCvcLengthValid();
		boolean isCardOwnerNameValid = Utils.isStringValid(mOwnerNameEditText.getText().toString());
		
		if(!mCardNumberEditText.isStateError() && !isCardNumberValid && mCardNumberEditText.isFieldFilled())
		{
			updateUIFieldErrorState(true, findViewById(R.id.card_number_container));
			mCardNumberEditText.setStateError(true);
		}
		
		if(!mExpiryDateEditText.isStateError() && mExpiryDateEditText.isFieldFilled() && !isDateValid)
		{
			updateUIFieldErrorState(true, mExpiryDateEditText);
			mExpiryDateEditText.setStateError(true);
		}
		
		// For example, a valid number and date with a 3-digit CVC but a blank owner name returns
		// false.
		isValid = (isCardNumberValid && isDateValid && isCvcValid && isCardOwnerNameValid);
		
		return isValid;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);

		// Only when focus returns, so the brand icon and CVC filter are rebuilt once per regain.
		if (hasWindowFocus)
		{
			// Re-apply the brand so the card icon gets its tint again.
			updateBrand(mCardBrand);
		}
	}
	
	public void setCardNumberTextWatcher(TextWatcher watcher)
	{
		mCardNumberEditText.addTextChangedListener(watcher);
	}
	
	public void setExpiryDateTextWatcher(TextWatcher watcher)
	{
		mExpiryDateEditText.addTextChangedListener(watcher);
	}
	
	public void setCvcNumberTextWatcher(TextWatcher watcher)
	{
		mCvcEditText.addTextChangedListener(watcher);
	}
	
	public void setOwnerNameTextWatcher(TextWatcher watcher)
	{
		mOwnerNameEditText.addTextChangedListener(watcher);
	}
	
	/**
	 * Adds the watcher alongside any already registered; it does not replace them.
	 */
	public void setTextWatcherOnAllFields(TextWatcher watcher)
	{
		setCardNumberTextWatcher(watcher);
		setExpiryDateTextWatcher(watcher);
		setCvcNumberTextWatcher(watcher);
		setOwnerNameTextWatcher(watcher);
	}
	
	@Override
	public boolean isEnabled()
	{
		return mIsEnabled;
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		mIsEnabled = enabled;
	}
	
	/**
	 * For the brand matching the literal "American Express" only exactly 4 characters pass; any
	 * other brand needs exactly 3. A 3-digit "123" passes for other brands but fails for that one.
	 * The text is trimmed first.
	 */
	private boolean isCvcLengthValid()
	{
		boolean result = false;
		
		String cvc = mCvcEditText.getText().toString().trim();
		
		final int cardLength = cvc.length();
		if(TextUtils.equals("American Express", mCardBrand))
		{
			result = (cardLength == 4);
		}
		else if(cardLength == 3)
		{
			result = true;
		}
		
		return result;
	}
	
	private int getDynamicBufferInPixels()
	{
		float iconPaddingRes = getResources().getDimension(com.PopularMusikBlackPink.myapp.R.dimen.card_icon_multiline_padding_bottom);
		return new BigDecimal(iconPaddingRes).setScale(0, RoundingMode.HALF_DOWN).intValue();
	}
	
	/**
	 * Order matters here: mTintColorInt is read from the hint color before updateBrand needs it to
	 * tint the unknown-brand icon.
	 */
	private void initView(AttributeSet attrs)
	{
		setOrientation(LinearLayout.VERTICAL);
		
		// Inflate the content.
		inflate(getContext(), com.PopularMusikBlackPink.myapp.R.layout.view_card_input, this);
		
		mCardNumberEditText = (GBCardNumberEditText) findViewById(R.id.card_number);
		mCardScanImageview = (ImageView) findViewById(R.id.card_number_scan);
		mExpiryDateEditText = (GBExpiryDateEditText) findViewById(R.id.card_exp_date);
		mCvcEditText = (GBListeningEditText) findViewById(R.id.card_cvc);
		mOwnerNameEditText = (GBEditText) findViewById(R.id.card_owner_name);
		mTintColorInt = mCardNumberEditText.getHintTextColors().getDefaultColor();
		mCardScanImageview.setColorFilter(mTintColorInt, android.graphics.PorterDuff.Mode.SRC_IN);
		// The scan icon is hidden when the device camera cannot read cards.
		mCardScanImageview.setVisibility((CardIOActivity.canReadCardWithCamera()) ? View.VISIBLE : View.GONE);
		
		mCardBrand = Card.UNKNOWN;
		
		mCardNumberEditText.requestFocus();
		// Asks for the soft keyboard to be shown; this only applies when the view sits directly in
		// an Activity context.
		if(getContext() instanceof Activity)
		{
			((Activity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		
		// Registers this view on every field, so any edit triggers afterTextChanged and a full
		// revalidation.
		setTextWatcherOnAllFields(this);
		
		mCardNumberEditText.setCardBrandChangeListener(new GBCardNumberEditText.CardBrandChangeListener()
		{
			
			@Override
			public void onCardBrandChanged(String brand)
			{
				updateBrand(brand);
			}
		});
		
		// A completed number clears its error state and jumps focus to the owner name field, not
		// to expiry.
		mCardNumberEditText.setCardNumberCompleteListener(new GBCardNumberEditText.CardNumberCompleteListener()
		{
			
			@Override
			public void onCardNumberComplete()
			{
				updateUIFieldErrorState(false, findViewById(R.id.card_number_container));
				mCardNumberEditText.setStateError(false);
				mOwnerNameEditText.requestFocus();
			}
		});
		
		// A completed expiry clears its error state and moves focus to the CVC field.
		mExpiryDateEditText.setExpiryDateEditListener(new GBExpiryDateEditText.ExpiryDateEditListener()
		{
			@Override
			public void onExpiryDateComplete()
			{
				updateUIFieldErrorState(false, mExpiryDateEditText);
				mExpiryDateEditText.setStateError(false);
				mCvcEditText.requestFocus();
			}
		});
		
		// Once the CVC reaches the brand's maximum length, the current brand is reapplied, which
		// resets the CVC filter and hint and redraws the icon.
		mCvcEditText.setAfterTextChangedListener(new GBListeningEditText.AfterTextChangedListener()
		{
			@Override
			public void onTextChanged(String text)
			{
				if(StripeUtils.isCvcMaximalLength(mCardBrand, text))
				{
					updateBrand(mCardBrand);
				}
			}
		});
		
		// Sets the number field's length filter, then applies the unknown brand so the CVC filter
		// and icon exist before any input.
		mCardNumberEditText.updateLengthFilter();
		updateBrand(Card.UNKNOWN);
		setEnabled(true);
		
		mCardNumberEditText.setHint(Languages.getShopCardNumber());
		mExpiryDateEditText.setHint(Languages.getShopCardExpiry());
		mCvcEditText.setHint(Languages.getShopCardCVC());
		mOwnerNameEditText.setHint(Languages.getShopCardOwnerName());		
	}
	
	/**
	 * Single entry point for brand changes, which keeps the stored brand, the CVC field and the
	 * icon in step.
	 */
	private void updateBrand(String brand)
	{
		mCardBrand = brand;
		updateCvc(mCardBrand);
		final boolean isUnknown = Card.UNKNOWN.equals(brand);
		updateDrawable(brand, isUnknown);
	}

	/**
	 * The American Express constant gets a 4-character limit and a "CVV" hint; every other brand,
	 * including unknown, gets 3 characters and the localized hint. Replacing the filters drops any
	 * earlier filters on the field.
	 */
	private void updateCvc(String brand)
	{
		if (Card.AMERICAN_EXPRESS.equals(brand))
		{
			mCvcEditText.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(4) });
			mCvcEditText.setHint("CVV");
		}
		else
		{
			mCvcEditText.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(3) });
			mCvcEditText.setHint(Languages.getShopCardCVC());
		}
	}

	/**
	 * Returns early without touching the field if no icon exists for the brand, so the previous
	 * icon stays shown.
	 */
	private void updateDrawable(String brand, boolean isUnknown)
	{
		Drawable brandIcon = StripeUtils.getSvgBrandIcon(brand);

		if(brandIcon == null)
		{
			return;
		}

		if(isUnknown)
		{
			// When the brand is unknown, we add a tint like the one used with the scan icon.
			brandIcon = UiUtils.createColoredDrawable(brandIcon, mTintColorInt);
		}

		// The bounds must be set explicitly because setCompoundDrawables, unlike the
		// intrinsic-bounds variant, uses the drawable's bounds as given.
		brandIcon.setBounds(0, 0,
		                    getResources().getDimensionPixelSize(com.PopularMusikBlackPink.myapp.R.dimen.view_card_icon_width),
		                    getResources().getDimensionPixelSize(com.PopularMusikBlackPink.myapp.R.dimen.view_card_icon_height));
		mCardNumberEditText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(com.PopularMusikBlackPink.myapp.R.dimen.common_padding));
		mCardNumberEditText.setCompoundDrawables(brandIcon, null, null, null);
	}
	
	/**
	 * A null settings object changes nothing, and a size of zero or less keeps the current text
	 * size. The typeface is loaded only when a font URL string passes Utils.isStringValid.
	 */
	private void setGBSettingsFont(GBSettingsFont fontSettings)
	{
		if(fontSettings != null)
		{
			mCardNumberEditText.setTextColor(fontSettings.getColor());
			mExpiryDateEditText.setTextColor(fontSettings.getColor());
			mCvcEditText.setTextColor(fontSettings.getColor());
			mOwnerNameEditText.setTextColor(fontSettings.getColor());
			
			if(fontSettings.getSize() > 0)
			{
				mCardNumberEditText.setTextSize(fontSettings.getSize());
				mExpiryDateEditText.setTextSize(fontSettings.getSize());
				mCvcEditText.setTextSize(fontSettings.getSize());
				mOwnerNameEditText.setTextSize(fontSettings.getSize());
			}
			
			if(Utils.isStringValid(fontSettings.getUrlFont()))
			{
				Typeface customFont = DataManager.instance().getTypeface(fontSettings.getUrlFont());
				
				mCardNumberEditText.setTypeface(customFont);
				mExpiryDateEditText.setTypeface(customFont);
				mCvcEditText.setTypeface(customFont);
				mOwnerNameEditText.setTypeface(customFont);
			}
		}
	}
	
	/**
	 * Each field gets its own mutated copy of the normal background so later error styling on one
	 * field does not leak into the others. The error background reuses the field color with a red
	 * border.
	 */
	public void initUIWithParams(GBEditText.UIParams params)
	{
		setGBSettingsFont(params.mFieldTextFont);
		
		mNormalFieldBackground = UiUtils.createFieldBackground(getContext(), params.mFieldBackgroundColor,
		                                                       params.mFieldBorderColor, false);
		findViewById(R.id.card_number_container).setBackground(mNormalFieldBackground.getConstantState().newDrawable().mutate());
		mExpiryDateEditText.setBackground(mNormalFieldBackground.getConstantState().newDrawable().mutate());
		mCvcEditText.setBackground(mNormalFieldBackground.getConstantState().newDrawable().mutate());
		mOwnerNameEditText.setBackground(mNormalFieldBackground.getConstantState().newDrawable().mutate());
		
		mErrorFieldBackground = UiUtils.createFieldBackground(getContext(), params.mFieldBackgroundColor, Color.RED,
		                                                      false);
	}
	
	/**
	 * Copies the chosen background so the shared template drawable is never changed through one
	 * view.
	 */
	private void updateUIFieldErrorState(boolean isError, View view)
	{
		Drawable background = isError ? mErrorFieldBackground : mNormalFieldBackground;
		view.setBackground(background.getConstantState().newDrawable().mutate());
	}
	
	/**
	 * Rebuilds the brand icon as well, so an unknown-brand icon picks up the new tint right away.
	 */
	public void setTintColor(int color)
	{
		mTintColorInt = color;
		mCardNumberEditText.setHintTextColor(mTintColorInt);
		mCardScanImageview.setColorFilter(mTintColorInt);
		mOwnerNameEditText.setHintTextColor(mTintColorInt);
		mExpiryDateEditText.setHintTextColor(mTintColorInt);
		mCvcEditText.setHintTextColor(mTintColorInt);				
		updateDrawable(mCardBrand, Card.UNKNOWN.equals(mCardBrand));
	}
	
	/**
	 * Returns null when validation fails or the expiry date does not yield exactly two fields.
	 * Otherwise the final check is left to StripeUtils, which may still return null.
	 */
	public Card getCardObjectIfValid()
	{
		final Card outputCard;
		
		if(validateAllFields())
		{
			int[] expiryDateFields = mExpiryDateEditText.getValidDateFields();
			
			// The date is read again here; validateAllFields only checked that it was non-null.
			if((expiryDateFields == null) || (expiryDateFields.length != 2))
			{
				// Failure creating expiry date.
				outputCard = null;
			}
			else
			{
				outputCard = StripeUtils.createCardObjectIfValid(mCardNumberEditText.getCardNumber(),
				                                                 expiryDateFields[0],
				                                                 expiryDateFields[1],
				                                                 mCvcEditText.getText().toString().trim(),
				                                                 mOwnerNameEditText.getText().toString());
			}
		}
		else
		{
			outputCard = null;
		}
		
		return outputCard;
	}

	public void setCardNumber(String cardNumber)
	{
		mCardNumberEditText.setText(cardNumber);
	}
	
	public void setCardOwnersName(String ownersName)
	{
		mOwnerNameEditText.setText(ownersName);
	}
	
	public void setCardCVC(String cvc)
	{
		mCvcEditText.setText(cvc);
	}

	public void setCardExpiry(int month, int year)
	{
		String dateString = StripeUtils.createDateStringFromIntegerInput(month, year);
		mExpiryDateEditText.setText(dateString);
	}
	
	public void setScanButtonListener(View.OnClickListener listener)
	{
		mCardScanImageview.setOnClickListener(listener);
	}
	
	public void setOnCardInputListener(OnCardInputListener listener)
	{
		mOnCardInputListener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	/**
	 * Runs on every edit of any field, so the listener can receive a new Card each time the input
	 * changes while still valid. Validation runs only when a listener is set.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		if(mOnCardInputListener != null)
		{
			Card card = getCardObjectIfValid();
			
			if(card != null)
			{
				mOnCardInputListener.onCardGenerated(card);
			}
		}
	}

	/**
	 * The number is always applied, even if the scan left it empty; expiry, CVC and name are
	 * copied only when the scan marks them valid or non-empty. Each setText fires the watchers, so
	 * a complete scan can produce a Card right away.
	 */
	public void fillCreditCardFromScan(CreditCard scanResult)
	{
		if (scanResult == null) return;

		setCardNumber(scanResult.cardNumber);

		if (scanResult.isExpiryValid())
		{
			setCardExpiry(scanResult.expiryMonth, scanResult.expiryYear);
		}

		if (Utils.isStringValid(scanResult.cvv))
		{
			setCardCVC(scanResult.cvv);
		}

		if (Utils.isStringValid(scanResult.cardholderName))
		{
			setCardOwnersName(scanResult.cardholderName);
		}
	}
}
