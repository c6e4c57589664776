package com.obvizo.v2.core.data.links;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A link of the settings, to a screen of the app: {"type", "sectionid", "itemid"}. The types are
 * GBLinkTypeSection (the section), GBLinkTypeItem (the product itemid of the catalog section) and the
 * customer's screens GBLinkTypeScreenMy* (see ProfileCustomerActivity.ProfileScreenType).
 */
public class GBLink
{
	public static final String TYPE_SECTION = "GBLinkTypeSection";
	public static final String TYPE_ITEM = "GBLinkTypeItem";

	private final String type;
	private final String sectionid;
	private final String itemid;

	public GBLink(JsonNode node)
	{
		type = node.path("type").asText("");
		sectionid = node.path("sectionid").asText("");
		itemid = node.path("itemid").asText("");
	}

	public String getType()
	{
		return type;
	}

	public String getSectionid()
	{
		return sectionid;
	}

	public String getItemid()
	{
		return itemid;
	}
}
