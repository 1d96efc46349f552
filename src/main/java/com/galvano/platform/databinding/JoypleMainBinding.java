/*
 * Binds the views of the R.layout.joyple_main layout into one object: a RelativeLayout root, a
 * SlideMenu, a FrameLayout content area, a title area, and three RelativeLayout buttons, each with
 * an optional ImageView. Both inflate methods end in bind, which looks up children by id and
 * constructs the object only if every required one is present. Otherwise bind throws a
 * NullPointerException naming the first missing id. The root is stored twice, as rootView and as
 * joypleMainBackground, and the three image fields may be null.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.account.ui.custom.SlideMenu;

public final class JoypleMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, since bind assigns the root itself here instead of looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout joypleMainBackground;

  @NonNull
  public final SlideMenu joypleMainBase;

  @NonNull
  public final RelativeLayout joypleMainCloseBtn;

  /**
   * bind looks this up without a missing-id check, so a layout lacking it still binds and leaves
   * this null. Check it before use.
   */
  @Nullable
  public final ImageView joypleMainCloseBtnImg;

  @NonNull
  public final FrameLayout joypleMainContent;

  @NonNull
  public final RelativeLayout joypleMainLayout;

  @NonNull
  public final RelativeLayout joypleMainPreBtn;

  @Nullable
  public final ImageView joypleMainPreBtnImg;

  @NonNull
  public final RelativeLayout joypleMainTitleArea;

  @NonNull
  public final View joypleMainTitleLine;

  @NonNull
  public final LocalTextView joypleMainTitleText;

  @NonNull
  public final RelativeLayout joypleMenuBtn;

  @Nullable
  public final ImageView joypleMenuBtnImg;

  private JoypleMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout joypleMainBackground, @NonNull SlideMenu joypleMainBase,
      @NonNull RelativeLayout joypleMainCloseBtn, @Nullable ImageView joypleMainCloseBtnImg,
      @NonNull FrameLayout joypleMainContent, @NonNull RelativeLayout joypleMainLayout,
      @NonNull RelativeLayout joypleMainPreBtn, @Nullable ImageView joypleMainPreBtnImg,
      @NonNull RelativeLayout joypleMainTitleArea, @NonNull View joypleMainTitleLine,
      @NonNull LocalTextView joypleMainTitleText, @NonNull RelativeLayout joypleMenuBtn,
      @Nullable ImageView joypleMenuBtnImg) {
    this.rootView = rootView;
    this.joypleMainBackground = joypleMainBackground;
    this.joypleMainBase = joypleMainBase;
    this.joypleMainCloseBtn = joypleMainCloseBtn;
    this.joypleMainCloseBtnImg = joypleMainCloseBtnImg;
    this.joypleMainContent = joypleMainContent;
    this.joypleMainLayout = joypleMainLayout;
    this.joypleMainPreBtn = joypleMainPreBtn;
    this.joypleMainPreBtnImg = joypleMainPreBtnImg;
    this.joypleMainTitleArea = joypleMainTitleArea;
    this.joypleMainTitleLine = joypleMainTitleLine;
    this.joypleMainTitleText = joypleMainTitleText;
    this.joypleMenuBtn = joypleMenuBtn;
    this.joypleMenuBtnImg = joypleMenuBtnImg;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoypleMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done by hand and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.joyple_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoypleMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing;
    // the button images are optional and may be null.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException at once instead of after the searches.
      RelativeLayout joypleMainBackground = (RelativeLayout) rootView;

      id = R.id.joyple_main_base;
      SlideMenu joypleMainBase = ViewBindings.findChildViewById(rootView, id);
      if (joypleMainBase == null) {
        break missingId;
      }

      id = R.id.joyple_main_close_btn;
      RelativeLayout joypleMainCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleMainCloseBtn == null) {
        break missingId;
      }

      // Optional lookup that leaves id unchanged, so id still holds R.id.joyple_main_close_btn.
      // That is harmless because no break can happen before the next required step resets id.
      ImageView joypleMainCloseBtnImg = ViewBindings.findChildViewById(rootView,
          R.id.joyple_main_close_btn_img);

      id = R.id.joyple_main_content;
      FrameLayout joypleMainContent = ViewBindings.findChildViewById(rootView, id);
      if (joypleMainContent == null) {
        break missingId;
      }

      id = R.id.joyple_main_layout;
      RelativeLayout joypleMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleMainLayout == null) {
        break missingId;
      }

      id = R.id.joyple_main_pre_btn;
      RelativeLayout joypleMainPreBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleMainPreBtn == null) {
        break missingId;
      }

      ImageView joypleMainPreBtnImg = ViewBindings.findChildViewById(rootView,
          R.id.joyple_main_pre_btn_img);

      id = R.id.joyple_main_title_area;
      RelativeLayout joypleMainTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (joypleMainTitleArea == null) {
        break missingId;
      }

      id = R.id.joyple_main_title_line;
      View joypleMainTitleLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleMainTitleLine == null) {
        break missingId;
      }

      id = R.id.joyple_main_title_text;
      LocalTextView joypleMainTitleText = ViewBindings.findChildViewById(rootView, id);
      if (joypleMainTitleText == null) {
        break missingId;
      }

      // Worked case: if the menu button is absent, all eight earlier required lookups passed and
      // the message ends in ":id/joyple_menu_btn". Its image lookup after it is never reached.
      id = R.id.joyple_menu_btn;
      RelativeLayout joypleMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuBtn == null) {
        break missingId;
      }

      ImageView joypleMenuBtnImg = ViewBindings.findChildViewById(rootView,
          R.id.joyple_menu_btn_img);

      // Reached only when every required lookup succeeded; each image argument is passed through
      // whether or not it was found.
      return new JoypleMainBinding((RelativeLayout) rootView, joypleMainBackground, joypleMainBase,
          joypleMainCloseBtn, joypleMainCloseBtnImg, joypleMainContent, joypleMainLayout,
          joypleMainPreBtn, joypleMainPreBtnImg, joypleMainTitleArea, joypleMainTitleLine,
          joypleMainTitleText, joypleMenuBtn, joypleMenuBtnImg);
    }
    // The id left by the failing step is turned into its resource name, exactly as the email login
    // binding does.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
