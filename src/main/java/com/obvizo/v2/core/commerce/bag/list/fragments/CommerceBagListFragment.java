/*
 * Shows the shopping bag of one section and keeps the checkout controls in line with the stock
 * state of the bag. onCreate runs initializeData first, which gets a view model scoped to the
 * activity and keyed by section id, starts an order recovery or a plain reload, and registers the
 * data observers; the adapter is then built from that view model's live data. onCreateView builds
 * the views once and wires the navbar, the buttons, pull-to-refresh and the network and
 * quantity-editing observers. Each bag emission goes through getBagCase, then manageBagCase
 * (banner plus refreshBtnCheckoutState), then adjustBagQuantities. mCurrentBagState and
 * mDisplayNotEnoughQuantityBanner carry state between emissions.
 */
package com.obvizo.v2.core.commerce.bag.list.fragments;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.commerce.bag.list.adapters.BagListAdapter;
import com.obvizo.v2.core.commerce.bag.list.views.BagEmptyListView;
import com.obvizo.v2.core.commerce.checkout.activities.CommerceCheckoutActivity;
import com.obvizo.v2.core.commerce.checkout.activities.CommercePaymentSuccessActivity;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.GBGooglePayManager;
import com.obvizo.v2.core.commerce.data.database.models.GBBagVariant;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.BagAPIManager;
import com.obvizo.v2.core.commerce.data.viewmodels.CommerceBagSectionViewModel;
import com.obvizo.v2.core.commerce.errors.BannerMessageManager;
import com.obvizo.v2.core.commerce.errors.BannerMessageView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays the RecyclerView containing all the added products to client's bag.
 * Manage out of stock / not enough quantity products.
 */
public class CommerceBagListFragment extends SimpleNavbarFragment {

    /**
     * Enum representing all the available cases on the cart
     */
    public enum BagStockCase {
        CERTAINS_OUT_OF_STOCK(true),
        /**
         * ALL_OUT_OF_STOCK is the only case that turns checkout off. refreshBtnCheckoutState reads
         * the flag from mCurrentBagState.
         */
        ALL_OUT_OF_STOCK(false),
        NOT_ENOUGH_QUANTITY(true),
        NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK(true),
        ALL_IN_STOCK(true);

        /**
         * Define if the checkout is allowed in this case
         */
        public final boolean isCheckoutEnabled;

        BagStockCase(boolean checkoutEnabled) {
            isCheckoutEnabled = checkoutEnabled;
        }
    }

    // Data
    /**
     * Current BagStockCase.
     */
    private BagStockCase mCurrentBagState;

    /**
     * Boolean value to define if we must display the case not enough quantity
     */
    private boolean mDisplayNotEnoughQuantityBanner;

    /**
     * View model for sharing variable through module's UI.
     */
    private CommerceBagSectionViewModel mBagSectionViewModel;

    // Adapter
    private BagListAdapter mBagListAdapter;

    // Views
    /**
     * Root container of the fragment
     */
    private ViewGroup mViewRootContainer;

    /**
     * Root container within the fragment where is the view, without the navbar
     */
    private ViewGroup mViewSectionContainer;

    /**
     * Container of the list view and empty list view
     */
    private ViewGroup mViewListContainer;

    /**
     * RecyclerView Instance
     */
    private GBRecyclerView mRecyclerView;

    /**
     * Empty list view to show when the bag has no variants
     */
    private BagEmptyListView mEmptyListView;

    /**
     * Swipe refresh layout containing RecyclerView. Used for refresh
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Checkout button instance
     */
    private GBButtonIcon mBtnCheckout;

    /**
     * Buy with Google Pay button instance
     */
    private GBButtonIcon mBtnGPay;

    /**
     * Modify button instance
     */
    private CommonNavbarButton mNavbarModifyButton;

    /**
     * Top BannerMessageView instance
     */
    private BannerMessageView mBannerView;

    /**
     * View grouping checkout and gpay buttons
     */
    private ViewGroup mViewButtonsContainer;

    /**
     * Public no-argument constructor for when the framework re-creates the fragment. newInstance
     * also puts the section id in the arguments bundle.
     */
    public CommerceBagListFragment() {
        // Do nothing
    }

