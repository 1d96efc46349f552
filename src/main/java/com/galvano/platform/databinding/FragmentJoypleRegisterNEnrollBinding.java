/*
 * Binds the views of the fragment_joyple_register_n_enroll layout to typed final fields, so
 * callers reach them without their own lookups. The two inflate methods inflate the layout and
 * hand its root to bind, which finds each child by resource ID and passes them all to the private
 * constructor. bind can also be called directly on a view that is already inflated. A missing
 * required child ends construction with a NullPointerException naming that ID, and the root must
 * be a LockableScrollView because bind casts it. joypleRegisterMain is the only field that may be
 * null.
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

/**
 * Holds only view references set once in the constructor; it registers no listeners and changes no
 * view.
 */
public final class FragmentJoypleRegisterNEnrollBinding implements ViewBinding {
  /**
   * Returned by getRoot; because bind casts the same root for both, this is the same object as
   * joypleRegisterScroll.
   */
  @NonNull
  private final LockableScrollView rootView;

  @NonNull
  public final LocalTextView joypleRegisterAccountText;

  @NonNull
  public final BackPressEditText joypleRegisterConfirmPasswordEdit;

  @NonNull
  public final View joypleRegisterConfirmPasswordEditFocusLine;

  @NonNull
  public final View joypleRegisterConfirmPasswordEditLine;

  @NonNull
  public final LocalTextView joypleRegisterConfirmPasswordErrorText;

  @NonNull
  public final LocalTextView joypleRegisterConfirmPasswordText;

  @NonNull
  public final BackPressEditText joypleRegisterEmailEdit;

  @NonNull
  public final View joypleRegisterEmailEditFocusLine;

  @NonNull
  public final View joypleRegisterEmailEditLine;

  @NonNull
  public final LocalTextView joypleRegisterEmailErrorText;

  /**
   * May be null when the inflated layout has no view with this ID, so callers must check it before
   * use; bind guarantees every other view field is non-null.
   */
  @Nullable
  public final RelativeLayout joypleRegisterMain;

  @NonNull
  public final BackPressEditText joypleRegisterPasswordEdit;

  @NonNull
  public final View joypleRegisterPasswordEditFocusLine;

  @NonNull
  public final View joypleRegisterPasswordEditLine;

  @NonNull
  public final LocalTextView joypleRegisterPasswordErrorText;

  @NonNull
  public final LocalTextView joypleRegisterPasswordText;

  @NonNull
  public final LockableScrollView joypleRegisterScroll;

  @NonNull
  public final RelativeLayout joypleRegisterTryBtn;

  @NonNull
  public final LocalTextView joypleRegisterTryBtnText;

  @NonNull
  public final RelativeLayout joypleRegisterTryDisableBtn;

  @NonNull
  public final RelativeLayout joypleRegisterTryLayout;

