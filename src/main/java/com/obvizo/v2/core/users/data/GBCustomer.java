/*
 * Parses the customer JSON of the shop's API, reading missing strings as "", addresses as
 * GBCustomerAddress objects and "stripe" as GBCustomerStripeData. The same JSON also goes to
 * AbsCommerceBaseModel; GBAppUser saves a customer through getItemJsonString and restores it with
 * this constructor. Only the stripe data can change after construction: GBApiCommerceUserManager
 * replaces it after card calls and carries it over when the customer is replaced.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.common.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
	private String birthday;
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
		birthday = Utils.retrieveStringValueFromJsonObject(json, "birthday", "");
		defaultAddress = Utils.retrieveStringValueFromJsonObject(json, "default_address", "");
		JSONArray jsonAddresses = json.optJSONArray("addresses");
		// When "addresses" is missing, the list stays empty.
		for (int i = 0; jsonAddresses != null && i < jsonAddresses.length(); i++)
		{
			addresses.add(new GBCustomerAddress(jsonAddresses.optJSONObject(i)));
		}
		JSONObject jsonStripe = json.optJSONObject("stripe");
		// When "stripe" is missing, empty stripe data is used, so a new customer never has null
		// stripe data.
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

	/**
	 * The birthday ("yyyy-MM-dd" on the server) in the given pattern; "" when there is none.
	 */
	public String getFormattedBday(String datePattern)
	{
		try
		{
			// The fixed server format is parsed with the US locale and re-shown in the device's
			// locale, e.g. the pattern "dd/MM/yyyy" reverses the order of day and year.
			return Utils.isStringValid(birthday) ? new SimpleDateFormat(datePattern, Locale.getDefault())
					.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday)) : "";
		}
		catch (ParseException e)
		{
			// An unparseable birthday gives "", the same as having none.
			return "";
		}
	}

	public List<GBCustomerAddress> getAllAddresses()
	{
		// The customer's own list, so changes made through it show in this customer.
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
