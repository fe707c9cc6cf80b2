/*
 * Edits the user's monologue under a 50-character limit and uploads it. The screen fills the
 * editor with the text passed in, and a TextWatcher updates the remaining-count label, turning it
 * red when the limit is passed. The right nav button trims the text and sends it with the id and
 * session of the user stored on BaseApplication; on success the returned user replaces that stored
 * copy and the screen finishes with RESULT_OK. Leaving through the left button or Back asks for
 * confirmation whenever the editor is not empty.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.widget.CustomDialog;

/**
 * 修改内心独白
 */
public class UpdateMonologueActivity extends BaseActivity {

    private final int REQUEST_UPDATE_MONOLOGUE = 601;
    private String content;
    private EditText et_user_monologue;
    private Context mContext;
    /**
     * Character limit used for the counter, the red warning and the submit check; it is never
     * changed.
     */
    private int num = 50;
    private TextView tv_num;
    private CustomDialog.Builder ibuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_monologue_layout);
        setTitle("内心独白");
        setLeftIvVisibility(View.VISIBLE);
        setRightIvVisibility(R.drawable.base_head_confirm_btn, View.VISIBLE);
        mContext = this;
        content = getIntent().getStringExtra("current_monologue");
        initView();
        initListener();
    }
    /*
     * 
     * 加载控件
     */
    private void initView() {
        et_user_monologue = (EditText)findViewById(R.id.user_monologue_et);
        et_user_monologue.setText(content);
        tv_num = (TextView)findViewById(R.id.user_monologue_tv_num);
        // Shows the remaining count, e.g. 12 characters of content gives "38字".
        tv_num.setText(num-content.length()+"字");
    }
    /*
     * 
     * 事件委托
     */
    private void initListener() {
        et_user_monologue.addTextChangedListener(new TextWatcher() {
            // Holds the latest text from onTextChanged so afterTextChanged can compare its length
            // to the limit.
            private CharSequence temp;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Goes negative when over the limit, e.g. 53 characters gives "-3字" in red.
                int number = num - s.length();
                tv_num.setText(number+"字");
                if (temp.length() > num) {
                    tv_num.setTextColor(0xFFFF0000);
                } else {
                    tv_num.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });
    }
    @Override
    protected void HandleRightNavBtn() {
        // The check uses the trimmed text while the counter counts spaces, so 52 characters ending
        // in 3 spaces pass here even though the counter was red.
        content = et_user_monologue.getText().toString().trim();
        if (content.length() > num) {
            NToast.makeText(mContext, "您输入的内容超过字数限制", Toast.LENGTH_SHORT).show();
        } else {
            LoadDialog.show(mContext);
            request(REQUEST_UPDATE_MONOLOGUE);
        }
    }
    @Override
    protected void HandleLeftNavBtn() {
        // Any non-empty text, even the unchanged original, triggers the exit prompt; onBackPressed
        // applies the same rule.
        content = et_user_monologue.getText().toString();
        if (content.length()>0) {
            exitEditor();
        }else {
            super.HandleLeftNavBtn();
        }
    }
    @Override
    public void onBackPressed() {
        content = et_user_monologue.getText().toString();
        if (content.length()>0) {
            exitEditor();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming finishes the activity, while cancel has no listener and just closes the dialog.
     */
    private void exitEditor() {
        ibuilder = new CustomDialog.Builder(this);
        ibuilder.setTitle(R.string.prompt);
        ibuilder.setMessage(R.string.exit_editor);
        ibuilder.setNegativeButton(R.string.cancel, null);
        ibuilder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                ibuilder.setDialogDismiss();
            }
        });
        ibuilder.create().show();
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        Object object;
        switch (requestCode) {
        case REQUEST_UPDATE_MONOLOGUE://修改内心独白
            // Sends the trimmed content set by HandleRightNavBtn, with id and session taken from
            // the application's stored user.
            object = demo.requestUpdateMonologue(((BaseApplication) getApplication()).getUserDetailed().getId(), ((BaseApplication) getApplication()).getUserDetailed().getSessionid(), content);
            break;

        default:
            object = super.doInBackground(requestCode);
            break;
        }
        return object;
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.hidden(mContext);
        switch (requestCode) {
        case REQUEST_UPDATE_MONOLOGUE://修改内心独白
            if (result != null) {
                SomeOneResponse someOneResponse = (SomeOneResponse) result;
                if (CommonUtils.isSuccess(someOneResponse.getStatus())) {
                    ((BaseApplication) getApplication()).setUserDetailed(someOneResponse.getData());
                    // The intent only carries RESULT_OK back to the caller.
                    Intent intent = new Intent(mContext, UserInformationActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    NToast.makeText(mContext, someOneResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            break;

        default:
            break;
        }
        super.onSuccess(requestCode, result);
    }
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

}
