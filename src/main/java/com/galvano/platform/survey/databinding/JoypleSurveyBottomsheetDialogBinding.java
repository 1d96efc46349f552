/*
 * View binding for the survey bottom-sheet dialog layout, holding typed references to its buttons,
 * text views, an image view, two date pickers and their containers. inflate builds the tree, and
 * bind resolves every child by id, returning a holder or throwing when any is missing. The root
 * must be a ConstraintLayout and is exposed both through getRoot and as topMain.
 */
package com.galvano.platform.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.survey.R;

public final class JoypleSurveyBottomsheetDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final Button btnSingle;

  @NonNull
  public final ConstraintLayout clDatePicker;

  @NonNull
  public final ConstraintLayout clDatePickerDark;

  @NonNull
  public final ConstraintLayout clDialog;

  @NonNull
  public final ConstraintLayout clDialogTxt;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final DatePicker datePickerDark;

  @NonNull
  public final ConstraintLayout topMain;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final ImageView tvLeftTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vDatePicker;

  @NonNull
  public final View vDatePickerDark;

  private JoypleSurveyBottomsheetDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnLeft, @NonNull Button btnRight, @NonNull Button btnSingle,
      @NonNull ConstraintLayout clDatePicker, @NonNull ConstraintLayout clDatePickerDark,
      @NonNull ConstraintLayout clDialog, @NonNull ConstraintLayout clDialogTxt,
      @NonNull DatePicker datePicker, @NonNull DatePicker datePickerDark,
      @NonNull ConstraintLayout topMain, @NonNull TextView tvContent,
      @NonNull ImageView tvLeftTitle, @NonNull TextView tvTitle, @NonNull View vDatePicker,
      @NonNull View vDatePickerDark) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.btnSingle = btnSingle;
    this.clDatePicker = clDatePicker;
    this.clDatePickerDark = clDatePickerDark;
    this.clDialog = clDialog;
    this.clDialogTxt = clDialogTxt;
    this.datePicker = datePicker;
    this.datePickerDark = datePickerDark;
    this.topMain = topMain;
    this.tvContent = tvContent;
    this.tvLeftTitle = tvLeftTitle;
    this.tvTitle = tvTitle;
    this.vDatePicker = vDatePicker;
    this.vDatePickerDark = vDatePickerDark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoypleSurveyBottomsheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleSurveyBottomsheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root rather than the parent;
    // attaching happens below.
    View root = inflater.inflate(R.layout.joyple_survey_bottomsheet_dialog, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoypleSurveyBottomsheetDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and the first missing view ends the block with id still naming
    // it; views after it are never searched. If only date_picker_dark is absent, the message names
    // that id.
    missingId: {
      id = R.id.btn_left;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.btn_single;
      Button btnSingle = ViewBindings.findChildViewById(rootView, id);
      if (btnSingle == null) {
        break missingId;
      }

      id = R.id.cl_date_picker;
      ConstraintLayout clDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (clDatePicker == null) {
        break missingId;
      }

      id = R.id.cl_date_picker_dark;
      ConstraintLayout clDatePickerDark = ViewBindings.findChildViewById(rootView, id);
      if (clDatePickerDark == null) {
        break missingId;
      }

      id = R.id.cl_dialog;
      ConstraintLayout clDialog = ViewBindings.findChildViewById(rootView, id);
      if (clDialog == null) {
        break missingId;
      }

      id = R.id.cl_dialog_txt;
      ConstraintLayout clDialogTxt = ViewBindings.findChildViewById(rootView, id);
      if (clDialogTxt == null) {
        break missingId;
      }

      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.date_picker_dark;
      // Both date pickers and their containers are required; a layout with only one of them fails
      // binding.
      DatePicker datePickerDark = ViewBindings.findChildViewById(rootView, id);
      if (datePickerDark == null) {
        break missingId;
      }

      // The root doubles as topMain and needs no null check; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      ConstraintLayout topMain = (ConstraintLayout) rootView;

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_left_title;
      // The result is cast to ImageView, so a view of another class under this id throws
      // ClassCastException.
      ImageView tvLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_date_picker;
      View vDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (vDatePicker == null) {
        break missingId;
      }

      id = R.id.v_date_picker_dark;
      // Last required lookup; passing it means every field of the holder is non-null.
      View vDatePickerDark = ViewBindings.findChildViewById(rootView, id);
      if (vDatePickerDark == null) {
        break missingId;
      }

      // rootView is passed both as the private root and as topMain, so getRoot and topMain refer
      // to the same view.
      return new JoypleSurveyBottomsheetDialogBinding((ConstraintLayout) rootView, btnLeft, btnRight,
          btnSingle, clDatePicker, clDatePickerDark, clDialog, clDialogTxt, datePicker,
          datePickerDark, topMain, tvContent, tvLeftTitle, tvTitle, vDatePicker, vDatePickerDark);
    }
    // Reached only via break. getResourceName converts the id into its full resource name for the
    // message, and itself throws if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
