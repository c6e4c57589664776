/*
 * Shows the signed-in user's classic profile screen: avatar and optional blurred banner, name,
 * description, social account buttons, and a pager of profile tabs, all styled from per-section
 * Settings keyed by mSectionId. onCreateView finds and styles the views and decides whether there
 * are one or two pages, and refreshUI fills them with the current user's data. refreshUI runs
 * again on every onResume, so each refresh step first clears or overwrites what it set last time.
 * The tab bar and the pager drive each other: a page swipe selects the matching tab, and a tab
 * tap, through notifyChangeSorting, moves the pager.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment displaying the classic user profile: avatar, name, description,
 * social accounts and a pager of profile tabs.
 */
public class ProfileListClassic extends SimpleNavbarFragment implements  RootActivity.SortingChangeListener,
                                                                        GBSocialAccountButton.SocialButtonListener
{
	private static final String TAG = "ProfileListClassic";
	
	private View						mGlobalContainer;
	private LinearLayout                mSocialContainer;
	private RoundedImageView			mProfilePicture;
	private ImageView			        mProfilePictureBackground;
	private View						mProfilePictureBackgroundOverlay;
	private TextView					mName;
	private TextView					mDescription;

	private SortingTab 	   				mTabs;
	private ViewPager					mTabsPager;
	private int 						mListBackgroundColor;
	private View						mProfileListBackgroundOverlay;
	
	public ProfileListClassic()
	{
		super();
		recoverBundle(getArguments());
	}
	
	public ProfileListClassic(String sectionId)
	{
		// Stores the section id that every Settings lookup in this fragment uses.
		super(sectionId, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		final boolean hasChatButton;

		// Inflate the content layout for this fragment.
		View rootContainer = inflater.inflate(R.layout.profile_classic, getContentView(), true);
		
		// Initialize the settings button to open the ProfileListSettingsClassicActivity
		ImageView settingsButton;
		// Two settings-button views exist in the layout, and only the one matching the avatar
		// setting is made visible and wired, so the button can sit in the right place with or
		// without an avatar.
		if(Settings.getGbsettingsSectionsAllowavatar(mSectionId))
        {
            settingsButton = (ImageView)rootContainer.findViewById(com.obvizo.v2.R.id.profile_settings_button_avatar);
        }
        else
        {
            settingsButton = (ImageView)rootContainer.findViewById(com.obvizo.v2.R.id.profile_settings_button_no_avatar);
        }
		
		// A gradient setting that is enabled wins; otherwise the button gets a solid oval in the
		// plain background colour. The text colour is then applied as a tint on the icon.
		GBSettingsGradient lgSettings = Settings.getGbsettingsSectionsEditbuttonbackgroundcolorgradient(mSectionId);
		if(lgSettings.isEnabled())
        {
			settingsButton.setBackground(lgSettings.generateOvalDrawable());
        }
		else
        {
			settingsButton.setBackground(UiUtils.createOvalBackground(Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId)));
        }
		settingsButton.setColorFilter(Settings.getGbsettingsSectionsEditbuttontextcolor(mSectionId));
		
		settingsButton.setVisibility(View.VISIBLE);
		settingsButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				ProfileListSettingsClassicActivity.startActivity((Activity)v.getContext(), mSectionId);
			}
		});
		
		// Initialize the avatar
		mProfilePicture = (RoundedImageView) rootView.findViewById(com.obvizo.v2.R.id.profile_picture);
		mProfilePicture.setImageRadius(1);
		
		// Initialize the Name
		mName = (TextView) rootContainer.findViewById(com.obvizo.v2.R.id.profile_name);
		mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
		mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		
		// Initialize the Description
		mDescription = (TextView) rootContainer.findViewById(com.obvizo.v2.R.id.profile_description);
		mDescription.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
		mDescription.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
		mDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
		
		// Initialize the ProfilePicture background
		mProfilePictureBackground = (ImageView)rootView.findViewById(com.obvizo.v2.R.id.profile_background);
		mProfilePictureBackgroundOverlay = rootView.findViewById(com.obvizo.v2.R.id.background_overlay);

		// Reads the profile section's settings rather than mSectionId. The overlay gets 0.3
		// opacity only when the avatar is allowed and is also used as the banner, so the photo
		// shows through the dim layer; otherwise it gets 1.
		float dimOverlayValue = (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()) &&
		                         Settings.getGbsettingsSectionsProfilephotoasbanner(Settings.getProfileSectionId())) ? 0.3f : 1;

        mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsOverlaycolor(mSectionId), dimOverlayValue));
		
		// Place the top part below the navbar
		RelativeLayout topLayout = (RelativeLayout) rootView.findViewById(com.obvizo.v2.R.id.profile_top_container);
		RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();

		// Pushes the top block down by the navbar height so the avatar and name are not drawn
		// under the navbar.
		topLayoutParams.topMargin = mNavbar.getNavBarHeight();
		topLayout.setLayoutParams(topLayoutParams);

		mGlobalContainer = rootView.findViewById(com.obvizo.v2.R.id.profile_container);
		
		// Initialize the edit profile button
		GBButton changeButton = (GBButton)rootContainer.findViewById(com.obvizo.v2.R.id.profile_picture_change_button);
		// When the edit button is hidden, it is not styled and gets no click listener at all.
		if(Settings.getGbsettingsSectionsHideeditbutton(mSectionId))
        {
			changeButton.setVisibility(View.GONE);
        }
		else
		{
		    changeButton.setText(Languages.getEditYourProfile());
		    changeButton.styleButton(Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(mSectionId),
		                             Settings.getGbsettingsSectionsEditbuttonbackgroundcolorgradient(mSectionId),
		                             Settings.getGbsettingsSectionsEditbuttontextcolor(mSectionId));
        	changeButton.setOnClickListener(new View.OnClickListener()
            {
    			@Override
    			public void onClick(View v)
    			{
                    ProfileListEditActivity.startActivity(getActivity(), mSectionId);
    			}
    		});
		}
		
		// Initialize the social accounts container
		mSocialContainer = (LinearLayout) rootContainer.findViewById(com.obvizo.v2.R.id.social_accounts_container);

		// A device that never stored a token reads the empty default. Push history then counts
		// only when the section enables it and the stored token passes isStringValid.
		SharedPreferences prefs = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Activity.MODE_PRIVATE);
        String deviceToken = prefs.getString("deviceToken", "");
        boolean showPushHistory = Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) && Utils.isStringValid(deviceToken);
        // This flag fixes the layout: true gives two pages and a visible tab bar; false gives one
        // page and hides the tab bar.
        hasChatButton = showPushHistory ||
	                    Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) ||
                        Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) ||
                        Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING);
		
		// Initialize the tab bar.
		mTabs = initializeTabbar(rootContainer, hasChatButton);
		
		// Initialize the pager
        mListBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                                                  Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

        mProfileListBackgroundOverlay = rootContainer.findViewById(com.obvizo.v2.R.id.listbackground_overlay);
        
        mTabsPager = (ViewPager)rootContainer.findViewById(com.obvizo.v2.R.id.profile_tabs_pager);
        // Child fragment manager, so the tab fragments belong to this fragment's lifecycle rather
        // than the activity's.
        mTabsPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i)
            {
               // With two pages each page gets its own index, 0 or 1. The single page gets -1
               // instead of 0.
               return hasChatButton ? ProfileTabFragment.newInstance(i, mSectionId) : ProfileTabFragment.newInstance(-1, mSectionId);
            }
    
            @Override
            public int getCount()
            {
                return hasChatButton ? 2 : 1; 
            }
        });

        // Keeps the tab bar in step when the user swipes. The reverse direction, tab to pager,
        // goes through notifyChangeSorting.
        mTabsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state){}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

            @Override
            public void onPageSelected(int position)
            {
                mTabs.setSelection(position);
            }
        });
        // Selects the first tab only when the tab bar is shown; with a single page the hidden tabs
        // are left untouched.
        if (hasChatButton)
        {
            mTabs.setSelection(0);
        }

		//Refresh ProfileData with updated UserDatas
		if(GBApiUserManager.instance().isLoggedIn())
		{
		    // onResume calls refreshUI again right after this, so on first display the profile is
		    // filled twice.
		    refreshUI();
		}
				
		return rootView;
	}


	
	/**
	 * Fills the profile only for a logged-in user. A logged-out user gets no data, and the
	 * navbar's right buttons are removed instead.
	 */
	private void refreshUI() 
    {
        GBLog.d(TAG, "refreshing profile");
	    if(GBApiUserManager.instance().isLoggedIn())
        {
	        refreshProfile();
	        refreshSocialInfos();
	        refreshProfileInfos();
        }
        else
        {
            mNavbar.removeRightButtons();
        }
        
    }


    private void refreshProfile()
    {
        // If avatars are disallowed, both the avatar and the banner are hidden and no user data is
        // read.
        if(Settings.getGbsettingsSectionsAllowavatar(mSectionId))
        {
            mProfilePicture.setVisibility(View.VISIBLE);
            if(Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl()))
            {
                // Loads the user's picture into the round avatar, with the bundled placeholder
                // bitmap while loading.
                DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(),
                                                     mProfilePicture,
                                                     DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                // The same picture URL is loaded a second time into the background view when the
                // section uses the photo as a banner; no placeholder is passed for it.
                if(Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId))
                {
                    mProfilePictureBackground.setVisibility(View.VISIBLE);
                    DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(),
                                                         mProfilePictureBackground,
                                                         null, 
                                                         true, 
                                                         true, 
                                                         true);
                    mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
                }
                
                // The listener is set only when a picture URL exists. It reads the URL again on
                // click, so it opens the current picture even after the user changes it.
                mProfilePicture.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Full screen
                        int[] locations = new int[2];
                        // Fills locations with the avatar's screen x at index 0 and y at index 1.
                        // The start call takes y before x, which is why index 1 comes first.
                        v.getLocationOnScreen(locations);
                        PictureDetailWithAnimationActivity.startActivity(getActivity(),
                                                                         mSectionId,
                                                                         locations[1],
                                                                         locations[0],
                                                                         v.getWidth(),
                                                                         v.getHeight(),
                                                                         GBAppUser.instance().getClassicUser().getProfilePictureUrl());                        
                    }
                });
            }
            else
            {
                // With no picture the avatar falls back to the placeholder, the banner image is
                // cleared, and the overlay is still shown.
                mProfilePicture.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                mProfilePictureBackground.setImageBitmap(null);
                mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
            }
        }     
        else
        {
            mProfilePicture.setVisibility(View.GONE);
            mProfilePictureBackground.setVisibility(View.GONE);
        }
    }


    private void refreshSocialInfos()
    {
        // The same margin is put on both sides of each button, so neighbouring buttons end up two
        // margins apart.
        final int buttonMargins = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);

        // Clearing first stops buttons from piling up, since this runs on every resume.
        mSocialContainer.removeAllViews();
        int socialCount = Settings.getGbsettingsSectionsSocialCount(mSectionId);
        for(int i = 0; i < socialCount; i++)
        {
            // Create the GBSocialAccountButton with parameters of the settings slice
            String socialType = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
            String accountUrl = GBAppUser.instance().getClassicUser().getAccountUrlWithSocialService(socialType);
            // A configured service gets a button only if the user has a valid account URL for it.
            // For example, with three services configured and only one URL filled in, exactly one
            // button is added.
            if(Utils.isStringValid(accountUrl))
            {
                GBSocialAccountButton socialButton = new GBSocialAccountButton(getActivity());
                // Each button reports clicks back to this fragment through onSocialButtonClick.
                socialButton.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i),
                                    Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i),
                                    Color.GRAY, 
                                    accountUrl, 
                                    false,
                                    socialType,
                                    this);
                
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutparams.leftMargin = buttonMargins;
                layoutparams.rightMargin = buttonMargins;
                socialButton.setLayoutParams(layoutparams);
                
                mSocialContainer.addView(socialButton);
            }
        }
        // The container is hidden when no service produced a button, so an empty row takes no
        // space.
        if(mSocialContainer.getChildCount() > 0)
        {
            mSocialContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            mSocialContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Only configured field types set text: DESCRIPTION sets the description and NAME sets the
     * display name. If neither is configured, both text views keep whatever they held before.
     */
    private void refreshProfileInfos()
    {
        // Initialise ce champs de description et de nom
        int count = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for(int i = 0; i < count; i++)
        {
            SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(mSectionId, i);
            if (type == SettingsConstants.ProfileFieldType.DESCRIPTION)
            {
                mDescription.setText(GBAppUser.instance().getClassicUser().getDescription());
            }
            else if (type == SettingsConstants.ProfileFieldType.NAME)
            {
                mName.setText(GBAppUser.instance().getDisplayName());
            }
        }
        // Runs after the texts change, because their height can move the pager's bottom edge.
        checkPagerSizeForListBackgroundColor();
    }

 
    @Override
	public void onResume()
	{
		super.onResume();
		refreshUI();
	}

    @Override
    protected boolean isNavbarCollapsed()
    {
        return true;
    }

    /**
     * getActivity() is checked because the callback can arrive while the fragment is detached. The
     * URL opens in the in-app browser, which slides in from the bottom.
     */
    @Override
    public void onSocialButtonClick(String url)
    {
        if(getActivity() != null)
        {
            Intent browserIntent = new Intent(getActivity(), CustomBrowserActivity.class);
            browserIntent.putExtra("url", url);
            getActivity().startActivity(browserIntent);
            getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
        }
    }

    /**
     * Called by the tab bar when a tab is tapped; moves the pager to the matching page.
     */
    @Override
    public void notifyChangeSorting(int position)
    {
        mTabsPager.setCurrentItem(position);
    }

    /**
     * Any template other than BLOCK or CAPSULE, including new values, falls back to the material
     * style.
     */
    private SortingTab initializeTabbar(View rootContainer, boolean hasChatButton)
    {
        // Récupère les settings de template du menu
        SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

        SortingTab tabs;
        switch (tabTemplate)
        {
            case BLOCK:
                tabs = new SortingTabBlock(getActivity());
                break;
            case CAPSULE:
                tabs = new SortingTabCapsule(getActivity());
                break;
            default:
                tabs = new SortingTabMaterial(getActivity());
                break;
        }

        // Both tab names are always added, even when there is only one page. In that case the
        // container is hidden below, so the second name is never shown.
        List<String> tabsName = new ArrayList<String>(); 
        tabsName.add(Languages.getMyaccount());
        tabsName.add(Languages.getMyinfos());
        tabs.initUIWithTabsName(getActivity(), mSectionId, ProfileListClassic.this, tabsName);

        // The tab view is added to the container even when it is about to be hidden. The fragment
        // still keeps a reference to it, so setSelection calls from the pager stay valid.
        ViewGroup tabContainer = (ViewGroup) rootContainer.findViewById(com.obvizo.v2.R.id.profile_tabs_container);
        tabContainer.addView(tabs);

        if(!hasChatButton)
        {
            tabContainer.setVisibility(View.GONE);
        }
        return tabs;
    }
    
    /**
     * Decides after layout whether the list colour fills the whole area below the pager or only
     * the pager itself. Sizes are known only after layout, so it waits for the next global layout
     * pass.
     */
    private void checkPagerSizeForListBackgroundColor()
    {
        mTabsPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removes itself first, so each call reacts to exactly one layout pass. Repeated
                // refreshes therefore do not stack listeners.
                mTabsPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Takes the gap between the container's bottom and the pager's bottom. For
                // example, 1800 minus 1500 gives 300, a positive gap: the full-size overlay takes
                // the colour and the pager goes transparent, so the colour reaches the screen
                // bottom. A gap of 0 or less colours only the pager.
                if((mGlobalContainer.getBottom() - mTabsPager.getBottom()) > 0)
                {
                    // Mets le background 'overlay' de la profile list la pleine largeur, et un viewpager transparent
                    mProfileListBackgroundOverlay.setBackgroundColor(mListBackgroundColor);
                    mTabsPager.setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    // Mets le background 'overlay' transparent, et la couleur de fond du viewpager
                    mTabsPager.setBackgroundColor(mListBackgroundColor);
                    mProfileListBackgroundOverlay.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }


}
