/*
 * Lets the user pick profile labels from categories fetched from the server and send the choice
 * back. onCreate reads the passed UserDetailed and splits its tag string, then initView shows a
 * loading dialog and requests the label list. When the list arrives, initLabel builds one row of
 * clickable labels per category and preselects those already in the tag string. Label clicks keep
 * num and list_label in step and cap new picks at 10. Commit joins list_label with commas and
 * uploads it; on success the returned user is stored on the application and the labels go back to
 * the caller.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.cyvadex.jinai.model.bean.LabelModel;
import com.cyvadex.jinai.model.bean.LabelTag;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.LabelResponse;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.widget.AutoChangeLineLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * 修改标签
 */
public class UpdateLabelActivity extends BaseActivity implements OnClickListener {

    
    /**
     * Request codes passed to request() and handed back to doInBackground and onSuccess to tell
     * the update call from the list call.
     */
    private final int REQUEST_UPDATE_LABEL = 405;
    private final int REQUEST_LABEL_LIST = 4051;
    private LinearLayout linear_content;
    /**
     * Current tags of the user, used only to preselect matching labels in initLabel.
     */
    private String [] labels;
    private TextView tv_num;
    /**
     * Backgrounds picked at random for selected labels; unselected labels use label_white instead.
     */
    private int [] label_resIds= new int[]{R.drawable.label_dark_green,R.drawable.label_light_blue,R.drawable.label_light_green,R.drawable.label_orange,R.drawable.label_red,R.drawable.label_yellow};
    private Context mContext;
    private UserDetailed userDetailed;
    /**
     * Count of selected labels shown in tv_num; it must move together with list_label on every
     * select or deselect.
     */
    private int num=0;
    private Button btn_commit;
    private List<LabelModel> labelModels;
    /**
     * Texts of selected labels in the order chosen; this list is joined for upload and returned to
     * the caller.
     */
    private List<String> list_label = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_label_layout);
        setTitle("修改标签");
        setLeftIvVisibility(View.VISIBLE);
        userDetailed = (UserDetailed) getIntent().getSerializableExtra("userDetailed");
        // A tag string such as "a,b" gives {"a","b"}, which are matched by exact text against the
        // server labels.
        labels = StringUtils.splitByWholeSeparator(userDetailed.getTag(), ",");
        mContext = this;
        initView();
    }
    /*
     * 
     * 加载控件
     */
    private void initView() {
        btn_commit = (Button) findViewById(R.id.label_btn_commit);
        tv_num = (TextView) findViewById(R.id.label_tv_num);
        linear_content = (LinearLayout) findViewById(R.id.linear_content);
        initListener();
        labelModels = new ArrayList<LabelModel>();
        LoadDialog.show(mContext);
        // The loading dialog shown here is hidden at the start of onSuccess.
        request(REQUEST_LABEL_LIST);
    }
    /*
     * 
     * 事件委托
     */
    private void initListener() {
        btn_commit.setOnClickListener(this);
    }
    /*
     * 
     * 加载数据
     */
    private void initLabel() {
        Random random = new Random();
        for (int i = 0; i < labelModels.size(); i++) {
            LabelModel labelModel = labelModels.get(i);
            View view = getLayoutInflater().inflate(R.layout.label_item, null);
            TextView tv_type = (TextView) view.findViewById(R.id.label_tv_type);
            tv_type.setText(labelModel.getType());
            AutoChangeLineLayout autoChangeLineLayout = (AutoChangeLineLayout) view.findViewById(R.id.label_content);
            // One LayoutParams object is shared by every label in a category, giving each a 20px
            // left and 10px top margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 10, 0, 0);
            for (int j = 0; j < labelModel.getTags().size(); j++) {
                LabelTag labelTag = labelModel.getTags().get(j);
                final TextView tv_lable = new TextView(mContext);
                tv_lable.setText(labelTag.getText());
                tv_lable.setBackgroundResource(R.drawable.label_white);
                tv_lable.setTextAppearance(mContext, R.style.label_add_style);
                tv_lable.setLayoutParams(lp);
                tv_lable.setClickable(true);
                // The listener keeps the category and tag positions so it can look up the label
                // text in labelModels when clicked.
                tv_lable.setOnClickListener(new onLabelClickListener(i,j));
                autoChangeLineLayout.addView(tv_lable);
                
                // Every match adds to num and list_label, so a label repeated in the tag string is
                // counted and added once per repeat; the 10 cap is not checked here.
                for (int k = 0; k < labels.length; k++) {
                    if (labelTag.getText().equals(labels[k])) {
                        num++;
                        tv_lable.setBackgroundResource(label_resIds[random.nextInt(label_resIds.length)]);
                        tv_lable.setSelected(true);
                        list_label.add(labels[k]);
                    }
                }
                
            }
            linear_content.addView(view);
        }
        // With no preselected labels tv_num keeps its layout visibility until the first click
        // makes it visible.
        if (num > 0) {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("已选择" + num + "个标签");
        }
    }
    private class onLabelClickListener implements OnClickListener {
        private int index;
        private int type;
        private Random random;
        public onLabelClickListener(int type,int index) {
            this.type = type;
            this.index = index;
            random =  new Random();
        }
        @Override
        public void onClick(View v) {
            // Selection state is kept on the view itself, so the background and isSelected decide
            // whether a click adds or removes.
            if (v.isSelected()) {
                v.setBackgroundResource(R.drawable.label_white);
                v.setSelected(false);
                num--;
                tv_num.setText("已选择" + num + "个标签");
                // remove(Object) drops the first equal string, so one copy goes per deselect.
                list_label.remove(labelModels.get(type).getTags().get(index).getText());
            }else {
                // A new pick is refused once 10 are selected, e.g. with num at 10 only deselecting
                // is possible.
                if (num >= 10) {
                    NToast.makeText(mContext, "最多可选10个标签", Toast.LENGTH_SHORT).show();
                }else {
                    v.setBackgroundResource(label_resIds[random.nextInt(label_resIds.length)]);
                    v.setSelected(true);
                    num++;
                    if (tv_num.getVisibility() == View.GONE) {
                        tv_num.setVisibility(View.VISIBLE);
                    }
                    tv_num.setText("已选择" + num + "个标签");
                    list_label.add(labelModels.get(type).getTags().get(index).getText());
                }
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.label_btn_commit://提交
            // Submitting needs at least one selected label.
            if (list_label.size() == 0) {
                NToast.makeText(mContext, "您还没有选择任何标签哦！！！", Toast.LENGTH_SHORT).show();
            }else {
                LoadDialog.show(mContext);
                request(REQUEST_UPDATE_LABEL);
            }
            break;

        default:
            break;
        }
    }
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        Object object;
        switch (requestCode) {
        case REQUEST_UPDATE_LABEL://修改标签
            // Joins the labels with commas and no trailing comma, e.g. ["a","b","c"] becomes
            // "a,b,c".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list_label.size(); i++) {
                sb.append(list_label.get(i));
                if (i < list_label.size() - 1) {
                    sb.append(",");
                }
            }
            object = demo.requestUpdateLabel(userDetailed.getId(), userDetailed.getSessionid(), sb.toString());
            break;
        case REQUEST_LABEL_LIST://标签列表
            object = demo.requestLabelList(userDetailed.getId(), userDetailed.getSessionid());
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
        case REQUEST_UPDATE_LABEL:
            // A null result hides the dialog and leaves the screen unchanged.
            if (result != null) {
                SomeOneResponse someOneResponse = (SomeOneResponse) result;
                if (CommonUtils.isSuccess(someOneResponse.getStatus())) {
                    ((BaseApplication) getApplication()).setUserDetailed(someOneResponse.getData());
                    Intent intent = new Intent();
                    // The cast holds because list_label is always created as an ArrayList. The
                    // caller receives the chosen labels under "label" with RESULT_OK.
                    intent.putStringArrayListExtra("label", (ArrayList<String>) list_label);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    NToast.makeText(mContext, someOneResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case REQUEST_LABEL_LIST://标签列表
            if (result != null) {
                LabelResponse labelResponse = (LabelResponse) result;
                if (CommonUtils.isSuccess(labelResponse.getStatus())) {
                    // Label rows are built only after the list loads, and the commit button
                    // appears only then.
                    labelModels = labelResponse.getData();
                    initLabel();
                    btn_commit.setVisibility(View.VISIBLE);
                }else {
                    NToast.makeText(mContext, labelResponse.getMsg(), Toast.LENGTH_SHORT).show();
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
