/*
 * Shows a read-only preview of filled-in form answers inside a navbar fragment, styled from
 * per-section settings looked up by mSectionId. The constructor stores the field list and a weak
 * reference to a confirm listener, and onCreate reads the right-to-left flag. onCreateView builds
 * the view tree only once and caches it in containerView. Each valid form entry becomes a vertical
 * pair of label and answer text views. The confirm button calls back to the listener, and the back
 * button pops the fragment back stack.
 */
package com.obvizo.v2.core.forms.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.GBFormData;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This class is used to show a preview of a form before sending it
 */
public class FormsPreviewClassic extends SimpleNavbarFragment {
    private static final String TAG = "FormsPreviewClassic";

    /**
     * With this constructor mFieldsContent and the listener stay null, so the preview lists no
     * fields and the confirm button does nothing.
     */
    public FormsPreviewClassic() {
    }

    /**
     * @param listener
     *            - listener for the confirm button click
     */
    public FormsPreviewClassic(String title, ArrayList<GBFormData> fieldsContent, OnPreviewConfirmListener listener) {
        super(title, -1);
        mFieldsContent = fieldsContent;
        // The fragment holds the listener only weakly, so it does not keep the listener reachable;
        // once the listener has been collected, confirm clicks are ignored.
        mOnPreviewConfirmListener = new WeakReference<FormsPreviewClassic.OnPreviewConfirmListener>(listener);
    }

    private FrameLayout mMainContainer;
    /**
     * Cached root view; a non-null value means onCreateView has already built the whole tree.
     */
    private ViewGroup containerView;
    private LinearLayout mContentContainer;
    private ArrayList<GBFormData> mFieldsContent;
    private WeakReference<OnPreviewConfirmListener> mOnPreviewConfirmListener;
    /**
     * Decides text gravity for every question and answer: right when true, left otherwise.
     */
    private boolean mIsRtl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android calls onCreate before onCreateView, so this flag is already set when the text
        // views are built.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building only on the first call keeps a second onCreateView from inflating the layout
        // again and adding every field row twice; later calls return the cached tree unchanged.
        if (containerView == null) {
            containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // With attachToRoot set to true, inflate returns the root it attached to, here
            // getContentView(), so layout is the content view; the findViewById calls below still
            // reach the inflated children.
            View layout = inflater.inflate(R.layout.forms_preview, getContentView(), true);

            // background
            int borderLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            // The section margins double as border widths: a border strip is coloured only when
            // its side's margin is non-zero.
            int borderTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int borderRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int borderBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

            int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
            if (borderTop != 0)
                containerView.findViewById(com.obvizo.v2.R.id.cell_border_top).setBackgroundColor(borderColor);
            if (borderLeft != 0)
                containerView.findViewById(com.obvizo.v2.R.id.cell_border_left).setBackgroundColor(borderColor);
            if (borderRight != 0)
                containerView.findViewById(com.obvizo.v2.R.id.cell_border_right).setBackgroundColor(borderColor);
            if (borderBottom != 0)
                containerView.findViewById(com.obvizo.v2.R.id.cell_border_bottom).setBackgroundColor(borderColor);

            // Add top padding to prevent view overlapping with navbar
            borderTop += NavbarUtils.getNavbarHeight(mSectionId);

            // main container
            mMainContainer = (FrameLayout) layout.findViewById(com.obvizo.v2.R.id.form_preview_main_container);
            // The top padding is the raw top margin plus the navbar height, for example 10 + 50 =
            // 60, while the top border check above used the margin before the addition.
            mMainContainer.setPadding(borderLeft, borderTop, borderRight, borderBottom);

            int listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            int listBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);

            // The list background colour is combined with the configured opacity, so the main area
            // can be see-through.
            mMainContainer.setBackgroundColor(UiUtils.addOpacity(listBackgroundColor, listBackgroundOpacity));

            // Confirm container
            View confirmContainer = layout.findViewById(com.obvizo.v2.R.id.form_preview_confirm_container);
            // The confirm area gets the same colour with no opacity applied, so it stays solid
            // over a translucent list.
            confirmContainer.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

