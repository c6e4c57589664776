/*
 * Shows an order's money summary as subtotal, taxes, delivery, promotion and total rows, inflated
 * into the base cell's content area. Callers must call initUI before setPrice, because initUI
 * looks up every row view into fields that setPrice then writes to. initUI applies the fixed
 * labels, the fonts from the shared order styling, the divider color and the padding. setPrice
 * fills the values from a GBOrder, formats each amount with the shared commerce price format, and
 * hides rows that do not apply to that order.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.data.CommerceUtils;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v2.profile.OrderUIParameters;

import java.text.DecimalFormat;

public class OrderDetailTotalCell extends CommonCell2 {
    private static final String TAG = "OrderDetailTotalCell";

    GBTextView subTotLabel;
    GBTextView taxesLabel;
    GBTextView deliveryLabel;
    GBTextView promoLabel;
    GBTextView totLabel;

    GBTextView subTotValue;
    GBTextView taxesValue;
    GBTextView deliveryValue;
    GBTextView promoValue;
    GBTextView totValue;
    LinearLayout mListContainers;
    ViewGroup mContainerPromo;
    ViewGroup mContainerShipping;
    ViewGroup mContainerTaxes;

    public OrderDetailTotalCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each constructor inflates the same layout into mContent, which the base cell provides;
        // the findViewById calls in initUI only work once this layout is attached.
        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_total_cell, mContent, true);
    }

    public OrderDetailTotalCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_total_cell, mContent, true);
    }

    public OrderDetailTotalCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.shop_order_detail_total_cell, mContent, true);
    }

    /**
     * Only looks up and styles views; no order data is read here, so the value views stay empty
     * until setPrice runs.
     */
    public void initUI(OrderUIParameters parameters) {
        subTotLabel = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_subtot);
        taxesLabel = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_taxes);
        deliveryLabel = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_delivery);
        promoLabel = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_promo);
        totLabel = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_tot);

        subTotValue = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_subtot_content);
        taxesValue = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_taxes_content);
        deliveryValue = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_delivery_content);
        promoValue = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_promo_content);
        totValue = (GBTextView) findViewById(com.obvizo.v2.R.id.order_details_tot_content);
        mListContainers = (LinearLayout) findViewById(com.obvizo.v2.R.id.order_totals_containers);
        mContainerShipping = (ViewGroup) findViewById(com.obvizo.v2.R.id.order_details_shipping_container);
        mContainerTaxes = (ViewGroup) findViewById(com.obvizo.v2.R.id.order_details_taxes_container);
        mContainerPromo = (ViewGroup) findViewById(com.obvizo.v2.R.id.order_details_promo_container);

        // The separator view is not kept in a field, so its color is set once here.
        findViewById(com.obvizo.v2.R.id.separator).setBackgroundColor(parameters.mDividerColor);
        subTotLabel.setText(Languages.getCommerceCheckoutSubtotal());


        subTotLabel.setGBSettingsFont(parameters.mItemTextFont);
        subTotValue.setGBSettingsFont(parameters.mItemSalePriceFont);
        deliveryLabel.setGBSettingsFont(parameters.mItemTextFont);
        deliveryValue.setGBSettingsFont(parameters.mItemSalePriceFont);
        // The taxes label comes from the commerce tax mode rather than a fixed language string.
        taxesLabel.setText(CommerceUtils.getTaxesModeString());
        taxesLabel.setGBSettingsFont(parameters.mItemTextFont);
        taxesValue.setGBSettingsFont(parameters.mItemSalePriceFont);
        promoLabel.setText(Languages.getCommerceCheckoutPromotionLabel());
        promoLabel.setGBSettingsFont(parameters.mItemTextFont);
        promoValue.setGBSettingsFont(parameters.mItemSalePriceFont);
        totLabel.setText(Languages.getCommerceOrdersTotal());
        totLabel.setGBSettingsFont(parameters.mItemTextFont);
        totValue.setGBSettingsFont(parameters.mItemSalePriceFont);

        // The same dimension gives horizontal padding on the cell itself and vertical padding on
        // the inner content view.
        int padding = getResources().getDimensionPixelOffset(R.dimen.profile_order_cell_padding);
        setPadding(padding, 0, padding, 0);
        mContent.setPadding(0, padding, 0, padding);


    }


    public void setPrice(GBOrder order) {

        DecimalFormat fmt = CommerceUtils.getPriceDecimalFormat();

        // A subtotal of 0 is still shown; only a negative value such as -1 hides the label and
        // value, and their container stays in place.
        if (order.getSubtotal() > -1)
            subTotValue.setText(fmt.format(order.getSubtotal()));
        else {
            subTotLabel.setVisibility(GONE);
            subTotValue.setVisibility(GONE);
        }


        // Taxes need pricing details and a positive amount; missing details or a tax of 0 hides
        // both the label and the value.
        if (order.getPricingDetails() != null && order.getPricingDetails().getTaxAmount() > 0) {


            taxesValue.setText(fmt.format(order.getPricingDetails().getTaxAmount()));
        } else {
            taxesLabel.setVisibility(GONE);
            taxesValue.setVisibility(GONE);
        }
        // A shipping cost of 0 or less shows the free text instead of a formatted 0.
        if (order.getShippingCost() > 0) {
            deliveryValue.setText(fmt.format(order.getShippingCost()));
        } else {
            deliveryValue.setText(Languages.getCommerceCheckoutFree());
        }

        // The label says tax included only when pricing details exist and the shipping tax amount
        // is positive; it reads the pricingDetails and shipping fields directly, so shipping must
        // be set whenever pricing details are.
        if (order.getShippingCost() > 0) {
            deliveryValue.setText(fmt.format(order.getShippingCost()));
            deliveryLabel.setText(order.pricingDetails != null && order.pricingDetails.shipping.tax_amount > 0 ? Languages.getCommerceCheckoutOrderShippingTaxIncl() : Languages.getCommerceCheckoutOrderShipping());
        } else {
            deliveryValue.setText(Languages.getCommerceCheckoutFree());
            deliveryLabel.setText(Languages.getCommerceCheckoutOrderShipping());
        }

        // Unlike the subtotal and taxes rows, no discount hides the whole promotion container. A
        // discount of 5 is shown as a minus sign in front of the formatted 5.
        if (order.getPricingDetails() != null && order.getPricingDetails().discount > 0) {
            promoValue.setText("-" + (fmt.format(order.getPricingDetails().discount)));
        } else {
            mContainerPromo.setVisibility(GONE);
        }
        // The total is always written, taken from the order as is, not summed from the rows above.
        totValue.setText(fmt.format(order.getTotal()));
    }
}
