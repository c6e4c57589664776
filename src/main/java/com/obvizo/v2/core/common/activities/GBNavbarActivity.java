package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;

/**
 * A screen under a navigation bar. Subclasses inflate their layout into mContent, which also hosts their fragments;
 * the bar lies over it. The intent's extra "sectionId" names the section.
 */
public abstract class GBNavbarActivity extends GBBaseActivity {

    protected CommonNavbar mNavBar;
    protected ViewGroup mContent;
    protected String mSectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_navbar_activity);
        mContent = findViewById(R.id.navbar_activity_content);
        mNavBar = findViewById(R.id.navbar_activity_navbar);
        mSectionId = getIntent().getStringExtra("sectionId");
        mNavBar.initUI(mSectionId, isNavbarCollapsed());
    }

    /**
     * A collapsed bar is lower.
     */
    public abstract boolean isNavbarCollapsed();

    public CommonNavbar getNavbarView() {
        return mNavBar;
    }
}
