/*
 * Declares a banner type enum with SUCCESS, WARNING and ERROR values.
 */
package com.obvizo.v2.core.commerce.errors;

public class ErrorManager {

	public enum InfoBannerType {
		SUCCESS, WARNING, ERROR;
	}

}
