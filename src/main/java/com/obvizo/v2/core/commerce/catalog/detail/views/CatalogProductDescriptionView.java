/*
 * Shows a product's description as styled HTML in a WebView, together with an optional tappable
 * row for the product's PDF attachment. initUI decides what is visible and wires the attachment
 * row, then initializeWebView installs the clients and JavaScript bridges before loadHTML hands
 * the page built by formatHtml to the WebView. formatHtml fills the placeholders of a raw HTML
 * template with the section's design settings and the product HTML. Taps on links are routed by
 * shouldOverrideUrlLoading, and taps on images come back through the JavaScript interface, which
 * opens a photo gallery activity. mSectionId is set in initUI and read later, when a page finishes
 * loading.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.catalog.detail.fragments.CatalogDetailClassicFragment;
import com.obvizo.v2.core.commerce.data.database.models.GBProduct;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CatalogProductDescriptionView
 * <p>
 * Class representing the description view
 */
public class CatalogProductDescriptionView extends RelativeLayout {

    /**
     * Tag for the GBLog warning written when link handling throws.
     */
    private static final String TAG = CatalogProductDescriptionView.class.getSimpleName();

    //region Attributes

    private String mSectionId;

    //endregion

    //region Views

    public WebView mWebView;
    /**
     * Row for the PDF attachment; its visibility and padding are set in initUI.
     */
    public ViewGroup mPDFContainer;
    /**
     * Title of the attachment row, looked up inside mPDFContainer.
     */
    public GBTextView mPDFTitle;

    //endregion

    //region Constructors

    public CatalogProductDescriptionView(Context context) {
        // Each constructor inflates the same layout, so the three view fields are set however the
        // view is created.
        super(context);
        initializeLayout();
    }

