/*
 * Inflates custom_bottom_sheet_with_header and finds its container once, so callers reach both
 * views through fields instead of repeated lookups. Both inflate overloads end in bind, which
 * checks the layout.
 */
package com.galvano.platform.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galvano.platform.survey.R;

/**
 * Binding for custom_bottom_sheet_with_header: the survey sheets' root and the container that
 * their screens are added to.
 */
public final class CustomBottomSheetWithHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomSheetContainer;

  private CustomBottomSheetWithHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomSheetContainer) {
    this.rootView = rootView;
    this.bottomSheetContainer = bottomSheetContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomBottomSheetWithHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomBottomSheetWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, so bind receives the layout's own
    // root. With attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.custom_bottom_sheet_with_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomBottomSheetWithHeaderBinding bind(@NonNull View rootView) {
    int id = R.id.bottom_sheet_container;
    FrameLayout bottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
    // A layout without bottom_sheet_container fails right here with the resource name, not later
    // when the view is first used.
    if (bottomSheetContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast without a check, so the layout's root must be a FrameLayout.
    return new CustomBottomSheetWithHeaderBinding((FrameLayout) rootView, bottomSheetContainer);
  }
}
