/*
 * Wraps the joyple_permission_childview layout: an ImageView and three LocalTextView fields under
 * a RelativeLayout root. The inflate methods build the tree from
 * R.layout.joyple_permission_childview and delegate to bind. bind finds the four children by id in
 * order. It either returns a binding with all of them set or throws, naming the first missing id.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;

public final class JoyplePermissionChildviewBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind supplies it by casting its argument, so the layout's root must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgDetailPermission;

  @NonNull
  public final LocalTextView txtDescriptionPermission1;

  @NonNull
  public final LocalTextView txtDescriptionPermission2;

  @NonNull
  public final LocalTextView txtDescriptionPermissionDefaultDesc;

  /**
   * Only bind calls this, after each of the four views has been found.
   */
  private JoyplePermissionChildviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgDetailPermission,
      @NonNull LocalTextView txtDescriptionPermission1,
      @NonNull LocalTextView txtDescriptionPermission2,
      @NonNull LocalTextView txtDescriptionPermissionDefaultDesc) {
    this.rootView = rootView;
    this.imgDetailPermission = imgDetailPermission;
    this.txtDescriptionPermission1 = txtDescriptionPermission1;
    this.txtDescriptionPermission2 = txtDescriptionPermission2;
    this.txtDescriptionPermissionDefaultDesc = txtDescriptionPermissionDefaultDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoyplePermissionChildviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no container layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoyplePermissionChildviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root for bind. Attaching is done after
    // inflation, and only with a non-null parent.
    View root = inflater.inflate(R.layout.joyple_permission_childview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if txt_description_permission2 is missing, the image and the first text view are
   * found and id stays at R.id.txt_description_permission2. No binding is returned, and the
   * exception message carries that id's resource name.
   */
  @NonNull
  public static JoyplePermissionChildviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_detail_permission;
      ImageView imgDetailPermission = ViewBindings.findChildViewById(rootView, id);
      if (imgDetailPermission == null) {
        break missingId;
      }

      id = R.id.txt_description_permission1;
      LocalTextView txtDescriptionPermission1 = ViewBindings.findChildViewById(rootView, id);
      if (txtDescriptionPermission1 == null) {
        break missingId;
      }

      id = R.id.txt_description_permission2;
      LocalTextView txtDescriptionPermission2 = ViewBindings.findChildViewById(rootView, id);
      if (txtDescriptionPermission2 == null) {
        break missingId;
      }

      id = R.id.txt_description_permission_default_desc;
      LocalTextView txtDescriptionPermissionDefaultDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDescriptionPermissionDefaultDesc == null) {
        break missingId;
      }

      // All four children were found. The root is cast to RelativeLayout only at this point.
      return new JoyplePermissionChildviewBinding((RelativeLayout) rootView, imgDetailPermission,
          txtDescriptionPermission1, txtDescriptionPermission2, txtDescriptionPermissionDefaultDesc);
    }
    // id still holds the failed lookup, since every step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
