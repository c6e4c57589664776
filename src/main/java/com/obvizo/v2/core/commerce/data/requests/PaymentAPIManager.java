/*
 * Fetches the shop's payment services for the id from Settings.getWebzineid() on a
 * GBThreadPoolExecutor thread and reports them to the listener once per call. A 2XX answer with a
 * JSON body becomes a GBPaymentServicesInfo. Any other answer is logged with its HTTP code and
 * reported as null, so in both cases the listener runs on the pool thread and not on the caller's.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.database.models.GBPaymentServicesInfo;
import com.obvizo.v2.core.commerce.data.requests.interfaces.PaymentServicesInfosListener;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.data.Settings;

/**
 * The shop's payment services: GET .../payment/{w}/services/, the same JSON as an order's available_payment_methods.
 */
public class PaymentAPIManager
{
	private static final String TAG = PaymentAPIManager.class.getSimpleName();

	public static void getPaymentInfos(final PaymentServicesInfosListener listener)
	{
		String url = "https://commerce.api.example/commerceapi/v1/front/payment/" + Settings.getWebzineid() + "/services/";
		GBThreadPoolExecutor.instance().execute(new DownloadRunnable(0, url)
		{
			@Override
			public void run()
			{
				HttpResultAuth result = AuthJWTRequests.get(mUrl, null);
				// Both checks must pass: a 2XX answer that has no JSON body still takes the null
				// branch.
				if (result.is2XX() && result.getJsonBody() != null)
				{
					listener.onPaymentServicesInfos(new GBPaymentServicesInfo(result.getJsonBody()));
				}
				else
				{
					GBLog.w(TAG, "No payment services, HTTP " + result.getHTTPCode());
					listener.onPaymentServicesInfos(null);
				}
			}
		});
	}
}
