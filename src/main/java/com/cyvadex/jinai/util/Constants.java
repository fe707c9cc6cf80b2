/*
 * Holds app-wide constant values that other classes read directly: connection settings, key
 * strings for stored or passed data, request and result codes, event type names and third-party
 * app identifiers. Every member is public static final, and none is computed except WEIXIN_APP_ID,
 * which points to APP_ID. Strings here act as shared keys, so the value is what must match between
 * the writer and the reader, not the field name.
 */
package com.cyvadex.jinai.util;

public class Constants {
	/**
	 * Static final primitives and strings with constant initializers are compile-time constants,
	 * so they are inlined into the classes that read them, and those classes must be recompiled
	 * after any change here.
	 */
	public static final boolean DEBUG = true;
	/**
	 * The connect and read timeouts share the same value, 25000; change them separately if they
	 * should differ.
	 */
	public static final int CONNECT_TIME_OUT = 25000;
	public static final int READ_TIME_OUT = 25000;
	public static final int READ_DATA_LENGTH = 1024;
	public static final String APPLICATION_NAME = "myApp";
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String HOME_TABLE = "home_table";
	/**
	 * Each SHAR_ value is a lookup key string; changing one means lookups no longer match anything
	 * saved or passed under the old string.
	 */
	public static final String SHAR_SESSIONID = "sessionid";
	public static final String SHAR_AUTO_LOGIN = "autoLogin";
	public static final String SHAR_AVATAR = "avatar";
	public static final String SHAR_USERID = "userId";
	public static final String SHAR_PASSWORD = "password";
	public static final String SHAR_MEMBERID = "memberId";
	public static final String SHAR_INVITECOIN = "inviteCoin";
	public static final String SHAR_INVITEAUTHCOUNT = "inviteAuthCount";
	public static final String SHAR_COMPLETEVALUE = "completeValue";
	public static final String SHAR_ISFIRSTIN = "isFirstIn";
	/**
	 * The key string here differs from the constant's name, so code that matches on the raw string
	 * must use this value.
	 */
	public static final String SHAR_HAS_UPDATE = "sharedPrefManager";
	public static final String SHAR_SHOW_LIKE_POP = "shar_show_like_pop";
	public static final String SHAR_USER = "user";
	public static final String SHAR_BASIC_DATA = "basic_data";
	public static final String SHAR_ACCOUNT = "account";
	public static final String SHAR_USER_RANK = "user_rank";
	public static final String SHAR_USER_RIGHT_OF_CHAT = "user_right_of_chat";
	public static final String SHAR_USER_RIGHT_OF_VISITOR = "user_right_of_visitor";
	public static final String SHAR_USER_RIGHT_OF_DYNAMIC = "user_right_of_dynamic";

	public final static int PHOTO_CROP_SIZE = 800; // 裁剪时默认图片的大小

	/**
	 * 1 marks success and 0 marks failure; they must stay different so a status can be compared by
	 * equality.
	 */
	public static final int HTTP_RESPONSE_OK = 1;
	public static final int HTTP_RESPONSE_FAIL = 0;
	public static final String RESULT_CODE = "resultcode";
	/**
	 * Two distinct result codes, 101 and 102, that must not be equal to each other so a receiver
	 * can tell which one arrived.
	 */
	public static final int RESULTCODE_MONOLOGE = 101;
	public static final int RESULTCODE_LABEL = 102;
	// 新的朋友
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	// 群聊
	public static final String GROUP_USERNAME = "item_groups";

	/**
	 * Upper limit of 9 on the number of images.
	 */
	public final static int MAX_IMAGE_SIZE = 9;

	public static final String DESCRIPTOR = "com.umeng.share";

	public static final String USER_INFO = "userInfo";

	public static final int SEND_MESSAGE_DELAY = 40;

	/**
	 * The EXTRA_ strings are keys for values passed between screens; the sender and the receiver
	 * must both use the same constant.
	 */
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";

	public static final String EXTRA_IMAGE_LIST = "image_list";

	public static final String EXTRA_BUCKET_NAME = "buck_name";

	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

	public static final String EXTRA_IS_SELECTED = "extra_is_selected";

	public static final String PREF_TEMP_IMAGES = "pref_temp_images";

	// 是否需要清空本地保存的数据
	public static final String LOCAL_IF_CLEAR = "local_clear";

	public static final String EDIT_RESULT = "edit_result";

	public static final String EDIT_COUNT_NUM = "edit_number";

	// 请求码
	public final static int LOCAL_REQUEST_CODE = 1;
	/**
	 * Values 1 and 2 must stay distinct so a result handler can tell which request returned.
	 */
	public final static int EDIT_REQUEST_CODE = 2;

	// 返回码
	public final static String LOCAL_RESULT = "local_result";

