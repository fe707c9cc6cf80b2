/*
 * Drives the app's chat, conversation lists, tab badges, account dialogs and push handling end to
 * end under Robolectric, against the server replacement and the chat service. Each test registers
 * members with signIn, signs the chat side in with chatIn, and opens the main screen with main(),
 * which waits until the rights' prices are stored and drains earlier starts so that nextStarted
 * afterwards sees only what the test causes. Messages from other members come from sendAs, which
 * switches both the app's member and the chat login to the sender before writing in a real
 * ChatActivity. Every main screen built is kept in mains so the @After step can destroy it and
 * sign the chat service out.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.dynamic.GetGoldenActivity;
import com.cyvadex.jinai.activity.login.LoginActivity;
import com.cyvadex.jinai.activity.message.ChatActivity;
import com.cyvadex.jinai.activity.recommend.AdActivity;
import com.cyvadex.jinai.activity.square.LikeOrPassMutualActivity;
import com.cyvadex.jinai.activity.square.OfflineDetailActivity;
import com.cyvadex.jinai.activity.user.FansActivity;
import com.cyvadex.jinai.activity.user.GiftRecordActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationDialogActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** Chat, conversation lists, unread badges and push targets. */
public class ChatJobsTest extends AppTestCase {

  /**
   * Every controller that main() builds, so closeMainAndChatOut can destroy the screens a test
   * leaves open.
   */
  private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

  /** Main screens are closed (their chat listeners go) and the chat service signed out: both are static. */
  @After
  public void closeMainAndChatOut() {
    for (ActivityController<MainActivity> main : mains) {
      // A test may already have destroyed a screen itself, as the signing-in-elsewhere test does,
      // so the isDestroyed check keeps each screen to one destroy.
      if (!main.get().isDestroyed()) main.pause().stop().destroy();
    }
    // The null callback means the sign-out is not waited for; without it the next test would start
    // with this test's member still signed in to the static chat manager.
    EMChatManager.getInstance().logout(null);
  }

  /** Signs the member in to the chat service, as LoginActivity does after the app's login. */
  private void chatIn(UserDetailed user) throws Exception {
    // A one-element array lets the callback, which can run on another thread, set the flag that
    // the lambda below reads while waitUntil runs the main looper; onError leaves it false, so a
    // failed login ends in waitUntil's ten-second timeout assertion.
    final boolean[] done = {false};
    // The chat user name is the member's numeric id as a string, which is also the conversation
    // key that later assertions look up.
    EMChatManager.getInstance().login(String.valueOf(user.getId()), "md5", new EMCallBack() {
      public void onSuccess() { done[0] = true; }
      public void onError(int code, String error) {}
      public void onProgress(int progress, String status) {}
    });
    waitUntil(() -> done[0]);
  }

  /** The main screen as LoginActivity opens it (it stores the rights' prices); starts asked for so far are drained. */
  private ActivityController<MainActivity> main() throws Exception {
    Intent intent = new Intent(app, MainActivity.class).putExtra("swichUser", true);
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
    mains.add(main);
    // The prices are stored under "user_right_of_chat" once the main screen's request answers; the
    // first test relies on this, since before main() a tap on the chat entry opens nothing.
    waitUntil(() -> SharedPrefManager.getInstance(app).getObject("user_right_of_chat") != null);
    // Requests are settled first so that every start they trigger is queued before the drain loop
    // below empties the queue.
    settle();
    // Starts the main screen asks for on its own are dropped here; the loop ends when nextStarted
    // returns null, so the caller's next nextStarted returns only starts it causes.
    while (nextStarted() != null) {}
    return main;
  }

  /** The member writes in the chat screen that CommonUtils opens (chatType 1 with userId, 2 with groupId), then leaves. */
  private void sendAs(UserDetailed from, Intent chatIntent, String text) throws Exception {
    // Both the app's member and the chat login stay switched to the sender afterwards, so callers
    // switch back with setUserDetailed and chatIn before acting as the receiver.
    app.setUserDetailed(from);
    chatIn(from);
    ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
    // The screen's loading requests finish before the text is typed, so the send is not overtaken
    // by them.
    settle();
    ((EditText) chat.get().findViewById(R.id.chat_et_content)).setText(text);
    click(chat.get(), R.id.chat_btn_send);
    // Settling before destroy lets the send complete while the screen still exists.
    settle();
    chat.pause().stop().destroy();
    Thread.sleep(5);
  }

