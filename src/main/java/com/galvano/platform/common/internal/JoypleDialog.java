/*
 * Builds and shows a themed modal dialog with a title, scrollable main text, optional sub text, an
 * optional underlined link and one of three button layouts. Builder collects every option, and
 * create() constructs the dialog on the UI thread through JoypleUtil.runUIThread while the calling
 * thread blocks on a MutexLock until the instance is handed back. The dialog's private setters
 * only store values and touch no views. Once onCreate inflates the layout, init() applies the
 * stored options, setTheme() recolors the views, and clampMainContentHeight() limits the height in
 * landscape. Button, close and link taps all go through one shared click listener.
 */
package com.galvano.platform.common.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.account.ui.common.ThemeColors;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.MutexLock;

public class JoypleDialog extends Dialog {
	/**
	 * The context passed to the Builder; show() casts it to Activity, so it must be one.
	 */
	private final Context mContext;
	private RelativeLayout mBtnConfirm1;
	private RelativeLayout mBtnConfirm2;
	private RelativeLayout mBtnCancel2;
	private RelativeLayout mBtnConfirm3;
	private RelativeLayout mBtnCancel3;
	private RelativeLayout mLayoutBtn1;
	private RelativeLayout mLayoutBtn2;
	private LinearLayout mLayoutBtn3;
	private LocalTextView mTxtTitle;
	private LinearLayout mSubContentLayout;
	private LocalTextView mTxtMainContent;
	private LocalTextView mTxtSubContent;
	private LocalTextView mTxtConfirm1;
	private LocalTextView mTxtConfirm2;
	private LocalTextView mTxtCancel2;
	private LocalTextView mTxtConfirm3;
	private LocalTextView mTxtCancel3;
	private LocalTextView mTxtLink;
	private CharSequence mTxtPositive;
	private CharSequence mTxtNegative;
	private CharSequence mTitle;
	private CharSequence mMainContent;
	private CharSequence mSubContent;
	private CharSequence mLinkText;

	private View mViewCancel2;
	private View mViewCancel3;
	private View mViewConfirm2;
	private View mViewConfirm3;
	/**
	 * Drawable resource id from the Builder; setTheme compares it with the default cancel drawable
	 * to decide whether the theme's cancel color replaces it.
	 */
	private int mViewCancel2BackgroundResource;
	private View mBtnClose;
	private int mTitleColor;
	private int mMainContentColor;
	private int mSubContentColor;
	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;
	private DialogInterface.OnClickListener mCloseListener;
	private DialogInterface.OnClickListener mLinkListener;
	/**
	 * Read by the click listener: when true, a button, close or link tap dismisses the dialog
	 * before its listener runs. init forces it to true when neither button listener is set.
	 */
	private boolean mCancelable;
	private LinearLayout mMainFrameLayout;
	/**
	 * When false, onBackPressed ignores the back key entirely.
	 */
	private boolean mAllowBackPress = false;
	private ScrollView mScrollMainContent;
	private boolean mUseVerticalButtons = false;
	private boolean mShowHeaderLine = false;
	private View mHeaderLine;

	/**
	 * Private, so instances come only from Builder.create(), which stores every option before the
	 * dialog is shown and onCreate runs.
	 */
	private JoypleDialog(Context context) {
		super( context );
		mContext = context;
	}

	private void setTitle(int color, CharSequence title){
		this.mTitleColor = color;
		this.mTitle = title;
	}

	private void setMainContent(int color, CharSequence content){
		this.mMainContentColor = color;
		this.mMainContent = content;
	}

	private void setSubContent(int color, CharSequence content){
		this.mSubContentColor = color;
		this.mSubContent = content;
	}

