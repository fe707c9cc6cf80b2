/*
 * Robolectric tests that drive the app's gift, gift record, withdrawal, Alipay binding and
 * get-coins screens against AppTestCase's test server, and check both what the screens show and
 * what the server tables record. Members, coins, gifts and bindings are set up directly through
 * DemoAction requests (other, buyCoins, give, bindAlipay). The test then walks the screens by
 * taking the intent each screen starts, through started or nextStarted, and launching it. Polling
 * helpers built on waitUntil wait for asynchronous responses. reset logs out of the chat service
 * and clears the static flag that the first test sets, so the next test starts from the same
 * state.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.dynamic.GetGoldenActivity;
import com.cyvadex.jinai.activity.user.BindingActivity;
import com.cyvadex.jinai.activity.user.GiftRecordActivity;
import com.cyvadex.jinai.activity.user.GiftRecycleRecordActivity;
import com.cyvadex.jinai.activity.user.GoldRechargeActivity;
import com.cyvadex.jinai.activity.user.SignActivity;
import com.cyvadex.jinai.activity.user.WithdrawalsActivity;
import com.cyvadex.jinai.activity.user.WithdrawalsWaiteActivity;
import com.cyvadex.jinai.activity.user.userinformation.GiftShopActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationDialogActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.wxapi.WXPayEntryActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer.Row;

/** Gifts, gift records, withdrawals and getting coins. */
public class GiftJobsTest extends AppTestCase {

  /**
   * Runs after every test, so the next test's chatIn logs in from a logged-out chat service.
   */
  @After
  public void reset() {
    EMChatManager.getInstance().logout(null);
    // This field is static, so without this reset it would keep the value set by the recharge path
    // into later tests in the same JVM.
    WXPayEntryActivity.fromGiftShop = false;
  }

  // ------------------------------------------------------------------ 送礼物

  @Test
  public void giftFromProfileTakesCoinsAndIsWrittenIntoTheChat() throws Exception {
    UserDetailed red = other("13900000001", "小红", "1");
    // No coins are bought in this test, so the balance of 20 checked below comes only from
    // registration.
    UserDetailed me = signIn("13800000001", "小明", "0"); // 注册赠送 20 金豆
    // The gift is written into the chat conversation, so a chat session has to exist before the
    // gift is sent.
    chatIn(me);
    GiftShopActivity shop = shop(red);
    AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.giftshop_gridView);
    assertEquals(2, grid.getAdapter().getCount()); // 对方未认证：只有普通礼物
    assertEquals("20", text(shop, R.id.giftshop_tv_gold_num));
    tapGift(grid, 0); // 玫瑰 10 金豆
    tapDialog("送给Ta");
    // The shop finishes only after the server has accepted the gift, so the checks below see the
    // server's new state.
    waitUntil(shop::isFinishing);
    // 20 - 10 for the rose leaves 10 coins for the sender, and the receiver's giftCoin goes up by
    // the same 10.
    assertEquals(10, server.member(me.getId()).i("coin"));
    assertEquals(10, server.member(red.getId()).i("giftCoin"));
    // The app's own cached member has to show the same balance as the server record.
    assertEquals(10, app.getUserDetailed().getCoin());
    // The conversation is keyed by the receiver's id as a string.
    EMMessage message = EMChatManager.getInstance().getConversation(String.valueOf(red.getId())).getLastMessage();
    assertEquals("您给小红送了玫瑰", ((TextMessageBody) message.getBody()).getMessage());
    assertTrue(message.getBooleanAttribute("gift_msg", false));

