/*
 * Drives the home tab's screens end to end against the in-process server fake, each started the
 * way its calling screen starts it. Each test seeds members through server.addMember, signs in,
 * and launches the calling activity. It then acts through clicks, wheel picks or direct fragment
 * calls, and polls through waitUntil until the views or server tables reach the expected state.
 * The shared state is the server, the app and the queue of started intents. waitStarted and
 * startedOf take intents off that queue in order, so a test must look for a screen before the
 * intents it is waiting on are passed over.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.message.ChatActivity;
import com.cyvadex.jinai.activity.recommend.AccurateSearchActivity;
import com.cyvadex.jinai.activity.recommend.AdActivity1;
import com.cyvadex.jinai.activity.recommend.AdPopwindow;
import com.cyvadex.jinai.activity.recommend.RecommentFragment;
import com.cyvadex.jinai.activity.recommend.ServiceActivity;
import com.cyvadex.jinai.activity.square.GodRankListActivity;
import com.cyvadex.jinai.activity.square.GodRankListContentFragment;
import com.cyvadex.jinai.activity.square.RankRuleActivity;
import com.cyvadex.jinai.activity.user.SignActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.widget.wheel.WheelView;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import server.AppServer.Row;

/** The home tab's jobs, each started the way its calling screen starts it. */
public class HomeJobsTest extends AppTestCase {

  // ------------------------------------------------------------------ 推荐

  @Test
  public void recommendGridPagesAndOpensProfile() throws Exception {
    // The third argument is the sex code; the grid is expected to hold only members of the other
    // sex, which the loop below checks row by row.
    signIn("13800000001", "小明", "0");
    // Two-digit suffixes 00 to 29 keep the thirty phone numbers distinct; the male member added
    // next must not appear in the grid.
    for (int i = 0; i < 30; i++) server.addMember(String.format("139000000%02d", i), "123456", "小红" + i, "1", "1995-01-01");
    server.addMember("13800000002", "123456", "小刚", "0", "1990-01-01");
    MainActivity main = launch(MainActivity.class);
    AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.recommend_listView);
    // The first load shows 24 rows; calling onLoad fetches the next page, which adds the remaining
    // 6 for 30 in all.
    waitForRows(grid, 24);
    fragment(main.getSupportFragmentManager(), RecommentFragment.class).onLoad();
    waitForRows(grid, 30);
    for (int i = 0; i < 30; i++) assertEquals("1", ((UserDetailed) grid.getAdapter().getItem(i)).getSex());