	/**
	 * Does not call super; it only records the flag that the click listener reads.
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		this.mCancelable = cancelable;
	}

	private void setPositiveListener(CharSequence txtPositive, DialogInterface.OnClickListener listener){
		this.mTxtPositive = txtPositive;
		this.mPositiveListener = listener;
	}

	private void setNegativeListener(CharSequence txtNegative, DialogInterface.OnClickListener listener){
		this.mTxtNegative = txtNegative;
		this.mNegativeListener = listener;
	}

	private void setCloseListener(DialogInterface.OnClickListener listener){
		this.mCloseListener = listener;
	}

	private void setLinkListener(CharSequence linkText, DialogInterface.OnClickListener listener){
		this.mLinkText = linkText;
		this.mLinkListener = listener;
	}

	private void setNegativeButtonBackGround(int resId) {
		this.mViewCancel2BackgroundResource = resId;
	}

	public void setAllowBackPress(boolean allow) {
		this.mAllowBackPress = allow;
	}

	private void setVerticalButtons(boolean vertical) {
		this.mUseVerticalButtons = vertical;
	}

	private void setHeaderLine(boolean visible) {
		this.mShowHeaderLine = visible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout draws its own title text and background, so the window title bar is removed
		// and the window background made transparent.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window stays non-focusable from creation; show() clears this flag after copying the
		// activity's system UI visibility.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setContentView(JR.layout("joyple_dialog"));

		mMainFrameLayout = findViewById(JR.id("joylpe_dialog_main_layout"));

		mLayoutBtn1 = findViewById(JR.id("joyple_dialog_confirm_1_layout"));
		mLayoutBtn2 = findViewById(JR.id("joyple_dialog_confirm_2_layout"));

		mBtnConfirm1 = findViewById(JR.id("joyple_dialog_confirm_1_btn"));
		mBtnConfirm2 = findViewById(JR.id("joyple_dialog_confirm_2_btn"));
		mBtnCancel2 = findViewById(JR.id("joyple_dialog_cancel_2_btn"));

		mBtnClose = findViewById(JR.id("joyple_dialog_close_btn"));

		mTxtConfirm1 = findViewById(JR.id("joyple_dialog_confirm_1_text"));
		// Localized default labels; init overwrites them when the caller supplied button text.
		mTxtConfirm1.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_confirm_btn_title"));
		mTxtConfirm2 = findViewById(JR.id("joyple_dialog_confirm_2_text"));
		mTxtConfirm2.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_confirm_btn_title"));
		mTxtCancel2 = findViewById(JR.id("joyple_dialog_cancel_2_text"));
		mTxtCancel2.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_cancel_btn_title"));

		mViewCancel2 = findViewById(JR.id("joyple_dialog_cancel_2_bg"));
		mViewConfirm2 = findViewById(JR.id("joyple_dialog_confirm_2_bg"));
		// Applies the stored resource right away; setTheme may later swap it for the theme's
		// cancel color.
		mViewCancel2.setBackgroundResource(mViewCancel2BackgroundResource);

		mLayoutBtn3 = findViewById(JR.id("joyple_dialog_confirm_3_layout"));
		mBtnConfirm3 = findViewById(JR.id("joyple_dialog_confirm_3_btn"));
		mBtnCancel3 = findViewById(JR.id("joyple_dialog_cancel_3_btn"));
		mTxtConfirm3 = findViewById(JR.id("joyple_dialog_confirm_3_text"));
		mTxtConfirm3.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_confirm_btn_title"));
		mTxtCancel3 = findViewById(JR.id("joyple_dialog_cancel_3_text"));
		mTxtCancel3.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_cancel_btn_title"));
		mViewConfirm3 = findViewById(JR.id("joyple_dialog_confirm_3_bg"));
		mViewCancel3 = findViewById(JR.id("joyple_dialog_cancel_3_bg"));

		mScrollMainContent = findViewById(JR.id("joyple_dialog_main_content_scroll"));
		mHeaderLine = findViewById(JR.id("joyple_dialog_header_line"));

		mTxtTitle = findViewById(JR.id("joyple_dialog_title_txt"));
		mTxtMainContent = findViewById(JR.id("joyple_dialog_main_content_txt"));

		mSubContentLayout = findViewById(JR.id("joyple_dialog_sub_content_layout"));
		mTxtSubContent = findViewById(JR.id("joyple_dialog_sub_content_txt"));

		mTxtLink = findViewById(JR.id("joyple_dialog_link_txt"));

		// The link routes through the same shared listener, which tells it apart by view id.
		mTxtLink.setOnClickListener(mOnClickListener);

		// Order matters: init sets visibility and text from the stored options, setTheme then sets
		// colors and backgrounds, and the clamp needs measured heights, so it posts its work.
		init();
		setTheme();
		clampMainContentHeight();
	}

	/**
	 * Limits the whole dialog to 85% of screen height in landscape when vertical buttons are used,
	 * shrinking only the scroll view around the main content. Posting to the scroll view defers
	 * the work until after layout, when getHeight() returns real sizes. Example: heightPixels 1080
	 * gives maxTotal 918; a frame of 1000 with a scroll of 700 gives nonScroll 300 and maxScroll
	 * 618, so the scroll height is set to 618. If the fixed parts alone exceed the cap, Math.max
	 * sets 0 rather than a negative height.
	 */
	private void clampMainContentHeight() {
		if (!mUseVerticalButtons) {
			return;
		}

		mScrollMainContent.post(() -> {
			int orientation = mContext.getResources().getConfiguration().orientation;
			if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}

			int maxTotalHeight = (int)(mContext.getResources().getDisplayMetrics().heightPixels * 0.85f);
			int nonScrollHeight = mMainFrameLayout.getHeight() - mScrollMainContent.getHeight();
			int maxScrollHeight = maxTotalHeight - nonScrollHeight;
			if (mScrollMainContent.getHeight() > maxScrollHeight) {
				ViewGroup.LayoutParams params = mScrollMainContent.getLayoutParams();
				params.height = Math.max(maxScrollHeight, 0);
				mScrollMainContent.setLayoutParams(params);
			}
		});
	}

	private void setTheme() {
		ThemeColors colorConfig;
		// Without auth info the DARK theme is used; otherwise the theme named by the auth info.
		if (JoypleGameInfoManager.GetInstance().getJoypleAuthInfo() == null) {
			colorConfig = JoypleThemeType.getThemeColors(JoypleThemeType.DARK, mContext);
		} else {
			colorConfig = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().getTheme(), mContext);
		}
		mMainFrameLayout.setBackgroundResource(colorConfig.getDialogBgColor());

		mTxtTitle.setTextColor(colorConfig.getTextColor());
		mTxtMainContent.setTextColor(colorConfig.getDialogContentColor());
		mTxtSubContent.setTextColor(colorConfig.getDialogContentColor());
		mTxtLink.setTextColor(colorConfig.getDialogLinkTextColor());
		mHeaderLine.setBackgroundColor(colorConfig.getDividerColor());

		//Button Color
		mLayoutBtn1.setBackgroundResource(colorConfig.getDialogConfirmColor());

		mViewConfirm2.setBackgroundResource(colorConfig.getDialogConfirmColor());
		// Only the default cancel drawable is replaced by the theme's cancel color; any other
		// resource, such as the one from setNegativeButtonBackGroundToLight, is kept.
		mViewCancel2.setBackgroundResource(mViewCancel2BackgroundResource == JR.drawable("joyple_dialog_cancel_btn")
				? colorConfig.getDialogCancelColor() : mViewCancel2BackgroundResource);

		mViewConfirm3.setBackgroundResource(colorConfig.getDialogConfirmColor());
		mViewCancel3.setBackgroundResource(colorConfig.getDialogCancelColor());

		mTxtConfirm1.setTextColor(colorConfig.getDialogConfirmButtonColor());
		mTxtConfirm2.setTextColor(colorConfig.getDialogConfirmButtonColor());
		mTxtCancel2.setTextColor(colorConfig.getDialogButtonColor());
		mTxtConfirm3.setTextColor(colorConfig.getDialogConfirmButtonColor());
		mTxtCancel3.setTextColor(colorConfig.getDialogCancelButtonColor());
	}



	@Override
	public void show() {
		JoypleUtil.runUIThread( () -> {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			super.show();
			getWindow().
					getDecorView().
					setSystemUiVisibility( ((Activity)mContext).getWindow().getDecorView().getSystemUiVisibility() );
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );
		} );
	}

	/**
	 * Applies the stored options to the views, so it must run after onCreate has looked them up.
	 */
	private void init() {

		mBtnConfirm1.setOnClickListener( mOnClickListener );

		mBtnConfirm2.setOnClickListener( mOnClickListener );
		mBtnCancel2.setOnClickListener( mOnClickListener );

		mBtnConfirm3.setOnClickListener( mOnClickListener );
		mBtnCancel3.setOnClickListener( mOnClickListener );

		mBtnClose.setOnClickListener( mOnClickListener );

		// The close button shows only when a close listener exists.
		if( mCloseListener == null ){
			mBtnClose.setVisibility( View.GONE );
		}else{
			mBtnClose.setVisibility( View.VISIBLE );
		}

		// An empty title turns INVISIBLE and keeps its space, while empty main and sub content use
		// GONE and collapse. A color of -1, which the Builder passes for calls without a color,
		// skips setTextColor here.
		if( TextUtils.isEmpty(mTitle) ){
			mTxtTitle.setVisibility( View.INVISIBLE);
		}else{
			mTxtTitle.setLocalText( mTitle );
			if( mTitleColor != -1 )
				mTxtTitle.setTextColor(mTitleColor);
		}

		mHeaderLine.setVisibility(mShowHeaderLine ? View.VISIBLE : View.GONE);

		if( TextUtils.isEmpty(mMainContent) ){
			mTxtMainContent.setVisibility( View.GONE );
		}else{
			mTxtMainContent.setLocalText( mMainContent );
			if( mMainContentColor != -1 )
				mTxtMainContent.setTextColor(mMainContentColor);

			// LinkMovementMethod lets ClickableSpan regions in the main content receive taps;
			// content without such spans keeps the default movement method.
			if (mMainContent instanceof Spannable && ((Spannable)mMainContent).getSpans(0, mMainContent.length(), ClickableSpan.class).length > 0) {
				mTxtMainContent.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

		if( TextUtils.isEmpty(mSubContent) ){
			mSubContentLayout.setVisibility( View.GONE );
			mTxtSubContent.setVisibility( View.GONE );
		}else{
			mSubContentLayout.setVisibility( View.VISIBLE );
			mTxtSubContent.setLocalText( mSubContent );
			if( mSubContentColor != -1 )
				mTxtSubContent.setTextColor(mSubContentColor);
		}

		// The link needs both text and a listener. OR-ing in UNDERLINE_TEXT_FLAG keeps the paint
		// flags already set.
		if (TextUtils.isEmpty(mLinkText) || (mLinkListener == null)) {
			mTxtLink.setVisibility(View.GONE);
		} else {
			mTxtLink.setLocalText(mLinkText);
			mTxtLink.setPaintFlags(mTxtLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			mTxtLink.setVisibility(View.VISIBLE);
		}

		// With no button listeners, only the single confirm button shows, and cancelable is forced
		// to true so tapping it dismisses the dialog even if the Builder set it to false.
		if( mPositiveListener == null && mNegativeListener == null ){
			mCancelable = true;
			mLayoutBtn1.setVisibility( View.VISIBLE );
			mLayoutBtn2.setVisibility( View.GONE );
			mLayoutBtn3.setVisibility( View.GONE );
		}else {
			// Caller text replaces the localized defaults on the buttons of every layout; null or
			// empty text keeps the defaults.
			if( !TextUtils.isEmpty(mTxtPositive) ){
				mTxtConfirm1.setLocalText( mTxtPositive );
				mTxtConfirm2.setLocalText( mTxtPositive );
				mTxtConfirm3.setLocalText( mTxtPositive );
			}
			if( !TextUtils.isEmpty(mTxtNegative) ){
				mTxtCancel2.setLocalText( mTxtNegative );
				mTxtCancel3.setLocalText( mTxtNegative );
			}

			// Both listeners: vertical buttons select layout 3, otherwise layout 2.
			if( mPositiveListener != null && mNegativeListener != null){
				if( mUseVerticalButtons ){
					mLayoutBtn1.setVisibility( View.GONE );
					mLayoutBtn2.setVisibility( View.GONE );
					mLayoutBtn3.setVisibility( View.VISIBLE );
				}else{
					mLayoutBtn1.setVisibility( View.GONE );
					mLayoutBtn2.setVisibility( View.VISIBLE );
					mLayoutBtn3.setVisibility( View.GONE );
				}
			}else{
				// With only one listener, the single-button layout is used. Its button routes to
				// whichever listener is set.
				if( mPositiveListener == null ){
					// Only a negative listener: the single button is relabelled with the negative
					// text, or the localized cancel label when that is empty.
					mTxtConfirm1.setLocalText( TextUtils.isEmpty(mTxtNegative)
							? LanguageDataAdapter.GetInstance().getLocalizeString("ui_common_cancel_btn_title") : mTxtNegative );
				}
				mLayoutBtn1.setVisibility( View.VISIBLE );
				mLayoutBtn2.setVisibility( View.GONE );
				mLayoutBtn3.setVisibility( View.GONE );
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Otherwise the close listener receives which 0 and this method does not dismiss the
		// dialog; without a close listener, the base Dialog handling runs.
		if (!mAllowBackPress) {
			return;
		}
		if (mCloseListener != null) {
			mCloseListener.onClick(this, 0);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Finds the tapped view by id. The which values passed are this class's own: 1 for positive, 0
	 * for negative and close, 2 for the link, not the DialogInterface.BUTTON_* constants.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (mCancelable){
				// dismiss() is called before any listener runs.
				dismiss();
			}
			if (id == mBtnConfirm2.getId() || id == mBtnConfirm1.getId() || id == mBtnConfirm3.getId()){
				if (mPositiveListener != null) {
					mPositiveListener.onClick(JoypleDialog.this, 1);
				} else if (id == mBtnConfirm1.getId() && mNegativeListener != null) {
					mNegativeListener.onClick(JoypleDialog.this, 0);
				}
			}else if (id == mBtnCancel2.getId() || id == mBtnCancel3.getId()){
				if (mNegativeListener != null) {
					mNegativeListener.onClick(JoypleDialog.this, 0);
				}
			}else if(id == mBtnClose.getId()){
				if (mCloseListener != null) {
					mCloseListener.onClick(JoypleDialog.this, 0);
				}
			}else if (id == mTxtLink.getId()) {
				if (mLinkListener != null) {
					mLinkListener.onClick(JoypleDialog.this, 2);
				}
			}
		}
	};

	/**
	 * Collects options without touching views. Defaults: cancelable, back key ignored,
	 * non-vertical buttons, no header line, and the default cancel drawable.
	 */
	public static class Builder {
		private CharSequence mTxtPositiveBtn;
		private CharSequence mTxtNegativeBtn;
		private CharSequence mTitle;
		private CharSequence mMainContent;
		private CharSequence mSubContent;
		private CharSequence mLinkText;
		private int mPositiveButtonColor;
		private int mNegativeButtonColor;
		/**
		 * Color fields stay 0 unless a setter runs; the overloads without a color pass -1, which
		 * init treats as no explicit color.
		 */
		private int mTitleColor;
		private int mMainContentColor;
		private int mSubContentColor;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;
		private DialogInterface.OnClickListener mCloseListener;
		private DialogInterface.OnClickListener mLinkListener;
		private boolean mCancelable = true;
		private final Context mContext;
		private boolean mUseVerticalButtons = false;

		/**
		 * Resolved when the Builder is constructed; setTheme checks for this exact id.
		 */
		private int mNegativeButtonBackGround = JR.drawable("joyple_dialog_cancel_btn");

		private boolean mAllowBackPress = false;
		private boolean mShowHeaderLine = false;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setTitle(String title){
			return setTitle(-1, title);
		}

		public Builder setTitle(int color, CharSequence title){
			this.mTitleColor = color;
			mTitle = title;
			return this;
		}

		public Builder setMainContent(CharSequence content){
			return setMainContent(-1, content);
		}

		public Builder setMainContent(int color, CharSequence content){
			this.mMainContentColor = color;
			this.mMainContent = content;
			return this;
		}

		public Builder setSubContent(CharSequence content){
			return setSubContent(-1, content);
		}

		public Builder setSubContent(int color, CharSequence content){
			this.mSubContentColor = color;
			this.mSubContent = content;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			// Null text keeps the localized confirm label.
			return setPositiveButton((CharSequence)null, listener);
		}

		public Builder setPositiveButton(CharSequence txtPositive, DialogInterface.OnClickListener listener) {
			mTxtPositiveBtn = txtPositive;
			mPositiveListener = listener;
			return this;
		}


		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			return setNegativeButton((CharSequence)null, listener);
		}

		public Builder setNegativeButton(CharSequence txtNegative, DialogInterface.OnClickListener listener) {
			mTxtNegativeBtn = txtNegative;
			mNegativeListener = listener;
			return this;
		}

		public Builder setCloseButton(DialogInterface.OnClickListener listener) {
			mCloseListener = listener;
			return this;
		}

		public Builder setLinkText(CharSequence text, DialogInterface.OnClickListener listener) {
			mLinkText = text;
			mLinkListener = listener;
			return this;
		}
		/**
		 * Uses the confirm drawable as the cancel background in layout 2; setTheme keeps it
		 * because it differs from the default id.
		 */
		public Builder setNegativeButtonBackGroundToLight(){
			mNegativeButtonBackGround = JR.drawable("joyple_dialog_confirm_btn");
			return this;
		}

		public Builder setAllowBackPress(boolean allow) {
			mAllowBackPress = allow;
			return this;
		}

		public Builder setVerticalButtons(boolean vertical) {
			mUseVerticalButtons = vertical;
			return this;
		}

		public Builder setHeaderLine(boolean visible) {
			mShowHeaderLine = visible;
			return this;
		}

		/**
		 * Preset: taps no longer dismiss automatically, two buttons use layout 3, the back key is
		 * honored and the header line shows. A listener must then call dismiss itself, unless no
		 * button listener is set, in which case init forces dismissal.
		 */
		public Builder setBlockingStyle() {
			mCancelable = false;
			mUseVerticalButtons = true;
			mAllowBackPress = true;
			mShowHeaderLine = true;
			return this;
		}

		@SuppressWarnings("ConstantConditions")
		public JoypleDialog create() {
			MutexLock lock = MutexLock.CreateLock();

			JoypleUtil.runUIThread( () -> {
				JoypleDialog dialog = new JoypleDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setTitle(mTitleColor, mTitle);
				dialog.setMainContent(mMainContentColor, mMainContent);
				dialog.setSubContent(mSubContentColor, mSubContent);
				dialog.setCancelable(mCancelable);
				dialog.setPositiveListener(mTxtPositiveBtn, mPositiveListener);
				dialog.setNegativeListener(mTxtNegativeBtn, mNegativeListener);
				dialog.setCloseListener(mCloseListener);
				dialog.setLinkListener(mLinkText, mLinkListener);
				dialog.setNegativeButtonBackGround(mNegativeButtonBackGround);
				dialog.setAllowBackPress(mAllowBackPress);
				dialog.setVerticalButtons(mUseVerticalButtons);
				dialog.setHeaderLine(mShowHeaderLine);

				// The content is set before unlock, so it is present when the waiting thread
				// resumes.
				lock.setContent( dialog );
				lock.unlock();
			} );

			// Block until the dialog has been built on the UI thread
			lock.lock();
			return (JoypleDialog)lock.getContent();
		}
	}
}
