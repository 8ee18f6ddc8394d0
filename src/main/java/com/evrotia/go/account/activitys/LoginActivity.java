/*
 * Runs a login screen that checks a typed email and password, shows per-field error icons and
 * message boxes, and passes a filled AccountUser to setUser before calling submit. Both validators
 * return an error string (null when valid) and also set icon visibility, so the click handler, the
 * focus listener and the text watchers all share that icon state. Account names are kept in mList,
 * saved to a file as a JSON array after each submit, and read back into the same list, which feeds
 * the email field's autocomplete. While a field has focus, a repeating Handler runnable holds the
 * scroll view at a fixed offset until a Timer removes it.
 */
package com.evrotia.go.account.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.exception.FileIOError;
import com.evrotia.go.account.exception.FileNotFound;
import com.evrotia.go.account.util.FileUtil;
import com.evrotia.go.account.util.NetCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginActivity extends GAccountLoginBaseActivity {
    private EditText mEmailEdit = null;
    private EditText mPasswordEdit = null;
    private ImageView mEmailErrorIcon = null;
    private ImageView mPasswordErrorIcon = null;
    private TextView mEmailErrorBox = null;
    private TextView mPasswordErrorBox = null;
    private ImageView mEmailRightIcon = null;
    private TextView mTopRightBtn = null;
    private Handler mHandler = null;
    private ScrollView mScrollView = null;
    /**
     * History of submitted account names. The same list object is given to the autocomplete
     * adapter in bingInput, and saveCacheInput skips names already present, so entries stay
     * unique.
     */
    public List<String> mList = null;
    /**
     * Milliseconds between repeats of the scroll runnable built by updateRunnable.
     */
    private static final int DELAY_TIME = 100;

    // onCreate 主要做界面元素初始化，事件添加，以及界面数据相应初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId("go_account_login_view"));

        mEmailEdit = (EditText) findViewById(getIDResId("go_account_accountInput"));
        mEmailEdit.setBackgroundResource(getDrawableResId("go_account_edittext_light"));
        mPasswordEdit = (EditText) findViewById(getIDResId("go_account_passwordInput"));
        mEmailErrorIcon = (ImageView) findViewById(getIDResId("go_account_login_email_error"));
        mPasswordErrorIcon = (ImageView) findViewById(getIDResId("go_account_login_password_error"));
        mEmailErrorBox = (TextView) findViewById(getIDResId("go_account_login_email_errorbox"));
        mPasswordErrorBox = (TextView) findViewById(getIDResId("go_account_login_password_errorbox"));
        mEmailRightIcon = (ImageView) findViewById(getIDResId("go_account_login_email_right"));
        mTopRightBtn = (TextView) findViewById(getIDResId("go_account_login_top_right_button"));
        mHandler = new Handler();
        mScrollView = (ScrollView) findViewById(getIDResId("go_account_user_scrollview_login"));
        // Prefills the email field with a stored account name; an empty string leaves the field
        // blank.
        String accountName = FileUtil.read(getApplicationContext());
        if (!accountName.equals("")) {
            mEmailEdit.setText(accountName);
        }
        findViewById(getIDResId("go_account_loginBtn"))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stops before any validation when the network check fails.
                        if (!NetCheck.checkNetworkAvailable(getApplicationContext(),
                                getString(getStringResId("go_account_network_not_available")))) {
                            return;
                        }

                        // Both fields are trimmed, so input made only of spaces counts as empty.
                        String username = mEmailEdit.getText().toString().trim();
                        String password = mPasswordEdit.getText().toString().trim();
                        int accounttype = AccountUser.EMAIL;
                        // Both validators run before either result is checked. Each click
                        // therefore updates both error icons, but only one message box is shown,
                        // and email is checked before password.
                        String emailError = doEmailValidate(username);
                        String passwordError = doPasswordValidate(password);

                        if (!TextUtils.isEmpty(doEmailValidate(username))) {
                            setErrorBoxVisible(mEmailErrorBox, emailError);
                            return;
                        }
                        if (!TextUtils.isEmpty(doPasswordValidate(password))) {
                            setErrorBoxVisible(mPasswordErrorBox, passwordError);
                            return;
                        }

                        AccountUser mAccount = new AccountUser();
                        mAccount.Name = username;
                        mAccount.pwd = password;
                        mAccount.AccountType = accounttype;
                        setUser(mAccount);
                        submit();
                        // The name goes into the history as soon as submit returns; nothing here
                        // checks whether the login succeeded.
                        saveCacheInput(mAccount.Name);

                    }
                });

        // 设置忘记密码点击事件
        findViewById(getIDResId("go_account_toForgetPassword")).setOnClickListener(mClickListener);
        // The forgot-password link and the top-right button share mClickListener, which tells them
        // apart by view id.
        mTopRightBtn.setOnClickListener(mClickListener);
        // 添加focuschange 事件监听
        mEmailEdit.setOnFocusChangeListener(mFocusChangeListener);
        mPasswordEdit.setOnFocusChangeListener(mFocusChangeListener);
        // Must run after the views are found: it reads the history into mList and attaches the
        // suggestion adapter to the account input view.
        bingInput();

        // 添加编辑监听 根据输入来自动隐藏相应的错误提示框
        mEmailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit hides the email message and icon, but only when both are on screen; an
                // icon shown alone stays until the next validation.
                if (mEmailErrorBox.isShown() && mEmailErrorIcon.isShown()) {
                    mEmailErrorBox.setVisibility(View.GONE);
                    mEmailErrorIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule as the email field: any edit clears the password box and icon when
                // both are showing.
                if (mPasswordErrorBox.isShown() && mPasswordErrorIcon.isShown()) {
                    mPasswordErrorBox.setVisibility(View.GONE);
                    mPasswordErrorIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 跳转到忘记密码界面或注册界面
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == getIDResId("go_account_toForgetPassword")) {
                openForgetPassword();
            }
            if (v.getId() == getIDResId("go_account_login_top_right_button")) {
                NaveiToRegister();
            }
        }
    };

    /**
     * When a field gains focus, a self-reposting runnable scrolls to a fixed offset (110 for
     * email, 200 for password). A Timer removes it after 250 ms, so with DELAY_TIME at 100 the
     * scroll repeats about three times. Losing focus removes it and cancels the timer.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        private Runnable updateUIRunnable = null;
        private Timer removeHandlerTimer = null;
        private TimerTask timerTask = null;
        // Holds the last message from re-validation on focus. It is null when the field is now
        // valid, which leaves the error box visible but empty.
        private String errorText = null;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v.getId() == getIDResId("go_account_accountInput")) {
                String email = mEmailEdit.getText().toString();
                if (hasFocus) {
                    updateUIRunnable = updateRunnable(110);
                    mHandler.post(updateUIRunnable);
                    // A new Timer is made only when none is pending. A timer still pending from an
                    // earlier focus keeps its first 250 ms deadline.
                    if (removeHandlerTimer == null) {
                        initTimer();
                    }
                    // A field that already shows an error icon is re-validated when it regains
                    // focus, so its message box shows current text.
                    if (mEmailErrorIcon.isShown()) {
                        errorText = doEmailValidate(email);
                        setErrorBoxVisible(mEmailErrorBox, errorText);
                    }
                } else {
                    // On losing focus the scroll stops and the field is re-validated only to
                    // refresh its icons, since the returned message is dropped. Then the plain
                    // background is restored and the message box is hidden.
                    removeTimer();
                    doEmailValidate(email);
                    mEmailEdit.setBackgroundResource(getDrawableResId("go_account_edittext"));
                    if (mEmailErrorBox.isShown()) {
                        mEmailErrorBox.setVisibility(View.GONE);
                    }
                }

            }
            if (v.getId() == getIDResId("go_account_passwordInput")) {
                String password = mPasswordEdit.getText().toString();
                if (hasFocus) {
                    // Moving focus to the password field also swaps the email field's light
                    // background for the plain one.
                    mEmailEdit.setBackgroundResource(getDrawableResId("go_account_edittext"));
                    updateUIRunnable = updateRunnable(200);
                    mHandler.post(updateUIRunnable);
                    if (removeHandlerTimer == null) {
                        initTimer();
                    }
                    if (mPasswordErrorIcon.isShown()) {
                        errorText = doPasswordValidate(password);
                        setErrorBoxVisible(mPasswordErrorBox, errorText);
                    }

                } else {
                    removeTimer();
                    doPasswordValidate(password);
                    if (mPasswordErrorBox.isShown()) {
                        mPasswordErrorBox.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The task reads updateUIRunnable when it runs, not when it is created, so it removes the
        // runnable posted by the latest focus gain.
        private void initTimeTask() {
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(updateUIRunnable);
                    }
                };
            }
        }

        private void initTimer() {
            removeHandlerTimer = new Timer();
            initTimeTask();
            removeHandlerTimer.schedule(timerTask, 250);
        }

        // The Timer and the TimerTask are both set to null after cancelling, because a cancelled
        // Timer cannot schedule again and a TimerTask cannot be scheduled twice. The next focus
        // gain then builds new ones in initTimer.
        private void removeTimer() {
            mHandler.removeCallbacks(updateUIRunnable);
            if (removeHandlerTimer != null) {
                removeHandlerTimer.cancel();
                removeHandlerTimer = null;
            }

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }

    };

    // 输入效验
    private String doEmailValidate(String username) {
        String errorText = null;
        mEmailRightIcon.setVisibility(View.GONE);
        // 邮箱为空
        if (TextUtils.isEmpty(username)) {
            mEmailErrorIcon.setVisibility(View.VISIBLE);
            errorText = getString(getStringResId("go_account_email_null"));
            return errorText;
        }

        // 匹配邮箱
        if (!username
                .matches("^[a-z0-9A-Z]([-|\\.\\_]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
            mEmailErrorIcon.setVisibility(View.VISIBLE);
            errorText = getString(getStringResId("go_account_email_incorrect"));
            return errorText;
        }
        mEmailErrorIcon.setVisibility(View.GONE);
        mEmailRightIcon.setVisibility(View.VISIBLE);
        return errorText;
    }

    // 密码效验
    private String doPasswordValidate(String password) {
        // Only emptiness is checked: any non-empty password returns null and hides the icon. The
        // focus listener passes untrimmed text, so spaces alone count as non-empty there but not
        // on click.
        String errorText = null;
        // 密码判空
        if (TextUtils.isEmpty(password)) {
            mPasswordErrorIcon.setVisibility(View.VISIBLE);
            errorText = getString(getStringResId("go_account_password_null"));
            return errorText;
        }
        mPasswordErrorIcon.setVisibility(View.GONE);
        return errorText;
    }

    /**
     * The runnable reposts itself before scrolling, so once posted it scrolls to y = pix every
     * DELAY_TIME ms until removeCallbacks takes it off the queue. With pix 110 the view stays 110
     * px from the top.
     */
    private Runnable updateRunnable(final int pix) {
        Runnable updateR = new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(this, DELAY_TIME);
                mScrollView.scrollTo(0, pix);
            }

        };
        return updateR;
    }

    // 将输入历史记录保存于指定文件中
    private void saveCacheInput(String user) {
        if (mList == null) {
            mList = new ArrayList<String>();
        }
        if (!mList.contains(user)) {
            mList.add(user);
        }
        JSONArray cacheinput_array = new JSONArray();
        for (String item : mList) {
            cacheinput_array.put(item);
        }
        try {
            FileUtil.write(this, cacheinput_array.toString(), RequestDefin.ACCOUNT_INPUT);
        } catch (FileIOError e) {
            e.printStackTrace();
        }

    }

    // 读取历史输入记录
    @SuppressWarnings("unused")
    private void readCacheInput() {
        // Reads the file only while the list is empty, so a later call keeps what is already in
        // memory. A missing file, a read error or text that is not a JSON array leaves the list
        // empty. An entry whose getString fails is skipped and the rest are added.
        if (mList == null) {
            mList = new ArrayList<String>();
        }
        if (mList.size() <= 0) {
            JSONArray cacheinput_array = null;
            try {
                String result = FileUtil.read(this, RequestDefin.ACCOUNT_INPUT);
                if (result != null) {
                    cacheinput_array = new JSONArray(result);
                    for (int i = 0; i < cacheinput_array.length(); i++) {
                        try {
                            mList.add(cacheinput_array.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (JSONException e) {
                cacheinput_array = new JSONArray();
            } catch (FileNotFound e) {
                cacheinput_array = new JSONArray();
            } catch (FileIOError e) {
                cacheinput_array = new JSONArray();
            }

        }
    }

    // ListView绑定数据源
    @SuppressWarnings("unchecked")
    private void bingInput() {
        @SuppressWarnings("rawtypes")
        ArrayAdapter adapter = null;
        // Runs first so mList is non-null before the adapter wraps it.
        readCacheInput();
        adapter = new ArrayAdapter<String>(this, this.getLayoutResId("go_account_filter_item"),
                mList);
        AutoCompleteTextView text = (AutoCompleteTextView) findViewById(getIDResId("go_account_accountInput"));
        // A threshold of 1 shows suggestions after the first typed character.
        text.setThreshold(1);
        text.setAdapter(adapter);
    }

    /**
     * A null box is ignored; otherwise the box becomes visible with the given text.
     */
    private void setErrorBoxVisible(TextView errorBox, String errorText) {
        if (errorBox != null) {
            errorBox.setVisibility(View.VISIBLE);
            errorBox.setText(errorText);
        }
    }

}
