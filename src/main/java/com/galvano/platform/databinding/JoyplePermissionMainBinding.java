/*
 * Wraps the joyple_permission_main layout as typed fields: a Button, RelativeLayout containers, an
 * ImageView, LocalTextView labels, a ViewPager and a JoypleIndicator. inflate builds the tree from
 * R.layout.joyple_permission_main and calls bind. bind finds eight required children in field
 * order and throws on the first one missing. It also looks up the pager and indicator but never
 * fails because of them.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.common.permission.ui.JoypleIndicator;

/**
 * Holds the views of the joyple_permission_main layout. Only galvanoPermissionIndicator and
 * galvanoPermissionPager may be null; bind guarantees every other field.
 */
public final class JoyplePermissionMainBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to RelativeLayout when building the instance, so
   * another root type fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPermissionNext;

  @NonNull
  public final RelativeLayout btnPermissionSetting;

  @NonNull
  public final RelativeLayout btnPermissionTopExit;

  @NonNull
  public final ImageView imgPermissionSetting;

  /**
   * Null when the tree has no view with id galvano_permission_indicator. bind stores the null
   * rather than throwing.
   */
  @Nullable
  public final JoypleIndicator galvanoPermissionIndicator;

  /**
   * Looked up separately from the indicator, so either one can be null while the other is present.
   */
  @Nullable
  public final ViewPager galvanoPermissionPager;

  @NonNull
  public final RelativeLayout lyTitlePermission;

  @NonNull
  public final RelativeLayout rlContentPermission;

  @NonNull
  public final LocalTextView txtPermissionSetting;

  @NonNull
  public final LocalTextView txtTitlePermission;

  /**
   * Stores both optional views exactly as found, null included. Every other argument has already
   * passed a null check in bind.
   */
  private JoyplePermissionMainBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPermissionNext, @NonNull RelativeLayout btnPermissionSetting,
      @NonNull RelativeLayout btnPermissionTopExit, @NonNull ImageView imgPermissionSetting,
      @Nullable JoypleIndicator galvanoPermissionIndicator,
      @Nullable ViewPager galvanoPermissionPager, @NonNull RelativeLayout lyTitlePermission,
      @NonNull RelativeLayout rlContentPermission, @NonNull LocalTextView txtPermissionSetting,
      @NonNull LocalTextView txtTitlePermission) {
    this.rootView = rootView;
    this.btnPermissionNext = btnPermissionNext;
    this.btnPermissionSetting = btnPermissionSetting;
    this.btnPermissionTopExit = btnPermissionTopExit;
    this.imgPermissionSetting = imgPermissionSetting;
    this.galvanoPermissionIndicator = galvanoPermissionIndicator;
    this.galvanoPermissionPager = galvanoPermissionPager;
    this.lyTitlePermission = lyTitlePermission;
    this.rlContentPermission = rlContentPermission;
    this.txtPermissionSetting = txtPermissionSetting;
    this.txtTitlePermission = txtTitlePermission;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoyplePermissionMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no container layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoyplePermissionMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the inflated root rather than the parent, which bind needs. The
    // parent, if given, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.joyple_permission_main, parent, false);
    // Attaching requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: in a tree lacking both the pager and ly_title_permission, the four views before them
   * are found. The indicator and pager lookups return null without breaking, and bind then throws
   * naming ly_title_permission.
   */
  @NonNull
  public static JoyplePermissionMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_permission_next;
      Button btnPermissionNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionNext == null) {
        break missingId;
      }

      id = R.id.btn_permission_setting;
      RelativeLayout btnPermissionSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionSetting == null) {
        break missingId;
      }

      id = R.id.btn_permission_top_exit;
      RelativeLayout btnPermissionTopExit = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionTopExit == null) {
        break missingId;
      }

      id = R.id.img_permission_setting;
      ImageView imgPermissionSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionSetting == null) {
        break missingId;
      }

      // Optional views: may be absent from some layout variants.
      JoypleIndicator galvanoPermissionIndicator = ViewBindings.findChildViewById(rootView,
          R.id.galvano_permission_indicator);

      // Like the indicator lookup, id is not assigned and there is no break here. On a later
      // break, id therefore names a required view, never the pager.
      ViewPager galvanoPermissionPager = ViewBindings.findChildViewById(rootView,
          R.id.galvano_permission_pager);

      // Required lookups resume here. A missing view from this point on is reported even when both
      // optional views were found.
      id = R.id.ly_title_permission;
      RelativeLayout lyTitlePermission = ViewBindings.findChildViewById(rootView, id);
      if (lyTitlePermission == null) {
        break missingId;
      }

      id = R.id.rl_content_permission;
      RelativeLayout rlContentPermission = ViewBindings.findChildViewById(rootView, id);
      if (rlContentPermission == null) {
        break missingId;
      }

      id = R.id.txt_permission_setting;
      LocalTextView txtPermissionSetting = ViewBindings.findChildViewById(rootView, id);
      if (txtPermissionSetting == null) {
        break missingId;
      }

      id = R.id.txt_title_permission;
      LocalTextView txtTitlePermission = ViewBindings.findChildViewById(rootView, id);
      if (txtTitlePermission == null) {
        break missingId;
      }

      // Reached once all eight required views exist. The optional views are passed even when null,
      // and the root cast happens only here.
      return new JoyplePermissionMainBinding((RelativeLayout) rootView, btnPermissionNext,
          btnPermissionSetting, btnPermissionTopExit, imgPermissionSetting,
          galvanoPermissionIndicator, galvanoPermissionPager, lyTitlePermission,
          rlContentPermission, txtPermissionSetting, txtTitlePermission);
    }
    // Reached only after a break. The message carries the full resource name of the first missing
    // required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
