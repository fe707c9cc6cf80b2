/*
 * Covers the square's media and events: official ITV videos, members' micro-videos, topics with
 * their comments, and offline events with enrolment and payment. other() and the DemoAction calls
 * put other members' data on the server before the signed-in member opens the screens under test.
 * Clicks record the intents they start, and each test launches that screen by hand from the
 * intent. write() then plays a comment screen and hands its result back to the parent screen,
 * which reloads its list. Row counts and fields read back through table() confirm what reached the
 * server.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.square.ITVOfficialCommentActivity;
import com.cyvadex.jinai.activity.square.ITVOfficialDetails;
import com.cyvadex.jinai.activity.square.ITVOfficialListContentFragment;
import com.cyvadex.jinai.activity.square.ITVPersonageCommentActivity;
import com.cyvadex.jinai.activity.square.ITVPersonageDetails;
import com.cyvadex.jinai.activity.square.ItvActivity;
import com.cyvadex.jinai.activity.square.OfflineDetailActivity;
import com.cyvadex.jinai.activity.square.OfflineEnrolledActivity;
import com.cyvadex.jinai.activity.square.OfflinePaymentActivity;
import com.cyvadex.jinai.activity.square.OrderActivity;
import com.cyvadex.jinai.activity.square.PayActivity;
import com.cyvadex.jinai.activity.square.TopicDeliverCommentActivity;
import com.cyvadex.jinai.activity.square.TopicDetailActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.bean.VideoDetailed;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer.Row;

/** Official ITV videos, members' micro-videos, topics and offline events. */
public class VideoTopicEventJobsTest extends AppTestCase {

  /** A member who uses the app on another phone: registered and signed in through the server. */
  private UserDetailed other(String phone, String nickname, String sex) throws Exception {
    // Every extra member gets password "123456", which the login below must repeat.
    server.addMember(phone, "123456", nickname, sex, "1992-03-04");
    // The returned member carries the session id the DemoAction calls need.
    return new DemoAction(app).requestLogin(phone, "123456", "127.0.0.1", "test", "test", "15", "1").getData();
  }

  private static Callable<Boolean> shows(final TextView view, final String text) {
    return new Callable<Boolean>() {
      public Boolean call() {
        // Re-reads the view on each poll, so waitUntil sees the change once an answer arrives.
        return text.equals(view.getText().toString());
      }
    };
  }

  private static Callable<Boolean> rows(final AdapterView<?> list, final int count) {
    return new Callable<Boolean>() {
      public Boolean call() {
        // The adapter is null until the first load answers; the check keeps the poll from
        // throwing.
        return list.getAdapter() != null && list.getAdapter().getCount() == count;
      }
    };
  }

  private static Callable<Boolean> toast(final String text) {
    return new Callable<Boolean>() {
      public Boolean call() {
        // Matches only the latest toast, so an earlier toast with this text does not count once
        // another appears.
        return text.equals(ShadowToast.getTextOfLatestToast());
      }
    };
  }

  private static Callable<Boolean> finishing(final Activity activity) {
    return new Callable<Boolean>() {
      public Boolean call() {
        // Becomes true once the activity has called finish().
        return activity.isFinishing();
      }
    };
  }

  /** The text of a view in a list's row, as the adapter draws it. */
  private static String text(AdapterView<?> list, int position, int id) {
    // Asks the adapter for a fresh row with no convertView, so it reads the adapter's data whether
    // or not the list laid out that row.
    return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
  }

  /** The video that a player screen plays is one minute long (the media a device would load). */
  private static void media(Activity player) {
    // A player with no duration set cannot report playing time, so each test sets 60000 ms before
    // it presses play.
    shadowOf((VideoView) player.findViewById(R.id.itv_details_tv)).setDuration(60000);
  }