    public CommerceBagListFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeData();
        // Has to run after initializeData, because the adapter reads mBagSectionViewModel. It gets
        // the live-data objects themselves (base infos, bag, modify flag), not their current
        // values.
        mBagListAdapter = new BagListAdapter(getContext(), mSectionId, mBagSectionViewModel.getCommerceBaseInfosLiveData(), mBagSectionViewModel.getCommerceBagRepositoryData().getGbBagLive(), mBagSectionViewModel.getIsModifyActivatedLive());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the checkout button again after returning, for example from the checkout screen,
        // since its click handler disables it.
        refreshBtnCheckoutState();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is built only on the first call and reused afterwards. Because of
        // this, the observers and click listeners below are registered once per fragment instance,
        // not once per view creation.
        if (mViewRootContainer == null) {
            // Root view container
            mViewRootContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            mViewSectionContainer = (ViewGroup) inflater.inflate(R.layout.commerce_bag_list_layout, getContentView(), true);
            mRecyclerView = mViewSectionContainer.findViewById(R.id.list);
            mSwipeRefreshLayout = mViewSectionContainer.findViewById(R.id.swipe_layout);
            mViewListContainer = mViewSectionContainer.findViewById(R.id.list_container);
            mEmptyListView = mViewSectionContainer.findViewById(R.id.view_emptylist);
            mBtnCheckout = mViewSectionContainer.findViewById(R.id.btn_checkout);
            mViewButtonsContainer = mViewSectionContainer.findViewById(R.id.view_bag_buttons_container);
            mBtnGPay = mViewSectionContainer.findViewById(R.id.btn_gpay);


            // The empty-list view gets the section id so it can style itself before it is first
            // shown.
            mEmptyListView.initUI(mSectionId);

            // For dynamic toolbar, we dont want the recyclerview content to be hidden behind the toolbar
            int toolbarHeight = 0 ;
            // Starts the list below the navbar. The banner observer below swaps this padding
            // between 0 and the navbar height.
            toolbarHeight += mNavbar.getNavBarHeight();
            mRecyclerView.setPadding(0,toolbarHeight,0,0);

            mBannerView = mViewSectionContainer.findViewById(R.id.view_top_banner);
            // Clears the click listener on the banner view, so taps on it do nothing here.
            mBannerView.setOnClickListener(null);
            mBannerView.attachNavbar(mNavbar);
            mBannerView.setBannerId(SettingsConstants.ModuleType.COMMERCE_BAG.name());
            mBannerView.getBannerLiveData().observe(this, new Observer<BannerMessageManager.BannerMessageData>() {
                @Override
                public void onChanged(@Nullable BannerMessageManager.BannerMessageData bannerMessageData) {
                    // With a banner shown the list padding goes to 0, and with no banner it goes
                    // back to the navbar height. Each change is animated on the container that
                    // holds the list.
                    if(mRecyclerView!=null) {
                        if(bannerMessageData!=null){
                            TransitionManager.beginDelayedTransition(mSwipeRefreshLayout);
                            mRecyclerView.setPadding(0, 0, 0, 0);
                        }else{
                            TransitionManager.beginDelayedTransition(mViewListContainer);
                            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
                        }

                    }
                }
            });

            mViewListContainer.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(mSectionId, DesignSettings.DesignType.COMMERCE_BAG));

            // The adapter was already built in onCreate, so it exists before the RecyclerView is
            // bound to it.
            mRecyclerView.setGBAdapter(mBagListAdapter);

            attachNavbarToScroll(mRecyclerView);

            // Only pull-to-refresh is enabled. The refreshing indicator is switched off again when
            // the bag-variants observer gets a new list.
            mSwipeRefreshLayout.setLoadMoreEnabled(false);
            mSwipeRefreshLayout.setRefreshEnabled(true);
            mSwipeRefreshLayout.setCallbacks(new SwipeRefreshLayout.Callbacks() {
                @Override
                public void onRefresh() {
                    mBagSectionViewModel.reloadList();
                }

                @Override
                public void onLoadMore() {
                }
            });

            //Navbar items
            mNavbar.getNavigationToolbar().removeAllViews();

            String modifyString = Languages.getModify();

            GBSettingsFont modifyFont = DesignSettings.getGbsettingsSectionsDesignItemSubtitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            // The font type and font URL are cleared on the returned subtitle font before the
            // modify button is built with it.
            modifyFont.setFontType(null);
            modifyFont.setUrlFont(null);

            mNavbarModifyButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, modifyString, modifyFont);
            mNavbarModifyButton.setPadding(0,0, UiUtils.convertDpToPixel(5),0);
            mNavbar.addRightButton(mNavbarModifyButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the view model flag changes here. The isModifyActivated observer
                    // updates the rows and switches the button label between OK and Modify.
                    mBagSectionViewModel.toggleModifyActivation();
                }
            });

            String navBarTitle = DesignSettings.getGbsettingsSectionsDesignPagetitle(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);

            // The page title is set only when the configured string passes Utils.isStringValid;
            // otherwise the navbar keeps its current title.
            if (Utils.isStringValid(navBarTitle)) {
                mNavbar.setTitle(navBarTitle, true);
            }

            //Buy button
            GBSettingsButton buyButtonSettings = DesignSettings.getGbsettingsSectionsDesignBuybutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            mBtnCheckout.styleButtonWithLevel(1, buyButtonSettings);
            mBtnCheckout.setText(Languages.getCommerceBagCheckout());
            mBtnCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avoid multiple clicks
                    v.setEnabled(false);
                    CommerceCheckoutActivity.Companion.startActivity(getContext(), mSectionId);
                }
            });

            // Observe Network change to enable/disable btn checkout
            GBNetworkManager.instance().mHasNetworkConnectionLiveData.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean hasNetwork) {
                    // Every network change re-runs the full checkout rule, which also checks the
                    // stock state and the editing state.
                    refreshBtnCheckoutState();
                }
            });

            //GPay button
            GBSettingsButton gPayButtonSettings = DesignSettings.getGbsettingsSectionsDesignPaynowbutton(mSectionId, DesignSettings.DesignType.COMMERCE_BAG);
            mBtnGPay.styleButtonWithLevel(1, gPayButtonSettings);
            mBtnGPay.setButtonIcon(R.drawable.ic_payment_gpay, -1, false, false);
            mBtnGPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBagSectionViewModel.payGooglePay();
                }
            });

            // Observe isEditing quantity status to enable/disable checkout
            CommerceRepository.getInstance().getBagRepository().getIsBagEditingQuantity().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isEditingQuantity) {
                    // While a quantity is being edited, checkout stays disabled. When editing
                    // ends, the rule is evaluated again.
                    refreshBtnCheckoutState();
                }
            });
        }

        return mViewRootContainer;
    }

    /**
     * Initialize the viewModel and all LiveData objects
     */
    private void initializeData() {
        // Sets a starting state, so the first list that reaches ALL_IN_STOCK does not call
        // manageBagCase, and adjustBagQuantities never sees a null state.
        mCurrentBagState = BagStockCase.ALL_IN_STOCK;
        // ViewModelProviders.of(activity).get(key, class) returns one instance per activity and
        // key. Fragments of the same section in the same activity share it, and other sections get
        // their own.
        mBagSectionViewModel = ViewModelProviders.of(getActivity()).get(mSectionId, CommerceBagSectionViewModel.class);
        mBagSectionViewModel.loadPaymentCards();

        // Check if requesting an order recovery
        String recoverOrderId = getRecoverOrderId();
        // When the launching intent has an order id, that order is recovered instead of running
        // the plain reload. Only one of the two loads is started.
        if (Utils.isStringValid(recoverOrderId)) {
            mBagSectionViewModel.recoverOrder(recoverOrderId);
        } else {
            // Normal way
            mBagSectionViewModel.reloadList();
        }

        // When the bag variants change, update the stock state and the displayed list
        mBagSectionViewModel.getCommerceBagRepositoryData().getListBagVariants().observe(this, new Observer<List<GBBagVariant>>() {
            @Override
            public void onChanged(@Nullable List<GBBagVariant> listBagVariants) {
                // A null list counts as empty and skips the stock handling. Only the empty-list
                // view branch below runs for it.
                boolean isEmpty = true;
                if (listBagVariants != null) {
                    BagStockCase bagCase = getBagCase(listBagVariants);

                    // When the flag is set, this emission skips the stock-state comparison once
                    // and clears the flag. mCurrentBagState then stays as it was for this round.
                    if (mDisplayNotEnoughQuantityBanner) {
                        mDisplayNotEnoughQuantityBanner = false;
                    } else {
                        if (mCurrentBagState != bagCase) {
                            manageBagCase(bagCase);
                        }
                    }

                    // Check if bag is empty
                    for (GBBagVariant variant : listBagVariants) {
                        if (variant.getQuantity() > 0) {
                            isEmpty = false;
                        }
                    }

                    // Runs on every non-null emission, after manageBagCase may have changed
                    // mCurrentBagState. That order matters, because adjustBagQuantities reads the
                    // updated state.
                    adjustBagQuantities(listBagVariants);
                }

                // Manage Product removal
                Integer changedItemPosition = mBagSectionViewModel.getCommerceBagRepositoryData().getNotifyItemPositionRemoved().getValue();
                // A removal position posted by the repository is used only when it lies inside the
                // adapter's current item count. Out-of-range positions fall through to the normal
                // list update.
                if (changedItemPosition != null && changedItemPosition < mBagListAdapter.getItemCount() ) {
                    mBagListAdapter.removeListIndicatorsAtIndex(changedItemPosition, true);
                    // Posting null clears the pending position, so the same row is not removed
                    // again on the next emission.
                    mBagSectionViewModel.getCommerceBagRepositoryData().getNotifyItemPositionRemoved().postValue(null);
                    if(isEmpty){
                        mEmptyListView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mBagListAdapter.addListData(new ArrayList<GBBagVariant>(), true);
                        mNavbarModifyButton.setVisibility(View.GONE);
                        mViewButtonsContainer.setVisibility(View.GONE);
                    }
                    // Returns early. On the removal path the adapter data is not replaced and the
                    // swipe-refresh indicator is not stopped in this call.
                    return;
                }
                // Switches the whole screen between the empty view and the list. The modify button
                // and the checkout/GPay buttons are shown only when the bag has items.
                if(isEmpty){
                    mEmptyListView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mBagListAdapter.addListData(new ArrayList<GBBagVariant>(), true);
                    mNavbarModifyButton.setVisibility(View.GONE);
                    mViewButtonsContainer.setVisibility(View.GONE);
                }else{
                    mEmptyListView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mBagListAdapter.addListData(listBagVariants, true);
                    mNavbarModifyButton.setVisibility(View.VISIBLE);
                    mViewButtonsContainer.setVisibility(View.VISIBLE);
                }

                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // New payment response
        mBagSectionViewModel.getPaymentResponseLiveData().observe(this, new Observer<GBPaymentResponse>() {
            @Override
            public void onChanged(@Nullable GBPaymentResponse gbPaymentResponse) {
                if (gbPaymentResponse != null) {
                    // A successful payment opens the success screen and finishes the host
                    // activity. Any other non-null status shows the pending-order warning and
                    // keeps the user on the bag. A null response does nothing.
                    if (gbPaymentResponse.status == GBPaymentResponse.PaymentStatus.SUCCESS) {
                        CommercePaymentSuccessActivity.Companion.startActivity(getContext(), mSectionId, gbPaymentResponse);
                        getActivity().finish();
                    } else {
                        BannerMessageManager.getInstance().displayMessage(BannerMessageManager.InfoBannerType.WARNING, Languages.getCommerceOrderStatusPending());
                    }
                }
            }
        });

        // Update Adapter When the commerce base infos change
        mBagSectionViewModel.getCommerceBaseInfosLiveData().observe(this, new Observer<GBCommerceBaseInfos>() {
            @Override
            public void onChanged(@Nullable GBCommerceBaseInfos gbCommerceBaseInfos) {
                if (mBagListAdapter != null) {
                    // A change of base infos redraws every row. The null check covers an emission
                    // that arrives before the adapter exists.
                    mBagListAdapter.notifyDataSetChanged();
                }
            }
        });

        // Update Adapter When changing isModifyActivated
        mBagSectionViewModel.getIsModifyActivatedLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isModifyActivated) {
                // Every row is redrawn, because the adapter reads the modify flag when it binds
                // each row.
                mBagListAdapter.notifyDataSetChanged();

                if (mNavbarModifyButton != null) {
                    ((TextView) mNavbarModifyButton.findViewById(R.id.tv_title)).setText(isModifyActivated ? Languages.getOk() : Languages.getModify());
                }
            }
        });

        // Check of gpay isActive
        GBGooglePayManager.getInstance().getIsReadyToPayLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isReady) {
                // Hands the current activity to the Google Pay manager on each readiness change,
                // before the button visibility is computed.
                GBGooglePayManager.getInstance().setActivity(getActivity());
                refreshGPayButtonVisibility();
            }
        });
    }

    /**
     * Get the orderId to recover if it exists
     *
     * @return {@link String}
     */
    @Nullable
    private String getRecoverOrderId() {

        String id = null;
        // Reads the EXTRA_LINK_SCHEME extra from the host activity's intent. It returns the
        // order_id query parameter, or null when there are no extras, no scheme, no query params
        // or no such key.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            GBLinkScheme scheme = (GBLinkScheme) extras.getSerializable("EXTRA_LINK_SCHEME");
            if (scheme != null && scheme.getQparams() != null && scheme.getQparams().get("order_id") != null) {
                id = scheme.getQparams().get("order_id");
            }
        }
        return id;
    }

    /**
     * Check if the gpay button should be displayed
     */
    private void refreshGPayButtonVisibility() {
        // Visibility comes from the view model's own readiness check, not from the value that the
        // observer received.
        boolean shouldDisplayBtn = mBagSectionViewModel.isGPayReadyToPay();
        mBtnGPay.setVisibility(shouldDisplayBtn ? View.VISIBLE: View.GONE);
    }

    /**
     * Enable/disable checkout button when needed
     */
    private void refreshBtnCheckoutState() {
        // isEditing is true while a quantity is being edited or while there is no network.
        boolean isEditing = CommerceRepository.getInstance().getBagRepository().isBagEditingQty() || !GBNetworkManager.instance().hasNetwork();
        // Because of operator precedence, the whole && chain is the condition of the ternary. The
        // button is enabled only when nothing is being edited, the network is up, the state is
        // non-null and that state allows checkout. For example, NOT_ENOUGH_QUANTITY with network
        // and no editing gives true, and ALL_OUT_OF_STOCK gives false.
        boolean canDisplayCheckout = !isEditing && GBNetworkManager.instance().hasNetwork() && mCurrentBagState != null ? mCurrentBagState.isCheckoutEnabled : false;
        mBtnCheckout.setEnabled(canDisplayCheckout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Google Pay manager, which is where the payment sheet
        // result comes back.
        GBGooglePayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Create a new Instance with the passed sectionId.
     *
     * @param sectionId the section id
     * @return {@link CommerceBagListFragment} instance
     */
    public static CommerceBagListFragment newInstance(String sectionId) {

        // The section id is passed both to the constructor and into the arguments bundle under the
        // key sectionId.
        CommerceBagListFragment frag = new CommerceBagListFragment(sectionId);
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Display the right information for case not enough quantity or out of stock
     *
     * @param bagStockCase the case we want to display
     */
    private void manageBagCase(BagStockCase bagStockCase) {

        // The state is stored before the null check, so a null case still replaces the current
        // state, but then neither the banner nor the button is updated.
        mCurrentBagState = bagStockCase;
        if (bagStockCase == null) {
            return;
        }
        BannerMessageManager.BannerMessageData messageData = null;
        switch (bagStockCase) {
            case CERTAINS_OUT_OF_STOCK:
                // CERTAINS_OUT_OF_STOCK and NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK show the same
                // no-stock message. ALL_OUT_OF_STOCK and NOT_ENOUGH_QUANTITY each have their own
                // text.
                messageData = new BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertNoStock(), BannerMessageManager.InfoBannerType.ERROR, true);
                break;
            case ALL_OUT_OF_STOCK:
                messageData = new BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertNoStockAtAll(), BannerMessageManager.InfoBannerType.ERROR, true);
                break;

            case NOT_ENOUGH_QUANTITY:
                messageData = new BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertQuantity(), BannerMessageManager.InfoBannerType.ERROR, true);
                break;
            case NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK:
                messageData = new BannerMessageManager.BannerMessageData(Languages.getCommerceBagAlertNoStock(), BannerMessageManager.InfoBannerType.ERROR, true);
                break;

            case ALL_IN_STOCK:
                // ALL_IN_STOCK creates no message and only hides the banner kept under the bag
                // module id.
                BannerMessageManager.getInstance().hideMessage(SettingsConstants.ModuleType.COMMERCE_BAG.name());
                break;
            default:
                break;
        }

        // The button is refreshed before the banner is shown, so its enabled state already matches
        // the new case.
        refreshBtnCheckoutState();

        if(messageData != null){
            BannerMessageManager.getInstance().displayMessage(SettingsConstants.ModuleType.COMMERCE_BAG.name(), messageData);
        }

    }

    @NonNull
    private ArrayList<GBBagVariant> getOutOfStockProducts(@NonNull List<GBBagVariant> listBagVariants) {

        ArrayList<GBBagVariant> outOfStockProducts = new ArrayList<>();
        for (GBBagVariant variant : listBagVariants) {
            // A line counts as out of stock only when its variant's hasStock() is false, whatever
            // its quantity.
            if (!variant.getVariant().hasStock()) {
                outOfStockProducts.add(variant);
            }
        }
        return outOfStockProducts;
    }

    private boolean hasOutOfStockProduct(@NonNull List<GBBagVariant> listBagVariants) {
        return !getOutOfStockProducts(listBagVariants).isEmpty();
    }

    private boolean isWholeBagOutOfStock(@NonNull List<GBBagVariant> listBagVariants) {
        int outOfStockSize = getOutOfStockProducts(listBagVariants).size();
        // An empty list is never wholly out of stock. For example, 2 of 2 out of stock gives true
        // and 1 of 2 gives false.
        return (outOfStockSize == listBagVariants.size() && !listBagVariants.isEmpty());
    }

    @NonNull
    private ArrayList<GBBagVariant> getNotEnoughQuantityProduct(@NonNull List<GBBagVariant> listBagVariants)
    {
        ArrayList<GBBagVariant> notEnoughStockProducts = new ArrayList<>();
        for (GBBagVariant variant : listBagVariants) {

            GBVariant baseVariant = variant.getVariant();

            // A line is short when the variant has stock, the stock is not -1, and the bag
            // quantity is above the stock. For example, quantity 5 with stock 3 is included, and
            // quantity 2 with stock 3 or stock -1 is not.
            if (baseVariant.hasStock() && variant.getQuantity() > baseVariant.stock && baseVariant.stock != -1) {
                notEnoughStockProducts.add(variant);
            }
        }
        return notEnoughStockProducts;
    }

    private boolean hasNotEnoughQuantityProduct(@NonNull List<GBBagVariant> listBagVariants)
    {
        return !(getNotEnoughQuantityProduct(listBagVariants).isEmpty());
    }

    /**
     * Adjust the quantities in the bag with the available stock
     *
     * @param listBagVariants product available in the bag
     */
    private void adjustBagQuantities(@NonNull List<GBBagVariant> listBagVariants)
    {
        // When the current case is NOT_ENOUGH_QUANTITY, the flag is set, so the next list emission
        // skips the stock-state comparison.
        if(mCurrentBagState.equals(BagStockCase.NOT_ENOUGH_QUANTITY)){
            // Dont display the first encounter Not enough quantity banner
            mDisplayNotEnoughQuantityBanner = true;
        }

        for (GBBagVariant variant : getNotEnoughQuantityProduct(listBagVariants)) {
            // Sends one PATCH REMOVE request per short line, using that line's getReal_qty(). The
            // repository's update then comes back through the bag-variants observer.
            CommerceRepository.getInstance().addToCartRequest(variant.getVariant(), variant.getReal_qty(), BagAPIManager.RequestType.PATCH, BagAPIManager.BagActionType.REMOVE);
        }
    }

    /**
     * Get the current situation to be displayed
     *
     * @param listBagVariants Products contains in the bag
     * @return {@link BagStockCase} representing the right case
     */
    @NonNull
    private BagStockCase getBagCase(@NonNull List<GBBagVariant> listBagVariants)
    {
        // The combined case is checked first. Then comes the whole-bag case, since out-of-stock
        // lines never count as short. For example, one out-of-stock line plus one line with
        // quantity 5 and stock 3 gives NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK, two out-of-stock
        // lines give ALL_OUT_OF_STOCK, and an empty list gives ALL_IN_STOCK.
        if (hasOutOfStockProduct(listBagVariants) && hasNotEnoughQuantityProduct(listBagVariants)) {
            return BagStockCase.NOT_ENOUGH_QUANTITY_AND_OUT_OF_STOCK;
        } else if (isWholeBagOutOfStock(listBagVariants)) {
            return BagStockCase.ALL_OUT_OF_STOCK;
        } else if (hasNotEnoughQuantityProduct(listBagVariants)) {
            return BagStockCase.NOT_ENOUGH_QUANTITY;
        } else if (hasOutOfStockProduct(listBagVariants)) {
            return BagStockCase.CERTAINS_OUT_OF_STOCK;
        } else {
            return BagStockCase.ALL_IN_STOCK;
        }
    }
}
