/*
 * Wraps the server's reply to a payment request: the order number, a parsed payment status, the
 * email and the URL the client should open next. Callers then attach checkout statistics through
 * chained setters, which return this so they can be combined in one expression.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.StatsManager;

import org.json.JSONObject;

public class GBPaymentResponse extends AbsCommerceBaseModel {

	public String orderNum;
	public PaymentStatus status;
	public String email;
    
    /**
     * Stays REGULAR unless setCheckoutPath is called.
     */
    private StatsManager.CheckoutPath checkoutPath = StatsManager.CheckoutPath.REGULAR;
    private StatsManager.OrderStatsInfos order;
    private StatsManager.PaymentMethod paymentMethod;

    private String redirectUrl;
    private String approvalUrl;

	public GBPaymentResponse(JSONObject json) {
		super(json);
		
		// With a null JSON object every parsed field stays null, including status.
		if(json != null) {
		    orderNum = json.optString("order_num");
		    status = PaymentStatus.getTypeByValue(json.optString("status"));
		    email = json.optString("email");
		    redirectUrl = json.optString("redirect_url");
		    approvalUrl = json.optString("approval_url");
		}
	}

    /**
     * Prefers redirect_url, then approval_url. Returns null when neither is a valid string.
     */
    public String getFinalRedirectUrl() {
	    if(Utils.isStringValid(redirectUrl)) {
	        return redirectUrl;
	    } else if(Utils.isStringValid(approvalUrl)) {
	        return approvalUrl;
	    }

	    return null;
    }

    public GBPaymentResponse setOrder(GBOrder order) {
        // Keeps a stats snapshot built from the order, not the order itself.
        this.order = new StatsManager.OrderStatsInfos(order);
        return this;
    }

    public GBPaymentResponse setPaymentMethod(StatsManager.PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public GBPaymentResponse setCheckoutPath(StatsManager.CheckoutPath path) {
        this.checkoutPath = path;
        return this;
    }

    public StatsManager.OrderStatsInfos getOrder() {
        return order;
    }

    public StatsManager.PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public StatsManager.CheckoutPath getCheckoutPath() {
        return checkoutPath;
    }

    public enum PaymentStatus{
		SUCCESS("success"),
		PENDING("pending"),
		FAILED("failed"),
		UNKNOWN("unknown");
		
		PaymentStatus (String value) {
			this.value = value;
		}
		
		public String value;
		
		/**
		 * Matches case-insensitively. Any other string, including the empty string optString
		 * returns for a missing key, maps to UNKNOWN. The argument must be non-null.
		 */
		public static PaymentStatus getTypeByValue(String value){
			if(value.equalsIgnoreCase(SUCCESS.value))
				return SUCCESS;
			else if(value.equalsIgnoreCase(PENDING.value))
				return PENDING;
			else if(value.equalsIgnoreCase(FAILED.value))
				return FAILED;
			else
				return UNKNOWN;
		}
	}
}