    // The row view is built straight from the adapter, so its displayed nickname can be compared
    // with the server row of the profile that the click opens.
    View card = grid.getAdapter().getView(0, null, grid);
    grid.performItemClick(card, 0, 0);
    Intent profile = waitStarted(UserInformationActivity.class);
    int id = profile.getIntExtra("userDetail_id", 0);
    // A grid click must pass 1 as INFORMATION_OF_WHO, alongside the member's id.
    assertEquals(1, profile.getIntExtra("INFORMATION_OF_WHO", 0));
    assertEquals(server.member(id).get("nickname"), text(card, R.id.txt_name));
  }

  // ------------------------------------------------------------------ 条件筛选

  @Test
  public void filterByConditionsKeepsFilterAndShowsEmptyImage() throws Exception {
    signIn("13800000001", "小明", "0");
    // A mid-June birthday 28 years back gives an age of 27 or 28 depending on today's date, and
    // both fall inside the 25 to 30 range picked below.
    String born = (Calendar.getInstance().get(Calendar.YEAR) - 28) + "-06-15";
    // The first member meets every filter; the next differs only in educational level and the one
    // after only in sex, so each filter's effect can be seen.
    server.addMember("13900000001", "123456", "小红", "1", born)
        .with("height", "165", "educational", 4, "industry", 1, "address", 440100, "nativePlace", 510100);
    server.addMember("13900000002", "123456", "小兰", "1", born) // 学历不够
        .with("height", "165", "educational", 3, "industry", 1, "address", 440100, "nativePlace", 510100);
    server.addMember("13900000003", "123456", "小刚", "0", born) // 性别不符
        .with("height", "165", "educational", 4, "industry", 1, "address", 440100, "nativePlace", 510100);
    MainActivity main = launch(MainActivity.class);
    AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.recommend_listView);
    // Before filtering, only the two members of the other sex are shown.
    waitForRows(grid, 2);

    // The numbers are wheel indexes, not values; -1 leaves the second wheel alone.
    pick(main, R.id.popwindow_relayout_sex, 2, -1); // 女
    pick(main, R.id.popwindow_relayout_age, 8, 5); // 25-30
    pick(main, R.id.popwindow_relayout_height, 11, 10); // 160-170
    pick(main, R.id.popwindow_relayout_education, 4, -1); // 本科及以上
    pick(main, R.id.popwindow_relayout_profession, 1, -1); // IT/互联网
    pick(main, R.id.popwindow_relayout_location, 19, 1); // 广东广州
    pick(main, R.id.popwindow_relayout_nativePlace, 23, 0); // 四川
    // The drawer labels must reflect the picks before submit is pressed.
    assertEquals("25岁-30岁", text(main, R.id.popwindow_tv_age));
    assertEquals("160cm-170cm", text(main, R.id.popwindow_tv_height));
    assertEquals("广东广州", text(main, R.id.popwindow_tv_location));
    assertEquals("四川", text(main, R.id.popwindow_tv_nativePlace));
    click(main, R.id.popwindow_btn_submit);
    waitForRows(grid, 1);
    assertEquals("小红", ((UserDetailed) grid.getAdapter().getItem(0)).getNickname());

    // onRefresh is called directly; a count still at 1 after settling shows that refresh reuses
    // the submitted conditions.
    fragment(main.getSupportFragmentManager(), RecommentFragment.class).onRefresh(); // 下拉刷新仍按条件
    settle();
    assertEquals(1, grid.getAdapter().getCount());

    // Only the education wheel changes and the other picks stay, so no member qualifies and the
    // empty image must replace the grid.
    pick(main, R.id.popwindow_relayout_education, 6, -1); // 博士：没有符合的
    click(main, R.id.popwindow_btn_submit);
    final View empty = main.findViewById(R.id.recommend_iv_search_null);
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return empty.getVisibility() == View.VISIBLE;
      }
    });
    assertEquals(View.GONE, grid.getVisibility());
  }

  // ------------------------------------------------------------------ 普通会员

  @Test
  public void normalMembersFollowAndUnfollow() throws Exception {
    // The signed-in user is kept for its id, which the relation checks below need.
    UserDetailed me = signIn("13800000001", "小明", "0");
    server.addMember("13900000001", "123456", "小红", "1", "1995-01-01");
    server.addMember("13900000002", "123456", "小刚", "0", "1990-01-01");
    MainActivity main = launch(MainActivity.class);
    click(main, R.id.home_normal_member);
    settle();
    AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.home_listView);
    waitForRows(list, 2);
    // The newest registration comes first, and this list is not filtered by sex, so both members
    // appear.
    assertEquals("小刚", text(list.getAdapter().getView(0, null, list), R.id.textView1)); // 新注册的在前
    // The target is row 1, the member registered earlier.
    int to = ((UserDetailed) list.getAdapter().getItem(1)).getId();

    // The row view is rebuilt from the adapter for every check, so each one reads the adapter's
    // current state rather than a stale view.
    list.getAdapter().getView(1, null, list).findViewById(R.id.textView3).performClick();
    // The test waits until the server holds exactly one relation row for this pair, then settles
    // so the list can redraw.
    waitForRelations(me.getId(), to, 1);
    settle();
    assertEquals("已关注", text(list.getAdapter().getView(1, null, list), R.id.textView3));

    // A second click on the same button must delete the relation, leaving zero rows.
    list.getAdapter().getView(1, null, list).findViewById(R.id.textView3).performClick();
    waitForRelations(me.getId(), to, 0);
    settle();
    assertEquals("关注ta", text(list.getAdapter().getView(1, null, list), R.id.textView3));
  }

  // ------------------------------------------------------------------ 精确搜索

  @Test
  public void accurateSearchByNicknameAndId() throws Exception {
    signIn("13800000001", "小明", "0");
    server.addMember("13900000001", "123456", "小红", "1", "1995-01-01");
    server.addMember("13900000002", "123456", "小红花", "1", "1995-01-01");
    // .i("id") reads the new row's id, which is then typed as the search text.
    int lan = server.addMember("13900000003", "123456", "阿兰", "1", "1995-01-01").i("id");
    MainActivity main = launch(MainActivity.class);
    click(main, R.id.recommend_btn_titlebar_search);
    AccurateSearchActivity search = launch(AccurateSearchActivity.class, waitStarted(AccurateSearchActivity.class));
    AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.accurate_listView);

    ((TextView) search.findViewById(R.id.accurate_et_search)).setText("小红");
    click(search, R.id.accurate_btn_search);
    waitForText(search, R.id.accurate_tv_search, "搜索到2条结果");
    assertEquals(2, list.getAdapter().getCount());

    ((TextView) search.findViewById(R.id.accurate_et_search)).setText(String.valueOf(lan));
    click(search, R.id.accurate_btn_search);
    waitForText(search, R.id.accurate_tv_search, "搜索到1条结果");
    assertEquals("阿兰", text(list.getAdapter().getView(0, null, list), R.id.textView1));
    // Clicking row 0 must open the profile with the searched member's id.
    list.performItemClick(null, 0, 0);
    assertEquals(lan, waitStarted(UserInformationActivity.class).getIntExtra("userDetail_id", 0));
  }

  /**
   * The search screen is launched directly, without going through the main screen.
   */
  @Test
  public void accurateSearchRefusesEmptyText() throws Exception {
    signIn("13800000001", "小明", "0");
    AccurateSearchActivity search = launch(AccurateSearchActivity.class);
    // With an empty field, a toast must appear and the result area must stay hidden.
    click(search, R.id.accurate_btn_search);
    settle();
    assertEquals("您输入的内容为空，请重新输入", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, search.findViewById(R.id.accurate_linear_result).getVisibility());
  }

  // ------------------------------------------------------------------ 客服

  @Test
  public void serviceListOpensChat() throws Exception {
    signIn("13800000001", "小明", "0");
    MainActivity main = launch(MainActivity.class);
    // The service button must pass CUSTOM_SERVICE under SERVICE; the screen is then launched with
    // that same intent.
    click(main, R.id.recommend_btn_service);
    Intent intent = waitStarted(ServiceActivity.class);
    assertEquals(ServiceActivity.CUSTOM_SERVICE, intent.getIntExtra("SERVICE", 0));
    ServiceActivity service = launch(ServiceActivity.class, intent);
    assertEquals("客服", text(service, R.id.base_head_title_tv));
    AdapterView<?> list = (AdapterView<?>) service.findViewById(R.id.service_listView);
    waitForRows(list, 1);
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("客服小金", text(row, R.id.textView1));

    row.findViewById(R.id.button1).performClick();
    Intent chat = waitStarted(ChatActivity.class);
    // userId travels as a string extra and is parsed back to an int to look up the server row,
    // whose service column must be 2.
    int id = Integer.parseInt(chat.getStringExtra("userId"));
    assertEquals(2, ((Number) server.member(id).get("service")).intValue());
  }

  // ------------------------------------------------------------------ 弹窗广告

  @Test
  public void adPopsOnceADayAndOpensItsPage() throws Exception {
    signIn("13800000001", "小明", "0");
    server.addMember("13900000001", "123456", "小红", "1", "1995-01-01");
    launch(MainActivity.class);
    // Opening the main screen must start the popup and store today's date, formatted yyyy-MM-dd,
    // under "Day" in the default preferences.
    Intent pop = waitStarted(AdPopwindow.class);
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
        PreferenceManager.getDefaultSharedPreferences(app).getString("Day", ""));

    // Clicking the ad image must finish the popup and start the ad page with its URL extra; the
    // page then shows the ad's title and loads that URL in its WebView.
    AdPopwindow ad = launch(AdPopwindow.class, pop);
    settle();
    click(ad, R.id.ad_imageview);
    Intent page = waitStarted(AdActivity1.class);
    assertTrue(ad.isFinishing());
    String url = "http://www.jinai.example/ad/summer.html"; // data.json 的弹窗广告
    assertEquals(url, page.getStringExtra("ad_url"));
    AdActivity1 adPage = launch(AdActivity1.class, page);
    assertEquals("夏日交友季", text(adPage, R.id.base_head_title_tv));
    assertEquals(url, shadowOf((WebView) adPage.findViewById(R.id.webview)).getLastLoadedUrl());

    // The main screen is opened again on the same day. Waiting for its grid lets its startup work
    // run, and startedOf must then find no popup intent in the queue.
    MainActivity again = launch(MainActivity.class); // 同一天再进首页：不再弹出
    waitForRows((AdapterView<?>) again.findViewById(R.id.recommend_listView), 1);
    settle();
    assertNull(startedOf(AdPopwindow.class));
  }

  // ------------------------------------------------------------------ 排行榜

  @Test
  public void rankingsOfWomenAndMenAndTheRules() throws Exception {
    signIn("13800000001", "小明", "0");
    // Coin and giftCoin are set so each women's board has a different leader: 500 beats 100 on
    // points, and 300 beats 50 on gifts.
    Row red = server.addMember("13900000001", "123456", "小红", "1", "1995-01-01").with("coin", 100, "giftCoin", 300);
    Row lan = server.addMember("13900000002", "123456", "阿兰", "1", "1995-01-01").with("coin", 500, "giftCoin", 50);
    Row gang = server.addMember("13900000003", "123456", "小刚", "0", "1990-01-01");
    // With these follows, the first woman has 2 followers, the second woman 1, and the man 1,
    // which sets the popularity leaders checked below.
    follow(gang, red);
    follow(lan, red);
    follow(gang, lan);
    follow(red, gang);
    MainActivity main = launch(MainActivity.class);
    click(main, R.id.home_god_girl);
    Intent intent = waitStarted(GodRankListActivity.class);
    // The goddess entry must pass sex 1 to the ranking screen.
    assertEquals(1, intent.getIntExtra("sex", 0));
    GodRankListActivity rank = launch(GodRankListActivity.class, intent);

    assertRank(rank, GodRankListContentFragment.RANK_POPULARITY, 1, 2, "小红", "2", "粉丝");
    click(rank, R.id.godranklist_radio_point);
    assertRank(rank, GodRankListContentFragment.RANK_POINT, 1, 2, "阿兰", "500", "金豆");
    click(rank, R.id.godranklist_radio_gift);
    assertRank(rank, GodRankListContentFragment.RANK_GIFT, 1, 2, "小红", "300", "价值");
    // Switching to the men's tab must load a board for sex 0.
    click(rank, R.id.godranklist_radio_right); // 男神榜
    assertRank(rank, GodRankListContentFragment.RANK_POPULARITY, 0, 1, "小刚", "1", "粉丝");

    click(rank, R.id.godranklist_ib_explain);
    RankRuleActivity rule = launch(RankRuleActivity.class, waitStarted(RankRuleActivity.class));
    String url = shadowOf((WebView) rule.findViewById(R.id.webView)).getLastLoadedUrl();
    // The rules page's loaded URL is fetched and its HTML is read, so the check covers the served
    // page and not just the address.
    InputStream in = new URL(url).openStream();
    String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    in.close();
    assertTrue(html, html.contains("<title>排行规则</title>") && html.contains("人气榜"));
  }

  // ------------------------------------------------------------------ 签到

  @Test
  public void dailySignInAddsTheLadderRewardOnce() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    // A streak of 2 ending yesterday makes today the third consecutive day, whose reward shows at
    // ladder row index 2.
    server.member(me.getId()).with("signDay", 2, "signLast", new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()));
    int coin = me.getCoin();
    MainActivity main = launch(MainActivity.class);
    click(main, R.id.recommend_btn_titlebar_sign);
    SignActivity sign = launch(SignActivity.class, waitStarted(SignActivity.class));
    AdapterView<?> ladder = (AdapterView<?>) sign.findViewById(R.id.user_sign_listView);
    waitForRows(ladder, 7);
    assertEquals("金豆10", text(ladder.getAdapter().getView(2, null, ladder), R.id.textView2)); // 第3天
    assertEquals(String.valueOf(coin), text(sign, R.id.user_sign_tv_gold_num));

    // One sign-in must add 10 coins to the screen, to the user cached in app and to the server
    // row, and raise signDay to 3.
    click(sign, R.id.user_sign_btn_sign);
    waitForText(sign, R.id.user_sign_btn_sign, "已签到");
    assertEquals(String.valueOf(coin + 10), text(sign, R.id.user_sign_tv_gold_num));
    assertEquals(coin + 10, app.getUserDetailed().getCoin());
    assertEquals(coin + 10, server.member(me.getId()).i("coin"));
    assertEquals(3, server.member(me.getId()).i("signDay"));

    // The server's refusal shows as a toast, and the balance must stay unchanged on both the
    // server and the screen.
    click(sign, R.id.user_sign_btn_sign); // 同一天再签：服务器拒绝
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast());
      }
    });
    assertEquals(coin + 10, server.member(me.getId()).i("coin"));
    assertEquals(String.valueOf(coin + 10), text(sign, R.id.user_sign_tv_gold_num));
  }

  // ------------------------------------------------------------------ helpers

  /** Opens a picker from the drawer, turns its wheels (second wheel -1: none) and confirms. */
  private void pick(MainActivity main, int row, int first, int second) throws Exception {
    click(main, row);
    // The picker opens as a PopupWindow, found through the application's shadow as the latest one
    // shown.
    View content = shadowOf(app).getLatestPopupWindow().getContentView();
    ((WheelView) content.findViewById(R.id.wheel1)).setSelection(first);
    settle(); // 第一个滚轮选中后第二个滚轮重建
    if (second >= 0) ((WheelView) content.findViewById(R.id.wheel2)).setSelection(second);
    content.findViewById(R.id.pop_wheel_confirm).performClick();
  }

  /**
   * Finds the content fragment whose arguments match flag and sex, then checks the row count and
   * the first row's name, number and unit label.
   */
  private void assertRank(GodRankListActivity rank, int flag, int sex, int rows, String name, String num, String numName)
      throws Exception {
    settle(); // 切换榜单的事务提交后才有 Fragment
    GodRankListContentFragment f = null;
    for (GodRankListContentFragment c : fragments(rank.getSupportFragmentManager(), GodRankListContentFragment.class)) {
      // If several fragments match, the last one in the traversal wins.
      if (c.getArguments().getInt("flag") == flag && c.getArguments().getInt("sex") == sex) f = c;
    }
    assertNotNull(f);
    AdapterView<?> list = (AdapterView<?>) f.getView().findViewById(R.id.godranklist_listView);
    waitForRows(list, rows);
    View first = list.getAdapter().getView(0, null, list);
    assertEquals(name, text(first, R.id.textView1));
    assertEquals(num, text(first, R.id.textView3));
    assertEquals(numName, text(first, R.id.textView4));
  }

  /** a follow made by another member through the app's own request */
  private void follow(Row from, Row to) throws Exception {
    // Sends the request with the follower's own id and session, so the relation row is created the
    // same way a real follow creates it.
    new DemoAction(app).requestAddAttention(from.i("id"), from.s("sessionid"), to.i("id"));
  }

  /**
   * Counts exact matches on from and to, so a duplicate row would keep a wait for 1 from
   * succeeding.
   */
  private void waitForRelations(final int from, final int to, final int count) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        int n = 0;
        for (Map<String, Object> r : server.table("relation")) {
          if (((Number) r.get("from")).intValue() == from && ((Number) r.get("to")).intValue() == to) n++;
        }
        return n == count;
      }
    });
  }

  /**
   * The adapter may still be null before the first load finishes, so it is checked before
   * counting.
   */
  private void waitForRows(final AdapterView<?> view, final int count) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return view.getAdapter() != null && view.getAdapter().getCount() == count;
      }
    });
  }

  private void waitForText(final android.app.Activity activity, final int id, final String expected) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return expected.equals(text(activity, id));
      }
    });
  }

  /** The next started screen of this class (earlier ones of other classes are passed over), waiting for it. */
  private Intent waitStarted(final Class<?> cls) throws Exception {
    // A one-element array lets the anonymous Callable pass the found intent out, since captured
    // locals must be final.
    final Intent[] found = new Intent[1];
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        found[0] = startedOf(cls);
        return found[0] != null;
      }
    });
    return found[0];
  }

  /**
   * Each intent read here is taken from the queue, so intents of other classes it passes are lost
   * to later calls; null means the queue ran empty.
   */
  private Intent startedOf(Class<?> cls) {
    for (Intent i = nextStarted(); i != null; i = nextStarted()) {
      if (cls.getName().equals(i.getComponent().getClassName())) return i;
    }
    return null;
  }

  /**
   * Collects matches depth first, descending into each fragment's child manager; null slots in the
   * support library's list are skipped.
   */
  private static <T> List<T> fragments(FragmentManager fm, Class<T> cls) {
    List<T> out = new ArrayList<T>();
    // getFragments can return null when no fragment was ever added.
    if (fm.getFragments() == null) return out;
    for (Fragment f : fm.getFragments()) {
      if (f == null) continue;
      if (cls.isInstance(f)) out.add(cls.cast(f));
      out.addAll(fragments(f.getChildFragmentManager(), cls));
    }
    return out;
  }

  /**
   * Returns the first match in traversal order and throws IndexOutOfBoundsException when there is
   * none.
   */
  private static <T> T fragment(FragmentManager fm, Class<T> cls) {
    return fragments(fm, cls).get(0);
  }

  /**
   * Casts to TextView, so the id must name a TextView or one of its subclasses in this activity.
   */
  private static String text(android.app.Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Same as above, but searches inside one row or card view.
   */
  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }
}
