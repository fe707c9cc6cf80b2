/*
 * Lets the user tick contacts to add to a group and returns their ids as a comma-separated string.
 * onCreate reads an optional memberIds array, then initData sends a search with an empty query
 * whose results fill the list, and the search button repeats the request with the typed text.
 * onSuccess drops existing members, or the user's own row when no members were passed, and
 * rebuilds the check array from mSelectedIds. When the query was empty it also caches the list and
 * array, so clearing the search box can restore them. Ticks live in mSelectedIds, which survives
 * list swaps, and the right nav button returns them under "toIds".
 */
package com.cyvadex.jinai.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.adpter.GroupPickContactAdapter;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.RecommendResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupPickContactsActivity extends BaseActivity {
	/**
	 * 群组变更，添加群组
	 */
	private final String TAG = "GroupPickContactsActivity";
	private EditText et_search;
	private Button btn_search;
	private ListView listView;
	private GroupPickContactAdapter mAdapter;
	private Context mContext;
	/**
	 * Parallel to mData index for index, and must be rebuilt whenever mData is replaced, because
	 * the checkbox listener writes isCheckedArray[position] and reads mData.get(position).
	 */
	private boolean[] isCheckedArray;
	/**
	 * Check array for the cached unfiltered list. Right after an empty-query load it is the same
	 * array object as isCheckedArray, and it is kept when a search swaps isCheckedArray for a new
	 * array.
	 */
	private boolean[]  isCheckedArrayTemp;
	/**
	 * Ids are stored as strings. A LinkedHashSet keeps tick order and ignores a second add of the
	 * same id, so the result string lists each id once, in the order ticked.
	 */
	private Set<String> mSelectedIds = new LinkedHashSet<String>();
	private List<UserDetailed> mData;
	/**
	 * Cached full result of the last empty-query load, restored by the text watcher.
	 */
	private List<UserDetailed> mDataTemp;
	/**
	 * Null until the first request, where doInBackground turns it into "" so that onSuccess can
	 * compare it.
	 */
	private String search_content;
	private final static int REQUEST_CODE_GROUPPICK = 7002;
    private BaseApplication baseApplication;
    private String[] memberIds;          //默认群组成员id存储临时容器
    /**
     * List view over memberIds so that contains can match ids as strings. It stays null when the
     * intent carries no array, which makes onSuccess exclude the current user instead.
     */
    private List members = null;
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_choose_contact_layout);
		setTitle("选择联系人");
		setLeftIvVisibility(View.VISIBLE);
		setRightTvVisibility("确定", View.VISIBLE);
		mContext = this;
		baseApplication = (BaseApplication) getApplication();
		memberIds = getIntent().getStringArrayExtra("memberIds");
		if (memberIds != null) {
			members = Arrays.asList(memberIds);
		}
		initView();
		initData();
		initLisener();
	}
	
	private void initView() {
		et_search = (EditText) findViewById(R.id.grouppick_et_search);
		btn_search = (Button) findViewById(R.id.grouppick_btn_search);
		listView = (ListView) findViewById(R.id.grouppick_listView);
	}

	private void initData() {
		mDataTemp = new ArrayList<UserDetailed>();
		mData = new ArrayList<UserDetailed>();
		// Starts with zero rows, so the adapter shows nothing until onSuccess supplies the first
		// result.
		isCheckedArray = new boolean[mData.size()];
		isCheckedArrayTemp = isCheckedArray;
		mAdapter = new GroupPickContactAdapter(mContext, isCheckedArray, mData);
		listView.setAdapter(mAdapter);
		LoadDialog.show(mContext);
		// The first request runs with search_content still null, meaning an empty query, so its
		// result becomes the cached full list.
		request(REQUEST_CODE_GROUPPICK);
	}

	private void initLisener() {
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_content = et_search.getText().toString().trim();
				// Empty input is refused here; going back to the full list happens through the
				// text watcher instead.
				if (!TextUtils.isEmpty(search_content)) {
					LoadDialog.show(mContext);
					request(REQUEST_CODE_GROUPPICK);
				} else {
					NToast.makeText(mContext, "您输入的内容为空，请重新输入", Toast.LENGTH_SHORT).show();
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//do nothing
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//do nothing
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					// Clearing the search box brings back the cached full list and its check
					// array, so no new request is needed. Ticks are restored from the selected ids,
					// so boxes ticked on either list stay ticked.
					mData = mDataTemp;
					isCheckedArray = isCheckedArrayTemp;
					for (int i = 0; i < isCheckedArray.length; i++) {
						isCheckedArray[i] = mSelectedIds.contains(String.valueOf(mData.get(i).getId()));
					}
					mAdapter.setmData(mData, isCheckedArray);
				}
			}
		});
		mAdapter.setOnCbClickListener(new GroupPickContactAdapter.OnCbClickListener() {
			@Override
			public void onCbClickListener(View v, boolean isChecked, int position) {
				NLog.d(TAG, "position:"+position+" "+isChecked);
				// position indexes the list currently shown, which may be search results, so the
				// id comes from mData and not mDataTemp.
				isCheckedArray[position] = isChecked;
				if (isChecked) {
					mSelectedIds.add(String.valueOf(mData.get(position).getId()));
				} else {
					mSelectedIds.remove(String.valueOf(mData.get(position).getId()));
				}
				mAdapter.setCheckArray(isCheckedArray);
			}

		});
	}

	@Override
	protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		NLog.d(TAG, getToBeAddMembers());
		// The caller reads the ids under "toIds"; with nothing ticked it gets an empty string.
		setResult(RESULT_OK, new Intent().putExtra("toIds", getToBeAddMembers()));
		finish();
	}
	
	//获得将要加入群组的用户id
	private String getToBeAddMembers() {
		StringBuffer toIds = new StringBuffer();
		if (!mSelectedIds.isEmpty()) {
			for (String id : mSelectedIds) {
				// The selected ids are kept across the full list and the search results.
				// Example: checked ids 12 and 30 give "12,30" once the trailing comma is removed.
				toIds.append(id).append(",");
			}
			if (toIds.length()>0) {
				toIds.deleteCharAt(toIds.length()-1);
			}
		}
		return toIds.toString();
	}
	
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_CODE_GROUPPICK:
			// A null query marks the initial load. Normalizing it to "" lets the same call fetch
			// everyone and lets onSuccess detect the unfiltered case with equals.
			if (search_content == null) {
				search_content = "";
			}
			return demo.requestAccurateSearch(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), search_content);
		}
		return super.doInBackground(requestCode);
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		
		case REQUEST_CODE_GROUPPICK:
			if (result != null) {
				RecommendResponse response = (RecommendResponse) result;
                if (CommonUtils.isSuccess(response.getStatus())) {
	    			mData = response.getData().getRows();
					List<UserDetailed> newData = new ArrayList<UserDetailed>();
	    			//排除已在群组中的成员，没有传入成员时排除自己
	    			if (members != null) {
						// Collects rows whose id appears among the passed member ids; removeAll
						// below drops them together.
						for (int i = 0; i < mData.size(); i++) {
							if (members.contains(String.valueOf(mData.get(i).getId()))) {
								newData.add(mData.get(i));
							}
						}
					} else {
						if (mData.contains(baseApplication.getUserDetailed().getId())) {
							mData.remove(baseApplication.getUserDetailed().getId());
						}
						// Without a member list, only the current user's own row is collected for
						// removal.
						for (int i = 0; i < mData.size(); i++) {
							if (mData.get(i).getId() == baseApplication.getUserDetailed().getId()) {
								newData.add(mData.get(i));
							}
						}
					}

					mData.removeAll(newData);
	    			isCheckedArray = new boolean[mData.size()];
	    			// Rebuilding from mSelectedIds keeps earlier choices ticked. For example, if
	    			// id 30 was ticked in search results and reappears here, its box comes back
	    			// ticked.
	    			for (int i=0; i<isCheckedArray.length; i++) {
	    				isCheckedArray[i] = mSelectedIds.contains(String.valueOf(mData.get(i).getId()));
	    			}
	    			mAdapter.setmData(mData, isCheckedArray);
	            	// Only an empty query refreshes the cache that afterTextChanged restores, so
	            	// search results never overwrite it.
	            	if(search_content.equals("")){
	            		isCheckedArrayTemp = isCheckedArray;
	            		mDataTemp = mData;
					}
                } else {
                    // On a non-success status only the server message is shown; the list and the
                    // cache stay as they were.
                    NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
			}
			break;
			
		default:
			break;
		}
		super.onSuccess(requestCode, result);
	}

}
