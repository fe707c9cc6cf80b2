/*
 * Collects the message for a request to join a group, limited to num characters, with a live
 * counter of the characters left. The confirm button rejects blank or too-long input, and
 * otherwise returns the trimmed text as the "monologue" extra with RESULT_OK and closes. Leaving
 * by the back key or the left button while the field holds any text first asks for confirmation in
 * a dialog.
 */
package com.cyvadex.jinai.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.widget.CustomDialog;

/**
 * 申请加群
 */
public class AskJoinGroupActivity extends BaseActivity{
	
	private EditText et_user_monologue;

	/**
	 * Maximum length, used by both the counter and the confirm check.
	 */
	private int num = 50;
	private TextView tv_num;
	
	private CustomDialog.Builder  ibuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_join_group_layout);
		
		setTitle("申请加群");
		setLeftIvVisibility(View.VISIBLE);
		setRightIvVisibility(R.drawable.base_head_confirm_btn, View.VISIBLE);
		
		initView();
		initListener();
	}

	private void initView() {
		et_user_monologue = (EditText) findViewById(R.id.user_monologue_et);
		tv_num = (TextView) findViewById(R.id.user_monologue_tv_num);
		
		tv_num.setText(num + "字");
	}

	private void initListener() {
		et_user_monologue.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Holds the latest text for afterTextChanged to compare against the limit.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With 53 characters the counter reads "-3字" and turns red; at 50 or fewer it
				// stays gray.
				int number = num - s.length();
				tv_num.setText(number + "字");
				tv_num.setTextColor(getResources().getColor(R.color.gray));
				if (temp.length() > num) {
					tv_num.setTextColor(Color.RED);
				}
			}
		});
	}
	
	@Override
	protected void HandleRightNavBtn() {
		if(TextUtils.isEmpty(et_user_monologue.getText().toString().trim())) {
			NToast.makeText(this, "输入任何的内容不能为空！！！", Toast.LENGTH_SHORT).show();
		}else {
			
			String length = et_user_monologue.getText().toString();
			// Length is checked before trimming, so 48 letters plus 3 trailing spaces is rejected
			// even though only 48 would be sent.
			if(length.length() > num) {
				NToast.makeText(AskJoinGroupActivity.this, "您输入的内容超过字数限制", Toast.LENGTH_SHORT).show();
			}
			else {
				Intent data = new Intent();
				data.putExtra("monologue", et_user_monologue.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}	
		}	
	}

	@Override
	protected void HandleLeftNavBtn() {
		String length = et_user_monologue.getText().toString();
		// Any text, even only spaces, triggers the confirmation dialog.
		if(length.length() > 0) {
			exitEditor();
		}else {
			super.HandleLeftNavBtn();
		}
	}
	
	@Override
	public void onBackPressed() {
		String length = et_user_monologue.getText().toString();
		if(length.length() > 0) {
			exitEditor();
		}else {
			super.onBackPressed();
		}
	}
	
	private void exitEditor() {
		ibuilder = new CustomDialog.Builder(this);
		ibuilder.setTitle(R.string.prompt);
		ibuilder.setMessage(R.string.exit_editor);
		ibuilder.setNegativeButton(R.string.cancel,null);
		// Confirm closes the activity without a result; the negative button has no listener.
		ibuilder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AskJoinGroupActivity.this.finish();
				ibuilder.setDialogDismiss();
			}
		});
		ibuilder.create().show();
	}

}
