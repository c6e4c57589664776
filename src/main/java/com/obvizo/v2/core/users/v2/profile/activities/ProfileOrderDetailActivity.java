/*
 * Shows the detail of one customer order, taken either from an order passed in as a Parcelable or
 * loaded by its id. onCreate reads the section id, order and order id from the extras. If an order
 * is present, the fragment is built at once. If only a valid id is present, an asynchronous load
 * runs through CommerceRepository and its result arrives through a one-shot LiveData observer.
 * Otherwise the screen shows an error and closes, and the shared started-screen counter gates
 * stats tracking.
 */
package com.obvizo.v2.core.users.v2.profile.activities;

import android.app.Activity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerOrderDetailFragment;

public class ProfileOrderDetailActivity extends GBNavbarActivity {

	private static final String TAG = ProfileOrderDetailActivity.class.getSimpleName();
	/**
	 * Set either from the intent or by the load callback. initFragment reads it, so it must be
	 * non-null before that call.
	 */
	private GBOrder mOrder;
	/**
	 * Used only when no order object came with the intent.
	 */
	private String mOrderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Assigned before initNavbar, which builds the back button with it.
		mSectionId = bundle.getString("sectionId");
		mOrder = bundle.getParcelable("order");
		mOrderId = bundle.getString("orderid");
		
		initNavbar();

		// An order object wins over an id. With neither present, the screen shows a retry message
		// and closes.
		if (mOrder != null) {
			initFragment();
		} else if (Utils.isStringValid(mOrderId))
			loadOrder(mSectionId, mOrderId);
		else {
			Toast.makeText(getBaseContext(), Languages.getShopErrorRetry(), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void initNavbar() {
		// Back button
		CommonNavbarButton btnBack = CommonNavbarButton.createBackButton(this, mSectionId);
		mNavBar.addLeftButton(btnBack, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mNavBar.removeClickOnNavbarLogo();

	}

	private void initFragment() {

		ProfileCustomerOrderDetailFragment f = new ProfileCustomerOrderDetailFragment(mSectionId, mOrder);
		// For an order number of 1234, the title reads "N°#1234".
		String title = "N°#" + mOrder.getOrderNumber();
		mNavBar.setTitle(title, false);

		FragmentManager fm = getSupportFragmentManager();
		// On recreation the restored fragment stays and the new one is discarded, avoiding a
		// duplicate.
		if (fm.findFragmentById(mContent.getId()) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(mContent.getId(), f);
		ft.commit();
	}

	@Override
	public void finish() {
		super.finish();
		// Overridden right after finish so that it replaces the default closing transition.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	public static void startActivity(Context context, String sectionId, GBOrder order) {
		Intent i = new Intent(context, ProfileOrderDetailActivity.class);
		i.putExtra("sectionId", sectionId);
		// The cast selects the Parcelable overload of putExtra, matching the
		// getParcelable("order") read in onCreate.
		i.putExtra("order", (Parcelable) order);
		context.startActivity(i);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	private void loadOrder(String sectionId, String orderId){
		// A fresh LiveData for each load, so no earlier value can reach this observer.
		final MutableLiveData<GBOrder> loadedOrderLiveData = new MutableLiveData<>();
		// Registered before the load starts and bound to this activity's lifecycle, so values are
		// delivered only while the screen is started.
		loadedOrderLiveData.observe(this, new Observer<GBOrder>() {
			@Override
			public void onChanged(@Nullable final GBOrder order) {
				if(order != null) {
					mOrder = order;
					initFragment();
				}
				else {
					GBLog.e(TAG, "Couldn't open the Order Details due to an error getting the Order Details from API");
					// The toast and finish are posted to the main looper, so they run after
					// onChanged returns and the observer has been removed.
					Handler mainHandler = new Handler(getBaseContext().getMainLooper());
					Runnable myRunnable = new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getBaseContext(), Languages.getShopErrorRetry(), Toast.LENGTH_SHORT).show();
							finish();
						}
					};
					mainHandler.post(myRunnable);
				}
				// Removing the observer after the first value makes the callback one-shot, whether
				// the load succeeded or failed.
				loadedOrderLiveData.removeObserver(this);
			}
		});

		// The result reaches the observer above only through this LiveData.
		CommerceRepository.getInstance().loadOrderDetails(loadedOrderLiveData, sectionId, orderId);
		
	}
	
	/**
	 * An id-based start. onCreate finds no "order" extra and loads the order by this id instead.
	 */
	public static void startActivity(Context context, String sectionId, String orderId, boolean isExternalDeepLink) {
		Intent i = new Intent(context, ProfileOrderDetailActivity.class);
		i.putExtra("sectionId", sectionId);
		i.putExtra("orderid", orderId);
		i.putExtra("isExternalDeepLink", isExternalDeepLink);
		context.startActivity(i);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	// ========================================================================================
	// Stats
	// ========================================================================================

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the decrement in onStop. Tracking starts only if it is not already running.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// Tracking stops only when the last started screen has stopped and the counter reads zero.
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public boolean isNavbarCollapsed() {
		return false;
	}
}
