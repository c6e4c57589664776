package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

/**
 * The bar on top of a screen: buttons on the left and on the right, a title between them.
 * It lies over the screen's content, which pads itself by {@link #getNavBarHeight()}.
 */
public class CommonNavbar extends FrameLayout {

    private View mOverlay;
    private LinearLayout mLeftContainer;
    private LinearLayout mRightContainer;
    private GBTextView mTitle;
    private ImageView mTitleImage;
    private int mHeight;
    private final MutableLiveData<Boolean> mIsNavbarDisplayed = new MutableLiveData<>(true);

    public CommonNavbar(Context context) {
        super(context);
        init();
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_navbar, this, true);
        mOverlay = findViewById(R.id.navbar_overlay);
        mLeftContainer = findViewById(R.id.navbar_left_container);
        mRightContainer = findViewById(R.id.navbar_right_container);
        mTitle = findViewById(R.id.navbar_title);
        mTitleImage = findViewById(R.id.navbar_title_image);
        mHeight = NavbarUtils.getNavbarHeight(null);
    }

    /**
     * Styles the bar from the settings; a collapsed bar is lower.
     */
    public void initUI(String sectionId, boolean collapsed) {
        mHeight = collapsed ? NavbarUtils.getCollapsedNavbarHeight(sectionId) : NavbarUtils.getNavbarHeight(sectionId);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = mHeight;
            setLayoutParams(params);
        }
        setBackgroundColor(NavbarSettings.getGbsettingsNavbarBackgroundcolor());
        mTitle.setGBSettingsFont(Settings.getGbsettingsNavbarTitlefont());
    }

    public int getNavBarHeight() {
        return mHeight;
    }

    public void addLeftButton(View button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        addLeftView(button);
    }

    public void addRightButton(View button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        mRightContainer.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void addLeftView(View view) {
        mLeftContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeLeftButtons() {
        mLeftContainer.removeAllViews();
    }

    public void removeRightButtons() {
        mRightContainer.removeAllViews();
    }

    /**
     * @param centered the title in the middle of the bar, else after the left buttons
     */
    public void setTitle(String title, boolean centered) {
        mTitle.setText(title);
        mTitle.setGravity(centered ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        mTitle.setVisibility(VISIBLE);
    }

    public TextView getTitle() {
        return mTitle;
    }

    public ImageView getTitleImage() {
        return mTitleImage;
    }

    /**
     * The group of the bar's own action buttons, on the right.
     */
    public ViewGroup getNavigationToolbar() {
        return mRightContainer;
    }

    /**
     * A colour laid over the bar's background.
     */
    public void setBackgroundOverlayColor(int color) {
        mOverlay.setBackgroundColor(color != 0 ? color : Color.TRANSPARENT);
    }

    public void removeClickOnNavbarLogo() {
        mTitleImage.setOnClickListener(null);
        mTitleImage.setClickable(false);
    }

    /**
     * Whether the bar is shown, or slid away by a scroll.
     */
    public LiveData<Boolean> getIsNavbarDisplayedLiveData() {
        return mIsNavbarDisplayed;
    }

    /**
     * Shows the bar, or slides it above the screen's top.
     */
    public void setNavbarDisplayed(boolean displayed) {
        if (Boolean.valueOf(displayed).equals(mIsNavbarDisplayed.getValue())) {
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params != null) {
            params.topMargin = displayed ? 0 : -mHeight;
            setLayoutParams(params);
        }
        mIsNavbarDisplayed.setValue(displayed);
    }
}
