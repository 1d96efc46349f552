/*
 * View binding for the survey main-screen layout. inflate builds the view tree, and bind looks up
 * every required child by id, returning a holder of typed references or throwing when any child is
 * missing. The layout root must be a ConstraintLayout and is exposed both through getRoot and as
 * topMain.
 */
package com.galvano.platform.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvano.platform.survey.R;

public final class JoypleSurveyActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnExit;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final ConstraintLayout clMid;

  @NonNull
  public final ConstraintLayout clSurveyBottom;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final RecyclerView rvContents;

  @NonNull
  public final ConstraintLayout topMain;

  @NonNull
  public final TextView topTitle;

  @NonNull
  public final View vTop;

  private JoypleSurveyActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnExit, @NonNull Button btnStart,
      @NonNull ConstraintLayout clMid, @NonNull ConstraintLayout clSurveyBottom,
      @NonNull ConstraintLayout clTitleBar, @NonNull RecyclerView rvContents,
      @NonNull ConstraintLayout topMain, @NonNull TextView topTitle, @NonNull View vTop) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnExit = btnExit;
    this.btnStart = btnStart;
    this.clMid = clMid;
    this.clSurveyBottom = clSurveyBottom;
    this.clTitleBar = clTitleBar;
    this.rvContents = rvContents;
    this.topMain = topMain;
    this.topTitle = topTitle;
    this.vTop = vTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoypleSurveyActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoypleSurveyActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned view is the layout root and not the
    // parent; attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.joyple_survey_activity_main, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoypleSurveyActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the missing view's
    // id, so the exception below can name it. For example, if btn_start is absent, id equals
    // R.id.btn_start on exit.
    missingId: {
      id = R.id.btn_back;
      // Searches the root's children and their descendants. The result is cast to the declared
      // type, so a view of another class under this id throws ClassCastException.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_exit;
      Button btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.cl_mid;
      ConstraintLayout clMid = ViewBindings.findChildViewById(rootView, id);
      if (clMid == null) {
        break missingId;
      }

      id = R.id.cl_survey_bottom;
      ConstraintLayout clSurveyBottom = ViewBindings.findChildViewById(rootView, id);
      if (clSurveyBottom == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.rv_contents;
      RecyclerView rvContents = ViewBindings.findChildViewById(rootView, id);
      if (rvContents == null) {
        break missingId;
      }

      // topMain is the root itself, so it needs no lookup or null check; the cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout topMain = (ConstraintLayout) rootView;

      id = R.id.top_title;
      TextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.v_top;
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }

      return new JoypleSurveyActivityMainBinding((ConstraintLayout) rootView, btnBack, btnExit,
          btnStart, clMid, clSurveyBottom, clTitleBar, rvContents, topMain, topTitle, vTop);
    }
    // Reached only through a break; turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
