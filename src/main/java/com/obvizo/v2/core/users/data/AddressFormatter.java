/*
 * Builds a multi-line display text from a customer address. getFormattedAddress pairs fields with
 * join, and appendLine drops any line that Utils.isStringValid rejects, so missing fields never
 * leave blank lines.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;

/**
 * An address as its lines are shown: name, company, street lines, zip and city, state and country code.
 */
public class AddressFormatter
{
	public static String getFormattedAddress(GBCustomerAddress address)
	{
		if (address == null)
		{
			return "";
		}
		StringBuilder text = new StringBuilder();
		appendLine(text, join(address.firstName, address.lastName));
		appendLine(text, address.company);
		appendLine(text, address.address1);
		appendLine(text, address.address2);
		appendLine(text, join(address.zip, address.city));
		appendLine(text, join(address.provinceCode, address.countryCode));
		return text.toString();
	}

	/**
	 * Returns the valid side alone, or both with a space between them, e.g. zip "75001" and city
	 * "Paris" give "75001 Paris"; when first is invalid, second comes back as it is.
	 */
	private static String join(String first, String second)
	{
		if (!Utils.isStringValid(first))
		{
			return second;
		}
		return Utils.isStringValid(second) ? first + " " + second : first;
	}

	private static void appendLine(StringBuilder text, String line)
	{
		if (Utils.isStringValid(line))
		{
			// The newline goes only between kept lines, so the text never starts or ends with one.
			if (text.length() > 0)
			{
				text.append('\n');
			}
			text.append(line);
		}
	}
}
