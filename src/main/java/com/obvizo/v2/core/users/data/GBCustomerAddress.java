/*
 * Holds one customer address, read from the API's JSON with missing values as "" and written back
 * by getJSONObject. As a Parcelable it writes that JSON as one string and rebuilds itself through
 * the JSON constructor, so only the JSON fields cross the parcel; isShipping and toUpdateOnServer
 * come back false.
 */
package com.obvizo.v2.core.users.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer's postal address: {"id", "first_name", "last_name", "company", "address1", "address2", "zip", "city",
 * "country_code", "province_code", "phone", "vat_number"}.
 */
public class GBCustomerAddress implements Parcelable
{
	private String id;
	public String firstName;
	public String lastName;
	public String company;
	public String address1;
	public String address2;
	public String zip;
	public String city;
	public String countryCode;
	public String provinceCode;
	public String phoneNumber;
	public String vatNumber;
	public boolean isShipping;
	public boolean toUpdateOnServer;

	public GBCustomerAddress(JSONObject json)
	{
		id = Utils.retrieveStringValueFromJsonObject(json, "id", "");
		firstName = Utils.retrieveStringValueFromJsonObject(json, "first_name", "");
		lastName = Utils.retrieveStringValueFromJsonObject(json, "last_name", "");
		company = Utils.retrieveStringValueFromJsonObject(json, "company", "");
		address1 = Utils.retrieveStringValueFromJsonObject(json, "address1", "");
		address2 = Utils.retrieveStringValueFromJsonObject(json, "address2", "");
		zip = Utils.retrieveStringValueFromJsonObject(json, "zip", "");
		city = Utils.retrieveStringValueFromJsonObject(json, "city", "");
		countryCode = Utils.retrieveStringValueFromJsonObject(json, "country_code", "");
		provinceCode = Utils.retrieveStringValueFromJsonObject(json, "province_code", "");
		phoneNumber = Utils.retrieveStringValueFromJsonObject(json, "phone", "");
		vatNumber = Utils.retrieveStringValueFromJsonObject(json, "vat_number", "");
	}

	protected GBCustomerAddress(Parcel in)
	{
		// Reads the single string that writeToParcel wrote; the order of writing and reading must
		// stay matched.
		this(readJson(in.readString()));
	}

	private static JSONObject readJson(String text)
	{
		try
		{
			return new JSONObject(text);
		}
		catch (JSONException e)
		{
			// A string that is not JSON gives an empty object, so every field reads as "" instead
			// of the parcel failing.
			return new JSONObject();
		}
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Whether the address has all that a parcel needs: a name, a street, a postal code, a city and a country.
	 */
	public boolean isAddressValid()
	{
		// Company, the second address line, province, phone and VAT number are optional, so an
		// address without a province code still passes.
		return Utils.areStringValid(firstName, lastName, address1, zip, city, countryCode);
	}

	public JSONObject getJSONObject()
	{
		JSONObject json = new JSONObject();
		try
		{
			// The id is sent only when it is valid, so a new address goes out without an "id" key
			// and an existing one keeps its own.
			if (Utils.isStringValid(id))
			{
				json.put("id", id);
			}
			json.put("first_name", firstName);
			json.put("last_name", lastName);
			json.put("company", company);
			json.put("address1", address1);
			json.put("address2", address2);
			json.put("zip", zip);
			json.put("city", city);
			json.put("country_code", countryCode);
			json.put("province_code", provinceCode);
			json.put("phone", phoneNumber);
			json.put("vat_number", vatNumber);
		}
		catch (JSONException e)
		{
			// Turned into an unchecked exception, so getJSONObject and writeToParcel declare none.
			throw new IllegalStateException(e);
		}
		return json;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The whole address goes out as one JSON string, the form the Parcel constructor reads
		// back.
		dest.writeString(getJSONObject().toString());
	}

	public static final Creator<GBCustomerAddress> CREATOR = new Creator<GBCustomerAddress>()
	{
		@Override
		public GBCustomerAddress createFromParcel(Parcel in)
		{
			return new GBCustomerAddress(in);
		}

		@Override
		public GBCustomerAddress[] newArray(int size)
		{
			return new GBCustomerAddress[size];
		}
	};
}
