package com.obvizo.v2.core.users.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;

/**
 * Base of the login walls: a section's screen under its navigation bar that tells its listener once the user is
 * logged in (or chose to skip). Subclasses inflate their template into {@link #getContentView()}.
 */
public class UserLoginFragment extends SimpleNavbarFragment {

    /**
     * Called once the user is logged in. It can fire more than once: from doLogin's success, then
     * again from every later onResume while the user stays logged in.
     */
    public interface GBUserApiLoginListener {
        void loginSuccessful();
    }

    protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    protected GBUserApiLoginListener mGBUserApiLoginListener;
    protected boolean mShowFragmentNavbar;
    protected View mRootView;

    /**
     * The framework needs this constructor to recreate the fragment. An instance made this way has
     * no listener, which is why the listener is null-checked below.
     */
    public UserLoginFragment() {
    }

    public UserLoginFragment(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
        super(sectionId, -1);
        mGBUserApiLoginListener = listener;
        mShowFragmentNavbar = showFragmentNavbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that subclasses can reach the inflated screen.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from the login or sign-up screen that the wall opened
        if (GBApiUserManager.instance().isLoggedIn() && mGBUserApiLoginListener != null) {
            mGBUserApiLoginListener.loginSuccessful();
        }
    }

    /**
     * A section that is the user's own account can't be skipped: it needs the login.
     */
    protected boolean showSkipButton(String sectionType) {
        // A null type matches neither name, so the skip button is shown.
        return !"COMMERCE_PROFILE".equals(sectionType) && !"PROFILE".equals(sectionType);
    }

    /**
     * Logs in with an email and a password on the shop's API. It is the social template's only sign-in: no social
     * provider is called.
     */
    protected void doLogin(String email, String password) {
        GBApiCommerceUserManager.instance().doInternLogin(getContext(), email, password, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                if (mGBUserApiLoginListener != null) {
                    mGBUserApiLoginListener.loginSuccessful();
                }
            }

            @Override
            public void onRequestFailed(String error) {
                // The reply can arrive after the fragment is detached, when getContext returns
                // null and there is nowhere to show the toast.
                if (getContext() != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
