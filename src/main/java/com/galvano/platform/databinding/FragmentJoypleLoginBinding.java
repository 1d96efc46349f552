/*
 * Binds the views of the fragment_joyple_login layout to typed, final fields, so callers reach
 * each sign-in row without repeated ID lookups. Callers either call inflate, which inflates the
 * layout and hands its root to bind, or call bind directly on a root that is already inflated.
 * bind resolves 36 required child views by ID and two optional ImageViews, and takes the root
 * itself as the scroll view. It passes them all to the private constructor, which only stores
 * them. A missing required view stops construction with a NullPointerException naming that ID, so
 * any instance that is returned has every @NonNull field set.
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

/**
 * Instances come only from bind, since the constructor is private; each public field is final and
 * is fixed for the binding's lifetime.
 */
public final class FragmentJoypleLoginBinding implements ViewBinding {
  /**
   * bind stores the same object here and in joypleLoginScroll, so rootView and joypleLoginScroll
   * always refer to one view.
   */
  @NonNull
  private final LockableScrollView rootView;

  @NonNull
  public final RelativeLayout joypleLoginAppleBtn;

  @NonNull
  public final ImageView joypleLoginAppleImg;

  @NonNull
  public final RelativeLayout joypleLoginAppleLayout;

  /**
   * joypleLoginContentsArea has no matching Img, Layout or text field; it is a single required
   * RelativeLayout, checked like the others.
   */
  @NonNull
  public final RelativeLayout joypleLoginContentsArea;

  @NonNull
  public final RelativeLayout joypleLoginDiscordBtn;

  @NonNull
  public final ImageView joypleLoginDiscordImg;

  @NonNull
  public final RelativeLayout joypleLoginDiscordLayout;

  @NonNull
  public final RelativeLayout joypleLoginEmailBtn;

  @NonNull
  public final ImageView joypleLoginEmailImg;

  @NonNull
  public final RelativeLayout joypleLoginEmailLayout;

  @NonNull
  public final RelativeLayout joypleLoginFacebookBtn;

  @NonNull
  public final ImageView joypleLoginFacebookImg;

  @NonNull
  public final RelativeLayout joypleLoginFacebookLayout;

  @NonNull
  public final RelativeLayout joypleLoginGoogleBtn;

  @NonNull
  public final ImageView joypleLoginGoogleImg;

  @NonNull
  public final RelativeLayout joypleLoginGoogleLayout;

  @NonNull
  public final RelativeLayout joypleLoginGuestBtn;

  @NonNull
  public final ImageView joypleLoginGuestImg;

  @NonNull
  public final RelativeLayout joypleLoginGuestLayout;

  @NonNull
  public final RelativeLayout joypleLoginLineBtn;

  @NonNull
  public final ImageView joypleLoginLineImg;

  @NonNull
  public final RelativeLayout joypleLoginLineLayout;

  /**
   * This field is not looked up by ID; bind fills it by casting the root view, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final LockableScrollView joypleLoginScroll;

  @NonNull
  public final RelativeLayout joypleLoginVtcBtn;

  /**
   * bind stores null here when the layout has no joyple_login_vtc_img view, so any code that uses
   * this field must check it for null first.
   */
  @Nullable
  public final ImageView joypleLoginVtcImg;

  @NonNull
  public final RelativeLayout joypleLoginVtcLayout;

  @NonNull
  public final RelativeLayout joypleLoginXBtn;

  @NonNull
  public final ImageView joypleLoginXImg;

  @NonNull
  public final RelativeLayout joypleLoginXLayout;

  @NonNull
  public final LocalTextView joypleSignInApple;

  @NonNull
  public final LocalTextView joypleSignInDiscord;

  @NonNull
  public final LocalTextView joypleSignInEmail;

  @NonNull
  public final LocalTextView joypleSignInFacebook;

  @NonNull
  public final LocalTextView joypleSignInGoogle;

  @NonNull
  public final LocalTextView joypleSignInGuest;

  @NonNull
  public final LocalTextView joypleSignInLine;

  @NonNull
  public final LocalTextView joypleSignInVtc;

  @NonNull
  public final LocalTextView joypleSignInX;

  /**
   * Also optional, and filled by the last lookup in bind, after all the text views; null when the
   * layout has no joyple_vtc_apple_img.
   */
  @Nullable
  public final ImageView joypleVtcAppleImg;

