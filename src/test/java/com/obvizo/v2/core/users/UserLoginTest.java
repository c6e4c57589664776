/*
 * Walks sign-up, login, logout, forgot password and the reset link through the real screens,
 * against the shop server. Each test starts from a newly launched home activity with the local
 * session logged out and the toasts cleared. Helpers fill the email and password fields and press
 * the form's button, build the activity the previous one started, or create an account directly
 * through GBApiCommerceUserManager and log out again. Outcomes are read from the login state,
 * toasts, a banner, finishing activities and the shop's outbox for reset mails. Each email carries
 * System.nanoTime, so a new account does not meet one made earlier on the same shop.
 */
package com.obvizo.v2.core.users;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.R;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v2.login.activities.LoginForgotPasswordV2Activity;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up, login, forgot and reset password as a new user goes through them, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    /**
     * Twelve characters, so it passes the eight-character length check that "short" fails.
     */
    private static final String PASSWORD = "secret-pass1";

    private HomeRootActivity mHome;

    @Before
    public void startLoggedOut() {
        // Logging out after launch makes every test start without a session, whatever an earlier
        // test left.
        mHome = AppLauncher.launch(null);
        GBApiUserManager.instance().doLocalLogout();
        ShadowToast.reset();
    }

    /** Idles the main looper for a while, time for an answer that should not come. */
    private static void settle() throws InterruptedException {
        // About half a second of idling, so a request that should not happen has time to show
        // itself before the test checks that nothing changed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String newEmail() {
        return "ann" + System.nanoTime() + "@example.com";
    }

    /** The activity that the given one started last, created and resumed. */
    private static <A extends Activity> A next(Activity from, Class<A> type) {
        // Takes the recorded intent off the queue and asserts its class, so a wrong screen fails
        // here rather than in a later cast.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work posted during setup run before the screen is used.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static LoginOrSignupV2Activity openLoginOrSignup(Activity from, boolean isSignup) {
        LoginOrSignupV2Activity.startActivity(from, isSignup);
        return next(from, LoginOrSignupV2Activity.class);
    }

    /** Types the email and password and presses the form's button. */
    private static void submit(Activity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.login_login_edit)).setText(email);
        ((EditText) screen.findViewById(R.id.login_password_edit)).setText(password);
        screen.findViewById(R.id.login_login_or_register_button).performClick();
    }

    /**
     * Creates the account without any screen and then logs out, so the test goes on logged out
     * with a known email.
     */
    private void signUp(String email) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        GBApiCommerceUserManager.instance().doInternCreate(mHome, null, email, PASSWORD, listener(done));
        // done stays null until the shop answers, which is what await waits for.
        await("the sign-up", () -> done.get() != null);
        assertTrue(done.get());
        GBApiUserManager.instance().doLocalLogout();
    }

    /**
     * Records true on success and false on failure, so the tests can tell "failed" from "not
     * answered".
     */
    private static GBApiUserManager.GBApiUserListener listener(final AtomicReference<Boolean> done) {
        return new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                done.set(true);
            }

            @Override
            public void onRequestFailed(String error) {
                done.set(false);
            }
        };
    }

    @Test
    public void signUpFromTheLoginWallThenLogOutAndLogInAgain() throws Exception {
        String email = newEmail();
        // Opens the login wall for a result with request code 1000.
        GBLoginActivity.startActivity(mHome, 1000);
        ActivityController<GBLoginActivity> wall = Robolectric.buildActivity(GBLoginActivity.class, shadowOf(mHome).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The wall's sign-up button opens the same form as the login, set up for sign-up.
        wall.get().findViewById(R.id.login_signup_button).performClick();
        LoginOrSignupV2Activity signup = next(wall.get(), LoginOrSignupV2Activity.class);
        ((CheckBox) signup.findViewById(R.id.signup_terms_checkbox)).setChecked(true);
        submit(signup, email, PASSWORD);
        await("the sign-up screen to close", signup::isFinishing);
        assertTrue(GBApiUserManager.instance().isLoggedIn());
        assertEquals(GBApiUserManager.UserState.LOGGEDIN, GBApiUserManager.instance().getUserStateLiveData().getValue());
        assertEquals(email, GBAppUser.instance().getCustomer().getEmail());
        String userId = GBAppUser.instance().getUserId();

        // Back on the wall with a session, it must finish with RESULT_OK.
        wall.pause().resume();
        assertTrue(wall.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wall.get()).getResultCode());

        GBApiUserManager.instance().doLocalLogout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GBApiUserManager.instance().isLoggedIn());
        LoginOrSignupV2Activity login = openLoginOrSignup(mHome, false);
        submit(login, email, PASSWORD);
        await("the login screen to close", login::isFinishing);
        // Logging in again gives back the user id from the sign-up, so it is the same account.
        assertEquals(userId, GBAppUser.instance().getUserId());
        assertEquals(GBApiUserManager.UserState.LOGGEDIN, GBApiUserManager.instance().getUserStateLiveData().getValue());
    }

    @Test
    public void signUpRefusesAShortPasswordOrUntickedTermsWithoutAsking() throws Exception {
        String email = newEmail();
        LoginOrSignupV2Activity signup = openLoginOrSignup(mHome, true);

        ((CheckBox) signup.findViewById(R.id.signup_terms_checkbox)).setChecked(true);
        // The five-character password must be refused locally with the length toast.
        submit(signup, email, "short");
        settle();
        assertEquals(Languages.getPasswordLengthError(8), ShadowToast.getTextOfLatestToast());

        ((CheckBox) signup.findViewById(R.id.signup_terms_checkbox)).setChecked(false);
        submit(signup, email, PASSWORD);
        settle();
        // Unticking the terms must give the terms toast, even with a valid password.
        assertEquals(Languages.getYouMustAcceptTermsToSignup(), ShadowToast.getTextOfLatestToast());
        assertFalse(signup.isFinishing());
        assertFalse(GBApiUserManager.instance().isLoggedIn());

        // nothing reached the shop: it has no account for the email
        AtomicReference<Boolean> done = new AtomicReference<>();
        // A failed login with that email shows that neither refused form created an account.
        GBApiCommerceUserManager.instance().doInternLogin(mHome, email, PASSWORD, listener(done));
        await("the login", () -> done.get() != null);
        assertFalse(done.get());
    }

    @Test
    public void theSignUpScreenTurnedIsStillOneSignUpForm() {
        LoginOrSignupV2Activity.startActivity(mHome, true);
        ActivityController<LoginOrSignupV2Activity> signup = Robolectric.buildActivity(LoginOrSignupV2Activity.class, shadowOf(mHome).getNextStartedActivity()).setup();
        // Recreating the activity must keep a single fragment that still shows the terms.
        signup.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, signup.get().getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, signup.get().findViewById(R.id.signup_terms_container).getVisibility());
    }

    @Test
    public void aWrongPasswordOrATakenEmailShowsTheShopsErrorAndStays() throws Exception {
        String email = newEmail();
        signUp(email);

        LoginOrSignupV2Activity login = openLoginOrSignup(mHome, false);
        submit(login, email, "wrong-password");
        await("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the shop's own error text.
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ShadowToast.reset();
        LoginOrSignupV2Activity signup = openLoginOrSignup(mHome, true);
        ((CheckBox) signup.findViewById(R.id.signup_terms_checkbox)).setChecked(true);
        submit(signup, email, PASSWORD);
        await("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        // Signing up with an email that is already taken shows the shop's message and neither
        // closes the form nor logs in.
        assertEquals("An account already exists for " + email, ShadowToast.getTextOfLatestToast());
        assertFalse(signup.isFinishing());
        assertFalse(GBApiUserManager.instance().isLoggedIn());
    }

    @Test
    public void forgotPasswordFromTheLoginScreenMailsAResetLinkAndCloses() throws Exception {
        String email = newEmail();
        signUp(email);
        LoginOrSignupV2Activity login = openLoginOrSignup(mHome, false);

        login.findViewById(R.id.login_forgot_pass_button).performClick();
        LoginForgotPasswordV2Activity forgot = next(login, LoginForgotPasswordV2Activity.class);
        ((EditText) forgot.findViewById(R.id.login_login_edit)).setText(email);
        // the Send button's title shows on its fill
        TextView send = forgot.findViewById(R.id.view_btn_send);
        // The button's text color must differ from its fill color, so its title is visible.
        assertNotEquals(((GradientDrawable) send.getBackground()).getColor().getDefaultColor(), send.getCurrentTextColor());
        send.performClick();
        await("the forgot-password screen to close", forgot::isFinishing);
        // The shop's outbox holds a reset link for the address.
        assertTrue(resetMail(email).path("link").asText().contains("JWT="));
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheErrorAndStays() throws Exception {
        GBApiUserManager.instance().showAndManageForgotPasswordDialog(mHome);
        LoginForgotPasswordV2Activity forgot = next(mHome, LoginForgotPasswordV2Activity.class);

        ((EditText) forgot.findViewById(R.id.login_login_edit)).setText("nobody@example.com");
        forgot.findViewById(R.id.view_btn_send).performClick();
        await("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        // The shop's error for an unknown address is shown, and the screen stays open.
        assertEquals("No account for nobody@example.com", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void theResetLinkFromTheMailSetsANewPasswordThatLogsInOnce() throws Exception {
        String email = newEmail();
        signUp(email);
        AtomicReference<Boolean> sent = new AtomicReference<>();
        // Asks for the reset mail directly, without going through the screens.
        GBApiUserManager.instance().doForgotPassword(mHome, email, listener(sent));
        await("the reset mail", () -> sent.get() != null);
        String link = resetMail(email).path("link").asText();

        GBLoginActivity reset = resetWith(link, "another-pass2");
        // the Save button, drawn as text on the screen, shows on it
        assertNotEquals(Settings.getGbsettingsLoginBackgroundcolor(), ((TextView) reset.findViewById(R.id.view_btn_change_pass)).getCurrentTextColor());
        await("the reset screen to close", reset::isFinishing);
        AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        GBApiCommerceUserManager.instance().doInternLogin(mHome, email, "another-pass2", listener(loggedIn));
        await("the login", () -> loggedIn.get() != null);
        assertTrue(loggedIn.get());
        // The link's user_id parameter names the account whose password was changed.
        assertEquals(Uri.parse(link).getQueryParameter("user_id"), GBAppUser.instance().getUserId());

        // A second use of the same link must be refused by the shop, shown in the top banner, and
        // leave the screen open.
        GBLoginActivity again = resetWith(link, "third-pass3");
        BannerMessageView banner = again.findViewById(R.id.view_top_banner);
        await("the shop's refusal", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("This reset link is not valid", ((TextView) banner.findViewById(R.id.view_tv_title)).getText().toString());
        assertFalse(again.isFinishing());
    }

    /** Opens the link as Android hands it to the app, and saves a new password on the screen it opens. */
    private static GBLoginActivity resetWith(String link, String newPassword) {
        // Opens the link through AppLauncher and builds the GBLoginActivity it starts.
        GBLoginActivity reset = next(AppLauncher.openLink(link).get(), GBLoginActivity.class);
        ((EditText) reset.findViewById(R.id.login_password_edit)).setText(newPassword);
        ((EditText) reset.findViewById(R.id.login_confirm_password_edit)).setText(newPassword);
        reset.findViewById(R.id.view_btn_change_pass).performClick();
        return reset;
    }

    /** The last mail that the shop sent to the address: {"link"}. */
    private static JsonNode resetMail(String email) throws Exception {
        // Reads the last mail for the address from the shop server's outbox as JSON.
        return new ObjectMapper().readTree(new URL("https://shop-backend.example/outbox/" + email));
    }
}
