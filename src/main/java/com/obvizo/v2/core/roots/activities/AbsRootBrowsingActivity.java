/*
 * Swaps the section shown in the root container. openSection records the section id, clears the
 * fragment and views already in root_content, and then adds the factory's fragment for that
 * section or, when there is none, a centred text view with the section's title.
 */
package com.obvizo.v2.core.roots.activities;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.data.Settings;

/**
 * A root screen that shows the sections of the settings one at a time, in R.id.root_content.
 */
public abstract class AbsRootBrowsingActivity extends RootActivity {

    /**
     * The id passed to the last openSection call; it stays null until the first call.
     */
    protected String mCurrentSectionId;

    public void openSection(String sectionId) {
        mCurrentSectionId = sectionId;
        ViewGroup content = findViewById(R.id.root_content);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(R.id.root_content);
        if (current != null) {
            // commitNow applies the removal at once, before the views are cleared and the new
            // fragment is added in the same call. Like any commitNow, it cannot run after the
            // activity's state has been saved.
            fragmentManager.beginTransaction().remove(current).commitNow();
        }
        // This also drops the title view left by an earlier section that had no fragment.
        content.removeAllViews();

        Fragment fragment = NavigationAndDetailsFactory.getSectionFragment(sectionId);
        if (fragment != null) {
            // Committed at once, so the section's fragment is attached when openSection returns.
            fragmentManager.beginTransaction().add(R.id.root_content, fragment).commitNow();
        } else {
            // a section whose screen is not in the app shows its title
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER);
            title.setText(Settings.getGbsettingsSectionsTitle(sectionId));
            content.addView(title);
        }
    }
}