  /**
   * bind passes its arguments by position, and many share a type (RelativeLayout, ImageView,
   * LocalTextView). Swapping two of them would still compile but would bind the wrong views, so
   * the parameter order and the call in bind must change together when a view is added.
   */
  private FragmentJoypleLoginBinding(@NonNull LockableScrollView rootView,
      @NonNull RelativeLayout joypleLoginAppleBtn, @NonNull ImageView joypleLoginAppleImg,
      @NonNull RelativeLayout joypleLoginAppleLayout,
      @NonNull RelativeLayout joypleLoginContentsArea,
      @NonNull RelativeLayout joypleLoginDiscordBtn,
      @NonNull ImageView joypleLoginDiscordImg, @NonNull RelativeLayout joypleLoginDiscordLayout,
      @NonNull RelativeLayout joypleLoginEmailBtn, @NonNull ImageView joypleLoginEmailImg,
      @NonNull RelativeLayout joypleLoginEmailLayout,
      @NonNull RelativeLayout joypleLoginFacebookBtn,
      @NonNull ImageView joypleLoginFacebookImg,
      @NonNull RelativeLayout joypleLoginFacebookLayout,
      @NonNull RelativeLayout joypleLoginGoogleBtn, @NonNull ImageView joypleLoginGoogleImg,
      @NonNull RelativeLayout joypleLoginGoogleLayout, @NonNull RelativeLayout joypleLoginGuestBtn,
      @NonNull ImageView joypleLoginGuestImg, @NonNull RelativeLayout joypleLoginGuestLayout,
      @NonNull RelativeLayout joypleLoginLineBtn, @NonNull ImageView joypleLoginLineImg,
      @NonNull RelativeLayout joypleLoginLineLayout, @NonNull LockableScrollView joypleLoginScroll,
      @NonNull RelativeLayout joypleLoginVtcBtn, @Nullable ImageView joypleLoginVtcImg,
      @NonNull RelativeLayout joypleLoginVtcLayout, @NonNull RelativeLayout joypleLoginXBtn,
      @NonNull ImageView joypleLoginXImg, @NonNull RelativeLayout joypleLoginXLayout,
      @NonNull LocalTextView joypleSignInApple, @NonNull LocalTextView joypleSignInDiscord,
      @NonNull LocalTextView joypleSignInEmail, @NonNull LocalTextView joypleSignInFacebook,
      @NonNull LocalTextView joypleSignInGoogle, @NonNull LocalTextView joypleSignInGuest,
      @NonNull LocalTextView joypleSignInLine, @NonNull LocalTextView joypleSignInVtc,
      @NonNull LocalTextView joypleSignInX, @Nullable ImageView joypleVtcAppleImg) {
    // No null checks happen here; the non-null guarantee on the fields rests entirely on the
    // checks in bind.
    this.rootView = rootView;
    this.joypleLoginAppleBtn = joypleLoginAppleBtn;
    this.joypleLoginAppleImg = joypleLoginAppleImg;
    this.joypleLoginAppleLayout = joypleLoginAppleLayout;
    this.joypleLoginContentsArea = joypleLoginContentsArea;
    this.joypleLoginDiscordBtn = joypleLoginDiscordBtn;
    this.joypleLoginDiscordImg = joypleLoginDiscordImg;
    this.joypleLoginDiscordLayout = joypleLoginDiscordLayout;
    this.joypleLoginEmailBtn = joypleLoginEmailBtn;
    this.joypleLoginEmailImg = joypleLoginEmailImg;
    this.joypleLoginEmailLayout = joypleLoginEmailLayout;
    this.joypleLoginFacebookBtn = joypleLoginFacebookBtn;
    this.joypleLoginFacebookImg = joypleLoginFacebookImg;
    this.joypleLoginFacebookLayout = joypleLoginFacebookLayout;
    this.joypleLoginGoogleBtn = joypleLoginGoogleBtn;
    this.joypleLoginGoogleImg = joypleLoginGoogleImg;
    this.joypleLoginGoogleLayout = joypleLoginGoogleLayout;
    this.joypleLoginGuestBtn = joypleLoginGuestBtn;
    this.joypleLoginGuestImg = joypleLoginGuestImg;
    this.joypleLoginGuestLayout = joypleLoginGuestLayout;
    this.joypleLoginLineBtn = joypleLoginLineBtn;
    this.joypleLoginLineImg = joypleLoginLineImg;
    this.joypleLoginLineLayout = joypleLoginLineLayout;
    this.joypleLoginScroll = joypleLoginScroll;
    this.joypleLoginVtcBtn = joypleLoginVtcBtn;
    this.joypleLoginVtcImg = joypleLoginVtcImg;
    this.joypleLoginVtcLayout = joypleLoginVtcLayout;
    this.joypleLoginXBtn = joypleLoginXBtn;
    this.joypleLoginXImg = joypleLoginXImg;
    this.joypleLoginXLayout = joypleLoginXLayout;
    this.joypleSignInApple = joypleSignInApple;
    this.joypleSignInDiscord = joypleSignInDiscord;
    this.joypleSignInEmail = joypleSignInEmail;
    this.joypleSignInFacebook = joypleSignInFacebook;
    this.joypleSignInGoogle = joypleSignInGoogle;
    this.joypleSignInGuest = joypleSignInGuest;
    this.joypleSignInLine = joypleSignInLine;
    this.joypleSignInVtc = joypleSignInVtc;
    this.joypleSignInX = joypleSignInX;
    this.joypleVtcAppleImg = joypleVtcAppleImg;
  }

