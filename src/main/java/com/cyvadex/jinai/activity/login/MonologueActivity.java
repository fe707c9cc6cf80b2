/*
 * Lets the user write a short self-description, showing how many of the 50 allowed characters
 * remain and turning the counter red once the text runs over. The header confirm button returns
 * the trimmed text to the caller under the "monologue" extra with result code 101, but only when
 * the text is non-blank and within num characters. Leaving by the header back arrow or the system
 * back key asks for confirmation whenever the field holds any text, even whitespace. An empty
 * field closes at once.
 */
package com.cyvadex.jinai.activity.login;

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

public class MonologueActivity extends BaseActivity {

    private EditText et_user_monologue;
    /**
     * The character limit behind the counter, the red warning and the confirm check; changing it
     * here changes all three.
     */
    private int num = 50;
    private TextView tv_num;

    /**
     * Kept as a field so the confirm listener inside exitEditor can reach the builder and dismiss
     * the dialog it built.
     */
    private CustomDialog.Builder ibuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_monologue_layout);
        setTitle("内心独白");
        setLeftIvVisibility(View.VISIBLE);
        setRightIvVisibility(R.drawable.base_head_confirm_btn,View.VISIBLE);

        initView();
        initListener();
    }

    private void initView(){
        et_user_monologue= (EditText) findViewById(R.id.user_monologue_et);
        tv_num= (TextView) findViewById(R.id.user_monologue_tv_num);
        // Shows the full allowance before any typing, e.g. "50字".
        tv_num.setText(num + "字");
    }

    private void initListener(){
        et_user_monologue.addTextChangedListener(new TextWatcher() {
            // Holds the latest text passed to onTextChanged so afterTextChanged can test its
            // length.
            private CharSequence temp;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The remaining count can go negative: 53 characters gives 50 - 53 = -3, shown as
                // "-3字".
                int number = num - editable.length();
                tv_num.setText(number + "字");

                // Reset to gray on every change, so the red colour clears once the text is cut
                // back to the limit.
                tv_num.setTextColor(getResources().getColor(R.color.gray));
                if (temp.length() > num) {
                    tv_num.setTextColor(Color.RED);
                }
            }
        });
    }

    @Override
    protected void HandleRightNavBtn() {
        // Whitespace-only input counts as empty here.
        if(TextUtils.isEmpty(et_user_monologue.getText().toString().trim())){
            NToast.makeText(this,"输入任何的内容不能为空！！！",Toast.LENGTH_SHORT).show();
        }else{
            String content = et_user_monologue.getText().toString();
            // Length is checked on the untrimmed text, so leading or trailing spaces count toward
            // the limit even though the returned value is trimmed.
            if(content.length() > num) {
                NToast.makeText(this, "您输入的内容超过字数限制", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent();
                intent.putExtra("monologue", et_user_monologue.getText().toString().trim());
                // The caller must match result code 101 to read the "monologue" extra.
                setResult(101, intent);
                finish();
            }
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        String content = et_user_monologue.getText().toString();
        // Any character, including spaces, shows the confirmation instead of closing.
        if(content.length()>0){
            exitEditor();
        }else{
            super.HandleLeftNavBtn();
        }
    }

    @Override
    public void onBackPressed() {
        String content = et_user_monologue.getText().toString();
        if(content.length()>0){
            exitEditor();
        }else{
            super.onBackPressed();
        }
    }
    /**
     * Builds a new dialog on each call. Cancel only closes the dialog; Confirm finishes the
     * activity without calling setResult and dismisses the dialog, so the typed text is dropped.
     */
    private void exitEditor() {
        ibuilder = new CustomDialog.Builder(this);
        ibuilder.setTitle(R.string.prompt);
        ibuilder.setMessage(R.string.exit_editor);
        ibuilder.setNegativeButton(R.string.cancel,null);
        ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                ibuilder.setDialogDismiss();
            }
        });
        ibuilder.create().show();
    }
}
