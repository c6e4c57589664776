/*
 * Builds a catalog product from server JSON: text fields, collection ids, option definitions
 * filtered against the product's combinations, similar products, media slides and rich description
 * blocks. The other methods turn that parsed state into outputs: a share URL from the settings
 * plus the id and slug, an HTML description with clickable images, the list of description image
 * URLs, and the main thumbnail, picked from the slides by the media id. combinations must be
 * parsed before the options loop, because each option filters its values against it.
 */
package com.obvizo.v2.core.commerce.data.database.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GBProduct extends AbsCommerceBaseModel {

    public String title;
    public String summary;
    public String slug;
    public boolean highlight;
    public String pdf_name;
    public String pdf;
    public boolean show_similar_products;
    /**
     * Null when the JSON has no collections array; getCollectionIdFromIndex guards against that.
     */
    private int[] collections;
    public GBProductCombinations combinations;
    public List<GBProductOption> options;
    /**
     * The same options keyed by option id. A repeated id leaves both entries in options but only
     * the later one here.
     */
    public Map<String, GBProductOption> mapOptions;
    public List<GBVariantSimilar> similar_products;
    public List<GBMedia> slides;
    public List<GBProductDescription> descriptions;
    /**
     * Id of the slide used as the main thumbnail, compared as text against the slide ids.
     */
    public int media;
    public String meta_title;

    /**
     * Leaves every field at its default, so the lists are null until they are assigned.
     */
    public GBProduct() {}

    public GBProduct(JSONObject json) {
        super(json);

        this.title = Utils.retrieveStringValueFromJsonObject(json, "title", "");
        this.summary = Utils.retrieveStringValueFromJsonObject(json, "summary", "");
        this.slug = Utils.retrieveStringValueFromJsonObject(json, "slug", "");
        this.highlight = json.optBoolean("highlight", false);
        this.pdf_name = Utils.retrieveStringValueFromJsonObject(json, "pdf_name", "");
        this.pdf = Utils.retrieveStringValueFromJsonObject(json, "pdf", "");
        this.show_similar_products = json.optBoolean("show_similar_products", false);
        // Parsed before the options loop, which filters each option against it.
        this.combinations = new GBProductCombinations(json.optJSONArray("combinations"));

        JSONArray collecs = json.optJSONArray("collections");
        if(collecs != null) {
            collections = new int[collecs.length()];
            for (int i = 0; i < collecs.length(); i++) {
                // A missing or non-numeric entry becomes 0 through optInt.
                collections[i] = collecs.optInt(i);
            }
        }

        options = new ArrayList<GBProductOption>();
        mapOptions = new HashMap<>();
        JSONArray optionsInfosArray = json.optJSONArray("options");
        for (int i = 0; i < optionsInfosArray.length(); i++) {
            GBProductOption option = new GBProductOption(optionsInfosArray.optJSONObject(i));
            // Prunes the option's values using the combinations parsed above.
            option.filterOptionValuesCombinations(combinations);
            options.add(option);

            mapOptions.put(option.id, option);
        }

        JSONArray similarProducts = json.optJSONArray("similar_products");
        similar_products = new ArrayList<GBVariantSimilar>();
        for (int i = 0; i < similarProducts.length(); i++)
            similar_products.add(new GBVariantSimilar(similarProducts.optJSONObject(i)));

        //SLIDES
        JSONArray slidesArray = json.optJSONArray("slides");
        slides = new ArrayList<>();
        for (int i = 0; i < slidesArray.length(); i++) {
            GBMedia media = new GBMedia(slidesArray.optJSONObject(i));
            slides.add(media);
        }

        // Orders the slides by GBMedia's natural ordering.
        Collections.sort(slides);

        descriptions = new ArrayList<GBProductDescription>();

        JSONArray descroptionsArray = json.optJSONArray("description");
        if(descroptionsArray != null) {
            for (int i = 0; i < descroptionsArray.length(); i++) {
                // The casts in getDescriptionHtml and getDescriptionListImages assume that the
                // object this factory returns matches its type tag.
                GBProductDescription pd = GBProductDescription.generateDescriptionObject(descroptionsArray.optJSONObject(i));
                descriptions.add(pd);
            }
        }

        // optInt gives 0 when the key is absent, which then matches only a slide whose id is "0".
        media = json.optInt("media");
    }

    /**
     * Joins the base URL, the rewritten section, the literal i segment, the id and the slug. For
     * example, base B, section path S, id 42 and slug chair give B/S/i/42/chair. The app base URL
     * is used when no valid mobile URL is set.
     */
    public String getShareUrl(String section) {
        StringBuilder url = new StringBuilder();
        String mobileUrl = Settings.getMobileUrl();

        return url
                .append(!Utils.isStringValid(mobileUrl) ? GBLinksManager.getAppBaseURL() : mobileUrl)
                .append("/")
                .append(Settings.getGbsettingsSectionRewritedurl(section))
                .append("/")
                .append("i/")
                .append(id)
                .append("/")
                .append(slug)
                .toString();
    }

    /**
     * Concatenates the blocks in list order. Types not listed add nothing, and an empty or null
     * list gives an empty string.
     */
    public String getDescriptionHtml() {

        StringBuilder htmlDescription = new StringBuilder();

        if(descriptions != null) {
            for (GBProductDescription description : descriptions) {

                switch (description.type) {

                    case PHOTO:

                        GBProductDescriptionImage imageDescription = (GBProductDescriptionImage) description;
                        String imageUrl = imageDescription.content.getMediaUrl(SettingsConstants.ThumbFormat.WIDE, CommonConstants.ImageSize.FULLSCREEN_WIDTH);
                        // Clicking the image calls image.onImageClick with the same URL that is
                        // used as src.
                        htmlDescription.append("<img src=\""+imageUrl+"\" onClick=\"image.onImageClick(\'"+imageUrl+"\');\"  />");
                        break;

                    case TEXT:

                        GBProductDescriptionText textDescription = (GBProductDescriptionText) description;
                        // Appended as-is, so the content is used directly as HTML.
                        htmlDescription.append(textDescription.content);
                        break;

                    case EMBED:
                        GBProductDescriptionEmbed embedDescription = (GBProductDescriptionEmbed) description;
                        htmlDescription.append(embedDescription.content.content);
                        break;

                    case QUOTE:
                        GBProductDescriptionQuote quoteDescription = (GBProductDescriptionQuote) description;
                        htmlDescription.append(quoteDescription.content);
                        break;

                    default:
                        break;
                }
            }
        }

        return htmlDescription.toString();
    }

    public ArrayList<String> getDescriptionListImages(){
        ArrayList<String> urlList = new ArrayList<>();

        if(descriptions != null) {
            for (GBProductDescription description : descriptions) {
                if(description.type == GBProductDescription.Type.PHOTO) {
                    GBProductDescriptionImage imageDescription = (GBProductDescriptionImage) description;
                    // Uses the same format and size as getDescriptionHtml, so the URLs line up in
                    // order with the img tags there.
                    urlList.add(imageDescription.content.getMediaUrl(SettingsConstants.ThumbFormat.WIDE, CommonConstants.ImageSize.FULLSCREEN_WIDTH));
                }
            }
        }

        return urlList;
    }

    public int[] getCollections() {
        return collections;
    }

    /**
     * Returns -1 when the array is missing or the index lies outside 0 to length-1.
     */
    public int getCollectionIdFromIndex(int index) {
        if(collections != null && index >= 0 && index < collections.length) {
            return collections[index];
        }
        return -1;
    }

    public String getMainThumbnail(SettingsConstants.ThumbFormat format, CommonConstants.ImageSize size) {

        // Scans all slides and keeps the last one whose id equals media as text. Returns null when
        // none matches.
        String url = null;
        String actualMedia = ""+media;
        for(GBMedia media : slides)
            if(media.id.contentEquals(actualMedia))
                url = media.getMediaUrl(format, size);

        return url;
    }
}
