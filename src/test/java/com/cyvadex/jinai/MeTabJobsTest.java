/*
 * Robolectric tests of the 我 (me) tab and the screens it opens: following, fans, visitors,
 * blacklist and invites. Each test seeds the fake server through signIn, other and DemoAction
 * requests, then opens MainActivity switched to the 我 tab through meTab. It clicks rows and checks
 * both the activity intents that result and the server's tables. The started and list helpers
 * depend on ordering. Intents left over from MainActivity's own setup are drained before any
 * click, so each started call consumes exactly the intent that the preceding click produced.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.login.BindEmailActivity;
import com.cyvadex.jinai.activity.square.LikeMeActivity;
import com.cyvadex.jinai.activity.square.LikeOrPassMutualActivity;
import com.cyvadex.jinai.activity.square.LikeOtherActivity;
import com.cyvadex.jinai.activity.user.AttentionActivity;
import com.cyvadex.jinai.activity.user.BlackListActivity;
import com.cyvadex.jinai.activity.user.FansActivity;
import com.cyvadex.jinai.activity.user.GiftRecordActivity;
import com.cyvadex.jinai.activity.user.HelpActivity;
import com.cyvadex.jinai.activity.user.InviteActivity;
import com.cyvadex.jinai.activity.user.InviteListActivity;
import com.cyvadex.jinai.activity.user.GoldRechargeActivity;
import com.cyvadex.jinai.activity.user.SettingActivity;
import com.cyvadex.jinai.activity.user.SignActivity;
import com.cyvadex.jinai.activity.user.VisitorActivity;
import com.cyvadex.jinai.activity.user.VisitorDialogActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationDialogActivity;
import com.cyvadex.jinai.model.bean.BasicData;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.receiver.JPushReceiver;
import cn.jpush.android.api.JPushInterface;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The me tab, following, fans, visitors, blacklist and invites. */
public class MeTabJobsTest extends AppTestCase {

  @After
  public void chatOut() {
    // The chat client is a singleton, so the session opened by chatIn is logged out after every
    // test and does not carry over into the next one.
    EMChatManager.getInstance().logout(null);
  }

  // ------------------------------------------------------------------ 我的账户概要

  @Test
  public void meTabShowsSummaryAndOpensItsScreens() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    DemoAction demo = new DemoAction(app);
    // These three requests produce the counts checked below: one follow, one fan and one visitor,
    // each equal to 1.
    demo.requestAddAttention(red.getId(), red.getSessionid(), me.getId());   // 小红关注我
    demo.requestSomeOne(red.getId(), red.getSessionid(), me.getId());        // 小红看过我
    demo.requestAddAttention(me.getId(), me.getSessionid(), red.getId());    // 我关注小红

    View tab = meTab();
    assertEquals("小明", text(tab, R.id.usercenter_tv_name));
    assertEquals("关注 1", text(tab, R.id.usercenter_tv_attention));
    assertEquals("粉丝 1", text(tab, R.id.usercenter_tv_fans));
    assertEquals("看过我 1", text(tab, R.id.usercenter_tv_visitor));
    assertEquals("20", text(tab, R.id.usercenter_tv_gold));                   // 注册赠送的金豆
    assertEquals("未认证", text(tab, R.id.usercenter_tv_authentication));
    assertEquals("1", text(tab, R.id.usercenter_tv_popular));                 // 男士人气榜第一
    assertEquals("1", text(tab, R.id.usercenter_tv_recharge_num));            // 金豆榜第一
    assertEquals("榜上无名", text(tab, R.id.usercenter_tv_gift_record_num));
    // The tab's load is also checked through shared preferences: the stored completeValue and the
    // cached basic_data coin rate.
    assertEquals(60, new SharedPrefManager(app).get("completeValue", 0));
    assertEquals(10, ((BasicData) new SharedPrefManager(app).getObject("basic_data")).getCoinRate());

