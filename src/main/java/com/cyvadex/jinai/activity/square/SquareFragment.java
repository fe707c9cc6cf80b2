/*
 * Builds the square tab, which has entry tiles with participant counts, a topic list and an
 * offline-event list. The first onCreateView inflates the layout once, wires the tiles and lists,
 * and requests the first page of topics and of offline events. onResume asks for the participant
 * counts again each time the tab returns. Each request code is handled in doInBackground, and its
 * response is read back in onSuccess under the same code. Both lists are backed by fields that the
 * adapters read directly, so refreshing a list means refilling those same list objects.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.adpter.OfflineAdapter;
import com.cyvadex.jinai.model.bean.MainSquare;
import com.cyvadex.jinai.model.bean.OfflineEvent;
import com.cyvadex.jinai.model.bean.Topic;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.OfflineEventResponse;
import com.cyvadex.jinai.model.response.SquareResponse;
import com.cyvadex.jinai.model.response.TopicResponse;
import com.cyvadex.jinai.util.Constants;
import com.cyvadex.jinai.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广场：各功能入口及参与人数，话题列表，线下活动列表
 */
public class SquareFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * These three codes select both the network call in doInBackground and the branch in
	 * onSuccess, so they must stay distinct from each other.
	 */
	private final int REQUEST_SQUARE = 601; // 参与人数
	private final int REQUEST_TOPIC = 602; // 话题列表
	private final int REQUEST_OFFLINE_EVENT = 603; // 线下活动列表

	// 话题和线下活动只取第一页
	private final int pageSize = 20;

	private Context mContext;
	private View rootView;
	/**
	 * Read once, when the view is first created. Every request sends this user's id and sessionid.
	 */
	private UserDetailed userDetailed;

	private TextView tv_champion, tv_video, tv_likePass, tv_opinion, tv_topic, tv_offlineEvent;
	private NoScrollListView lv_topic, lv_offline;

	/**
	 * The same list object that TopicAdapter reads for its count and rows. It is refilled in
	 * place, never replaced.
	 */
	private List<Topic> topicData;
	private TopicAdapter topicAdapter;
	/**
	 * Handed to OfflineAdapter at construction and passed again through setList after each refill.
	 */
	private List<OfflineEvent> offlineData;
	private OfflineAdapter offlineAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and initialised only once for each fragment instance. Later calls
		// reuse the cached view and do not issue the list requests again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.main_square_fragment, null);
			mContext = getActivity();
			userDetailed = ((BaseApplication) getActivity().getApplication()).getUserDetailed();
			initView();
			request(REQUEST_TOPIC);
			request(REQUEST_OFFLINE_EVENT);
		}
		// A view can have only one parent. The cached view is detached from its previous container
		// so the new container can add it without an exception.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		tv_champion = (TextView) rootView.findViewById(R.id.square_tv_champion);
		tv_video = (TextView) rootView.findViewById(R.id.square_tv_video);
		tv_likePass = (TextView) rootView.findViewById(R.id.square_tv_likePass);
		tv_opinion = (TextView) rootView.findViewById(R.id.square_tv_opinion);
		tv_topic = (TextView) rootView.findViewById(R.id.square_tv_topic);
		tv_offlineEvent = (TextView) rootView.findViewById(R.id.square_tv_offlineEvent);

		rootView.findViewById(R.id.square_relayout_rank).setOnClickListener(this);
		rootView.findViewById(R.id.square_relayout_itv).setOnClickListener(this);
		rootView.findViewById(R.id.square_relayout_likePass).setOnClickListener(this);
		rootView.findViewById(R.id.square_relayout_nearby).setOnClickListener(this);
		rootView.findViewById(R.id.square_relayout_feedback).setOnClickListener(this);

		topicData = new ArrayList<Topic>();
		topicAdapter = new TopicAdapter();
		lv_topic = (NoScrollListView) rootView.findViewById(R.id.square_topic_listView);
		lv_topic.setAdapter(topicAdapter);
		lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, TopicDetailActivity.class);
				// Position indexes topicData directly, and the whole Topic object is passed under
				// the key "topic".
				intent.putExtra("topic", topicData.get(position));
				startActivity(intent);
			}
		});

		offlineData = new ArrayList<OfflineEvent>();
		offlineAdapter = new OfflineAdapter(mContext, offlineData);
		lv_offline = (NoScrollListView) rootView.findViewById(R.id.square_offline_listView);
		lv_offline.setAdapter(offlineAdapter);
		lv_offline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click is logged as an analytics event first. Only the event's id is passed
				// to the detail screen.
				onSquareEvent(Constants.squre_offlineEvent);
				Intent intent = new Intent(mContext, OfflineDetailActivity.class);
				intent.putExtra("offlineEventId", offlineData.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到广场刷新参与人数
		request(REQUEST_SQUARE);
	}

	@Override
	public void onClick(View v) {
		// Each tile except nearby logs an analytics event before it starts its screen.
		switch (v.getId()) {
		case R.id.square_relayout_rank: // 排行榜
			onSquareEvent(Constants.squre_rank);
			startActivity(new Intent(mContext, GodRankListActivity.class));
			break;
		case R.id.square_relayout_itv: // ITV
			onSquareEvent(Constants.squre_itv);
			startActivity(new Intent(mContext, ItvActivity.class));
			break;
		case R.id.square_relayout_likePass: // 喜欢不喜欢
			onSquareEvent(Constants.squre_likeOrPass);
			startActivity(new Intent(mContext, LikeorpassActivity.class));
			break;
		case R.id.square_relayout_nearby: // 附近的人
			startActivity(new Intent(mContext, NearbyActivity.class));
			break;
		case R.id.square_relayout_feedback: // 意见反馈
			onSquareEvent(Constants.squre_feedback);
			startActivity(new Intent(mContext, FeedBackActivity.class));
			break;
		}
	}

	/**
	 * 友盟统计广场入口点击
	 */
	private void onSquareEvent(String type) {
		// Builds a one-entry map that holds the tile type, under the event name Constants.SQURE.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Constants.squre_type, type);
		MobclickAgent.onEvent(mContext, Constants.SQURE, map);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// A new DemoAction is built for each call. Codes not listed here fall through to the base
		// class.
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_SQUARE:
			return demo.requestSquare(userDetailed.getId(), userDetailed.getSessionid());
		case REQUEST_TOPIC:
			return demo.requestTopic(userDetailed.getId(), userDetailed.getSessionid(), 1, pageSize);
		case REQUEST_OFFLINE_EVENT:
			return demo.requestOfflineEvent(userDetailed.getId(), userDetailed.getSessionid(), 1, pageSize);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// A null response is ignored, so the previous counts and list contents stay on screen.
		if (result == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_SQUARE:
			SquareResponse squareResponse = (SquareResponse) result;
			// Each counter gets the suffix "人参与". For example, a champion count of 12 is shown as
			// "12人参与".
			if (CommonUtils.isSuccess(squareResponse.getStatus())) {
				MainSquare square = squareResponse.getData();
				tv_champion.setText(square.getChampion() + "人参与");
				tv_video.setText(square.getVideo() + "人参与");
				tv_likePass.setText(square.getLikePass() + "人参与");
				tv_opinion.setText(square.getOpinion() + "人参与");
				tv_topic.setText(square.getTopic() + "人参与");
				tv_offlineEvent.setText(square.getOfflineEvent() + "人参与");
			} else {
				NToast.makeText(mContext, squareResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_TOPIC:
			TopicResponse topicResponse = (TopicResponse) result;
			if (CommonUtils.isSuccess(topicResponse.getStatus())) {
				// Clearing before addAll replaces the rows instead of appending them, so loading
				// again does not duplicate topics.
				topicData.clear();
				topicData.addAll(topicResponse.getData().getRows());
				topicAdapter.notifyDataSetChanged();
			} else {
				NToast.makeText(mContext, topicResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_OFFLINE_EVENT:
			OfflineEventResponse offlineResponse = (OfflineEventResponse) result;
			if (CommonUtils.isSuccess(offlineResponse.getStatus())) {
				offlineData.clear();
				offlineData.addAll(offlineResponse.getData().getRows());
				offlineAdapter.setList(offlineData);
			} else {
				NToast.makeText(mContext, offlineResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 话题列表：图片、标题、内容、评论人数
	 */
	private class TopicAdapter extends BaseAdapter {

		/**
		 * The same placeholder drawable is used while loading, for an empty URI and on failure.
		 * Loaded images are cached in memory and on disk.
		 */
		private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.square_offline_default)
				.showImageForEmptyUri(R.drawable.square_offline_default)
				.showImageOnFail(R.drawable.square_offline_default)
				.cacheInMemory().cacheOnDisc().build();

		@Override
		public int getCount() {
			return topicData.size();
		}

		@Override
		public Object getItem(int position) {
			return topicData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the row position, not a topic id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no view to recycle. The child views are
			// looked up again on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.square_topic_item, null);
			}
			Topic topic = topicData.get(position);
			// The image address is the fixed upload prefix with topic.getImg() appended. The
			// comment count gets the same "人参与" suffix as the counters.
			ImageLoader.getInstance().displayImage("http://images.example/resources/uploadsources/" + topic.getImg(),
					(ImageView) convertView.findViewById(R.id.square_topic_iv), imageOptions);
			((TextView) convertView.findViewById(R.id.square_topic_tv_title)).setText(topic.getTitle());
			((TextView) convertView.findViewById(R.id.square_topic_tv_content)).setText(topic.getContent());
			((TextView) convertView.findViewById(R.id.square_topic_tv_num)).setText(topic.getCommentCount() + "人参与");
			return convertView;
		}
	}
}
