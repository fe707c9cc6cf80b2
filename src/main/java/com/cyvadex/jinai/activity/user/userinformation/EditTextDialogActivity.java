/*
 * Dialog-style screen that edits a single text value and hands it back to the caller. It reads a
 * title and initial text from the intent extras, puts the cursor at the end, and shows the
 * keyboard after a short delay. ok returns the edited text under CONTENT with RESULT_OK, while
 * cancel finishes without setting a result. Both take a View, the signature used by layout click
 * handlers.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用来供用户输入个人信息所对值的对话框界面
 */
public class EditTextDialogActivity extends BaseActivity {

	/**
	 * Extra keys shared with the caller. CompleteBaseInformationActivity reads CONTENT back from
	 * the result intent.
	 */
	public static final String TITLE = "title";
	public static final String CONTENT = "content";

	private TextView tv_type;
	private EditText et_content;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = getLayoutInflater().inflate(R.layout.edittext_dialog, null);
		setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setHeadVisibility(View.GONE);
		// Pans the window so the focused field stays visible above the keyboard instead of
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		tv_type = (TextView) findViewById(R.id.edittext_dialog_tv_type);
		et_content = (EditText) findViewById(R.id.edittext_dialog_et_content);
		String title = getIntent().getStringExtra(TITLE);
		String content = getIntent().getStringExtra(CONTENT);
		tv_type.setText(title);
		et_content.setText(content);
		// The CONTENT extra must be non-null here. The caller in this document always passes a
		// label's text.
		et_content.setSelection(content.length());
		// Shows the keyboard 300 ms later, giving the window time to appear so the focus request
		// can take effect. The Timer's thread hands it to the UI thread, which owns the views.
		new Timer().schedule(new TimerTask() {      
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						showKeyboard();
					}
				});
			}
		}, 300);
	}

	/**
	 * 确认修改的结果，传回源activity更新基本资料的对话框上
	 * 
	 * @param view
	 */
	public void ok(View view) {
		// This intent serves only as result data; setResult delivers its CONTENT extra to the
		// caller's onActivityResult.
		Intent intent = new Intent(this, UpdateBaseInformationActivity.class);
		intent.putExtra(CONTENT, et_content.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	public void cancel(View view) {
		// No setResult call is made, so the caller receives RESULT_CANCELED and ignores it.
		finish();
	}
	
	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		if (et_content != null) {
			// 设置可获得焦点
			et_content.setFocusable(true);
			et_content.setFocusableInTouchMode(true);
			// 请求获得焦点
			et_content.requestFocus();
			// 调用系统输入法
			InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Passing 0 asks for the keyboard with no extra flags. It opens only if the field has
			// taken focus above.
			inputManager.showSoftInput(et_content, 0);
		}
	}
}
