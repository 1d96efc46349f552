/*
 * Binds the joyple_policy_main layout: a RelativeLayout root and twelve required descendants,
 * among them a FrameLayout, a ScrollView, a LinearLayout, several RelativeLayouts for the agree,
 * all-agree, button-layout and no-touch views, and LocalTextViews for the title and button labels.
 * inflate builds the tree from the layout resource and hands it to bind, and bind can also be
 * called on a tree inflated elsewhere. Each public field is final and set once in the private
 * constructor, so these references stay fixed for the life of the binding and point into the tree
 * that getRoot returns.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;

public final class JoyplePolicyMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout joylpePolicyMainLayout;

  @NonNull
  public final RelativeLayout joyplePolicyAgreeBg;

  @NonNull
  public final RelativeLayout joyplePolicyAgreeBtn;

  @NonNull
  public final LocalTextView joyplePolicyAgreeText;

  @NonNull
  public final RelativeLayout joyplePolicyAllAgreeBg;

  @NonNull
  public final RelativeLayout joyplePolicyAllAgreeBtn;

  @NonNull
  public final LocalTextView joyplePolicyAllAgreeText;

  @NonNull
  public final RelativeLayout joyplePolicyBtnLayout;

  @NonNull
  public final LinearLayout joyplePolicyContent;

  @NonNull
  public final ScrollView joyplePolicyContentView;

  @NonNull
  public final RelativeLayout joyplePolicyNoTouch;

  @NonNull
  public final LocalTextView joyplePolicyTitle;

  private JoyplePolicyMainBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout joylpePolicyMainLayout,
      @NonNull RelativeLayout joyplePolicyAgreeBg, @NonNull RelativeLayout joyplePolicyAgreeBtn,
      @NonNull LocalTextView joyplePolicyAgreeText,
      @NonNull RelativeLayout joyplePolicyAllAgreeBg,
      @NonNull RelativeLayout joyplePolicyAllAgreeBtn,
      @NonNull LocalTextView joyplePolicyAllAgreeText,
      @NonNull RelativeLayout joyplePolicyBtnLayout, @NonNull LinearLayout joyplePolicyContent,
      @NonNull ScrollView joyplePolicyContentView, @NonNull RelativeLayout joyplePolicyNoTouch,
      @NonNull LocalTextView joyplePolicyTitle) {
    this.rootView = rootView;
    this.joylpePolicyMainLayout = joylpePolicyMainLayout;
    this.joyplePolicyAgreeBg = joyplePolicyAgreeBg;
    this.joyplePolicyAgreeBtn = joyplePolicyAgreeBtn;
    this.joyplePolicyAgreeText = joyplePolicyAgreeText;
    this.joyplePolicyAllAgreeBg = joyplePolicyAllAgreeBg;
    this.joyplePolicyAllAgreeBtn = joyplePolicyAllAgreeBtn;
    this.joyplePolicyAllAgreeText = joyplePolicyAllAgreeText;
    this.joyplePolicyBtnLayout = joyplePolicyBtnLayout;
    this.joyplePolicyContent = joyplePolicyContent;
    this.joyplePolicyContentView = joyplePolicyContentView;
    this.joyplePolicyNoTouch = joyplePolicyNoTouch;
    this.joyplePolicyTitle = joyplePolicyTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoyplePolicyMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself before it can appear on screen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoyplePolicyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attachToParent is true, so the inflater only uses the
    // parent for layout params and addView attaches the root afterwards; a true flag with a null
    // parent therefore throws at addView.
    View root = inflater.inflate(R.layout.joyple_policy_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoyplePolicyMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in the fixed order below and stop at the first miss, so when several ids are
      // absent from a layout the exception reports only the earliest one in this sequence.
      id = R.id.joylpe_policy_main_layout;
      FrameLayout joylpePolicyMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (joylpePolicyMainLayout == null) {
        break missingId;
      }

      id = R.id.joyple_policy_agree_bg;
      RelativeLayout joyplePolicyAgreeBg = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyAgreeBg == null) {
        break missingId;
      }

      id = R.id.joyple_policy_agree_btn;
      RelativeLayout joyplePolicyAgreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyAgreeBtn == null) {
        break missingId;
      }

      id = R.id.joyple_policy_agree_text;
      LocalTextView joyplePolicyAgreeText = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyAgreeText == null) {
        break missingId;
      }

      id = R.id.joyple_policy_all_agree_bg;
      RelativeLayout joyplePolicyAllAgreeBg = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyAllAgreeBg == null) {
        break missingId;
      }

      id = R.id.joyple_policy_all_agree_btn;
      RelativeLayout joyplePolicyAllAgreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyAllAgreeBtn == null) {
        break missingId;
      }

      id = R.id.joyple_policy_all_agree_text;
      LocalTextView joyplePolicyAllAgreeText = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyAllAgreeText == null) {
        break missingId;
      }

      id = R.id.joyple_policy_btn_layout;
      RelativeLayout joyplePolicyBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyBtnLayout == null) {
        break missingId;
      }

      id = R.id.joyple_policy_content;
      LinearLayout joyplePolicyContent = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyContent == null) {
        break missingId;
      }

      id = R.id.joyple_policy_content_view;
      ScrollView joyplePolicyContentView = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyContentView == null) {
        break missingId;
      }

      id = R.id.joyple_policy_no_touch;
      RelativeLayout joyplePolicyNoTouch = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyNoTouch == null) {
        break missingId;
      }

      id = R.id.joyple_policy_title;
      LocalTextView joyplePolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the root must be a RelativeLayout or the
      // cast throws ClassCastException, and the children go to the constructor in its parameter
      // order.
      return new JoyplePolicyMainBinding((RelativeLayout) rootView, joylpePolicyMainLayout,
          joyplePolicyAgreeBg, joyplePolicyAgreeBtn, joyplePolicyAgreeText,
          joyplePolicyAllAgreeBg, joyplePolicyAllAgreeBtn, joyplePolicyAllAgreeText,
          joyplePolicyBtnLayout, joyplePolicyContent, joyplePolicyContentView,
          joyplePolicyNoTouch, joyplePolicyTitle);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into the full resource name for the message; for example, a layout that has every view
    // except joyple_policy_title passes eleven lookups and then throws with that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