  /**
   * Private so that instances come only from bind, which has already checked every required view;
   * the constructor itself stores its arguments without checking them.
   */
  private FragmentJoypleRegisterNEnrollBinding(@NonNull LockableScrollView rootView,
      @NonNull LocalTextView joypleRegisterAccountText,
      @NonNull BackPressEditText joypleRegisterConfirmPasswordEdit,
      @NonNull View joypleRegisterConfirmPasswordEditFocusLine,
      @NonNull View joypleRegisterConfirmPasswordEditLine,
      @NonNull LocalTextView joypleRegisterConfirmPasswordErrorText,
      @NonNull LocalTextView joypleRegisterConfirmPasswordText,
      @NonNull BackPressEditText joypleRegisterEmailEdit,
      @NonNull View joypleRegisterEmailEditFocusLine, @NonNull View joypleRegisterEmailEditLine,
      @NonNull LocalTextView joypleRegisterEmailErrorText,
      @Nullable RelativeLayout joypleRegisterMain,
      @NonNull BackPressEditText joypleRegisterPasswordEdit,
      @NonNull View joypleRegisterPasswordEditFocusLine,
      @NonNull View joypleRegisterPasswordEditLine,
      @NonNull LocalTextView joypleRegisterPasswordErrorText,
      @NonNull LocalTextView joypleRegisterPasswordText,
      @NonNull LockableScrollView joypleRegisterScroll,
      @NonNull RelativeLayout joypleRegisterTryBtn,
      @NonNull LocalTextView joypleRegisterTryBtnText,
      @NonNull RelativeLayout joypleRegisterTryDisableBtn,
      @NonNull RelativeLayout joypleRegisterTryLayout) {
    this.rootView = rootView;
    this.joypleRegisterAccountText = joypleRegisterAccountText;
    this.joypleRegisterConfirmPasswordEdit = joypleRegisterConfirmPasswordEdit;
    this.joypleRegisterConfirmPasswordEditFocusLine = joypleRegisterConfirmPasswordEditFocusLine;
    this.joypleRegisterConfirmPasswordEditLine = joypleRegisterConfirmPasswordEditLine;
    this.joypleRegisterConfirmPasswordErrorText = joypleRegisterConfirmPasswordErrorText;
    this.joypleRegisterConfirmPasswordText = joypleRegisterConfirmPasswordText;
    this.joypleRegisterEmailEdit = joypleRegisterEmailEdit;
    this.joypleRegisterEmailEditFocusLine = joypleRegisterEmailEditFocusLine;
    this.joypleRegisterEmailEditLine = joypleRegisterEmailEditLine;
    this.joypleRegisterEmailErrorText = joypleRegisterEmailErrorText;
    this.joypleRegisterMain = joypleRegisterMain;
    this.joypleRegisterPasswordEdit = joypleRegisterPasswordEdit;
    this.joypleRegisterPasswordEditFocusLine = joypleRegisterPasswordEditFocusLine;
    this.joypleRegisterPasswordEditLine = joypleRegisterPasswordEditLine;
    this.joypleRegisterPasswordErrorText = joypleRegisterPasswordErrorText;
    this.joypleRegisterPasswordText = joypleRegisterPasswordText;
    this.joypleRegisterScroll = joypleRegisterScroll;
    this.joypleRegisterTryBtn = joypleRegisterTryBtn;
    this.joypleRegisterTryBtnText = joypleRegisterTryBtnText;
    this.joypleRegisterTryDisableBtn = joypleRegisterTryDisableBtn;
    this.joypleRegisterTryLayout = joypleRegisterTryLayout;
  }

  @Override
  @NonNull
  public LockableScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoypleRegisterNEnrollBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no parent to build LayoutParams from, and
    // the view is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoypleRegisterNEnrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; a given parent still supplies the LayoutParams built from the root's layout
    // attributes.
    View root = inflater.inflate(R.layout.fragment_joyple_register_n_enroll, parent, false);
    // Attaching by hand after inflation keeps the returned view the layout root; addView is called
    // on parent directly, so a caller passing true must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoypleRegisterNEnrollBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below with id
    // still holding the ID that failed; a full success leaves by the return inside it.
    missingId: {
      // id is set before each lookup because the error path reads it after the break; for example,
      // if only the confirm-password edit is absent, the first lookup passes and id equals
      // R.id.joyple_register_confirm_password_edit when the block is left, so that name is
      // reported.
      id = R.id.joyple_register_account_text;
      // findChildViewById is generic, so a view found under this ID but of another class fails
      // with ClassCastException at this assignment instead of taking the missing-view path.
      LocalTextView joypleRegisterAccountText = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterAccountText == null) {
        break missingId;
      }

