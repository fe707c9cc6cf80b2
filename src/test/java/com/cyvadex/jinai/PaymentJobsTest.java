/*
 * Robolectric tests of recharging money and coins, listing and cancelling orders, paying by
 * Alipay, WeChat or balance, and buying the publishing right with coins. The static flags
 * PayTask.paid and WXAPIFactory.paid decide whether a payment reports success, and they are reset
 * after each test. When a payment reports success, the app credits its cached user at once. The
 * fake server credits the member when server.orderPaid stands in for the payment platform's
 * notice, so tests check both sides separately. Waiting goes through waitUntil with small Callable
 * factories, and row builds a new detached view from the adapter each time.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicPublishActivity;
import com.cyvadex.jinai.activity.login.AuthenticationActivity;
import com.cyvadex.jinai.activity.login.BindEmailActivity;
import com.cyvadex.jinai.activity.login.NoAuthenticationActivity;
import com.cyvadex.jinai.activity.square.OfflinePaymentActivity;
import com.cyvadex.jinai.activity.square.PayActivity;
import com.cyvadex.jinai.activity.user.AccountBalance;
import com.cyvadex.jinai.activity.user.GoldRechargeActivity;
import com.cyvadex.jinai.activity.user.OrderDetails;
import com.cyvadex.jinai.activity.user.OrderInquiryActivity;
import com.cyvadex.jinai.activity.user.RechargeActivity;
import com.cyvadex.jinai.activity.user.RechargeRecordActivity;
import com.cyvadex.jinai.activity.user.TradeRecordActivity;
import com.cyvadex.jinai.model.bean.Order;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** Recharging, orders, paying and buying rights. */
public class PaymentJobsTest extends AppTestCase {

  /**
   * These flags are static, so a test that leaves one set would make payments succeed in every
   * later test.
   */
  @After
  public void unpaid() {
    PayTask.paid = false;
    WXAPIFactory.paid = false;
  }

  // ------------------------------------------------------------------ 充值中心

  @Test
  public void rechargeIsOrderedButAlipayAndWeChatLeaveItUnpaid() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    RechargeActivity recharge = recharge();
    ListView list = (ListView) recharge.findViewById(R.id.gold_listView);
    // Four packages are offered. Selecting position 1 (300 with 20 bonus) makes the orders below
    // record entityId 2.
    assertEquals(4, list.getAdapter().getCount());
    assertEquals("300.0元", text(row(list, 1), R.id.textView1));
    assertEquals("送20元", text(row(list, 1), R.id.textView2));
    list.performItemClick(row(list, 1), 1, 1);

    // WeChat reports that no client is installed, and unpaid Alipay reports cancellation. Each
    // submit still created an order, hence two rows with status 0.
    click(recharge, R.id.gold_cb_wx);
    click(recharge, R.id.gold_btn_submit);
    waitUntil(toast("您还没有安装微信客户端"));
    click(recharge, R.id.gold_cb_zfb);
    click(recharge, R.id.gold_btn_submit);
    waitUntil(toast("取消支付"));

