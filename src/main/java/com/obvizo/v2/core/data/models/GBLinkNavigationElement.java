package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.links.GBLink;

/**
 * A link as a widget shows it, from the settings: {"title", "description", "buttonenabled", "buttontitle",
 * "link": {@link GBLink}}; a missing description is null.
 */
public class GBLinkNavigationElement {

    private final String title;
    private final String description;
    private final boolean buttonEnabled;
    private final String buttonTitle;
    private final GBLink link;

    public GBLinkNavigationElement(JsonNode node) {
        title = node.path("title").asText("");
        description = node.hasNonNull("description") ? node.path("description").asText() : null;
        buttonEnabled = node.path("buttonenabled").asBoolean();
        buttonTitle = node.path("buttontitle").asText("");
        link = node.has("link") ? new GBLink(node.path("link")) : null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isButtonEnabled() {
        return buttonEnabled;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    /**
     * What the element opens, or null.
     */
    public GBLink getLink() {
        return link;
    }
}
