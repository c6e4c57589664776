/*
 * An edit text that adds a TextWatcher in every constructor and sends each finished change through
 * onTextEdited. Subclasses override onTextEdited to react to the text. They must call super so the
 * single optional listener still hears about it.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A field that tells its listener its text after each change.
 */
public class GBListeningEditText extends GBEditText {

    public interface AfterTextChangedListener {
        void onTextChanged(String text);
    }

    private AfterTextChangedListener mAfterTextChangedListener;

    public GBListeningEditText(Context context) {
        super(context);
        // The watcher is added in every constructor, so the view listens however it is built.
        listen();
    }

    public GBListeningEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        listen();
    }

    public GBListeningEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listen();
    }

    private void listen() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs once the change is in the text, so overrides that call
                // getText() see the new value.
                onTextEdited(s.toString());
            }
        });
    }

    /**
     * After each change of the text; the fields made on this one react here.
     */
    protected void onTextEdited(String text) {
        // With no listener set, subclasses still run their own checks after calling super.
        if (mAfterTextChangedListener != null) {
            mAfterTextChangedListener.onTextChanged(text);
        }
    }

    public void setAfterTextChangedListener(AfterTextChangedListener listener) {
        // Replaces any earlier listener; passing null stops the reports.
        mAfterTextChangedListener = listener;
    }
}
