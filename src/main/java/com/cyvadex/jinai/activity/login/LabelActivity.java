/*
 * Lets the user pick up to ten tags from groups fetched from the server for the "uid" and
 * "sessionId" intent extras, then returns the picked texts to the caller. initView shows a loading
 * dialog and starts the fetch; doInBackground runs it through DemoAction, and onSuccess stores the
 * groups, builds the tag views in initLabel and shows the commit button. Each tag has its own
 * listener that toggles its selection and updates the shared num counter, the count text and
 * list_label. Commit returns list_label with result code 102.
 */
package com.cyvadex.jinai.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.cyvadex.jinai.model.bean.LabelModel;
import com.cyvadex.jinai.model.bean.LabelTag;
import com.cyvadex.jinai.model.response.LabelResponse;
import com.cyvadex.jinai.widget.AutoChangeLineLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 标签页
 */

public class LabelActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_commit;
	private TextView tv_num;
	private LinearLayout linear_content;
	private Context mContext;
	/**
	 * Used both to start the fetch and to route the result in doInBackground and onSuccess.
	 */
	private final int REQUEST_LABEL_LIST = 4051;
	private List<LabelModel> labelModels;
	private String sessionId;
	private int uid;

	/**
	 * Background pool for selected tags; unselected tags use label_white.
	 */
	private int[] label_resIds = { R.drawable.label_dark_blue,
			R.drawable.label_dark_green, R.drawable.label_gray,
			R.drawable.label_light_blue, R.drawable.label_light_green,
			R.drawable.label_orange, R.drawable.label_red,
			R.drawable.label_yellow };

	/**
	 * Kept equal to list_label's size by the tag listeners and capped at 10.
	 */
	private int num = 0;
	private List<String> list_label = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_label_layout);
		setTitle("选择标签");
		setLeftIvVisibility(View.VISIBLE);
		// Falls back to -1 when the extra is absent; both values go to requestLabelList.
		uid = getIntent().getIntExtra("uid", -1);
		sessionId = getIntent().getStringExtra("sessionId");
		mContext = this;
		initView();
	}

	private void initView() {
		btn_commit = (Button) findViewById(R.id.label_btn_commit);
		tv_num = (TextView) findViewById(R.id.label_tv_num);
		linear_content = (LinearLayout) findViewById(R.id.linear_content);
		initListener();
		labelModels = new ArrayList<LabelModel>();

		LoadDialog.show(mContext);
		// The dialog shown here is hidden at the start of onSuccess.
		request(REQUEST_LABEL_LIST);

	}

	private void initListener() {
		btn_commit.setOnClickListener(this);
	}

	private void initLabel() {

		for (int i = 0; i < labelModels.size(); i++) {

			LabelModel labelModel = labelModels.get(i);

			View view = getLayoutInflater().inflate(R.layout.label_item, null);
			TextView tv_type = (TextView) view
					.findViewById(R.id.label_tv_type);
			tv_type.setText(labelModel.getType());
			AutoChangeLineLayout autoChangeLineLayout = (AutoChangeLineLayout) view
					.findViewById(R.id.label_content);

			// One LayoutParams object is shared by every tag in the group: fixed width 30, left
			// margin 20, top margin 10.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(20, 10, 0, 0);

			for (int j = 0; j < labelModel.getTags().size(); j++) {

				LabelTag labelTag = (LabelTag) labelModel.getTags().get(j);
				TextView tv_lable = new TextView(mContext);
				tv_lable.setText(labelTag.getText());
				tv_lable.setBackgroundResource(R.drawable.label_white);
				tv_lable.setTextAppearance(mContext,
						R.style.label_add_style);
				tv_lable.setLayoutParams(lp);
				tv_lable.setClickable(true);
				// Group index i and tag index j let the listener find the tag's text in
				// labelModels when tapped.
				tv_lable.setOnClickListener(new onLabelClickListener(i, j));
				autoChangeLineLayout.addView(tv_lable);
			}

			linear_content.addView(view);

		}

	}

	private class onLabelClickListener implements View.OnClickListener {

		private int type;
		private int index;
		private Random random;

		public onLabelClickListener(int type, int index) {
			this.type = type;
			this.index = index;
			random = new Random();

		}

		@Override
		public void onClick(View v) {

			// The view's own selected flag records whether this tag is currently picked.
			if (v.isSelected()) {
				v.setBackgroundResource(R.drawable.label_white);
				v.setSelected(false);
				num--;
				tv_num.setText("已选择" + num + "个标签");

				// Removes the first string equal to this tag's text, so two tags with the same
				// text remove one entry each.
				list_label.remove(((LabelTag) labelModels.get(type).getTags().get(index)).getText());

			} else {

				// With ten tags already picked, the eleventh tap only shows a toast and the view
				// stays unselected.
				if (num >= 10) {
					NToast.makeText(mContext, "最多可选10个标签", Toast.LENGTH_SHORT)
							.show();
				} else {
					// nextInt(8) yields 0 to 7, so any of the eight colours can be drawn, and
					// repeats are possible.
					v.setBackgroundResource(label_resIds[random
							.nextInt(label_resIds.length)]);
					v.setSelected(true);
					num++;
					// The count text becomes visible on the first selection.
					if (tv_num.getVisibility() == View.GONE) {
						tv_num.setVisibility(View.VISIBLE);
					}

					tv_num.setText("已选择" + num + "个标签");
					
					list_label.add(((LabelTag) labelModels.get(type).getTags().get(index)).getText());

				}
			}

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.label_btn_commit:
			
			// With nothing picked, the screen stays open and only a toast appears.
			if (list_label.size()==0) {
				NToast.makeText(mContext, "您还没有选择任何标签哦！！！", Toast.LENGTH_SHORT)
				.show();
			}else{
				Intent data = new Intent();
				// The raw cast works because list_label is created as an ArrayList.
				data.putStringArrayListExtra("label", (ArrayList)list_label);
				// The caller receives 102 as the result code, with the texts under the "label"
				// extra.
				setResult(102, data);
				finish();
			}
			
			
			break;

		default:
			break;
		}

	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_LABEL_LIST:

			return demo.requestLabelList(uid, sessionId);
		default:
			// Other request codes are left to BaseActivity.
			return super.doInBackground(requestCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_LABEL_LIST:

			// A null result or a non-success status renders no tags and does not make the commit
			// button visible.
			if (result != null) {

				LabelResponse labelResponse = (LabelResponse) result;
				if (CommonUtils.isSuccess(labelResponse.getStatus())) {

					labelModels = labelResponse.getData();
					initLabel();
					btn_commit.setVisibility(View.VISIBLE);
				} else {
					NToast.makeText(mContext, labelResponse.getMsg(),
							Toast.LENGTH_SHORT).show();
				}

			}

			break;

		default:
			break;
		}
		// The base handler runs after this screen has processed the result.
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Failures get no handling here beyond BaseActivity's.
		super.onFailure(requestCode, state, result);
	}

}