  private static String text(Activity activity, int id) {
    // Reads a view of the activity's own layout; a missing id throws.
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Taps a row of a list, then an item of the action sheet that it opens. */
  private void sheet(AdapterView<?> list, int position, String item) {
    // Clicks with no row view; the screens' listeners use only the position, and the click opens
    // the action sheet.
    list.performItemClick(null, position, position);
    // The sheet is the latest dialog, so this must run right after the click that opened it.
    tap(sheet(), item);
  }

  /** The view in root that shows this text (an item of a dialog), or null. */
  private static View find(View view, String text) {
    // Depth-first and in child order, returning the first view whose text matches exactly.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    // A view that is not a ViewGroup ends the search there without visiting children.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  private static void tap(View root, String text) {
    View view = find(root, text);
    // A missing item fails with the text named, rather than a NullPointerException.
    assertTrue("no view shows " + text, view != null);
    view.performClick();
  }

  private static View sheet() {
    // Robolectric keeps the latest dialog shown, which is the sheet the last row click opened.
    return ShadowDialog.getLatestDialog().getWindow().getDecorView();
  }

  /** The comment screen opened by the last click: text typed, "发表" pressed, its result handed back. */
  private void write(Activity parent, Class<? extends Activity> cls, String content) throws Exception {
    // Takes the next started intent, which must be the comment screen the last click opened.
    Intent intent = nextStarted();
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    Activity screen = launch(cls, intent);
    ((EditText) screen.findViewById(R.id.topicDeliverComment_et)).setText(content);
    click(screen, R.id.base_head_right_tv);
    // Blank text after trimming is refused on the comment screen itself, so it neither finishes
    // nor yields a result.
    if (content.trim().isEmpty()) {
      settle(); // refused on the screen: nothing is sent
      return;
    }
    // A sent comment finishes the screen only after the server accepts it.
    waitUntil(finishing(screen));
    // Hands the comment screen's result to the parent, as the system would on return, so the
    // parent reloads its comments.
    shadowOf(parent).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
  }

  private List<Row> table(String name) {
    return server.table(name);
  }

  /** The main screen as the login starts it, switched to the square tab (Robolectric's TabHost keeps no tab buttons). */
  private View squareTab() throws Exception {
    // Launching the main screen may start activities of its own, which the drain below discards.
    MainActivity main = launch(MainActivity.class);
    ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("广场");
    settle();
    // Drains every start so far, so the next nextStarted() is the one the test's click causes.
    while (nextStarted() != null) { }
    // The tab tag doubles as the fragment tag.
    return main.getSupportFragmentManager().findFragmentByTag("广场").getView();
  }

  // The ITV screen lists the official videos ten at a time; "换一批" turns the page; a video opens its detail
  @Test
  public void officialVideosTurnPageAndOpenTheDetail() throws Exception {
    signIn("13800000001", "小明", "0");
    ItvActivity itv = launch(ItvActivity.class);
    AdapterView<?> list = (AdapterView<?>) itv.findViewById(R.id.itv_horizontalListView);
    // Ten rows per page; the first page starts with issue 12, so the newest videos come first.
    waitUntil(rows(list, 10));
    assertEquals("单身青年访谈 第12期", text(list, 0, R.id.itv_title));
    // The header's right button turns to the next batch while more videos remain.
    assertEquals(View.VISIBLE, itv.findViewById(R.id.base_head_right_tv).getVisibility());

    click(itv, R.id.base_head_right_tv);
    // The second page holds the two remaining videos, 12 in all.
    waitUntil(rows(list, 2));
    assertEquals("单身青年访谈 第2期", text(list, 0, R.id.itv_title));
    // On the last page the next-batch button is hidden.
    assertEquals(View.GONE, itv.findViewById(R.id.base_head_right_tv).getVisibility());

    // The second row of the second page is the video with id 1.
    list.performItemClick(null, 1, 1);
    Intent detail = nextStarted();
    assertEquals(ITVOfficialDetails.class.getName(), detail.getComponent().getClassName());
    assertEquals(1, ((VideoDetailed) detail.getSerializableExtra("videoDetailed")).getId());

    // 官方爱ITV的列表页（ITVOfficialListContentFragment）列出同一页
    ITVOfficialListContentFragment official = ITVOfficialListContentFragment.newInstance(ITVOfficialListContentFragment.ITV_official);
    itv.getSupportFragmentManager().beginTransaction().add(android.R.id.content, official).commit();
    // Runs the transaction now, so the fragment's view exists before it is searched.
    itv.getSupportFragmentManager().executePendingTransactions();
    AdapterView<?> page = (AdapterView<?>) official.getView().findViewById(R.id.itv_horizontalListView);
    waitUntil(rows(page, 10));
    assertEquals("单身青年访谈 第12期", text(page, 0, R.id.itv_title));
  }

  // Play, praise, comment (not empty), reply to another's comment, delete one's own
  @Test
  public void officialVideoIsPlayedPraisedAndCommented() throws Exception {
    UserDetailed her = other("13800000002", "小红", "1");
    // 小红 comments on video 1 before this member signs in, giving the detail one comment at the
    // start.
    new DemoAction(app).requestAddVideoComment(her.getId(), her.getSessionid(), 1, "第一", null);
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Page 2 with size 10, second row: video 1, the same one the turned page opens.
    VideoDetailed video = new DemoAction(app).requestVideo(me.getId(), me.getSessionid(), 2, 10).getData().getRows().get(1);
    ITVOfficialDetails detail = launch(ITVOfficialDetails.class, new Intent(app, ITVOfficialDetails.class).putExtra("videoDetailed", video));
    AdapterView<?> comments = (AdapterView<?>) detail.findViewById(R.id.itv_comment_listView);
    waitUntil(rows(comments, 1));

    // Sets the duration before play, as the player needs it to report time.
    media(detail);
    click(detail, R.id.itv_details_play);
    waitUntil(shows((TextView) detail.findViewById(R.id.itv_details_time), "1"));
    // Pressing play records one play on the server.
    assertEquals(1, table("videoPlay").size());
    click(detail, R.id.itv_details_praise_btn);
    // A recorded praise turns the button into its undo label.
    waitUntil(shows((TextView) detail.findViewById(R.id.itv_details_praise_btn), "取消点赞"));
    assertEquals(me.getId(), table("videoPraise").get(0).i("member"));

    click(detail, R.id.itv_details_comment_btn);
    // Two spaces trim to empty, so the screen refuses them with a toast and sends nothing.
    write(detail, ITVOfficialCommentActivity.class, "  ");
    assertEquals("您输入的内容为空", ShadowToast.getTextOfLatestToast());
    click(detail, R.id.itv_details_comment_btn);
    write(detail, ITVOfficialCommentActivity.class, "好看");
    waitUntil(rows(comments, 2));
    assertEquals("2", text(detail, R.id.itv_comment_num));

    // Row 1 is 小红's comment; row 0 is the member's own, just sent.
    comments.performItemClick(null, 1, 1); // 小红's comment: reply and copy, no delete
    assertNull(find(sheet(), "删除"));
    tap(sheet(), "回复");
    write(detail, ITVOfficialCommentActivity.class, "谢谢");
    // The third comment row is the reply, linked to 小红's comment by its id.
    Row reply = table("videoComment").get(2);
    assertEquals(table("videoComment").get(0).i("id"), reply.i("reply"));
    waitUntil(rows(comments, 3));

    // Deleting one's own official-video comment needs no confirmation; only the reply and 小红's
    // comment remain.
    sheet(comments, 0, "删除");
    waitUntil(rows(comments, 2));
    assertEquals(2, table("videoComment").size());
    assertEquals("第一", table("videoComment").get(0).s("content"));
  }

  /** A member's micro-video, uploaded as its author's phone would (the upload has no screen). */
  private void upload(UserDetailed author) throws Exception {
    // Tiny temporary files; only their presence matters to the upload call, not their content.
    File img = File.createTempFile("cover", ".jpg");
    File video = File.createTempFile("video", ".mp4");
    Files.write(img.toPath(), new byte[] {1, 2, 3});
    Files.write(video.toPath(), new byte[] {4, 5, 6});
    new DemoAction(app).requestUploadVideo(author.getId(), author.getSessionid(), img, "cover.jpg", video, "video.mp4");
  }

  private boolean follows(UserDetailed from, UserDetailed to) {
    // Any relation row from one member to the other counts as following.
    for (Row r : table("relation")) {
      if (r.i("from") == from.getId() && r.i("to") == to.getId()) return true;
    }
    return false;
  }

  // The ITV screen lists members' micro-videos too; one opens, its author is followed, it is praised and played
  @Test
  public void personalVideoOpensFromTheItvScreenAndItsAuthorIsFollowed() throws Exception {
    UserDetailed her = other("13800000002", "小红", "1");
    upload(her);
    UserDetailed me = signIn("13800000001", "小明", "0");
    ItvActivity itv = launch(ItvActivity.class);
    // The members' section has its own list with the same id, so the search is scoped to that
    // layout.
    AdapterView<?> list = (AdapterView<?>) itv.findViewById(R.id.itv_personage_layout).findViewById(R.id.itv_horizontalListView);
    waitUntil(rows(list, 1));
    list.performItemClick(null, 0, 0);
    Intent intent = nextStarted();
    assertEquals(ITVPersonageDetails.class.getName(), intent.getComponent().getClassName());

    ITVPersonageDetails detail = launch(ITVPersonageDetails.class, intent);
    assertEquals("小红", text(detail, R.id.itv_name));
    Button follow = (Button) detail.findViewById(R.id.itv_details_attention);
    // The button label pads 关注 with full-width spaces, so the text must match exactly.
    waitUntil(shows(follow, "　关注　"));
    follow.performClick();
    waitUntil(shows(follow, "取消关注"));
    // The follow is recorded as a relation from this member to the video's author.
    assertTrue(follows(me, her));

    click(detail, R.id.itv_details_praise_btn);
    waitUntil(shows((TextView) detail.findViewById(R.id.itv_details_praise_btn), "取消点赞"));
    assertEquals(me.getId(), table("perVideoPraise").get(0).i("member"));
    media(detail);
    click(detail, R.id.itv_details_play);
    waitUntil(shows((TextView) detail.findViewById(R.id.itv_details_time), "1"));
    // The play is counted on the video's own row rather than in a separate table.
    assertEquals(1, table("perVideo").get(0).i("playCount"));
  }

  // Comment on a micro-video, reply to another's comment, delete one's own after confirming
  @Test
  public void personalVideoTakesCommentsAndReplies() throws Exception {
    UserDetailed her = other("13800000002", "小红", "1");
    upload(her);
    // 小红 comments on her own video 1, so the detail opens with one comment.
    new DemoAction(app).requestAddPerVideoComment(her.getId(), her.getSessionid(), 1, "欢迎评论", null);
    UserDetailed me = signIn("13800000001", "小明", "0");
    Intent intent = new Intent(app, ITVPersonageDetails.class).putExtra("personageVideoDetailed",
        new DemoAction(app).requestPerVideo(me.getId(), me.getSessionid(), 1, 10).getData().getRows().get(0));
    ITVPersonageDetails detail = launch(ITVPersonageDetails.class, intent);
    AdapterView<?> comments = (AdapterView<?>) detail.findViewById(R.id.itv_comment_listView);
    waitUntil(rows(comments, 1));

    click(detail, R.id.itv_details_comment_btn);
    write(detail, ITVPersonageCommentActivity.class, "不错");
    waitUntil(rows(comments, 2));
    // The count label follows the list: 小红's comment and this one.
    assertEquals("2", text(detail, R.id.itv_comment_num));

    comments.performItemClick(null, 1, 1); // 小红's comment: reply and copy, no delete
    assertNull(find(sheet(), "删除"));
    tap(sheet(), "回复");
    write(detail, ITVPersonageCommentActivity.class, "谢谢");
    // The reply is the third comment and points at 小红's by id.
    assertEquals(table("perVideoComment").get(0).i("id"), table("perVideoComment").get(2).i("reply"));
    waitUntil(rows(comments, 3));

    sheet(comments, 0, "删除");
    // Unlike official videos, a micro-video comment is deleted only after this confirmation.
    tap(sheet(), "确定");
    waitUntil(rows(comments, 2));
    assertEquals(2, table("perVideoComment").size());
  }

  // A topic of the square tab's list opens with its comments; comment, copy and delete one's own
  @Test
  public void topicFromTheSquareTabTakesACommentCopiedAndDeleted() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    AdapterView<?> topics = (AdapterView<?>) squareTab().findViewById(R.id.square_topic_listView);
    waitUntil(rows(topics, 2));
    // The second row of the square's topics is topic 2.
    assertEquals("第一次约会去哪里最合适？", text(topics, 1, R.id.square_topic_tv_title));
    topics.performItemClick(null, 1, 1);
    Intent intent = nextStarted();
    assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());

