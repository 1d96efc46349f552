/*
 * Wraps the views of the joyple_notice_webview layout as typed fields: a WebView, image views, a
 * LocalTextView title and several RelativeLayout containers. The inflate methods inflate
 * R.layout.joyple_notice_webview and pass the root to bind, and bind can also be called on an
 * existing root. bind looks up eleven child views by id in field order and stores them with the
 * root in a new instance. It throws on the first one missing, so every field of a returned binding
 * is non-null.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;

public final class JoypleNoticeWebviewBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to RelativeLayout only when building the
   * instance, so another root type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView joypleCustomerServiceCloseIb;

  /**
   * findChildViewById has a generic return type, and the type is checked at assignment. The view
   * with id joyple_webview_content must therefore be a WebView or a subclass; any other type fails
   * in bind with a ClassCastException.
   */
  @NonNull
  public final WebView joypleWebviewContent;

  @NonNull
  public final RelativeLayout joypleWebviewNotFound;

  @NonNull
  public final RelativeLayout joypleWebviewTopbarLayout;

  /**
   * Typed RelativeLayout, so listeners for this id are set on a layout container, not on a Button.
   */
  @NonNull
  public final RelativeLayout joypleWebviewTopbarNavigationCloseBtn;

  @NonNull
  public final RelativeLayout joypleWebviewTopbarNavigationLayout;

  @NonNull
  public final LocalTextView joypleWebviewTopbarNavigationTitle;

  @NonNull
  public final RelativeLayout webviewBack;

  @NonNull
  public final ImageView webviewBackIv;

  @NonNull
  public final RelativeLayout webviewClose;

  @NonNull
  public final ImageView webviewCloseIv;

  /**
   * Called only from bind, after each of the eleven views has been found. It stores the references
   * unchanged.
   */
  private JoypleNoticeWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView joypleCustomerServiceCloseIb, @NonNull WebView joypleWebviewContent,
      @NonNull RelativeLayout joypleWebviewNotFound,
      @NonNull RelativeLayout joypleWebviewTopbarLayout,
      @NonNull RelativeLayout joypleWebviewTopbarNavigationCloseBtn,
      @NonNull RelativeLayout joypleWebviewTopbarNavigationLayout,
      @NonNull LocalTextView joypleWebviewTopbarNavigationTitle, @NonNull RelativeLayout webviewBack,
      @NonNull ImageView webviewBackIv, @NonNull RelativeLayout webviewClose,
      @NonNull ImageView webviewCloseIv) {
    this.rootView = rootView;
    this.joypleCustomerServiceCloseIb = joypleCustomerServiceCloseIb;
    this.joypleWebviewContent = joypleWebviewContent;
    this.joypleWebviewNotFound = joypleWebviewNotFound;
    this.joypleWebviewTopbarLayout = joypleWebviewTopbarLayout;
    this.joypleWebviewTopbarNavigationCloseBtn = joypleWebviewTopbarNavigationCloseBtn;
    this.joypleWebviewTopbarNavigationLayout = joypleWebviewTopbarNavigationLayout;
    this.joypleWebviewTopbarNavigationTitle = joypleWebviewTopbarNavigationTitle;
    this.webviewBack = webviewBack;
    this.webviewBackIv = webviewBackIv;
    this.webviewClose = webviewClose;
    this.webviewCloseIv = webviewCloseIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. The caller adds getRoot() to a container later.
   */
  @NonNull
  public static JoypleNoticeWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleNoticeWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root rather than the parent.
    // A non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.joyple_notice_webview, parent, false);
    // Attaching requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup stops at the first missing id. For example, if only webview_back_iv is absent, the
   * first eight lookups succeed, id is left at R.id.webview_back_iv, and webview_close and
   * webview_close_iv are never searched.
   */
  @NonNull
  public static JoypleNoticeWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.joyple_customer_service_close_ib;
      ImageView joypleCustomerServiceCloseIb = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceCloseIb == null) {
        break missingId;
      }

      id = R.id.joyple_webview_content;
      WebView joypleWebviewContent = ViewBindings.findChildViewById(rootView, id);
      if (joypleWebviewContent == null) {
        break missingId;
      }

      id = R.id.joyple_webview_not_found;
      RelativeLayout joypleWebviewNotFound = ViewBindings.findChildViewById(rootView, id);
      if (joypleWebviewNotFound == null) {
        break missingId;
      }

      id = R.id.joyple_webview_topbar_layout;
      RelativeLayout joypleWebviewTopbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleWebviewTopbarLayout == null) {
        break missingId;
      }

      id = R.id.joyple_webview_topbar_navigation_close_btn;
      RelativeLayout joypleWebviewTopbarNavigationCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleWebviewTopbarNavigationCloseBtn == null) {
        break missingId;
      }

      id = R.id.joyple_webview_topbar_navigation_layout;
      RelativeLayout joypleWebviewTopbarNavigationLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleWebviewTopbarNavigationLayout == null) {
        break missingId;
      }

      id = R.id.joyple_webview_topbar_navigation_title;
      LocalTextView joypleWebviewTopbarNavigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (joypleWebviewTopbarNavigationTitle == null) {
        break missingId;
      }

      id = R.id.webview_back;
      RelativeLayout webviewBack = ViewBindings.findChildViewById(rootView, id);
      if (webviewBack == null) {
        break missingId;
      }

      id = R.id.webview_back_iv;
      ImageView webviewBackIv = ViewBindings.findChildViewById(rootView, id);
      if (webviewBackIv == null) {
        break missingId;
      }

      id = R.id.webview_close;
      RelativeLayout webviewClose = ViewBindings.findChildViewById(rootView, id);
      if (webviewClose == null) {
        break missingId;
      }

      id = R.id.webview_close_iv;
      ImageView webviewCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (webviewCloseIv == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups. A wrong root type is therefore reported
      // only when every child was found.
      return new JoypleNoticeWebviewBinding((RelativeLayout) rootView, joypleCustomerServiceCloseIb,
          joypleWebviewContent, joypleWebviewNotFound, joypleWebviewTopbarLayout,
          joypleWebviewTopbarNavigationCloseBtn, joypleWebviewTopbarNavigationLayout,
          joypleWebviewTopbarNavigationTitle, webviewBack, webviewBackIv, webviewClose, webviewCloseIv);
    }
    // Reached only after a break. The id that failed is turned into its full resource name, and
    // the exception carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
