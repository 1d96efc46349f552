/*
 * Binds the views of the joyple_connect_item layout, a LinearLayout root with four required
 * children, to final fields. inflate hands the inflated root to bind. bind looks up each child in
 * turn and throws a NullPointerException naming the first ID it cannot find; otherwise it builds
 * the binding through the private constructor.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;

public final class JoypleConnectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout joypleConnectBtn;

  @NonNull
  public final ImageView joypleConnectImg;

  @NonNull
  public final RelativeLayout joypleConnectLayout;

  @NonNull
  public final LocalTextView joypleConnectText;

  private JoypleConnectItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout joypleConnectBtn, @NonNull ImageView joypleConnectImg,
      @NonNull RelativeLayout joypleConnectLayout, @NonNull LocalTextView joypleConnectText) {
    this.rootView = rootView;
    this.joypleConnectBtn = joypleConnectBtn;
    this.joypleConnectImg = joypleConnectImg;
    this.joypleConnectLayout = joypleConnectLayout;
    this.joypleConnectText = joypleConnectText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoypleConnectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleConnectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind receives the layout root; a given parent only
    // supplies LayoutParams until the explicit addView below.
    View root = inflater.inflate(R.layout.joyple_connect_item, parent, false);
    // When this flag is true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoypleConnectItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is set before each lookup so the error path after the block reports the ID that was not
      // found; for example, a missing image leaves id at R.id.joyple_connect_img.
      id = R.id.joyple_connect_btn;
      RelativeLayout joypleConnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleConnectBtn == null) {
        break missingId;
      }

      id = R.id.joyple_connect_img;
      ImageView joypleConnectImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleConnectImg == null) {
        break missingId;
      }

      id = R.id.joyple_connect_layout;
      RelativeLayout joypleConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleConnectLayout == null) {
        break missingId;
      }

      id = R.id.joyple_connect_text;
      LocalTextView joypleConnectText = ViewBindings.findChildViewById(rootView, id);
      if (joypleConnectText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new JoypleConnectItemBinding((LinearLayout) rootView, joypleConnectBtn,
          joypleConnectImg, joypleConnectLayout, joypleConnectText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
