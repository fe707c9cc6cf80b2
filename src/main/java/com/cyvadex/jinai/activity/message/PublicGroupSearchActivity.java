/*
 * Searches public groups by the entered text and lists them. Tapping a row opens
 * GroupDetailActivity with the group packed as a ChatUser. The search button trims the input,
 * stores it in search_content and runs request(REQUEST_search_PUBLIC_GROUP), so doInBackground
 * calls the server and onSuccess fills the list. onSuccess shows only the groups the user has not
 * joined; if there are none, it shows every returned row, with a matching result count.
 */
package com.cyvadex.jinai.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.cyvadex.jinai.adpter.AllPublicGroupAdapter;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.AllGroupResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索公开群组
 * 
 */
public class PublicGroupSearchActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText et_search;
	private Button btn_search;
	private LinearLayout linear_result;
	private TextView tv_search;
	private ListView mListView;
	private AllPublicGroupAdapter mAdapter;
	/**
	 * Starts as the list given to the adapter, then is replaced by each response's rows.
	 */
	private List<EMGroup> mData;
	/**
	 * Holds the rows from the last search that the user has not joined.
	 */
	private List<EMGroup> mNewData;
	private String search_content;
	/**
	 * Request code shared by onClick, doInBackground and onSuccess.
	 */
	private final int REQUEST_search_PUBLIC_GROUP = 9002;

	private UserDetailed userDetailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_public_search_layout);
		setTitle("群搜索");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		initView();
		initListenter();
	}

	@Override
	protected void HandleLeftNavBtn() {
		this.finish();
	}

	private void initView() {
		et_search = (EditText) findViewById(R.id.accurate_et_search);
		btn_search = (Button) findViewById(R.id.accurate_btn_search);
		linear_result = (LinearLayout) findViewById(R.id.accurate_linear_result);
		mListView = (ListView) findViewById(R.id.accurate_listView);
		tv_search = (TextView) findViewById(R.id.accurate_tv_search);
		mData = new ArrayList<EMGroup>();
		mNewData = new ArrayList<EMGroup>();
		mAdapter = new AllPublicGroupAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatUser group = new ChatUser();
				// The item comes from the adapter, so it is taken from whichever list (filtered or
				// full) is currently shown.
				EMGroup emGroup = (EMGroup) mAdapter.getItem(position);
				group.setId(emGroup.getGroupId());
				group.setHeadimg(emGroup.getHeadimg());
				group.setNickname(emGroup.getName());
				Intent intent = new Intent(mContext, GroupDetailActivity.class);
				intent.putExtra("group", group);
				// isjoin is always passed as true for a row opened from this list.
				intent.putExtra("isjoin", true);
				startActivity(intent);
			}
		});
	}

	private void initListenter() {
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accurate_btn_search: // 搜索公开组
			// The check runs on the trimmed text, so input of only spaces is treated as empty.
			if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
				search_content = et_search.getText().toString().trim();
				LoadDialog.show(mContext);
				request(REQUEST_search_PUBLIC_GROUP);
			} else {
				NToast.makeText(mContext, "您输入的内容为空，请重新输入", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_search_PUBLIC_GROUP:
			// Sends the trimmed text saved in onClick together with the user's id and session.
			return demo.requestSearchPublicGroup(userDetailed.getId(), userDetailed.getSessionid(), search_content);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden on every result before anything else runs.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_search_PUBLIC_GROUP:
			if (result != null) {
				AllGroupResponse response = (AllGroupResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					linear_result.setVisibility(View.VISIBLE);
					// Both lists are emptied before mData is swapped for the response rows;
					// mNewData keeps its identity and is refilled.
					mData.clear();
					mNewData.clear();
					mData = response.getData().getRows();
					// For rows [A joined, B, C], mNewData becomes [B, C] and two are shown. If all
					// three are joined, mNewData stays empty and all three rows are shown.
					if (mData.size() > 0) {
						for (int i = 0; i < mData.size(); i++) {
							if (!mData.get(i).isJoin()) {
								mNewData.add(mData.get(i));
							}
						}
					}
					if (mNewData.size() > 0) {
						mAdapter.setmData(mNewData);
					} else {
						mAdapter.setmData(mData);
					}
					// The count matches the rows the adapter is showing.
					tv_search.setText("搜索到" + (mNewData.size() > 0 ? mNewData.size() : mData.size()) + "条结果");
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The base class receives every result, successful or not.
		super.onSuccess(requestCode, result);
	}
}
