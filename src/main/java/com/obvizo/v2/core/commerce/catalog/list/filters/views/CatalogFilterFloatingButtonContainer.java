/*
 * Holds the floating filter button and animates it between maximized and minimized states. The
 * state lives in a MutableLiveData observed with the view's Context cast to LifecycleOwner, so the
 * view must be created from a context that implements it. setCurrentState posts a new value; the
 * observer then starts a delayed transition, updates the inner button and moves it between centre
 * and right alignment. Button clicks are forwarded to the registered OnFilterClickedListener.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;

public class CatalogFilterFloatingButtonContainer extends RelativeLayout
{
    private static final String TAG = CatalogFilterFloatingButtonContainer.class.getSimpleName();
    private LinearLayout mContainer;
    private CatalogFilterFloatingButton mFloatingButton;
    private MutableLiveData<ButtonState> mCurrentState;
    private OnFilterClickedListener mOnFilterClickedListener;

    public CatalogFilterFloatingButtonContainer(Context context)
    {
        super(context);
        initializeLayout();
    }

    public CatalogFilterFloatingButtonContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogFilterFloatingButtonContainer(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_floating_button_container, this, true);
        mContainer = findViewById(com.obvizo.v2.R.id.button_container);
        mFloatingButton = findViewById(com.obvizo.v2.R.id.floating_button);

        mCurrentState = new MutableLiveData<>();
        // The observer runs only while that lifecycle owner is active, and it receives posted
        // values on the main thread.
        mCurrentState.observe((LifecycleOwner) getContext(), new Observer<ButtonState>()
        {
            @Override
            public void onChanged(@Nullable ButtonState currentState)
            {
                // Started before the changes below so the title visibility and gravity changes are
                // animated within the container.
                TransitionManager.beginDelayedTransition(mContainer);

                mFloatingButton.setCurrentState(currentState);

                // MAXIMIZED centres the button; MINIMIZED pushes it to the right edge.
                mContainer.setGravity(currentState == ButtonState.MAXIMIZED ? Gravity.CENTER : Gravity.RIGHT);
            }
        });

        // Because postValue is asynchronous, getCurrentState returns null until this first value
        // is delivered.
        setCurrentState(ButtonState.MAXIMIZED);

        mFloatingButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks are ignored while no listener is set.
                if (mOnFilterClickedListener != null)
                {
                    mOnFilterClickedListener.onClick();
                }
            }
        });
    }

    /**
     * Reflects only delivered values; a state posted but not yet dispatched is not visible here.
     */
    public ButtonState getCurrentState()
    {
        return mCurrentState.getValue();
    }

    /**
     * Compares against the last delivered value, so two different posts before delivery can both
     * pass this check; only the last posted value reaches the observer.
     */
    public void setCurrentState(ButtonState currentState)
    {
        if (getCurrentState() != currentState)
        {
            mCurrentState.postValue(currentState);
        }
    }

    public void setFiltersCounter(int counter)
    {
        mFloatingButton.setFiltersCounter(counter);
    }

    /**
     * The two states shared by the container and the floating button.
     */
    public enum ButtonState
    {
        MAXIMIZED,
        MINIMIZED;
    }

    public OnFilterClickedListener getOnFilterClickedListener()
    {
        return mOnFilterClickedListener;
    }

    public void setOnFilterClickedListener(OnFilterClickedListener onFilterClickedListener)
    {
        mOnFilterClickedListener = onFilterClickedListener;
    }

    /**
     * Callback for taps on the floating button, with no arguments.
     */
    public interface OnFilterClickedListener
    {
        void onClick();
    }
}
