/*
 * Binds the views of the joyple_customer_service layout to typed fields. inflate builds the view
 * tree from that layout and hands its root to bind, which looks up twelve child views by id and
 * passes them with the root to the private constructor. Because bind is the constructor's only
 * caller, every instance holds a complete set of non-null views or is never created. A missing
 * child stops bind with a NullPointerException naming the first id not found, and a root that is
 * not a RelativeLayout fails the cast in bind.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;

/**
 * Holds references only: nothing here sets listeners or changes view state, so callers wire
 * behavior through the public fields after bind returns.
 */
public final class JoypleCustomerServiceBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; its RelativeLayout type is guaranteed by the cast bind performs
   * before constructing.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout joypldCustomerServiceBtnLy;

  @NonNull
  public final RelativeLayout joypleCustomerServiceBackBtn;

  @NonNull
  public final ImageView joypleCustomerServiceBackIb;

  @NonNull
  public final RelativeLayout joypleCustomerServiceCloseBtn;

  @NonNull
  public final ImageView joypleCustomerServiceCloseIb;

  @NonNull
  public final Button joypleCustomerServiceDebugBt;

  @NonNull
  public final RelativeLayout joypleCustomerServiceDebugLy;

  @NonNull
  public final ScrollView joypleCustomerServiceDebugSv;

  @NonNull
  public final LocalTextView joypleCustomerServiceDebugTv;

  @NonNull
  public final RelativeLayout joypleCustomerServiceTopLy;

  @NonNull
  public final LocalTextView joypleCustomerServiceTopTitleTv;

  @NonNull
  public final WebView joypleCustomerServiceWv;

  /**
   * Private, so bind is the only caller; it does no checks of its own and relies on bind having
   * already rejected every null lookup.
   */
  private JoypleCustomerServiceBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout joypldCustomerServiceBtnLy,
      @NonNull RelativeLayout joypleCustomerServiceBackBtn,
      @NonNull ImageView joypleCustomerServiceBackIb,
      @NonNull RelativeLayout joypleCustomerServiceCloseBtn,
      @NonNull ImageView joypleCustomerServiceCloseIb, @NonNull Button joypleCustomerServiceDebugBt,
      @NonNull RelativeLayout joypleCustomerServiceDebugLy,
      @NonNull ScrollView joypleCustomerServiceDebugSv,
      @NonNull LocalTextView joypleCustomerServiceDebugTv,
      @NonNull RelativeLayout joypleCustomerServiceTopLy,
      @NonNull LocalTextView joypleCustomerServiceTopTitleTv, @NonNull WebView joypleCustomerServiceWv) {
    this.rootView = rootView;
    this.joypldCustomerServiceBtnLy = joypldCustomerServiceBtnLy;
    this.joypleCustomerServiceBackBtn = joypleCustomerServiceBackBtn;
    this.joypleCustomerServiceBackIb = joypleCustomerServiceBackIb;
    this.joypleCustomerServiceCloseBtn = joypleCustomerServiceCloseBtn;
    this.joypleCustomerServiceCloseIb = joypleCustomerServiceCloseIb;
    this.joypleCustomerServiceDebugBt = joypleCustomerServiceDebugBt;
    this.joypleCustomerServiceDebugLy = joypleCustomerServiceDebugLy;
    this.joypleCustomerServiceDebugSv = joypleCustomerServiceDebugSv;
    this.joypleCustomerServiceDebugTv = joypleCustomerServiceDebugTv;
    this.joypleCustomerServiceTopLy = joypleCustomerServiceTopLy;
    this.joypleCustomerServiceTopTitleTv = joypleCustomerServiceTopTitleTv;
    this.joypleCustomerServiceWv = joypleCustomerServiceWv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater generates no layout params for the root from a container, and
   * nothing is attached; the caller adds getRoot() itself.
   */
  @NonNull
  public static JoypleCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout's own root,
    // which bind needs, rather than parent; a given parent only supplies layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.joyple_customer_service, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoypleCustomerServiceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then names the missing view.
    int id;
    missingId: {
      id = R.id.joypld_customer_service_btn_ly;
      // findChildViewById searches rootView's descendants, not rootView itself, and the result
      // takes its type from this assignment, so a view with this id of another class throws
      // ClassCastException instead of taking the missing path.
      RelativeLayout joypldCustomerServiceBtnLy = ViewBindings.findChildViewById(rootView, id);
      if (joypldCustomerServiceBtnLy == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_back_btn;
      RelativeLayout joypleCustomerServiceBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceBackBtn == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_back_ib;
      ImageView joypleCustomerServiceBackIb = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceBackIb == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_close_btn;
      RelativeLayout joypleCustomerServiceCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceCloseBtn == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_close_ib;
      ImageView joypleCustomerServiceCloseIb = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceCloseIb == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_debug_bt;
      Button joypleCustomerServiceDebugBt = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceDebugBt == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_debug_ly;
      RelativeLayout joypleCustomerServiceDebugLy = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceDebugLy == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_debug_sv;
      ScrollView joypleCustomerServiceDebugSv = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceDebugSv == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_debug_tv;
      LocalTextView joypleCustomerServiceDebugTv = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceDebugTv == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_top_ly;
      RelativeLayout joypleCustomerServiceTopLy = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceTopLy == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_top_title_tv;
      LocalTextView joypleCustomerServiceTopTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceTopTitleTv == null) {
        break missingId;
      }

      id = R.id.joyple_customer_service_wv;
      WebView joypleCustomerServiceWv = ViewBindings.findChildViewById(rootView, id);
      if (joypleCustomerServiceWv == null) {
        break missingId;
      }

      return new JoypleCustomerServiceBinding((RelativeLayout) rootView, joypldCustomerServiceBtnLy,
          joypleCustomerServiceBackBtn, joypleCustomerServiceBackIb, joypleCustomerServiceCloseBtn,
          joypleCustomerServiceCloseIb, joypleCustomerServiceDebugBt, joypleCustomerServiceDebugLy,
          joypleCustomerServiceDebugSv, joypleCustomerServiceDebugTv, joypleCustomerServiceTopLy,
          joypleCustomerServiceTopTitleTv, joypleCustomerServiceWv);
    }
    // Worked case: if back_ib and wv are both absent, the search stops at back_ib, the third
    // lookup, so the message carries a name of the form package:id/joyple_customer_service_back_ib
    // and wv is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
