/*
 * Wraps the views of the joyple_menu layout in typed fields so callers do not repeat id lookups.
 * Callers either use an inflate method, which inflates R.layout.joyple_menu and hands the new root
 * to bind, or call bind on a root they already have. bind finds eighteen child views by id in a
 * fixed order and passes them, with the root, to the private constructor. The first missing view
 * stops the lookup with an exception, so a returned binding has every field set. The object holds
 * only final view references and keeps no other state.
 */
package com.galvano.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.R;
import com.galvano.platform.account.ui.custom.LocalTextView;

public final class JoypleMenuBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the view it is given to
   * RelativeLayout, so a tree with any other root type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The next eighteen fields come in six groups of button, layout and text view, one group per id
   * prefix: clauses, community, delete, game, gdpr, help. bind looks them up in this same order.
   */
  @NonNull
  public final ImageButton joypleMenuClausesBtn;

  @NonNull
  public final RelativeLayout joypleMenuClausesLayout;

  @NonNull
  public final LocalTextView joypleMenuClausesText;

  @NonNull
  public final ImageButton joypleMenuCommunityBtn;

  @NonNull
  public final RelativeLayout joypleMenuCommunityLayout;

  @NonNull
  public final LocalTextView joypleMenuCommunityText;

  @NonNull
  public final ImageButton joypleMenuDeleteBtn;

  @NonNull
  public final RelativeLayout joypleMenuDeleteLayout;

  @NonNull
  public final LocalTextView joypleMenuDeleteText;

  @NonNull
  public final ImageButton joypleMenuGameBtn;

  @NonNull
  public final RelativeLayout joypleMenuGameLayout;

  @NonNull
  public final LocalTextView joypleMenuGameText;

  @NonNull
  public final ImageButton joypleMenuGdprBtn;

  @NonNull
  public final RelativeLayout joypleMenuGdprLayout;

  @NonNull
  public final LocalTextView joypleMenuGdprText;

  @NonNull
  public final ImageButton joypleMenuHelpBtn;

  @NonNull
  public final RelativeLayout joypleMenuHelpLayout;

  @NonNull
  public final LocalTextView joypleMenuHelpText;

  /**
   * Holds the same object as rootView. bind assigns the root itself here instead of looking up an
   * id, since ViewBindings.findChildViewById searches only below the root and could not return it.
   */
  @NonNull
  public final RelativeLayout joypleMenuMain;

  /**
   * Private, so instances come only from bind, which has already checked that each view exists.
   * The constructor only stores references and does no checks of its own.
   */
  private JoypleMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton joypleMenuClausesBtn, @NonNull RelativeLayout joypleMenuClausesLayout,
      @NonNull LocalTextView joypleMenuClausesText, @NonNull ImageButton joypleMenuCommunityBtn,
      @NonNull RelativeLayout joypleMenuCommunityLayout,
      @NonNull LocalTextView joypleMenuCommunityText, @NonNull ImageButton joypleMenuDeleteBtn,
      @NonNull RelativeLayout joypleMenuDeleteLayout, @NonNull LocalTextView joypleMenuDeleteText,
      @NonNull ImageButton joypleMenuGameBtn, @NonNull RelativeLayout joypleMenuGameLayout,
      @NonNull LocalTextView joypleMenuGameText, @NonNull ImageButton joypleMenuGdprBtn,
      @NonNull RelativeLayout joypleMenuGdprLayout, @NonNull LocalTextView joypleMenuGdprText,
      @NonNull ImageButton joypleMenuHelpBtn, @NonNull RelativeLayout joypleMenuHelpLayout,
      @NonNull LocalTextView joypleMenuHelpText, @NonNull RelativeLayout joypleMenuMain) {
    this.rootView = rootView;
    this.joypleMenuClausesBtn = joypleMenuClausesBtn;
    this.joypleMenuClausesLayout = joypleMenuClausesLayout;
    this.joypleMenuClausesText = joypleMenuClausesText;
    this.joypleMenuCommunityBtn = joypleMenuCommunityBtn;
    this.joypleMenuCommunityLayout = joypleMenuCommunityLayout;
    this.joypleMenuCommunityText = joypleMenuCommunityText;
    this.joypleMenuDeleteBtn = joypleMenuDeleteBtn;
    this.joypleMenuDeleteLayout = joypleMenuDeleteLayout;
    this.joypleMenuDeleteText = joypleMenuDeleteText;
    this.joypleMenuGameBtn = joypleMenuGameBtn;
    this.joypleMenuGameLayout = joypleMenuGameLayout;
    this.joypleMenuGameText = joypleMenuGameText;
    this.joypleMenuGdprBtn = joypleMenuGdprBtn;
    this.joypleMenuGdprLayout = joypleMenuGdprLayout;
    this.joypleMenuGdprText = joypleMenuGdprText;
    this.joypleMenuHelpBtn = joypleMenuHelpBtn;
    this.joypleMenuHelpLayout = joypleMenuHelpLayout;
    this.joypleMenuHelpText = joypleMenuHelpText;
    this.joypleMenuMain = joypleMenuMain;
  }

  /**
   * Returns the view bind was given. After inflate with attachToParent false, the caller must add
   * this view to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the inflater builds no layout params
   * for the root, and the view is left unattached.
   */
  @NonNull
  public static JoypleMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand afterwards. A given parent is still used to build
    // the root's layout params, and the call returns the inflated root rather than the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.joyple_menu, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated from joyple_menu, or any tree with the same ids. For example, if only
   * joyple_menu_delete_layout is absent, the six clauses and community views and the delete button
   * are found. The block then breaks with id set to R.id.joyple_menu_delete_layout, and later ids
   * are never searched.
   */
  @NonNull
  public static JoypleMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so on a break id still names the view that failed. The
    // views found so far are block locals and are dropped at the break.
    missingId: {
      id = R.id.joyple_menu_clauses_btn;
      ImageButton joypleMenuClausesBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuClausesBtn == null) {
        break missingId;
      }

      id = R.id.joyple_menu_clauses_layout;
      RelativeLayout joypleMenuClausesLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuClausesLayout == null) {
        break missingId;
      }

      id = R.id.joyple_menu_clauses_text;
      LocalTextView joypleMenuClausesText = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuClausesText == null) {
        break missingId;
      }

      id = R.id.joyple_menu_community_btn;
      ImageButton joypleMenuCommunityBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuCommunityBtn == null) {
        break missingId;
      }

      id = R.id.joyple_menu_community_layout;
      RelativeLayout joypleMenuCommunityLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuCommunityLayout == null) {
        break missingId;
      }

      id = R.id.joyple_menu_community_text;
      LocalTextView joypleMenuCommunityText = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuCommunityText == null) {
        break missingId;
      }

      id = R.id.joyple_menu_delete_btn;
      ImageButton joypleMenuDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuDeleteBtn == null) {
        break missingId;
      }

      id = R.id.joyple_menu_delete_layout;
      RelativeLayout joypleMenuDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuDeleteLayout == null) {
        break missingId;
      }

      id = R.id.joyple_menu_delete_text;
      LocalTextView joypleMenuDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuDeleteText == null) {
        break missingId;
      }

      id = R.id.joyple_menu_game_btn;
      ImageButton joypleMenuGameBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuGameBtn == null) {
        break missingId;
      }

      id = R.id.joyple_menu_game_layout;
      RelativeLayout joypleMenuGameLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuGameLayout == null) {
        break missingId;
      }

      id = R.id.joyple_menu_game_text;
      LocalTextView joypleMenuGameText = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuGameText == null) {
        break missingId;
      }

      id = R.id.joyple_menu_gdpr_btn;
      ImageButton joypleMenuGdprBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuGdprBtn == null) {
        break missingId;
      }

      id = R.id.joyple_menu_gdpr_layout;
      RelativeLayout joypleMenuGdprLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuGdprLayout == null) {
        break missingId;
      }

      id = R.id.joyple_menu_gdpr_text;
      LocalTextView joypleMenuGdprText = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuGdprText == null) {
        break missingId;
      }

      id = R.id.joyple_menu_help_btn;
      ImageButton joypleMenuHelpBtn = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuHelpBtn == null) {
        break missingId;
      }

      id = R.id.joyple_menu_help_layout;
      RelativeLayout joypleMenuHelpLayout = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuHelpLayout == null) {
        break missingId;
      }

      id = R.id.joyple_menu_help_text;
      LocalTextView joypleMenuHelpText = ViewBindings.findChildViewById(rootView, id);
      if (joypleMenuHelpText == null) {
        break missingId;
      }

      // The root is used as the main view directly. If the root is not a RelativeLayout, this cast
      // throws ClassCastException before any binding is built.
      RelativeLayout joypleMenuMain = (RelativeLayout) rootView;

      // Reached only when all eighteen lookups succeeded, so every @NonNull field of the new
      // binding holds a view.
      return new JoypleMenuBinding((RelativeLayout) rootView, joypleMenuClausesBtn,
          joypleMenuClausesLayout, joypleMenuClausesText, joypleMenuCommunityBtn,
          joypleMenuCommunityLayout, joypleMenuCommunityText, joypleMenuDeleteBtn,
          joypleMenuDeleteLayout, joypleMenuDeleteText, joypleMenuGameBtn, joypleMenuGameLayout,
          joypleMenuGameText, joypleMenuGdprBtn, joypleMenuGdprLayout, joypleMenuGdprText,
          joypleMenuHelpBtn, joypleMenuHelpLayout, joypleMenuHelpText, joypleMenuMain);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying that name. Both inflate methods end in bind, so
    // callers of inflate see the same exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
