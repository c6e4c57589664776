package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The app's start: a tab bar of the root sections of the settings; the extra "sectionId" selects one.
 */
public class HomeRootActivity extends AbsRootBrowsingActivity {

    private LinearLayout mTabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_root_activity);
        mTabBar = findViewById(R.id.root_tabbar);
        for (final String sectionId : Settings.getGbsettingsRootSections()) {
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tab.setText(Settings.getGbsettingsSectionsTitle(sectionId));
            tab.setTag(sectionId);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSection(sectionId);
                }
            });
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        openSection(getIntent().getStringExtra("sectionId"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openSection(intent.getStringExtra("sectionId"));
    }

    @Override
    public void openSection(String sectionId) {
        List<String> sections = Settings.getGbsettingsRootSections();
        if (sectionId == null || !sections.contains(sectionId)) {
            sectionId = sections.get(0);
        }
        super.openSection(sectionId);
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            TextView tab = (TextView) mTabBar.getChildAt(i);
            tab.setTextColor(sectionId.equals(tab.getTag()) ? Color.BLACK : Color.GRAY);
        }
    }
}
