/*
 * Fetches a country's states from the shop's geo endpoint on a pool thread and hands them to the
 * caller's listener as GBGeoRegion objects. One lazily made instance serves the app; each
 * getStates call runs its own request and reports its result once.
 */
package com.obvizo.v2.core.commerce.data.requests;

import com.obvizo.v2.core.commerce.data.database.models.GBGeoRegion;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The states of a country: GET .../geo/{w}/states/{country code}/, answering {"results": [{"name", "code"}]}.
 */
public class GeoAPIManager
{
	public interface GeoAPIManagerListener
	{
		/** Called off the main thread, with null when the states could not be had. */
		void onRequestResponse(List<GBGeoRegion> states);
	}

	private static GeoAPIManager sInstance;

	/**
	 * Synchronized so that two threads asking at once cannot each build their own instance.
	 */
	public static synchronized GeoAPIManager instance()
	{
		if (sInstance == null)
		{
			sInstance = new GeoAPIManager();
		}
		return sInstance;
	}

	public void getStates(final GeoAPIManagerListener listener, String countryCode)
	{
		String url = "https://commerce.api.example/commerceapi/v1/front/geo/" + Settings.getWebzineid() + "/states/" + countryCode + "/";
		GBThreadPoolExecutor.instance().execute(new DownloadRunnable(0, url)
		{
			@Override
			public void run()
			{
				List<GBGeoRegion> states = null;
				HttpResult result = GBNetworkManager.instance().get(mUrl, null);
				// A non-2XX answer skips parsing and reports null.
				if (result.is2XX())
				{
					try
					{
						JSONArray results = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())).getJSONArray("results");
						// The list is made only after the array is read, so an empty "results"
						// gives an empty list, while a missing key or bad JSON anywhere in the
						// loop gives null rather than a partial list.
						states = new ArrayList<>();
						for (int i = 0; i < results.length(); i++)
						{
							states.add(new GBGeoRegion(results.getJSONObject(i)));
						}
					}
					catch (Exception e)
					{
						states = null;
					}
				}
				listener.onRequestResponse(states);
			}
		});
	}
}
