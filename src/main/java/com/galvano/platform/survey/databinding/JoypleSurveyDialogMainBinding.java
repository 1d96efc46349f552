/*
 * Wraps the survey dialog layout in an object whose fields hold direct references to its views, so
 * callers skip repeated id lookups. Callers get an instance from inflate, which inflates
 * R.layout.joyple_survey_dialog_main and hands the root to bind, or they call bind directly on a
 * view tree they already hold. bind looks up each required child in a fixed order. On the first
 * one not found, it throws with that view's resource name instead of returning a partly filled
 * object. Once built, the instance holds only these final references, and getRoot returns the
 * ConstraintLayout at the top of the tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.survey.R;
import com.galvano.platform.survey.custom.RadiusImageView;

/**
 * Only bind reaches the private constructor, so a live instance implies that every lookup in bind
 * succeeded and no field is null.
 */
public final class JoypleSurveyDialogMainBinding implements ViewBinding {
    /**
     * Holds the same object as the public topMain field; getRoot returns it to satisfy
     * ViewBinding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox btnAllAgree;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnExit;

    @NonNull
    public final Button btnNext;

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
     * Declared as the project's RadiusImageView, so the view under iv_reward in the layout must be
     * that class or a subclass, or the assignment in bind fails with a ClassCastException.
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

    @NonNull
    public final ConstraintLayout topMain;

    @NonNull
    public final TextView tvAllAgree;

    @NonNull
    public final TextView tvCompleteContents;

    @NonNull
    public final TextView tvCompleteTitle;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvPolicyDescription;

    @NonNull
    public final TextView tvPolicyTitle;

    /**
     * Like ivReward, the concrete LocalTextView type of this and the other LocalTextView fields is
     * checked only when bind assigns the lookup result.
     */
    @NonNull
    public final LocalTextView tvRewardDescription;

    @NonNull
    public final TextView tvRewardDescriptionToastText;

    @NonNull
    public final LocalTextView tvRewardName;

    @NonNull
    public final LocalTextView tvSurveyDescription;

