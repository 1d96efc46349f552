/*
 * Binds the views of the R.layout.joyple_include_email_login layout into one object with a final
 * field per view. That layout has a RelativeLayout root holding two BackPressEditText inputs, each
 * with its lines, label and error text, plus several RelativeLayout buttons. Callers either
 * inflate the layout through one of the two inflate methods or hand an already inflated root to
 * bind. Both paths end in bind, which looks up every child by id and builds the object only when
 * all are found. A missing child ends binding with a NullPointerException naming that view's
 * resource, and getRoot returns the root view that was passed to bind.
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

/**
 * Holds references that are fixed at construction and never reassigned, so one instance stays tied
 * to one inflated view tree.
 */
public final class JoypleIncludeEmailLoginBinding implements ViewBinding {
  /**
   * Same object as the view handed to bind, kept as a RelativeLayout after the cast there and
   * exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is non-null once an instance exists, because bind reaches the
   * constructor only after every lookup has returned a view.
   */
  @NonNull
  public final BackPressEditText joypleEmailAccountEdit;

  @NonNull
  public final View joypleEmailAccountEditFocusLine;

  @NonNull
  public final View joypleEmailAccountEditLine;

  @NonNull
  public final LocalTextView joypleEmailAccountErrorText;

  @NonNull
  public final LocalTextView joypleEmailAccountText;

  @NonNull
  public final RelativeLayout joypleEmailContentsArea;

  @NonNull
  public final RelativeLayout joypleEmailForgotPasswordBtn;

  @NonNull
  public final LocalTextView joypleEmailForgotPasswordText;

  @NonNull
  public final View joypleEmailLine;

  @NonNull
  public final RelativeLayout joypleEmailLoginTryBtn;

  @NonNull
  public final RelativeLayout joypleEmailLoginTryDisableBtn;

  @NonNull
  public final RelativeLayout joypleEmailLoginTryLayout;

  @NonNull
  public final LocalTextView joypleEmailLoginTryText;

  @NonNull
  public final BackPressEditText joypleEmailPasswordEdit;

  @NonNull
  public final View joypleEmailPasswordEditFocusLine;

  @NonNull
  public final View joypleEmailPasswordEditLine;

  @NonNull
  public final LocalTextView joypleEmailPasswordErrorText;

  @NonNull
  public final LocalTextView joypleEmailPasswordText;

  @NonNull
  public final RelativeLayout joypleEmailRegisterBtn;

