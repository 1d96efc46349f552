/*
 * Binds the change password layout: two input groups, each with a BackPressEditText, a focus line,
 * a plain line and an error text, plus text labels and three RelativeLayout views. inflate passes
 * the new root to bind, which fetches each child in a fixed order and hands them all to the
 * private constructor, so no field is ever null. The root is a LockableScrollView and doubles as
 * joypleChangeEmailScroll. When any id is absent, bind throws a NullPointerException naming that
 * id rather than building a partial binding.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.BackPressEditText;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.account.ui.custom.LockableScrollView;

public final class FragmentJoypleChangePasswordBinding implements ViewBinding {
  /**
   * Same object as joypleChangeEmailScroll; getRoot returns it.
   */
  @NonNull
  private final LockableScrollView rootView;

  @NonNull
  public final BackPressEditText joypleChangeEmailNPwdEdit;

  /**
   * Each input group has both a focus line and a plain line as separate required views, typed only
   * as View.
   */
  @NonNull
  public final View joypleChangeEmailNPwdEditFocusLine;

  @NonNull
  public final View joypleChangeEmailNPwdEditLine;

  @NonNull
  public final LocalTextView joypleChangeEmailNPwdErrorText;

  @NonNull
  public final LocalTextView joypleChangeEmailNPwdText;

  /**
   * Filled from the root by a cast in bind, not by an id lookup.
   */
  @NonNull
  public final LockableScrollView joypleChangeEmailScroll;

  @NonNull
  public final BackPressEditText joypleChangePasswordEdit;

  @NonNull
  public final View joypleChangePasswordEditFocusLine;

  @NonNull
  public final View joypleChangePasswordEditLine;

  @NonNull
  public final LocalTextView joypleChangePasswordErrorText;

  @NonNull
  public final RelativeLayout joypleChangePasswordNextTryBtn;

  @NonNull
  public final RelativeLayout joypleChangePasswordNextTryDisableBtn;

  @NonNull
  public final LocalTextView joypleChangePasswordPasswordText;

  @NonNull
  public final LocalTextView joypleChangePasswordTryBtnText;

  @NonNull
  public final RelativeLayout joypleChangePasswordTryLayout;

  /**
   * Private; bind is the only caller and has already rejected every null child.
   */
  private FragmentJoypleChangePasswordBinding(@NonNull LockableScrollView rootView,
      @NonNull BackPressEditText joypleChangeEmailNPwdEdit,
      @NonNull View joypleChangeEmailNPwdEditFocusLine,
      @NonNull View joypleChangeEmailNPwdEditLine,
      @NonNull LocalTextView joypleChangeEmailNPwdErrorText,
      @NonNull LocalTextView joypleChangeEmailNPwdText,
      @NonNull LockableScrollView joypleChangeEmailScroll,
      @NonNull BackPressEditText joypleChangePasswordEdit,
      @NonNull View joypleChangePasswordEditFocusLine,
      @NonNull View joypleChangePasswordEditLine,
      @NonNull LocalTextView joypleChangePasswordErrorText,
      @NonNull RelativeLayout joypleChangePasswordNextTryBtn,
      @NonNull RelativeLayout joypleChangePasswordNextTryDisableBtn,
      @NonNull LocalTextView joypleChangePasswordPasswordText,
      @NonNull LocalTextView joypleChangePasswordTryBtnText,
      @NonNull RelativeLayout joypleChangePasswordTryLayout) {
    this.rootView = rootView;
    this.joypleChangeEmailNPwdEdit = joypleChangeEmailNPwdEdit;
    this.joypleChangeEmailNPwdEditFocusLine = joypleChangeEmailNPwdEditFocusLine;
    this.joypleChangeEmailNPwdEditLine = joypleChangeEmailNPwdEditLine;
    this.joypleChangeEmailNPwdErrorText = joypleChangeEmailNPwdErrorText;
    this.joypleChangeEmailNPwdText = joypleChangeEmailNPwdText;
    this.joypleChangeEmailScroll = joypleChangeEmailScroll;
    this.joypleChangePasswordEdit = joypleChangePasswordEdit;
    this.joypleChangePasswordEditFocusLine = joypleChangePasswordEditFocusLine;
    this.joypleChangePasswordEditLine = joypleChangePasswordEditLine;
    this.joypleChangePasswordErrorText = joypleChangePasswordErrorText;
    this.joypleChangePasswordNextTryBtn = joypleChangePasswordNextTryBtn;
    this.joypleChangePasswordNextTryDisableBtn = joypleChangePasswordNextTryDisableBtn;
    this.joypleChangePasswordPasswordText = joypleChangePasswordPasswordText;
    this.joypleChangePasswordTryBtnText = joypleChangePasswordTryBtnText;
    this.joypleChangePasswordTryLayout = joypleChangePasswordTryLayout;
  }

  @Override
  @NonNull
  public LockableScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not applied as layout params
   * yet.
   */
  @NonNull
  public static FragmentJoypleChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoypleChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so root is always the inflated tree that bind
    // expects; the parent, if given, is used only for layout params until addView below.
    View root = inflater.inflate(R.layout.fragment_joyple_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoypleChangePasswordBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after a break it holds the id of the view that came back
    // null.
    int id;
    // Leaving this block by break bypasses the return and reaches the throw; the first missing id
    // in lookup order is the one reported.
    missingId: {
      id = R.id.joyple_change_email_n_pwd_edit;
      // The search covers only views beneath rootView and returns null when the id is not there.
      BackPressEditText joypleChangeEmailNPwdEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangeEmailNPwdEdit == null) {
        break missingId;
      }

      id = R.id.joyple_change_email_n_pwd_edit_focus_line;
      View joypleChangeEmailNPwdEditFocusLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangeEmailNPwdEditFocusLine == null) {
        break missingId;
      }

      id = R.id.joyple_change_email_n_pwd_edit_line;
      View joypleChangeEmailNPwdEditLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangeEmailNPwdEditLine == null) {
        break missingId;
      }

      id = R.id.joyple_change_email_n_pwd_error_text;
      LocalTextView joypleChangeEmailNPwdErrorText = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangeEmailNPwdErrorText == null) {
        break missingId;
      }

      id = R.id.joyple_change_email_n_pwd_text;
      LocalTextView joypleChangeEmailNPwdText = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangeEmailNPwdText == null) {
        break missingId;
      }

      // The root cannot be found by the child search, so it is cast directly; a root of another
      // type throws ClassCastException instead of the missing-id error.
      LockableScrollView joypleChangeEmailScroll = (LockableScrollView) rootView;

      id = R.id.joyple_change_password_edit;
      BackPressEditText joypleChangePasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangePasswordEdit == null) {
        break missingId;
      }

      id = R.id.joyple_change_password_edit_focus_line;
      View joypleChangePasswordEditFocusLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangePasswordEditFocusLine == null) {
        break missingId;
      }

      id = R.id.joyple_change_password_edit_line;
      View joypleChangePasswordEditLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangePasswordEditLine == null) {
        break missingId;
      }

      id = R.id.joyple_change_password_error_text;
      LocalTextView joypleChangePasswordErrorText = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangePasswordErrorText == null) {
        break missingId;
      }

      id = R.id.joyple_change_password_next_try_btn;
      RelativeLayout joypleChangePasswordNextTryBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangePasswordNextTryBtn == null) {
        break missingId;
      }

      id = R.id.joyple_change_password_next_try_disable_btn;
      RelativeLayout joypleChangePasswordNextTryDisableBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangePasswordNextTryDisableBtn == null) {
        break missingId;
      }

      id = R.id.joyple_change_password_password_text;
      LocalTextView joypleChangePasswordPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangePasswordPasswordText == null) {
        break missingId;
      }

      id = R.id.joyple_change_password_try_btn_text;
      LocalTextView joypleChangePasswordTryBtnText = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangePasswordTryBtnText == null) {
        break missingId;
      }

      id = R.id.joyple_change_password_try_layout;
      RelativeLayout joypleChangePasswordTryLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleChangePasswordTryLayout == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; rootView fills both the root and the
      // scroll field.
      return new FragmentJoypleChangePasswordBinding((LockableScrollView) rootView,
          joypleChangeEmailNPwdEdit, joypleChangeEmailNPwdEditFocusLine,
          joypleChangeEmailNPwdEditLine, joypleChangeEmailNPwdErrorText, joypleChangeEmailNPwdText,
          joypleChangeEmailScroll, joypleChangePasswordEdit, joypleChangePasswordEditFocusLine,
          joypleChangePasswordEditLine, joypleChangePasswordErrorText,
          joypleChangePasswordNextTryBtn, joypleChangePasswordNextTryDisableBtn,
          joypleChangePasswordPasswordText, joypleChangePasswordTryBtnText,
          joypleChangePasswordTryLayout);
    }
    // Gives the full resource name, such as "com.galvano.platform:id/joyple_change_password_edit",
    // for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view as soon as bind runs, not later through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
