/*
 * Opens one commerce policy page (terms of service, privacy or refund) inside this activity's
 * fragment container. Callers go through startActivity, which packs the page type and a navigation
 * flag into the intent. onCreate reads both back, builds the matching fragment with the profile
 * section id from Settings, and swaps it in. When the flag is false, the fragment's header is
 * switched to back-button mode.
 */
package com.obvizo.v2.core.commerce.policy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.policy.fragments.CommercePolicyBaseFragment;
import com.obvizo.v2.core.commerce.policy.fragments.PrivacyPolicyFragment;
import com.obvizo.v2.core.commerce.policy.fragments.RefundPolicyFragment;
import com.obvizo.v2.core.commerce.policy.fragments.TermsOfServiceFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

public class RootingPrivacyActivity extends FragmentActivity {

    private final static String TAG = RootingPrivacyActivity.class.getSimpleName();

    private CommercePolicyBaseFragment mPolicyFragment;

    public enum PolicyFragmentType{
        TOS,
        PRIVACY,
        REFUND,
        NORMAL
    }

    /**
     * Passes false for shouldLoadStructure, so the page opens with a back button, no menu button
     * and no right buttons.
     */
    public static void startActivity(Context context, PolicyFragmentType fragmentType) {
        startActivity(context, fragmentType, false);
    }

    /**
     * A null type returns without launching anything. The type travels as its enum name string so
     * that onCreate can rebuild it with valueOf.
     */
    public static void startActivity(Context context, PolicyFragmentType fragmentType, boolean shouldLoadStructure) {
        if (fragmentType == null)
            return;

        Intent intent = new Intent(context, RootingPrivacyActivity.class);
        intent.putExtra("FRAGMENT_TYPE", fragmentType.name());
        intent.putExtra("NAVIGATION_CONTEXT", shouldLoadStructure);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commerce_privacy_rooting_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean yields false when the key is missing, which selects the back-button
            // header.
            boolean shouldDisplayNavbar = bundle.getBoolean("NAVIGATION_CONTEXT");
            String navigation = bundle.getString("FRAGMENT_TYPE");
            // valueOf throws on a null string or an unknown name, so the extras must come from
            // startActivity.
            PolicyFragmentType type = PolicyFragmentType.valueOf(navigation);

            switch (type) {
                case PRIVACY:
                    mPolicyFragment = new PrivacyPolicyFragment(Settings.getProfileSectionId());
                    break;
                case TOS:
                    mPolicyFragment = new TermsOfServiceFragment(Settings.getProfileSectionId());
                    break;
                case REFUND:
                    mPolicyFragment = new RefundPolicyFragment(Settings.getProfileSectionId());
                    break;
                // NORMAL builds no fragment, so mPolicyFragment stays null and the container is
                // left empty.
                case NORMAL:
                    break;
            }

            if (mPolicyFragment != null) {
                GBLog.v(TAG, "Rooting to: " + type.name());

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(com.obvizo.v2.R.id.view_fragment_container, mPolicyFragment).commit();

                // These header changes go to the same fragment instance that was just committed.
                if (!shouldDisplayNavbar)   {
                    mPolicyFragment.showMenuButton(false);
                    mPolicyFragment.showBackButton(true);
                    mPolicyFragment.removeRightButtons();
                }
            }
        }
    }
}
