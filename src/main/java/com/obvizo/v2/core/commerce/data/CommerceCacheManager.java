/*
 * Stores commerce data as UTF-8 ".json" files in a commerce_cache folder under the app's files
 * directory, one file per name. A catalog page is split in two: one page file per cache id holds
 * the ordered variant ids and the total count, and a single "variants" file holds the variant
 * store. After its first read, that store is kept in memory. A page is read by joining the two and
 * dropping ids the store lacks. All file access goes through the synchronized read and write of
 * the single instance.
 */
package com.obvizo.v2.core.commerce.data;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceCatalogCacheCorrespondency;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceCatalogCacheResponse;
import com.obvizo.v2.core.commerce.data.requests.data.CommerceVariantsStoreCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The commerce data kept on the device, in the app's files: the shop's base infos, the bag, JSON pages by name, and
 * catalog pages (the variant ids of each page by cache id, the variants themselves in one store).
 */
public class CommerceCacheManager
{
	private static final String TAG = CommerceCacheManager.class.getSimpleName();

	/** A cached catalog page older than this is shown, then reloaded. */
	private static final long CATALOG_CACHE_TIME = 5 * 60 * 1000;

	private static CommerceCacheManager sInstance;

	private final File mDirectory;
	private CommerceVariantsStoreCache mVariantsStore;

	private CommerceCacheManager()
	{
		// The folder is created once in the constructor, so write can open files in it. mkdirs
		// does nothing when the folder already exists.
		mDirectory = new File(GBApplication.getAppContext().getFilesDir(), "commerce_cache");
		mDirectory.mkdirs();
	}

	/**
	 * Synchronized so that two threads can't both create an instance.
	 */
	public static synchronized CommerceCacheManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new CommerceCacheManager();
		}
		return sInstance;
	}

	// ---- base infos, bag and JSON pages

	public GBCommerceBaseInfos getCommerceBaseInfos()
	{
		JSONObject json = getJsonWithFilename("base_infos");
		// Null when the file is missing or unreadable.
		return json != null ? new GBCommerceBaseInfos(json) : null;
	}

	public void saveCommerceBaseInfos(GBCommerceBaseInfos baseInfos)
	{
		// baseInfos must not be null, unlike the bag, which is checked.
		write("base_infos", baseInfos.getItemJsonString());
	}

	public GBBag getCommerceBag()
	{
		JSONObject json = getJsonWithFilename("bag");
		return json != null ? new GBBag(json) : null;
	}

	public void saveCommerceBag(GBBag bag)
	{
		if (bag != null)
		{
			write("bag", bag.getItemJsonString());
		}
	}

	public JSONObject getJsonWithFilename(String filename)
	{
		String text = read(filename);
		try
		{
			// A file that doesn't parse is logged and treated as missing.
			return text != null ? new JSONObject(text) : null;
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Unreadable cache " + filename, e);
			return null;
		}
	}

	public void saveJsonWithFilename(String filename, JSONObject json)
	{
		if (json != null)
		{
			write(filename, json.toString());
		}
	}

	// ---- catalog pages

	public synchronized CommerceCatalogCacheResponse getVariantsByUrl(String cacheId)
	{
		CommerceCatalogCacheCorrespondency correspondency = getCorrespondency(cacheId);
		if (correspondency == null)
		{
			return null;
		}
		List<GBVariant> variants = new ArrayList<>();
		// Keeps the page's order. An id the store lacks is skipped, so the page can hold fewer
		// variants than ids.
		for (String variantId : correspondency.getListVariantIds())
		{
			GBVariant variant = getVariantsStore().getVariant(variantId);
			if (variant != null)
			{
				variants.add(variant);
			}
		}
		// The renew flag compares the page's timestamp with CATALOG_CACHE_TIME, which is 300000
		// ms.
		return new CommerceCatalogCacheResponse(cacheId, variants, correspondency.shouldRenewCache(CATALOG_CACHE_TIME));
	}

	public synchronized int getVariantsCount(String cacheId)
	{
		CommerceCatalogCacheCorrespondency correspondency = getCorrespondency(cacheId);
		// An uncached page counts as 0.
		return correspondency != null ? correspondency.getTotalCount() : 0;
	}

	public void saveVariantsBySectionId(String cacheId, List<GBVariant> variants, boolean updateTimestamp, int totalCount)
	{
		saveVariantByUrl(cacheId, variants, updateTimestamp, totalCount);
	}

	/**
	 * Synchronized so that the page file and the shared store change together.
	 */
	public synchronized void saveVariantByUrl(String cacheId, List<GBVariant> variants, boolean updateTimestamp, int totalCount)
	{
		List<String> variantIds = new ArrayList<>();
		for (GBVariant variant : variants)
		{
			variantIds.add(variant.id);
		}
		// The new page replaces the old one for this cache id rather than merging with it.
		CommerceCatalogCacheCorrespondency correspondency = new CommerceCatalogCacheCorrespondency(cacheId, variantIds);
		correspondency.setTotalCount(totalCount);
		if (updateTimestamp)
		{
			correspondency.refreshTimestamp();
		}
		write(correspondencyFilename(cacheId), correspondency.getItemJsonString());

		getVariantsStore().addVariants(variants, updateTimestamp);
		// The whole store is rewritten on every save.
		write("variants", getVariantsStore().getItemJsonString());
	}

	private CommerceCatalogCacheCorrespondency getCorrespondency(String cacheId)
	{
		JSONObject json = getJsonWithFilename(correspondencyFilename(cacheId));
		return json != null ? new CommerceCatalogCacheCorrespondency(json) : null;
	}

	private static String correspondencyFilename(String cacheId)
	{
		// A name-based UUID turns any cache id, even a URL with slashes, into a fixed-length file
		// name. The same id always maps to the same file.
		return "catalog_" + UUID.nameUUIDFromBytes(cacheId.getBytes(StandardCharsets.UTF_8));
	}

	private CommerceVariantsStoreCache getVariantsStore()
	{
		// Loaded once. Afterwards, changes live in memory and are written back by
		// saveVariantByUrl. It is only called from synchronized methods, which guard this field.
		if (mVariantsStore == null)
		{
			String text = read("variants");
			mVariantsStore = text != null ? new CommerceVariantsStoreCache(text) : new CommerceVariantsStoreCache();
		}
		return mVariantsStore;
	}

	// ---- files

	private synchronized String read(String filename)
	{
		File file = new File(mDirectory, filename + ".json");
		// A missing file gives null, the same result as a read error.
		if (!file.exists())
		{
			return null;
		}
		try
		{
			return Utils.getTextFromStream(new FileInputStream(file));
		}
		catch (IOException e)
		{
			GBLog.e(TAG, "Can't read the cache " + filename, e);
			return null;
		}
	}

	private synchronized void write(String filename, String text)
	{
		// Overwrites the whole file. Errors are only logged, and the caller is not told.
		try (FileOutputStream out = new FileOutputStream(new File(mDirectory, filename + ".json")))
		{
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			GBLog.e(TAG, "Can't write the cache " + filename, e);
		}
	}
}
