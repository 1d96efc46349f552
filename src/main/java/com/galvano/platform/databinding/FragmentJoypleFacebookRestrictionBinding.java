/*
 * Binds the Facebook-restriction layout, whose root must be a LockableScrollView, to typed final
 * fields. inflate creates the view tree and passes its root to bind. bind looks up five children
 * by ID, takes the root itself as joypleRestrictionScroll, checks one more child, and only then
 * builds the instance through the private constructor. A failed lookup ends in an exception, so
 * bind never returns a partly filled binding.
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
import com.galvano.platform.account.ui.custom.LockableScrollView;

public final class FragmentJoypleFacebookRestrictionBinding implements ViewBinding {
  /**
   * Exposed through getRoot with the narrower LockableScrollView type. It is the same object as
   * joypleRestrictionScroll.
   */
  @NonNull
  private final LockableScrollView rootView;

  @NonNull
  public final RelativeLayout joypleLoginFacebookBtn;

  /**
   * bind requires the view with this ID to be an ImageView or a subclass; otherwise the assignment
   * throws ClassCastException.
   */
  @NonNull
  public final ImageView joypleLoginFacebookImg;

  @NonNull
  public final RelativeLayout joypleLoginFacebookLayout;

  @NonNull
  public final LocalTextView joypleRestrictionAccountMessage;

  @NonNull
  public final LocalTextView joypleRestrictionAccountTitle;

  /**
   * Set in bind by casting the root, never by an ID lookup.
   */
  @NonNull
  public final LockableScrollView joypleRestrictionScroll;

  @NonNull
  public final LocalTextView joypleSignInFacebook;

  private FragmentJoypleFacebookRestrictionBinding(@NonNull LockableScrollView rootView,
      @NonNull RelativeLayout joypleLoginFacebookBtn, @NonNull ImageView joypleLoginFacebookImg,
      @NonNull RelativeLayout joypleLoginFacebookLayout,
      @NonNull LocalTextView joypleRestrictionAccountMessage,
      @NonNull LocalTextView joypleRestrictionAccountTitle,
      @NonNull LockableScrollView joypleRestrictionScroll,
      @NonNull LocalTextView joypleSignInFacebook) {
    this.rootView = rootView;
    this.joypleLoginFacebookBtn = joypleLoginFacebookBtn;
    this.joypleLoginFacebookImg = joypleLoginFacebookImg;
    this.joypleLoginFacebookLayout = joypleLoginFacebookLayout;
    this.joypleRestrictionAccountMessage = joypleRestrictionAccountMessage;
    this.joypleRestrictionAccountTitle = joypleRestrictionAccountTitle;
    this.joypleRestrictionScroll = joypleRestrictionScroll;
    this.joypleSignInFacebook = joypleSignInFacebook;
  }

  /**
   * Overrides ViewBinding.getRoot with a covariant return type, so callers can use scroll-view
   * methods without a cast.
   */
  @Override
  @NonNull
  public LockableScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent supplies layout parameters, and nothing is
   * attached.
   */
  @NonNull
  public static FragmentJoypleFacebookRestrictionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static FragmentJoypleFacebookRestrictionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's own root rather than parent.
    // The optional attach follows by hand.
    View root = inflater.inflate(R.layout.fragment_joyple_facebook_restriction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoypleFacebookRestrictionBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by name.
    int id;
    // Each failed check breaks to the code after this block, with id still set to the ID of the
    // missing view.
    missingId: {
      id = R.id.joyple_login_facebook_btn;
      RelativeLayout joypleLoginFacebookBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginFacebookBtn == null) {
        break missingId;
      }

      id = R.id.joyple_login_facebook_img;
      ImageView joypleLoginFacebookImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginFacebookImg == null) {
        break missingId;
      }

      id = R.id.joyple_login_facebook_layout;
      RelativeLayout joypleLoginFacebookLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginFacebookLayout == null) {
        break missingId;
      }

      id = R.id.joyple_restriction_account_message;
      LocalTextView joypleRestrictionAccountMessage = ViewBindings.findChildViewById(rootView, id);
      if (joypleRestrictionAccountMessage == null) {
        break missingId;
      }

      id = R.id.joyple_restriction_account_title;
      LocalTextView joypleRestrictionAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (joypleRestrictionAccountTitle == null) {
        break missingId;
      }

      // This cast runs only after the first five lookups succeed. A root of the wrong type then
      // throws ClassCastException here, and joyple_sign_in_facebook is never checked.
      LockableScrollView joypleRestrictionScroll = (LockableScrollView) rootView;

      id = R.id.joyple_sign_in_facebook;
      LocalTextView joypleSignInFacebook = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInFacebook == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field. This cast cannot fail, because the
      // same cast already passed above.
      return new FragmentJoypleFacebookRestrictionBinding((LockableScrollView) rootView,
          joypleLoginFacebookBtn, joypleLoginFacebookImg, joypleLoginFacebookLayout,
          joypleRestrictionAccountMessage, joypleRestrictionAccountTitle, joypleRestrictionScroll,
          joypleSignInFacebook);
    }
    // Resolves id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
