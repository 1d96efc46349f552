/*
 * Binds the joyple_custom_toast layout, whose LinearLayout root also serves as the
 * customToastContainer field, together with its one required text view. inflate passes the
 * inflated root to bind, which throws a NullPointerException naming toast_text if that child is
 * absent.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;

public final class JoypleCustomToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout customToastContainer;

  @NonNull
  public final LocalTextView toastText;

  private JoypleCustomToastBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customToastContainer, @NonNull LocalTextView toastText) {
    this.rootView = rootView;
    this.customToastContainer = customToastContainer;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoypleCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleCustomToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root, not the parent, reaches bind; an explicit addView
    // follows only when attachToParent is true.
    View root = inflater.inflate(R.layout.joyple_custom_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoypleCustomToastBinding bind(@NonNull View rootView) {
    // The container is the root itself, taken by cast rather than looked up, so it and rootView
    // are the same object; a root that is not a LinearLayout throws ClassCastException here.
    LinearLayout customToastContainer = (LinearLayout) rootView;

    // Only one child is required, so the missing case throws right here; getResourceName turns the
    // ID into its package:id/name form for the message.
    int id = R.id.toast_text;
    LocalTextView toastText = ViewBindings.findChildViewById(rootView, id);
    if (toastText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new JoypleCustomToastBinding((LinearLayout) rootView, customToastContainer,
        toastText);
  }
}