    public CatalogProductDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogProductDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    /**
     * Inflating with attachToRoot true adds the layout's children to this RelativeLayout, so
     * findViewById can be called on this view directly.
     */
    private void initializeLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_product_description_html, this, true);

        mWebView = findViewById(com.obvizo.v2.R.id.webview);
        mPDFContainer = findViewById(com.obvizo.v2.R.id.pdf_container);
        // The title is searched within the container only, so the layout must contain
        // pdf_container or this line throws a NullPointerException.
        mPDFTitle = mPDFContainer.findViewById(com.obvizo.v2.R.id.tv_title);
    }

    //endregion

    //region UI

    /**
     * Init the UI with a {@link GBProduct} and a section id.
     *
     * @param activity  Its caller {@link Activity}
     * @param sectionId Section id.
     * @param gbProduct {@link GBProduct} to display.
     */
    public void initUI(Activity activity, final String sectionId, final GBProduct gbProduct) {
        // Kept in a field because onPageFinished reads it after initUI has returned.
        mSectionId = sectionId;

        String htmlDescription = gbProduct.getDescriptionHtml();

        boolean hasPDF = Utils.isStringValid(gbProduct.pdf);
        // The description counts as content only after Utils.stripHTMLTags, while the WebView
        // branch below tests the raw HTML instead.
        boolean hasDescription = Utils.isStringValid(Utils.stripHTMLTags(htmlDescription));
        boolean hasContent = hasPDF || hasDescription;

        final int defaultPadding = getResources().getDimensionPixelOffset(R.dimen.commerce_details_padding);

        UIParams uiParams = new UIParams().generateParameters(sectionId);
        setBackgroundColor(uiParams.backgroundColor);

        // The attachment row depends on isStringNonNull here, while hasContent uses the
        // isStringValid result for the same field.
        if (Utils.isStringNonNull(gbProduct.pdf)) {
            GBSettingsFont font = DesignSettings.getGbsettingsSectionsDesignLinkfont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
            mPDFContainer.setVisibility(View.VISIBLE);

            mPDFTitle.setGBSettingsFont(font);
            // Falls back to the localized "see attachment" label when pdf_name is not a valid
            // string.
            mPDFTitle.setText(Utils.isStringValid(gbProduct.pdf_name) ? gbProduct.pdf_name : Languages.getCommerceProductSeeAttachment());
            mPDFContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getContext() is cast to Activity, which throws ClassCastException if the
                    // view was built with some other context.
                    IntentUtils.openInternalBrowser(sectionId, gbProduct.pdf, new WeakReference<Activity>((Activity) getContext()));
                }
            });

            // Only the bottom padding is set here; the top padding is set at the else branch
            // below, where the attachment is the only content.
            mPDFContainer.setPadding(mPDFContainer.getPaddingLeft(), mPDFContainer.getPaddingTop(), mPDFContainer.getPaddingRight(), defaultPadding);
        } else {
            mPDFContainer.setVisibility(View.GONE);
        }

        if (hasContent) {
            setVisibility(VISIBLE);

            // With no description HTML the WebView is never configured or loaded, and only the
            // attachment row remains.
            if (Utils.isStringValid(htmlDescription)) {
                initializeWebView(activity, gbProduct, uiParams);
                loadHTML(htmlDescription, sectionId, uiParams);
            } else {
                setVisibility(VISIBLE);
                // The attachment row stands alone, so it gets the default padding above and below.
                mPDFContainer.setPadding(mPDFContainer.getPaddingLeft(), defaultPadding, mPDFContainer.getPaddingRight(), defaultPadding);
            }
        } else {
            // With neither a PDF nor a description, the whole view collapses and takes no space.
            setVisibility(GONE);
        }
    }

    /**
     * Initializes the WebView and its WebViewClient and WebChromeClient
     */
    private void initializeWebView(final Activity activity, final GBProduct product, final UIParams params) {
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs Utils.handleDetailIframes on the loaded page, using the section id stored
                // by the latest initUI call.
                Utils.handleDetailIframes(mWebView, mSectionId);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never navigates away from the
                // description itself. A null or empty URL is simply ignored.
                if (url != null && url.length() > 0) {
                    try {
                        // App-internal links are tried first, and when they are handled no other
                        // action happens.
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getContext(), url, params.mSectionId))) {
                            return true;
                        }
                        String youtubeId = Utils.getYoutubeIdFromUrl(url);
                        // A URL that yields a YouTube id is opened through an ACTION_VIEW intent.
                        if (youtubeId != null) {
                            startYoutubeStandAlonePlayer(youtubeId, url);
                        } else if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(params.mSectionId)) {
                            IntentUtils.startCustomBrowser((Activity) getContext(), url, params.mSectionId);
                        } else {
                            IntentUtils.doActionView(getContext(), url);
                        }
                    } catch (Exception e) {
                        // Any failure while opening the link is only logged, and the tap is still
                        // consumed.
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });

        // A background color of 0 is fully transparent, so clearing the WebView's own background
        // lets the color set on this view show through.
        if (params.backgroundColor == 0) {
            mWebView.setBackgroundColor(0);
        }

        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Wide viewport with overview mode makes the WebView honour the viewport meta content that
        // formatHtml writes into the template.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript must be on for the page to call the two interfaces added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposed to page scripts under the name VideoHTML5.
        mWebView.addJavascriptInterface(new HTML5VideoInterface(activity), "VideoHTML5");
        // The gallery list comes from the product's description images, so a tap can be matched to
        // its position in that list.
        mWebView.addJavascriptInterface(new OpenPhotoJavascriptInterface(activity, product.getDescriptionListImages(), params.mSectionId), OpenPhotoJavascriptInterface.JAVASCRIPT_WEBVIEW_INTERFACE_NAME);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Utils.hasLollipop_API21())
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Loads the page against the app base URL from GBLinksManager, so relative links resolve
     * against it.
     */
    public void loadHTML(String htmlContent, String sectionId, UIParams uiParams) {
        String formatedHtml = formatHtml(htmlContent, sectionId, uiParams);
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatedHtml, "text/html", "UTF-8", null);
    }

    /**
     * Formats the HTML using a template
     *
     * @param htmlContent HTML loaded
     * @param sectionId   Section id
     * @param params      Instance of {@link UIParams}
     * @return A formated {@link String} that will be sent to the WebView
     */
    private String formatHtml(String htmlContent, String sectionId, UIParams params) {
        // RTL affects text alignment, the blockquote format and the body direction below.
        boolean isRTL = Settings.getGbsettingsIsrtl();

        // Generate border width
        int borderWidth = UiUtils.convertDpToPixel(1);

        // Img tag - when width is set > 100%
        String content = htmlContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        // The lazy .+? ends each match at the first "/>" or "</iframe>", and because "." does not
        // match line breaks, an iframe tag spread over several lines is not matched. For example,
        // <iframe src="a"></iframe> becomes <div class="video-wrapper"><iframe
        // src="a"></iframe></div>.
        Pattern pattern = Pattern.compile("<iframe .+?((/>)|(</iframe>))");
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            // The matcher keeps scanning the original string, so rewriting content does not
            // disturb the loop.
            content = content.replace(matcher.group(), "<div class=\"video-wrapper\">" + matcher.group() + "</div>");
        }

        // HTML + CSS
        String html = DataManager.instance().getStringFromResources(R.raw.product_html);

        // Custom CSS
        String css = DesignSettings.getGbsettingsSectionsDesignCustomcss(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        // replace acts on every "</style>" in the template, and the custom CSS goes into a new
        // style block right after it.
        if (css != null) {
            html = html.replace("</style>", "</style><style type=\"text/css\">" + css + "</style>");
        }

        // Hide images if needed
        if (Settings.getGbsettingsSectionDetailHidephotos(sectionId)) {
            // Puts a rule hiding all images just before each closing style tag.
            html = html.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
        }

        // Viewport css
        String viewportContent = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        // Fixes the page to the device width with zoom disabled.
        html = html.replace("[VIEWPORT]", viewportContent);

        // Html margin css
        int marginLeft = 0;
        int marginRight = 0;
        int marginTop = 0;
        int marginBottom = 0;
        // Pattern.quote makes the brackets literal, so they are not read as a regex character
        // class. Every margin and padding placeholder becomes 0px.
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px")
                .replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px")
                .replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px")
                .replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

        // Html padding css
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), paddingLeft + "px")
                .replaceAll(Pattern.quote("[PADDINGRIGHT]"), paddingRight + "px")
                .replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px")
                .replaceAll(Pattern.quote("[PADDINGBOTTOM]"), paddingBottom + "px");

        // Links color
        GBSettingsFont linkFont = DesignSettings.getGbsettingsSectionsDesignLinkfont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        // The text font gives both the body font CSS and the @font-face source below.
        GBSettingsFont textFont = DesignSettings.getGbsettingsSectionsDesignTextfont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

        // Text font
        String textAlignment = isRTL ? "right" : DesignSettings.getGbsettingsSectionsDesignTextalign(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        // In RTL mode the alignment is always "right", whatever the section setting says.
        String font = Utils.fontCss(textFont, textAlignment);
        // The @font-face rule points at the absolute URL of the text font's file.
        html = html.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(textFont.getFontType(), DataManager.instance().getItemsAbsoluteUrl(textFont.getUrlFont()))))
                .replaceAll(Pattern.quote("[TEXTFONT]"), font);

        // Link color
        int linkColor = linkFont.getColor();
        // A transparent link color is replaced by the color of the section's subtitle font.
        if (linkColor == Color.TRANSPARENT) {
            linkColor = DesignSettings.getGbsettingsSectionsDesignSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS).getColor();
        }

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // Background color
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(params.backgroundColor));

        // Blockquote colors
        int quoteBorderColored = DesignSettings.getGbsettingsSectionsDesignBordercolor(sectionId, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);
        // The blockquote border color and width are filled in here; the width is 1dp converted to
        // pixels.
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(quoteBorderColored));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), borderWidth + "px");
        // Blockquotes get a format chosen by text direction, followed by the body font CSS so
        // quotes use the same font.
        html = html.replace("[BLOCKQUOTE]", (isRTL ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat()) + "\n" + font);

        //If the mode is RTL, we change the direction attribute of the body HTML tag
        if (isRTL) {
            // Only an exact "<body>\n<div class=\"main\">" sequence in the template is changed;
            // any other spacing leaves the page left to right.
            html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The content is inserted last, so placeholder tokens that appear inside the product HTML
        // stay as literal text.
        return html.replace("[CONTENT]", content);
    }

    /**
     * Opens the Youtube video URL with an external viewer
     *
     * @param videoId Youtube video ID
     * @param url     Youtube video URL
     */
    private void startYoutubeStandAlonePlayer(final String videoId, final String url) {
        // Hands the full URL to IntentUtils.doActionView.
        IntentUtils.doActionView(getContext(), url);
    }

    //endregion

    //region Javascript interface

    /**
     * Javascript interface to overlay handle images from WebView.
     */
    private class OpenPhotoJavascriptInterface {
        /**
         * Page scripts reach this object under the name "image".
         */
        public static final String JAVASCRIPT_WEBVIEW_INTERFACE_NAME = "image";
        private Activity mActivity;
        private ArrayList<String> listImages;
        private String sectionId;

        public OpenPhotoJavascriptInterface(Activity activity, List<String> images, String sectionId) {
            this.mActivity = activity;
            // The cast needs an ArrayList, which putStringArrayListExtra requires; any other List
            // type throws ClassCastException.
            this.listImages = (ArrayList<String>) images;
            this.sectionId = sectionId;
        }

        /**
         * JavaScript bridge calls arrive on a WebView background thread, so the intent is started
         * on the UI thread.
         */
        @JavascriptInterface
        public void onImageClick(final String url) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the URL is not in the list the gallery opens at index 0, and when a URL
                    // appears twice the first match wins.
                    int index = 0;
                    for (int i = 0; i < listImages.size(); i++) {
                        if (listImages.get(i).equals(url)) {
                            index = i;
                            break;
                        }
                    }

                    // Half the screen height is passed as both offsetTop and webViewTop.
                    double topOfDisplay = UiUtils.getScreenHeight(mActivity) * 0.5;
                    Intent intent = new Intent(mActivity, OpenPhotoGalleryActivity.class);
                    intent.putExtra("clickedIndex", index)
                            .putExtra("sectionId", sectionId)
                            .putStringArrayListExtra("itemList", listImages)
                            .putExtra("offsetTop", topOfDisplay)
                            .putExtra("fragClass", CatalogDetailClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", topOfDisplay);
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    //endregion

    //region UI Parameters

    public static class UIParams extends CommonListCellBaseUIParameters {

        /**
         * Color int for the section's infos background; 0 means transparent.
         */
        public int backgroundColor;

        @Override
        public UIParams generateParameters(String sectionID) {
            // The base class fills its own parameters before this adds the background color.
            super.generateParameters(sectionID);

            backgroundColor = DesignSettings.getGbsettingsSectionsDesignInfosBackgroundColor(sectionID, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

            // Returns itself so callers can create and fill it in one expression, as initUI does.
            return this;
        }
    }

    //endregion

}