    List<AppServer.Row> orders = server.table("order");
    assertEquals(2, orders.size());
    for (AppServer.Row o : orders) {
      assertEquals(me.getId(), o.i("member"));
      assertEquals(0, o.i("type"));
      assertEquals(2, o.i("entityId"));
      assertEquals(300f, o.f("price"), 0);
      assertEquals(0, o.i("status"));
    }
    // Nothing is credited and the screen stays open.
    assertEquals(0f, server.member(me.getId()).f("money"), 0);
    assertEquals(0f, app.getUserDetailed().getAccount().getMoney(), 0);
    assertFalse(recharge.isFinishing());
  }

  @Test
  public void aPaidRechargeIsCreditedThroughAlipayOrWeChat() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // The flag is set before the screen opens, so the first submit succeeds.
    PayTask.paid = true;
    RechargeActivity recharge = recharge();
    click(recharge, R.id.gold_btn_submit);                         // 第一档 100 元，支付宝
    waitUntil(finishing(recharge));
    assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    // The app credits 100 at once, while the server holds 0 until orderPaid arrives.
    assertEquals(100f, app.getUserDetailed().getAccount().getMoney(), 0);
    assertEquals(0f, server.member(me.getId()).f("money"), 0);      // 等支付平台的通知
    server.orderPaid(server.table("order").get(0).i("id"));
    assertEquals(100f, server.member(me.getId()).f("money"), 0);

    WXAPIFactory.paid = true;
    recharge = recharge();
    ListView list = (ListView) recharge.findViewById(R.id.gold_listView);
    // Position 3 is the 1000 package with a 150 bonus.
    list.performItemClick(row(list, 3), 3, 3);                     // 1000 元送 150 元
    click(recharge, R.id.gold_cb_wx);
    click(recharge, R.id.gold_btn_submit);
    Intent[] answer = new Intent[1];
    waitUntil(() -> (answer[0] = nextStarted()) != null);
    assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
    // Launching the entry activity with the captured intent is what completes the WeChat payment
    // and finishes the recharge screen.
    launch(WXPayEntryActivity.class, answer[0]);                  // 微信付款后带着结果打开它
    assertTrue(recharge.isFinishing());
    // 100 from the first recharge plus 1000 gives 1100 money, and the bonus goes to giveMoney as
    // 150.
    assertEquals(1100f, app.getUserDetailed().getAccount().getMoney(), 0);
    assertEquals(150f, app.getUserDetailed().getAccount().getGiveMoney(), 0);
    server.orderPaid(server.table("order").get(1).i("id"));
    assertEquals(1100f, server.member(me.getId()).f("money"), 0);
    assertEquals(150f, server.member(me.getId()).f("giveMoney"), 0);
  }

  @Test
  public void coinsBoughtFromTheMeTabAreCreditedOnlyWhenPaid() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");            // 注册赠送 20 金豆
    MainActivity main = main();
    ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我");
    settle();
    main.getSupportFragmentManager().findFragmentByTag("我").getView().findViewById(R.id.usercenter_relayout_recharge).performClick();
    // The coin screen is started asynchronously from the tab click, so the test waits for that
    // start.
    final GoldRechargeActivity gold = launch(GoldRechargeActivity.class, waitForStart(GoldRechargeActivity.class));
    waitUntil(() -> gold.findViewById(R.id.linear_content).getVisibility() == View.VISIBLE);
    ListView list = (ListView) gold.findViewById(R.id.gold_listView);
    assertEquals(4, list.getAdapter().getCount());
    assertEquals("300金豆", text(row(list, 1), R.id.textView1));
    assertEquals("送30金豆", text(row(list, 1), R.id.textView2));
    list.performItemClick(row(list, 1), 1, 1);
    click(gold, R.id.gold_btn_submit);                             // 支付宝
    waitUntil(toast("取消支付"));
    AppServer.Row order = server.table("order").get(0);
    assertEquals(2, order.i("type"));
    assertEquals(2, order.i("entityId"));
    // The 300-coin package is priced 30. The order is type 2 with entityId 2, and while unpaid the
    // coins stay at the 20 given at registration.
    assertEquals(30f, order.f("price"), 0);
    assertEquals(0, order.i("status"));
    assertEquals(20, server.member(me.getId()).i("coin"));
    assertEquals(20, app.getUserDetailed().getCoin());

    PayTask.paid = true;
    click(gold, R.id.gold_btn_submit);
    waitUntil(finishing(gold));
    // 20 + 300 + the 30-coin bonus = 350 in the app. The server stays at 20 until the order is
    // marked paid.
    assertEquals(350, app.getUserDetailed().getCoin());
    assertEquals(20, server.member(me.getId()).i("coin"));        // 等支付平台的通知
    server.orderPaid(server.table("order").get(1).i("id"));
    assertEquals(350, server.member(me.getId()).i("coin"));
  }

  // ------------------------------------------------------------------ 账户充值

  @Test
  public void topUpByGradeGoesToPaymentAndIsCreditedOnlyWhenPaid() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Launched without an extra, the account screen shows a 0.0 balance for a fresh member.
    OrderInquiryActivity account = launch(OrderInquiryActivity.class);
    assertEquals("0.0元", text(account, R.id.account_tv_money));
    click(account, R.id.account_tv_balance);
    AccountBalance balance = launch(AccountBalance.class, started(AccountBalance.class));
    // The second grade is a 2000 recharge, so the pay intent carries an order of type 0 priced
    // 2000.
    click(balance, R.id.account_rl_grade2);
    click(balance, R.id.account_btn_submit);
    Intent payIntent = waitForStart(PayActivity.class);
    Order order = (Order) payIntent.getSerializableExtra("alipayOrder");
    assertEquals(2000f, order.getPrice(), 0);
    assertEquals(0, order.getType());

    PayActivity pay = launch(PayActivity.class, payIntent);
    assertEquals("充值", text(pay, R.id.base_head_title_tv));
    // The balance option is hidden when the order is itself a recharge.
    assertEquals(View.GONE, pay.findViewById(R.id.pay_rl_balance).getVisibility());
    click(pay, R.id.pay_rl_alipay);
    waitUntil(toast("取消支付"));
    click(pay, R.id.pay_rl_micropayment);
    waitUntil(toast("您还没有安装微信客户端"));
    assertEquals(0, server.table("order").get(0).i("status"));
    assertEquals(0f, server.member(me.getId()).f("money"), 0);

    PayTask.paid = true;
    click(pay, R.id.pay_rl_alipay);
    waitUntil(toast("支付成功"));
    // The order id from the pay intent is the server's first order. Marking it paid sets status 1
    // and credits 2000.
    server.orderPaid(order.getId());
    assertEquals(1, server.table("order").get(0).i("status"));
    assertEquals(2000f, server.member(me.getId()).f("money"), 0);
  }

  // ------------------------------------------------------------------ 我的账户与订单

  @Test
  public void ordersAreListedCancelledAndAPendingOneGoesToPayment() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Packages 1 and 2 are worth 100 and 300. The list shows the newest first, so row 0 is the 300
    // order, which is server row 1.
    order(me, 1);
    order(me, 2);
    OrderInquiryActivity account = launch(OrderInquiryActivity.class);
    click(account, R.id.account_tv_examine);
    OrderDetails details = launch(OrderDetails.class, started(OrderDetails.class));
    ListView list = (ListView) details.findViewById(R.id.order_details_listView);
    waitUntil(rows(list, 2));
    View newest = row(list, 0);
    assertEquals("账户充值300元", text(newest, R.id.account_tv_activity));
    assertEquals("¥300.0", text(newest, R.id.account_tv_order));

    newest.findViewById(R.id.order_details_cancel).performClick();
    tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    // Cancelling row 0 sets server order 1 to status 2. The row then shows 交易取消 and hides its
    // cancel button.
    waitUntil(() -> server.table("order").get(1).i("status") == 2);
    settle();
    assertEquals("交易取消", text(row(list, 0), R.id.order_details_deal_close));
    assertEquals(View.GONE, row(list, 0).findViewById(R.id.order_details_cancel).getVisibility());

    // Row 1 is the older order, server row 0. Paying it passes that order's id to PayActivity
    // without changing its status.
    row(list, 1).findViewById(R.id.order_details_obligation).performClick();
    Intent payIntent = started(PayActivity.class);
    assertEquals(server.table("order").get(0).i("id"), ((Order) payIntent.getSerializableExtra("alipayOrder")).getId());
    assertEquals(0, server.table("order").get(0).i("status"));
  }

  /** The orders' refusals: orders that changed after the list loaded: a paid one can't be cancelled, a cancelled one can't be paid. */
  @Test
  public void theServerRefusesToCancelAPaidOrderOrPayACancelledOne() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    int paid = order(me, 1);
    int cancelled = order(me, 2);
    OrderDetails details = launch(OrderDetails.class);
    ListView list = (ListView) details.findViewById(R.id.order_details_listView);
    waitUntil(rows(list, 2));
    // Both changes happen after the list loaded, so its buttons still show the old states. Row 1
    // is the now-paid order and row 0 the now-cancelled one.
    server.orderPaid(paid);                                        // 付款通知在列表打开之后才到
    new DemoAction(app).requestCancelOrder(me.getId(), me.getSessionid(), cancelled);   // 在另一台手机上取消

    row(list, 1).findViewById(R.id.order_details_cancel).performClick();
    tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    // The refused cancel leaves status 1, and the refused payment below leaves status 2.
    waitUntil(toast("该订单已支付"));
    assertEquals(1, server.table("order").get(0).i("status"));

    row(list, 0).findViewById(R.id.order_details_obligation).performClick();
    PayActivity pay = launch(PayActivity.class, started(PayActivity.class));
    click(pay, R.id.pay_rl_alipay);
    waitUntil(toast("该订单已取消"));
    assertEquals(2, server.table("order").get(1).i("status"));
  }

  // ------------------------------------------------------------------ 充值历史 / 交易记录

  @Test
  public void rechargeHistoryShowsEachOrderByItsStatus() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    RechargeRecordActivity empty = launch(RechargeRecordActivity.class);
    waitUntil(shows((TextView) empty.findViewById(R.id.tv_toast), "您暂时没有过交易"));
    assertEquals("历史记录", text(empty, R.id.base_head_title_tv));

    // Packages 1, 2 and 3 (100, 300, 500) end up paid, cancelled and pending. Newest first, this
    // gives 未支付500.0, 取消订单300.0 and a plain 100.0.
    server.orderPaid(order(me, 1));
    new DemoAction(app).requestCancelOrder(me.getId(), me.getSessionid(), order(me, 2));
    order(me, 3);
    RechargeRecordActivity history = launch(RechargeRecordActivity.class);
    ListView list = (ListView) history.findViewById(R.id.user_trad_record_listView);
    waitUntil(rows(list, 3));
    assertEquals("未支付500.0", text(row(list, 0), R.id.textView3));
    assertEquals("取消订单300.0", text(row(list, 1), R.id.textView3));
    assertEquals("100.0", text(row(list, 2), R.id.textView3));
    assertEquals("账户充值100元", text(row(list, 2), R.id.textView1));
  }

  @Test
  public void tradeRecordsShowCoinsGainedAndSpent() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Right 2 costs 20 coins, so the records hold the purchase at -20 above the registration gift
    // at +20.
    new DemoAction(app).requestBuyUserRight(me.getId(), me.getSessionid(), 2);   // 查看访客 20 金豆
    TradeRecordActivity records = launch(TradeRecordActivity.class);
    ListView list = (ListView) records.findViewById(R.id.user_trad_record_listView);
    waitUntil(rows(list, 2));
    assertEquals("交易记录", text(records, R.id.base_head_title_tv));
    assertEquals("购买权限", text(row(list, 0), R.id.textView1));
    assertEquals("-20", text(row(list, 0), R.id.textView3));
    assertEquals("注册赠送", text(row(list, 1), R.id.textView1));
    assertEquals("+20", text(row(list, 1), R.id.textView3));
    // The date column shows the server's trade date string unchanged.
    assertEquals(server.table("trade").get(0).s("date"), text(row(list, 1), R.id.textView2));

    // 超过一页（30条）：下拉只取第一页，加载更多接上其余的，不重复
    server.member(me.getId()).put("coin", 600);
    for (int i = 0; i < 30; i++) new DemoAction(app).requestBuyUserRight(me.getId(), me.getSessionid(), 2);
    records.onRefresh();
    waitUntil(rows(list, 30));
    records.onLoad();
    waitUntil(rows(list, 32));
    settle();
    assertEquals(32, list.getAdapter().getCount());
    assertEquals("注册赠送", text(row(list, 31), R.id.textView1));
  }

  // ------------------------------------------------------------------ 余额支付

  @Test
  public void anEventFeeIsPaidFromTheBalanceWithThePassword() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Package 2 paid gives 300 money plus a 20 bonus. Logging in again refreshes the app's cached
    // balance.
    server.orderPaid(order(me, 2));                                // 余额 300 + 赠送 20
    me = relogin();
    new DemoAction(app).requestOfflineOrder(me.getId(), me.getSessionid(), 1, 1, 50);   // 活动报名费 50
    // Reads back the 50 fee order as the app's account request lists it. At this point the last
    // server order is that same fee, captured as chosen.
    Order fee = new DemoAction(app).requestPersonalAccount(me.getId(), me.getSessionid(), 1, 30).getData().getRows().get(0);
    AppServer.Row chosen = fee();
    // A later pending order makes fee() return a different row. The checks below use chosen to
    // show that the order paid is the one passed in the intent.
    new DemoAction(app).requestOfflineOrder(me.getId(), me.getSessionid(), 2, 1, 0f);   // 又一笔待付款（买金豆）：付的是选中的那笔
    PayActivity pay = launch(PayActivity.class, new Intent(app, PayActivity.class).putExtra("alipayOrder", fee));
    // ¥320.0 matches the 300 money plus the 20 bonus.
    assertEquals("¥320.0", text(pay, R.id.pay_tv_money2));
    click(pay, R.id.pay_rl_balance);
    OfflinePaymentActivity payment = launch(OfflinePaymentActivity.class, started(OfflinePaymentActivity.class));

    type(payment, R.id.first_password, "123456");
    // A blank or mismatched confirmation field leaves the order at status 0, so nothing was
    // submitted.
    click(payment, R.id.pay_submit);                               // 第二栏空着：不提交
    settle();
    assertEquals(0, chosen.i("status"));
    type(payment, R.id.second_password, "123465");
    click(payment, R.id.pay_submit);                               // 两次不一致：不提交
    settle();
    assertEquals(0, chosen.i("status"));
    type(payment, R.id.second_password, "123456");
    click(payment, R.id.pay_submit);
    waitUntil(() -> chosen.i("status") == 1);
    assertEquals(0, fee().i("status"));
    AppServer.Row member = server.member(me.getId());
    // The 50 is drawn from the 20 bonus first and the other 30 from money, leaving 0 and 300 - 30
    // = 270.
    assertEquals(0f, member.f("giveMoney"), 0);
    assertEquals(270f, member.f("money"), 0);
  }

  /** Paying's refusals: a wrong password, too little money. */
  @Test
  public void aWrongPasswordOrTooLittleMoneyIsRefused() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // This member has no balance. The wrong password is refused first, and with the right password
    // the next refusal is the empty balance.
    new DemoAction(app).requestOfflineOrder(me.getId(), me.getSessionid(), 1, 1, 50);
    Order fee = new DemoAction(app).requestPersonalAccount(me.getId(), me.getSessionid(), 1, 30).getData().getRows().get(0);
    OfflinePaymentActivity payment = launch(OfflinePaymentActivity.class,
        new Intent(app, OfflinePaymentActivity.class).putExtra("alipayOrder", fee));
    type(payment, R.id.first_password, "654321");
    type(payment, R.id.second_password, "654321");
    click(payment, R.id.pay_submit);
    waitUntil(toast("支付密码错误"));
    type(payment, R.id.first_password, "123456");
    type(payment, R.id.second_password, "123456");
    click(payment, R.id.pay_submit);
    waitUntil(toast("余额不足，请先充值"));
    assertEquals(0, fee().i("status"));
  }

  // ------------------------------------------------------------------ 用金豆买权限（发布动态）

  @Test
  public void anAuthenticatedMemberBuysThePublishingRightForThirtyDays() throws Exception {
    signIn("13800000001", "小明", "0");
    // Sets an expired publishing deadline and 50 coins. Logging in again and opening main lets the
    // app pick up these values and the right's stored price.
    server.member("13800000001").with("service", 0, "coin", 50, "dynamicDeadline", "2015-01-01 00:00:00");
    relogin();
    main();
    AuthenticationActivity offer = launch(AuthenticationActivity.class);    // CommonUtils.nofityBuyChatRightOfDynamic1
    assertEquals("使用该功能需要支付30金豆，时效为30天。", text(offer, R.id.user_information_dialog_content));
    click(offer, R.id.user_information_dialog_perssion);
    assertTrue(offer.isFinishing());
    Intent[] next = new Intent[1];
    waitUntil(() -> (next[0] = nextStarted()) != null);
    assertEquals(DynamicPublishActivity.class.getName(), next[0].getComponent().getClassName());

    Calendar in30 = Calendar.getInstance();
    in30.add(Calendar.DAY_OF_MONTH, 30);
    String until = server.member("13800000001").s("dynamicDeadline");
    // The new deadline's day part must be today plus 30 days. The app's cached deadline must match
    // the server's exactly.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(in30.getTime()), until.substring(0, 10));
    assertEquals(until, app.getUserDetailed().getDeadline().getDynamicDeadline());
    // 50 coins minus the 30-coin price leaves 20.
    assertEquals(20, server.member("13800000001").i("coin"));
    assertEquals(20, app.getUserDetailed().getCoin());
  }

  /** A member not yet authenticated may authenticate instead of paying; nothing is bought. */
  @Test
  public void theUnauthenticatedOfferLeadsToAuthenticationInstead() throws Exception {
    signIn("13800000001", "小明", "0");
    main();
    NoAuthenticationActivity offer = launch(NoAuthenticationActivity.class);  // CommonUtils.nofityBuyChatRightOfDynamic
    assertEquals("2、支付30金豆，获取30天权限。", text(offer, R.id.authentication_activity_dialog_content));
    // Choosing authentication starts BindEmailActivity and finishes the offer, while the coins
    // stay at 20 and no deadline is set.
    click(offer, R.id.authentication_activity_authen);
    started(BindEmailActivity.class);
    assertTrue(offer.isFinishing());
    settle();
    assertEquals(20, server.member("13800000001").i("coin"));
    assertNull(server.member("13800000001").s("dynamicDeadline"));
  }

  // ------------------------------------------------------------------ helpers

  /** The money recharge screen, its packages loaded. */
  private RechargeActivity recharge() throws Exception {
    final RechargeActivity recharge = launch(RechargeActivity.class);
    // linear_content becomes visible once the packages have loaded.
    waitUntil(() -> recharge.findViewById(R.id.linear_content).getVisibility() == View.VISIBLE);
    return recharge;
  }

  /** A recharge order of this package, made by the app's own request; its id. */
  private int order(UserDetailed me, int rechargeMoney) throws Exception {
    // Type 0 is a recharge. The rechargeMoney argument picks the package, and in these tests 1, 2
    // and 3 give 100, 300 and 500.
    return new DemoAction(app).requestOfflineOrder(me.getId(), me.getSessionid(), 0, rechargeMoney, 0).getData().getId();
  }

  /** The event fee order (the last order made). */
  private AppServer.Row fee() {
    List<AppServer.Row> orders = server.table("order");
    // The newest order is the last row of the server's order table.
    return orders.get(orders.size() - 1);
  }

  private UserDetailed relogin() throws Exception {
    // A fresh login replaces the app's cached user, so changes made directly on the server become
    // visible to the screens.
    UserDetailed me = new DemoAction(app).requestLogin("13800000001", "123456", "127.0.0.1", "t", "t", "15", "1").getData();
    app.setUserDetailed(me);
    return me;
  }

  /** MainActivity as the login opens it: it stores the rights' prices. */
  private MainActivity main() throws Exception {
    MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("swichUser", true));
    // Waits until the publishing right's price is stored, then drains the intents main started so
    // later started calls see only their own.
    waitUntil(() -> SharedPrefManager.getInstance(app).getObject("user_right_of_dynamic") != null);
    settle();
    while (nextStarted() != null) { }
    return main;
  }

  private Intent started(Class<? extends Activity> cls) {
    Intent intent = nextStarted();
    // Takes the next started intent and checks it is the expected activity.
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return intent;
  }

  private Intent waitForStart(Class<? extends Activity> cls) throws Exception {
    Intent[] next = new Intent[1];
    waitUntil(() -> (next[0] = nextStarted()) != null);
    assertEquals(cls.getName(), next[0].getComponent().getClassName());
    return next[0];
  }

  private static View row(ListView list, int position) {
    // Always returns a new view from the adapter, so it reflects the current data even when the
    // list has not been laid out.
    return list.getAdapter().getView(position, null, list);
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static String text(Activity activity, int id) {
    return text(activity.getWindow().getDecorView(), id);
  }

  /**
   * Sets the text directly rather than typing keys.
   */
  private static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  /**
   * These factories return conditions that waitUntil re-evaluates on each poll, so each one reads
   * the current toast, text, row count or finishing state.
   */
  private static Callable<Boolean> toast(final String text) {
    return () -> text.equals(ShadowToast.getTextOfLatestToast());
  }

  private static Callable<Boolean> shows(final TextView view, final String text) {
    return () -> text.equals(view.getText().toString());
  }

  private static Callable<Boolean> rows(final ListView list, final int count) {
    return () -> list.getAdapter().getCount() == count;
  }

  private static Callable<Boolean> finishing(final Activity activity) {
    return () -> activity.isFinishing();
  }
}
