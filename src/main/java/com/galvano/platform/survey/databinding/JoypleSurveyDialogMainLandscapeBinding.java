/*
 * Builds typed references to the views of the landscape survey dialog layout from an inflated view
 * tree, so callers reach them as fields instead of repeated id lookups. Callers either use
 * inflate, which inflates R.layout.joyple_survey_dialog_main_landscape and can attach it to a
 * parent, or call bind directly on a root they already hold. Both paths end in bind, which looks
 * up each required child by id and passes them all to the private constructor. Every field is
 * final and assigned once, so a binding stays tied to the one view tree it was built from. A
 * layout lacking any required id fails when bind runs, not at first use.
 */
package com.galvano.platform.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.survey.R;
import com.galvano.platform.survey.custom.RadiusImageView;

/**
 * Implementing ViewBinding makes getRoot the shared contract, so code that only needs the root can
 * take any binding without knowing this layout's fields.
 */
public final class JoypleSurveyDialogMainLandscapeBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot; topMain is a public field that refers to this same
     * object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Despite the btn prefix this is a CheckBox, so callers read or watch its checked state rather
     * than only handling clicks.
     */
    @NonNull
    public final CheckBox btnAllAgree;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnExit;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final Button btnRewardStart;

    @NonNull
    public final Button btnStart;

    @NonNull
    public final ConstraintLayout clAllAgree;

    @NonNull
    public final ConstraintLayout clComplete;

    @NonNull
    public final ConstraintLayout clMain;

    @NonNull
    public final ConstraintLayout clMid;

    @NonNull
    public final ConstraintLayout clPolicy;

    @NonNull
    public final ConstraintLayout clReward;

    @NonNull
    public final ConstraintLayout clRewardDescriptionToast;

    @NonNull
    public final ConstraintLayout clSurveyBottom;

    @NonNull
    public final ConstraintLayout clSurveyTop;

    /**
     * Guidelines are zero-size ConstraintLayout anchors; holding a reference lets code move one at
     * runtime, for example with setGuidelinePercent, which shifts every view constrained to it.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guidelineBottom;

    @NonNull
    public final Guideline guidelinePolicy;

    @NonNull
    public final Guideline guidelineReward;

    /**
     * The lookup in bind expects this custom type, so a plain ImageView under iv_reward would fail
     * the cast there.
     */
    @NonNull
    public final RadiusImageView ivReward;

    @NonNull
    public final ImageView ivRewardDescriptionToastArrow;

    @NonNull
    public final ImageView ivRewardItem;

    @NonNull
    public final LinearLayout joyplePolicyContent;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final RecyclerView rvContents;

    /**
     * Not found by id: bind fills it by casting the root itself, so topMain == getRoot() for every
     * instance.
     */
    @NonNull
    public final ConstraintLayout topMain;

    @NonNull
    public final LocalTextView tvAllAgree;

    @NonNull
    public final LocalTextView tvCompleteContents;

    @NonNull
    public final LocalTextView tvCompleteTitle;

    /**
     * Unlike its LocalTextView siblings this is a plain TextView; bind assigns whatever view
     * carries tv_count to this type.
     */
    @NonNull
    public final TextView tvCount;

    @NonNull
    public final LocalTextView tvItemSubtitle;

    @NonNull
    public final LocalTextView tvItemTitle;

    @NonNull
    public final LocalTextView tvPolicyDescription;

    @NonNull
    public final LocalTextView tvPolicyTitle;

    @NonNull
    public final LocalTextView tvRewardDescription;

    @NonNull
    public final LocalTextView tvRewardDescriptionToastText;

    @NonNull
    public final LocalTextView tvRewardName;

    @NonNull
    public final LocalTextView tvSurveyDescription;

    /**
     * Declared as plain View, so any view type carrying v_left_area satisfies the lookup.
     */
    @NonNull
    public final View vLeftArea;

    private JoypleSurveyDialogMainLandscapeBinding(@NonNull ConstraintLayout rootView,
            @NonNull CheckBox btnAllAgree, @NonNull Button btnBack, @NonNull Button btnExit,
            @NonNull Button btnNext, @NonNull Button btnRewardStart, @NonNull Button btnStart,
            @NonNull ConstraintLayout clAllAgree, @NonNull ConstraintLayout clComplete,
            @NonNull ConstraintLayout clMain, @NonNull ConstraintLayout clMid,
            @NonNull ConstraintLayout clPolicy, @NonNull ConstraintLayout clReward,
            @NonNull ConstraintLayout clRewardDescriptionToast,
            @NonNull ConstraintLayout clSurveyBottom, @NonNull ConstraintLayout clSurveyTop,
            @NonNull Guideline guideline, @NonNull Guideline guidelineBottom,
            @NonNull Guideline guidelinePolicy, @NonNull Guideline guidelineReward,
            @NonNull RadiusImageView ivReward, @NonNull ImageView ivRewardDescriptionToastArrow,
            @NonNull ImageView ivRewardItem, @NonNull LinearLayout joyplePolicyContent,
            @NonNull ProgressBar progress, @NonNull RecyclerView rvContents,
            @NonNull ConstraintLayout topMain, @NonNull LocalTextView tvAllAgree,
            @NonNull LocalTextView tvCompleteContents, @NonNull LocalTextView tvCompleteTitle,
            @NonNull TextView tvCount, @NonNull LocalTextView tvItemSubtitle,
            @NonNull LocalTextView tvItemTitle, @NonNull LocalTextView tvPolicyDescription,
            @NonNull LocalTextView tvPolicyTitle, @NonNull LocalTextView tvRewardDescription,
            @NonNull LocalTextView tvRewardDescriptionToastText,
            @NonNull LocalTextView tvRewardName, @NonNull LocalTextView tvSurveyDescription,
            @NonNull View vLeftArea) {
        this.rootView = rootView;
        this.btnAllAgree = btnAllAgree;
        this.btnBack = btnBack;
        this.btnExit = btnExit;
        this.btnNext = btnNext;
        this.btnRewardStart = btnRewardStart;
        this.btnStart = btnStart;
        this.clAllAgree = clAllAgree;
        this.clComplete = clComplete;
        this.clMain = clMain;
        this.clMid = clMid;
        this.clPolicy = clPolicy;
        this.clReward = clReward;
        this.clRewardDescriptionToast = clRewardDescriptionToast;
        this.clSurveyBottom = clSurveyBottom;
        this.clSurveyTop = clSurveyTop;
        this.guideline = guideline;
        this.guidelineBottom = guidelineBottom;
        this.guidelinePolicy = guidelinePolicy;
        this.guidelineReward = guidelineReward;
        this.ivReward = ivReward;
        this.ivRewardDescriptionToastArrow = ivRewardDescriptionToastArrow;
        this.ivRewardItem = ivRewardItem;
        this.joyplePolicyContent = joyplePolicyContent;
        this.progress = progress;
        this.rvContents = rvContents;
        this.topMain = topMain;
        this.tvAllAgree = tvAllAgree;
        this.tvCompleteContents = tvCompleteContents;
        this.tvCompleteTitle = tvCompleteTitle;
        this.tvCount = tvCount;
        this.tvItemSubtitle = tvItemSubtitle;
        this.tvItemTitle = tvItemTitle;
        this.tvPolicyDescription = tvPolicyDescription;
        this.tvPolicyTitle = tvPolicyTitle;
        this.tvRewardDescription = tvRewardDescription;
        this.tvRewardDescriptionToastText = tvRewardDescriptionToastText;
        this.tvRewardName = tvRewardName;
        this.tvSurveyDescription = tvSurveyDescription;
        this.vLeftArea = vLeftArea;
    }

    /**
     * Returns the same root view that was passed to bind, typed as ConstraintLayout because bind
     * casts it to that type before construction.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater gives the root no LayoutParams from the layout's own layout_
     * attributes; whatever container later adds the view must supply them.
     */
    @NonNull
    public static JoypleSurveyDialogMainLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since the view is added to it with a
     * direct addView call that would throw on null.
     */
    @NonNull
    public static JoypleSurveyDialogMainLandscapeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; a non-null parent only supplies
        // LayoutParams here, and attaching is done separately below.
        View root = inflater.inflate(R.layout.joyple_survey_dialog_main_landscape, parent, false);
        // Adding after inflation appends the view as the parent's last child; the binding is built
        // from the same root either way.
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups start at the inflated root, not at the parent, so views elsewhere in the parent
        // with matching ids are never picked up.
        return bind(root);
    }

    /**
     * Precondition: rootView must be a ConstraintLayout whose descendants include every required
     * id. A missing id ends in NullPointerException; a view of the wrong type, or a root that is
     * not a ConstraintLayout, ends in ClassCastException instead.
     */
    @NonNull
    public static JoypleSurveyDialogMainLandscapeBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out
        // with its id so the error can name it.
        int id;
        missingId: {
            // The lookups run in field order, and that order decides which id gets reported when
            // several are absent.
            id = R.id.btn_all_agree;
            // findChildViewById searches the views under the root; assigning its generic result to
            // CheckBox is where a view of another type would throw ClassCastException, bypassing
            // the missing-id path.
            CheckBox btnAllAgree = ViewBindings.findChildViewById(rootView, id);
            if (btnAllAgree == null) {
                break missingId;
            }

            id = R.id.btn_back;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_exit;
            Button btnExit = ViewBindings.findChildViewById(rootView, id);
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.btn_next;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btn_reward_start;
            Button btnRewardStart = ViewBindings.findChildViewById(rootView, id);
            if (btnRewardStart == null) {
                break missingId;
            }

            id = R.id.btn_start;
            Button btnStart = ViewBindings.findChildViewById(rootView, id);
            if (btnStart == null) {
                break missingId;
            }

            id = R.id.cl_all_agree;
            ConstraintLayout clAllAgree = ViewBindings.findChildViewById(rootView, id);
            if (clAllAgree == null) {
                break missingId;
            }

            id = R.id.cl_complete;
            ConstraintLayout clComplete = ViewBindings.findChildViewById(rootView, id);
            if (clComplete == null) {
                break missingId;
            }

            id = R.id.cl_main;
            ConstraintLayout clMain = ViewBindings.findChildViewById(rootView, id);
            if (clMain == null) {
                break missingId;
            }

            id = R.id.cl_mid;
            ConstraintLayout clMid = ViewBindings.findChildViewById(rootView, id);
            if (clMid == null) {
                break missingId;
            }

            id = R.id.cl_policy;
            ConstraintLayout clPolicy = ViewBindings.findChildViewById(rootView, id);
            if (clPolicy == null) {
                break missingId;
            }

            id = R.id.cl_reward;
            ConstraintLayout clReward = ViewBindings.findChildViewById(rootView, id);
            if (clReward == null) {
                break missingId;
            }

            id = R.id.cl_reward_description_toast;
            ConstraintLayout clRewardDescriptionToast = ViewBindings.findChildViewById(rootView, id);
            if (clRewardDescriptionToast == null) {
                break missingId;
            }

            id = R.id.cl_survey_bottom;
            ConstraintLayout clSurveyBottom = ViewBindings.findChildViewById(rootView, id);
            if (clSurveyBottom == null) {
                break missingId;
            }

            id = R.id.cl_survey_top;
            ConstraintLayout clSurveyTop = ViewBindings.findChildViewById(rootView, id);
            if (clSurveyTop == null) {
                break missingId;
            }

            // Each guideline is required like any other view, so a layout variant dropping one
            // fails here even if no code reads it.
            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline_bottom;
            Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
            if (guidelineBottom == null) {
                break missingId;
            }

            id = R.id.guideline_policy;
            Guideline guidelinePolicy = ViewBindings.findChildViewById(rootView, id);
            if (guidelinePolicy == null) {
                break missingId;
            }

            id = R.id.guideline_reward;
            Guideline guidelineReward = ViewBindings.findChildViewById(rootView, id);
            if (guidelineReward == null) {
                break missingId;
            }

            id = R.id.iv_reward;
            RadiusImageView ivReward = ViewBindings.findChildViewById(rootView, id);
            if (ivReward == null) {
                break missingId;
            }

            id = R.id.iv_reward_description_toast_arrow;
            ImageView ivRewardDescriptionToastArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivRewardDescriptionToastArrow == null) {
                break missingId;
            }

            id = R.id.iv_reward_item;
            ImageView ivRewardItem = ViewBindings.findChildViewById(rootView, id);
            if (ivRewardItem == null) {
                break missingId;
            }

            id = R.id.joyple_policy_content;
            LinearLayout joyplePolicyContent = ViewBindings.findChildViewById(rootView, id);
            if (joyplePolicyContent == null) {
                break missingId;
            }

            // ProgressBar subclasses, if used in the layout, still satisfy this lookup, since the
            // assignment only needs an instance of the declared type.
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.rv_contents;
            RecyclerView rvContents = ViewBindings.findChildViewById(rootView, id);
            if (rvContents == null) {
                break missingId;
            }

            // No lookup and no null check: the root is the view itself, so it cannot be missing,
            // and this cast is the step that rejects a root that is not a ConstraintLayout. It
            // sits here only so the local appears in constructor order.
            ConstraintLayout topMain = (ConstraintLayout) rootView;

            id = R.id.tv_all_agree;
            LocalTextView tvAllAgree = ViewBindings.findChildViewById(rootView, id);
            if (tvAllAgree == null) {
                break missingId;
            }

            id = R.id.tv_complete_contents;
            LocalTextView tvCompleteContents = ViewBindings.findChildViewById(rootView, id);
            if (tvCompleteContents == null) {
                break missingId;
            }

            id = R.id.tv_complete_title;
            LocalTextView tvCompleteTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCompleteTitle == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tv_item_subtitle;
            LocalTextView tvItemSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvItemSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_item_title;
            LocalTextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvItemTitle == null) {
                break missingId;
            }

            id = R.id.tv_policy_description;
            LocalTextView tvPolicyDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvPolicyDescription == null) {
                break missingId;
            }

            id = R.id.tv_policy_title;
            LocalTextView tvPolicyTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPolicyTitle == null) {
                break missingId;
            }

            id = R.id.tv_reward_description;
            LocalTextView tvRewardDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardDescription == null) {
                break missingId;
            }

            id = R.id.tv_reward_description_toast_text;
            LocalTextView tvRewardDescriptionToastText = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardDescriptionToastText == null) {
                break missingId;
            }

            id = R.id.tv_reward_name;
            LocalTextView tvRewardName = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardName == null) {
                break missingId;
            }

            id = R.id.tv_survey_description;
            LocalTextView tvSurveyDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvSurveyDescription == null) {
                break missingId;
            }

            id = R.id.v_left_area;
            View vLeftArea = ViewBindings.findChildViewById(rootView, id);
            if (vLeftArea == null) {
                break missingId;
            }

            // Reached only when every lookup above succeeded; the root is passed twice, once as
            // rootView and once as topMain, so both fields hold one object.
            return new JoypleSurveyDialogMainLandscapeBinding((ConstraintLayout) rootView, btnAllAgree,
                    btnBack, btnExit, btnNext, btnRewardStart, btnStart, clAllAgree, clComplete,
                    clMain, clMid, clPolicy, clReward, clRewardDescriptionToast, clSurveyBottom,
                    clSurveyTop, guideline, guidelineBottom, guidelinePolicy, guidelineReward,
                    ivReward, ivRewardDescriptionToastArrow, ivRewardItem, joyplePolicyContent,
                    progress, rvContents, topMain, tvAllAgree, tvCompleteContents, tvCompleteTitle,
                    tvCount, tvItemSubtitle, tvItemTitle, tvPolicyDescription, tvPolicyTitle,
                    tvRewardDescription, tvRewardDescriptionToastText, tvRewardName, tvSurveyDescription,
                    vLeftArea);
        }
        // Only reached after a break, when id holds the first absent resource. For example, if
        // both btn_back and tv_count are absent, btn_all_agree passes, btn_back breaks out, and id
        // stays R.id.btn_back, so only btn_back is named. getResourceName turns it into the
        // package:id/btn_back form.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers who want to survive a mismatched layout must catch NullPointerException here;
        // the message then reads "Missing required view with ID: " followed by that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
