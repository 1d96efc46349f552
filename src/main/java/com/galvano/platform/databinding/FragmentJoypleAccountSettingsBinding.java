/*
 * Binds the account settings layout, exposing each required child as a typed final field. inflate
 * hands the new root to bind, which looks up the children in a fixed order and passes them all to
 * the private constructor, so every field is non-null once an instance exists. The root is a
 * LockableScrollView and is also exposed as joypleAccountSettingScroll. If any id cannot be found,
 * bind throws a NullPointerException naming it instead of returning a partial binding.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.account.ui.custom.LockableScrollView;

public final class FragmentJoypleAccountSettingsBinding implements ViewBinding {
  /**
   * Same object as joypleAccountSettingScroll; getRoot returns it.
   */
  @NonNull
  private final LockableScrollView rootView;

  @NonNull
  public final LocalTextView joypleAccountConnectEmailChangePwd;

  @NonNull
  public final RelativeLayout joypleAccountContentsArea;

  @NonNull
  public final LocalTextView joypleAccountSettingAddLabel;

  @NonNull
  public final LinearLayout joypleAccountSettingAddLayout;

  @NonNull
  public final LocalTextView joypleAccountSettingConnectLabel;

  @NonNull
  public final LinearLayout joypleAccountSettingConnectLayout;

  @NonNull
  public final RelativeLayout joypleAccountSettingDeleteBtn;

  @NonNull
  public final LocalTextView joypleAccountSettingDeleteText;

  /**
   * Typed as plain View, so only the base View API is available without a cast.
   */
  @NonNull
  public final View joypleAccountSettingLine;

  @NonNull
  public final LocalTextView joypleAccountSettingNumberLabel;

  /**
   * Not looked up by id: it is the root itself, cast inside bind.
   */
  @NonNull
  public final LockableScrollView joypleAccountSettingScroll;

  @NonNull
  public final LocalTextView joypleAccountSettingUserkey;

  @NonNull
  public final RelativeLayout joypleAccountSettingUserkeyCopyBtn;

  @NonNull
  public final LocalTextView joypleAccountSettingUserkeyText;

  /**
   * Private, so the only way in is bind, which has already checked every child for null.
   */
  private FragmentJoypleAccountSettingsBinding(@NonNull LockableScrollView rootView,
      @NonNull LocalTextView joypleAccountConnectEmailChangePwd,
      @NonNull RelativeLayout joypleAccountContentsArea,
      @NonNull LocalTextView joypleAccountSettingAddLabel,
      @NonNull LinearLayout joypleAccountSettingAddLayout,
      @NonNull LocalTextView joypleAccountSettingConnectLabel,
      @NonNull LinearLayout joypleAccountSettingConnectLayout,
      @NonNull RelativeLayout joypleAccountSettingDeleteBtn,
      @NonNull LocalTextView joypleAccountSettingDeleteText, @NonNull View joypleAccountSettingLine,
      @NonNull LocalTextView joypleAccountSettingNumberLabel,
      @NonNull LockableScrollView joypleAccountSettingScroll,
      @NonNull LocalTextView joypleAccountSettingUserkey,
      @NonNull RelativeLayout joypleAccountSettingUserkeyCopyBtn,
      @NonNull LocalTextView joypleAccountSettingUserkeyText) {
    this.rootView = rootView;
    this.joypleAccountConnectEmailChangePwd = joypleAccountConnectEmailChangePwd;
    this.joypleAccountContentsArea = joypleAccountContentsArea;
    this.joypleAccountSettingAddLabel = joypleAccountSettingAddLabel;
    this.joypleAccountSettingAddLayout = joypleAccountSettingAddLayout;
    this.joypleAccountSettingConnectLabel = joypleAccountSettingConnectLabel;
    this.joypleAccountSettingConnectLayout = joypleAccountSettingConnectLayout;
    this.joypleAccountSettingDeleteBtn = joypleAccountSettingDeleteBtn;
    this.joypleAccountSettingDeleteText = joypleAccountSettingDeleteText;
    this.joypleAccountSettingLine = joypleAccountSettingLine;
    this.joypleAccountSettingNumberLabel = joypleAccountSettingNumberLabel;
    this.joypleAccountSettingScroll = joypleAccountSettingScroll;
    this.joypleAccountSettingUserkey = joypleAccountSettingUserkey;
    this.joypleAccountSettingUserkeyCopyBtn = joypleAccountSettingUserkeyCopyBtn;
    this.joypleAccountSettingUserkeyText = joypleAccountSettingUserkeyText;
  }

  @Override
  @NonNull
  public LockableScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into layout params at
   * this point.
   */
  @NonNull
  public static FragmentJoypleAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoypleAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false and the view is added by hand, so root is the
    // inflated view that bind needs; a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_joyple_account_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoypleAccountSettingsBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when the labeled block is left by break, id names the view
    // that was not found.
    int id;
    // Any break skips the return and falls through to the throw below; since lookups run in a
    // fixed order, the first missing id is the one reported.
    missingId: {
      id = R.id.joyple_account_connect_email_change_pwd;
      // findChildViewById searches beneath rootView, not rootView itself, and yields null when no
      // view has that id.
      LocalTextView joypleAccountConnectEmailChangePwd = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountConnectEmailChangePwd == null) {
        break missingId;
      }

      id = R.id.joyple_account_contents_area;
      RelativeLayout joypleAccountContentsArea = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountContentsArea == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_add_label;
      LocalTextView joypleAccountSettingAddLabel = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingAddLabel == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_add_layout;
      LinearLayout joypleAccountSettingAddLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingAddLayout == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_connect_label;
      LocalTextView joypleAccountSettingConnectLabel = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingConnectLabel == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_connect_layout;
      LinearLayout joypleAccountSettingConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingConnectLayout == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_delete_btn;
      RelativeLayout joypleAccountSettingDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingDeleteBtn == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_delete_text;
      LocalTextView joypleAccountSettingDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingDeleteText == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_line;
      View joypleAccountSettingLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingLine == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_number_label;
      LocalTextView joypleAccountSettingNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingNumberLabel == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since the child search would not reach it; a
      // root of another type throws ClassCastException instead of the missing-id error.
      LockableScrollView joypleAccountSettingScroll = (LockableScrollView) rootView;

      id = R.id.joyple_account_setting_userkey;
      LocalTextView joypleAccountSettingUserkey = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingUserkey == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_userkey_copy_btn;
      RelativeLayout joypleAccountSettingUserkeyCopyBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingUserkeyCopyBtn == null) {
        break missingId;
      }

      id = R.id.joyple_account_setting_userkey_text;
      LocalTextView joypleAccountSettingUserkeyText = ViewBindings.findChildViewById(rootView, id);
      if (joypleAccountSettingUserkeyText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; rootView is passed both as the root and
      // as the scroll field.
      return new FragmentJoypleAccountSettingsBinding((LockableScrollView) rootView,
          joypleAccountConnectEmailChangePwd, joypleAccountContentsArea,
          joypleAccountSettingAddLabel, joypleAccountSettingAddLayout,
          joypleAccountSettingConnectLabel, joypleAccountSettingConnectLayout,
          joypleAccountSettingDeleteBtn, joypleAccountSettingDeleteText, joypleAccountSettingLine,
          joypleAccountSettingNumberLabel, joypleAccountSettingScroll, joypleAccountSettingUserkey,
          joypleAccountSettingUserkeyCopyBtn, joypleAccountSettingUserkeyText);
    }
    // Gives the full resource name, such as "com.galvano.platform:id/joyple_account_setting_line",
    // so the error names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at bind time instead of leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
