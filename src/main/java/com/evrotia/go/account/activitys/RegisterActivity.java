/*
 * Runs the account sign-up screen. It picks a Chinese or English layout and checks the email,
 * nickname and password fields; a valid submit passes an AccountUser and the time spent on the
 * form to the inherited setUser and setRegistTime, calls submit, and then caches the email. Focus
 * changes check fields again and start a short repeating scroll that brings the field into view,
 * stopped by a 250 ms Timer or by leaving the field. Text watchers hide a field's error while the
 * user types, and the email watcher sets the autocomplete threshold. A nested adapter and filter
 * build email suggestions from the typed name and RequestDefin.suggestArray.
 */
package com.evrotia.go.account.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.common.RequestDefin;
import com.evrotia.go.account.data.AccountUser;
import com.evrotia.go.account.exception.FileIOError;
import com.evrotia.go.account.util.FileUtil;
import com.evrotia.go.account.util.NetCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class RegisterActivity extends GAccountRegisterBaseActivity {
	private ImageView mShowPasswordCheckBox = null;
	private EditText mPasswordEditText = null;
	private EditText mPetNameEditText = null;
	private AutoCompleteTextView mEmailEditText = null;
	private ScrollView sv = null;
	private ImageView mEmailErrorIcon = null;
	private ImageView mPetNameErrorIcon = null;
	private ImageView mPasswordErrorIcon = null;
	private ImageView mEmailRightIcon = null;
	private ImageView mPetNameRightIcon = null;
	private ImageView mPasswordRightIcon = null;
	private TextView mEmailErrorBox = null;
	private TextView mPetNameErrorBox = null;
	private TextView mPasswordErrorBox = null;
	private TextView mTopRightBtn = null;

	/**
	 * Interval in milliseconds between reposts of the scroll runnable built by updateRunnable.
	 */
	private final int DELAY_TIME = 100;
	/**
	 * True while the password shows as plain text and false while it is masked; it starts true, so
	 * the field is readable when the screen opens.
	 */
	private boolean isCheck = true;
	/**
	 * The scroll runnable posted most recently; each newly focused field replaces it, and both the
	 * timer task and removeTimer remove whichever runnable this field holds at that moment.
	 */
	private Runnable updateUIRunnable = null;
	/**
	 * The timer and task are both set to null in removeTimer so the next focus builds a new pair,
	 * since a TimerTask cannot be scheduled twice.
	 */
	private Timer removeHandlerTimer = null;
	private TimerTask timerTask = null;
	/**
	 * Both timestamps are truncated to int the same way, so their int difference still gives
	 * elapsed milliseconds while it stays under about 24.8 days.
	 */
	private int mOnRegistTime = 0;
	private int mOnRegisteCompleteTime = 0;
	private Handler mHandler = null;
	/**
	 * Last text the suggestion filter handled, stored trimmed; it is written from the filter's
	 * worker thread.
	 */
	private String lastEmailStr;
	private SuggestAdapter suggestAdapter = null;
	/**
	 * Emails saved by saveCacheInput, in insertion order without duplicates; created on the first
	 * save.
	 */
	public List<String> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the exact tag "zh-CN" selects the Chinese layout; any other language gets the
		// English one.
		if (GProtocol.getLanguage().equals("zh-CN")) {
			setContentView(getLayoutResId("go_account_register_cn"));
		} else {
			setContentView(getLayoutResId("go_account_register_en"));
		}
		// Start of the form timer, later subtracted from the submit time.
		mOnRegistTime = (int) System.currentTimeMillis();
		mShowPasswordCheckBox = (ImageView) findViewById(getIDResId("go_account_shows_password_checkbox"));
		mEmailEditText = (AutoCompleteTextView) findViewById(getIDResId("go_account_register_email_edittext"));
		mEmailEditText.setBackgroundResource(getDrawableResId("go_account_edittext_light"));
        // The adapter starts empty; its rows come only from SuggestFilter results, each drawn with
        // the go_account_filter_item layout.
        suggestAdapter = new SuggestAdapter(getApplicationContext() , getLayoutResId("go_account_filter_item")) ;
        mEmailEditText.setAdapter(suggestAdapter) ;
        
		mPetNameEditText = (EditText) findViewById(getIDResId("go_account_register_petname_edittext"));
		mPasswordEditText = (EditText) findViewById(getIDResId("go_account_register_password_edittext"));
		sv = (ScrollView) findViewById(getIDResId("go_account_user_scrollview"));
		mEmailErrorIcon = (ImageView) findViewById(getIDResId("go_account_email_error"));
		mPetNameErrorIcon = (ImageView) findViewById(getIDResId("go_account_petname_error"));
		mPasswordErrorIcon = (ImageView) findViewById(getIDResId("go_account_password_error"));
		mEmailRightIcon = (ImageView) findViewById(getIDResId("go_account_email_right"));
		mPetNameRightIcon = (ImageView) findViewById(getIDResId("go_account_petname_right"));
		mPasswordRightIcon = (ImageView) findViewById(getIDResId("go_account_password_right"));
		mEmailErrorBox = (TextView) findViewById(getIDResId("go_account_register_email_errorbox"));
		mPetNameErrorBox = (TextView) findViewById(getIDResId("go_account_register_petname_errorbox"));
		mPasswordErrorBox = (TextView) findViewById(getIDResId("go_account_register_password_errorbox"));
		mTopRightBtn = (TextView) findViewById(getIDResId("go_account_register_top_right_button"));
		sv = (ScrollView) findViewById(getIDResId("go_account_user_scrollview"));
		// Created on the UI thread, so the scroll runnables posted to it run there and may touch
		// views.
		mHandler = new Handler();
		initCheckBox(isCheck);
		TextView mRegisterBtn = (TextView) findViewById(getIDResId("go_account_register_button"));
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetCheck.checkNetworkAvailable(getApplicationContext(), 
						getString(getStringResId("go_account_network_not_available")))) {
					return;
				}
				// Input is trimmed here but not in the focus handler, so a password "abcde "
				// passes on blur (6 chars) yet fails here as "abcde" (5 chars).
				String petName = mPetNameEditText.getText().toString().trim();
				String email = mEmailEditText.getText().toString().trim();
				String pwd = mPasswordEditText.getText().toString().trim();
				// All three validators run before any branch, so every field's tick or error icon
				// is refreshed, but only the first failing field, in email, nickname, password
				// order, gets its error box.
				String emailError = doEmailValidate(email);
				String petNameError = doPetNameValidate(petName);
				String pwdError = doPasswordValidate(pwd);
				if (!TextUtils.isEmpty(emailError)) {
					setErrorBoxVisible(mEmailErrorBox, emailError);
					return;
				} else if (!TextUtils.isEmpty(petNameError)) {
					setErrorBoxVisible(mPetNameErrorBox, petNameError);
					return;
				} else if (!TextUtils.isEmpty(pwdError)) {
					setErrorBoxVisible(mPasswordErrorBox, pwdError);
					return;
				} else {
					AccountUser accountUser = new AccountUser();
					accountUser.Name = petName;
					accountUser.pwd = pwd;
					accountUser.Email = email;
					setUser(accountUser);
					mOnRegisteCompleteTime = (int) System.currentTimeMillis();
					// Integer division drops the remainder, so 4999 ms is reported as "4".
					String totalTime = String.valueOf((mOnRegisteCompleteTime - mOnRegistTime) / 1000);
					setRegistTime(totalTime);
					submit();
					// The email is cached only after submit returns.
					saveCacheInput(accountUser.Email);
				}

			}

		});
		TextView mUserTextView = (TextView) findViewById(getIDResId("go_account_shows_password_brower_user_textview"));
		mUserTextView.setText(Html.fromHtml("<u>" + getString(getStringResId("go_account_brower_user")) + "</u>"));
		TextView mPrivacyTextView = (TextView) findViewById(getIDResId("go_account_shows_password_brower_privacy_textview"));
		mPrivacyTextView.setText(Html
				.fromHtml("<u>" + getString(getStringResId("go_account_brower_privacy")) + "</u>"));
		TextView mShowPasswordTextView = (TextView) findViewById(getIDResId("go_account_shows_password_textview"));
		// The five views share mClickListener, which tells them apart by resource id.
		mPrivacyTextView.setOnClickListener(mClickListener);
		mShowPasswordCheckBox.setOnClickListener(mClickListener);
		mUserTextView.setOnClickListener(mClickListener);
		mShowPasswordTextView.setOnClickListener(mClickListener);
		mTopRightBtn.setOnClickListener(mClickListener);

		mEmailEditText.setOnFocusChangeListener(mFocusChangeListener);
		mPetNameEditText.setOnFocusChangeListener(mFocusChangeListener);
		mPasswordEditText.setOnFocusChangeListener(mFocusChangeListener);

		mEmailEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing needs both box and icon shown; after a blur the icon stays but the box
				// is hidden, so the icon remains until the field is checked again.
				if (mEmailErrorBox.isShown() && mEmailErrorIcon.isShown()) {
					mEmailErrorBox.setVisibility(View.GONE);
					mEmailErrorIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The threshold follows the "@": for "ab@" the index is 2, giving a threshold of
				// 1, while an "@" at position 0 gives -1, which AutoCompleteTextView treats as 1.
				if(editable.length() > 0)
				{
					int index = mEmailEditText.getText().toString().indexOf("@");
					if(index != -1)
					{
						mEmailEditText.setThreshold(index-1);
					}else {
						// With no "@", a threshold of 100 keeps the dropdown closed for any name
						// shorter than 100 characters.
						mEmailEditText.setThreshold(100);
					}
				}
			}

		});

		mPetNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mPetNameErrorBox.isShown() && mPetNameErrorIcon.isShown()) {
					mPetNameErrorBox.setVisibility(View.GONE);
					mPetNameErrorIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mPasswordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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

	/**
	 * One listener serves all three fields, matched by view id. Gaining focus scrolls to a fixed
	 * offset per field (110, 170 or 230 px) and, if the field already shows an error icon, checks
	 * it again and shows the message. Losing focus stops the scroll, runs the validator only to
	 * refresh the icons, and hides the message box.
	 */
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		// Shared by the three branches; only carries a validator's message to setErrorBoxVisible.
		private String errorText = null;

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (view.getId() == mEmailEditText.getId()) {
				String email = mEmailEditText.getText().toString();
				if (hasFocus) {
					updateUIRunnable = updateRunnable(110);
					mHandler.post(updateUIRunnable);
					// A timer is started only when none is pending; removeTimer on blur sets it
					// back to null.
					if (removeHandlerTimer == null) {
						initTimer();
					}
					if (mEmailErrorIcon.isShown()) {
						errorText = doEmailValidate(email);
						setErrorBoxVisible(mEmailErrorBox, errorText);
					}
				} else {
					// Only the email field resets its own background on blur; the other two fields
					// reset the email background when they gain focus.
					mEmailEditText.setBackgroundResource(getDrawableResId("go_account_edittext"));
					removeTimer();
					// The result is discarded: this call only updates the tick and error icons.
					doEmailValidate(email);
					if (mEmailErrorBox.isShown()) {
						mEmailErrorBox.setVisibility(View.GONE);
					}
				}
			}
			if (view.getId() == mPetNameEditText.getId()) {
				String petname = mPetNameEditText.getText().toString();
				if (hasFocus) {
					mEmailEditText.setBackgroundResource(getDrawableResId("go_account_edittext"));
					updateUIRunnable = updateRunnable(170);
					mHandler.post(updateUIRunnable);
					if (removeHandlerTimer == null) {
						initTimer();
					}
					if (mPetNameErrorIcon.isShown()) {
						errorText = doPetNameValidate(petname);
						setErrorBoxVisible(mPetNameErrorBox, errorText);
					}
				} else {
					removeTimer();
					doPetNameValidate(petname);
					if (mPetNameErrorBox.isShown()) {
						mPetNameErrorBox.setVisibility(View.GONE);
					}
				}
			}
			if (view.getId() == mPasswordEditText.getId()) {
				String password = mPasswordEditText.getText().toString();
				if (hasFocus) {
					mEmailEditText.setBackgroundResource(getDrawableResId("go_account_edittext"));
					updateUIRunnable = updateRunnable(230);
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
	};

	/**
	 * Ids are resolved by name on each click. The label and the checkbox image both toggle
	 * password visibility, and the top-right button goes to login.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (view.getId() == getIDResId("go_account_shows_password_textview")) {
				decidePassword();
			}

			if (view.getId() == getIDResId("go_account_shows_password_checkbox")) {
				decidePassword();
			}

			if (view.getId() == getIDResId("go_account_shows_password_brower_privacy_textview")) {
				openPrivacyAgreement();
			}
			if (view.getId() == getIDResId("go_account_shows_password_brower_user_textview")) {
				openUserAgreement();
			}
			if (view.getId() == getIDResId("login_sys_linearlayout")) {
				NaveiToLogin();
			}
			if (view.getId() == getIDResId("go_account_register_top_right_button")) {
				NaveiToLogin();
			}
		}
	};

	/**
	 * Flips isCheck and keeps the checkbox image and transformation in step: lit image with plain
	 * text, or the other image with masked dots.
	 */
	private void decidePassword() {
		if (isCheck) {
			mShowPasswordCheckBox.setBackgroundResource(getDrawableResId("go_account_checkbox1"));
			mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			isCheck = false;
		} else {
			mShowPasswordCheckBox.setBackgroundResource(getDrawableResId("go_account_checkboxlight"));
			mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			isCheck = true;
		}
	}

	/**
	 * Applies a starting visibility without changing isCheck, so the flag passed must match
	 * isCheck or the next toggle will look wrong.
	 */
	private void initCheckBox(boolean flag) {
		if (flag) {
			mShowPasswordCheckBox.setBackgroundResource(getDrawableResId("go_account_checkboxlight"));
			mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mShowPasswordCheckBox.setBackgroundResource(getDrawableResId("go_account_checkbox1"));
			mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * 邮箱验证
	 */
	private String doEmailValidate(String username) {
		// Returns null when the address is accepted, otherwise a localized message, and sets the
		// icons to match; the tick is hidden first so it appears only on success.
		String errorText = null;
		mEmailRightIcon.setVisibility(View.GONE);
		if (TextUtils.isEmpty(username)) {
			mEmailErrorIcon.setVisibility(View.VISIBLE);
			return (errorText = getString(getStringResId("go_account_email_null")));
		} else if (!username.matches("^[a-z0-9A-Z]([-|\\.\\_]?[a-z0-9A-Z])+@"
				+ "([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2," + "}$")) {
			mEmailErrorIcon.setVisibility(View.VISIBLE);
			return (errorText = getString(getStringResId("go_account_email_incorrect")));
		} else {
			mEmailErrorIcon.setVisibility(View.GONE);
			mEmailRightIcon.setVisibility(View.VISIBLE);
		}
		return errorText;
	}

	/**
	 * 用户昵称验证
	 */
	private String doPetNameValidate(String petname) {
		// Returns null for a nickname of 1 to 24 chars, counted as UTF-16 units, otherwise the
		// message for empty or too long, with icons set to match.
		String errorText = null;
		mPetNameRightIcon.setVisibility(View.GONE);
		if (TextUtils.isEmpty(petname)) {
			mPetNameErrorIcon.setVisibility(View.VISIBLE);
			return (errorText = getString(getStringResId("go_account_register_petname_null")));
		} else if (petname.length() > 24) {
			mPetNameErrorIcon.setVisibility(View.VISIBLE);
			return (errorText = getString(getStringResId("go_account_register_petname_long_than_limit")));
		} else {
			mPetNameErrorIcon.setVisibility(View.GONE);
			mPetNameRightIcon.setVisibility(View.VISIBLE);
		}
		return errorText;
	}

	/**
	 * 验证密码
	 */
	private String doPasswordValidate(String password) {
		String errorText = null;
		mPasswordRightIcon.setVisibility(View.GONE);
		// Accepts 6 to 16 chars inclusive; the upper limit is tested first, so a 17-char password
		// gets the too-long message and a 5-char one the too-short message.
		if (TextUtils.isEmpty(password)) {
			mPasswordErrorIcon.setVisibility(View.VISIBLE);
			return (errorText = getString(getStringResId("go_account_register_password_null")));
		} else if (password.length() > 16) {
			mPasswordErrorIcon.setVisibility(View.VISIBLE);
			return (errorText = getString(getStringResId("go_account_register_password_lang_than_limit")));
		} else if (password.length() < 6) {
			mPasswordErrorIcon.setVisibility(View.VISIBLE);
			return (errorText = getString(getStringResId("go_account_register_password_less_than_six")));
		} else {
			mPasswordErrorIcon.setVisibility(View.GONE);
			mPasswordRightIcon.setVisibility(View.VISIBLE);
		}
		return errorText;
	}

	/**
	 * The caller stores the result in updateUIRunnable so that the same instance can later be
	 * removed from the handler.
	 */
	private Runnable updateRunnable(final int pix) {
		Runnable updateR = new Runnable() {
			public void run() {
				// The runnable reposts itself every DELAY_TIME ms and scrolls to the same offset
				// each time, so the scroll is reapplied while the layout settles. It stops when the
				// timer task removes it about 250 ms later, which gives roughly three scrolls, or
				// when the field loses focus.
				mHandler.postDelayed(this, DELAY_TIME);
				sv.scrollTo(0, pix);
			}
		};
		return updateR;
	}

	/**
	 * The task runs on the Timer's own thread and removes whatever updateUIRunnable holds when it
	 * fires; Handler allows removal from any thread.
	 */
	private void initTimeTask() {
		if (timerTask == null) {
			timerTask = new TimerTask() {
				public void run() {
					mHandler.removeCallbacks(updateUIRunnable);
				}
			};
		}

	}

	/**
	 * After 250 ms the task stops the scroll runnable, so a focused field gets only a brief burst
	 * of scrolling.
	 */
	private void initTimer() {
		removeHandlerTimer = new Timer();
		initTimeTask();
		removeHandlerTimer.schedule(timerTask, 250);
	}

	/**
	 * Stops the scroll at once, then cancels and drops the timer and task so the next initTimer
	 * starts clean.
	 */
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

	/**
	 * A null box is skipped; otherwise the box is shown with the given text.
	 */
	private void setErrorBoxVisible(TextView errorBox, String errorText) {
		if (errorBox != null) {
			errorBox.setVisibility(View.VISIBLE);
			errorBox.setText(errorText);
		}
	}
	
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
	
	/**
	 * Holds the email suggestions shown under the email field; its contents are replaced by each
	 * filter result.
	 */
	private class SuggestAdapter extends ArrayAdapter<String> implements Filterable {
		public SuggestAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
		
        private SuggestFilter filter;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }
        /**
         * 返回生成邮箱后缀提示的过滤器
         */
        @Override
        public Filter getFilter() {
            // The filter is created once and reused for every query.
            if (filter == null) {
                filter = new SuggestFilter();
            }
            return filter;
        }

        private class SuggestFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() != 0) {
                    ArrayList<String> newValues = new ArrayList<String>();
                    // 获取输入的字符串
                    String text = constraint.toString();
                    // When the text equals the previous run's text, newValues stays empty, so the
                    // same suggestions are not built again.
                    if(!text.equals(lastEmailStr))
                    {
	                    text = text.trim();
	                    for (int i = 0; i < RequestDefin.suggestArray.length; i++) {
	                    	if(text.indexOf("@") == -1)
	                    	{
	                    		// With no "@", every suffix is offered: "tom" becomes "tom" plus
	                    		// each entry of suggestArray.
	                    		newValues.add(text+RequestDefin.suggestArray[i]);
	                    	}else {
	                    		// Only the text after the first "@" is matched, and the name
	                    		// before it is kept: for "tom@g" each entry starting with "@g"
	                    		// becomes "tom" followed by that entry.
	                    		String textlast = text.substring(text.indexOf("@")+1, text.length());
	                    		if (RequestDefin.suggestArray[i].startsWith("@"+textlast)) {
	                    			newValues.add(text.substring(0, text.indexOf("@"))+RequestDefin.suggestArray[i]);
	                    		}
	                    	}
						}
	                    lastEmailStr = text;
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; the old suggestions are always cleared first, so an empty
                // result leaves the dropdown with nothing to show.
                clear();
                if (results.count > 0) {
                    // 此处这个results.values是上面performFiltering(CharSequence
                    // constraint)方法传递过来的。
                    for (String un : (ArrayList<String>) results.values) {
                        add(un);
                    }
                    notifyDataSetChanged();// 通知数据发生了改变
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
