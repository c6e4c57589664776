/*
 * Callback of PaymentAPIManager, called on a pool thread with the shop's payment services.
 */
package com.obvizo.v2.core.commerce.data.requests.interfaces;

import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;

public interface PaymentServicesInfosListener
{
	void onPaymentServicesInfos(GBPaymentServicesInfo servicesInfos);
}
