/*
 * Binds the find-password layout, rooted in a LockableScrollView, to sixteen typed child
 * references. inflate creates the view tree and passes its root to bind. bind resolves the
 * children by ID in declaration order and calls the private constructor only after all sixteen are
 * found. The root is kept only in the private rootView and is reachable solely through getRoot.
 * Every field is final and assigned once, so the references stay fixed for the life of this
 * object.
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
import com.galvano.platform.account.ui.custom.BackPressEditText;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.account.ui.custom.LockableScrollView;

public final class FragmentJoypleFindPasswordBinding implements ViewBinding {
  /**
   * The only reference to the root view. getRoot returns it typed as LockableScrollView.
   */
  @NonNull
  private final LockableScrollView rootView;

  @NonNull
  public final RelativeLayout joypleFindPasswordContentsArea;

  @NonNull
  public final RelativeLayout joypleFindPasswordContentsSendArea;

  /**
   * Declared as a LocalTextView, so bind requires a LocalTextView or subclass at this ID, whatever
   * the name suggests.
   */
  @NonNull
  public final LocalTextView joypleFindPasswordCustomerBtn;

  /**
   * Typed as BackPressEditText; if the view with this ID is any other class, bind's assignment
   * throws ClassCastException.
   */
  @NonNull
  public final BackPressEditText joypleFindPasswordEmailEdit;

  /**
   * Typed as plain View, so any view class carrying this ID is accepted; the same holds for the
   * next field.
   */
  @NonNull
  public final View joypleFindPasswordEmailEditFocusLine;

  @NonNull
  public final View joypleFindPasswordEmailEditLine;

  @NonNull
  public final LocalTextView joypleFindPasswordEmailErrorText;

  @NonNull
  public final LocalTextView joypleFindPasswordEmailText;

  @NonNull
  public final LocalTextView joypleFindPasswordGuideText;

  @NonNull
  public final RelativeLayout joypleFindPasswordNextBtn;

  @NonNull
  public final RelativeLayout joypleFindPasswordNextDisableBtn;

  @NonNull
  public final RelativeLayout joypleFindPasswordNextLayout;

  @NonNull
  public final LocalTextView joypleFindPasswordNextText;

  @NonNull
  public final RelativeLayout joypleFindSendFinish;

  @NonNull
  public final ImageView joypleFindSendFinishImg;

  @NonNull
  public final LocalTextView joypleFindSendFinishText;

  /**
   * Called only from bind, with sixteen checked children plus the cast root. The argument order
   * must match the parameter order here, because several parameters share a type and a swap would
   * still compile.
   */
  private FragmentJoypleFindPasswordBinding(@NonNull LockableScrollView rootView,
      @NonNull RelativeLayout joypleFindPasswordContentsArea,
      @NonNull RelativeLayout joypleFindPasswordContentsSendArea,
      @NonNull LocalTextView joypleFindPasswordCustomerBtn,
      @NonNull BackPressEditText joypleFindPasswordEmailEdit,
      @NonNull View joypleFindPasswordEmailEditFocusLine,
      @NonNull View joypleFindPasswordEmailEditLine,
      @NonNull LocalTextView joypleFindPasswordEmailErrorText,
      @NonNull LocalTextView joypleFindPasswordEmailText,
      @NonNull LocalTextView joypleFindPasswordGuideText,
      @NonNull RelativeLayout joypleFindPasswordNextBtn,
      @NonNull RelativeLayout joypleFindPasswordNextDisableBtn,
      @NonNull RelativeLayout joypleFindPasswordNextLayout,
      @NonNull LocalTextView joypleFindPasswordNextText,
      @NonNull RelativeLayout joypleFindSendFinish, @NonNull ImageView joypleFindSendFinishImg,
      @NonNull LocalTextView joypleFindSendFinishText) {
    this.rootView = rootView;
    this.joypleFindPasswordContentsArea = joypleFindPasswordContentsArea;
    this.joypleFindPasswordContentsSendArea = joypleFindPasswordContentsSendArea;
    this.joypleFindPasswordCustomerBtn = joypleFindPasswordCustomerBtn;
    this.joypleFindPasswordEmailEdit = joypleFindPasswordEmailEdit;
    this.joypleFindPasswordEmailEditFocusLine = joypleFindPasswordEmailEditFocusLine;
    this.joypleFindPasswordEmailEditLine = joypleFindPasswordEmailEditLine;
    this.joypleFindPasswordEmailErrorText = joypleFindPasswordEmailErrorText;
    this.joypleFindPasswordEmailText = joypleFindPasswordEmailText;
    this.joypleFindPasswordGuideText = joypleFindPasswordGuideText;
    this.joypleFindPasswordNextBtn = joypleFindPasswordNextBtn;
    this.joypleFindPasswordNextDisableBtn = joypleFindPasswordNextDisableBtn;
    this.joypleFindPasswordNextLayout = joypleFindPasswordNextLayout;
    this.joypleFindPasswordNextText = joypleFindPasswordNextText;
    this.joypleFindSendFinish = joypleFindSendFinish;
    this.joypleFindSendFinishImg = joypleFindSendFinishImg;
    this.joypleFindSendFinishText = joypleFindSendFinishText;
  }

  /**
   * Overrides ViewBinding.getRoot with a covariant LockableScrollView return, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LockableScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): detached, with no parent layout parameters.
   */
  @NonNull
  public static FragmentJoypleFindPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws.
   */
  @NonNull
  public static FragmentJoypleFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own top view so that bind can cast it. A non-null
    // parent still supplies its layout parameters, and the attach is done by hand.
    View root = inflater.inflate(R.layout.fragment_joyple_find_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoypleFindPasswordBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by name.
    int id;
    // The sixteen lookups run in order, and the first null breaks here with id set to that view's
    // ID. For example, if only joyple_find_send_finish_img is absent, the first fourteen lookups
    // succeed and the message names that ID.
    missingId: {
      id = R.id.joyple_find_password_contents_area;
      RelativeLayout joypleFindPasswordContentsArea = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordContentsArea == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_contents_send_area;
      RelativeLayout joypleFindPasswordContentsSendArea = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordContentsSendArea == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_customer_btn;
      LocalTextView joypleFindPasswordCustomerBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordCustomerBtn == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_email_edit;
      // The generic result is cast at this assignment. A view of another class under this ID
      // therefore throws ClassCastException instead of reaching the break.
      BackPressEditText joypleFindPasswordEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordEmailEdit == null) {
        break missingId;
      }

      // The focus line and the plain line have separate IDs, and both must be present.
      id = R.id.joyple_find_password_email_edit_focus_line;
      View joypleFindPasswordEmailEditFocusLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordEmailEditFocusLine == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_email_edit_line;
      View joypleFindPasswordEmailEditLine = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordEmailEditLine == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_email_error_text;
      LocalTextView joypleFindPasswordEmailErrorText = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordEmailErrorText == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_email_text;
      LocalTextView joypleFindPasswordEmailText = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordEmailText == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_guide_text;
      LocalTextView joypleFindPasswordGuideText = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordGuideText == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_next_btn;
      RelativeLayout joypleFindPasswordNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordNextBtn == null) {
        break missingId;
      }

      // Both next-button layouts are required. bind does not treat either one as optional.
      id = R.id.joyple_find_password_next_disable_btn;
      RelativeLayout joypleFindPasswordNextDisableBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordNextDisableBtn == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_next_layout;
      RelativeLayout joypleFindPasswordNextLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordNextLayout == null) {
        break missingId;
      }

      id = R.id.joyple_find_password_next_text;
      LocalTextView joypleFindPasswordNextText = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindPasswordNextText == null) {
        break missingId;
      }

      id = R.id.joyple_find_send_finish;
      RelativeLayout joypleFindSendFinish = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindSendFinish == null) {
        break missingId;
      }

      id = R.id.joyple_find_send_finish_img;
      ImageView joypleFindSendFinishImg = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindSendFinishImg == null) {
        break missingId;
      }

      id = R.id.joyple_find_send_finish_text;
      LocalTextView joypleFindSendFinishText = ViewBindings.findChildViewById(rootView, id);
      if (joypleFindSendFinishText == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found. A root of the wrong type
      // therefore fails with ClassCastException, not the missing-view exception.
      return new FragmentJoypleFindPasswordBinding((LockableScrollView) rootView,
          joypleFindPasswordContentsArea, joypleFindPasswordContentsSendArea,
          joypleFindPasswordCustomerBtn, joypleFindPasswordEmailEdit,
          joypleFindPasswordEmailEditFocusLine, joypleFindPasswordEmailEditLine,
          joypleFindPasswordEmailErrorText, joypleFindPasswordEmailText,
          joypleFindPasswordGuideText, joypleFindPasswordNextBtn, joypleFindPasswordNextDisableBtn,
          joypleFindPasswordNextLayout, joypleFindPasswordNextText, joypleFindSendFinish,
          joypleFindSendFinishImg, joypleFindSendFinishText);
    }
    // Turns the int id into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null. A missing view always surfaces as this NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
