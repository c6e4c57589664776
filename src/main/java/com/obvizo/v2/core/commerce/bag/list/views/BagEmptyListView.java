/*
 * Shows the empty-bag screen: a logo, a title and subtitle, and either a start-shopping button or
 * login and register buttons split by an "or" separator. initializeLayout inflates the layout and
 * looks up the child views. initUI must then be called before the screen is usable, since it
 * styles everything from the section's commerce-bag design settings, fills the texts and wires the
 * clicks. Which button group shows follows the user's login state, which initUI reads once and
 * then keeps observing, so the screen switches when the user logs in or out.
 */
package com.obvizo.v2.core.commerce.bag.list.views;

import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;
import com.obvizo.v2.data.DesignSettings;

public class BagEmptyListView extends RelativeLayout {

    /**
     * Inflated with attachToRoot set, so this view itself becomes the parent of the layout's
     * children.
     */
    private static int LAYOUT_ID = R.layout.commerce_bag_empty_layout;

    private ImageView mIVLogo;
    private GBTextView mTVTitle;
    private GBTextView mTVSubtitle;

    private ViewGroup mContainerBtnStartshopping;
    private GBButtonIcon mBtnStartShopping;
    private ViewGroup mContainerBtnLogin;
    private GBButtonIcon mBtnLogin;
    private GBButtonIcon mBtnRegister;


    public BagEmptyListView(Context context) {
        super(context);
        initializeLayout();
    }

    public BagEmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public BagEmptyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

        mIVLogo = this.findViewById(com.obvizo.v2.R.id.iv_logo);

        mTVTitle = this.findViewById(com.obvizo.v2.R.id.tv_title);
        mTVSubtitle = this.findViewById(com.obvizo.v2.R.id.tv_subtitle);

        mContainerBtnStartshopping = this.findViewById(com.obvizo.v2.R.id.container_btn_startshopping);
        mBtnStartShopping = this.findViewById(com.obvizo.v2.R.id.btn_startshopping);

        mContainerBtnLogin = this.findViewById(com.obvizo.v2.R.id.btn_container_login);

        mBtnLogin = this.findViewById(com.obvizo.v2.R.id.btn_login);
        mBtnRegister = this.findViewById(com.obvizo.v2.R.id.btn_register);


    }

    /**
     * Expects the view's context to be a LifecycleOwner (for the user-state observer) and an
     * Activity (for the login and register clicks); otherwise the casts below throw
     * ClassCastException.
     */
    public void initUI(String sectionID) {

        setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignEmptyscreenBackgroundcolor(sectionID, DesignSettings.DesignType.COMMERCE_BAG));

        GBSettingsIcon icon = DesignSettings.getGbsettingsSectionsDesignEmptyscreenIcon(sectionID, DesignSettings.DesignType.COMMERCE_BAG);

        // An invalid icon hides the logo as GONE, so it takes no space in the layout.
        if(icon.isValid()) {
            mIVLogo.setImageBitmap(DataManager.instance().getSettingsBitmap(icon.getImage().getImageUrl()));
            // Only images not flagged as colored are tinted with the configured icon color;
            // colored images keep their own colors.
            if(!icon.getImage().isColored())
                mIVLogo.setColorFilter(DesignSettings.getGbsettingsSectionsDesignEmptyscreenIconcolor(sectionID, DesignSettings.DesignType.COMMERCE_BAG));
        } else {
            mIVLogo.setVisibility(View.GONE);
        }

        mTVTitle.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignEmptyscreenTitleFont(sectionID, DesignSettings.DesignType.COMMERCE_BAG));
        mTVSubtitle.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignEmptyscreenSubtitleFont(sectionID, DesignSettings.DesignType.COMMERCE_BAG));

        mBtnStartShopping.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignEmptyscreenShopbutton(sectionID, DesignSettings.DesignType.COMMERCE_BAG));
        mBtnLogin.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignEmptyscreenLoginbutton(sectionID, DesignSettings.DesignType.COMMERCE_BAG));
        mBtnRegister.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignEmptyscreenRegisterbutton(sectionID, DesignSettings.DesignType.COMMERCE_BAG));

        // The two separator lines and the "or" label reuse the subtitle font's color, so they
        // match the subtitle text without a setting of their own.
        GBSettingsFont orSeparatorStyle = DesignSettings.getGbsettingsSectionsDesignEmptyscreenSubtitleFont(sectionID, DesignSettings.DesignType.COMMERCE_BAG);
        mContainerBtnLogin.findViewById(com.obvizo.v2.R.id.login_separator_left).setBackgroundColor(orSeparatorStyle.getColor());
        ((GBTextView) mContainerBtnLogin.findViewById(com.obvizo.v2.R.id.tv_or_separator)).setTextColor(orSeparatorStyle.getColor());
        mContainerBtnLogin.findViewById(com.obvizo.v2.R.id.login_separator_right).setBackgroundColor(orSeparatorStyle.getColor());

        // LISTEN TO USER STATE CHANGES
        updateLoggedUserUI(GBApiUserManager.instance().getUserStateLiveData().getValue());
        // The current value is applied first so the right buttons show at once. The observer then
        // keeps them in step and, as with any LiveData observer, is removed when the context's
        // lifecycle is destroyed.
        GBApiUserManager.instance().getUserStateLiveData().observe((LifecycleOwner) getContext(), new Observer<GBApiUserManager.UserState>() {
            @Override
            public void onChanged(GBApiUserManager.UserState userState) {
                updateLoggedUserUI(userState);
            }
        });

        // --------- STRINGS

        mTVTitle.setText(Languages.getCommerceBagEmptyTitle());
        mTVSubtitle.setText(Languages.getCommerceBagEmptyBaseline());
        ((GBTextView) mContainerBtnLogin.findViewById(com.obvizo.v2.R.id.tv_or_separator)).setText(Languages.getOr());
        mBtnStartShopping.setText(Languages.getCommerceBagEmptyStartShopping());
        mBtnLogin.setText(Languages.getLogin());
        mBtnRegister.setText(Languages.getRegister());


        // --------- LISTENERS

        mBtnStartShopping.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the root browsing activity, the first section is opened through the menu
                // controller helper; from any other host, the app navigates to its root.
                if(getContext() instanceof AbsRootBrowsingActivity) {
                    BrowsingMenuControllerHelper.sendOpenFirstSectionAction(getContext());
                } else {
                    GBLinksManager.instance().navigateToRoot(getContext());
                }
            }
        });

        mBtnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same activity serves both buttons: the flag is false here and true for the
                // register button.
                LoginOrSignupV2Activity.startActivity((Activity) getContext(), false);
            }
        });

        mBtnRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginOrSignupV2Activity.startActivity((Activity) getContext(), true);
            }
        });
    }

    /**
     * Any state other than LOGGEDIN shows the login group and hides the start-shopping button.
     * This includes the null that LiveData.getValue returns before any value is set.
     */
    private void updateLoggedUserUI(GBApiUserManager.UserState userState) {
        if (userState == GBApiUserManager.UserState.LOGGEDIN) {
            mContainerBtnLogin.setVisibility(View.GONE);
            mContainerBtnStartshopping.setVisibility(View.VISIBLE);
        } else {
            mContainerBtnLogin.setVisibility(View.VISIBLE);
            mContainerBtnStartshopping.setVisibility(View.GONE);
        }
    }

}
