/*
 * Collects a person's name and ID number and registers them as a Chinese real-name record, then
 * returns a result code to the caller. A shared text watcher turns confirm on only while both
 * fields have text, and an input filter keeps the name field to text with CJK characters. Confirm,
 * or the keyboard's done action, first runs a duplicate ID check that a game setting can skip,
 * then calls Joyple.Auth.AddChineseRealName. Success returns 15015 and closes the screen; close
 * and back return 15016; any failure shows the error text and leaves the screen open.
 */
package com.galvano.platform.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvano.platform.Joyple;
import com.galvano.platform.account.china.JoypleChineseRealNameInfo;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.regex.Pattern;

public class JoypleChineseRealNameActivity extends FragmentActivity {

    private static String TAG = JoypleUtil.GetClassTagName(JoypleChineseRealNameActivity.class);

    private View mDecorView;
    private int mUiOption;

    private EditText mEditName;
    private EditText mEditIdNumber;
    private LocalTextView mTxtError;

    /**
     * mDisableConfirm is a separate overlay kept in step with mBtnConfirm: it is visible exactly
     * while confirm is disabled.
     */
    private RelativeLayout mBtnClose, mBtnConfirm, mDisableConfirm;

    private View mLineFocusName;
    private View mLineFocusIdNumber;

