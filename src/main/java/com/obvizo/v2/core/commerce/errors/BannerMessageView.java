/*
 * Displays a banner message below a navbar. On attach it registers its own MutableLiveData with
 * BannerMessageManager under its id and observes it using the context as LifecycleOwner. Non-null
 * data shows the text with a colour and icon chosen by type, slides the banner in and schedules a
 * hide through the manager. Null data slides it out, and a click also asks the manager to hide.
 * When a navbar is attached, top padding follows that navbar's margin and height and is recomputed
 * whenever the navbar's displayed state changes.
 */
package com.obvizo.v2.core.commerce.errors;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;

import java.lang.ref.WeakReference;

/**
 * Custom view that is shown at the bottom of the navbar, with an error / info message
 * The message is set via the {@link BannerMessageManager}
 */
public class BannerMessageView extends RelativeLayout implements View.OnClickListener {

    private String mBannerId = "";
    /**
     * Holds the message now shown, or null after hideView; it is used to detect a repeated
     * message.
     */
    private BannerMessageManager.BannerMessageData mDisplayedBannerMessage;
    /**
     * Main-thread handler that holds at most one pending auto-hide, because every new message
     * clears it first.
     */
    private Handler mHandler;

    private MutableLiveData<BannerMessageManager.BannerMessageData> mBannerLiveData;

    /**
     * A weak reference, so refreshMargins simply skips once the navbar has been collected.
     */
    private WeakReference<CommonNavbar> mNavbarAttachment;
    private LiveData<Boolean> mIsNavbarDisplayedLiveData;

    private final UIParams uiParams = new UIParams();

	public BannerMessageView(Context context) {
		super(context);
		initUI();
	}

