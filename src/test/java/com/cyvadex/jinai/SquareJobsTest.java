/*
 * Exercises the square tab and the screens it leads to: the like-or-pass deck, the three like
 * lists, nearby members and feedback. other() registers and logs in extra members through
 * DemoAction, so their likes, locations and feedback reach the server as a second phone's would.
 * Each test launches a screen and polls a Callable condition with waitUntil until the asynchronous
 * load shows. It then checks the intent a click started with started(), which takes started
 * intents one at a time in order. Rows read back through server.table confirm what the app sent.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.message.ChatActivity;
import com.cyvadex.jinai.activity.square.FeedBackActivity;
import com.cyvadex.jinai.activity.square.GodRankListActivity;
import com.cyvadex.jinai.activity.square.ItvActivity;
import com.cyvadex.jinai.activity.square.LikeMeActivity;
import com.cyvadex.jinai.activity.square.LikeOrPassMutualActivity;
import com.cyvadex.jinai.activity.square.LikeOrPassToast;
import com.cyvadex.jinai.activity.square.LikeOtherActivity;
import com.cyvadex.jinai.activity.square.LikeorpassActivity;
import com.cyvadex.jinai.activity.square.NearbyActivity;
import com.cyvadex.jinai.activity.square.OfflineDetailActivity;
import com.cyvadex.jinai.activity.square.TopicDetailActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.model.bean.Topic;
import com.cyvadex.jinai.model.bean.UserDetailed;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import server.AppServer.Row;

/** The square tab, like or pass, the likes lists, people nearby and feedback. */
public class SquareJobsTest extends AppTestCase {

  /** A member who uses the app on another phone: registered and signed in on the server. */
  private UserDetailed other(String phone, String nickname, String sex) throws Exception {
    // Every extra member gets password "123456", which the login on the next line must repeat or
    // it gets no data.
    server.addMember(phone, "123456", nickname, sex, "1992-03-04");
    // getData() is the logged-in member with its own session id, which like() and the DemoAction
    // calls below send on that member's behalf.
    return new DemoAction(app).requestLogin(phone, "123456", "127.0.0.1", "test", "test", "15", "1").getData();
  }

  private void like(UserDetailed from, UserDetailed to, int type) throws Exception {
    // In these tests type 1 is a like and 0 a pass, as the deck test confirms by reading back 1
    // after the 喜欢 button and 0 after 不喜欢.
    new DemoAction(app).requestLikeOrPass(from.getId(), from.getSessionid(), to.getId(), type);
  }

  private Row likeRow(UserDetailed from, UserDetailed to) {
    // Linear scan of the whole table; the first row matching both ends wins. Null means no such
    // like or pass was recorded, and a caller reading i("type") from it then throws.
    for (Row r : server.table("likepass")) {
      if (r.i("from") == from.getId() && r.i("to") == to.getId()) return r;
    }
    return null;
  }

  /** The main screen as the login starts it, switched to a tab (Robolectric's TabHost keeps no indicator views). */
  private View tab(String tag) throws Exception {
    // Launching the main screen may itself start activities, which the drain below discards.
    MainActivity main = launch(MainActivity.class);
    ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
    settle();
    // Drains every intent started so far, so the next started() sees only what the test's own
    // clicks start.
    while (nextStarted() != null) { }
    // The tab tag doubles as the fragment tag, so this finds the fragment the tab just showed.
    return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
  }