    TopicDetailActivity detail = launch(TopicDetailActivity.class, intent);
    assertEquals("第一次约会去哪里最合适？", text(detail, R.id.topicdetail_tv_title));
    AdapterView<?> comments = (AdapterView<?>) detail.findViewById(R.id.topicdetail_listView);
    settle();
    // With no comments yet, the detail shows its empty-list image.
    assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_toast).getVisibility());
    click(detail, R.id.topicdetail_tv_comment);
    write(detail, TopicDeliverCommentActivity.class, "去公园散步");
    waitUntil(rows(comments, 1));
    Row comment = table("topicComment").get(0);
    // The comment is stored with topic 2 as its target.
    assertEquals(2, comment.i("target"));
    assertEquals(me.getId(), comment.i("member"));

    // 复制 puts the comment text onto the system clipboard.
    sheet(comments, 0, "复制");
    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("去公园散步", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    sheet(comments, 0, "删除");
    waitUntil(rows(comments, 0));
    assertTrue(table("topicComment").isEmpty());
    // Deleting the only comment empties the list, and the empty-list image shows again.
    assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_toast).getVisibility());
  }

  // A topic opened by its id (no topic handed over) is fetched and takes replies; empty text is refused
  @Test
  public void topicOpenedByIdTakesRepliesButNoEmptyText() throws Exception {
    UserDetailed her = other("13800000002", "小红", "1");
    // 小红 comments on topic 1 before this member signs in.
    new DemoAction(app).requestTopicCommentCommit(her.getId(), her.getSessionid(), 1, "性格最重要", null);
    signIn("13800000001", "小明", "0");
    // Only the id is handed over, so the screen fetches the topic itself before showing its title.
    TopicDetailActivity detail = launch(TopicDetailActivity.class, new Intent(app, TopicDetailActivity.class).putExtra("topicId", 1));
    waitUntil(shows((TextView) detail.findViewById(R.id.topicdetail_tv_title), "你心目中理想的另一半是什么样的？"));
    AdapterView<?> comments = (AdapterView<?>) detail.findViewById(R.id.topicdetail_listView);
    waitUntil(rows(comments, 1));

    comments.performItemClick(null, 0, 0); // 小红's comment: reply and copy, no delete
    assertNull(find(sheet(), "删除"));
    tap(sheet(), "回复");
    // Empty text is refused with a toast and no comment row is added.
    write(detail, TopicDeliverCommentActivity.class, "");
    assertEquals("您输入的内容为空", ShadowToast.getTextOfLatestToast());
    assertEquals(1, table("topicComment").size());
    // The sheet is opened again because the refused attempt consumed the earlier one.
    comments.performItemClick(null, 0, 0);
    tap(sheet(), "回复");
    write(detail, TopicDeliverCommentActivity.class, "同意");
    waitUntil(rows(comments, 2));
    Row reply = table("topicComment").get(1);
    // The reply belongs to topic 1 and points at 小红's comment by id.
    assertEquals(1, reply.i("target"));
    assertEquals(table("topicComment").get(0).i("id"), reply.i("reply"));
  }

  private Row order() {
    // The tests here create at most one order, so the first row is it; an empty table throws.
    return table("order").get(0);
  }

  // An event of the square tab's list opens with its details; enrolling creates its order, unpaid
  @Test
  public void offlineEventFromTheSquareTabIsEnrolled() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    AdapterView<?> events = (AdapterView<?>) squareTab().findViewById(R.id.square_offline_listView);
    waitUntil(rows(events, 2));
    assertEquals("周末户外徒步交友活动", text(events, 0, R.id.textView1));
    // The event's time lies ahead, so the list shows only its date.
    assertEquals("2030-06-22", text(events, 0, R.id.textView2)); // a future time shows as its date
    events.performItemClick(null, 0, 0);
    Intent intent = nextStarted();
    assertEquals(1, intent.getIntExtra("offlineEventId", -1));

    // The controller is kept so the detail can be paused and resumed later, which reloads its
    // state.
    ActivityController<OfflineDetailActivity> controller = Robolectric.buildActivity(OfflineDetailActivity.class, intent).setup();
    OfflineDetailActivity detail = controller.get();
    Button enroll = (Button) detail.findViewById(R.id.offline_detail_btn_enroll);
    // Waits for both the event's detail and this member's enrolment state to answer.
    settle(); // the detail and the enrolment state answered
    assertEquals("我要报名", enroll.getText().toString());
    assertEquals("费用：¥50.0", text(detail, R.id.offline_detail_tv_price));
    // The enrolled-members button opens the list of who enrolled.
    click(detail, R.id.offline_detail_btn_enrolled);
    assertEquals(OfflineEnrolledActivity.class.getName(), nextStarted().getComponent().getClassName());

    // Enrolling opens the order screen, whose intent is launched by hand.
    enroll.performClick();
    OrderActivity order = launch(OrderActivity.class, nextStarted());
    assertEquals("¥50.0", text(order, R.id.order_tv_money));
    click(order, R.id.order_btn_submit);
    // A created order turns the submit button into 报名成功.
    waitUntil(shows((TextView) order.findViewById(R.id.order_btn_submit), "报名成功"));
    assertEquals(me.getId(), order().i("member"));
    assertEquals(1, order().i("type"));
    assertEquals(1, order().i("entityId"));
    // Status 0: the order exists but its fee is unpaid.
    assertEquals(0, order().i("status")); // the fee is still to pay

    // Resuming the detail reloads the enrolment state, so the button now shows enrolled and is
    // disabled.
    controller.pause().resume(); // back on the detail
    assertEquals("已报名", enroll.getText().toString());
    assertFalse(enroll.isEnabled());
  }

  // The fee of an enrolment, handed on to the pay screen, is left unpaid by Alipay and WeChat (the stand-ins pay nothing)
  @Test
  public void eventFeeIsLeftUnpaid() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Opens the detail of event 1 first; the order screen that follows gets the event data fetched
    // directly.
    launch(OfflineDetailActivity.class, new Intent(app, OfflineDetailActivity.class).putExtra("offlineEventId", 1));
    OrderActivity order = launch(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("offlineEvent",
        new DemoAction(app).requestOfflineEventDetail(me.getId(), me.getSessionid(), 1).getData()));
    // Clears the starts of the earlier launches, so nextStarted() below is the pay screen that the
    // submit opened.
    shadowOf(app).clearNextStartedActivities();
    click(order, R.id.order_btn_submit);
    waitUntil(shows((TextView) order.findViewById(R.id.order_btn_submit), "报名成功"));
    PayActivity pay = launch(PayActivity.class, nextStarted());
    assertEquals("支付报名费", text(pay, R.id.base_head_title_tv));
    assertEquals("¥50.0", text(pay, R.id.pay_tv_money));

    click(pay, R.id.pay_rl_alipay);
    // Alipay ends with 取消支付 and the order stays unpaid.
    waitUntil(toast("取消支付"));
    assertEquals(0, order().i("status"));
    click(pay, R.id.pay_rl_micropayment);
    // With no WeChat client on the device, the payment is not attempted and the order stays
    // unpaid.
    waitUntil(toast("您还没有安装微信客户端"));
    assertEquals(0, order().i("status"));
    // Paying by balance moves on to a separate payment screen.
    click(pay, R.id.pay_rl_balance);
    assertEquals(OfflinePaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
  }

  // The enrolled members are listed with a follow button
  @Test
  public void enrolledMembersAreListedAndFollowed() throws Exception {
    UserDetailed her = other("13800000002", "小红", "1");
    // 小红 enrols in event 1 before this member opens the list.
    new DemoAction(app).requestOfflineOrder(her.getId(), her.getSessionid(), 1, 1, 50);
    UserDetailed me = signIn("13800000001", "小明", "0");
    OfflineEnrolledActivity enrolled = launch(OfflineEnrolledActivity.class,
        new Intent(app, OfflineEnrolledActivity.class).putExtra("offlineEventId", 1));
    // The title shows the enrolled count with a trailing space, which must match exactly.
    waitUntil(shows((TextView) enrolled.findViewById(R.id.base_head_title_tv), "1人已报名 "));
    final AdapterView<?> grid = (AdapterView<?>) enrolled.findViewById(R.id.square_offline_gridView);
    // A fresh row built by the adapter, so its button can be clicked without laying out the grid.
    View row = grid.getAdapter().getView(0, null, grid);
    assertEquals("小红", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
    row.findViewById(R.id.button1).performClick();
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        // Rebuilds the row on each poll, since the adapter's data changes once the follow is
        // recorded.
        return "已关注".equals(text(grid, 0, R.id.button1));
      }
    });
    assertTrue(follows(me, her));
  }

  // A closed event offers no enrolment, and the server refuses one from a screen opened before it closed
  @Test
  public void closedEventTakesNoEnrolment() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    OfflineDetailActivity detail = launch(OfflineDetailActivity.class, new Intent(app, OfflineDetailActivity.class).putExtra("offlineEventId", 2));
    Button enroll = (Button) detail.findViewById(R.id.offline_detail_btn_enroll);
    // Event 2 is closed, so its button reads 活动已结束 and is disabled.
    waitUntil(shows(enroll, "活动已结束"));
    assertFalse(enroll.isEnabled());

    // The order screen is given the closed event's data directly, so the submit reaches the
    // server.
    OrderActivity order = launch(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("offlineEvent",
        new DemoAction(app).requestOfflineEventDetail(me.getId(), me.getSessionid(), 2).getData()));
    click(order, R.id.order_btn_submit);
    // The server refuses the enrolment with 该活动报名已结束, so no order row is created.
    waitUntil(toast("该活动报名已结束"));
    assertTrue(table("order").isEmpty());
  }
}
