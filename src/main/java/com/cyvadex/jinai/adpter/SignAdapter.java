/*
 * Draws a vertical sign-in timeline with one row per entry in goldNums. Rows before signDay are
 * styled as reached, with yellow backgrounds, green connectors and a yellow dot. The remaining
 * rows are gray. Rows alternate which side holds the day label and which holds the reward.
 * setSignDay changes the threshold and redraws.
 */
package com.cyvadex.jinai.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.jinai.R;

/**
 * 签到的adapter
 *
 */
public class SignAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Number of days reached; rows with position below it are highlighted. For example, signDay 3
	 * highlights positions 0 to 2, which are days 1 to 3.
	 */
	private int signDay;

	/**
	 * Reward per day, indexed by position; its length sets the row count.
	 */
	private int[] goldNums;

	public SignAdapter(Context context, int signDay, int[] goldNums) {
		this.mContext = context;
		this.signDay = signDay;
		this.goldNums = goldNums;
	}

	public void setSignDay(int day) {
		this.signDay = day;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goldNums.length;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null root, so the layout's root layout_ attributes are not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.user_sign_item, null);
			viewHolder.line_top = (View) convertView.findViewById(R.id.view1);
			viewHolder.line_bottom = (View) convertView.findViewById(R.id.view2);
			viewHolder.tv_left = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.tv_right = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.iv_dot = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The top connector is hidden on the first row and the bottom one on the last row, so the
		// line does not run past the ends; a one-element array hides both.
		if (position == 0) {
			viewHolder.line_top.setVisibility(View.GONE);
		} else {
			viewHolder.line_top.setVisibility(View.VISIBLE);
		}
		
		if (position == (goldNums.length - 1)){
			viewHolder.line_bottom.setVisibility(View.GONE);
		} else {
			viewHolder.line_bottom.setVisibility(View.VISIBLE);
		}

		// Even positions put the day label on the left and the reward on the right, and odd
		// positions mirror this. Position 0 shows "第1天" on the left, while position 1 shows "第2天"
		// on the right.
		if (position % 2 == 0) {
			viewHolder.tv_left.setText("第" + (position + 1) + "天");
			viewHolder.tv_left.setTextColor(mContext.getResources().getColor(
					R.color.white));
			// Resource 0 removes any background, because a recycled row of the other parity may
			// have a label background on this side.
			viewHolder.tv_right.setBackgroundResource(0);
			viewHolder.tv_right.setText("金豆" + String.valueOf(goldNums[position]));
			// The reached test is applied separately on each side because each parity styles
			// different views.
			if (position < signDay) {
				viewHolder.tv_left
						.setBackgroundResource(R.drawable.user_sign_left_yellow_bg);
				viewHolder.tv_right.setTextColor(mContext.getResources()
						.getColor(R.color.textColor_black));

			} else {
				viewHolder.tv_left
						.setBackgroundResource(R.drawable.user_sign_left_gray_bg);
				viewHolder.tv_right.setTextColor(mContext.getResources()
						.getColor(R.color.gray));
			}
		} else {
			viewHolder.tv_right.setText("第" + (position + 1) + "天");
			viewHolder.tv_right.setTextColor(mContext.getResources().getColor(
					R.color.white));
			viewHolder.tv_left.setBackgroundResource(0);
			viewHolder.tv_left.setText("金豆" + String.valueOf(goldNums[position]));
			if (position < signDay) {
				viewHolder.tv_right
						.setBackgroundResource(R.drawable.user_sign_right_yellow_bg);
				viewHolder.tv_left.setTextColor(mContext.getResources()
						.getColor(R.color.textColor_black));
			} else {
				viewHolder.tv_right
						.setBackgroundResource(R.drawable.user_sign_right_gray_bg);
				viewHolder.tv_left.setTextColor(mContext.getResources()
						.getColor(R.color.gray));
			}
		}

		// The connectors and the dot use the same position-below-signDay test as the labels, so
		// the whole row switches together.
		if (position < signDay) {
			viewHolder.line_top.setBackgroundColor(mContext.getResources()
					.getColor(R.color.green));
			viewHolder.line_bottom.setBackgroundColor(mContext.getResources()
					.getColor(R.color.green));
			viewHolder.iv_dot
					.setImageResource(R.drawable.user_sign_cicle_yellow);
		} else {
			viewHolder.line_top.setBackgroundColor(mContext.getResources()
					.getColor(R.color.gray));
			viewHolder.line_bottom.setBackgroundColor(mContext.getResources()
					.getColor(R.color.gray));
			viewHolder.iv_dot.setImageResource(R.drawable.user_sign_cicle_gray);
		}

		return convertView;
	}

	private class ViewHolder {
		View line_top,line_bottom;
		TextView tv_left, tv_right;
		ImageView iv_dot;
	}
}
