/*
 * Shows group join requests as rows with a group image, the applicant's nickname and message, the
 * group name, a timestamp, and accept and reject buttons. Each request is an InviteMessage. Its
 * reason field is parsed as JSON to get the image name, nickname and request text. The buttons'
 * labels, colors and enabled state follow the message status: agreed, applied for, or refused.
 * Taps on either button are forwarded with the row position to the registered
 * OnAcceptClickListener or OnRejectClickListener. The adapter changes no status itself, so the
 * caller updates the messages and calls setMsgs to rebind.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.domain.InviteMessage;
import com.easemob.util.DateUtils;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.jinai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class GroupNewApplyAdapter extends BaseAdapter {
	private Context mContext;
	private List<InviteMessage> msgs;
	/**
	 * Pulls single keys out of each message's JSON reason text.
	 */
	private JsonUtil jsonUtil;
	
	private OnAcceptClickListener mAcceptClickListener = null;
	private OnRejectClickListener mRejectClickListener = null;
	/**
	 * The default avatar stands in while loading, for an empty address and on failure. Images are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions imageOptions;

	public GroupNewApplyAdapter(Context context, List<InviteMessage> msgs) {
		this.mContext = context;
		this.msgs=msgs;
		jsonUtil=new JsonUtil();
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory()
				.cacheOnDisc().build();
	}
	
	/**
	 * Replaces the message list and rebinds all rows, for example after the caller has changed a
	 * status.
	 */
	public void setMsgs(List<InviteMessage> msgs){
		this.msgs=msgs;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.group_new_apply_item, parent,false);
			holder=new ViewHolder();
			holder.iv_group=(ImageView) convertView.findViewById(R.id.imageView1);
			holder.tv_type=(TextView) convertView.findViewById(R.id.textView1);
			holder.tv_reson=(TextView) convertView.findViewById(R.id.textView2);
			holder.tv_time=(TextView) convertView.findViewById(R.id.textView3);
			holder.btn_accept=(Button) convertView.findViewById(R.id.button1);
			holder.btn_reject=(Button) convertView.findViewById(R.id.button2);
			// Keeps the reject button's inflated background so later binds can restore it after
			// the refused state has swapped in the gray drawable.
			holder.rejectBg=holder.btn_reject.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		InviteMessage msg=msgs.get(position);
		// the reason field carries a JSON payload
		String groupMsgContent=msg.getReason();
		// Each value is cast to String, so a payload holding one of these keys with another type
		// would fail the cast.
		String headImg=(String) jsonUtil.getJsonValue(groupMsgContent, "groupHead");
		String nickName=(String) jsonUtil.getJsonValue(groupMsgContent, "nickName");
		String content=(String) jsonUtil.getJsonValue(groupMsgContent, "reason");
		
		ImageLoader.getInstance().displayImage(
				"http://img.example/resources/uploadsources/"+headImg, holder.iv_group,
				imageOptions);
		
		holder.tv_type.setText("群组通知");
		// The Date constructor treats the message time as milliseconds since the epoch before it
		// is formatted.
		holder.tv_time.setText(DateUtils.getTimestampString((new Date(msg.getTime()))));
		
		// Joins the nickname, the group name in quotes and the request text into one line.
		holder.tv_reson.setText(nickName+"申请加入群组"+"'"+msg.getGroupName()+"':"+content);
		
		// Agreed: accept is grayed and disabled, while reject stays enabled with its original
		// background under a new label.
		if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
			holder.btn_accept.setText("已同意");
			holder.btn_accept.setBackgroundColor(mContext.getResources()
					.getColor(R.color.btn_gray));
			holder.btn_accept.setEnabled(false);
			holder.btn_reject.setText("删除 ");
			holder.btn_reject.setBackgroundDrawable(holder.rejectBg);
			holder.btn_reject.setEnabled(true);
		
		} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {
			// Pending request: both buttons are enabled, accept is red, and reject gets its
			// original background back.
			holder.btn_accept.setText("同意");
			holder.btn_accept.setBackgroundColor(mContext.getResources()
					.getColor(R.color.red));
			holder.btn_reject.setText("拒绝 ");
			holder.btn_reject.setBackgroundDrawable(holder.rejectBg);
			holder.btn_reject.setEnabled(true);
			holder.btn_accept.setEnabled(true);
		} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
			// Refused: both buttons get the gray drawable and are disabled, and the reject label
			// shows the refused text.
			holder.btn_accept.setBackgroundResource(R.drawable.btn_gray_bg);
			holder.btn_accept.setEnabled(false);
			holder.btn_reject.setText("已拒绝");
			holder.btn_reject.setBackgroundResource(R.drawable.btn_gray_bg);
			holder.btn_reject.setEnabled(false);
		}
		
		// Listeners are replaced on every bind so the captured position matches the row now shown.
		// Disabled buttons deliver no clicks.
		holder.btn_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAcceptClickListener != null){
					mAcceptClickListener.onAcceptClickListener(v,position);
				}
				
			}
		});
		
		holder.btn_reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRejectClickListener != null){
					mRejectClickListener.onRejectClickListener(v,position);
				}
			}
		});
		
		

		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_group;
		TextView tv_type;
		TextView tv_reson;
		TextView tv_time;
		Button btn_accept;
		Button btn_reject;
		Drawable rejectBg;
	}
	
	/**
	 * Implemented by the host to act on a request. It receives the clicked button and the row
	 * position.
	 */
	public interface OnAcceptClickListener {
		public void onAcceptClickListener(View view, int position);
	}

	public void setOnAcceptClickListener(OnAcceptClickListener listener) {
		mAcceptClickListener = listener;
	}

	public interface OnRejectClickListener {
		public void onRejectClickListener(View view, int position);
	}

	public void setOnRejectClickListener(OnRejectClickListener listener) {
		mRejectClickListener = listener;
	}
}
