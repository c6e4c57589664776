/*
 * The start screen: a tab bar of the root sections, each tap opening its section. openSection
 * replaces a null or unknown id with the first root section and keeps the tab selection in step.
 * On a fresh start or a new intent, the intent's section is opened, then any link it carries is
 * passed to the links manager with the current section. An observer of the user state reopens the
 * profile section when the login state no longer matches the shown fragment.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.adapters.RootTabBarAdapter;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileListClassic;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The app's start: a tab bar of the root sections of the settings; the extra "sectionId" selects one, and a link of
 * the app's scheme handed over by Android (a VIEW intent) opens where it leads.
 */
public class HomeRootActivity extends AbsRootBrowsingActivity {

    private RootTabBarAdapter mTabBarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_root_activity);
        GBRecyclerView tabBar = findViewById(R.id.root_tabbar);
        tabBar.setBackgroundColor(Settings.getGbsettingsTabbarBackgroundcolor());
        mTabBarAdapter = new RootTabBarAdapter(this);
        mTabBarAdapter.addListData(Settings.getGbsettingsRootSections(), true);
        mTabBarAdapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
            @Override
            public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
                openSection((String) indicator.getObjectData());
            }
        });
        tabBar.setGBAdapter(mTabBarAdapter);
        // Only a fresh start opens the intent's section and link; a recreation restores the saved
        // section id and tab selection, so the link is not handled twice.
        if (savedInstanceState == null) {
            openSection(getIntent().getStringExtra("sectionId"));
            // Runs after openSection, so the link context gets the section id as openSection left
            // it.
            openLink(getIntent());
        } else {
            mCurrentSectionId = savedInstanceState.getString("currentSectionId");
            mTabBarAdapter.setSelectedSectionId(mCurrentSectionId);
        }
        GBApiUserManager.instance().getUserStateLiveData().observe(this, new Observer<GBApiUserManager.UserState>() {
            @Override
            public void onChanged(GBApiUserManager.UserState userState) {
                // the community profile shows the user, or the login once they log out
                boolean showsProfile = getSupportFragmentManager().findFragmentById(R.id.root_content) instanceof ProfileListClassic;
                // For example, on the profile section with ProfileListClassic shown, a logout
                // makes showsProfile true and isLoggedIn false; the mismatch reopens the section.
                // When both agree, nothing happens.
                if ("PROFILE".equals(Settings.getGbsettingsSectionsType(mCurrentSectionId)) && showsProfile != GBApiUserManager.instance().isLoggedIn()) {
                    openSection(mCurrentSectionId);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentSectionId", mCurrentSectionId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the one the
        // activity started with.
        setIntent(intent);
        openSection(intent.getStringExtra("sectionId"));
        openLink(intent);
    }

    private void openLink(Intent intent) {
        if (intent.getData() != null) {
            // Only intents that carry data hold a link; others just select a section.
            GBLinksManager.instance().processInternalLink(intent.getDataString(), GBLinkContextBundle.createWebviewContext(this, intent.getDataString(), mCurrentSectionId));
        }
    }

    @Override
    public void openSection(String sectionId) {
        List<String> sections = Settings.getGbsettingsRootSections();
        // A null id or one outside the root sections falls back to the first root section, which
        // needs the root list to be non-empty.
        if (sectionId == null || !sections.contains(sectionId)) {
            sectionId = sections.get(0);
        }
        super.openSection(sectionId);
        // The tab selection follows the id actually opened, the fallback included.
        mTabBarAdapter.setSelectedSectionId(sectionId);
    }
}
