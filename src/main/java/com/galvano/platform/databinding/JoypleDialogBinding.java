/*
 * Binds the views of the joyple_dialog layout to typed fields so dialog code needs no id lookups
 * of its own. inflate builds the tree from that layout and passes its root to bind, which finds
 * twenty-seven child views by id in a fixed order and calls the private constructor only when all
 * are present. Since bind is the constructor's only caller, every instance holds a full set of
 * non-null views. A missing id ends bind with a NullPointerException naming it; a view of the
 * wrong type, or a root that is not a RelativeLayout, ends it with a ClassCastException.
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

/**
 * Instances are fixed holders: every field is final and set once, and nothing here touches the
 * views, so text, visibility and listeners are set by callers through the public fields.
 */
public final class JoypleDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; typed RelativeLayout because bind casts the root to
   * that type before constructing.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed LinearLayout, so the joylpe_dialog_main_layout id must sit on a LinearLayout or
   * subclass; bind reads it first, so it is the id reported when no child can be found at all.
   */
  @NonNull
  public final LinearLayout joylpeDialogMainLayout;

  @NonNull
  public final RelativeLayout joypleDialogBtnLayout;

  @NonNull
  public final RelativeLayout joypleDialogCancel2Bg;

  @NonNull
  public final RelativeLayout joypleDialogCancel2Btn;

  @NonNull
  public final LocalTextView joypleDialogCancel2Text;

  @NonNull
  public final RelativeLayout joypleDialogCancel3Bg;

  @NonNull
  public final RelativeLayout joypleDialogCancel3Btn;

  @NonNull
  public final LocalTextView joypleDialogCancel3Text;

  /**
   * The only FrameLayout here; another container type under joyple_dialog_close_btn fails bind
   * with a ClassCastException, not the missing-view error.
   */
  @NonNull
  public final FrameLayout joypleDialogCloseBtn;

  @NonNull
  public final RelativeLayout joypleDialogConfirm1Btn;

  @NonNull
  public final RelativeLayout joypleDialogConfirm1Layout;

  @NonNull
  public final LocalTextView joypleDialogConfirm1Text;

  @NonNull
  public final RelativeLayout joypleDialogConfirm2Bg;

  @NonNull
  public final RelativeLayout joypleDialogConfirm2Btn;

  @NonNull
  public final RelativeLayout joypleDialogConfirm2Layout;

  @NonNull
  public final LocalTextView joypleDialogConfirm2Text;

  @NonNull
  public final RelativeLayout joypleDialogConfirm3Bg;

  @NonNull
  public final RelativeLayout joypleDialogConfirm3Btn;

  /**
   * Unlike the first two confirm layouts, which are RelativeLayout, this one is a LinearLayout, so
   * code treating all three alike has to go through a common type such as ViewGroup.
   */
  @NonNull
  public final LinearLayout joypleDialogConfirm3Layout;

  @NonNull
  public final LocalTextView joypleDialogConfirm3Text;

  /**
   * Declared as plain View, so any widget type carrying joyple_dialog_header_line passes bind.
   */
  @NonNull
  public final View joypleDialogHeaderLine;

  @NonNull
  public final LocalTextView joypleDialogLinkTxt;

  /**
   * This and joypleDialogMainContentTxt are both required; a layout without the ScrollView fails
   * bind even if the text view is present.
   */
  @NonNull
  public final ScrollView joypleDialogMainContentScroll;

  @NonNull
  public final LocalTextView joypleDialogMainContentTxt;

  @NonNull
  public final LinearLayout joypleDialogSubContentLayout;

  @NonNull
  public final LocalTextView joypleDialogSubContentTxt;

  /**
   * Looked up last by bind, so it is reported missing only when every other id was found.
   */
  @NonNull
  public final LocalTextView joypleDialogTitleTxt;

  /**
   * Takes the root first and then the children in the same order bind looks them up; with 28
   * parameters of few distinct types, swapping two RelativeLayout or LocalTextView arguments still
   * compiles, so this list and the call in bind must change together.
   */
  private JoypleDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout joylpeDialogMainLayout,
      @NonNull RelativeLayout joypleDialogBtnLayout, @NonNull RelativeLayout joypleDialogCancel2Bg,
      @NonNull RelativeLayout joypleDialogCancel2Btn,
      @NonNull LocalTextView joypleDialogCancel2Text,
      @NonNull RelativeLayout joypleDialogCancel3Bg, @NonNull RelativeLayout joypleDialogCancel3Btn,
      @NonNull LocalTextView joypleDialogCancel3Text, @NonNull FrameLayout joypleDialogCloseBtn,
      @NonNull RelativeLayout joypleDialogConfirm1Btn,
      @NonNull RelativeLayout joypleDialogConfirm1Layout,
      @NonNull LocalTextView joypleDialogConfirm1Text,
      @NonNull RelativeLayout joypleDialogConfirm2Bg, @NonNull RelativeLayout joypleDialogConfirm2Btn,
      @NonNull RelativeLayout joypleDialogConfirm2Layout,
      @NonNull LocalTextView joypleDialogConfirm2Text,
      @NonNull RelativeLayout joypleDialogConfirm3Bg, @NonNull RelativeLayout joypleDialogConfirm3Btn,
      @NonNull LinearLayout joypleDialogConfirm3Layout,
      @NonNull LocalTextView joypleDialogConfirm3Text, @NonNull View joypleDialogHeaderLine,
      @NonNull LocalTextView joypleDialogLinkTxt,
      @NonNull ScrollView joypleDialogMainContentScroll,
      @NonNull LocalTextView joypleDialogMainContentTxt,
      @NonNull LinearLayout joypleDialogSubContentLayout,
      @NonNull LocalTextView joypleDialogSubContentTxt, @NonNull LocalTextView joypleDialogTitleTxt) {
    this.rootView = rootView;
    this.joylpeDialogMainLayout = joylpeDialogMainLayout;
    this.joypleDialogBtnLayout = joypleDialogBtnLayout;
    this.joypleDialogCancel2Bg = joypleDialogCancel2Bg;
    this.joypleDialogCancel2Btn = joypleDialogCancel2Btn;
    this.joypleDialogCancel2Text = joypleDialogCancel2Text;
    this.joypleDialogCancel3Bg = joypleDialogCancel3Bg;
    this.joypleDialogCancel3Btn = joypleDialogCancel3Btn;
    this.joypleDialogCancel3Text = joypleDialogCancel3Text;
    this.joypleDialogCloseBtn = joypleDialogCloseBtn;
    this.joypleDialogConfirm1Btn = joypleDialogConfirm1Btn;
    this.joypleDialogConfirm1Layout = joypleDialogConfirm1Layout;
    this.joypleDialogConfirm1Text = joypleDialogConfirm1Text;
    this.joypleDialogConfirm2Bg = joypleDialogConfirm2Bg;
    this.joypleDialogConfirm2Btn = joypleDialogConfirm2Btn;
    this.joypleDialogConfirm2Layout = joypleDialogConfirm2Layout;
    this.joypleDialogConfirm2Text = joypleDialogConfirm2Text;
    this.joypleDialogConfirm3Bg = joypleDialogConfirm3Bg;
    this.joypleDialogConfirm3Btn = joypleDialogConfirm3Btn;
    this.joypleDialogConfirm3Layout = joypleDialogConfirm3Layout;
    this.joypleDialogConfirm3Text = joypleDialogConfirm3Text;
    this.joypleDialogHeaderLine = joypleDialogHeaderLine;
    this.joypleDialogLinkTxt = joypleDialogLinkTxt;
    this.joypleDialogMainContentScroll = joypleDialogMainContentScroll;
    this.joypleDialogMainContentTxt = joypleDialogMainContentTxt;
    this.joypleDialogSubContentLayout = joypleDialogSubContentLayout;
    this.joypleDialogSubContentTxt = joypleDialogSubContentTxt;
    this.joypleDialogTitleTxt = joypleDialogTitleTxt;
  }

  /**
   * Returns the root held since construction, the same object on every call, already typed as
   * RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no layout params are generated for the root from a
   * parent, and the returned tree is not attached anywhere.
   */
  @NonNull
  public static JoypleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so inflate returns the layout's own
    // root rather than parent, and bind can work on it; parent, when given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.joyple_dialog, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it; the view
    // is added before bind runs, so a bind failure leaves it already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a tree inflated elsewhere, provided it carries these ids; it neither inflates
   * nor attaches anything.
   */
  @NonNull
  public static JoypleDialogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then names the missing view.
    int id;
    missingId: {
      // id is set before each lookup so that on a break it still holds the id that just failed;
      // findChildViewById searches below rootView, not rootView itself.
      id = R.id.joylpe_dialog_main_layout;
      LinearLayout joylpeDialogMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (joylpeDialogMainLayout == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_btn_layout;
      RelativeLayout joypleDialogBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogBtnLayout == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_cancel_2_bg;
      RelativeLayout joypleDialogCancel2Bg = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogCancel2Bg == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_cancel_2_btn;
      RelativeLayout joypleDialogCancel2Btn = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogCancel2Btn == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_cancel_2_text;
      LocalTextView joypleDialogCancel2Text = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogCancel2Text == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_cancel_3_bg;
      RelativeLayout joypleDialogCancel3Bg = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogCancel3Bg == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_cancel_3_btn;
      RelativeLayout joypleDialogCancel3Btn = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogCancel3Btn == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_cancel_3_text;
      LocalTextView joypleDialogCancel3Text = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogCancel3Text == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_close_btn;
      FrameLayout joypleDialogCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogCloseBtn == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_1_btn;
      RelativeLayout joypleDialogConfirm1Btn = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm1Btn == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_1_layout;
      RelativeLayout joypleDialogConfirm1Layout = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm1Layout == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_1_text;
      LocalTextView joypleDialogConfirm1Text = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm1Text == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_2_bg;
      RelativeLayout joypleDialogConfirm2Bg = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm2Bg == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_2_btn;
      RelativeLayout joypleDialogConfirm2Btn = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm2Btn == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_2_layout;
      RelativeLayout joypleDialogConfirm2Layout = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm2Layout == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_2_text;
      LocalTextView joypleDialogConfirm2Text = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm2Text == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_3_bg;
      RelativeLayout joypleDialogConfirm3Bg = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm3Bg == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_3_btn;
      RelativeLayout joypleDialogConfirm3Btn = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm3Btn == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_3_layout;
      LinearLayout joypleDialogConfirm3Layout = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm3Layout == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_confirm_3_text;
      LocalTextView joypleDialogConfirm3Text = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogConfirm3Text == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_header_line;
      View joypleDialogHeaderLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogHeaderLine == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_link_txt;
      LocalTextView joypleDialogLinkTxt = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogLinkTxt == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_main_content_scroll;
      ScrollView joypleDialogMainContentScroll = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogMainContentScroll == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_main_content_txt;
      LocalTextView joypleDialogMainContentTxt = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogMainContentTxt == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_sub_content_layout;
      LinearLayout joypleDialogSubContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogSubContentLayout == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_sub_content_txt;
      LocalTextView joypleDialogSubContentTxt = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogSubContentTxt == null) {
        break missingId;
      }

      id = R.id.joyple_dialog_title_txt;
      LocalTextView joypleDialogTitleTxt = ViewBindings.findChildViewById(rootView, id);
      if (joypleDialogTitleTxt == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeed; the root cast runs after them, so a
      // non-RelativeLayout root fails here with ClassCastException only once every child was
      // found.
      return new JoypleDialogBinding((RelativeLayout) rootView, joylpeDialogMainLayout,
          joypleDialogBtnLayout, joypleDialogCancel2Bg, joypleDialogCancel2Btn,
          joypleDialogCancel2Text, joypleDialogCancel3Bg, joypleDialogCancel3Btn,
          joypleDialogCancel3Text, joypleDialogCloseBtn, joypleDialogConfirm1Btn,
          joypleDialogConfirm1Layout, joypleDialogConfirm1Text, joypleDialogConfirm2Bg,
          joypleDialogConfirm2Btn, joypleDialogConfirm2Layout, joypleDialogConfirm2Text,
          joypleDialogConfirm3Bg, joypleDialogConfirm3Btn, joypleDialogConfirm3Layout,
          joypleDialogConfirm3Text, joypleDialogHeaderLine, joypleDialogLinkTxt,
          joypleDialogMainContentScroll, joypleDialogMainContentTxt, joypleDialogSubContentLayout,
          joypleDialogSubContentTxt, joypleDialogTitleTxt);
    }
    // Worked case: a layout lacking both confirm_2_bg and title_txt stops at confirm_2_bg, the
    // 13th lookup, so getResourceName gives a name of the form
    // package:id/joyple_dialog_confirm_2_bg and title_txt is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the layout id in its message, so the failure points at the missing
    // view during binding rather than at a null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