  @NonNull
  public final LocalTextView joypleEmailRegisterText;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found.
   * Arguments are stored in the order given, so swapping two parameters of the same type here
   * would quietly attach the wrong views to fields.
   */
  private JoypleIncludeEmailLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull BackPressEditText joypleEmailAccountEdit,
      @NonNull View joypleEmailAccountEditFocusLine, @NonNull View joypleEmailAccountEditLine,
      @NonNull LocalTextView joypleEmailAccountErrorText,
      @NonNull LocalTextView joypleEmailAccountText,
      @NonNull RelativeLayout joypleEmailContentsArea,
      @NonNull RelativeLayout joypleEmailForgotPasswordBtn,
      @NonNull LocalTextView joypleEmailForgotPasswordText, @NonNull View joypleEmailLine,
      @NonNull RelativeLayout joypleEmailLoginTryBtn,
      @NonNull RelativeLayout joypleEmailLoginTryDisableBtn,
      @NonNull RelativeLayout joypleEmailLoginTryLayout,
      @NonNull LocalTextView joypleEmailLoginTryText,
      @NonNull BackPressEditText joypleEmailPasswordEdit,
      @NonNull View joypleEmailPasswordEditFocusLine, @NonNull View joypleEmailPasswordEditLine,
      @NonNull LocalTextView joypleEmailPasswordErrorText,
      @NonNull LocalTextView joypleEmailPasswordText,
      @NonNull RelativeLayout joypleEmailRegisterBtn,
      @NonNull LocalTextView joypleEmailRegisterText) {
    this.rootView = rootView;
    this.joypleEmailAccountEdit = joypleEmailAccountEdit;
    this.joypleEmailAccountEditFocusLine = joypleEmailAccountEditFocusLine;
    this.joypleEmailAccountEditLine = joypleEmailAccountEditLine;
    this.joypleEmailAccountErrorText = joypleEmailAccountErrorText;
    this.joypleEmailAccountText = joypleEmailAccountText;
    this.joypleEmailContentsArea = joypleEmailContentsArea;
    this.joypleEmailForgotPasswordBtn = joypleEmailForgotPasswordBtn;
    this.joypleEmailForgotPasswordText = joypleEmailForgotPasswordText;
    this.joypleEmailLine = joypleEmailLine;
    this.joypleEmailLoginTryBtn = joypleEmailLoginTryBtn;
    this.joypleEmailLoginTryDisableBtn = joypleEmailLoginTryDisableBtn;
    this.joypleEmailLoginTryLayout = joypleEmailLoginTryLayout;
    this.joypleEmailLoginTryText = joypleEmailLoginTryText;
    this.joypleEmailPasswordEdit = joypleEmailPasswordEdit;
    this.joypleEmailPasswordEditFocusLine = joypleEmailPasswordEditFocusLine;
    this.joypleEmailPasswordEditLine = joypleEmailPasswordEditLine;
    this.joypleEmailPasswordErrorText = joypleEmailPasswordErrorText;
    this.joypleEmailPasswordText = joypleEmailPasswordText;
    this.joypleEmailRegisterBtn = joypleEmailRegisterBtn;
    this.joypleEmailRegisterText = joypleEmailRegisterText;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, which Java allows as a covariant
   * override.
   */
  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoypleIncludeEmailLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no layout params from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleIncludeEmailLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout params are built for that parent, but passes false so the
    // inflater returns the layout root itself rather than the parent. Attaching is then done by
    // hand below.
    View root = inflater.inflate(R.layout.joyple_include_email_login, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView is called on
    // null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a failed lookup throws while the root is already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static JoypleIncludeEmailLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every step sets id before its lookup rather than after, which is what makes a break report
    // the lookup that failed. Adding a view here means adding its id assignment as well, and if
    // several views are absent only the one checked earliest is named.
    missingId: {
      id = R.id.joyple_email_account_edit;
      // findChildViewById searches beneath rootView and returns null when nothing there has the
      // id. A view that has the id but is of another class fails here with ClassCastException
      // rather than a break.
      BackPressEditText joypleEmailAccountEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailAccountEdit == null) {
        break missingId;
      }

      id = R.id.joyple_email_account_edit_focus_line;
      View joypleEmailAccountEditFocusLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailAccountEditFocusLine == null) {
        break missingId;
      }

      id = R.id.joyple_email_account_edit_line;
      View joypleEmailAccountEditLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailAccountEditLine == null) {
        break missingId;
      }

      id = R.id.joyple_email_account_error_text;
      LocalTextView joypleEmailAccountErrorText = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailAccountErrorText == null) {
        break missingId;
      }

      id = R.id.joyple_email_account_text;
      LocalTextView joypleEmailAccountText = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailAccountText == null) {
        break missingId;
      }

      id = R.id.joyple_email_contents_area;
      RelativeLayout joypleEmailContentsArea = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailContentsArea == null) {
        break missingId;
      }

      id = R.id.joyple_email_forgot_password_btn;
      RelativeLayout joypleEmailForgotPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailForgotPasswordBtn == null) {
        break missingId;
      }

      id = R.id.joyple_email_forgot_password_text;
      LocalTextView joypleEmailForgotPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailForgotPasswordText == null) {
        break missingId;
      }

      // Worked case: if this lookup fails, the eight earlier ones succeeded and id holds
      // R.id.joyple_email_line. The exception message then reads "Missing required view with ID: "
      // followed by the package and ":id/joyple_email_line".
      id = R.id.joyple_email_line;
      View joypleEmailLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailLine == null) {
        break missingId;
      }

      id = R.id.joyple_email_login_try_btn;
      RelativeLayout joypleEmailLoginTryBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailLoginTryBtn == null) {
        break missingId;
      }

      id = R.id.joyple_email_login_try_disable_btn;
      RelativeLayout joypleEmailLoginTryDisableBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailLoginTryDisableBtn == null) {
        break missingId;
      }

      id = R.id.joyple_email_login_try_layout;
      RelativeLayout joypleEmailLoginTryLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailLoginTryLayout == null) {
        break missingId;
      }

      id = R.id.joyple_email_login_try_text;
      LocalTextView joypleEmailLoginTryText = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailLoginTryText == null) {
        break missingId;
      }

      id = R.id.joyple_email_password_edit;
      BackPressEditText joypleEmailPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailPasswordEdit == null) {
        break missingId;
      }

      id = R.id.joyple_email_password_edit_focus_line;
      View joypleEmailPasswordEditFocusLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailPasswordEditFocusLine == null) {
        break missingId;
      }

      id = R.id.joyple_email_password_edit_line;
      View joypleEmailPasswordEditLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailPasswordEditLine == null) {
        break missingId;
      }

      id = R.id.joyple_email_password_error_text;
      LocalTextView joypleEmailPasswordErrorText = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailPasswordErrorText == null) {
        break missingId;
      }

      id = R.id.joyple_email_password_text;
      LocalTextView joypleEmailPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailPasswordText == null) {
        break missingId;
      }

      id = R.id.joyple_email_register_btn;
      RelativeLayout joypleEmailRegisterBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailRegisterBtn == null) {
        break missingId;
      }

      id = R.id.joyple_email_register_text;
      LocalTextView joypleEmailRegisterText = ViewBindings.findChildViewById(rootView, id);
      if (joypleEmailRegisterText == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast to RelativeLayout comes last, so a root
      // of another class still goes through every lookup and then fails with ClassCastException.
      return new JoypleIncludeEmailLoginBinding((RelativeLayout) rootView, joypleEmailAccountEdit,
          joypleEmailAccountEditFocusLine, joypleEmailAccountEditLine, joypleEmailAccountErrorText,
          joypleEmailAccountText, joypleEmailContentsArea, joypleEmailForgotPasswordBtn,
          joypleEmailForgotPasswordText, joypleEmailLine, joypleEmailLoginTryBtn,
          joypleEmailLoginTryDisableBtn, joypleEmailLoginTryLayout, joypleEmailLoginTryText,
          joypleEmailPasswordEdit, joypleEmailPasswordEditFocusLine, joypleEmailPasswordEditLine,
          joypleEmailPasswordErrorText, joypleEmailPasswordText, joypleEmailRegisterBtn,
          joypleEmailRegisterText);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    // It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
