/*
 * Holds the child views of one member row and fills them from a UserDetailed. get either reuses
 * the MemberRow stored in a recycled view's tag, or inflates the given layout and creates a new
 * one, which tags itself. bind then sets the name, the age, height and location line, work, the
 * sex icon and the avatar. Several adapters share this class and each passes its own layout, which
 * must contain the five ids looked up in the constructor.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 会员行：头像(imageView1)、性别(imageView2)、昵称(textView1)、年龄|身高|居住地(textView2)、工作(textView3)。
 * 关注、粉丝、访客、互相喜欢和精确搜索的列表共用
 */
class MemberRow {

	/**
	 * Static, so every row in every adapter that uses MemberRow shares one options instance.
	 */
	private static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.cacheInMemory()
			.cacheOnDisc()
			.build();

	final View view;
	private final ImageView iv_man;
	private final ImageView iv_sex;
	private final TextView tv_name;
	private final TextView tv_ageAndHeight;
	private final TextView tv_company;

	private MemberRow(View view) {
		this.view = view;
		iv_man = (ImageView) view.findViewById(R.id.imageView1);
		iv_sex = (ImageView) view.findViewById(R.id.imageView2);
		tv_name = (TextView) view.findViewById(R.id.textView1);
		tv_ageAndHeight = (TextView) view.findViewById(R.id.textView2);
		tv_company = (TextView) view.findViewById(R.id.textView3);
		// Tagging the view with this object is what lets get recover it from a recycled view.
		view.setTag(this);
	}

	/**
	 * 复用convertView的行，没有时用layout新建
	 */
	static MemberRow get(Context context, View convertView, ViewGroup parent, int layout) {
		if (convertView != null) {
			// Expects every recycled view to have been created here, so that its tag is a
			// MemberRow.
			return (MemberRow) convertView.getTag();
		}
		return new MemberRow(LayoutInflater.from(context).inflate(layout, parent, false));
	}

	void bind(UserDetailed userDetailed) {
		// 昵称为空时显示真实姓名
		tv_name.setText(StringUtils.isEmpty(userDetailed.getNickname()) ? userDetailed.getRealname() : userDetailed.getNickname());
		tv_ageAndHeight.setText(getAgeAndHeight(userDetailed));
		tv_company.setText(userDetailed.getWork());
		// 性别 "0" 为男，其余为女
		if ("0".equals(userDetailed.getSex())) {
			iv_sex.setImageResource(R.drawable.accurate_boy);
		} else {
			iv_sex.setImageResource(R.drawable.accurate_girl);
		}
		ImageLoader.getInstance().displayImage("http://media.example/resources/uploadsources/" + userDetailed.getHeadimg(),
				iv_man, imageOptions);
	}

	/**
	 * 年龄|身高|居住地，缺少的项不显示。例如 28岁|170cm|朝阳区
	 */
	private static String getAgeAndHeight(UserDetailed userDetailed) {
		StringBuffer ageAndHeight = new StringBuffer();
		// An age of 0 is treated as unknown and skipped.
		if (userDetailed.getAge() != 0) {
			ageAndHeight.append(userDetailed.getAge() + "岁");
		}
		// Height is a string, and a null, empty or "0" height is skipped.
		if (!StringUtils.isEmpty(userDetailed.getHeight()) && !"0".equals(userDetailed.getHeight())) {
			// A separator is added only after an earlier part. For example, with no age and a
			// height of 170, the text starts 170cm with no leading bar.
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
}
