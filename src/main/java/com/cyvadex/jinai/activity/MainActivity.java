package com.cyvadex.jinai.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.domain.InviteMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.login.LoginActivity;
import com.cyvadex.jinai.activity.message.ChatActivity;
import com.cyvadex.jinai.activity.message.ChatHistoryAllFragment;
import com.cyvadex.jinai.activity.recommend.AdActivity;
import com.cyvadex.jinai.activity.square.LikeOrPassMutualActivity;
import com.cyvadex.jinai.activity.square.OfflineDetailActivity;
import com.cyvadex.jinai.activity.user.FansActivity;
import com.cyvadex.jinai.activity.user.GiftRecordActivity;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.model.bean.Deadline;
import com.cyvadex.jinai.model.bean.Popedom;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.PushAliasResponse;
import com.cyvadex.jinai.model.response.UserRightResponse;
import com.cyvadex.jinai.widget.CustomDialog;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;
import java.util.UUID;

public class MainActivity extends BaseActivity {

    protected static final String TAG = "jinai_MainActivity";
    /**
     * 消息放在广播里面发送
     */
    public static final String JPUSH_MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_CONTENT_TYPE = "conten_type";

    // 用户操作类型
    private static final String TYPE_VISIT = "visit"; // 最近访问
    private static final String TYPE_GIFT = "gift"; // 收到礼物
    private static final String TYPE_DYNAMIC_NEWS = "dynamic_news"; // 动态消息
    private static final String TYPE_LIKE_ME = "like"; // 喜欢我的
    private static final String TYPE_ENCLOSE = "closeDeadline"; // 圈子截止时间

    // 屏幕是否在前台
    public static boolean isForeground = false;
    // 从哪里切换至MainActivity
    public static String TYPE_TO_MAINACTIVITY = "";

    public static final String NEWMESSAGE = "newMessage";
    public static final String HOME = "home";
    public static final String NEWPUSH_ATTENTION = "newpush_attention";
    public static final String NEWPUSH_LIKE_EACH = "newpush_like";
    public static final String NEWPUSH_GIFT = "newpush_gift";
    public static final String NEWPUSH_OFFLINE_EVENT = "newpush_offline_event";
    public static final String NEWPUSH_BANNER_AD = "newpush_banner_ad";

    public static final String USERDETAIL_ID = "userDetail_id";
    public static final String INFORMATION_OF_WHO = "INFORMATION_OF_WHO";

    public static final int OWN = 0;
    public static final int OTHER = 1;

    private static final int REQUEST_PUSH_ALIAS = 4002;
    private static final int REQUEST_USER_RIGHT = 4003;

    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;/* 帐号是否移除 */

    public static String adName = "";
    public static String adUrl = "";
    public static String adImgUrl = "";
    public static int offlineEventId = -1;
    public static int userDetailId = -1;

    /* 账号在别处登录 */
    private boolean isConflictDialogShow;
    /* 账号被移除 */
    private boolean isAccountRemovedDialogShow;
    private BroadcastReceiver ackMessageReceiver;
    private CustomDialog.Builder conflictBuilder;
    private AlertDialog.Builder accountRemovedBuilder;

    private JPushMessageReceiver jMessageReceiver;
    private BaseApplication baseApplication;
    private UserDetailed userDetailed;
    private SharedPrefManager sharedPrefManager;
    private JsonUtil jsonUtil;

    private FragmentManager fragmentmanager;
    private FragmentTransaction transaction;
    private Context mContext;

    private ContentFragment contentFragment;
    private NewMessageBroadcastReceiver msgReceiver;
    private ChatHistoryAllFragment chatHistoryAllFragment;
    private MyGroupChangeListener myGroupChangeListener;