  /**
   * One-to-one chat intent: chatType 1, the receiver's id as a string under "userId" and the whole
   * member under "userDetailed".
   */
  private Intent chatWith(UserDetailed to) {
    return new Intent(app, ChatActivity.class).putExtra("userId", String.valueOf(to.getId()))
        .putExtra("chatType", 1).putExtra("userDetailed", to);
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** The count shown on a tab ("" while its label is hidden). */
  private static String badge(MainActivity main, String tag) {
    // ShadowTabHost finds the spec by tag, and the spec's shadow gives the indicator view that
    // holds tv_msg_maintab; a hidden label returns "", so a test can assert that no count is
    // shown, as after deleting the last unread conversation.
    TabHost.TabSpec spec = shadowOf(main.getContentFragment().mTabHost).getSpecByTag(tag);
    TextView label = (TextView) ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView()
        .findViewById(R.id.tv_msg_maintab);
    return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
  }

  /**
   * Unlike AppTestCase's findText this ignores clickability; the search is depth first and returns
   * the first match in child order.
   */
  private static View findText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = findText(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  private static void assertStarted(Class<?> cls, Intent intent) {
    assertEquals(cls.getName(), intent.getComponent().getClassName());
  }

  @Test
  public void chatFromAProfileAfterBuyingTheChatRight() throws Exception {
    // The receiver is registered first because signIn also sets the app's member, so the last call
    // leaves this member current.
    UserDetailed her = signIn("13800000002", "小红", "1");
    UserDetailed me = signIn("13800000001", "小明", "0");
    // 60 coins bought: the app's order, then the payment platform's notice; then signed in again
    int order = new DemoAction(app).requestOfflineOrder(me.getId(), me.getSessionid(), 2, 1, 6f).getData().getId();
    server.orderPaid(order);
    me = new DemoAction(app).requestLogin("13800000001", "123456", "127.0.0.1", "t", "t", "15", "1").getData();
    app.setUserDetailed(me);
    assertEquals(80, me.getCoin());
    chatIn(me);
    Intent profileIntent = new Intent(app, UserInformationActivity.class)
        .putExtra("INFORMATION_OF_WHO", 1).putExtra("userDetail_id", her.getId());
    UserInformationActivity profile = launch(UserInformationActivity.class, profileIntent);
    waitUntil(() -> profile.getUserDetailed() != null);
    click(profile, R.id.userInformation_linear_fans);
    // Without the right and before main() has stored the prices, the tap starts nothing.
    assertNull(nextStarted()); // no chat right and its price not loaded yet: the chat does not open free
    main();

    // Prices are now stored and the right is still missing, so the tap starts the offer dialog
    // instead of the chat.
    click(profile, R.id.userInformation_linear_fans);
    Intent offer = nextStarted();
    assertStarted(UserInformationDialogActivity.class, offer);
    UserInformationDialogActivity dialog = launch(UserInformationDialogActivity.class, offer);
    assertEquals("使用该功能需要支付50金豆，时效为永久。", text(dialog.getWindow().getDecorView(), R.id.user_information_dialog_content));

    // Paying takes 50 of the 80 coins, leaving 30, and sets the permanent deadline; the chat
    // starts only after the server answers, hence the polling wait.
    click(dialog, R.id.user_information_dialog_perssion);
    Intent[] chat = new Intent[1];
    // The array holds the intent because the lambda cannot assign a local variable.
    waitUntil(() -> (chat[0] = nextStarted()) != null);
    assertStarted(ChatActivity.class, chat[0]);
    assertEquals("2099-12-31 23:59:59", server.member("13800000001").s("chatDeadline"));
    assertEquals(30, server.member("13800000001").i("coin"));

    ChatActivity chatActivity = launch(ChatActivity.class, chat[0]);
    ListView list = (ListView) chatActivity.findViewById(R.id.chat_listView);
    // Sending with the box empty adds no row, as the count of 0 shows.
    click(chatActivity, R.id.chat_btn_send);
    assertEquals(0, list.getAdapter().getCount());
    ((EditText) chatActivity.findViewById(R.id.chat_et_content)).setText("你好");
    click(chatActivity, R.id.chat_btn_send);
    settle();
    assertEquals("小红", text(chatActivity.getWindow().getDecorView(), R.id.base_head_title_tv));
    assertEquals("你好", text(list.getAdapter().getView(0, null, list), R.id.tv_chatcontent));
    assertEquals(1, EMChatManager.getInstance().getConversation(String.valueOf(her.getId())).getAllMessages().size());

    // With the right bought, the same tap opens the chat directly, with no offer first.
    click(profile, R.id.userInformation_linear_fans);
    assertStarted(ChatActivity.class, nextStarted());
  }

  @Test
  public void tooFewCoinsForTheChatRightLeadToGettingCoins() throws Exception {
    UserDetailed her = signIn("13800000002", "小红", "1");
    signIn("13800000001", "小明", "0");
    main();
    Intent offer = new Intent(app, UserInformationDialogActivity.class).putExtra("chatTo", her);
    UserInformationDialogActivity dialog = launch(UserInformationDialogActivity.class, offer);
    // A new member has 20 coins, fewer than the 50 the right costs, so a notice appears instead of
    // a purchase; the balance stays 20 and no deadline is set.
    click(dialog, R.id.user_information_dialog_perssion);
    AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("您的金豆不足，获取金豆后才能开通该功能。", shadowOf(notice).getMessage().toString());
    notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    assertStarted(GetGoldenActivity.class, nextStarted());
    assertEquals(20, server.member("13800000001").i("coin"));
    assertNull(server.member("13800000001").s("chatDeadline"));
  }

  @Test
  public void conversationListShowsNewestFirstOpensAndDeletesWithTheBadgeFollowing() throws Exception {
    UserDetailed her = signIn("13800000002", "小红", "1");
    UserDetailed him = signIn("13800000003", "小刚", "0");
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Three messages from two senders: the "消息" badge counts all three unread, and the list holds
    // two conversations, the one with the newest message first with its own count of 2.
    sendAs(her, chatWith(me), "在吗");
    sendAs(him, chatWith(me), "你好");
    sendAs(him, chatWith(me), "交个朋友");
    app.setUserDetailed(me);
    chatIn(me);
    ActivityController<MainActivity> main = main();
    // Opening the main screen also registers the push alias, "jinai_" followed by the member's id,
    // on the server.
    assertEquals("jinai_" + me.getId(), server.member("13800000001").s("alias"));
    assertEquals("3", badge(main.get(), "消息"));

    // Tab index 1 holds the conversation list read below.
    main.get().getContentFragment().mTabHost.setCurrentTab(1);
    settle();
    ListView list = (ListView) main.get().findViewById(R.id.message_listView);
    assertEquals(2, list.getAdapter().getCount());
    View first = list.getAdapter().getView(0, null, list);
    assertEquals("小刚", text(first, R.id.textView1));
    assertEquals("交个朋友", text(first, R.id.textView2));
    assertEquals("2", text(first, R.id.textView4));
    assertEquals("小红", text(list.getAdapter().getView(1, null, list), R.id.textView1));

    // Row 0 opens the chat with the second sender; the main screen is stopped and restarted around
    // it, and after reading his 2 messages the badge falls from 3 to 1.
    list.performItemClick(first, 0, 0);
    Intent open = nextStarted();
    assertEquals(String.valueOf(him.getId()), open.getStringExtra("userId"));
    main.pause().stop();
    ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
    assertEquals(2, ((ListView) chat.get().findViewById(R.id.chat_listView)).getAdapter().getCount());
    chat.pause().stop().destroy();
    main.restart().start().resume();
    settle();
    assertEquals("1", badge(main.get(), "消息"));

    // textView5 in a row deletes that conversation: one row remains, the badge hides because
    // nothing unread is left, and the chat service drops the conversation.
    list.getAdapter().getView(1, null, list).findViewById(R.id.textView5).performClick();
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("", badge(main.get(), "消息"));
    assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(String.valueOf(her.getId())));
  }

  @Test
  public void groupConversationListOpensTheGroupChatAndDeletes() throws Exception {
    UserDetailed her = signIn("13800000002", "小红", "1");
    UserDetailed me = signIn("13800000001", "小明", "0");
    for (UserDetailed u : new UserDetailed[] {her, me}) {
      // Both members join group 100001 on the server before the group message is sent.
      new DemoAction(app).requestGroupAddMember(u.getId(), u.getSessionid(), "100001", String.valueOf(u.getId()));
    }
    Intent groupChat = new Intent(app, ChatActivity.class).putExtra("chatType", 2).putExtra("groupId", "100001");
    sendAs(her, groupChat, "大家好");
    app.setUserDetailed(me);
    chatIn(me);
    ActivityController<MainActivity> main = main();
    main.get().getContentFragment().mTabHost.setCurrentTab(1);
    settle();
    // The radio group switches the messages tab to the group list, held by the child fragment
    // tagged "chat_history_group".
    click(main.get(), R.id.message_all_radio_group);
    settle();

    View groups = main.get().getSupportFragmentManager().findFragmentByTag("消息")
        .getChildFragmentManager().findFragmentByTag("chat_history_group").getView();
    ListView list = (ListView) groups.findViewById(R.id.message_listView);
    assertEquals(1, list.getAdapter().getCount());
    View row = list.getAdapter().getView(0, null, list);
    // The row shows the group's name, not its id, and the last message text.
    assertEquals("今爱官方交友群", text(row, R.id.textView1));
    assertEquals("大家好", text(row, R.id.textView2));

    list.performItemClick(row, 0, 0);
    Intent open = nextStarted();
    assertEquals(2, open.getIntExtra("chatType", 0));
    assertEquals("100001", open.getStringExtra("groupId"));
    ChatActivity chat = launch(ChatActivity.class, open);
    settle();
    assertEquals("今爱官方交友群", text(chat.getWindow().getDecorView(), R.id.base_head_title_tv));
    assertEquals(1, ((ListView) chat.findViewById(R.id.chat_listView)).getAdapter().getCount());

    // Deleting the only group row empties the list and hides swipe_container.
    row.findViewById(R.id.textView5).performClick();
    assertEquals(0, list.getAdapter().getCount());
    assertEquals(View.GONE, groups.findViewById(R.id.swipe_container).getVisibility());
    assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("100001"));
  }

