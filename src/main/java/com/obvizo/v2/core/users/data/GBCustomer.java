package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in customer: {"id", "first_name", "last_name", "email", "phone", "birthday", "addresses": [...],
 * "default_address": "<address id>", "stripe": {"cards": [...], "customer", "default_source"}}.
 */
public class GBCustomer extends AbsCommerceBaseModel
{
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private List<GBCustomerAddress> addresses = new ArrayList<>();
	private String defaultAddress;
	private GBCustomerStripeData stripeData;

	public GBCustomer(JSONObject json)
	{
		super(json);
		firstName = Utils.retrieveStringValueFromJsonObject(json, "first_name", "");
		lastName = Utils.retrieveStringValueFromJsonObject(json, "last_name", "");
		email = Utils.retrieveStringValueFromJsonObject(json, "email", "");
		phone = Utils.retrieveStringValueFromJsonObject(json, "phone", "");
		defaultAddress = Utils.retrieveStringValueFromJsonObject(json, "default_address", "");
		JSONArray jsonAddresses = json.optJSONArray("addresses");
		for (int i = 0; jsonAddresses != null && i < jsonAddresses.length(); i++)
		{
			addresses.add(new GBCustomerAddress(jsonAddresses.optJSONObject(i)));
		}
		JSONObject jsonStripe = json.optJSONObject("stripe");
		stripeData = jsonStripe != null ? new GBCustomerStripeData(jsonStripe) : new GBCustomerStripeData();
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPhone()
	{
		return phone;
	}

	public List<GBCustomerAddress> getAllAddresses()
	{
		return addresses;
	}

	public boolean hasAddress()
	{
		return !addresses.isEmpty();
	}

	/** The id of the default shipping address. */
	public String getDefaultAddress()
	{
		return defaultAddress;
	}

	public GBCustomerStripeData getStripeData()
	{
		return stripeData;
	}

	public void setStripeData(GBCustomerStripeData stripeData)
	{
		this.stripeData = stripeData;
	}
}
