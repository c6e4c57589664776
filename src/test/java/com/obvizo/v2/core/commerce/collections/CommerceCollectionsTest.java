package com.obvizo.v2.core.commerce.collections;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.focalpoint.FocalPointImagesManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import shop.ShopServer;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collections tab (section 4): its target catalog sections, 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceCollectionsTest {

    /** The New in collection's image; the stand-in holds its focal point at 90 % of its width, 20 % of its height. */
    private static final String NEW_IN_IMAGE = "https://shop-backend.example/images/400x300/new-in.png";

    /** Before the app starts: it keeps the settings' images from the shop. */
    @BeforeClass
    public static void startShop() {
        // Starts the shop server once for the class, before any launch, since the tab's rows and
        // images are loaded from it.
        ShopServer.start();
    }

    /** The list under the view. */
    private static RecyclerView list(View view) {
        // Searches depth-first and returns the first RecyclerView in child order, or null if there
        // is none under the view.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof check ends the loop at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The bitmap that an image view shows; null while none. */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The New in row's image view, once it shows a bitmap. */
    private static ImageView newInImage(HomeRootActivity activity) throws InterruptedException {
        RecyclerView collections = list(activity.findViewById(R.id.root_content));
        // Two rows must be bound, with row 1 being New in; shown() gives null for any drawable
        // that is not a BitmapDrawable, so this waits for a real bitmap.
        await("the New in image", () -> collections.getChildCount() == 2 && shown(collections.getChildAt(1).findViewById(R.id.view_image)) != null);
        return collections.getChildAt(1).findViewById(R.id.view_image);
    }

    @Test
    public void theCollectionsTabListsTheCollectionsWithTheirImagesAndATapOpensOne() throws Exception {
        HomeRootActivity activity = AppLauncher.launch("4");
        RecyclerView collections = list(activity.findViewById(R.id.root_content));
        await("the collections and their images", () -> collections.getChildCount() == 2
                && ((ImageView) collections.getChildAt(0).findViewById(R.id.view_image)).getDrawable() != null
                && ((ImageView) collections.getChildAt(1).findViewById(R.id.view_image)).getDrawable() != null);
        // Row 1, the one tapped below, is "New arrivals".
        assertEquals(Arrays.asList("The whole shop", "New arrivals"), AppLauncher.texts(collections));

        collections.getChildAt(1).performClick();
        // Robolectric only records the started intent, so the opened screen is built from it by
        // hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HomeRootActivity opened = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
        RecyclerView catalog = opened.findViewById(R.id.list);
        // the "New in" collection of the stand-in holds 9 products
        await("the New in catalog", () -> catalog.getAdapter().getItemCount() == 9);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCollectionsTabShowsThePartOfTheImageAroundItsFocalPointTheSecondTimeFromTheMemoryCache() throws Exception {
        // The image must be held by the manager before the launch, so that the tab can take it
        // from memory.
        await("the kept New in image", () -> FocalPointImagesManager.getInstance().getFocalPointImage(NEW_IN_IMAGE, false) != null);
        ImageView view = newInImage(AppLauncher.launch("4"));
        Bitmap shown = shown(view);

        // the stand-in's 400 x 300 image is in its colour with its subject, a disc of radius 37 around the focal point;
        // cropped to the view around it, the shown part is the image's right 300 x 300, with the subject at 13/16 of its
        // width, where a crop of the centre shows the image's colour
        assertEquals(view.getWidth(), shown.getWidth());
        assertEquals(view.getHeight(), shown.getHeight());
        // The focal point sits at (360, 60) of the 400 x 300 image. The right 300 x 300 crop
        // starts at x 100, which puts it at 260 / 300 of the width. The probe at 13 / 16 is about
        // 244, 16 px from the centre and inside the radius of 37; height / 5 is y 60.
        assertEquals(0xFF2E4A3F, shown.getPixel(shown.getWidth() * 13 / 16, shown.getHeight() / 5));
        // opened a second time, the tab shows the very bitmap kept in the memory cache
        assertSame(shown, shown(newInImage(AppLauncher.launch("4"))));
    }
}
