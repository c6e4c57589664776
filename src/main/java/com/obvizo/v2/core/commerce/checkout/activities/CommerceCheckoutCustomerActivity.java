package com.obvizo.v2.core.commerce.checkout.activities;

import com.obvizo.v2.core.common.activities.GBNavbarActivity;

/**
 * The checkout's screen of the customer's addresses and cards. Only its type is used so far: the add-address
 * screen, hosted here, lies under its navigation bar and hands back the new address.
 */
public abstract class CommerceCheckoutCustomerActivity extends GBNavbarActivity {
}