  @Test
  public void signingInElsewhereOrRemovalShowsTheMainScreenDialogs() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    chatIn(me);
    ActivityController<MainActivity> main = main();
    EMChatServer.loginOnAnotherDevice(String.valueOf(me.getId()));
    settle();
    Dialog conflict = ShadowDialog.getLatestDialog();
    assertTrue(conflict.isShowing());
    View decor = conflict.getWindow().getDecorView();
    assertTrue(findText(decor, "您的帐号已在其他设备上登录，如非本人操作，请尽快修改密码") != null);
    tapText(decor, "重新登录");
    Intent login = nextStarted();
    assertStarted(LoginActivity.class, login);
    assertTrue(login.getBooleanExtra("swichUser", false));
    assertTrue(main.get().isFinishing());
    assertNull(EMChatManager.getInstance().getCurrentUser());
    // Destroyed here, so the @After loop skips this controller.
    main.pause().stop().destroy();

    // A fresh chat login and main screen for the removal case; the member is cleared from the app
    // before the notice's button is pressed.
    chatIn(me);
    ActivityController<MainActivity> again = main();
    EMChatServer.removeUser(String.valueOf(me.getId()));
    settle();
    AlertDialog removed = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("您的帐号已被移除", shadowOf(removed).getMessage().toString());
    assertNull(app.getUserDetailed());
    removed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    assertStarted(LoginActivity.class, nextStarted());
    assertTrue(again.get().isFinishing());
  }

  /** What the push service sends to the app's own receiver. */
  private void push(String action, String key, String value, String message) throws Exception {
    // The package name as category addresses the app's own receiver; settle lets the receiver's
    // work and any requests it starts finish.
    Intent intent = new Intent(action).addCategory(app.getPackageName()).putExtra(key, value)
        .putExtra(JPushInterface.EXTRA_MESSAGE, message);
    app.sendBroadcast(intent);
    settle();
  }

  @Test
  public void openingAPushNotificationLeadsToItsTarget() throws Exception {
    signIn("13800000001", "小明", "0");
    ActivityController<MainActivity> main = main();
    // Each case pairs the notification's extra JSON with its target: a screen class, or the tag of
    // the tab the main screen should switch to.
    Object[][] cases = {
      {"{\"type\":\"newpush_attention\",\"userDetailId\":7}", FansActivity.class},
      {"{\"type\":\"newpush_like\",\"userDetailId\":7}", LikeOrPassMutualActivity.class},
      {"{\"type\":\"newpush_gift\"}", GiftRecordActivity.class},
      {"{\"type\":\"newpush_offline_event\",\"offlineEventId\":1}", OfflineDetailActivity.class},
      {"{\"type\":\"newpush_banner_ad\",\"adName\":\"活动\",\"adUrl\":\"http://ad.example/1\",\"adImgUrl\":\"a.png\"}",
        AdActivity.class},
      {"{\"type\":\"newMessage\"}", "消息"},
      {"{\"type\":\"home\"}", "首页"},
    };
    for (Object[] c : cases) {
      push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, (String) c[0], null);
      // Every opened notification first brings the main screen forward; the target is checked
      // after the existing screen is paused and resumed.
      assertStarted(MainActivity.class, nextStarted());
      main.pause().resume();
      if (c[1] instanceof String) {
        assertEquals(c[1], main.get().getContentFragment().mTabHost.getCurrentTabTag());
        continue;
      }
      Intent target = nextStarted();
      assertStarted((Class<?>) c[1], target);
      // Both attention and like notices pass userDetailId 7 and toDetail true to their screens.
      if (c[1] == FansActivity.class || c[1] == LikeOrPassMutualActivity.class) {
        assertEquals(7, target.getIntExtra("userDetailId", -1));
        assertTrue(target.getBooleanExtra("toDetail", false));
      } else if (c[1] == OfflineDetailActivity.class) {
        assertEquals(1, target.getIntExtra("offlineEventId", -1));
      } else if (c[1] == AdActivity.class) {
        assertEquals("http://ad.example/1", target.getStringExtra("ad_url"));
        assertEquals("活动", target.getStringExtra("ad_title"));
      }
    }
  }

  @Test
  public void pushMessagesRaiseTheVisitorDynamicAndLikeNotices() throws Exception {
    signIn("13800000001", "小明", "0");
    ActivityController<MainActivity> main = main();
    // Two "dynamic_news" messages give the "动态" badge its count of 2; "visit" and "like" show the
    // indicators checked on tab 4.
    for (String type : new String[] {"visit", "dynamic_news", "dynamic_news", "like"}) {
      push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_CONTENT_TYPE, type, "");
    }
    // The "closeDeadline" message carries the new deadline as its body, and it is stored in the
    // current member.
    push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_CONTENT_TYPE, "closeDeadline", "2099-01-01 00:00:00");
    assertEquals("2", badge(main.get(), "动态"));
    assertEquals("2099-01-01 00:00:00", app.getUserDetailed().getDeadline().getCloseDeadline());

    main.get().getContentFragment().mTabHost.setCurrentTab(4);
    settle();
    assertEquals(View.VISIBLE, main.get().findViewById(R.id.usercenter_iv_visitor_notice).getVisibility());
    assertEquals(View.VISIBLE, main.get().findViewById(R.id.usercenter_iv_like_other).getVisibility());
  }
}