  @Override
  @NonNull
  public LockableScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoypleLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params from a parent, and the root is left
    // unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With a null parent and attachToParent
   * true, parent.addView throws a NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static FragmentJoypleLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When it attaches, LayoutInflater returns the
    // parent instead of the inflated view, and bind would then search the wrong root. Passing
    // parent still lets the inflater build the root's layout params from it.
    View root = inflater.inflate(R.layout.fragment_joyple_login, parent, false);
    if (attachToParent) {
      // Attaching here, rather than through the inflater, keeps root as the inflated view itself
      // while giving the same end result.
      parent.addView(root);
    }
    // bind may still throw if the layout lacks a required view. In the attach case the root has
    // already been added to parent by then and stays there.
    return bind(root);
  }

  @NonNull
  public static FragmentJoypleLoginBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each failed check breaks out of this labeled block past the return and lands on the throw
    // below, with id still holding the ID that failed. For example, if joyple_login_guest_img is
    // absent, the first 16 lookups succeed, id is set to that image's ID, the lookup returns null,
    // and the message names joyple_login_guest_img.
    missingId: {
      id = R.id.joyple_login_apple_btn;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when nothing matches. The result is cast to the local variable's type, so a view with the
      // right ID but the wrong class raises a ClassCastException here instead of the missing-view
      // error.
      RelativeLayout joypleLoginAppleBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginAppleBtn == null) {
        break missingId;
      }

      id = R.id.joyple_login_apple_img;
      ImageView joypleLoginAppleImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginAppleImg == null) {
        break missingId;
      }

      id = R.id.joyple_login_apple_layout;
      RelativeLayout joypleLoginAppleLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginAppleLayout == null) {
        break missingId;
      }

      id = R.id.joyple_login_contents_area;
      RelativeLayout joypleLoginContentsArea = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginContentsArea == null) {
        break missingId;
      }

      id = R.id.joyple_login_discord_btn;
      RelativeLayout joypleLoginDiscordBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginDiscordBtn == null) {
        break missingId;
      }

      id = R.id.joyple_login_discord_img;
      ImageView joypleLoginDiscordImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginDiscordImg == null) {
        break missingId;
      }

      id = R.id.joyple_login_discord_layout;
      RelativeLayout joypleLoginDiscordLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginDiscordLayout == null) {
        break missingId;
      }

      id = R.id.joyple_login_email_btn;
      RelativeLayout joypleLoginEmailBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginEmailBtn == null) {
        break missingId;
      }

      id = R.id.joyple_login_email_img;
      ImageView joypleLoginEmailImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginEmailImg == null) {
        break missingId;
      }

      id = R.id.joyple_login_email_layout;
      RelativeLayout joypleLoginEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginEmailLayout == null) {
        break missingId;
      }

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

      id = R.id.joyple_login_google_btn;
      RelativeLayout joypleLoginGoogleBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginGoogleBtn == null) {
        break missingId;
      }

      id = R.id.joyple_login_google_img;
      ImageView joypleLoginGoogleImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginGoogleImg == null) {
        break missingId;
      }

      id = R.id.joyple_login_google_layout;
      RelativeLayout joypleLoginGoogleLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginGoogleLayout == null) {
        break missingId;
      }

      id = R.id.joyple_login_guest_btn;
      RelativeLayout joypleLoginGuestBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginGuestBtn == null) {
        break missingId;
      }

      id = R.id.joyple_login_guest_img;
      ImageView joypleLoginGuestImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginGuestImg == null) {
        break missingId;
      }

      id = R.id.joyple_login_guest_layout;
      RelativeLayout joypleLoginGuestLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginGuestLayout == null) {
        break missingId;
      }

      id = R.id.joyple_login_line_btn;
      RelativeLayout joypleLoginLineBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginLineBtn == null) {
        break missingId;
      }

      id = R.id.joyple_login_line_img;
      ImageView joypleLoginLineImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginLineImg == null) {
        break missingId;
      }

      id = R.id.joyple_login_line_layout;
      RelativeLayout joypleLoginLineLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginLineLayout == null) {
        break missingId;
      }

      // The root cannot be found by ID because findChildViewById skips it, so it is cast instead.
      // A root of another class throws a ClassCastException here, but only after the 22 lookups
      // above succeed; a missing view among those is reported first.
      LockableScrollView joypleLoginScroll = (LockableScrollView) rootView;

      id = R.id.joyple_login_vtc_btn;
      // The button is required even though its image just below is optional.
      RelativeLayout joypleLoginVtcBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginVtcBtn == null) {
        break missingId;
      }

      // Optional: may be absent from some layout variants.
      ImageView joypleLoginVtcImg = ViewBindings.findChildViewById(rootView, R.id.joyple_login_vtc_img);

      // The optional lookup just above never assigns id, so a null result there can never reach
      // the throw; id moves on to the layout's ID only here.
      id = R.id.joyple_login_vtc_layout;
      RelativeLayout joypleLoginVtcLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginVtcLayout == null) {
        break missingId;
      }

      id = R.id.joyple_login_x_btn;
      RelativeLayout joypleLoginXBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginXBtn == null) {
        break missingId;
      }

      id = R.id.joyple_login_x_img;
      ImageView joypleLoginXImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginXImg == null) {
        break missingId;
      }

      id = R.id.joyple_login_x_layout;
      RelativeLayout joypleLoginXLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleLoginXLayout == null) {
        break missingId;
      }

      // The text views are looked up after every row. If both a row view and a text view are
      // missing, only the row's ID is reported, since checking stops at the first miss.
      id = R.id.joyple_sign_in_apple;
      LocalTextView joypleSignInApple = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInApple == null) {
        break missingId;
      }

      id = R.id.joyple_sign_in_discord;
      LocalTextView joypleSignInDiscord = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInDiscord == null) {
        break missingId;
      }

      id = R.id.joyple_sign_in_email;
      LocalTextView joypleSignInEmail = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInEmail == null) {
        break missingId;
      }

      id = R.id.joyple_sign_in_facebook;
      LocalTextView joypleSignInFacebook = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInFacebook == null) {
        break missingId;
      }

      id = R.id.joyple_sign_in_google;
      LocalTextView joypleSignInGoogle = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInGoogle == null) {
        break missingId;
      }

      id = R.id.joyple_sign_in_guest;
      LocalTextView joypleSignInGuest = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInGuest == null) {
        break missingId;
      }

      id = R.id.joyple_sign_in_line;
      LocalTextView joypleSignInLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInLine == null) {
        break missingId;
      }

      id = R.id.joyple_sign_in_vtc;
      LocalTextView joypleSignInVtc = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInVtc == null) {
        break missingId;
      }

      id = R.id.joyple_sign_in_x;
      LocalTextView joypleSignInX = ViewBindings.findChildViewById(rootView, id);
      if (joypleSignInX == null) {
        break missingId;
      }

      // Optional: may be absent from some layout variants.
      ImageView joypleVtcAppleImg = ViewBindings.findChildViewById(rootView, R.id.joyple_vtc_apple_img);

      // Every required local is non-null by this point. The cast repeats the one made into
      // joypleLoginScroll and cannot fail, because that cast already succeeded on the same object.
      return new FragmentJoypleLoginBinding((LockableScrollView) rootView, joypleLoginAppleBtn,
          joypleLoginAppleImg, joypleLoginAppleLayout, joypleLoginContentsArea,
          joypleLoginDiscordBtn, joypleLoginDiscordImg, joypleLoginDiscordLayout,
          joypleLoginEmailBtn, joypleLoginEmailImg, joypleLoginEmailLayout, joypleLoginFacebookBtn,
          joypleLoginFacebookImg, joypleLoginFacebookLayout, joypleLoginGoogleBtn,
          joypleLoginGoogleImg, joypleLoginGoogleLayout, joypleLoginGuestBtn, joypleLoginGuestImg,
          joypleLoginGuestLayout, joypleLoginLineBtn, joypleLoginLineImg, joypleLoginLineLayout,
          joypleLoginScroll, joypleLoginVtcBtn, joypleLoginVtcImg, joypleLoginVtcLayout,
          joypleLoginXBtn, joypleLoginXImg, joypleLoginXLayout, joypleSignInApple,
          joypleSignInDiscord, joypleSignInEmail, joypleSignInFacebook, joypleSignInGoogle,
          joypleSignInGuest, joypleSignInLine, joypleSignInVtc, joypleSignInX, joypleVtcAppleImg);
    }
    // Reached only through a break. getResourceName returns the full name in package:type/entry
    // form, so a missing joyple_sign_in_x yields a message ending in id/joyple_sign_in_x. An ID
    // the resources cannot resolve would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException carrying the resource name, not a null binding; bind
    // never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
