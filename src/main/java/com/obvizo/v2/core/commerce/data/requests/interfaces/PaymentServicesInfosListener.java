package com.obvizo.v2.core.commerce.data.requests.interfaces;

import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;

public interface PaymentServicesInfosListener
{
	/** Called off the main thread, with null when the services could not be had. */
	void onPaymentServicesInfos(GBPaymentServicesInfo servicesInfos);
}
