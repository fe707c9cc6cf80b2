package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 精确搜索结果列表适配器
 */
public class AccurateSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserDetailed> mData = null;
	private DisplayImageOptions imageOptions;

	public AccurateSearchAdapter(Context context, List<UserDetailed> data) {
		this.mContext = context;
		this.mData = data;
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.accurate_search_item, parent, false);
			viewHolder.iv_man = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_ageAndHeight = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.tv_company = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserDetailed userDetailed = mData.get(position);
		// 昵称为空时显示真实姓名
		viewHolder.tv_name.setText(StringUtils.isEmpty(userDetailed.getNickname()) ? userDetailed.getRealname() : userDetailed.getNickname());
		viewHolder.tv_ageAndHeight.setText(getAgeAndHeight(userDetailed));
		viewHolder.tv_company.setText(userDetailed.getWork());
		// 性别 "0" 为男，其余为女
		if ("0".equals(userDetailed.getSex())) {
			viewHolder.iv_sex.setImageResource(R.drawable.accurate_boy);
		} else {
			viewHolder.iv_sex.setImageResource(R.drawable.accurate_girl);
		}
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + userDetailed.getHeadimg(),
				viewHolder.iv_man, imageOptions);
		return convertView;
	}

	/**
	 * 年龄|身高|居住地，缺少的项不显示。例如 28岁|170cm|朝阳区
	 */
	private String getAgeAndHeight(UserDetailed userDetailed) {
		StringBuffer ageAndHeight = new StringBuffer();
		if (userDetailed.getAge() != 0) {
			ageAndHeight.append(userDetailed.getAge() + "岁");
		}
		if (!StringUtils.isEmpty(userDetailed.getHeight()) && !"0".equals(userDetailed.getHeight())) {
			if (ageAndHeight.length() > 0) {
				ageAndHeight.append("|");
			}
			ageAndHeight.append(userDetailed.getHeight() + "cm");
		}
		if (userDetailed.getAddress() != null && userDetailed.getAddress().getText() != null) {
			if (ageAndHeight.length() > 0) {
				ageAndHeight.append("|");
			}
			ageAndHeight.append(userDetailed.getAddress().getText());
		}
		return ageAndHeight.toString();
	}

	private static class ViewHolder {
		ImageView iv_man;
		ImageView iv_sex;
		TextView tv_name;
		TextView tv_ageAndHeight;
		TextView tv_company;
	}
}