            // container for text fields (question + answer)
            mContentContainer = (LinearLayout) layout.findViewById(com.obvizo.v2.R.id.form_preview_container);

            // Left Button (back arrow)
            CommonNavbarButton navbarButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
            // Clearing the left buttons first leaves the back arrow as the only left button.
            mNavbar.removeLeftButtons();
            mNavbar.addLeftButton(navbarButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getFragmentManager() returns null once the fragment is detached, so the
                    // guard avoids a crash on a late click.
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                }
            });

            // Confirm label
            GBTextView confirmLabel = (GBTextView) layout.findViewById(com.obvizo.v2.R.id.form_preview_confirm_label);
            confirmLabel.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId));
            confirmLabel.setText(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));

            // Confirm button
            GBButton confirmButton = (GBButton) layout.findViewById(com.obvizo.v2.R.id.form_preview_confirm_button);
            // One font object supplies both the button text style and the text colour passed to
            // styleButton.
            GBSettingsFont confirmationButtonTextFont = Settings.getGbsettingsSectionsConfirmationbuttontextfont(mSectionId);
            confirmButton.setGBSettingsFont(confirmationButtonTextFont);
            confirmButton.styleButton(Settings.getGbsettingsSectionsConfirmationbuttonbackgroundcolor(mSectionId),
                    Settings.getGbsettingsSectionsConfirmationbuttonbackgroundcolorgradient(mSectionId),
                    confirmationButtonTextFont.getColor());
            confirmButton.setText(Settings.getGbsettingsSectionsConfirmationbuttontext(mSectionId));

            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnPreviewConfirmListener != null) {
                        OnPreviewConfirmListener listener = mOnPreviewConfirmListener.get();
                        if (listener != null)
                            listener.onConfirmedPreviewSend();
                    }

                }
            });

            // Loading form fields
            GBSettingsFont questionFieldTxtFont = Settings.getGbsettingsSectionsFieldtextfont(mSectionId);
            // Answers use the section's general text font, the same one as the confirm label,
            // while questions use the field text font.
            GBSettingsFont answerFieldTxtFont = Settings.getGbsettingsSectionsTextfont(mSectionId);

            // A null or empty list leaves the container empty, but the confirm label and button
            // are still shown.
            if (mFieldsContent != null && !mFieldsContent.isEmpty()) {

                for (GBFormData formData : mFieldsContent) {
                    // Entries that fail isValidData() are skipped, so no row appears for them.
                    if (formData.isValidData()) {
                        // Layout
                        LinearLayout linearLayout = new LinearLayout(layout.getContext());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The bottom margin, read from a dimension resource, separates consecutive
                        // question and answer pairs.
                        lp.bottomMargin = (int) getResources().getDimension(R.dimen.forms_preview_confirm_margin_top);
                        linearLayout.setLayoutParams(lp);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);

                        // Question
                        GBTextView question = new GBTextView(layout.getContext());
                        question.setGBSettingsFont(questionFieldTxtFont);
                        question.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        question.setGravity(mIsRtl ? Gravity.RIGHT : Gravity.LEFT);
                        question.setText(formData.getLabel());

                        // Answer
                        GBTextView answer = new GBTextView(layout.getContext());
                        answer.setGBSettingsFont(answerFieldTxtFont);
                        answer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        answer.setGravity(mIsRtl ? Gravity.RIGHT : Gravity.LEFT);
                        answer.setText(formData.getContent());

                        linearLayout.addView(question);
                        linearLayout.addView(answer);

                        // Rows are appended in list order, so the preview follows the order of
                        // mFieldsContent.
                        mContentContainer.addView(linearLayout);
                    }
                }

            }

            // Scrollbars drawn over the content
            layout.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        }

        return containerView;
    }

    /**
     * Callback fired when the user presses the confirm button on the preview.
     */
    public static interface OnPreviewConfirmListener {
        public void onConfirmedPreviewSend();
    }

}
