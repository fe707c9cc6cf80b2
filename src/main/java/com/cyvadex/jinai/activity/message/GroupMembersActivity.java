/*
 * Shows the members of one group. When the caller passes type 0, the user can tick members and
 * remove them from the group. onCreate reads the group and type from the Intent and starts the
 * member request. doInBackground runs the HTTP call for each request code, and onSuccess applies
 * the response. mData and isCheckArray are replaced together on each load and must stay the same
 * length, because the checkbox callback and the delete loop both index isCheckArray by list
 * position. A successful delete starts a fresh member load, which also clears every tick.
 */
package com.cyvadex.jinai.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.GroupMembersAdapter;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.cyvadex.jinai.model.bean.EMGroupDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.MyGroupResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表。群主（type 0）可以勾选成员后点“删除”把他们移出群
 */
public class GroupMembersActivity extends BaseActivity {

	private static final int REQUEST_GROUP_MEMBERS = 0x1B70;// 查询群成员
	private static final int REQUEST_GROUP_DELETE_MEMBERS = 0x1B71;// 删除群成员

	private Context mContext;
	private ListView mListView;
	private GroupMembersAdapter mAdapter;
	private List<EMGroupDetailed> mData;
	/**
	 * One flag per row of mData, set by the checkbox callback. Each member load replaces it with a
	 * new all-false array of the new list's size.
	 */
	private boolean[] isCheckArray;

	private EMGroup emGroup;
	private int type;// 用户对于该群的身份 // 0,群主 1,群员 2,加群公开群 3,加群认证群
	private UserDetailed userDetailed;
	/**
	 * Comma-joined member ids built in HandleRightNavBtn and read later by doInBackground for the
	 * delete request, so it must be set before request is called.
	 */
	private String toIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_members);
		setTitle("群成员");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		emGroup = (EMGroup) getIntent().getSerializableExtra("emGroup");
		// A missing type extra defaults to 1, so only an explicit 0 shows the delete button.
		type = getIntent().getIntExtra("type", 1);
		if (type == 0) {
			setRightTvVisibility("删除", View.VISIBLE);
		}
		initView();
		LoadDialog.show(mContext);
		request(REQUEST_GROUP_MEMBERS);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.group_members_listView);
		mData = new ArrayList<EMGroupDetailed>();
		// Starts at length zero so the adapter has a valid array before the first load; onSuccess
		// swaps in one sized to the list.
		isCheckArray = new boolean[0];
		mAdapter = new GroupMembersAdapter(mContext, isCheckArray, mData, type);
		mListView.setAdapter(mAdapter);

		mAdapter.setOnCbClickListener(new GroupMembersAdapter.OnCbClickListener() {
			@Override
			public void onCbClickListener(View view, boolean isChecked, int position) {
				// Reads the field at click time, so the flag lands in whichever array the latest
				// load installed.
				isCheckArray[position] = isChecked;
			}
		});
		// 点头像查看资料
		mAdapter.setOnHeadClickListener(new GroupMembersAdapter.OnHeadClickListener() {
			@Override
			public void onHeadClickListener(View view, int position) {
				int id = mData.get(position).getDetailed().getId();
				// Passes 0 when the tapped member is the logged-in user and 1 otherwise.
				CommonUtils.checkUserDetailInformation(mContext, id == userDetailed.getId() ? 0 : 1, id);
			}
		});
	}

	/**
	 * 删除勾选的群成员
	 */
	@Override
	protected void HandleRightNavBtn() {
		// For ticked rows 0 and 2 whose members have ids 12 and 34, this builds "12,34"; the comma
		// is added only before the second and later ids.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < mData.size(); i++) {
			if (isCheckArray[i]) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(mData.get(i).getDetailed().getId());
			}
		}
		// Nothing ticked: a hint is shown and no request is sent.
		if (ids.length() == 0) {
			NToast.makeText(mContext, "请选择要删除的群成员", Toast.LENGTH_SHORT).show();
			return;
		}
		toIds = ids.toString();
		LoadDialog.show(mContext);
		request(REQUEST_GROUP_DELETE_MEMBERS);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_GROUP_MEMBERS:
			// 环信群默认最多200人，一页取完
			return demo.requestMyGroupMembers(userDetailed.getId(), userDetailed.getSessionid(),
					emGroup.getGroupId(), "1", "200");
		case REQUEST_GROUP_DELETE_MEMBERS:
			return demo.requestGroupDeleteMember(userDetailed.getId(), userDetailed.getSessionid(),
					emGroup.getGroupId(), toIds);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_GROUP_MEMBERS:
			if (result != null) {
				MyGroupResponse response = (MyGroupResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					mData = response.getData().getRows();
					// 勾选状态和列表一起换，位置一一对应
					isCheckArray = new boolean[mData.size()];
					// The adapter gets the new list and the new array in one call, so its rows and
					// flags line up.
					mAdapter.setmData(mData, isCheckArray);
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_GROUP_DELETE_MEMBERS:
			if (result != null) {
				BaseResponse response = (BaseResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					NToast.makeText(mContext, "已删除", Toast.LENGTH_SHORT).show();
					// 群详情页的成员头像也要刷新
					if (GroupDetailActivity.activityInstance != null) {
						GroupDetailActivity.activityInstance.needFreshMembers = true;
					}
					// Reloads the members so the removed ones disappear; the reload also resets
					// every tick.
					LoadDialog.show(mContext);
					request(REQUEST_GROUP_MEMBERS);
				} else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}
}
