package com.obvizo.v2.core.users.v1.profile.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBCustomer;
import com.obvizo.v2.data.Settings;

/**
 * A page of the classic profile's tabs: the logged-in user's infos, their email and phone. The index tells
 * the page (0 my account, 1 my infos, -1 the only page); the account page's entries (chat, loyalty, coupons,
 * push history) belong to modules this app doesn't hold, so every page shows the infos.
 */
public class ProfileTabFragment extends Fragment
{
	private static final String ARG_SECTION_ID = "sectionId";
	private static final int PADDING_DP = 16;

	public static Fragment newInstance(int index, String sectionId)
	{
		Bundle arguments = new Bundle();
		arguments.putString(ARG_SECTION_ID, sectionId);
		ProfileTabFragment fragment = new ProfileTabFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout infos = new LinearLayout(inflater.getContext());
		infos.setOrientation(LinearLayout.VERTICAL);
		int padding = UiUtils.convertDpToPixel(PADDING_DP);
		infos.setPadding(padding, padding, padding, padding);

		GBCustomer customer = GBAppUser.instance().getCustomer();
		if (customer != null)
		{
			for (String info : new String[] {customer.getEmail(), customer.getPhone()})
			{
				if (Utils.isStringValid(info))
				{
					GBTextView text = new GBTextView(inflater.getContext());
					text.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(getArguments().getString(ARG_SECTION_ID)));
					text.setText(info);
					infos.addView(text);
				}
			}
		}
		return infos;
	}
}
