package com.obvizo.v2.core.common.utils;

/**
 * Guesses an address's state from its postal code, for the countries whose postal codes tell it by their first
 * letter (Canada); null when it can't.
 */
public class AddressStateGuesser {

    private static final String CA_LETTERS = "ABCEGHJKLMNPRSTVXY";
    private static final String[] CA_PROVINCES = {"NL", "NS", "PE", "NB", "QC", "QC", "QC", "ON", "ON", "ON", "ON", "ON", "MB", "SK", "AB", "BC", "NT", "YT"};

    public static String getState(String countryCode, String postalCode) {
        if (!"CA".equalsIgnoreCase(countryCode) || !Utils.isStringValid(postalCode)) {
            return null;
        }
        int index = CA_LETTERS.indexOf(Character.toUpperCase(postalCode.trim().charAt(0)));
        return index >= 0 ? CA_PROVINCES[index] : null;
    }
}
