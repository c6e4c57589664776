package com.obvizo.v2.core.users.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2ChangePasswordFragment;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2LongFragment;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2ShortFragment;
import com.obvizo.v2.core.users.v2.login.fragment.UserLoginV2SocialFragment;
import com.obvizo.v2.data.Settings;

/**
 * The login wall of the account's screens: the login fragment of the settings' login template ("long", "short" or
 * "social"), which closes it with RESULT_OK once the user is logged in. Opened with the extras "user_id" and "JWT" of a
 * password reset link, it shows the change-password screen instead.
 */
public class GBLoginActivity extends GBBaseActivity implements UserLoginFragment.GBUserApiLoginListener {

    public static void startActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, GBLoginActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, createFragment()).commit();
        }
    }

    private Fragment createFragment() {
        String userId = getIntent().getStringExtra("user_id");
        String jwt = getIntent().getStringExtra("JWT");
        if (userId != null && jwt != null) {
            return UserLoginV2ChangePasswordFragment.newInstance(userId, jwt);
        }
        String sectionId = Settings.getProfileSectionId();
        switch (Settings.getGbsettingsLoginTemplate()) {
            case "short":
                return new UserLoginV2ShortFragment(sectionId, this, true);
            case "social":
                return new UserLoginV2SocialFragment(sectionId, this, true);
            default:
                return new UserLoginV2LongFragment(sectionId, this, true);
        }
    }

    @Override
    public void loginSuccessful() {
        setResult(RESULT_OK);
        finish();
    }
}