    private MyConnectionListener myConnectionListener;
    private InviteMessgeDao inviteMessgeDao;
    private ImageView iv_dynamic_notify;
    private ImageView iv_like_me;
    private boolean fromRegist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseApplication = (BaseApplication) getApplication();
        userDetailed = baseApplication.getUserDetailed();
        if ((savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false))) {
            // 防止被移除后，没点确定按钮然后按了home键，长期在后台又进app导致的crash
            baseApplication.logout(null);
            finish();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            return;
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            // 防止被T后，没点确定按钮然后按了home键，长期在后台又进app导致的crash
            finish();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            return;
        }
        setHeadVisibility(View.GONE);
        setContentView(R.layout.main_layout);
        mContext = this;
        fragmentmanager = getSupportFragmentManager();
        initView();
        registReciver();
        jsonUtil = new JsonUtil();
        sharedPrefManager = new SharedPrefManager(mContext);

        // 判断进入MainActivity的方式：登录or切换用户
        boolean isLoginFirst = getIntent().getBooleanExtra("swichUser", false);
        if (!isLoginFirst) {
            // umeng版本更新服务
            UmengUpdateAgent.setDeltaUpdate(true); // 差量更新
            UmengUpdateAgent.update(this);
        } else {
            request(REQUEST_USER_RIGHT);
        }
        fromRegist = getIntent().getBooleanExtra("fromRegist",false);
        if(fromRegist){
        	NToast.makeText(mContext, "注册成功,+"+baseApplication.getUserDetailed().getCoin()+"金豆", Toast.LENGTH_SHORT).show();
        	request(REQUEST_USER_RIGHT);
        }
        // umeng启用在线参数
        OnlineConfigAgent.getInstance().updateOnlineConfig(mContext);
        OnlineConfigAgent.getInstance().setDebugMode(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow)
                showConflictDialog();
            else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow)
                showAccountRemovedDialog();
        }
    }

    private void registReciver() {
        // 注册一个接收消息的BroadcastReceiver
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);

        // 注册一个ack回执消息的BroadcastReceiver
        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
                .getAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(3);
        registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

        // 注册一个透传消息的BroadcastReceiver
        IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
                .getCmdMessageBroadcastAction());
        cmdMessageIntentFilter.setPriority(3);
        registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);

        // 注册一个监听连接状态的listener
        myConnectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(myConnectionListener);

        // 注册一个监听和群相关的listener
        myGroupChangeListener = new MyGroupChangeListener();
        EMGroupManager.getInstance().addGroupChangeListener(myGroupChangeListener);

        EMChat.getInstance().setAppInited();

        JPushInterface.resumePush(mContext);

        // 注册一个消息接收的广播接收器
        jMessageReceiver = new JPushMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(JPUSH_MESSAGE_RECEIVED_ACTION);
        registerReceiver(jMessageReceiver, filter);
    }

    private void initView() {
        request(REQUEST_PUSH_ALIAS);
        contentFragment = (ContentFragment) fragmentmanager.findFragmentByTag("content");
        if (contentFragment == null) {
            contentFragment = new ContentFragment();

            transaction = fragmentmanager.beginTransaction();
            transaction.add(R.id.main, contentFragment, "content");
            transaction.show(contentFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示帐号在别处登录dialog
     */
    private void showConflictDialog() {
        isConflictDialogShow = true;
        if (!MainActivity.this.isFinishing()) {
            conflictBuilder = new CustomDialog.Builder(this);
            conflictBuilder.setTitle(R.string.connect_conflict_title);
            conflictBuilder.setMessage(R.string.connect_conflict);
            conflictBuilder.setPositiveButton(R.string.connect_conflict_exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    conflictBuilder = null;
                    finish();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("swichUser", true);
                    startActivity(intent);
                }
            });
            try {
                conflictBuilder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            conflictBuilder.setDialogCancelable(false);
            isConflict = true;
        }
    }

    /**
     * 显示帐号已经被移除的dialog
     */
    private void showAccountRemovedDialog() {
        isAccountRemovedDialogShow = true;
        baseApplication.logout(null);
        if (!MainActivity.this.isFinishing()) {
            try {
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new AlertDialog.Builder(MainActivity.this);
                accountRemovedBuilder.setTitle("移除通知");
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        accountRemovedBuilder = null;
                        finish();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.create().show();
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
            }

        }

    }

    /**
     * 保存提示新消息
     * 
     * @param msg
     */
    private void notifyNewIviteMessage(InviteMessage msg) {
        saveInviteMsg(msg);
    }

    /**
     * update unread label
     */
    public void updateUnreadAddressLable() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = getUnreadAddressCountTotal();
                if (count > 0) {
                    if (contentFragment.mTabHost.getCurrentTabTag().equals(contentFragment.mTextviewArray[1])) {
                        if (chatHistoryAllFragment == null) {
                            chatHistoryAllFragment = (ChatHistoryAllFragment) getSupportFragmentManager()
                                    .findFragmentByTag(contentFragment.mTextviewArray[1]);
                        }// TODO 可以做动画提醒更新成功
                    }
                } else {
                    if (contentFragment.mTabHost.getCurrentTabTag().equals(contentFragment.mTextviewArray[1])) {
                        if (chatHistoryAllFragment == null) {
                            chatHistoryAllFragment = (ChatHistoryAllFragment) getSupportFragmentManager()
                                    .findFragmentByTag(contentFragment.mTextviewArray[1]);
                        }// TODO 可以做动画提醒更新成功
                    }
                }
            }
        });

    }

    /**
     * 保存邀请等msg
     * 
     * @param msg
     */
    private void saveInviteMsg(InviteMessage msg) {
        if (inviteMessgeDao == null) {
            inviteMessgeDao = new InviteMessgeDao(mContext);
        }
        inviteMessgeDao.saveMessage(msg);
        // 保存未读数，这里没有精确计算
        if (sharedPrefManager == null) {
            sharedPrefManager = new SharedPrefManager(mContext);
        }
        sharedPrefManager.put("unread_group_apply", sharedPrefManager.get(
                "unread_group_apply", 0) + 1);

    }

    /**
     * 获取未读申请邀请消息数
     * 
     * @return
     */
    public int getUnreadAddressCountTotal() {

        if (sharedPrefManager == null) {
            sharedPrefManager = new SharedPrefManager(mContext);
        }
        int unreadAddressCountTotal = sharedPrefManager.get("unread_group_apply", 0);
        return unreadAddressCountTotal;
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (TYPE_TO_MAINACTIVITY == NEWMESSAGE) {
			contentFragment.mTabHost.setCurrentTab(1);
			TYPE_TO_MAINACTIVITY = "";
		}
		isForeground = true;
		if (!isConflict && !isCurrentAccountRemoved) {
			contentFragment.updateUnreadLabel();
            EMChatManager.getInstance().activityResumed();
		}
		// 从推送消息进入?
		if (TYPE_TO_MAINACTIVITY == NEWPUSH_ATTENTION) {
			Intent intent = new Intent(mContext, FansActivity.class);
			intent.putExtra("userDetailId", userDetailId);
			intent.putExtra("toDetail", true);
			startActivity(intent);
			TYPE_TO_MAINACTIVITY = "";
			userDetailId = -1;
		} else if (TYPE_TO_MAINACTIVITY == NEWPUSH_LIKE_EACH) {
			Intent intent = new Intent(mContext, LikeOrPassMutualActivity.class);
			intent.putExtra("userDetailId", userDetailId);
			intent.putExtra("toDetail", true);
			startActivity(intent);
			TYPE_TO_MAINACTIVITY = "";
			userDetailId = -1;
		} else if (TYPE_TO_MAINACTIVITY == NEWPUSH_GIFT) {
			Intent intent = new Intent(mContext, GiftRecordActivity.class);
			startActivity(intent);
			TYPE_TO_MAINACTIVITY = "";
		} else if (TYPE_TO_MAINACTIVITY == NEWPUSH_OFFLINE_EVENT) {
			Intent intent = new Intent(mContext, OfflineDetailActivity.class);
			intent.putExtra("offlineEventId", offlineEventId);
			startActivity(intent);
			TYPE_TO_MAINACTIVITY = "";
			offlineEventId = -1;
		} else if (TYPE_TO_MAINACTIVITY == NEWPUSH_BANNER_AD) {
			Intent intent = new Intent(mContext, AdActivity.class);
			intent.putExtra("ad_url", adUrl);
			intent.putExtra("ad_title", adName);
			intent.putExtra("ad_img", adImgUrl);
			startActivity(intent);
			TYPE_TO_MAINACTIVITY = "";
			adName = "";
			adUrl = "";
			adImgUrl = "";
		} else if (TYPE_TO_MAINACTIVITY == HOME) {
			contentFragment.setCuttentTab(0);
			TYPE_TO_MAINACTIVITY = "";
		}
	}

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", isCurrentAccountRemoved);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (msgReceiver != null) {
                unregisterReceiver(msgReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ackMessageReceiver != null) {
                unregisterReceiver(ackMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (cmdMessageReceiver != null) {
                unregisterReceiver(cmdMessageReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(jMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conflictBuilder != null) {
            conflictBuilder.setDialogDismiss();
            conflictBuilder = null;
        }
        try {
            if (myConnectionListener != null) {
                EMChatManager.getInstance().removeConnectionListener(myConnectionListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (myGroupChangeListener != null) {
                EMGroupManager.getInstance().removeGroupChangeListener(myGroupChangeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("publishdynamic", false)) {
            contentFragment.setCuttentTab(3);
        }
        if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow)
            showConflictDialog();
        else if (intent.getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow)
            showAccountRemovedDialog();
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        Object o;
        switch (requestCode) {
            case REQUEST_PUSH_ALIAS:
                o = demo.requestPushAlias(userDetailed.getId(), userDetailed.getSessionid());
                break;
            case REQUEST_USER_RIGHT:
                o = demo.requestUserRight(userDetailed.getId(), userDetailed.getSessionid());
                break;
            default:
                o = super.doInBackground(requestCode);
                break;
        }
        return o;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case REQUEST_PUSH_ALIAS:
                if (result != null) {
                    PushAliasResponse response = (PushAliasResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus()))
                        JPushInterface.setAliasAndTags(mContext, response.getData(), null);
                }
                break;
            case REQUEST_USER_RIGHT:
                if (result != null) {
                    UserRightResponse response = (UserRightResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        List<Popedom> mList = response.getData();
                        for (final Popedom popedom : mList) {
                            if (1 == popedom.getType()) {
                                sharedPrefManager.putObject("user_right_of_dynamic", popedom);
                            } else if (2 == popedom.getType()) {
                                sharedPrefManager.putObject("user_right_of_visitor", popedom);
                            } else if (3 == popedom.getType()) {
                                sharedPrefManager.putObject("user_right_of_chat", popedom);
                            }
                        }
                    }
                }
                break;
        }
        super.onSuccess(requestCode, result);
    }

    public ContentFragment getContentFragment() {
        return contentFragment;
    }

    /**
     * 透传消息的的广播接收者
     */
    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
            NLog.d(TAG, "收到透传消息");
            // 透传消息id
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = intent.getParcelableExtra("message");
            // 获取透传消息
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            final String action = cmdMsgBody.action;

            NLog.d(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));

            if (action.startsWith("group_")) {
                // 群聊透传消息
                String senderUserInfo = null, receiverUserInfo = null;
                try {
                    senderUserInfo = message.getStringAttribute("senderUserInfo");
                    receiverUserInfo = message.getStringAttribute("receiverUserInfo");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                if (jsonUtil == null) {
                    jsonUtil = new JsonUtil();
                }

                ChatUser sender = (ChatUser) jsonUtil.getBeanFromjson(senderUserInfo, ChatUser.class);
                final ChatUser receiver = (ChatUser) jsonUtil.getBeanFromjson(receiverUserInfo, ChatUser.class);

                message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                message.setChatType(EMMessage.ChatType.GroupChat);
                message.setFrom(sender.getId());
                message.setTo(receiver.getId());
                message.setMsgId(UUID.randomUUID().toString());

                if ("group_agree".equals(action)) {
                    message.addBody(new TextMessageBody(sender.getNickname() + "同意了你的群聊申请"));
                } else if ("group_invite".equals(action)) {
                    message.addBody(new TextMessageBody(sender.getNickname() + "邀请你加入了群聊"));
                }
                message.setReceipt(receiver.getId());
                message.setAttribute("senderUserInfo", senderUserInfo);
                message.setAttribute("receiverUserInfo", receiverUserInfo);
                message.setAttribute("type_msg", "notify_msg");
                NLog.d(TAG, "senderUserInfo:" + senderUserInfo);
                NLog.d(TAG, "receiverUserInfo:" + receiverUserInfo);

                // 保存邀请消息
                EMChatManager.getInstance().saveMessage(message);
                // 提醒新消息
                EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

                runOnUiThread(new Runnable() {
                    public void run() {
                        contentFragment.updateUnreadLabel();
                        contentFragment.updateChatHistoryUi();
                    }
                });
            }
        }
    };

    /**
     * Jpush推送发来的广播接收器
     */
    public class JPushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (JPUSH_MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String contentType = intent.getStringExtra(KEY_CONTENT_TYPE);
                NLog.d(TAG, "messge:" + messge + "  contentType:" + contentType);
                if (TYPE_VISIT.equals(contentType)) {
                    NLog.d(TAG, "jpush:TYPE_VISIT");
                    sharedPrefManager.put("notify_new_visitor",
                            sharedPrefManager.get("notify_new_visitor", 0) + 1);
                } else if (TYPE_DYNAMIC_NEWS.equals(contentType)) {
                    NLog.d(TAG, "jpush:TYPE_DYNAMIC_NEWS");
                    contentFragment.tv_unReadDynamicMsg.setVisibility(View.VISIBLE);
                    sharedPrefManager.put("notify_new_dynamic_news",
                            sharedPrefManager.get("notify_new_dynamic_news", 0) + 1);
                    contentFragment.tv_unReadDynamicMsg.setText(String.valueOf(sharedPrefManager.get(
                            "notify_new_dynamic_news", 0)));
                    if (contentFragment.currentTab == 3) {
                        iv_dynamic_notify = (ImageView) findViewById(R.id.dynamic_iv_notice);
                        iv_dynamic_notify.setVisibility(View.VISIBLE);
                    }
                } else if (TYPE_LIKE_ME.equals(contentType)) {
                    NLog.d(TAG, "jpush:TYPE_LIKE_ME");
                    sharedPrefManager.put("notify_new_like_other",
                            sharedPrefManager.get("notify_new_like_other", 0) + 1);
                    if (contentFragment.currentTab == 4) {
                        iv_like_me = (ImageView) findViewById(R.id.usercenter_iv_like_other);
                        iv_like_me.setVisibility(View.VISIBLE);
                    }
                } else if (TYPE_ENCLOSE.equals(contentType)) {
                    if (userDetailed.getDeadline() == null) {
						// "deadline"为null时
						// 重新new一个Deadline，并修改数据接着重新setDeadline
						Deadline deadline = new Deadline();
						if (messge.equals("null")) {
							messge = "";
						}
						deadline.setCloseDeadline(messge);
						userDetailed.setDeadline(deadline);
					} else {
						// "deadline"不为null时
						// 直接设置"deadline"里的值
						Deadline deadline = userDetailed.getDeadline();
						if (messge.equals("null")) {
							messge = "";
						}
						deadline.setCloseDeadline(messge);
					}
					// 根据新的数据修改"userDetailed"
					baseApplication.setUserDetailed(userDetailed);
                }
            }
        }
    }

    /**
     * 连接监听listener
     * 
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            MainActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (contentFragment.mTabHost.getCurrentTabTag().equals(contentFragment.mTextviewArray[1])) {
                        if (chatHistoryAllFragment == null) {
                            chatHistoryAllFragment = (ChatHistoryAllFragment) getSupportFragmentManager()
                                    .findFragmentByTag(contentFragment.mTextviewArray[1]);
                        }
                        findViewById(R.id.rl_error_item).setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onDisconnected(final int error) {
            MainActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error == -1023) {
                        // 显示帐号已经被移除
                        showAccountRemovedDialog();
                    } else if (error == -1014) {
                        // 显示帐号在其他设备登陆dialog
                        showConflictDialog();
                    } else {
                        if (contentFragment.mTabHost.getCurrentTabTag().equals(contentFragment.mTextviewArray[1])) {
                            if (chatHistoryAllFragment == null) {
                                chatHistoryAllFragment = (ChatHistoryAllFragment) getSupportFragmentManager()
                                        .findFragmentByTag(contentFragment.mTextviewArray[1]);
                            }
                            findViewById(R.id.rl_error_item).setVisibility(View.VISIBLE);
                            if (NetUtils.hasNetwork(MainActivity.this))
                                ((TextView) findViewById(R.id.tv_connect_errormsg)).setText("连接不到聊天服务器");
                            else
                                ((TextView) findViewById(R.id.tv_connect_errormsg)).setText("当前网络不可用，请检查网络设置");

                        }
                    }
                }
            });
        }
    }

    /******** 群组事件监听 ********/
    private class MyGroupChangeListener implements GroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

            boolean hasGroup = false;
            if (!inviter.equals(String.valueOf(baseApplication.getUserDetailed().getId()))) {
                for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                    if (group.getGroupId().equals(groupId)) {
                        hasGroup = true;
                        break;
                    }
                }
                if (!hasGroup)
                    return;
            }
        }

        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
            NLog.d(TAG, applyer + " 申请加入群聊：" + groupName);
            // 收到加群申请，保存到消息管理器
            InviteMessage msg = new InviteMessage();
            msg.setFrom(applyer);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setReason(reason);
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
            notifyNewIviteMessage(msg);
            // 保存邀请消息
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom("admin");
            message.setTo(String.valueOf(baseApplication.getUserDetailed().getId()));
            message.setMsgId(UUID.randomUUID().toString());
            String nickName = (String) jsonUtil.getJsonValue(reason, "nickName");
            message.addBody(new TextMessageBody(nickName + "申请加入群组'" + groupName + "'"));
            // 保存邀请消息
            message.setReceipt(String.valueOf(baseApplication.getUserDetailed().getId()));
            EMChatManager.getInstance().saveMessage(message);
            // 提醒新消息
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

            runOnUiThread(new Runnable() {
                public void run() {
                    contentFragment.updateUnreadLabel();
                    contentFragment.updateChatHistoryUi();
                }
            });

        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {

        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
            NLog.d(TAG, groupName + "  " + decliner);
            NToast.makeText(mContext, groupName + "  " + decliner,Toast.LENGTH_LONG).show();
        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {

        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {

        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        contentFragment.updateUnreadLabel();
                        contentFragment.updateChatHistoryUi();
                    } catch (Exception e) {
                        EMLog.e(TAG, "refresh exception " + e.getMessage());
                    }

                }
            });
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            // 群组被解散
            NLog.d(TAG, "groupName:" + groupName + "被解散了***");
            runOnUiThread(new Runnable() {
                public void run() {
                    contentFragment.updateUnreadLabel();
                    contentFragment.updateChatHistoryUi();
                }
            });
        }

    }

    /******** 广播 ********/
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NLog.d("ChatHistorySingleFragment", "new message");
            // 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看

            String from = intent.getStringExtra("from");
            // 消息id
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            if (message == null) {
                return;
            }
            // 聊天页面正在显示该会话时，交给聊天页面处理
            if (ChatActivity.activityInstance != null) {
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()))
                        return;
                } else {
                    if (from.equals(ChatActivity.activityInstance.getToChatUsername()))
                        return;
                }
            }

            // 中断广播，否则在ChatActivity中会收到这个广播
            abortBroadcast();
            
            
            contentFragment.updateUnreadLabel();
            contentFragment.updateChatHistoryUi();

        }
    }

    /**
     * 消息回执BroadcastReceiver
     */
    {
        ackMessageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                abortBroadcast();

                String msgid = intent.getStringExtra("msgid");
                String from = intent.getStringExtra("from");

                EMConversation conversation = EMChatManager.getInstance().getConversation(from);
                if (conversation != null) {
                    // 把message设为已读
                    EMMessage msg = conversation.getMessage(msgid);

                    if (msg != null) {
                        if (ChatActivity.activityInstance == null) {
                            msg.isAcked = true;
                        } else {
                            if (msg.getChatType() != EMMessage.ChatType.Chat
                                    || !from.equals(ChatActivity.activityInstance.getToChatUsername()))
                                msg.isAcked = true;
                        }
                    }
                }

            }
        };
    }

    /** 会话列表更新后刷新底部的未读数 */
    public void updateUnreadLabel() {
        contentFragment.updateUnreadLabel();
    }
}
