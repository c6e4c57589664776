/*
 * Shows the forgot-password screen inside the navbar layout that GBNavbarActivity provides.
 * onCreate inflates the layout into the parent's mContent, binds the views and then calls initUI,
 * which styles everything from Settings and fills text from Languages. Close and Cancel both
 * finish the activity. Send passes the typed email to GBApiUserManager.doForgotPassword, and the
 * activity finishes only when the request succeeds.
 */
package com.obvizo.v2.core.users.v2.login.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.LoginV2Utils;
import com.obvizo.v2.data.Settings;

public class LoginForgotPasswordV2Activity extends GBNavbarActivity{
	
	private ImageView mIVBackground;
	private GBTextView mTVTitle;
	private GBTextView mTVSubtitle;
	
	private GBEditText mEdtEmail;
	private GBTextView mTVtos;
	
	private GBButtonIcon mBtnCancel;
	private GBButtonIcon mBtnSend;

	/**
	 * Used for both the email field border and its hint text.
	 */
	private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views are attached to mContent with attachToRoot true, so the findViewById calls below
		// can only follow this line.
		LayoutInflater.from(getBaseContext()).inflate(R.layout.login_forgot_password_activity, mContent, true);
		
		mIVBackground = (ImageView) findViewById(com.obvizo.v2.R.id.view_background);
		mTVTitle = (GBTextView) findViewById(R.id.view_title);
		mTVSubtitle = (GBTextView) findViewById(com.obvizo.v2.R.id.view_subtitle);
		mEdtEmail = (GBEditText) findViewById(com.obvizo.v2.R.id.login_login_edit);
		mBtnCancel = (GBButtonIcon) findViewById(com.obvizo.v2.R.id.view_btn_cancel);
		mBtnSend = (GBButtonIcon) findViewById(com.obvizo.v2.R.id.view_btn_send);
		mTVtos = (GBTextView) findViewById(com.obvizo.v2.R.id.login_terms_of_service);
        
		// Runs after every field is bound, since initUI dereferences them.
		initUI();
	}
	
	@Override
	public boolean isNavbarCollapsed() {
		return false;
	}
	
	
	private void initUI() {
		GBSettingsFont titlefont = Settings.getGbsettingsLoginTitlefont();
		GBSettingsFont loginFont = Settings.getGbsettingsLoginTextfont();
		Settings.getGbsettingsLoginLoginButtontextfont();
		
		ImageView backgroundImg = (ImageView) findViewById(com.obvizo.v2.R.id.view_background); 
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A stored color of 0, which is also fully transparent, counts as unset and becomes white.
        backgroundColor = (backgroundColor == 0 ? Color.WHITE : backgroundColor);
        // The settings image draws as the ImageView content, over a gradient or plain color
        // background.
        backgroundImg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        backgroundImg.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));
        
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(getBaseContext(), mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginForgotPasswordV2Activity.this.finish();
			}
		});
        
        mTVTitle.setGBSettingsFont(titlefont);
        mTVTitle.setText(Languages.getShopForgotPassword());
        
        mTVSubtitle.setGBSettingsFont(loginFont);
        mTVSubtitle.setText(Languages.getShopForgotPasswordDescription());
        
        mEdtEmail = (GBEditText) findViewById(com.obvizo.v2.R.id.login_login_edit);
        mEdtEmail.setGBSettingsFont(loginFont);
        // Builds the same rounded, bordered shape that LoginV2Utils.animateFieldError restores to.
        mEdtEmail.setBackground(LoginV2Utils.createButtonBackground(getBaseContext(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mEdtEmail.setHintTextColor(EDITTEXT_BORDER_COLOR);
        mEdtEmail.setHint(Languages.getShopLoginEmail());
        
        mBtnCancel.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordcancelbutton());
        mBtnCancel.setText(Languages.getCancel());
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 LoginForgotPasswordV2Activity.this.finish();
			}
		});
        
        mBtnSend.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordsavebutton());
        mBtnSend.setText(Languages.getEnvoyer());
        mBtnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text goes out exactly as typed, including an empty string, because this
				// class does no trimming or checking.
				doSendForgotPasswordEmail(mEdtEmail.getText().toString());
			}
		});
        
        int textColor = Settings.getGbsettingsLoginTextfontColor();
        mTVtos.setVisibility(View.VISIBLE);
        mTVtos.setTextColor(textColor);
        // Links share the body color, so they stand out only through the ClickableSpan underline.
        mTVtos.setLinkTextColor(textColor);
		// LinkMovementMethod routes taps to the ClickableSpans built by LoginV2Utils. Without it
		// the terms links would not respond.
		mTVtos.setMovementMethod(LinkMovementMethod.getInstance());
		mTVtos.setText(LoginV2Utils.getLoginSpannableTerms(), TextView.BufferType.SPANNABLE);
	}
	
	private void doSendForgotPasswordEmail(String email){
		// On success the screen closes. A failure leaves it open and shows nothing from this
		// class.
		GBApiUserManager.instance().doForgotPassword(this, email, new GBApiUserManager.GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				LoginForgotPasswordV2Activity.this.finish();
			}
			@Override
			public void onRequestFailed(String errorMessage) {
			}
		});
	}
	
	/**
	 * Launches the screen with a plain explicit Intent that carries no extras.
	 */
	public static void startActivity(Context context){
		context.startActivity(new Intent(context, LoginForgotPasswordV2Activity.class));
	}
	
	
}