  private Intent started(Class<?> cls) {
    // nextStarted() gives null once nothing is left, so a click that starts no screen fails here
    // with a NullPointerException rather than a mismatch.
    Intent intent = nextStarted();
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return intent;
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /**
   * Each call re-reads the view, so waitUntil sees the text change once the server's answer is
   * bound.
   */
  private static Callable<Boolean> shows(final View root, final int id, final String text) {
    return new Callable<Boolean>() {
      public Boolean call() {
        return text.equals(text(root, id));
      }
    };
  }

  private static Callable<Boolean> rows(final AdapterView<?> list, final int count) {
    return new Callable<Boolean>() {
      public Boolean call() {
        // The adapter stays null until the first load answers, so the null check keeps the poll
        // from throwing early.
        return list.getAdapter() != null && list.getAdapter().getCount() == count;
      }
    };
  }

  private static Callable<Boolean> visible(final Activity activity, final int id) {
    return new Callable<Boolean>() {
      public Boolean call() {
        // Throws if the id is missing from the activity, so only ids of the launched screen's
        // layout may be polled.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
      }
    };
  }

  private static View row(ListView list, int position) {
    // Asks the adapter for a fresh row with no convertView, so the text comes from the adapter's
    // data even if the list never laid out that row.
    return list.getAdapter().getView(position, null, list);
  }

  private static void tapRow(ListView list, int position) {
    // The position doubles as the row id, which is what the screens' item listeners receive.
    list.performItemClick(row(list, position), position, position);
  }

  // ------------------------------------------------------------------ 广场

  @Test
  public void squareTabShowsCountersAndOpensItsScreens() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed her = other("13800000002", "小红", "1");
    // Her like of me and her feedback below are what make the like-or-pass and opinion counters
    // read "1人参与".
    like(her, me, 1);
    new DemoAction(app).requestFeedBackCommit(her.getId(), her.getSessionid(), "很好用", "m", "1.0", "5.0");

    View square = tab("广场");
    ListView topics = (ListView) square.findViewById(R.id.square_topic_listView);
    ListView events = (ListView) square.findViewById(R.id.square_offline_listView);
    // The three waits cover the counters, the topic list and the event list, which load
    // independently.
    waitUntil(shows(square, R.id.square_tv_likePass, "1人参与"));
    waitUntil(rows(topics, 2));
    waitUntil(rows(events, 2));
    assertEquals("1人参与", text(square, R.id.square_tv_opinion));
    assertEquals("2人参与", text(square, R.id.square_tv_champion));
    assertEquals("0人参与", text(square, R.id.square_tv_offlineEvent));

    // Parallel arrays: clicking entries[i] must start screens[i], so both keep the same length and
    // order.
    int[] entries = {R.id.square_relayout_rank, R.id.square_relayout_itv, R.id.square_relayout_likePass,
        R.id.square_relayout_nearby, R.id.square_relayout_feedback};
    Class<?>[] screens = {GodRankListActivity.class, ItvActivity.class, LikeorpassActivity.class,
        NearbyActivity.class, FeedBackActivity.class};
    for (int i = 0; i < entries.length; i++) {
      square.findViewById(entries[i]).performClick();
      // Each started() takes one intent, so the five clicks are checked strictly in order.
      started(screens[i]);
    }
    tapRow(topics, 1);
    // The second topic row carries the topic with id 2, handed over whole as a Serializable extra.
    assertEquals(2, ((Topic) started(TopicDetailActivity.class).getSerializableExtra("topic")).getId());
    tapRow(events, 0);
    // Events are handed over by id only; the default 0 would show that the extra was missing.
    assertEquals(1, started(OfflineDetailActivity.class).getIntExtra("offlineEventId", 0));
  }

  // ------------------------------------------------------------------ 喜欢不喜欢

  @Test
  public void likeOnMutualCardShowsToastAndLeadsToChat() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // A deadline far ahead gives this member the chat right; the login below reloads the member so
    // the app's copy carries it.
    server.member(me.getId()).put("chatDeadline", "2099-12-31 23:59:59"); // the chat right, bought earlier
    app.setUserDetailed(me = new DemoAction(app).requestLogin("13800000001", "123456", "127.0.0.1", "t", "t", "15", "1").getData());
    UserDetailed her = other("13800000002", "小红", "1");
    UserDetailed lily = other("13800000003", "丽丽", "1");
    like(her, me, 1);

