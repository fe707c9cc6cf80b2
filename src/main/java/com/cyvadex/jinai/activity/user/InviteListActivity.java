/*
 * Shows the people the signed-in user has invited, loaded in one request when the screen opens.
 * onCreate takes the session user from the application object, and initView binds the views before
 * starting REQUEST_INVITE_LIST with a loading dialog. doInBackground and onSuccess both switch on
 * that request code. A successful response replaces mData, attaches a new InviteListAdapter and
 * shows the invite total. The first flag is shared by onSuccess and onFailure: it decides whether
 * a failure swaps the content for a tap-to-retry network image or is left to the base class.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.RecommendResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请列表
 * 
 */
public class InviteListActivity extends BaseActivity {

	/**
	 * Holds the list and count; it is hidden and relayout_toast shown while the first load has
	 * failed, and the reverse after a success.
	 */
	private LinearLayout linear_content;
	private ImageView iv_toast;
	private RelativeLayout relayout_toast;
	private Context mContext;
	private TextView tv_nofify;
	private ListView mListView;
	/**
	 * Session user whose id and session id go with every invite-list request.
	 */
	private UserDetailed userDetailed;
	/**
	 * Rows read by InviteListAdapter; a successful response replaces this reference rather than
	 * appending to it.
	 */
	private List<UserDetailed> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_invite_list_layout);
		setTitle("邀请列表");
		setLeftIvVisibility(View.VISIBLE);

		mContext = this;
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();

		initView();

	}

	private void initView() {
		linear_content = ((LinearLayout) findViewById(R.id.linear_content));
		iv_toast = ((ImageView) findViewById(R.id.iv_toast));
		relayout_toast = ((RelativeLayout) findViewById(R.id.relayout_toast));
		tv_nofify = ((TextView) findViewById(R.id.invitelist_tv_notify));
		mListView = ((ListView) findViewById(R.id.invitelist_listView));

		mData = new ArrayList<UserDetailed>();

		LoadDialog.show(mContext);
		// The request code chosen here is the one doInBackground and onSuccess match on.
		request(REQUEST_INVITE_LIST);
	}

	/**
	 * Stays true until the first onSuccess, so only failures before any success show the retry
	 * image.
	 */
	private boolean first = true;
	private final static int REQUEST_INVITE_LIST = 6001;

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_INVITE_LIST:
			// The same fixed paging arguments are sent on every request, so this screen never asks
			// for further pages.
			return demo.requestInviteList(userDetailed.getId(),
					userDetailed.getSessionid(), 1, 0);
		default:
			return super.doInBackground(requestCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_INVITE_LIST:
			if (result != null) {
				RecommendResponse response = (RecommendResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) {

					// The new adapter reads the outer mData field, so it must be assigned before
					// setAdapter.
					mData = response.getData().getRows();
					mListView.setAdapter(new InviteListAdapter());

					// The count comes from the response total, not from the number of rows
					// returned.
					tv_nofify.setText("您已成功邀请" + response.getData().getTotal()
							+ "位好友");

				} else {
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}

			// Runs outside the result check, so the content panel is shown even when the result is
			// null or the status is not a success.
			if (first) {
				relayout_toast.setVisibility(View.GONE);
				linear_content.setVisibility(View.VISIBLE);
				first = false;
			}

			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// After one success this branch is skipped and the list already shown stays visible.
		if (first) {
			LoadDialog.hidden(mContext);
			linear_content.setVisibility(View.GONE);
			relayout_toast.setVisibility(View.VISIBLE);
			iv_toast.setImageResource(R.drawable.network_failed);
			iv_toast.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap reported as a fast click is ignored, so quick repeated taps do not
					// start extra requests.
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_INVITE_LIST);
					}
				}
			});
		} else {
			super.onFailure(requestCode, state, result);
		}
	}

	/**
	 * Reads mData from the enclosing activity on every call instead of keeping its own copy.
	 */
	class InviteListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because the rows carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when none is recycled, and its views are cached in a
			// ViewHolder tag so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.user_invite_lisit_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = ((TextView) convertView
						.findViewById(R.id.textView1));
				viewHolder.tv_sex = ((TextView) convertView
						.findViewById(R.id.textView2));
				viewHolder.tv_company = ((TextView) convertView
						.findViewById(R.id.textView3));

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			UserDetailed userDetailed = mData.get(position);
			viewHolder.tv_name.setText(userDetailed.getNickname());
			// Only the exact string "0" shows 男, and any other value, including null, shows 女.
			if ("0".equals(userDetailed.getSex())) {
				viewHolder.tv_sex.setText("男");
			} else {
				viewHolder.tv_sex.setText("女");
			}
			viewHolder.tv_company.setText(userDetailed.getWork());
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_sex;
			TextView tv_company;
		}
	}
}
