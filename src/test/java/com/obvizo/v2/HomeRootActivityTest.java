package com.obvizo.v2;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeRootActivityTest {

    @Test
    public void launcherShowsTheTitlesOfTheSettingsSections() throws IOException {
        JsonNode gbsettings = new ObjectMapper().readTree(new File("src/main/assets/settings.json")).path("gbsettings");
        HomeRootActivity activity = AppLauncher.launch(null);

        List<String> tabs = AppLauncher.texts(activity.findViewById(com.PopularMusikBlackPink.myapp.R.id.root_tabbar));
        JsonNode root = gbsettings.path("root").path("sections");
        assertEquals(root.size(), tabs.size());
        for (int i = 0; i < root.size(); i++) {
            assertEquals(gbsettings.path("sections").path(root.get(i).asText()).path("title").asText(), tabs.get(i));
        }
        assertTrue(AppLauncher.texts(activity.getWindow().getDecorView()).contains(tabs.get(0)));
    }
}
