/*
 * Connects the widgets of the joyple_survey_item layout to typed final fields, so callers can
 * reach each part of a survey item without repeated id lookups. The two inflate methods build the
 * view tree from the layout resource and pass its root to bind. bind looks up every child by id
 * and either returns a binding that holds all of them or throws, naming the first id it could not
 * find. The root of the tree must be a ConstraintLayout, because bind casts it. Apart from the
 * view references set once in the constructor, an instance holds no state.
 */
package com.galvano.platform.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.account.ui.custom.BackPressEditText;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.survey.R;

/**
 * Implementing ViewBinding lets this object be passed wherever a generic binding is expected, with
 * getRoot as the common entry point.
 */
public final class JoypleSurveyItemBinding implements ViewBinding {
  /**
   * This is the view handed to bind, cast to ConstraintLayout; it is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is non-null, because bind throws before construction if any lookup
   * returns null.
   */
  @NonNull
  public final ConstraintLayout clBtnEtc;

  @NonNull
  public final ConstraintLayout clCheckBtnEtc;

  @NonNull
  public final ConstraintLayout clCheckbox;

  @NonNull
  public final ConstraintLayout clEditError;

  @NonNull
  public final ConstraintLayout clEditText;

  @NonNull
  public final ConstraintLayout clRadio;

  @NonNull
  public final BackPressEditText et;

  @NonNull
  public final BackPressEditText etCheckbox;

  @NonNull
  public final BackPressEditText etRadio;

  @NonNull
  public final ImageView ivErrorIcon;

  @NonNull
  public final LinearLayout llCheckboxs;

  @NonNull
  public final RadioGroup rb;

  @NonNull
  public final TextView tvCheckRequired;

  @NonNull
  public final TextView tvCheckboxEtcErrorRequired;

  @NonNull
  public final LocalTextView tvChoiceCount;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final LocalTextView tvItemTitle;

  @NonNull
  public final TextView tvRadioEtcErrorRequired;

  @NonNull
  public final TextView tvRadioRequired;

  @NonNull
  public final View underline;

