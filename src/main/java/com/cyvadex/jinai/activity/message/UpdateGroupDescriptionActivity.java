/*
 * Lets the user edit a group description capped at 50 characters and sends the trimmed text back
 * to the calling screen as the activity result. The starting text comes from the "content" intent
 * extra. A text watcher keeps a counter of characters left and turns it red once the limit is
 * passed. The confirm button checks for blank input and for length before returning. Back and the
 * left button ask for confirmation whenever the field holds any text.
 */
package com.cyvadex.jinai.activity.message;

import android.content.Context;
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

public class UpdateGroupDescriptionActivity extends BaseActivity {
	private EditText et_group_description;
	private TextView tv_num;
	private CustomDialog.Builder ibuilder;
	private Context mContext;
	private String content;
	/**
	 * Character limit; the counter shows num minus the current length.
	 */
	private int num=50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_group_description_layout);
		setTitle("群组说明");
		setLeftIvVisibility(View.VISIBLE);
		setRightIvVisibility(
				com.cyvadex.jinai.R.drawable.base_head_confirm_btn,
				View.VISIBLE);
		mContext=this;
		content=getIntent().getStringExtra("content");
		initView();
		initListener();
	}
	
	private void initView(){
		et_group_description=(EditText)findViewById(R.id.update_group_description_et);
		tv_num=(TextView)findViewById(R.id.update_group_description_tv_num);
		et_group_description.setText(content);
		tv_num.setText(num+"字");
	}
	
	private void initListener(){
		et_group_description.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Kept so afterTextChanged can compare the latest text's length with the limit.
				temp=s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// With 53 characters the counter reads -3 and is then painted red.
				int number=num-s.length();
				tv_num.setText(number+"字");
				tv_num.setTextColor(getResources().getColor(R.color.gray));
				if(temp.length()>num){
					tv_num.setTextColor(Color.RED);
				}
			}
		});
	}
	
	@Override
	protected void HandleRightNavBtn() {
		// Blank or whitespace-only input is rejected before the length check.
		if(TextUtils.isEmpty(et_group_description.getText().toString().trim())){
			NToast.makeText(mContext, "输入的内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			content=et_group_description.getText().toString();
			// The untrimmed length is checked, so 48 characters plus 3 trailing spaces (51) is
			// refused.
			if(content.length()>num){
				NToast.makeText(mContext, "您输入的内容超过字数限制", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent=new Intent(mContext,GroupDetailActivity.class);
				// The trimmed text goes back under the "group_description" key, for the caller to
				// read when this activity finishes.
				intent.putExtra("group_description",et_group_description.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	
	@Override
	protected void HandleLeftNavBtn() {
		content=et_group_description.getText().toString();
		// Any text, even only spaces, triggers the exit confirmation instead of leaving at once.
		if(content.length()>0){
			exitEditor();
		}else{
			super.HandleLeftNavBtn();
		}
		
	}

	@Override
	public void onBackPressed() {
		content=et_group_description.getText().toString();
		if(content.length()>0){
			exitEditor();
		}else{
			super.onBackPressed();
		}
		
	}

	private void exitEditor(){
		// Stored in a field so the positive-button listener can reach it and dismiss the dialog
		// after finishing.
		ibuilder=new CustomDialog.Builder(this);
		ibuilder.setTitle(R.string.prompt);
		ibuilder.setMessage(R.string.exit_editor);
		ibuilder.setNegativeButton(R.string.cancel, null);
		ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				ibuilder.setDialogDismiss();
			}
		});
		ibuilder.create().show();
	}
}