    // Each pair is a view id on the tab and the activity its click must start. Without the visitor
    // right, the visitor row opens the purchase dialog instead of the list.
    Object[][] ways = {
      {R.id.usercenter_relayout_man, UserInformationActivity.class},
      {R.id.usercenter_tv_authentication, BindEmailActivity.class},
      {R.id.usercenter_iv_help, HelpActivity.class},
      {R.id.usercenter_relayout_attention, AttentionActivity.class},
      {R.id.usercenter_relayout_fans, FansActivity.class},
      {R.id.usercenter_relayout_visitor, VisitorDialogActivity.class},  // 没有查看访客的权限
      {R.id.usercenter_relayout_like_me, LikeOtherActivity.class},
      {R.id.usercenter_relayout_like_other, LikeMeActivity.class},
      {R.id.usercenter_relayout_like_each, LikeOrPassMutualActivity.class},
      {R.id.usercenter_relayout_recharge, GoldRechargeActivity.class},
      {R.id.usercenter_relayout_sign, SignActivity.class},
      {R.id.usercenter_relayout_gift_record, GiftRecordActivity.class},
      {R.id.usercenter_relayout_invite, InviteActivity.class},
      {R.id.usercenter_relayout_set, SettingActivity.class},
    };
    // All clicks go to the same tab view. The loop relies on each click starting exactly one
    // activity, because one extra start would shift every later check by one.
    for (Object[] way : ways) {
      tab.findViewById((Integer) way[0]).performClick();
      started((Class<?>) way[1]);
    }
  }

  // ------------------------------------------------------------------ 我的关注

  @Test
  public void followingListOpensProfileChatsAndUnfollowsBySwipe() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    new DemoAction(app).requestAddAttention(me.getId(), me.getSessionid(), red.getId());

    AttentionActivity list = open(R.id.usercenter_relayout_attention, AttentionActivity.class);
    ListView rows = list(list, R.id.user_attention_listView, 1);
    assertEquals("小红", text(row(rows, 0), R.id.textView1));

    // Clicking row 0 opens the followed user's profile. The intent carries that user's id under
    // "userDetail_id", and the -1 default makes a missing extra fail the assertion.
    rows.performItemClick(row(rows, 0), 0, 0);
    Intent profile = started(UserInformationActivity.class);
    assertEquals(red.getId(), profile.getIntExtra("userDetail_id", -1));
    tapText(row(rows, 0), "私信");
    started(UserInformationDialogActivity.class);                           // 没有聊天权限：先购买

    // Unfollowing removes the only relation row. After the UI settles, the adapter is empty and
    // the relayout_toast placeholder is shown.
    tapText(row(rows, 0), "取消关注");
    waitUntil(() -> server.table("relation").isEmpty());
    settle();
    assertEquals(0, rows.getAdapter().getCount());
    assertEquals(View.VISIBLE, list.findViewById(R.id.relayout_toast).getVisibility());
  }

  // ------------------------------------------------------------------ 我的粉丝

  @Test
  public void fansListFollowsBackAndUnfollowsBySwipe() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    new DemoAction(app).requestAddAttention(red.getId(), red.getSessionid(), me.getId());

    FansActivity fans = open(R.id.usercenter_relayout_fans, FansActivity.class);
    ListView rows = list(fans, R.id.user_fans_listView, 1);
    assertEquals("小红", text(row(rows, 0), R.id.textView1));

    // Following back adds a second relation row. Unfollowing again leaves only 小红's own follow,
    // which is checked through its "from" column.
    tapText(row(rows, 0), "关注");                                            // 回关
    waitUntil(() -> server.table("relation").size() == 2);
    settle();
    tapText(row(rows, 0), "取消关注");
    waitUntil(() -> server.table("relation").size() == 1);
    assertEquals(red.getId(), server.table("relation").get(0).i("from"));
  }

  @Test
  public void pushOfNewFanOpensTheFanThenTheList() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    new DemoAction(app).requestAddAttention(red.getId(), red.getSessionid(), me.getId());

    // This simulates the user opening a new-fan notification. The receiver reads the JSON extra
    // with the push type and the fan's id, and starts MainActivity.
    new JPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(
        JPushInterface.EXTRA_EXTRA, "{\"type\":\"newpush_attention\",\"userDetailId\":" + red.getId() + "}"));
    launch(MainActivity.class, started(MainActivity.class));
    settle(); // the main screen's own starts (the day's ad) come first
    // FansActivity is built from the intent that skipTo returns. Setting it up must start the
    // profile of the fan named in the push.
    ActivityController<FansActivity> fans = Robolectric.buildActivity(FansActivity.class, skipTo(FansActivity.class)).setup();
    Intent profile = started(UserInformationActivity.class);
    assertEquals(red.getId(), profile.getIntExtra("userDetail_id", -1));
    // Pausing and resuming stands in for coming back from the profile, after which the list must
    // hold the single fan.
    fans.pause().resume();                                                    // back from the profile
    list(fans.get(), R.id.user_fans_listView, 1);
  }

  // ------------------------------------------------------------------ 谁看了我

  @Test
  public void visitorsNeedTheBoughtRightThenCanBeDeleted() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    new DemoAction(app).requestSomeOne(red.getId(), red.getSessionid(), me.getId());

    VisitorDialogActivity dialog = open(R.id.usercenter_relayout_visitor, VisitorDialogActivity.class);
    // The dialog states the price and duration of the visitor right that meTab waited to be
    // stored.
    assertEquals("使用该功能需要支付20金豆，时效为30天。", text(dialog.getWindow().getDecorView(), R.id.user_visitor_dialog_content));
    click(dialog, R.id.user_visitor_dialog_perssion);
    // Buying is asynchronous, so this polls for the next start rather than taking it at once.
    Intent next = waitForStart();
    assertEquals(VisitorActivity.class.getName(), next.getComponent().getClassName());
    // 20 registration coins minus the 20-coin price leaves 0. Both the server row and the app's
    // cached user must now carry a visit deadline.
    assertEquals(0, server.member(me.getId()).i("coin"));
    assertTrue(server.member(me.getId()).s("visitDeadline") != null);
    assertTrue(app.getUserDetailed().getDeadline().getVisitDeadline() != null);

    VisitorActivity visitors = launch(VisitorActivity.class, next);
    ListView rows = list(visitors, R.id.user_visitor_listView, 1);
    assertEquals("小红", text(row(rows, 0), R.id.textView1));
    // A visit made moments earlier is labelled "刚刚" (just now).
    assertEquals("刚刚", text(row(rows, 0), R.id.textView4));
    tapText(row(rows, 0), "删除");
    waitUntil(() -> server.table("visit").isEmpty());

    // With the right bought, the same tab row now goes straight to VisitorActivity instead of the
    // dialog.
    meTab().findViewById(R.id.usercenter_relayout_visitor).performClick();  // the right in force: straight to the list
    started(VisitorActivity.class);
  }

  @Test
  public void withoutEnoughCoinsTheRightIsNotBought() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Five coins is below the 20-coin price. The purchase is refused with an alert, and neither
    // the coins nor the deadline change.
    server.member(me.getId()).put("coin", 5);
    VisitorDialogActivity dialog = open(R.id.usercenter_relayout_visitor, VisitorDialogActivity.class);
    click(dialog, R.id.user_visitor_dialog_perssion);
    assertEquals("您的金豆不足，获取金豆后才能开通该功能。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertEquals(5, server.member(me.getId()).i("coin"));
    assertNull(server.member(me.getId()).s("visitDeadline"));
  }

  // ------------------------------------------------------------------ 黑名单

  @Test
  public void blacklistFromSettingsListsAndRemoves() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    // The blacklist is kept both on the server and in the chat client's contacts, so the chat
    // login must happen before blocking in both places.
    chatIn(me);
    new DemoAction(app).requestBlock(me.getId(), me.getSessionid(), red.getId());
    EMContactManager.getInstance().addUserToBlackList(String.valueOf(red.getId()), false);

    SettingActivity setting = open(R.id.usercenter_relayout_set, SettingActivity.class);
    click(setting, R.id.user_setting_relayout_blacklist);
    BlackListActivity black = launch(BlackListActivity.class, started(BlackListActivity.class));
    ListView rows = list(black, R.id.blacklist_listview, 1);
    assertEquals("小红", text(row(rows, 0), R.id.textView1));
    row(rows, 0).findViewById(R.id.button1).performClick();
    // Removing the row must clear the server's shield table and the chat client's blacklist. Once
    // both are clear, the empty-list notice is shown.
    waitUntil(() -> server.table("shield").isEmpty());
    settle();
    assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
    assertEquals("黑名单暂时为空", text(black.getWindow().getDecorView(), R.id.tv_toast));
  }

  // ------------------------------------------------------------------ 邀请好友

  @Test
  public void inviteShowsMyCodeAndListsFriendsWhoSignedUpWithIt() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    DemoAction demo = new DemoAction(app);
    // A second phone registers through the code flow. Its last setPassword argument is my id as
    // the inviter, and its profile fields are then set directly on the server row.
    demo.requestTelKey("13900000001");
    String id = demo.requestTelCodeVerify("13900000001", server.lastCode("13900000001")).getData();
    demo.requestSetPassword("123456", id, "127.0.0.1", "test", "test", "15", "1", String.valueOf(me.getId()));
    server.member(Integer.parseInt(id)).with("nickname", "小红", "sex", "1", "work", "示例公司");

    InviteActivity invite = open(R.id.usercenter_relayout_invite, InviteActivity.class);
    // My invite code is my member id.
    assertEquals(String.valueOf(me.getId()), text(invite.getWindow().getDecorView(), R.id.invite_tv_code));
    tapText(invite.getWindow().getDecorView(), "邀请记录");
    InviteListActivity invites = launch(InviteListActivity.class, started(InviteListActivity.class));
    // The notice text is filled in when the list loads, so the test waits for the adapter to be
    // set before reading it.
    waitUntil(() -> ((ListView) invites.findViewById(R.id.invitelist_listView)).getAdapter() != null);
    assertEquals("您已成功邀请1位好友", text(invites.getWindow().getDecorView(), R.id.invitelist_tv_notify));
    ListView rows = list(invites, R.id.invitelist_listView, 1);
    assertEquals("小红", text(row(rows, 0), R.id.textView1));
    // Sex "1", given when the invited member's row was set up, is shown as 女.
    assertEquals("女", text(row(rows, 0), R.id.textView2));
  }

  // ------------------------------------------------------------------ helpers

  private UserDetailed other(String phone, String nickname, String sex) throws Exception {
    // Adds a member with the fixed password 123456 on the fake server and logs in through the
    // app's request. The returned detail carries the id and session id that DemoAction calls need.
    server.addMember(phone, "123456", nickname, sex, "1992-03-04");
    return new DemoAction(app).requestLogin(phone, "123456", "127.0.0.1", "test", "test", "15", "1").getData();
  }

  private void chatIn(UserDetailed user) throws Exception {
    // A one-element array lets the callback write a flag the lambda can read. An error leaves the
    // flag false, so the wait never succeeds.
    final boolean[] done = {false};
    EMChatManager.getInstance().login(String.valueOf(user.getId()), "md5", new EMCallBack() {
      public void onSuccess() { done[0] = true; }
      public void onError(int code, String error) {}
      public void onProgress(int progress, String status) {}
    });
    waitUntil(() -> done[0]);
  }

  /** The main screen as LoginActivity opens it (it stores the rights' prices), switched to the 我 tab. */
  private View meTab() throws Exception {
    // The swichUser extra opens the main screen the way the login flow does.
    MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("swichUser", true));
    // The visitor right's price must be stored before any row that depends on it is clicked.
    waitUntil(() -> new SharedPrefManager(app).getObject("user_right_of_visitor") != null);
    ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我");
    settle();
    // Drains the starts that MainActivity makes during setup, so the caller's started call sees
    // only the intent from its own click.
    while (nextStarted() != null) { }
    return main.getSupportFragmentManager().findFragmentByTag("我").getView();
  }

  /** The screen that a row of the 我 tab opens, started with the tab's Intent. */
  private <T extends Activity> T open(int id, Class<T> cls) throws Exception {
    // Each call builds a fresh main screen and clicks the row there.
    meTab().findViewById(id).performClick();
    return launch(cls, started(cls));
  }

  private Intent started(Class<?> cls) {
    // Consumes the next started intent. A missing intent fails with the expected class in the
    // message.
    Intent intent = nextStarted();
    assertTrue("nothing started, expected " + cls, intent != null);
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return intent;
  }

  private Intent waitForStart() throws Exception {
    final Intent[] next = {null};
    // The assignment inside the condition keeps the intent that ended the wait. Without it, the
    // intent that nextStarted handed over would be lost.
    waitUntil(() -> (next[0] = nextStarted()) != null);
    return next[0];
  }

  /** The list once its rows arrived and are laid out. */
  private ListView list(Activity activity, int id, int count) throws Exception {
    ListView list = (ListView) activity.findViewById(id);
    // Waits for an exact row count, then settles so the rows are laid out and getChildAt can find
    // them.
    waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    settle();
    return list;
  }

  private View row(ListView list, int position) {
    // Child views are indexed from the first visible position. A row that is off screen or not yet
    // laid out falls back to a new, detached view built by the adapter.
    View row = list.getChildAt(position - list.getFirstVisiblePosition());
    return row != null ? row : list.getAdapter().getView(position, null, list);
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
