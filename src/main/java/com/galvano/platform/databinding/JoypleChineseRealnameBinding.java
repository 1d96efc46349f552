/*
 * Binds the views of the joyple_chinese_realname layout to typed final fields, so code using the
 * screen reaches its edit fields, buttons and texts without its own lookups. inflate inflates the
 * layout and passes its root to bind. bind looks up each of the fourteen child IDs in turn and
 * stops at the first one that is absent, throwing a NullPointerException that names it. Otherwise
 * it hands all fourteen to the private constructor. The root must be a RelativeLayout, since bind
 * casts it, and no field here can be null.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;

public final class JoypleChineseRealnameBinding implements ViewBinding {
  /**
   * The inflated layout root; it is private and not among the looked-up fields, so callers reach
   * it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout joypleChineseRealnameCloseBtn;

  @NonNull
  public final RelativeLayout joypleChineseRealnameConfirmBtn;

  @NonNull
  public final RelativeLayout joypleChineseRealnameDisableBtn;

  @NonNull
  public final LocalTextView joypleChineseRealnameErrText;

  /**
   * A plain EditText, unlike the LocalTextView texts here; if the layout puts a view of another
   * class under this ID, bind fails with ClassCastException.
   */
  @NonNull
  public final EditText joypleChineseRealnameIdnumberEdit;

  @NonNull
  public final View joypleChineseRealnameIdnumberFocus;

  @NonNull
  public final View joypleChineseRealnameIdnumberLine;

  @NonNull
  public final RelativeLayout joypleChineseRealnameMainContentArea;

  @NonNull
  public final EditText joypleChineseRealnameNameEdit;

  @NonNull
  public final View joypleChineseRealnameNameFocus;

  @NonNull
  public final View joypleChineseRealnameNameLine;

  @NonNull
  public final LocalTextView joypleChineseRealnamePolicy1;

  @NonNull
  public final LocalTextView joypleChineseRealnameTitle;

  @NonNull
  public final RelativeLayout joypleChineseRealnameTitleArea;

  /**
   * Only bind calls this, after checking every view, so the constructor stores its arguments
   * without checking them.
   */
  private JoypleChineseRealnameBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout joypleChineseRealnameCloseBtn,
      @NonNull RelativeLayout joypleChineseRealnameConfirmBtn,
      @NonNull RelativeLayout joypleChineseRealnameDisableBtn,
      @NonNull LocalTextView joypleChineseRealnameErrText,
      @NonNull EditText joypleChineseRealnameIdnumberEdit,
      @NonNull View joypleChineseRealnameIdnumberFocus,
      @NonNull View joypleChineseRealnameIdnumberLine,
      @NonNull RelativeLayout joypleChineseRealnameMainContentArea,
      @NonNull EditText joypleChineseRealnameNameEdit,
      @NonNull View joypleChineseRealnameNameFocus, @NonNull View joypleChineseRealnameNameLine,
      @NonNull LocalTextView joypleChineseRealnamePolicy1,
      @NonNull LocalTextView joypleChineseRealnameTitle,
      @NonNull RelativeLayout joypleChineseRealnameTitleArea) {
    this.rootView = rootView;
    this.joypleChineseRealnameCloseBtn = joypleChineseRealnameCloseBtn;
    this.joypleChineseRealnameConfirmBtn = joypleChineseRealnameConfirmBtn;
    this.joypleChineseRealnameDisableBtn = joypleChineseRealnameDisableBtn;
    this.joypleChineseRealnameErrText = joypleChineseRealnameErrText;
    this.joypleChineseRealnameIdnumberEdit = joypleChineseRealnameIdnumberEdit;
    this.joypleChineseRealnameIdnumberFocus = joypleChineseRealnameIdnumberFocus;
    this.joypleChineseRealnameIdnumberLine = joypleChineseRealnameIdnumberLine;
    this.joypleChineseRealnameMainContentArea = joypleChineseRealnameMainContentArea;
    this.joypleChineseRealnameNameEdit = joypleChineseRealnameNameEdit;
    this.joypleChineseRealnameNameFocus = joypleChineseRealnameNameFocus;
    this.joypleChineseRealnameNameLine = joypleChineseRealnameNameLine;
    this.joypleChineseRealnamePolicy1 = joypleChineseRealnamePolicy1;
    this.joypleChineseRealnameTitle = joypleChineseRealnameTitle;
    this.joypleChineseRealnameTitleArea = joypleChineseRealnameTitleArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoypleChineseRealnameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no parent LayoutParams and the
    // view stays unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleChineseRealnameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects; a given
    // parent still builds the root's LayoutParams.
    View root = inflater.inflate(R.layout.joyple_chinese_realname, parent, false);
    // A caller that asks to attach must pass a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoypleChineseRealnameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Leaving this block by break skips the return and falls through to the error path, where id
    // names the lookup that failed.
    missingId: {
      // id is updated before every lookup for that reason; for example, if only the name edit is
      // absent, the first eight lookups pass and id equals R.id.joyple_chinese_realname_name_edit
      // at the break.
      id = R.id.joyple_chinese_realname_close_btn;
      // The type comes only from the variable's declaration; a view of another class under this ID
      // throws ClassCastException here rather than raising the missing-view error.
      RelativeLayout joypleChineseRealnameCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameCloseBtn == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_confirm_btn;
      RelativeLayout joypleChineseRealnameConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameConfirmBtn == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_disable_btn;
      RelativeLayout joypleChineseRealnameDisableBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameDisableBtn == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_err_text;
      LocalTextView joypleChineseRealnameErrText = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameErrText == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_idnumber_edit;
      EditText joypleChineseRealnameIdnumberEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameIdnumberEdit == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_idnumber_focus;
      View joypleChineseRealnameIdnumberFocus = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameIdnumberFocus == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_idnumber_line;
      View joypleChineseRealnameIdnumberLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameIdnumberLine == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_main_content_area;
      RelativeLayout joypleChineseRealnameMainContentArea = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameMainContentArea == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_name_edit;
      EditText joypleChineseRealnameNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameNameEdit == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_name_focus;
      View joypleChineseRealnameNameFocus = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameNameFocus == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_name_line;
      View joypleChineseRealnameNameLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameNameLine == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_policy_1;
      LocalTextView joypleChineseRealnamePolicy1 = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnamePolicy1 == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_title;
      LocalTextView joypleChineseRealnameTitle = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameTitle == null) {
        break missingId;
      }

      id = R.id.joyple_chinese_realname_title_area;
      RelativeLayout joypleChineseRealnameTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (joypleChineseRealnameTitleArea == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameters, because neighbouring ones
      // share types such as RelativeLayout or View and a swap would still compile; casting the
      // root throws ClassCastException for any root that is not a RelativeLayout.
      return new JoypleChineseRealnameBinding((RelativeLayout) rootView,
          joypleChineseRealnameCloseBtn, joypleChineseRealnameConfirmBtn,
          joypleChineseRealnameDisableBtn, joypleChineseRealnameErrText,
          joypleChineseRealnameIdnumberEdit, joypleChineseRealnameIdnumberFocus,
          joypleChineseRealnameIdnumberLine, joypleChineseRealnameMainContentArea,
          joypleChineseRealnameNameEdit, joypleChineseRealnameNameFocus, joypleChineseRealnameNameLine,
          joypleChineseRealnamePolicy1, joypleChineseRealnameTitle, joypleChineseRealnameTitleArea);
    }
    // Reached only by a break; the numeric ID is turned into its resource name, in the form
    // package:id/name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
