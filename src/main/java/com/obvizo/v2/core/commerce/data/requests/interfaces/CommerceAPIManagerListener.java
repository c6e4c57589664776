/*
 * Callback through which the commerce managers hand back a parsed response of one model type.
 */
package com.obvizo.v2.core.commerce.data.requests.interfaces;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceAPIResponse;

public interface CommerceAPIManagerListener<T extends AbsCommerceBaseModel>
{
	void onRequestResponse(CommerceAPIResponse<T> response);
}
