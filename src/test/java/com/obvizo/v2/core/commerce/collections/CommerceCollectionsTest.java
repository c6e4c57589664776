package com.obvizo.v2.core.commerce.collections;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collections tab (section 4): its target catalog sections, 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceCollectionsTest {

    /** The list under the view. */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void theCollectionsTabListsTheCollectionsWithTheirImagesAndATapOpensOne() throws Exception {
        HomeRootActivity activity = AppLauncher.launch("4");
        RecyclerView collections = list(activity.findViewById(R.id.root_content));
        await("the collections and their images", () -> collections.getChildCount() == 2
                && ((ImageView) collections.getChildAt(0).findViewById(R.id.view_image)).getDrawable() != null
                && ((ImageView) collections.getChildAt(1).findViewById(R.id.view_image)).getDrawable() != null);
        assertEquals(Arrays.asList("The whole shop", "New arrivals"), AppLauncher.texts(collections));

        collections.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HomeRootActivity opened = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
        RecyclerView catalog = opened.findViewById(R.id.list);
        // the "New in" collection of the stand-in holds 9 products
        await("the New in catalog", () -> catalog.getAdapter().getItemCount() == 9);
    }
}
