/*
 * Binds the restriction-link layout, rooted in a LockableScrollView, to three typed references.
 * inflate builds the view tree and bind fills the fields. bind looks up the two children by ID and
 * takes the root itself as joypleRestrictionLinkScroll. A missing child ends in an exception
 * instead of a partly built object.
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
import com.galvano.platform.account.ui.custom.LockableScrollView;

public final class FragmentJoypleFacebookRestrictionLinkBinding implements ViewBinding {
  @NonNull
  private final LockableScrollView rootView;

  @NonNull
  public final LocalTextView joypleRestrictionAccountLinkText;

  /**
   * Must be a LinearLayout or a subclass; any other view class with this ID makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout joypleRestrictionAddLayout;

  /**
   * Same object as rootView, assigned in bind by casting the root.
   */
  @NonNull
  public final LockableScrollView joypleRestrictionLinkScroll;

  private FragmentJoypleFacebookRestrictionLinkBinding(@NonNull LockableScrollView rootView,
      @NonNull LocalTextView joypleRestrictionAccountLinkText,
      @NonNull LinearLayout joypleRestrictionAddLayout,
      @NonNull LockableScrollView joypleRestrictionLinkScroll) {
    this.rootView = rootView;
    this.joypleRestrictionAccountLinkText = joypleRestrictionAccountLinkText;
    this.joypleRestrictionAddLayout = joypleRestrictionAddLayout;
    this.joypleRestrictionLinkScroll = joypleRestrictionLinkScroll;
  }

  @Override
  @NonNull
  public LockableScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching.
   */
  @NonNull
  public static FragmentJoypleFacebookRestrictionLinkBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true with a null parent fails at addView.
   */
  @NonNull
  public static FragmentJoypleFacebookRestrictionLinkBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view stays the layout's root, which bind casts.
    // Attaching happens afterwards only if asked.
    View root = inflater.inflate(R.layout.fragment_joyple_facebook_restriction_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoypleFacebookRestrictionLinkBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by name.
    int id;
    // Only two IDs are tried, so after a break id holds whichever one was missing.
    missingId: {
      id = R.id.joyple_restriction_account_link_text;
      LocalTextView joypleRestrictionAccountLinkText = ViewBindings.findChildViewById(rootView, id);
      if (joypleRestrictionAccountLinkText == null) {
        break missingId;
      }

      id = R.id.joyple_restriction_add_layout;
      LinearLayout joypleRestrictionAddLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleRestrictionAddLayout == null) {
        break missingId;
      }

      // Both children have been found by this point. A root that is not a LockableScrollView
      // throws ClassCastException here.
      LockableScrollView joypleRestrictionLinkScroll = (LockableScrollView) rootView;

      return new FragmentJoypleFacebookRestrictionLinkBinding((LockableScrollView) rootView,
          joypleRestrictionAccountLinkText, joypleRestrictionAddLayout,
          joypleRestrictionLinkScroll);
    }
    // id always holds one of the two looked-up IDs, so getResourceName can resolve it for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
