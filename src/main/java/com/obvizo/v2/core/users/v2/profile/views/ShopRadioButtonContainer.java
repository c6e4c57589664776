/*
 * A selectable shop row that puts a ShopRadioView inside a SwipeRevealLayout, with two delete
 * targets: a left button shown in delete mode and a right container revealed by swiping. Taps are
 * forwarded to a ShopRadioButtonCallback. Delete mode comes from a MutableLiveData that can be
 * shared and is observed with the hosting context as the lifecycle owner. updateDeleteState
 * combines that mode with the per-row mDeleteAllowed flag to set the left button's visibility and
 * the swipe lock. LiveData changes are applied only after the view has been measured.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.custom.swipe.SwipeRevealLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;

public class ShopRadioButtonContainer extends RelativeLayout {

    //data
    private boolean mIsDeleteAllowed = true; // when false, the cell cannot be deleted

    // views
    private SwipeRevealLayout mSwipeRevealLayout;
    private ViewGroup mContainerLeftDelete;
    private ViewGroup mContainerRightDelete;
    private ShopRadioView mShopRadioView;
    private GBTextView mTVDeleteLabel;

    private MutableLiveData<Boolean> mIsDeleteModeOnLiveData;


    private ShopRadioButtonContainer.ShopRadioButtonCallback mActionCallback;
    private boolean isUiInitialized;

    public ShopRadioButtonContainer(Context context) {
        super(context);
        initLayout();
    }

    public ShopRadioButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ShopRadioButtonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {

        // Stays false until the first pre-draw pass with a nonzero height, so LiveData changes
        // before then are skipped and that pass applies the current state itself.
        isUiInitialized = false;
        // inflate
        LayoutInflater.from(getContext()).inflate(R.layout.profile_commerce_radiobutton_container, this, true);

        mSwipeRevealLayout = (SwipeRevealLayout) findViewById(com.obvizo.v2.R.id.swipe_reveal_layout);
        mContainerLeftDelete = (ViewGroup) findViewById(com.obvizo.v2.R.id.btn_left_delete_container);
        mContainerRightDelete = (ViewGroup) findViewById(com.obvizo.v2.R.id.container_delete);
        mShopRadioView = (ShopRadioView) findViewById(com.obvizo.v2.R.id.view_rbtn_cell);
        mTVDeleteLabel = (GBTextView) findViewById(com.obvizo.v2.R.id.tv_delete_label);

        mIsDeleteModeOnLiveData = new MutableLiveData<>();
        // Gives a non-null default so the unboxing at the selection click works even if
        // setDeleteModeOn is never called.
        mIsDeleteModeOnLiveData.setValue(false); // avoid NPE


        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Passes with zero height keep the listener registered. The first measured pass
                // removes it, so it runs updateDeleteState only once.
                if (getMeasuredHeight() > 0) {
                    isUiInitialized = true;
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    updateDeleteState();
                }

                // Returning true lets the current draw go ahead.
                return true;
            }
        });

    }

    public void initUI(ShopRadioView.UIParams params) {
        mShopRadioView.initUI(params);
        mTVDeleteLabel.setText(Languages.getCommerceBagEmptyDeleteItem());

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallback != null)
                    mActionCallback.onDeleteClick(mShopRadioView);
            }
        };
        // Both delete targets share one listener, and it reports the inner ShopRadioView rather
        // than this container.
        mContainerRightDelete.setOnClickListener(listener);
        mContainerLeftDelete.setOnClickListener(listener);

        mShopRadioView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getValue is unboxed here, so a shared LiveData holding null would throw a
                // NullPointerException.
                if (mActionCallback != null && !mIsDeleteModeOnLiveData.getValue()) {
                    mActionCallback.onSelectedClick(mShopRadioView);
                }
            }
        });

    }

    public void setContent(String wording, Drawable iconDrawable) {
        mShopRadioView.setText(wording);
        // A null icon hides the image view instead of clearing the drawable, so no empty space is
        // left.
        if (iconDrawable != null) {
            mShopRadioView.setIconDrawable(iconDrawable);
            mShopRadioView.getIconImageView().setVisibility(VISIBLE);
        } else {
            mShopRadioView.getIconImageView().setVisibility(GONE);
        }
    }

    /**
     * Replaces the internal default LiveData. Observing requires the context to be a
     * LifecycleOwner, otherwise the cast throws ClassCastException.
     */
    public void setDeleteModeOn(MutableLiveData<Boolean> mIsDeleteModeOn) {
        this.mIsDeleteModeOnLiveData = mIsDeleteModeOn;
        mIsDeleteModeOnLiveData.observe(((LifecycleOwner) getContext()), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (isUiInitialized) {
                    updateDeleteState();
                }
            }
        });
    }

    public void displayLeftDeleteButton(boolean display) {
        mContainerLeftDelete.setVisibility(display ? VISIBLE : GONE);
    }


    public void setActionCallback(ShopRadioButtonCallback mActionCallback) {
        this.mActionCallback = mActionCallback;
    }


    public ShopRadioView getShopRadioView() {
        return mShopRadioView;
    }

    public void closeSwipeDeleteButton() {
        mSwipeRevealLayout.close(true);
    }

    public void setLockSwipeDrag(boolean lockDrag) {
        if (mSwipeRevealLayout != null)
            mSwipeRevealLayout.setLockDrag(lockDrag);
    }

    /**
     * Applies the change right away, even before the pre-draw pass has marked the UI initialized.
     */
    public void setDeleteAllowed(boolean deleteAllowed) {
        mIsDeleteAllowed = deleteAllowed;
        updateDeleteState();
    }

    /**
     * The swipe is closed first so no delete panel stays open across a mode change. For example,
     * if delete is allowed and the mode is true, the left button shows and the swipe is locked. If
     * the mode is false, the button is hidden and the swipe is unlocked. If delete is not allowed,
     * the button is hidden and the swipe is locked whatever the mode.
     */
    private void updateDeleteState() {
        closeSwipeDeleteButton();
        if (mIsDeleteAllowed) {
            displayLeftDeleteButton(mIsDeleteModeOnLiveData != null ? mIsDeleteModeOnLiveData.getValue() : false);
            setLockSwipeDrag(mIsDeleteModeOnLiveData != null ? mIsDeleteModeOnLiveData.getValue() : false);
        } else {
            closeSwipeDeleteButton();
            displayLeftDeleteButton(false);
            setLockSwipeDrag(true);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is passed to the inner view so its selected state follows the container.
        super.setSelected(selected);
        mShopRadioView.setSelected(selected);
    }


    /**
     * Both methods receive the inner ShopRadioView, not the container.
     */
    public interface ShopRadioButtonCallback {
        void onDeleteClick(View view);
        void onSelectedClick(View view);
    }


}
