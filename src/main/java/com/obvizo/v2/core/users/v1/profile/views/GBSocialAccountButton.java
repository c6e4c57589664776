package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * The icon of one of the user's social accounts, in the colour of the service; a tap hands on the account's URL.
 */
public class GBSocialAccountButton extends AppCompatImageView {

    /**
     * Minimum width and height of the button in dp; initUI converts it to pixels.
     */
    private static final int SIZE_DP = 36;
    private static final int WORD_SIZE_DP = 9;

    private final Paint mWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface SocialButtonListener {
        void onSocialButtonClick(String url);
    }

    public GBSocialAccountButton(Context context) {
        super(context);
        mWordPaint.setColor(Color.WHITE);
        mWordPaint.setTextAlign(Paint.Align.CENTER);
        // Paint sizes are in pixels, so the dp size is converted first.
        mWordPaint.setTextSize(UiUtils.convertDpToPixel(WORD_SIZE_DP));
    }

    /**
     * @param iconUrl the settings image of the service's icon
     * @param off     shows the icon in offColor instead of onColor
     */
    public void initUI(String iconUrl, int onColor, int offColor, final String accountUrl, boolean off, String socialType,
                       final SocialButtonListener listener) {
        setImageBitmap(DataManager.instance().getSettingsBitmap(iconUrl));
        // SRC_IN keeps the icon's shape and paints all of its visible pixels in one colour.
        setColorFilter(off ? offColor : onColor, PorterDuff.Mode.SRC_IN);
        // This description is also the word onDraw writes on the icon, so changing it changes the
        // visible label.
        setContentDescription(socialType);
        setMinimumWidth(UiUtils.convertDpToPixel(SIZE_DP));
        setMinimumHeight(UiUtils.convertDpToPixel(SIZE_DP));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must not be null, because it is called on every tap.
                listener.onSocialButtonClick(accountUrl);
            }
        });
    }

    /** The service's name on its icon, which would otherwise show it by its colour alone. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ascent is negative, so (height - ascent - descent) / 2 puts the text's baseline where
        // the glyphs sit centred. For example, height 36, ascent -9 and descent 2 give a baseline
        // at (36 + 9 - 2) / 2 = 21.5. Before a description is set, String.valueOf writes the text
        // "null".
        canvas.drawText(String.valueOf(getContentDescription()), getWidth() / 2f,
                (getHeight() - mWordPaint.ascent() - mWordPaint.descent()) / 2f, mWordPaint);
    }
}
