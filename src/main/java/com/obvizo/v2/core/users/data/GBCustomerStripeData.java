/*
 * Holds a customer's payment sources, read from the "cards" array of a JSON object, together with
 * the customer id and the default source id. Resolving the default looks that id up among the
 * sources, so the default's object comes from the list and not from the stored id alone.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCustomerStripeData
{
	List<GBCustomerSource> sources = new ArrayList<GBCustomerSource>();
	String customer;
	String defaultSource;
	
	public GBCustomerStripeData()
    {
    }
	
	/**
	 * Sources keep the order of the "cards" array; without that key the list stays empty.
	 */
	public GBCustomerStripeData(JSONObject json)
	{
		if (json.has("cards"))
		{
			JSONArray jsonCards = json.optJSONArray("cards");
			for (int i = 0; i < jsonCards.length(); i++)
            {
				this.sources.add(new GBCustomerSource(jsonCards.optJSONObject(i)));
            }
		}
		
		this.customer = Utils.retrieveStringValueFromJsonObject(json, "customer", "");
		this.defaultSource = Utils.retrieveStringValueFromJsonObject(json, "default_source", "");
	}

	public List<GBCustomerSource> getSources()
    {
    	return this.sources;
    }

	public void setSources(List<GBCustomerSource> sources)
    {
    	this.sources = sources;
    }

	public String getDefaultSource()
    {
    	return this.defaultSource;
    }

	public void setDefaultSource(String defaultSource)
    {
    	this.defaultSource = defaultSource;
    }
	
	/**
	 * Gives null when no source in the list has the default source's id.
	 */
	public GBCustomerSource getDefaultCustomerSource()
	{
		String defaultCardId = this.getDefaultSource();
		return this.getStripeCardBySourceId(defaultCardId);
	}
	
	public GBCustomerSource getStripeCardBySourceId(String sourceId)
	{
	    if (Utils.isStringValid(sourceId) && sources != null)
		{
			for (GBCustomerSource gbCustomerSource : this.sources)
            {
				// Matching ignores case and skips null entries, and the first match in list order
				// wins.
				if(gbCustomerSource!= null && gbCustomerSource.getId().equalsIgnoreCase(sourceId))
				    return gbCustomerSource;
            }
		}

		return null;
	}

}
