package com.obvizo.v2.core.commerce.data.requests;

import android.os.AsyncTask;

import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.data.OrderListAPIResponse;
import com.obvizo.v2.core.commerce.data.requests.interfaces.CommerceAPIManagerListener;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;

import java.util.ArrayList;
import java.util.List;

public class OrdersAPIManager {
	private final static String TAG = OrdersAPIManager.class.getSimpleName();

	/**
	 * get all the orders of the current logged in user
	 * 
	 * @param listener
	 * @param pageUrl
	 */
	public static void getOrderList(CommerceAPIManagerListener listener, String pageUrl) {
		OrdersListAsynckTask requestTask = new OrdersListAsynckTask(listener, pageUrl, true);
		requestTask.execute();
	}

	/**
	 * get the details of an order with the orderId
	 * 
	 * @param listener
	 * @param orderId
	 */
	public static void getOrderDetails(CommerceAPIManagerListener listener, String orderId) {
		OrdersListAsynckTask requestTask = new OrdersListAsynckTask(listener, orderId, false);
		requestTask.execute();
	}

	/**
	 * Handle the API response of any request concerning the orders
	 * 
	 * @param httpResult
	 * @param modelClass
	 * @param isList
	 * @param response
	 * @return the response of the requests in a {@code CommerceAPIResponse}
	 */
	private static CommerceAPIResponse handleAPIResponse(HttpResultAuth httpResult, Class modelClass, boolean isList, CommerceAPIResponse response) {
		return response.handleAPIResponse(httpResult, modelClass, isList);
	}

	// ////////////////////////////////////////////////////////////////////////
	// ORDERS LIST
	// ///////////////////////////////////////////////////////////////////////

	private static class OrdersListAsynckTask extends AsyncTask<Void, Void, CommerceAPIResponse> {
		private CommerceAPIManagerListener listener;
		private String url;
		private int TIMEOUT = 15000;
		private boolean isArray;

		OrdersListAsynckTask(CommerceAPIManagerListener listener, String url, boolean isList) {
			this.listener = listener;
			this.url = url;
			this.isArray = isList;
		}

		@Override
		protected CommerceAPIResponse doInBackground(Void... params) {
			List<GBOrder> listLoadServiceOrder = new ArrayList<GBOrder>();
			CommerceAPIResponse requestResult = null;
			try {

				HttpResultAuth httpResult = AuthJWTRequests.get(url, null);

				if (!httpResult.is2XX()) {
					GBLog.w(TAG, "Impossible to do OrdersListAsynckTask");
					return null;
				}
				return handleAPIResponse(httpResult, GBOrder.class, isArray, new OrderListAPIResponse());
			} catch (Exception e) {
				GBLog.e(TAG, "Error while OrdersListAsynckTask ", e);
			}
			return requestResult;
		}

		@Override
		protected void onPostExecute(CommerceAPIResponse data) {

			if (listener != null) {
				listener.onRequestResponse(data);
			}
		}

	}

}
