package com.obvizo.v2.core.commerce.data.database.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An embedded block (video, post...) of a product's description:
 * {@code {"type": "embed", "content": {"content": "<html>"}}}.
 */
public class GBProductDescriptionEmbed extends GBProductDescription {

    private static final long serialVersionUID = 8838612007441208153L;

    public EmbedContent content;

    public GBProductDescriptionEmbed(JSONObject json) {
        super(Type.EMBED);
        this.content = new EmbedContent(json.optJSONObject("content"));
    }

    /**
     * The embedded object: its HTML is {@code content}; other keys are ignored.
     */
    public static class EmbedContent implements Serializable {

        private static final long serialVersionUID = -566402709148815283L;

        public String content;

        public EmbedContent(JSONObject json) {
            this.content = json != null ? json.optString("content") : "";
        }
    }
}