      id = R.id.joyple_register_confirm_password_edit;
      BackPressEditText joypleRegisterConfirmPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterConfirmPasswordEdit == null) {
        break missingId;
      }

      id = R.id.joyple_register_confirm_password_edit_focus_line;
      View joypleRegisterConfirmPasswordEditFocusLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterConfirmPasswordEditFocusLine == null) {
        break missingId;
      }

      id = R.id.joyple_register_confirm_password_edit_line;
      View joypleRegisterConfirmPasswordEditLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterConfirmPasswordEditLine == null) {
        break missingId;
      }

      id = R.id.joyple_register_confirm_password_error_text;
      LocalTextView joypleRegisterConfirmPasswordErrorText = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterConfirmPasswordErrorText == null) {
        break missingId;
      }

      id = R.id.joyple_register_confirm_password_text;
      LocalTextView joypleRegisterConfirmPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterConfirmPasswordText == null) {
        break missingId;
      }

      id = R.id.joyple_register_email_edit;
      BackPressEditText joypleRegisterEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterEmailEdit == null) {
        break missingId;
      }

      id = R.id.joyple_register_email_edit_focus_line;
      View joypleRegisterEmailEditFocusLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterEmailEditFocusLine == null) {
        break missingId;
      }

      id = R.id.joyple_register_email_edit_line;
      View joypleRegisterEmailEditLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterEmailEditLine == null) {
        break missingId;
      }

      id = R.id.joyple_register_email_error_text;
      LocalTextView joypleRegisterEmailErrorText = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterEmailErrorText == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      RelativeLayout joypleRegisterMain = ViewBindings.findChildViewById(rootView, R.id.joyple_register_main);

      // The optional lookup above does not change id, so a failure from here on still reports the
      // right name.
      id = R.id.joyple_register_password_edit;
      BackPressEditText joypleRegisterPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterPasswordEdit == null) {
        break missingId;
      }

      id = R.id.joyple_register_password_edit_focus_line;
      View joypleRegisterPasswordEditFocusLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterPasswordEditFocusLine == null) {
        break missingId;
      }

      id = R.id.joyple_register_password_edit_line;
      View joypleRegisterPasswordEditLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterPasswordEditLine == null) {
        break missingId;
      }

      id = R.id.joyple_register_password_error_text;
      LocalTextView joypleRegisterPasswordErrorText = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterPasswordErrorText == null) {
        break missingId;
      }

      id = R.id.joyple_register_password_text;
      LocalTextView joypleRegisterPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterPasswordText == null) {
        break missingId;
      }

      // The scroll view is the root itself, taken by cast rather than by a child lookup; a root of
      // any other class throws ClassCastException here, before the remaining lookups run.
      LockableScrollView joypleRegisterScroll = (LockableScrollView) rootView;

      id = R.id.joyple_register_try_btn;
      RelativeLayout joypleRegisterTryBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterTryBtn == null) {
        break missingId;
      }

      id = R.id.joyple_register_try_btn_text;
      LocalTextView joypleRegisterTryBtnText = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterTryBtnText == null) {
        break missingId;
      }

      id = R.id.joyple_register_try_disable_btn;
      RelativeLayout joypleRegisterTryDisableBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterTryDisableBtn == null) {
        break missingId;
      }

      id = R.id.joyple_register_try_layout;
      RelativeLayout joypleRegisterTryLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleRegisterTryLayout == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list, which is not checked in
      // any other way: neighbouring parameters share the types View or LocalTextView, so a swap
      // would still compile but bind the wrong view.
      return new FragmentJoypleRegisterNEnrollBinding((LockableScrollView) rootView,
          joypleRegisterAccountText, joypleRegisterConfirmPasswordEdit,
          joypleRegisterConfirmPasswordEditFocusLine, joypleRegisterConfirmPasswordEditLine,
          joypleRegisterConfirmPasswordErrorText, joypleRegisterConfirmPasswordText,
          joypleRegisterEmailEdit, joypleRegisterEmailEditFocusLine, joypleRegisterEmailEditLine,
          joypleRegisterEmailErrorText, joypleRegisterMain, joypleRegisterPasswordEdit,
          joypleRegisterPasswordEditFocusLine, joypleRegisterPasswordEditLine,
          joypleRegisterPasswordErrorText, joypleRegisterPasswordText, joypleRegisterScroll,
          joypleRegisterTryBtn, joypleRegisterTryBtnText, joypleRegisterTryDisableBtn,
          joypleRegisterTryLayout);
    }
    // Reached only after a break from the block; it turns the numeric ID into its full resource
    // name, in the form package:id/name, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it; it signals a layout that
    // lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
