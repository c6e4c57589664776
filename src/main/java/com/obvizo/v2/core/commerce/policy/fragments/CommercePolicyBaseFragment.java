/*
 * Renders a commerce policy text as styled HTML in a WebView under a navbar. Subclasses choose the
 * layout with setLayout before onCreateView inflates it, supply the title and body through
 * setTitle and setTextContent, then call refreshData. refreshData runs formatHtml, which fills a
 * raw HTML template's placeholders from the section's design settings, and then loadWV shifts the
 * content below the navbar and loads the page.
 */
package com.obvizo.v2.core.commerce.policy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.DesignSettings;

import java.util.regex.Pattern;

public abstract class CommercePolicyBaseFragment extends SimpleNavbarFragment {

    /**
     * Padding and margin values are written into the template as plain CSS px, unscaled;
     * mMarginTop is also added, scaled by density, to the top offset in refreshData.
     */
    protected int mPaddingLeft = 8;
    protected int mPaddingRight = 8;
    private int mPaddingTop = 10;
    private int mPaddingBottom = 10;

    protected int mMarginLeft = 0;
    protected int mMarginRight = 0;
    protected int mMarginTop = 0;
    protected int mMarginBottom = 0;

    private float screenDensity;
    private String htmlContent;
    private String mTitle;
    protected String mTextContent;
    private String mTitleAlign = "left";
    private ObservableWebView mWebView;
    private int mLayout;

    /**
     * Remembers a request made before the navbar exists so onCreateView can apply it later.
     */
    protected boolean removeRightButtons = false;

    public CommercePolicyBaseFragment(){
    }

    public CommercePolicyBaseFragment(String sectionId){
        super(sectionId, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenDensity = getResources().getDisplayMetrics().density;
        // Any density whose integer part is 0 (for example 0.75) becomes 1, so later divisions by
        // screenDensity never divide by zero.
        screenDensity = ((int)screenDensity) == 0 ? 1 : screenDensity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // mLayout must already be set here, as the subclasses do in onCreate, and the layout must
        // contain an ObservableWebView with id webview.
        inflater.inflate(mLayout, getContentView(), true);
        mWebView = (ObservableWebView) view.findViewById(R.id.webview);
        // Near-transparent background (alpha 1) rather than fully transparent
        mWebView.setBackgroundColor(16777216);
        if(removeRightButtons){
            mNavbar.removeRightButtons();
        }

        return view;
    }

    public void removeRightButtons(){
        removeRightButtons = true;

        // With no navbar yet, only the flag is set and onCreateView removes the buttons.
        if(mNavbar != null){
            mNavbar.removeRightButtons();
        }
    }

    /**
     * Needs the view created (mWebView and mNavbar set) and mTextContent set, since sanitizeHtml
     * calls replaceAll on it; each call rebuilds the HTML, reloads the page and builds a new
     * NavbarScrollHelper.
     */
    protected void refreshData() {
        htmlContent = formatHtml();
        // Top offset in physical pixels: navbar height plus the density-scaled top margin; loadWV
        // converts it back to CSS px.
        loadWV(mNavbar.getNavBarHeight() + (int) (mMarginTop * screenDensity));

        new NavbarScrollHelper.Builder(mNavbar)
                .setWebview(mWebView)
                .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                .build();
    }

    private String formatHtml() {
        sanitizeHtml();

        // The title paragraph is emitted only when mTitle passes Utils.isStringValid.
        String res = Utils.isStringValid(mTitle) ? "<p class=\"title\">" + mTitle + "</p>" + "<div class=\"content\">" + mTextContent + "</div>" : "<div class=\"content\">" + mTextContent + "</div>";

        String strMeta = "width=" + "device-width" + " user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        String strRes = DataManager.instance().getStringFromResources(com.PopularMusikBlackPink.myapp.R.raw.policy_html);

        strRes = strRes.replace("[VIEWPORT]", strMeta);

        strRes = strRes.replaceAll(Pattern.quote("[MARGINLEFT]"), mMarginLeft + "px");
        strRes = strRes.replaceAll(Pattern.quote("[MARGINRIGHT]"), mMarginRight + "px");
        strRes = strRes.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        strRes = strRes.replaceAll(Pattern.quote("[MARGINBOTTOM]"), mMarginBottom + "px");

        strRes = strRes.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        strRes = strRes.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        strRes = strRes.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        strRes = strRes.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");
        GBSettingsFont gbSettingsFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);
        String fontType = gbSettingsFont.getFontType();
        int size = gbSettingsFont.getSize();
        int color = gbSettingsFont.getColor();
        mTitleAlign = DesignSettings.getGbsettingsSectionsDesignTitlealign(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);
        String titleCss = Utils.fontCss(fontType, size, color, mTitleAlign);
        String titleFontCss = Utils.fontFaceCss(fontType, DataManager.instance().getItemsAbsoluteUrl(gbSettingsFont.getUrlFont()));

        // size and color are overwritten with the text font's values, so [FONTSIZE] and the link
        // colour fallback use the text font, not the title font.
        gbSettingsFont = DesignSettings.getGbsettingsSectionsDesignTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);
        fontType = gbSettingsFont.getFontType();
        color = gbSettingsFont.getColor();
        size = gbSettingsFont.getSize();
        String textCss = Utils.fontCss(fontType, size, color, "left");
        String textFontCss = Utils.fontFaceCss(fontType, DataManager.instance().getItemsAbsoluteUrl(gbSettingsFont.getUrlFont()));

        strRes = strRes.replace("[FONT-FACE]", String.format("%s\n%s\n", titleFontCss, textFontCss));
        strRes = strRes.replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);
        strRes = strRes.replaceAll(Pattern.quote("[TEXTFONT]"), textCss);
        strRes = strRes.replaceAll(Pattern.quote("[FONTSIZE]"),  size + "px");

        int linkColor = DesignSettings.getGbsettingsSectionsDesignLinkcolor(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);
        // A link colour of 0 counts as unset and falls back to the text colour.
        linkColor = linkColor == 0 ? color : linkColor;
        strRes = strRes.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        int bgColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(mSectionId, DesignSettings.DesignType.COMMERCE_TOS);
        strRes = strRes.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(bgColor));

        // Content goes in last so placeholder-like text inside the policy is never substituted.
        strRes = strRes.replace("[CONTENT]", res);

        return strRes;
    }

    private void loadWV(int paddingTop) {

        if (screenDensity == 0f)
            screenDensity = 1;

        // Example: paddingTop 168 at density 3.0 gives 56px; only the first padding-top:<digits>px
        // in the page is rewritten, so the template's order decides which rule gets the offset.
        String padding = (int)(paddingTop / screenDensity) + "px";
        htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + padding);

        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }

    protected void setLayout(int layout){
        mLayout = layout;
    }

    protected void setTitle(String title) {
        mTitle = title;
    }

    protected void setTextContent(String textContent) {
        mTextContent = textContent;
    }

    protected void sanitizeHtml() {
        // Matches the four characters backslash, r, backslash, n (an escaped line break written as
        // text), not real CR/LF, and turns each into <br>; the next line unescapes \' to '.
        mTextContent = mTextContent.replaceAll("\\\\r\\\\n", "<br>");
        mTextContent = mTextContent.replace("\\'", "'");
    }
}
