/*
 * Robolectric tests drive the profile tab that HomeRootActivity shows for section 8, with
 * ShopServer started once for the whole class. Each signed-in test goes through openProfileOf,
 * which signs a customer up, waits until FocalPointImagesManager holds the social icon and only
 * then launches the tab. The tests then wait on pictureWidth until the avatar has replaced the
 * placeholder before they assert anything. The logged-out test goes through the login wall and
 * form, then logs out from the settings screen, and assertLoginOffered checks the tab both before
 * and after.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.focalpoint.FocalPointImagesManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import shop.ShopServer;

import static com.obvizo.v2.core.commerce.bag.CommerceBagListFragmentTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community profile tab (section 8) as the app's tab bar opens it, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileListClassicTest {

    /**
     * Path of the settings' social icon. openProfileOf waits until FocalPointImagesManager holds
     * it, and the first test expects its bitmap to be 48 px wide.
     */
    private static final String INSTAGRAM_ICON = "images/48x48/instagram.png";
    /**
     * The profile link the customer signs up with. Tapping the social button must pass this same
     * value to the browser as its url extra.
     */
    private static final String INSTAGRAM = "https://instagram.example/ada";

    /** Before the app starts: it loads the settings' images from the shop. */
    @BeforeClass
    public static void startShop() {
        // Runs once before any test in the class, so every launch below can fetch the settings'
        // images from the server.
        ShopServer.start();
    }

    /** Signs a customer up with a profile and opens the profile tab once the settings' images are kept. */
    private static HomeRootActivity openProfileOf(String email) throws Exception {
        // The profile nests a description and a single social account, which is why the tab later
        // shows exactly one social child.
        AppLauncher.signUp(new JSONObject().put("email", email).put("password", "password1")
                .put("first_name", "Ada").put("last_name", "Lovelace")
                .put("profile", new JSONObject().put("description", "Knits on Sundays")
                        .put("social_accounts", new JSONObject().put("instagram", INSTAGRAM))));
        // Polls until the manager has kept the icon. Launching earlier could build the social row
        // before its icon is available.
        AppLauncher.await("the settings' images", () -> FocalPointImagesManager.getInstance().getFocalPointImage(INSTAGRAM_ICON, false) != null);
        // Launches the home activity on section 8, the profile tab, and returns it for the view
        // lookups.
        return AppLauncher.launch("8");
    }

    /**
     * Gives the width in pixels of the bitmap behind the view, or 0 when the drawable is null or
     * is not a BitmapDrawable. Because of that, the awaits keep polling instead of throwing; for
     * example, the result stays below 240 until the avatar arrives.
     */
    private static int pictureWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void theProfileTabShowsTheUsersPictureNameDescriptionSocialAccountAndInfos() throws Exception {
        HomeRootActivity activity = openProfileOf("ada.profile@example.com");
        final ImageView picture = activity.findViewById(R.id.profile_picture);
        // the stand-in's avatar is 240 px wide, the placeholder 96 dp
        AppLauncher.await("the picture", () -> pictureWidth(picture) == 240);

        // The name shown joins first_name and last_name from the signup with a space.
        assertEquals("Ada Lovelace", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("Knits on Sundays", ((TextView) activity.findViewById(R.id.profile_description)).getText().toString());
        ViewGroup social = activity.findViewById(R.id.social_accounts_container);
        assertEquals(View.VISIBLE, social.getVisibility());
        // Exactly one child, matching the single entry in social_accounts.
        assertEquals(1, social.getChildCount());
        // its icon is the settings' image that the shop gave, kept with its focal point
        assertEquals(48, pictureWidth((ImageView) social.getChildAt(0)));
        // in the service's colour, it carries the service's name in white
        Bitmap icon = AppLauncher.drawn(social.getChildAt(0));
        // Copies every pixel, row by row with a stride equal to the width, into one array.
        int[] pixels = new int[icon.getWidth() * icon.getHeight()];
        icon.getPixels(pixels, 0, icon.getWidth(), 0, 0, icon.getWidth(), icon.getHeight());
        // Passes if any pixel's luminance is above 0.5, which the white service name on the
        // coloured background provides.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> Color.luminance(pixel) > 0.5f));
        // no chat, loyalty, coupons or push history in this app: one tab page, no tab row
        assertEquals(View.GONE, activity.findViewById(R.id.profile_tabs_container).getVisibility());
        // The single page still lists the account infos, among them the email that was signed up.
        assertTrue(AppLauncher.texts(activity.findViewById(R.id.profile_tabs_pager)).contains("ada.profile@example.com"));
    }

    @Test
    public void theProfilesButtonsOpenTheAccountPageThePictureTheEditorAndTheSettings() throws Exception {
        HomeRootActivity activity = openProfileOf("ada.buttons@example.com");
        final ImageView picture = activity.findViewById(R.id.profile_picture);
        AppLauncher.await("the picture", () -> pictureWidth(picture) == 240);

        ((ViewGroup) activity.findViewById(R.id.social_accounts_container)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each click below is checked
        // against its own intent, in order.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(INSTAGRAM, browser.getStringExtra("url"));

        picture.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureDetailWithAnimationActivity.class.getName(), detail.getComponent().getClassName());
        // The avatar URL is built from the signed-in user's id on the shop backend.
        assertEquals("https://shop-backend.example/avatars/" + GBAppUser.instance().getUserId() + ".png", detail.getStringExtra("url"));

        activity.findViewById(R.id.profile_picture_change_button).performClick();
        assertEquals(ProfileListEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // with an avatar, the settings button is the one beside it
        activity.findViewById(R.id.profile_settings_button_avatar).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileListSettingsClassicActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen receives the tab's own section id.
        assertEquals("8", settings.getStringExtra("sectionId"));
    }

    @Test
    public void loggedOutTheTabOffersTheLoginThenShowsTheUserUntilTheyLogOutFromItsSettings() throws Exception {
        // Signing up and then logging out locally leaves an account on the server while the app
        // starts logged out.
        AppLauncher.signUp(new JSONObject().put("email", "ada.login@example.com").put("password", "password1").put("first_name", "Ada"));
        GBApiUserManager.instance().doLocalLogout();
        HomeRootActivity activity = AppLauncher.launch("8");
        assertLoginOffered(activity);

        // the login from the tab: the wall's login button, then email and password
        ActivityController<GBLoginActivity> wall = Robolectric.buildActivity(GBLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Runs the pending main-looper tasks so the wall finishes its setup before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        wall.get().findViewById(R.id.login_login_button).performClick();
        // The login form is built from the intent the wall's button started.
        Activity login = Robolectric.buildActivity(LoginOrSignupV2Activity.class, shadowOf(wall.get()).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_login_edit)).setText("ada.login@example.com");
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("password1");
        login.findViewById(R.id.login_login_or_register_button).performClick();
        // profile_name is null while the login button is shown, so the null check has to come
        // before the text is read.
        AppLauncher.await("the profile", () -> activity.findViewById(R.id.profile_name) != null
                && "Ada".equals(((TextView) activity.findViewById(R.id.profile_name)).getText().toString()));
        final ImageView picture = activity.findViewById(R.id.profile_picture);
        AppLauncher.await("the picture", () -> pictureWidth(picture) == 240);

        activity.findViewById(R.id.profile_settings_button_avatar).performClick();
        ProfileListSettingsClassicActivity settings = Robolectric.buildActivity(ProfileListSettingsClassicActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Clicks the first GBButton in the settings' view tree; the test relies on that button
        // being the logout.
        views(settings.getWindow().getDecorView(), GBButton.class).get(0).performClick();
        // Lets the logout's posted work run before the settings screen's finishing state and the
        // tab are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        // After the logout the profile views are removed from the tab rather than hidden, and no
        // text still shows the name.
        assertEquals(null, activity.findViewById(R.id.profile_name));
        assertFalse(AppLauncher.texts(activity.getWindow().getDecorView()).contains("Ada"));
        assertLoginOffered(activity);
    }

    /** The tab shows the login button, which opens the login. */
    private static void assertLoginOffered(HomeRootActivity activity) {
        // Exactly one GBButtonIcon must be found under root_content.
        List<GBButtonIcon> buttons = views(activity.findViewById(R.id.root_content), GBButtonIcon.class);
        assertEquals(1, buttons.size());
        assertEquals(Languages.getLogin(), buttons.get(0).getText().toString());
        // styled as the account tab's: white on black
        assertEquals(Color.WHITE, buttons.get(0).getCurrentTextColor());
        buttons.get(0).performClick();
        // peekNextStartedActivity leaves the intent in place, so a caller can still take it with
        // getNextStartedActivity, as the login test does right after this check.
        assertEquals(GBLoginActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
    }
}