  /**
   * The constructor is private, so instances come only from bind, after every child view has been
   * found; it just stores the references.
   */
  private JoypleSurveyItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBtnEtc, @NonNull ConstraintLayout clCheckBtnEtc,
      @NonNull ConstraintLayout clCheckbox, @NonNull ConstraintLayout clEditError,
      @NonNull ConstraintLayout clEditText, @NonNull ConstraintLayout clRadio,
      @NonNull BackPressEditText et, @NonNull BackPressEditText etCheckbox,
      @NonNull BackPressEditText etRadio, @NonNull ImageView ivErrorIcon,
      @NonNull LinearLayout llCheckboxs, @NonNull RadioGroup rb,
      @NonNull TextView tvCheckRequired, @NonNull TextView tvCheckboxEtcErrorRequired,
      @NonNull LocalTextView tvChoiceCount, @NonNull TextView tvErrorMessage,
      @NonNull LocalTextView tvItemTitle, @NonNull TextView tvRadioEtcErrorRequired,
      @NonNull TextView tvRadioRequired, @NonNull View underline) {
    this.rootView = rootView;
    this.clBtnEtc = clBtnEtc;
    this.clCheckBtnEtc = clCheckBtnEtc;
    this.clCheckbox = clCheckbox;
    this.clEditError = clEditError;
    this.clEditText = clEditText;
    this.clRadio = clRadio;
    this.et = et;
    this.etCheckbox = etCheckbox;
    this.etRadio = etRadio;
    this.ivErrorIcon = ivErrorIcon;
    this.llCheckboxs = llCheckboxs;
    this.rb = rb;
    this.tvCheckRequired = tvCheckRequired;
    this.tvCheckboxEtcErrorRequired = tvCheckboxEtcErrorRequired;
    this.tvChoiceCount = tvChoiceCount;
    this.tvErrorMessage = tvErrorMessage;
    this.tvItemTitle = tvItemTitle;
    this.tvRadioEtcErrorRequired = tvRadioEtcErrorRequired;
    this.tvRadioRequired = tvRadioRequired;
    this.underline = underline;
  }

  /**
   * This returns the same root on every call, the top of the tree that holds every field below.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent and false means the root is not attached to anything, and without a
   * parent the inflater does not turn the root element's layout_ attributes into LayoutParams.
   */
  @NonNull
  public static JoypleSurveyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleSurveyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than the
    // parent. A non-null parent is still used to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.joyple_survey_item, parent, false);
    // Attaching is done by hand after inflation. If attachToParent is true and parent is null,
    // this call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoypleSurveyItemBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block, so after a break it still holds the id of the
    // lookup that failed, which the error message then reports.
    int id;
    // Each lookup below searches the root's descendants for one id and breaks out of this block on
    // null. Lookups run in field order, so when several views are absent only the first is
    // reported; for example, if both cl_radio and et were absent, cl_radio would be named.
    missingId: {
      id = R.id.cl_btn_etc;
      ConstraintLayout clBtnEtc = ViewBindings.findChildViewById(rootView, id);
      if (clBtnEtc == null) {
        break missingId;
      }

      id = R.id.cl_check_btn_etc;
      ConstraintLayout clCheckBtnEtc = ViewBindings.findChildViewById(rootView, id);
      if (clCheckBtnEtc == null) {
        break missingId;
      }

      id = R.id.cl_checkbox;
      ConstraintLayout clCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (clCheckbox == null) {
        break missingId;
      }

      id = R.id.cl_edit_error;
      ConstraintLayout clEditError = ViewBindings.findChildViewById(rootView, id);
      if (clEditError == null) {
        break missingId;
      }

      id = R.id.cl_edit_text;
      ConstraintLayout clEditText = ViewBindings.findChildViewById(rootView, id);
      if (clEditText == null) {
        break missingId;
      }

      id = R.id.cl_radio;
      ConstraintLayout clRadio = ViewBindings.findChildViewById(rootView, id);
      if (clRadio == null) {
        break missingId;
      }

      id = R.id.et;
      BackPressEditText et = ViewBindings.findChildViewById(rootView, id);
      if (et == null) {
        break missingId;
      }

      id = R.id.et_checkbox;
      BackPressEditText etCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (etCheckbox == null) {
        break missingId;
      }

      id = R.id.et_radio;
      BackPressEditText etRadio = ViewBindings.findChildViewById(rootView, id);
      if (etRadio == null) {
        break missingId;
      }

      id = R.id.iv_error_icon;
      ImageView ivErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorIcon == null) {
        break missingId;
      }

      id = R.id.ll_checkboxs;
      LinearLayout llCheckboxs = ViewBindings.findChildViewById(rootView, id);
      if (llCheckboxs == null) {
        break missingId;
      }

      id = R.id.rb;
      RadioGroup rb = ViewBindings.findChildViewById(rootView, id);
      if (rb == null) {
        break missingId;
      }

      id = R.id.tv_check_required;
      TextView tvCheckRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckRequired == null) {
        break missingId;
      }

      id = R.id.tv_checkbox_etc_error_required;
      TextView tvCheckboxEtcErrorRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckboxEtcErrorRequired == null) {
        break missingId;
      }

      id = R.id.tv_choice_count;
      LocalTextView tvChoiceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvChoiceCount == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      LocalTextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_radio_etc_error_required;
      TextView tvRadioEtcErrorRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvRadioEtcErrorRequired == null) {
        break missingId;
      }

      id = R.id.tv_radio_required;
      TextView tvRadioRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvRadioRequired == null) {
        break missingId;
      }

      id = R.id.underline;
      View underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // All children were found, so the root is cast and the binding is built. A root of any type
      // other than ConstraintLayout throws ClassCastException here, even though every child lookup
      // succeeded.
      return new JoypleSurveyItemBinding((ConstraintLayout) rootView, clBtnEtc, clCheckBtnEtc,
          clCheckbox, clEditError, clEditText, clRadio, et, etCheckbox, etRadio, ivErrorIcon,
          llCheckboxs, rb, tvCheckRequired, tvCheckboxEtcErrorRequired, tvChoiceCount,
          tvErrorMessage, tvItemTitle, tvRadioEtcErrorRequired, tvRadioRequired, underline);
    }
    // getResourceName turns the failing id into its package:type/entry form, so a missing cl_radio
    // is reported with the text id/cl_radio after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException makes a layout that lacks a required view fail when the binding is
    // created, rather than later at the first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