    LikeorpassActivity cards = launch(LikeorpassActivity.class);
    AdapterView<?> deck = (AdapterView<?>) cards.findViewById(R.id.frame);
    // Two cards, 小红 and 丽丽: both are of the other sex and neither has been liked or passed yet.
    waitUntil(rows(deck, 2));
    // The last child is the card drawn on top, the one the buttons act on.
    assertEquals("小红", text(deck.getChildAt(deck.getChildCount() - 1), R.id.tv_likepass_name));
    settle();
    // settle() lets the card lay out, so a height above zero shows the company line is drawn.
    assertTrue(deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.tv_likepass_company).getHeight() > 0);
    click(cards, R.id.left); // 喜欢 the top card: she likes me too
    // Peeks without taking, so started() below still finds the toast's intent.
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null;
      }
    });
    // She already liked me, so this like makes the pair mutual, and the toast screen opens for
    // her.
    assertEquals(1, likeRow(me, her).i("type"));
    Intent toast = started(LikeOrPassToast.class);
    assertEquals(her.getId(), ((UserDetailed) toast.getSerializableExtra("likeToWho")).getId());

    // A pass on the last card leaves the deck empty and starts nothing.
    click(cards, R.id.right); // 不喜欢 丽丽: recorded, no toast; the empty deck offers a refresh
    waitUntil(visible(cards, R.id.likepass_refresh));
    assertEquals(0, likeRow(me, lily).i("type"));
    assertNull(nextStarted());

    // Reopens the match screen from the captured intent, with her as likeToWho.
    LikeOrPassToast match = launch(LikeOrPassToast.class, toast);
    click(match, R.id.likepass_message_bt);
    Intent chat = started(ChatActivity.class);
    // The chat screen gets the other member's id as a String extra, not an int.
    assertEquals(String.valueOf(her.getId()), chat.getStringExtra("userId"));
    assertTrue(match.isFinishing());
  }

  @Test
  public void membersAlreadyLikedOrPassedAreNotDealtAgain() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    like(me, other("13800000002", "小红", "1"), 0);
    like(me, other("13800000003", "丽丽", "1"), 1);
    // 大刚 shares my sex "0", so he never enters the deck even though nobody has judged him.
    other("13800000004", "大刚", "0"); // same sex: never dealt

    LikeorpassActivity cards = launch(LikeorpassActivity.class);
    // With every candidate judged or excluded, the screen shows its empty-deck image, hides the
    // buttons and leaves the adapter with zero cards.
    waitUntil(visible(cards, R.id.likeorpass_iv_toast));
    assertEquals(View.GONE, cards.findViewById(R.id.ll_button).getVisibility());
    assertEquals(0, ((AdapterView<?>) cards.findViewById(R.id.frame)).getAdapter().getCount());
  }

  // ------------------------------------------------------------------ 喜欢我 / 我喜欢 / 互相喜欢

  @Test
  public void likeListsShowWhoLikesWhomAndOpenProfiles() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed her = other("13800000002", "小红", "1");
    UserDetailed lily = other("13800000003", "丽丽", "1");
    // Me→her and her→me make one mutual pair; 丽丽→me is one-sided.
    like(me, her, 1);
    like(her, me, 1);
    like(lily, me, 1);

    View center = tab("我");
    assertEquals("喜欢我", text(center, R.id.usercenter_relayout_like_other_label));
    center.findViewById(R.id.usercenter_relayout_like_other).performClick();
    // The click only records the start, so the screen is launched by hand from that same intent.
    LikeMeActivity likeMe = launch(LikeMeActivity.class, started(LikeMeActivity.class));
    ListView list = (ListView) likeMe.findViewById(R.id.likeorpass_mutual_listview);
    waitUntil(rows(list, 2));
    // 丽丽, whose like was recorded after 小红's, is listed first.
    assertEquals("丽丽", text(row(list, 0), R.id.textView1));
    assertEquals("小红", text(row(list, 1), R.id.textView1));
    tapRow(list, 0);
    assertEquals(lily.getId(), started(UserInformationActivity.class).getIntExtra("userDetail_id", 0));

    center.findViewById(R.id.usercenter_relayout_like_me).performClick();
    LikeOtherActivity likeOther = launch(LikeOtherActivity.class, started(LikeOtherActivity.class));
    list = (ListView) likeOther.findViewById(R.id.likeorpass_mutual_listview);
    waitUntil(rows(list, 1));
    assertEquals("小红", text(row(list, 0), R.id.textView1));

    center.findViewById(R.id.usercenter_relayout_like_each).performClick();
    LikeOrPassMutualActivity mutual = launch(LikeOrPassMutualActivity.class, started(LikeOrPassMutualActivity.class));
    list = (ListView) mutual.findViewById(R.id.likeorpass_mutual_listview);
    // Only 小红 appears among the mutual likes, since 丽丽's like of me is not returned.
    waitUntil(rows(list, 1));
    tapRow(list, 0);
    assertEquals(her.getId(), started(UserInformationActivity.class).getIntExtra("userDetail_id", 0));
  }

  // ------------------------------------------------------------------ 附近的人

  @Test
  public void nearbyListsTheOtherSexWithDistance() throws Exception {
    signIn("13800000001", "小明", "0");
    UserDetailed her = other("13800000002", "小红", "1");
    UserDetailed him = other("13800000003", "大刚", "0");
    // 丽丽 has no location on the server, so she is left out of the list.
    other("13800000004", "丽丽", "1"); // never opened 附近的人: no location
    // Both locations share the latitude 22.55249 and differ by 0.01 degrees of longitude.
    new DemoAction(app).requestLocation(her.getId(), her.getSessionid(), "1", 114.087396, 22.55249, 1, 100);
    new DemoAction(app).requestLocation(him.getId(), him.getSessionid(), "0", 114.077396, 22.55249, 1, 100);

    NearbyActivity nearby = launch(NearbyActivity.class);
    ListView list = (ListView) nearby.findViewById(R.id.nearby_listview);
    // One row: 大刚 is of my sex and 丽丽 has no location.
    waitUntil(rows(list, 1));
    assertEquals("小红", text(row(list, 0), R.id.nearby_textView1));
    // This phone sits at 大刚's point, so 0.01° of longitude at latitude 22.55° is about 111 320 m ×
    // 0.01 × cos 22.55° ≈ 1027 m from 小红.
    assertEquals("1027米", text(row(list, 0), R.id.nearby_textView4));
    // Opening the screen reported this phone's own position to the server, which is where the
    // distance above is measured from.
    assertEquals(114.077396, server.member("13800000001").f("lon"), 1e-4);
  }

  // ------------------------------------------------------------------ 意见反馈

  @Test
  public void feedbackShowsRewardNoteAndSendsOpinion() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    FeedBackActivity feedback = launch(FeedBackActivity.class);
    // The reward note arrives from the server, so the test waits for it rather than reading it
    // once.
    waitUntil(shows(feedback.getWindow().getDecorView(), R.id.feedback_tv_reword,
        "您的每一条意见我们都会认真阅读，每月评选出的优质反馈将获得金豆奖励。"));

    ((EditText) feedback.findViewById(R.id.feedback_editText)).setText("希望增加视频聊天");
    // The header's right icon sends the text.
    click(feedback, R.id.base_head_right_iv);
    // A sent opinion closes the screen, so finishing marks the server's acceptance.
    waitUntil(finishing(feedback));
    List<Row> opinions = server.table("opinion");
    assertEquals(1, opinions.size());
    assertEquals("希望增加视频聊天", opinions.get(0).s("content"));
    // The opinion row records the sender's member id along with the content.
    assertEquals(me.getId(), opinions.get(0).i("member"));
    assertEquals("意见反馈成功!", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void feedbackEmptyOrRefusedIsNotSent() throws Exception {
    signIn("13800000001", "小明", "0");
    FeedBackActivity feedback = launch(FeedBackActivity.class);
    settle();
    // With empty text the click sends nothing, so no opinion row appears.
    click(feedback, R.id.base_head_right_iv); // empty: only shakes
    settle();
    assertTrue(server.table("opinion").isEmpty());

    // signed in on another phone: the server refuses the old session, the text stays for another try
    new DemoAction(app).requestLogin("13800000001", "123456", "127.0.0.1", "test", "test", "15", "1");
    ((EditText) feedback.findViewById(R.id.feedback_editText)).setText("希望增加视频聊天");
    click(feedback, R.id.base_head_right_iv);
    // The refusal shows as a toast with the server's message; the test polls for it because the
    // answer is asynchronous.
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast());
      }
    });
    assertTrue(server.table("opinion").isEmpty());
    assertFalse(feedback.isFinishing());
    // The refused text stays in the field and the screen stays open, so the member can send it
    // again.
    assertEquals("希望增加视频聊天", text(feedback.getWindow().getDecorView(), R.id.feedback_editText));
  }

  private static Callable<Boolean> finishing(final Activity activity) {
    // Polled by waitUntil: becomes true once the activity has called finish().
    return new Callable<Boolean>() {
      public Boolean call() {
        return activity.isFinishing();
      }
    };
  }
}
