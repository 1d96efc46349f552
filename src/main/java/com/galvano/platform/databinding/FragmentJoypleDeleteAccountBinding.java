/*
 * Holds typed, non-null references to the views of the delete-account layout, whose root must be a
 * RelativeLayout. Either inflate overload creates the view tree and passes its root to bind. bind
 * looks up each child by resource ID in a fixed order and calls the private constructor only after
 * every lookup succeeds, so each instance it returns has every field set. Callers that already
 * hold an inflated tree can call bind directly. The root object is stored twice: as rootView for
 * getRoot, and as the public field joypleDeleteMain.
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
import com.galvano.platform.account.ui.custom.LocalTextView;

public final class FragmentJoypleDeleteAccountBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout joypleDeleteAccountDeleteBtn;

  @NonNull
  public final RelativeLayout joypleDeleteAccountDeleteBtnLayout;

  @NonNull
  public final LocalTextView joypleDeleteAccountDescText;

  /**
   * Declared as a plain View, so a view of any class carrying this ID satisfies bind.
   */
  @NonNull
  public final View joypleDeleteAccountLine;

  @NonNull
  public final LocalTextView joypleDeleteAccountNumberLabel;

  @NonNull
  public final RelativeLayout joypleDeleteAccountUserkeyBtn;

  @NonNull
  public final LocalTextView joypleDeleteAccountUserkeyCopyText;

  @NonNull
  public final LocalTextView joypleDeleteAccountUserkeyText;

  /**
   * Never looked up by ID: bind assigns the cast root here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout joypleDeleteMain;

  @NonNull
  public final LocalTextView joypleTxtDelete;

  /**
   * Only bind calls this, after all lookups have passed; the constructor itself checks nothing.
   */
  private FragmentJoypleDeleteAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout joypleDeleteAccountDeleteBtn,
      @NonNull RelativeLayout joypleDeleteAccountDeleteBtnLayout,
      @NonNull LocalTextView joypleDeleteAccountDescText, @NonNull View joypleDeleteAccountLine,
      @NonNull LocalTextView joypleDeleteAccountNumberLabel,
      @NonNull RelativeLayout joypleDeleteAccountUserkeyBtn,
      @NonNull LocalTextView joypleDeleteAccountUserkeyCopyText,
      @NonNull LocalTextView joypleDeleteAccountUserkeyText,
      @NonNull RelativeLayout joypleDeleteMain, @NonNull LocalTextView joypleTxtDelete) {
    this.rootView = rootView;
    this.joypleDeleteAccountDeleteBtn = joypleDeleteAccountDeleteBtn;
    this.joypleDeleteAccountDeleteBtnLayout = joypleDeleteAccountDeleteBtnLayout;
    this.joypleDeleteAccountDescText = joypleDeleteAccountDescText;
    this.joypleDeleteAccountLine = joypleDeleteAccountLine;
    this.joypleDeleteAccountNumberLabel = joypleDeleteAccountNumberLabel;
    this.joypleDeleteAccountUserkeyBtn = joypleDeleteAccountUserkeyBtn;
    this.joypleDeleteAccountUserkeyCopyText = joypleDeleteAccountUserkeyCopyText;
    this.joypleDeleteAccountUserkeyText = joypleDeleteAccountUserkeyText;
    this.joypleDeleteMain = joypleDeleteMain;
    this.joypleTxtDelete = joypleTxtDelete;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root gets no layout parameters from a
   * container and is left detached.
   */
  @NonNull
  public static FragmentJoypleDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentJoypleDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes the inflater return the layout's own top view rather
    // than parent, which bind needs for its cast. A non-null parent still supplies the root's
    // layout parameters, and attaching is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_joyple_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoypleDeleteAccountBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by name.
    int id;
    // A break out of this labeled block skips the return and falls through to the exception code.
    // At that point id still holds the ID that failed. For example, if
    // joyple_delete_account_desc_text is absent, the first two lookups succeed, id is left at that
    // third ID, and the message names it.
    missingId: {
      id = R.id.joyple_delete_account_delete_btn;
      // findChildViewById has a generic return type that is cast to the variable's type at this
      // assignment. A view with this ID but of another class therefore throws ClassCastException
      // here instead of breaking.
      RelativeLayout joypleDeleteAccountDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleDeleteAccountDeleteBtn == null) {
        break missingId;
      }

      id = R.id.joyple_delete_account_delete_btn_layout;
      RelativeLayout joypleDeleteAccountDeleteBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleDeleteAccountDeleteBtnLayout == null) {
        break missingId;
      }

      id = R.id.joyple_delete_account_desc_text;
      LocalTextView joypleDeleteAccountDescText = ViewBindings.findChildViewById(rootView, id);
      if (joypleDeleteAccountDescText == null) {
        break missingId;
      }

      id = R.id.joyple_delete_account_line;
      View joypleDeleteAccountLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleDeleteAccountLine == null) {
        break missingId;
      }

      id = R.id.joyple_delete_account_number_label;
      LocalTextView joypleDeleteAccountNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (joypleDeleteAccountNumberLabel == null) {
        break missingId;
      }

      id = R.id.joyple_delete_account_userkey_btn;
      RelativeLayout joypleDeleteAccountUserkeyBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleDeleteAccountUserkeyBtn == null) {
        break missingId;
      }

      id = R.id.joyple_delete_account_userkey_copy_text;
      LocalTextView joypleDeleteAccountUserkeyCopyText = ViewBindings.findChildViewById(rootView, id);
      if (joypleDeleteAccountUserkeyCopyText == null) {
        break missingId;
      }

      id = R.id.joyple_delete_account_userkey_text;
      LocalTextView joypleDeleteAccountUserkeyText = ViewBindings.findChildViewById(rootView, id);
      if (joypleDeleteAccountUserkeyText == null) {
        break missingId;
      }

      // The root is cast, not looked up. If rootView is not a RelativeLayout, this throws
      // ClassCastException after the first eight lookups have passed, and joyple_txt_delete is
      // never checked.
      RelativeLayout joypleDeleteMain = (RelativeLayout) rootView;

      id = R.id.joyple_txt_delete;
      LocalTextView joypleTxtDelete = ViewBindings.findChildViewById(rootView, id);
      if (joypleTxtDelete == null) {
        break missingId;
      }

      return new FragmentJoypleDeleteAccountBinding((RelativeLayout) rootView,
          joypleDeleteAccountDeleteBtn, joypleDeleteAccountDeleteBtnLayout,
          joypleDeleteAccountDescText, joypleDeleteAccountLine, joypleDeleteAccountNumberLabel,
          joypleDeleteAccountUserkeyBtn, joypleDeleteAccountUserkeyCopyText,
          joypleDeleteAccountUserkeyText, joypleDeleteMain, joypleTxtDelete);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers get either a complete
    // binding or nothing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