    /**
     * Shared by the close and confirm buttons; any view that is not the close button is treated as
     * confirm.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == mBtnClose.getId()) {
                // Close gives result code 15016 with no intent, the same as the back key, so the
                // caller sees both as one outcome.
                setResult(15016);
                finish();
            } else {
                // 버튼 가능 상태에서만 클릭
                sendAddChineseRealName(mEditName.getText().toString(), mEditIdNumber.getText().toString());
            }
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // 실명+주민번호 입력시 컨펌버튼 활성
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One watcher serves both fields, so it reads both EditTexts rather than s. For
            // example, name "王" with an empty ID keeps confirm disabled and the overlay visible,
            // and typing one ID digit flips both.
            if (mEditName.getText().length() > 0 && mEditIdNumber.getText().length() > 0) {
                mDisableConfirm.setVisibility(View.GONE);
                mBtnConfirm.setEnabled(true);
            }else{
                mBtnConfirm.setEnabled(false);
                mDisableConfirm.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 이름과 주민번호 라인 체크
    private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            int visibility;

            if (hasFocus) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            // Only these two fields get this listener, so any view that is not the name field is
            // taken to be the ID field.
            if (v.getId() == mEditName.getId()) {
                mLineFocusName.setVisibility(visibility);
            } else {
                mLineFocusIdNumber.setVisibility(visibility);
            }
        }
    };

    /**
     * @brief onCreate
     * xml 파일을 inflate 한다
     * @param savedInstanceState onCreate 인자값
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a main context the screen closes before inflating, and the return stops the view
        // lookup and init() from running.
        if (JoypleGameInfoManager.GetInstance().getMainContext() == null) {
            JoypleLogger.d("Galvano.getStaticContext() is null");
            finish();
            return;
        }

        mDecorView = getWindow().getDecorView();
        // The UI visibility flags are captured once here and applied again each time the window
        // regains focus.
        mUiOption = getWindow().getDecorView().getSystemUiVisibility();
        JoypleUtil.hideSoftHomeKey(mDecorView, mUiOption);

        setContentView(JR.layout("joyple_chinese_realname"));

        mBtnClose = findViewById(JR.id("joyple_chinese_realname_close_btn"));
        mBtnConfirm = findViewById(JR.id("joyple_chinese_realname_confirm_btn"));
        mDisableConfirm = findViewById(JR.id("joyple_chinese_realname_disable_btn"));
        mEditName = findViewById(JR.id("joyple_chinese_realname_name_edit"));
        mEditIdNumber = findViewById(JR.id("joyple_chinese_realname_idnumber_edit"));
        mLineFocusName = findViewById(JR.id("joyple_chinese_realname_name_focus"));
        mLineFocusIdNumber = findViewById(JR.id("joyple_chinese_realname_idnumber_focus"));
        mTxtError = findViewById(JR.id("joyple_chinese_realname_err_text"));

        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus == true) {
            JoypleUtil.hideSoftHomeKey(mDecorView, mUiOption);
        }
    }

    private void init() {

        mBtnClose.setOnClickListener(mOnClickListener);

        mBtnConfirm.setOnClickListener(mOnClickListener);
        // Confirm starts disabled, and only the text watcher enables it.
        mBtnConfirm.setEnabled(false);

        mEditName.addTextChangedListener(mTextWatcher);
        mEditIdNumber.addTextChangedListener(mTextWatcher);

        mEditName.setOnFocusChangeListener(mOnFocusChangeListener);
        mEditIdNumber.setOnFocusChangeListener(mOnFocusChangeListener);

        mEditIdNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action submits only while confirm is enabled. Returning
                // false leaves the key unconsumed so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE && mBtnConfirm.isEnabled()) {
                    sendAddChineseRealName(mEditName.getText().toString(), mEditIdNumber.getText().toString());
                }
                return false;
            }
        });

        mEditName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The match succeeds if the inserted text holds at least one character from these
                // Unicode CJK ranges, and then all of it is kept. For example, typing "a" returns
                // "" and is dropped, while pasting "王a" keeps both characters. A deletion has
                // empty source, returns "", and still deletes.
                Pattern ps = Pattern.compile(".*[\\u2e80-\\u2eff\\u31c0-\\u31ef\\u3200-\\u32ff\\u3400-\\u4dbf\\u4e00-\\u9fbf\\uf900-\\ufaff].*");
                if (!ps.matcher(source).matches()) {
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * The name and ID are read at click time and captured for both callbacks. Registration starts
     * only after the duplicate check reports success.
     */
    private void sendAddChineseRealName(final String name, final String idNumber) {

        checkDuplicateExistChineseIDNumber(idNumber, new IJoypleResultCallback<JoypleChineseRealNameInfo>() {
            @Override
            public void onResult(JoypleResult<JoypleChineseRealNameInfo> result) {
                // Both failures show the same error text, and the screen stays open so the user
                // can retry. The answers come on a worker thread; the views change on the UI
                // thread.
                if (!result.isSuccess()) {
                    runOnUiThread(() -> mTxtError.setVisibility(View.VISIBLE));
                    return;
                }

                Joyple.Auth.AddChineseRealName(JoypleChineseRealNameActivity.this, name, idNumber, new IJoypleResultCallback<String>() {
                    @Override
                    public void onResult(JoypleResult<String> result) {
                        if (!result.isSuccess()) {
                            runOnUiThread(() -> mTxtError.setVisibility(View.VISIBLE));
                            return;
                        }

                        runOnUiThread(() -> mTxtError.setVisibility(View.GONE));

                        // On success the caller gets result code 15015 with an empty intent, and
                        // the screen closes.
                        Intent intent = new Intent();
                        setResult(15015, intent);
                        finish();
                    }
                });
            }
        });
    }

    private void checkDuplicateExistChineseIDNumber(String idNumber, final IJoypleResultCallback<JoypleChineseRealNameInfo> callback) {
        // With this setting on, the server check is skipped and success with null info is reported
        // at once on the caller's thread. The registration call then starts straight from the
        // click or editor handler.
        if (JoypleGameInfoManager.GetInstance().isEnableChineseRelaNameDuplicate()) {
            callback.onResult(JoypleResult.GetSuccessResult(null));
            return;
        }

        Joyple.Auth.CheckDuplicateExistChineseIDNumber(this, idNumber, new IJoypleResultCallback<JoypleChineseRealNameInfo>() {
            @Override
            public void onResult(JoypleResult<JoypleChineseRealNameInfo> result) {
                // The server result is passed through unchanged, so a duplicate ID reaches
                // sendAddChineseRealName as a failure.
                callback.onResult(result);
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(15016);
        finish();
    }
}
