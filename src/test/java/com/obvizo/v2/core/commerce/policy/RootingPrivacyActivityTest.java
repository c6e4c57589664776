/*
 * Follows the sign-up screen's Terms of Service link to RootingPrivacyActivity and checks the page
 * it loads. The expected title and text are read with Jackson from the infos node of the shop data
 * file. The link is found as the one ClickableSpan that covers the first character of the
 * localized Terms of Service phrase. The web view's last loadDataWithBaseURL call must contain the
 * title, wrapped in its title paragraph, and the terms' text.
 */
package com.obvizo.v2.core.commerce.policy;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.AppLauncher;
import com.obvizo.v2.R;
import com.obvizo.v2.core.commerce.policy.activities.RootingPrivacyActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v2.login.activities.LoginOrSignupV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static com.obvizo.v2.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop's policies, opened from the links of the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class RootingPrivacyActivityTest {

    @Test
    public void theTermsLinkOfTheSignUpShowsTheShopsTermsOfService() throws Exception {
        JsonNode infos = new ObjectMapper().readTree(new File("stubs/server/shop/shop.json")).path("infos");
        HomeRootActivity home = AppLauncher.launch(null);
        LoginOrSignupV2Activity.startActivity(home, true);
        LoginOrSignupV2Activity signup = Robolectric.buildActivity(LoginOrSignupV2Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // the link is the "Terms of Service" of the terms' text
        TextView terms = signup.findViewById(R.id.signup_terms_text);
        Spanned text = (Spanned) terms.getText();
        int start = text.toString().indexOf(Languages.getShopLoginTos());
        // Asks for spans over [start, start + 1), so only a link that covers the phrase's first
        // character is returned.
        ClickableSpan[] links = text.getSpans(start, start + 1, ClickableSpan.class);
        assertEquals(1, links.length);
        // Calling onClick directly starts the policy screen, and the shadow records the intent it
        // sends.
        links[0].onClick(terms);

        Intent intent = shadowOf(signup).getNextStartedActivity();
        assertEquals(RootingPrivacyActivity.class.getName(), intent.getComponent().getClassName());
        RootingPrivacyActivity policy = Robolectric.buildActivity(RootingPrivacyActivity.class, intent).setup().get();
        WebView page = policy.findViewById(R.id.webview);
        // The page arrives through loadDataWithBaseURL, which the shadow records. The test waits
        // until a call has been recorded.
        await("the terms' page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data.contains("<p class=\"title\">" + infos.path("terms_of_services_title").asText() + "</p>"));
        assertTrue(loaded.data.contains(infos.path("terms_of_services").asText()));
    }
}
