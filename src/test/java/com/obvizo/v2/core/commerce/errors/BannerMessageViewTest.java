/*
 * Routes messages by banner id through the BannerMessageManager singleton to a BannerMessageView
 * hosted on a test navbar screen. The main looper is idled by hand, so posted shows and timed
 * hides run only when the test advances the clock. A message for another id leaves the banner
 * hidden. The screen's own id shows the banner with its title, padded by the navbar height. With a
 * 3000 ms timeout the banner is still visible at 2000 ms and hidden at 4000 ms, and a tap hides it
 * at once.
 */
package com.obvizo.v2.core.commerce.errors;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A banner registered by a screen shows under that screen's navigation bar and hides after its delay or on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerMessageViewTest {

    @Test
    public void aBannerShowsUnderTheNavbarOfItsScreenAndHidesAfterItsDelayOrOnATap() {
        ScreenWithBanner screen = Robolectric.buildActivity(ScreenWithBanner.class).setup().get();
        BannerMessageView banner = screen.mBanner;

        BannerMessageManager.getInstance().displayMessage("another screen", new BannerMessageManager.BannerMessageData("Not here"));
        // Runs the manager's posted work before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());

        BannerMessageManager.getInstance().displayMessage(ScreenWithBanner.BANNER_ID,
                new BannerMessageManager.BannerMessageData("Out of stock", BannerMessageManager.InfoBannerType.ERROR).setTimeout(3000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Out of stock", ((TextView) banner.findViewById(R.id.view_tv_title)).getText().toString());
        assertEquals(screen.getNavbarView().getNavBarHeight(), banner.getPaddingTop());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // 4000 ms in total is past the 3000 ms timeout, so the hide has run.
        assertEquals(View.GONE, banner.getVisibility());

        BannerMessageManager.getInstance().displayMessage(ScreenWithBanner.BANNER_ID,
                new BannerMessageManager.BannerMessageData("Added to your bag", BannerMessageManager.InfoBannerType.SUCCESS).setTimeout(3000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a tap hides it at once", View.GONE, banner.getVisibility());
    }

    /**
     * A minimal screen whose banner starts hidden. The banner is attached to the navbar, so its
     * top padding follows the bar's height, and it takes only messages sent to BANNER_ID.
     */
    public static class ScreenWithBanner extends GBNavbarActivity {

        static final String BANNER_ID = "screen with banner";

        BannerMessageView mBanner;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mBanner = new BannerMessageView(this);
            mBanner.setVisibility(View.GONE);
            mContent.addView(mBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mBanner.attachNavbar(mNavBar);
            mBanner.setBannerId(BANNER_ID);
        }

        @Override
        public boolean isNavbarCollapsed() {
            return false;
        }
    }
}
