/*
 * Static helpers shared by screens: status and data checks, a click debounce, network and version
 * queries, relative time text, a ListView height fix, and launchers for app screens. Every
 * launcher goes through start, which adds FLAG_ACTIVITY_NEW_TASK when the Context is not an
 * Activity. The single-chat entry reads the saved chat permission and the current user's chat
 * deadline. It then opens either the chat screen or the purchase dialog screen.
 */
package com.cyvadex.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.dynamic.DynamicImagePagerActivity;
import com.cyvadex.jinai.activity.dynamic.GetGoldenActivity;
import com.cyvadex.jinai.activity.login.AuthenticationActivity;
import com.cyvadex.jinai.activity.login.BindEmailActivity;
import com.cyvadex.jinai.activity.login.LoginActivity;
import com.cyvadex.jinai.activity.login.NoAuthenticationActivity;
import com.cyvadex.jinai.activity.message.ChatActivity;
import com.cyvadex.jinai.activity.user.VisitorDialogActivity;
import com.cyvadex.jinai.activity.user.userinformation.GiftShopActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationDialogActivity;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.cyvadex.jinai.model.bean.Popedom;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommonUtils {

	/**
	 * Time of the last accepted click. It is static, so the 500 ms window is shared by every
	 * caller in the process.
	 */
	private static long lastClickTime;

	/**
	 * 服务器返回的状态是否为成功
	 */
	public static boolean isSuccess(int status) {
		return status == Constants.HTTP_RESPONSE_OK;
	}

	/**
	 * 是否有数据（null或空字符串为没有）
	 */
	public static boolean hasData(Object data) {
		// Uses toString, so any object whose text is empty counts as no data; a string of spaces
		// still counts as data.
		return data != null && !"".equals(data.toString());
	}

	/**
	 * 是否已通过企业认证（service为5表示未认证）
	 */
	public static boolean IsAuthentication(UserDetailed userDetailed) {
		// Any other service value, including 0, counts as authenticated. userDetailed must not be
		// null.
		return userDetailed.getService() != 5;
	}

	/**
	 * 500毫秒内的重复点击
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Example: clicks at 1000 ms and 1300 ms make the second return true without moving
		// lastClickTime. A third click at 1600 ms is compared with 1000, and 600 ≥ 500 accepts it.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network; isConnected also rejects
		// a network that is still connecting.
		return info != null && info.isConnected();
	}

	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 把 yyyy-MM-dd HH:mm:ss 的时间显示为"刚刚"、"5分钟前"、"3小时前"、"2天前"，更早的显示日期
	 */
	public static String getStandardTime(String time) {
		Date date = DateUtil.parse(time);
		if (date == null) {
			return time;
		}
		// Elapsed seconds. Integer division truncates: 119 s gives 1分钟前 and 7199 s gives 1小时前.
		long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (diff < 0) {
			// 将来的时间（如线下活动的时间）显示日期
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		} else if (diff < 60) {
			return "刚刚";
		} else if (diff < 60 * 60) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 60 * 60) {
			return diff / (60 * 60) + "小时前";
		} else if (diff < 30 * 24 * 60 * 60) {
			return diff / (24 * 60 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 让嵌套在ScrollView中的ListView显示全部条目
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each freshly inflated row
			// reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 2 * 2 =
		// 154. Math.max keeps an empty adapter at 0 instead of minus one divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 状态栏使用标题栏颜色
	 */
	public static void setSystemBarTint(Activity activity) {
		// setStatusBarColor exists from API 21; older versions keep their default bar.
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(
					activity.getResources().getColor(R.color.base_head_bg));
		}
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK;
		// without it startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 查看用户资料
	 * @param who 0自己 1别人
	 */
	public static void checkUserDetailInformation(Context context, int who, int userDetailId) {
		Intent intent = new Intent(context, UserInformationActivity.class);
		intent.putExtra("INFORMATION_OF_WHO", who);
		intent.putExtra("userDetail_id", userDetailId);
		start(context, intent);
	}

	/**
	 * 查看大图
	 */
	public static void imageBrower(Context context, int position, ArrayList<String> urls, boolean isSingle) {
		Intent intent = new Intent(context, DynamicImagePagerActivity.class);
		intent.putStringArrayListExtra(DynamicImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(DynamicImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		intent.putExtra(DynamicImagePagerActivity.EXTRA_SINGLE, isSingle);
		start(context, intent);
	}

	/**
	 * 送礼物
	 */
	public static void sendGift(Context context, UserDetailed reciver) {
		Intent intent = new Intent(context, GiftShopActivity.class);
		// A UserDetailed can go into an Intent extra only as a Serializable or Parcelable.
		intent.putExtra("reciver", reciver);
		start(context, intent);
	}

	/**
	 * 单聊：聊天期限未过时直接进入聊天，否则提示购买（需已保存的聊天权限）
	 */
	public static void intentToChat(UserDetailed chatTo, Context context) {
		// The cast assumes a Popedom was stored. getObject gives null when nothing was saved or it
		// cannot be restored.
		Popedom popedom = (Popedom) SharedPrefManager.getInstance(context).getObject(
				Constants.SHAR_USER_RIGHT_OF_CHAT);
		UserDetailed userDetailed = ((BaseApplication) context.getApplicationContext())
				.getUserDetailed();
		// Chat opens directly only when the deadline text is non-empty, parses, and lies after
		// now. A logged-in user is required, since getUserDetailed is dereferenced. When the
		// deadline fails and popedom is null, neither branch runs and nothing opens.
		if (userDetailed.getDeadline() != null
				&& !TextUtils.isEmpty(userDetailed.getDeadline().getChatDeadline())
				&& DateUtil.afterCurrentDate(DateUtil.parse(userDetailed.getDeadline().getChatDeadline()))) {
			chatToOther(chatTo, context);
		} else if (popedom != null) {
			Intent intent = new Intent(context, UserInformationDialogActivity.class);
			intent.putExtra("chatTo", chatTo);
			start(context, intent);
		}
	}

	/**
	 * 进入单聊（不检查权限）
	 */
	public static void chatToOther(UserDetailed chatTo, Context context) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userId", String.valueOf(chatTo.getId()));
		// chatType 1 is used here for a single chat and 2 in intentToGroupChat; userId carries the
		// id as text.
		intent.putExtra("chatType", 1);
		intent.putExtra("userDetailed", chatTo);
		start(context, intent);
	}

	/**
	 * 进入群聊
	 */
	public static void intentToGroupChat(EMGroup group, Context context) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", group.getGroupId());
		start(context, intent);
	}

	/**
	 * 未认证用户发布动态：购买权限或去认证
	 */
	public static void nofityBuyChatRightOfDynamic(Context context, UserDetailed userDetailed) {
		start(context, new Intent(context, NoAuthenticationActivity.class));
	}

	/**
	 * 已认证用户发布动态：购买权限
	 */
	public static void nofityBuyChatRightOfDynamic1(Context context, UserDetailed userDetailed) {
		start(context, new Intent(context, AuthenticationActivity.class));
	}

	/**
	 * 查看访客：购买权限
	 */
	public static void nofityBuyChatRightOfVisitor(Context context, UserDetailed userDetailed) {
		start(context, new Intent(context, VisitorDialogActivity.class));
	}

	/**
	 * 金豆不足：提示去获取金豆；对话框关闭时结束调用它的（已隐藏的）对话框界面
	 */
	public static void notifyGetPerssion(final Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("您的金豆不足，获取金豆后才能开通该功能。")
				.setPositiveButton("获取金豆", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						start(context, new Intent(context, GetGoldenActivity.class));
					}
				})
				.setNegativeButton("取消", null)
				.create();
		// Dismiss fires after either button, back or an outside tap, so an Activity host finishes
		// in every case. After the positive button, GetGoldenActivity has already been started
		// before the host finishes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 未认证：提示去企业邮箱认证
	 */
	public static void notifyNoAuthentication(final Context context) {
		// Unlike notifyGetPerssion, closing this dialog leaves the calling screen open. As with
		// all these dialogs, context must be an Activity for the dialog to get a window.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("您还没有通过企业认证，认证后才能使用该功能。")
				.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						start(context, new Intent(context, BindEmailActivity.class));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 游客：提示先登录
	 */
	public static void notifyTurist(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("您还没有登录，登录后才能使用该功能。")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						start(context, new Intent(context, LoginActivity.class));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
