/*
 * Binds a template layout whose two TextViews are inflated directly into a caller-supplied parent,
 * so the binding's root is that parent and not a new view. inflate attaches the layout's content
 * to the parent and then binds against the parent, and bind finds both text views by id and throws
 * with the name of the first one missing.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;

public final class SbTemplateBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView sbAction;

  @NonNull
  public final TextView sbText;

  private SbTemplateBinding(@NonNull View rootView, @NonNull TextView sbAction,
      @NonNull TextView sbText) {
    this.rootView = rootView;
    this.sbAction = sbAction;
    this.sbText = sbText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SbTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so this check makes a null parent fail
    // with a clear message before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so bind(parent) searches the
    // parent's children, which can include views the parent already held.
    inflater.inflate(R.layout.sb__template, parent);
    return bind(parent);
  }

  @NonNull
  public static SbTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.sb__action;
      TextView sbAction = ViewBindings.findChildViewById(rootView, id);
      if (sbAction == null) {
        break missingId;
      }

      id = R.id.sb__text;
      TextView sbText = ViewBindings.findChildViewById(rootView, id);
      if (sbText == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any view whose descendants hold both ids
      // can be bound.
      return new SbTemplateBinding(rootView, sbAction, sbText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