    // A fresh shop with a balance of 10. The chocolate costs 20, so tapping it offers a recharge
    // instead of sending.
    shop = shop(red); // 余额 10，巧克力 20：去充值，服务器不扣
    grid = (AdapterView<?>) shop.findViewById(R.id.giftshop_gridView);
    tapGift(grid, 1);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The dialog for a gift the member cannot afford shows textView3.
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.textView3).getVisibility());
    tapDialog("立即去充值");
    assertEquals(GoldRechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
    // Choosing recharge sets this static flag, which reset clears again.
    assertTrue(WXPayEntryActivity.fromGiftShop);
    // Settling first lets any stray request finish, so the unchanged balance and the single gift
    // row show that no send happened.
    settle();
    assertEquals(10, server.member(me.getId()).i("coin"));
    assertEquals(1, server.table("gift").size());
  }

  // ------------------------------------------------------------------ 礼物记录

  @Test
  public void giftRecordsShowReceivedAndSentGifts() throws Exception {
    UserDetailed red = other("13900000001", "小红", "1");
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Gift numbers are the server's gift ids: 1 is the rose and 2 the chocolate, as the existing
    // comments name them.
    give(red, me, 1); // 小红送小明玫瑰
    give(me, red, 2); // 小明送小红巧克力
    tab("我").findViewById(R.id.usercenter_relayout_gift_record).performClick();
    // The record screen is launched from the intent that the user-center row started.
    GiftRecordActivity records = launch(GiftRecordActivity.class, started(GiftRecordActivity.class));
    assertEquals("礼物记录", text(records, R.id.base_head_title_tv));
    // Page 0 of the pager lists gifts received.
    AdapterView<?> got = list(records, 0);
    waitForRows(got, 1);
    View row = got.getAdapter().getView(0, null, got);
    assertEquals("小红 送你玫瑰", text(row, R.id.textView1) + " " + text(row, R.id.textView2));
    // Tapping the sender's avatar opens the profile of that member, passed as the userDetail_id
    // extra.
    row.findViewById(R.id.imageView1).performClick();
    Intent profile = started(UserInformationActivity.class);
    assertEquals(red.getId(), profile.getIntExtra("userDetail_id", 0));

    ((ViewPager) records.findViewById(R.id.pager)).setCurrentItem(1);
    // Page 1 lists gifts sent. The pager was switched first so that this page's fragment has a
    // view.
    AdapterView<?> sent = list(records, 1);
    waitForRows(sent, 1);
    row = sent.getAdapter().getView(0, null, sent);
    assertEquals("小红 收到你送的巧克力", text(row, R.id.textView1) + " " + text(row, R.id.textView2));
  }

  // ------------------------------------------------------------------ 提现

  @Test
  public void withdrawChosenGiftsFromTheMinimumOn() throws Exception {
    UserDetailed red = other("13900000001", "小红", "1");
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Setting service to 0 on the server record makes the member count as authenticated, which
    // gifts 4 and 5 need.
    server.member(me.getId()).put("service", 0); // 已认证：可收贵重礼物
    // Enough coins for the ring and the car together: 520 + 1314 + 10 = 1844.
    buyCoins(red, 4); // 2280 金豆
    give(red, me, 4); // 钻戒 520
    give(red, me, 5); // 跑车 1314
    // The rose is sent but must not appear in the withdrawal grid, which is why two rows are
    // awaited below.
    give(red, me, 1); // 玫瑰：不可提现
    bindAlipay(me, "alipay@example.com", "王小明");
    View center = tab("我");
    // Waits for the main screen to store basic_data in shared preferences before the withdrawals
    // entry is used.
    waitUntil(() -> SharedPrefManager.getInstance(app).getObject("basic_data") != null);
    center.findViewById(R.id.usercenter_relayout_withdrawals).performClick();
    // The controller is kept so the screen can be paused and resumed later to reload it.
    ActivityController<WithdrawalsActivity> screen = Robolectric.buildActivity(WithdrawalsActivity.class, started(WithdrawalsActivity.class)).setup();
    WithdrawalsActivity withdraw = screen.get();
    assertEquals("alipay@example.com", text(withdraw, R.id.tv_PayCount));
    assertEquals("50元起提", text(withdraw, R.id.tv_withDrawals));
    AdapterView<?> grid = (AdapterView<?>) withdraw.findViewById(R.id.gridView);
    waitForRows(grid, 2);

    // Position 1 is the ring and position 0 the car, as the asserts here and below rely on.
    View ring = grid.getAdapter().getView(1, null, grid);
    assertEquals("钻戒", text(ring, R.id.textView1));
    // Only 26 yuan is selected, below the 50-yuan minimum, so the withdraw button must not create
    // a server row.
    ring.performClick(); // 520 / 10 × 50% = 26 元：不到起提金额
    assertEquals("(26元)", text(withdraw, R.id.tv_tip));
    click(withdraw, R.id.relayout_withDrawals);
    settle();
    assertEquals(0, server.table("withdraw").size());

    // Ring and car together: (520 + 1314) / 10 × 50% = 1834 / 10 × 0.5 = 91.7 yuan, above the
    // minimum.
    grid.getAdapter().getView(0, null, grid).performClick(); // + 跑车 1314：91.7 元
    assertEquals("提现 91.7", text(withdraw, R.id.tv_withDrawals));
    click(withdraw, R.id.relayout_withDrawals);
    // The withdrawal request is asynchronous, so the test polls the server table before reading
    // the row.
    waitUntil(() -> server.table("withdraw").size() == 1);
    settle();
    WithdrawalsWaiteActivity waite = launch(WithdrawalsWaiteActivity.class, started(WithdrawalsWaiteActivity.class));
    // The waiting screen's 返回 text closes it.
    tapText(waite.getWindow().getDecorView(), "返回");
    assertTrue(waite.isFinishing());
    Row w = server.table("withdraw").get(0);
    // money is a float, so it is compared with a small tolerance.
    assertEquals(91.7f, w.f("money"), 0.001f);
    assertEquals("alipay@example.com 王小明", w.s("alipayAccount") + " " + w.s("alipayName"));
    // One withdrawGift row per chosen gift. The rose was never selectable.
    assertEquals(2, server.table("withdrawGift").size());
    screen.pause().resume(); // 回到提现页：礼物已提走，合计清零
    settle();
    assertEquals("50元起提", text(withdraw, R.id.tv_withDrawals));

    click(withdraw, R.id.iv_changePayCount); // 更换账号
    // The binding screen is reused for changing the account, and isChangeType tells it which case
    // it is in.
    Intent change = started(BindingActivity.class);
    assertTrue(change.getBooleanExtra("isChangeType", false));
  }

  // ------------------------------------------------------------------ 绑定支付宝

  @Test
  public void bindAlipayBySmsCodeThenWithdraw() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    tab("我").findViewById(R.id.usercenter_relayout_withdrawals).performClick();
    BindingActivity binding = launch(BindingActivity.class, started(BindingActivity.class));
    assertEquals("绑定支付宝账号", text(binding, R.id.base_head_title_tv));
    // With the account field empty, no code request may reach the server.
    click(binding, R.id.regist1_btn_code); // 没填账号：不发验证码
    settle();
    // lastCode is looked up by the member's own phone, because that is where the code goes.
    assertNull(server.lastCode("13800000001"));

    type(binding, R.id.login1_unionactivate_et_tel, "13700000009");
    type(binding, R.id.login1_unionactivate_et_name, "王小明");
    click(binding, R.id.regist1_btn_code);
    // The toast shows the typed account masked, with only its first three and last three digits
    // kept.
    waitForToast("验证码已发送至手机号137***009");
    // The code goes to the member's registered phone, not to the Alipay account typed above.
    String code = server.lastCode("13800000001"); // 发到会员自己的手机
    // Picks a six-digit code that surely differs from the real one, so the wrong-code path is hit
    // every time.
    type(binding, R.id.login1_unionactivate_et_key, "000000".equals(code) ? "111111" : "000000");
    click(binding, R.id.login1_unionactivate_btn_activate);
    waitForToast("验证码错误");
    // A rejected code must leave the server record unbound.
    assertNull(server.member(me.getId()).s("alipayAccount"));

    type(binding, R.id.login1_unionactivate_et_key, code);
    click(binding, R.id.login1_unionactivate_btn_activate);
    waitForToast("账号绑定成功！");
    // A successful binding opens the withdrawals screen and closes the binding screen.
    assertEquals(WithdrawalsActivity.class.getName(), nextStarted().getComponent().getClassName());
    assertTrue(binding.isFinishing());
    Row member = server.member(me.getId());
    assertEquals("13700000009 王小明", member.s("alipayAccount") + " " + member.s("alipayName"));
    // The app's cached member must carry the new account as well as the server.
    assertEquals("13700000009", app.getUserDetailed().getAlipayAccount());
  }

  // ------------------------------------------------------------------ 回收记录

  @Test
  public void withdrawalRecordsListTheWithdrawnGifts() throws Exception {
    UserDetailed red = other("13900000001", "小红", "1");
    UserDetailed me = signIn("13800000001", "小明", "0");
    server.member(me.getId()).put("service", 0);
    buyCoins(red, 4);
    give(red, me, 5);
    bindAlipay(me, "alipay@example.com", "王小明");
    // The id of the only gift so far, the car, passed as the id list of the withdrawal request.
    int gift = server.table("gift").get(0).i("id");
    // Withdraws directly through the app's request. The test treats status 1 as success.
    assertEquals(1, new DemoAction(app).requestWithDrawalMoney(me.getId(), me.getSessionid(), "" + gift).getStatus());

    GiftRecordActivity records = launch(GiftRecordActivity.class);
    click(records, R.id.base_head_right_tv); // 回收记录
    // The recycle-record screen is opened from the record screen's right header text.
    GiftRecycleRecordActivity recycle = launch(GiftRecycleRecordActivity.class, started(GiftRecycleRecordActivity.class));
    AdapterView<?> list = (AdapterView<?>) recycle.findViewById(R.id.recycle_gift_listView);
    waitForRows(list, 1);
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("跑车 1314金豆 来自小红", text(row, R.id.textView1) + " " + text(row, R.id.textView2) + " "
        + text(row, R.id.textView3));

    // 超过一页（30条）：下拉只取第一页，加载更多接上其余的，不重复
    server.member(red.getId()).put("coin", 50000);
    // The ids are joined as a comma-separated string with a trailing comma, the same form as the
    // single id above.
    String ids = "";
    // 30 more cars cost 30 × 1314 = 39420 coins, which the raised balance of 50000 covers.
    for (int i = 0; i < 30; i++) {
      give(red, me, 5);
      // i + 1 skips row 0, the car that has already been withdrawn.
      ids += server.table("gift").get(i + 1).i("id") + ",";
    }
    // After this 31 gifts are withdrawn: one more than a page of 30.
    assertEquals(1, new DemoAction(app).requestWithDrawalMoney(me.getId(), me.getSessionid(), ids).getStatus());
    // A refresh loads only the first page, 30 rows.
    recycle.onRefresh();
    waitForRows(list, 30);
    // Loading more must append just the one remaining row.
    recycle.onLoad();
    waitForRows(list, 31);
    // After settling the count must still be 31, which shows no page was appended twice.
    settle();
    assertEquals(31, list.getAdapter().getCount());
  }

  // ------------------------------------------------------------------ 获取金豆

  @Test
  public void tooFewCoinsForChatLeadsToGetCoinsScreen() throws Exception {
    UserDetailed red = other("13900000001", "小红", "1");
    // 20 coins are below the chat price of 50, so opening a chat leads to the rights dialog.
    signIn("13800000001", "小明", "0"); // 20 金豆，聊天权限 50
    // The swichUser start is what stores the chat price read by the rights check.
    launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("swichUser", true)); // 登录后存下权限价格
    waitUntil(() -> SharedPrefManager.getInstance(app).getObject("user_right_of_chat") != null);
    settle(); // the main screen's other requests (the pop-up ad) answer too
    // Drains every intent the main screen started, so the next started() sees only what follows.
    while (nextStarted() != null) { }
    // With too few coins, opening the chat starts the rights dialog screen instead of the chat.
    CommonUtils.intentToChat(red, app);
    UserInformationDialogActivity right = launch(UserInformationDialogActivity.class, started(UserInformationDialogActivity.class));
    click(right, R.id.user_information_dialog_perssion);
    tapDialog("获取金豆");
    GetGoldenActivity golden = launch(GetGoldenActivity.class, started(GetGoldenActivity.class));
    assertEquals("获取金豆", text(golden, R.id.base_head_title_tv));
    // Waits for the asynchronous rank, 1 here because this is the only male member with coins.
    waitForText(golden, R.id.usercenter_tv_recharge_num, "1"); // 男会员金豆榜第 1
    click(golden, R.id.getgolden_relayout_recharge);
    started(GoldRechargeActivity.class);
    click(golden, R.id.getgolden_relayout_sign);
    started(SignActivity.class);
    // Opening the recharge and sign screens spends nothing, so the balance stays at 20.
    assertEquals(20, server.member("13800000001").i("coin"));
  }

  // ------------------------------------------------------------------ helpers

  /** A member who uses the app on another phone: registered and signed in on the server. */
  private UserDetailed other(String phone, String nickname, String sex) throws Exception {
    // Every member in these tests is added with the password 123456 and a fixed birthday.
    server.addMember(phone, "123456", nickname, sex, "1992-03-04");
    // Logs in through the app's own request. The returned member carries the session id that later
    // requests need.
    return new DemoAction(app).requestLogin(phone, "123456", "127.0.0.1", "test", "test", "15", "1").getData();
  }

  /** Coins bought the only way there is: a coin order that the payment platform reports paid. */
  private void buyCoins(UserDetailed member, int coinPrice) throws Exception {
    // Creates a coin order for the given coin price. Marking it paid on the server is the only way
    // coins are added here.
    int order = new DemoAction(app).requestOfflineOrder(member.getId(), member.getSessionid(), 2, coinPrice, 0f).getData().getId();
    server.orderPaid(order);
  }

  /** A gift sent on the server, as the gift shop of the sender's phone sends it. */
  private void give(UserDetailed from, UserDetailed to, int gift) throws Exception {
    // Asserting status 1 makes a refused gift fail the test at the point where it is sent.
    assertEquals(1, new DemoAction(app).requestGiftSend(from.getId(), from.getSessionid(), to.getId(), gift).getStatus());
  }

  /** The Alipay account bound by SMS code (as BindingActivity does), the signed-in member updated. */
  private void bindAlipay(UserDetailed member, String account, String name) throws Exception {
    DemoAction demo = new DemoAction(app);
    demo.requestCodeAlipay(member.getId(), member.getSessionid());
    // The code is read from the member's phone as stored on the server.
    String code = server.lastCode(server.member(member.getId()).s("phone"));
    assertEquals(1, demo.requestBindingAlipay(member.getId(), member.getSessionid(), code, account, name).getStatus());
    // The server change does not reach this object, so the caller's copy is updated by hand.
    member.setAlipayAccount(account);
    member.setAlipayName(name);
  }

  /** Signs the member in to the chat service, as LoginActivity does after the app's login. */
  private void chatIn(UserDetailed user) throws Exception {
    // A one-element array, so the anonymous callback can set a flag that the lambda below reads.
    final boolean[] done = {false};
    EMChatManager.getInstance().login(String.valueOf(user.getId()), "md5", new EMCallBack() {
      public void onSuccess() { done[0] = true; }
      public void onError(int code, String error) {}
      public void onProgress(int progress, String status) {}
    });
    // Blocks until the login succeeds. An onError call would leave the flag false and the wait
    // would not end.
    waitUntil(() -> done[0]);
  }

  /** The gift shop as the member's profile opens it (gift icon), once its gifts are loaded. */
  private GiftShopActivity shop(UserDetailed to) throws Exception {
    // Opens the profile the way the app does. Its start intent is taken with nextStarted below.
    CommonUtils.checkUserDetailInformation(app, 1, to.getId());
    final UserInformationActivity profile = launch(UserInformationActivity.class, nextStarted());
    // The profile loads the member asynchronously, and the gift icon needs it.
    waitUntil(() -> profile.getUserDetailed() != null);
    click(profile, R.id.userInfromation_iv_send_gift);
    GiftShopActivity shop = launch(GiftShopActivity.class, started(GiftShopActivity.class));
    AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.giftshop_gridView);
    // The gift list loads asynchronously, so the shop is returned only once it has rows.
    waitUntil(() -> grid.getAdapter().getCount() > 0);
    return shop;
  }

  private static void tapGift(AdapterView<?> grid, int position) {
    // The item id passed is the position itself, as the grid's click listener receives it.
    grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
  }

  /** The main screen as the login starts it, switched to a tab (Robolectric's TabHost keeps no tab buttons). */
  private View tab(String tag) throws Exception {
    // A fresh main screen for each call.
    MainActivity main = launch(MainActivity.class);
    ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
    // Settling before draining lets the tab's requests answer and start whatever they start.
    settle();
    while (nextStarted() != null) { }
    // The fragment for the tab is found by the same tag that selected it.
    return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
  }

  /** The list of a GiftRecordActivity page (0 received, 1 sent). */
  private static AdapterView<?> list(GiftRecordActivity records, int page) {
    // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so the
    // fragment is found by that tag.
    return (AdapterView<?>) records.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(R.id.user_gift_listView);
  }

  /**
   * Takes the next started intent and asserts that it targets this class.
   */
  private Intent started(Class<?> cls) {
    Intent intent = nextStarted();
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /** Runs the looper until a dialog shows this text, then taps it. */
  private void tapDialog(final String text) throws Exception {
    // The dialog shows asynchronously, so the test polls until the newest dialog is showing and
    // contains the text.
    waitUntil(() -> {
      Dialog dialog = ShadowDialog.getLatestDialog();
      return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    });
    find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    shadowOf(Looper.getMainLooper()).idle(); // AlertDialog buttons answer through the looper
  }

  /**
   * A depth-first search that returns the first TextView whose whole text equals the given text,
   * or null.
   */
  private static View find(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  private void waitForToast(final String text) throws Exception {
    waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
  }

  private void waitForText(final Activity activity, final int id, final String expected) throws Exception {
    waitUntil(() -> expected.equals(text(activity, id)));
  }

  /**
   * The adapter may not be set yet when the wait begins, so a null adapter counts as not ready.
   */
  private void waitForRows(final AdapterView<?> view, final int count) throws Exception {
    waitUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
  }

  /**
   * Sets the text directly, without key events.
   */
  private static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
