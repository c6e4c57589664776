/*
 * Robolectric tests of the launcher's tab bar. The first test reads the section list from the
 * app's settings asset with Jackson and compares it to the tab labels. The others tap a tab,
 * recreate the activity or open a deep link, then check which tab is drawn as selected and that
 * the content area shows that tab's label. A tab counts as selected when its text is #111111 and
 * as unselected when it is #9E9E9E. The main looper is idled after each tap or recreation so that
 * posted work has run before the asserts.
 */
package com.obvizo.v2;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.List;

import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeRootActivityTest {

    @Test
    public void launcherShowsTheTitlesOfTheSettingsSections() throws IOException {
        // The file path is relative, so the test must run with the module directory as its working
        // directory. path() yields a missing node instead of null, so an absent key gives a size
        // of 0 rather than an exception.
        JsonNode gbsettings = new ObjectMapper().readTree(new File("src/main/assets/settings.json")).path("gbsettings");
        HomeRootActivity activity = AppLauncher.launch(null);

        List<String> tabs = AppLauncher.texts(activity.findViewById(com.PopularMusikBlackPink.myapp.R.id.root_tabbar));
        // root.sections is an ordered array of section ids, and each id keys into
        // gbsettings.sections. For example, if root.sections is ["1","2"], tab 0 must read
        // sections["1"].title and tab 1 must read sections["2"].title.
        JsonNode root = gbsettings.path("root").path("sections");
        // Checking the count first makes an extra or a missing tab fail here, before the loop
        // compares labels by index.
        assertEquals(root.size(), tabs.size());
        for (int i = 0; i < root.size(); i++) {
            assertEquals(gbsettings.path("sections").path(root.get(i).asText()).path("title").asText(), tabs.get(i));
        }
        // With no section asked for, the first tab's title must appear somewhere in the window.
        assertTrue(AppLauncher.texts(activity.getWindow().getDecorView()).contains(tabs.get(0)));
    }

    @Test
    public void aTappedTabShowsItsSectionInTheSelectedColour() {
        HomeRootActivity activity = AppLauncher.launch(null);
        RecyclerView tabBar = activity.findViewById(com.PopularMusikBlackPink.myapp.R.id.root_tabbar);

        // getChildAt counts only attached children, so index 1 is the second tab as it is laid
        // out.
        tabBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView home = (TextView) tabBar.getChildAt(0);
        TextView shop = (TextView) tabBar.getChildAt(1);
        // The tapped tab takes the selected colour, and the tab it replaced falls back to grey.
        assertEquals(Color.parseColor("#111111"), shop.getCurrentTextColor());
        assertEquals(Color.parseColor("#9E9E9E"), home.getCurrentTextColor());
        assertTrue(AppLauncher.texts(activity.findViewById(com.PopularMusikBlackPink.myapp.R.id.root_content)).contains(shop.getText().toString()));
    }

    @Test
    public void theTappedTabStaysWhenTheScreenTurns() {
        // This test builds the activity directly instead of going through AppLauncher, and it
        // starts the shop server itself first.
        ShopServer.start();
        ActivityController<HomeRootActivity> controller = Robolectric.buildActivity(HomeRootActivity.class).setup();
        RecyclerView tabBar = controller.get().findViewById(com.PopularMusikBlackPink.myapp.R.id.root_tabbar);
        // The label is read before the tap because the views are replaced when the activity is
        // recreated.
        String collections = ((TextView) tabBar.getChildAt(3)).getText().toString();
        tabBar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys the activity and builds a new one from its saved state, as a screen
        // rotation does.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The old reference belongs to the destroyed activity, so the tab bar is looked up again.
        tabBar = controller.get().findViewById(com.PopularMusikBlackPink.myapp.R.id.root_tabbar);
        assertEquals(Color.parseColor("#111111"), ((TextView) tabBar.getChildAt(3)).getCurrentTextColor());
        assertTrue(AppLauncher.texts(controller.get().findViewById(com.PopularMusikBlackPink.myapp.R.id.root_content)).contains(collections));
    }

    @Test
    public void aLinkToASectionOpensItsTab() {
        // The link's section=2 is expected to select the tab at index 1, the same tab the tap test
        // uses.
        HomeRootActivity activity = AppLauncher.openLink(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=2").get();
        RecyclerView tabBar = activity.findViewById(com.PopularMusikBlackPink.myapp.R.id.root_tabbar);

        TextView shop = (TextView) tabBar.getChildAt(1);
        assertEquals(Color.parseColor("#111111"), shop.getCurrentTextColor());
        assertTrue(AppLauncher.texts(activity.findViewById(com.PopularMusikBlackPink.myapp.R.id.root_content)).contains(shop.getText().toString()));
    }
}