	public BannerMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public BannerMessageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initUI();
	}

    private void initUI() {
        // Inflating with attachToRoot true makes the layout's children belong to this view, which
        // the later findViewById calls rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.common_navbar_error_banner, this, true);

        setOnClickListener(this);
        mHandler = new Handler(Looper.getMainLooper());
        mBannerId = "";
        mBannerLiveData = new MutableLiveData<>();
	}

    private void refreshMargins() {
        // The top padding is taken from the navbar's top margin and height
        if (mNavbarAttachment != null && mNavbarAttachment.get() != null) {
            final CommonNavbar navbar = mNavbarAttachment.get();
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) navbar.getLayoutParams();
            // For example, a topMargin of 24 and a navbar height of 56 give a top padding of 80
            // px. The cast requires the navbar's layout params to be MarginLayoutParams.
            setPadding(0, layoutParams.topMargin + navbar.getNavBarHeight(), 0, 0);
        }
    }

    private void displayMessage(BannerMessageManager.BannerMessageData bannerMessageData) {
        // A repeated message is only made visible again; the earlier auto-hide callback stays
        // scheduled and still fires at its original time.
        if (mDisplayedBannerMessage != null && !mDisplayedBannerMessage.isDifferentMessage(bannerMessageData)) {
            // Same message already displayed
            // Keep it visible, but don't restart the slide animation
            this.setVisibility(View.VISIBLE);
        } else {

            mDisplayedBannerMessage = bannerMessageData;

            refreshMargins();

            switch (bannerMessageData.getType()) {
                case SUCCESS:
                    findViewById(com.obvizo.v2.R.id.view_banner_container).setBackgroundColor(uiParams.successBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_success));
                    break;
                case WARNING:
                    findViewById(com.obvizo.v2.R.id.view_banner_container).setBackgroundColor(uiParams.warningBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_info));
                    break;
                case ERROR:
                    findViewById(com.obvizo.v2.R.id.view_banner_container).setBackgroundColor(uiParams.errorBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_error_outline));
                    break;
            }

            ((ImageView) findViewById(R.id.view_iv_icon)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            ((GBTextView) findViewById(R.id.view_tv_title)).setText(bannerMessageData.getMessage());
            ((GBTextView) findViewById(R.id.view_tv_title)).setTextColor(uiParams.textColor);

            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_top_to_bottom_minimal_searchbar);
            // Stops any running slide so the new slide-in starts from its beginning.
            clearAnimation();
            setVisibility(View.VISIBLE);
            startAnimation(a);

            // Drops the previous message's auto-hide so it cannot hide this message early.
            mHandler.removeCallbacksAndMessages(null);

            // A timeout of 0 or below, such as -1 from permanentDisplay, keeps the banner until a
            // click or hideMessage. A timeout of 3500 hides it after 3.5 s.
            if (bannerMessageData.getTimeout() > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding through the manager sets the LiveData to null, so the observer
                        // runs hideView and the stored value also reads as hidden.
                        BannerMessageManager.getInstance().hideMessage(getBannerId());
                    }
                }, bannerMessageData.getTimeout());
            }
        }
    }

    private void hideView() {
        // Cleared first so that even an identical later message goes through the full display
        // path.
        mDisplayedBannerMessage = null;
        // A banner that is already hidden is left alone, with no slide-out.
        if (getVisibility() == View.VISIBLE) {
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_out_bottom_to_top_minimal_searchbar);
            clearAnimation();
            this.setVisibility(GONE);
            startAnimation(a);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers under the current id. Because LiveData keeps its last value, observing
        // delivers a message posted earlier as soon as the owner is active.
        BannerMessageManager.getInstance().attachBannerView(getBannerId(), mBannerLiveData);
        // The context must implement LifecycleOwner, or this cast throws ClassCastException; the
        // observer is removed when that owner is destroyed.
        mBannerLiveData.observe((LifecycleOwner) getContext(), new Observer<BannerMessageManager.BannerMessageData>() {
            @Override
            public void onChanged(BannerMessageManager.BannerMessageData data) {
                if (data != null) {
                    displayMessage(data);
                } else {
                    hideView();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The registration is removed only when Utils.isStringValid accepts the id.
        if (Utils.isStringValid(mBannerId)) {
            BannerMessageManager.getInstance().detachBannerView(mBannerId);
        }
    }

    /**
     * Returns the UIParams so calls can be chained, e.g. with setTextColor. Colours take effect at
     * the next new message, not on one already shown.
     */
    public UIParams setErrorBgColor(int errorBgColor) {
        return uiParams.setErrorBgColor(errorBgColor);
    }

    /**
     * Colours are read each time a new message is displayed.
     */
    public class UIParams {
        public int errorBgColor = Color.parseColor("#D80101");
        public int warningBgColor = Color.parseColor("#F6C244");
        public int successBgColor = Color.parseColor("#53A351");
        public int textColor = Color.WHITE;

        public UIParams setErrorBgColor(int errorBgColor) {
            this.errorBgColor = errorBgColor;
            return this;
        }

        public UIParams setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
    }

    /**
     * A null navbar is ignored. Any change of the navbar's displayed state recomputes the top
     * padding.
     */
    public void attachNavbar(CommonNavbar navbar) {
        if (navbar != null) {
            mNavbarAttachment = new WeakReference<>(navbar);
            mIsNavbarDisplayedLiveData = mNavbarAttachment.get().getIsNavbarDisplayedLiveData();
            mIsNavbarDisplayedLiveData.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isNavbarDisplayed) {
                    refreshMargins();
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Hiding through the manager clears the LiveData, and the observer then slides the banner
        // out.
        BannerMessageManager.getInstance().hideMessage(getBannerId());
    }

    public String getBannerId() {
        return mBannerId;
    }

    /**
     * Registers the same channel under the new id; the entry under the previous id is not removed.
     */
    public void setBannerId(String mBannerId) {
        this.mBannerId = mBannerId;
        BannerMessageManager.getInstance().attachBannerView(getBannerId(), mBannerLiveData);
    }

    public MutableLiveData<BannerMessageManager.BannerMessageData> getBannerLiveData() {
        return mBannerLiveData;
    }
}
