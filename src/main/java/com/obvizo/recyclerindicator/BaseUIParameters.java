package com.obvizo.recyclerindicator;

/**
 * Base of the style of a list cell: an indicator builds it once per list from the section's settings
 * and hands it to each cell it makes and binds.
 */
public class BaseUIParameters {

    public BaseUIParameters() {
    }
}