    /**
     * Takes the root and each looked-up child in the order bind passes them; because many
     * arguments share a type, swapping two in the call would still compile yet wire the wrong
     * views, so keep the parameter and argument lists aligned.
     */
    private JoypleSurveyDialogMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull CheckBox btnAllAgree, @NonNull Button btnBack, @NonNull Button btnExit,
            @NonNull Button btnNext, @NonNull Button btnStart,
            @NonNull ConstraintLayout clAllAgree, @NonNull ConstraintLayout clComplete,
            @NonNull ConstraintLayout clMain, @NonNull ConstraintLayout clMid,
            @NonNull ConstraintLayout clPolicy, @NonNull ConstraintLayout clReward,
            @NonNull ConstraintLayout clRewardDescriptionToast,
            @NonNull ConstraintLayout clSurveyBottom, @NonNull ConstraintLayout clSurveyTop,
            @NonNull RadiusImageView ivReward,
            @NonNull ImageView ivRewardDescriptionToastArrow, @NonNull ImageView ivRewardItem,
            @NonNull LinearLayout joyplePolicyContent, @NonNull ProgressBar progress,
            @NonNull RecyclerView rvContents, @NonNull ConstraintLayout topMain,
            @NonNull TextView tvAllAgree, @NonNull TextView tvCompleteContents,
            @NonNull TextView tvCompleteTitle, @NonNull TextView tvCount,
            @NonNull TextView tvPolicyDescription, @NonNull TextView tvPolicyTitle,
            @NonNull LocalTextView tvRewardDescription,
            @NonNull TextView tvRewardDescriptionToastText, @NonNull LocalTextView tvRewardName,
            @NonNull LocalTextView tvSurveyDescription) {
        // Plain assignments with no checks; non-nullness rests on bind having rejected missing
        // views before calling here.
        this.rootView = rootView;
        this.btnAllAgree = btnAllAgree;
        this.btnBack = btnBack;
        this.btnExit = btnExit;
        this.btnNext = btnNext;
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
        this.tvPolicyDescription = tvPolicyDescription;
        this.tvPolicyTitle = tvPolicyTitle;
        this.tvRewardDescription = tvRewardDescription;
        this.tvRewardDescriptionToastText = tvRewardDescriptionToastText;
        this.tvRewardName = tvRewardName;
        this.tvSurveyDescription = tvSurveyDescription;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout that bind received, which is also exposed as topMain.
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's layout attributes get no LayoutParams from a
     * container and the view is not attached; the caller must add getRoot to a window or view
     * itself.
     */
    @NonNull
    public static JoypleSurveyDialogMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView would otherwise
     * throw a NullPointerException.
     */
    @NonNull
    public static JoypleSurveyDialogMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build LayoutParams from the root's layout
        // attributes, while attachment is forced off here and done below by hand, so bind receives
        // the layout's own root rather than the parent that inflate returns when attachToRoot is
        // true.
        View root = inflater.inflate(R.layout.joyple_survey_dialog_main, parent, false);
        if (attachToParent) {
            // Adds the root as the parent's last child, using the LayoutParams computed during
            // inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view passed must be a ConstraintLayout, or the casts for topMain and the constructor
     * call throw a ClassCastException; that root cast runs only after the preceding lookups
     * succeed, so a missing earlier view is reported first.
     */
    @NonNull
    public static JoypleSurveyDialogMainBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported after the block.
        int id;
        // The labeled block lets a failed lookup jump straight to the throw below with id still
        // set to the missing view; returning from inside the block is the only way to skip the
        // throw.
        missingId: {
            id = R.id.btn_all_agree;
            // findChildViewById searches the root's descendants, not the root itself, and yields
            // null when the id is absent; a view of a different class fails at this assignment
            // instead.
            CheckBox btnAllAgree = ViewBindings.findChildViewById(rootView, id);
            if (btnAllAgree == null) {
                // Example: if btn_all_agree is absent, control leaves here with id equal to
                // R.id.btn_all_agree, the message names that view, and none of the later views are
                // checked.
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

            // topMain is the root itself, not a descendant, so it is taken by cast instead of a
            // lookup and needs no null check; it refers to the same object as rootView.
            ConstraintLayout topMain = (ConstraintLayout) rootView;

            id = R.id.tv_all_agree;
            TextView tvAllAgree = ViewBindings.findChildViewById(rootView, id);
            if (tvAllAgree == null) {
                break missingId;
            }

            id = R.id.tv_complete_contents;
            TextView tvCompleteContents = ViewBindings.findChildViewById(rootView, id);
            if (tvCompleteContents == null) {
                break missingId;
            }

            id = R.id.tv_complete_title;
            TextView tvCompleteTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCompleteTitle == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tv_policy_description;
            TextView tvPolicyDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvPolicyDescription == null) {
                break missingId;
            }

            id = R.id.tv_policy_title;
            TextView tvPolicyTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPolicyTitle == null) {
                break missingId;
            }

            id = R.id.tv_reward_description;
            LocalTextView tvRewardDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardDescription == null) {
                break missingId;
            }

            id = R.id.tv_reward_description_toast_text;
            TextView tvRewardDescriptionToastText = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardDescriptionToastText == null) {
                break missingId;
            }

            id = R.id.tv_reward_name;
            LocalTextView tvRewardName = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardName == null) {
                break missingId;
            }

            // Last required lookup; getting past this check means each view listed above was found
            // with a compatible type.
            id = R.id.tv_survey_description;
            LocalTextView tvSurveyDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvSurveyDescription == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order exactly; the root is cast again
            // here, yielding the same object as topMain.
            return new JoypleSurveyDialogMainBinding((ConstraintLayout) rootView, btnAllAgree,
                    btnBack, btnExit, btnNext, btnStart, clAllAgree, clComplete, clMain, clMid,
                    clPolicy, clReward, clRewardDescriptionToast, clSurveyBottom, clSurveyTop,
                    ivReward, ivRewardDescriptionToastArrow, ivRewardItem, joyplePolicyContent,
                    progress, rvContents, topMain, tvAllAgree, tvCompleteContents, tvCompleteTitle,
                    tvCount, tvPolicyDescription, tvPolicyTitle, tvRewardDescription,
                    tvRewardDescriptionToastText, tvRewardName, tvSurveyDescription);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message identifies the missing view by its layout id rather than by an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null means a layout mismatch surfaces at bind time,
        // not later when a caller touches a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
