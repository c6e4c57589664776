package com.obvizo.v2.core.forms;

import com.obvizo.v2.core.common.utils.Utils;

/**
 * A filled field of a form: its label (the question) and the user's answer.
 */
public class GBFormData {

    private final String mLabel;
    private final String mContent;

    public GBFormData(String label, String content) {
        mLabel = label;
        mContent = content;
    }

    /**
     * A field is shown in the preview once it has a label and an answer.
     */
    public boolean isValidData() {
        return Utils.isStringValid(mLabel) && Utils.isStringValid(mContent);
    }

    public String getLabel() {
        return mLabel;
    }

    public String getContent() {
        return mContent;
    }
}