	/**
	 * Category name strings; several share a prefix with the lowercase type groups declared
	 * further below.
	 */
	public static final String INVITE_SHARE = "invite_share";
	public static final String REGIST = "regist";
	public static final String SQURE = "squre";
	public static final String BIND_EMAIL = "bind_email";
	public static final String TITLE = "title";
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String LOGIN = "login";
	// indicate media type in EM message extension attribute
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	// 消息提醒方式
	public static final String[] MESSAGE_REMIND = { "提醒 ", "智能 ", "屏蔽 " };

	public static final String MIMECONTENT = "mimecontent";

	/** Weixin / Wechat 腾讯微信 start */
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * Weixin credentials; WEIXIN_APP_ID below is set from APP_ID, so both always hold the same
	 * string.
	 */
	public static final String MCH_ID = "YOUR_MCH_ID";
	/* 微信提供的secret */
	public static final String weixin_app_secret = "YOUR_WEIXIN_APP_SECRET";
	/** Weixin / Wechat 腾讯微信 end */

	public static final String WEIXIN_APP_ID = APP_ID;
	/**
	 * App id and key for the Tencent platform, kept next to the Weixin values.
	 */
	public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
	public static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";

	/** Notify - start */
	// 新的关注者
	public static final String NOTIFY_NEW_ATTENTION = "notify_new_attention";
	// 新的访客
	public static final String NOTIFY_NEW_VISITOR = "notify_new_visitor";
	// 有礼金赠送
	public static final String NOTIFY_NEW_GIFT = "notify_new_gift";
	// 有动态消息推送
	public static final String NOTIFY_NEW_DYNAMIC_NEWS = "notify_new_dynamic_news";
	// 被谁谁谁点赞
	public static final String NOTIFY_NEW_LIKE_OTHER = "notify_new_like_other";
	/** Notify - end */

	public static final String NO_NOTIFY_GROUP_LIST = "no_notify_group_list";
	/**
	 * Keys for the email list entry and the unread group apply entry.
	 */
	public static final String WHITE_EMAIL_LIST = "white_email_list";
	public static final String UNREAD_GROUP_APPLY = "unread_group_apply";

	// =========绑定邮箱=====//
	public static final String bind_email_dialog_type = "bind_email_dialog_type";
	/**
	 * Use these constants rather than retyped strings, because several values differ in spelling
	 * from their field names, for example regist_email.
	 */
	public static final String bind_email_dialog_ok = "bind_email_dialog_ok";
	public static final String bind_email_dialog_cancel = "bind_email_cdialog_ancel";
	public static final String bind_email_submit = "bind_email_submit";
	// =========注册===========//
	public static final String regist_type = "regist_type";
	/**
	 * Registration types: regist_type names the group, and the other values tell units and email
	 * apart.
	 */
	public static final String regist_unit = "regist_unit";
	public static final String regist_fill_type = "regist_fill_type";
	public static final String regist_fill_from_unit = "regist_fill_from_unit";
	public static final String regist_fill_from_email = "regist_fill_from_email";
	public static final String regist_email = "rgist_email";

	// =========邀请分享===========//
	public static final String invite_share_type = "invite_share_type";
	/**
	 * Share targets for the invite flow, one for each platform: Weixin chat, the Weixin circle,
	 * Sina Weibo and QQ.
	 */
	public static final String invite_share_weixin = "invite_share_weixin";
	public static final String invite_share_weixin_cicle = "invite_share_weixin_cicle";
	public static final String invite_share_weibo_sina = "invite_share_weibo_sina";
	public static final String invite_share_qq = "invite_share_qq";
	//==========登录===========//
	public static final String login_type="login_type";
	/**
	 * Login sources: the app's own login, three third-party logins, and automatic login.
	 */
	public static final String login_app="login_app";
	public static final String login_weixin = "login_weixin";
	public static final String login_qq = "login_qq";
	public static final String login_sina = "login_sina";
	public static final String login_auto = "login_auto";
	// =========首页===========//
	public static final String home_table_type = "home_table_type";
	/**
	 * One value for each home tab, grouped under home_table_type.
	 */
	public static final String home_table_recommend = "home_table_recommend";
	public static final String home_table_dynamic = "home_table_dynamic";
	public static final String home_table_msg = "home_table_msg";
	public static final String home_table_squre = "home_table_squre";
	public static final String home_table_me = "home_table_me";

	// =========广场===========//
	public static final String squre_type = "squre_type";
	/**
	 * Entries of the squre section, grouped under squre_type.
	 */
	public static final String squre_rank = "squre_rank";
	public static final String squre_itv = "squre_itv";
	public static final String squre_offlineEvent = "squre_offlineEvent";
	public static final String squre_feedback = "squre_feedback";
	public static final String squre_likeOrPass = "squre_likeOrPass";
	// =========邮箱白名单===========//
	public static final String white_email_list_dialog_type = "white_email_list_dialog_type";
	/**
	 * Dialog actions and submit for the email white list, grouped under
	 * white_email_list_dialog_type.
	 */
	public static final String white_email_list_dialog_ok = "white_email_list_dialog_ok";
	public static final String white_email_list_dialog_cancel = "white_email_list_dialog_cancel";
	public static final String white_email_submit = "white_email_submit";

}
