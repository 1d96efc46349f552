/*
 * Holds direct references to the four child views of the joyple_policy_item layout: an ImageView,
 * a CheckBox, an inner RelativeLayout and a LocalTextView under a RelativeLayout root. Callers get
 * an instance from inflate, which builds the tree from the layout resource and passes it to bind,
 * or from bind on a tree that already exists. bind looks up each required child by id and throws a
 * NullPointerException naming the first id it cannot find, so a finished binding holds no null
 * fields.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;

public final class JoyplePolicyItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView joyplePolicyBtnDetail;

  @NonNull
  public final CheckBox joyplePolicyCheckBox;

  @NonNull
  public final RelativeLayout joyplePolicyItemMain;

  @NonNull
  public final LocalTextView joyplePolicyText;

  private JoyplePolicyItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView joyplePolicyBtnDetail, @NonNull CheckBox joyplePolicyCheckBox,
      @NonNull RelativeLayout joyplePolicyItemMain, @NonNull LocalTextView joyplePolicyText) {
    this.rootView = rootView;
    this.joyplePolicyBtnDetail = joyplePolicyBtnDetail;
    this.joyplePolicyCheckBox = joyplePolicyCheckBox;
    this.joyplePolicyItemMain = joyplePolicyItemMain;
    this.joyplePolicyText = joyplePolicyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoyplePolicyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoyplePolicyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params for the root from the
    // parent's type without attaching it; attaching happens separately below, so attachToParent
    // set to true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.joyple_policy_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoyplePolicyItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.joyple_policy_btn_detail;
      ImageView joyplePolicyBtnDetail = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyBtnDetail == null) {
        break missingId;
      }

      id = R.id.joyple_policy_checkBox;
      CheckBox joyplePolicyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyCheckBox == null) {
        break missingId;
      }

      id = R.id.joyple_policy_item_main;
      RelativeLayout joyplePolicyItemMain = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyItemMain == null) {
        break missingId;
      }

      id = R.id.joyple_policy_text;
      LocalTextView joyplePolicyText = ViewBindings.findChildViewById(rootView, id);
      if (joyplePolicyText == null) {
        break missingId;
      }

      // The cast requires the given root to be a RelativeLayout; any other root type throws
      // ClassCastException here even when all four children were found.
      return new JoyplePolicyItemBinding((RelativeLayout) rootView, joyplePolicyBtnDetail,
          joyplePolicyCheckBox, joyplePolicyItemMain, joyplePolicyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
