/*
 * Static helpers shared across the app: string and JSON checks, query and CSS text building, ISO
 * date reformatting, YouTube id extraction, a WebView script, platform-version checks and
 * vibration, plus a date-picker dialog fragment. The helpers are independent; most string checks
 * and the CSS builders rely on isStringValid. The compiled YouTube pattern is the only static
 * state, while the date-picker fragment keeps its listener and calendars per instance.
 */
package com.obvizo.v2.core.common.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    /**
     * Whitespace-only text counts as invalid, so "  " gives false.
     */
    public static boolean isStringValid(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * Valid and not the text "null" that org.json gives for a JSON null.
     */
    public static boolean isStringNonNull(String value) {
        return isStringValid(value) && !"null".equalsIgnoreCase(value.trim());
    }

    /**
     * An empty argument list gives true because the loop never runs; otherwise the first null or
     * blank value gives false.
     */
    public static boolean areStringValid(String... values) {
        for (String value : values) {
            if (!isStringValid(value)) {
                return false;
            }
        }
        return true;
    }

    public static String stripHTMLTags(String html) {
        // Removes everything between angle brackets, then turns "&nbsp;" into spaces, while other
        // entities stay encoded; "<b>a&amp;b</b>&nbsp;" becomes "a&amp;b".
        return html == null ? null : html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    public static String upperCaseFirstLetter(String value) {
        if (!isStringValid(value)) {
            return value;
        }
        // Only the first character is uppercased, using the default locale, and the rest is kept
        // as it is.
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    public static String retrieveStringValueFromJsonObject(JSONObject json, String key, String defaultValue) {
        // isNull is true both for a missing key and for a JSON null, so both give the default
        // instead of the text "null".
        return json == null || json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
    }

    public static String getParamsToString(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                // Only values are URL-encoded and keys are appended as given, in the map's
                // iteration order; {"q": "a b"} gives "q=a+b".
                query.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java requires every runtime to support UTF-8, so this checked exception is only
                // rethrown as an unchecked one.
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    public static JSONObject convertMapToJson(Map<String, String> map) {
        return new JSONObject(map);
    }

    /**
     * The stream's text, read to its end and closed; what was read when it fails.
     */
    public static String getTextFromStream(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // try-with-resources closes the stream even when a read fails.
        try (InputStream in = stream) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            GBLog.w(Utils.class.getSimpleName(), "Stream not read to its end: " + e.getMessage());
        }
        // The bytes are decoded only once all are read, so a multibyte character split across two
        // 8192-byte reads stays whole.
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Whether the whole value matches the regex, letters in any case.
     */
    public static boolean isRegexValid(String value, String regex) {
        // The regex is compiled on each call, and an invalid one throws PatternSyntaxException.
        return value != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value).matches();
    }

    /**
     * An ISO 8601 date ("2024-03-01T10:20:30Z", "2024-03-01T10:20:30.123+01:00", "2024-03-01") in the output pattern;
     * the text as it is when it can't be read.
     */
    public static String getFormattedDate(String outputFormat, String isoDate) {
        if (!isStringValid(isoDate)) {
            return "";
        }
        // Brings the text to the offset form SimpleDateFormat's Z reads: the fraction is dropped,
        // a trailing Z becomes +00:00 and the offset loses its colon, so
        // "2024-03-01T10:20:30.123+01:00" becomes "2024-03-01T10:20:30+0100".
        String date = isoDate.replaceAll("\\.\\d+", "").replaceAll("Z$", "+00:00").replaceAll("([+-]\\d\\d):?(\\d\\d)$", "$1$2");
        // The order matters because parse accepts a matching prefix: tried first, "yyyy-MM-dd"
        // would read a full timestamp and drop its time and offset.
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat input = new SimpleDateFormat(pattern, Locale.US);
            // Text without an offset is read as UTC, and the result is formatted in the device's
            // default zone, so "2024-03-01" shows as the previous evening in zones west of UTC.
            input.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date parsed = input.parse(date);
                return new SimpleDateFormat(outputFormat, Locale.getDefault()).format(parsed);
            } catch (ParseException e) {
                // next pattern
            }
        }
        // Reached only when all three patterns fail; blank input returned "" above instead.
        return isoDate;
    }

    /**
     * Fits the iframes of a loaded page (videos of a description) to the page's width, keeping their ratio.
     */
    public static void handleDetailIframes(WebView webView, String sectionId) {
        // The script must run after the page has loaded. Each iframe gets full width, and when its
        // original width is known its height becomes the new width times height/width; a 560x315
        // iframe in a 360px page gets 202.5px.
        webView.loadUrl("javascript:(function(){var f=document.getElementsByTagName('iframe');"
                + "for(var i=0;i<f.length;i++){var w=f[i].width||f[i].offsetWidth,h=f[i].height||f[i].offsetHeight;"
                + "f[i].style.width='100%';if(w>0){f[i].style.height=(f[i].offsetWidth*h/w)+'px';}}})()");
    }

    /**
     * The video id of a YouTube link, or null.
     */
    public static String getYoutubeIdFromUrl(String url) {
        // A null url is matched as empty text, giving null instead of throwing; find() looks
        // anywhere in the text.
        Matcher matcher = YOUTUBE_ID.matcher(url == null ? "" : url);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static String fontCss(GBSettingsFont font, String textAlign) {
        // The font must not be null.
        return fontCss(font.getFontType(), font.getSize(), font.getColor(), textAlign);
    }

    /**
     * CSS declarations of a text: family, size (when > 0), colour and alignment.
     */
    public static String fontCss(String fontType, int size, int color, String align) {
        StringBuilder css = new StringBuilder();
        if (isStringValid(fontType)) {
            css.append("font-family: '").append(fontType).append("';");
        }
        if (size > 0) {
            css.append("font-size: ").append(size).append("px;");
        }
        // The colour is always written, even when no other property is.
        css.append("color: ").append(UiUtils.colorForCss(color)).append(';');
        if (isStringValid(align)) {
            css.append("text-align: ").append(align).append(';');
        }
        return css.toString();
    }

    /**
     * The @font-face rule of a font file, or nothing without one.
     */
    public static String fontFaceCss(String fontType, String absoluteFontUrl) {
        if (!isStringValid(fontType) || !isStringValid(absoluteFontUrl)) {
            return "";
        }
        // fontType must match the family named in fontCss for this face to be used.
        return "@font-face { font-family: '" + fontType + "'; src: url('" + absoluteFontUrl + "'); }";
    }

    /**
     * The two blockquote styles mirror each other: the margin is removed and the padding and
     * border go on the reading-start side.
     */
    public static String getLTRBlockquoteFormat() {
        return "margin-left: 0; padding-left: 10px; border-left-style: solid; border-right-style: none;";
    }

    public static String getRTLBlockquoteFormat() {
        return "margin-right: 0; padding-right: 10px; border-right-style: solid; border-left-style: none;";
    }

    /**
     * Both checks compare against the running device's SDK level, not the app's target.
     */
    public static boolean hasLollipop_API21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow_API23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void doVibration() {
        Vibrator vibrator = (Vibrator) GBApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Vibrates for 100 ms; a missing service or a device without a vibrator is skipped
            // silently.
            vibrator.vibrate(100);
        }
    }

    /**
     * A date picker that hands the picked day to its listener.
     */
    public static class GBDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        public interface OnDateListener {
            void onDateSet(Calendar cal);
        }

        private OnDateListener mListener;
        private Calendar mInitialCalendar;
        private Calendar mMaxCalendar;

        /**
         * Android recreates fragments through this constructor, leaving the listener and calendars
         * null; onCreateDialog then starts on today and onDateSet turns to the parent fragment.
         */
        public GBDatePickerFragment() {
        }

        public GBDatePickerFragment(OnDateListener listener, Calendar initialCalendar) {
            mListener = listener;
            mInitialCalendar = initialCalendar != null ? initialCalendar : Calendar.getInstance();
        }

        /**
         * Read only in onCreateDialog, so it must be set before the dialog is shown.
         */
        public void setMaxCalendar(Calendar maxCalendar) {
            mMaxCalendar = maxCalendar;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar initial = mInitialCalendar != null ? mInitialCalendar : Calendar.getInstance();
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes straight
            // through.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
            if (mMaxCalendar != null) {
                dialog.getDatePicker().setMaxDate(mMaxCalendar.getTimeInMillis());
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            OnDateListener listener = mListener;
            if (listener == null && getParentFragment() instanceof OnDateListener) {
                listener = (OnDateListener) getParentFragment();
            }
            if (listener != null) {
                Calendar calendar = Calendar.getInstance();
                // Only year, month (zero-based, as the picker gives it) and day are replaced, so
                // the calendar keeps the current time of day.
                calendar.set(year, month, dayOfMonth);
                listener.onDateSet(calendar);
            }
        }
    }
}
