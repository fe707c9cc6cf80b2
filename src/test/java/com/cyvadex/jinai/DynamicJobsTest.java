/*
 * Drives the dynamics screens through Robolectric against the test server. The helpers publish
 * through DemoAction as another member's phone would, open MainActivity on the dynamics tab and
 * keep its controller and DynamicFragment in fields, and hand a closed screen's result back to
 * MainActivity. Each test seeds the server's tables, works the UI through clicks, dialogs, popups
 * and result intents, and then checks what the views show and what the server's tables hold. The
 * fields feed and main are set only by openFeed, so backToFeed, main.pause() and feed.onLoad()
 * need openFeed to have run earlier in the same test.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicCommentActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicFragment;
import com.cyvadex.jinai.activity.dynamic.DynamicImagePagerActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicMessageActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicParticularsDetailActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicPublishActivity;
import com.cyvadex.jinai.activity.login.AuthenticationActivity;
import com.cyvadex.jinai.activity.login.NoAuthenticationActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.util.Md5Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** The dynamics tab: feed, publishing, praise, comments, deleting, reports, the message centre, pictures. */
public class DynamicJobsTest extends AppTestCase {
  /**
   * This value goes into a member's dynamicDeadline, which keeps the publishing right in force.
   * With it set, the edit button goes straight to the publish screen.
   */
  private static final String FOREVER = "2099-12-31 23:59:59";
  private DynamicFragment feed;
  private ActivityController<MainActivity> main;

  /** Signs in again after the server changed the member (coins, authentication). */
  private UserDetailed login(String phone) throws Exception {
    // The password must match the one the members were created with. The fresh UserDetailed is
    // stored in app, so screens see server-side changes such as coin or service only after this
    // call.
    UserDetailed user = new DemoAction(app).requestLogin(phone, "123456", "127.0.0.1", "test", "test", "15", "1").getData();
    app.setUserDetailed(user);
    return user;
  }

  @After
  public void logOutOfChat() {
    // Logging out after each test keeps the chat login from reportADynamicAndBlockItsAuthor out of
    // the next test.
    EMChatManager.getInstance().logout(null);
  }

  /** Publishes through the server's own endpoint, as another member's phone would. */
  private int publish(UserDetailed who, String content, int pictures) throws Exception {
    // The right is set on the server row first, so the publish is accepted whatever the member has
    // bought.
    server.member(who.getId()).put("dynamicDeadline", FOREVER);
    ArrayList<File> files = new ArrayList<File>();
    for (int i = 0; i < pictures; i++) {
      File f = File.createTempFile("pic", ".png");
      FileOutputStream out = new FileOutputStream(f);
      // Each file starts like a PNG header and ends with its index, so every picture in one
      // publish has different bytes.
      out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) i});
      out.close();
      files.add(f);
    }
    new DemoAction(app).requestPublishDynamic(who.getId(), who.getSessionid(), content, files, "");
    // The tests use this size as the id of the dynamic just published, which holds because
    // deleting only marks a row del and never removes it. For example, after 25 publishes the
    // result is 25.
    return server.table("dynamic").size();
  }

  /** MainActivity as LoginActivity opens it, switched to the 动态 tab once the feed has loaded. */
  private ListView openFeed() throws Exception {
    // The controller is kept in main so that later steps can pause and resume the activity.
    // setup() takes it through create, start and resume.
    main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("swichUser", true)).setup();
    settle();
    ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
    settle();
    // The fragment is looked up only after the switch to tab 3 has settled, under the tag that
    // names the tab.
    feed = (DynamicFragment) main.get().getSupportFragmentManager().findFragmentByTag("动态");
    return (ListView) feed.getView().findViewById(R.id.dynamic_listview);
  }

  /** The screen started from the feed closes: MainActivity gets its result and resumes. */
  private void backToFeed(Intent started, Activity screen) throws Exception {
    // MainActivity is paused before the result arrives and resumed after it, matching the order on
    // a device when a started screen closes.
    main.pause();
    // The result code and intent are the ones the closed screen set, so the feed sees exactly what
    // that screen reported.
    shadowOf(main.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    main.resume();
    settle();
  }

  private View row(ListView list, int position) {
    // Each call builds a new row from the adapter without a view to recycle, so it reflects the
    // adapter's current data, not a view that may be stale.
    return list.getAdapter().getView(position, null, list);
  }

  private String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private void tapInDialog(String text) throws Exception {
    // Only the newest dialog is searched, so the dialog holding the text must be the one shown
    // last.
    tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    settle();
  }

  private static String title(Activity activity) {
    return ((TextView) activity.findViewById(R.id.base_head_title_tv)).getText().toString();
  }

  @Test
  public void feedShowsDynamicsPageByPageWithPicturesAndCounts() throws Exception {
    // The first dynamic has two pictures. In the loop, last ends as 25, the id of the newest
    // dynamic, which then gets one praise and one comment.
    UserDetailed her = signIn("13800000002", "小红", "1");
    publish(her, "第一条", 2);
    int last = 0;
    for (int i = 2; i <= 25; i++) last = publish(her, "第" + i + "条", 0);
    new DemoAction(app).requestDynamicPraise(her.getId(), her.getSessionid(), last);
    new DemoAction(app).requestAddDynamicComment(her.getId(), her.getSessionid(), last, "沙发", null);
    signIn("13800000001", "小明", "0");
    ListView list = openFeed();
    // The first page holds 20 rows, newest first. The top row is therefore the 25th dynamic, with
    // textView6 as its praise count and textView5 as its comment count, both 1.
    assertEquals(20, list.getCount());
    View top = row(list, 0);
    assertEquals("小红", text(top, R.id.dynamic_textView1));
    assertEquals("第25条", text(top, R.id.dynamic_textView4));
    assertEquals("1", text(top, R.id.dynamic_textView6));
    assertEquals("1", text(top, R.id.dynamic_textView5));
    // Loading the next page adds the remaining 5 rows, making 20 + 5 = 25. The oldest dynamic, the
    // one with two pictures, sits last at position 24.
    feed.onLoad();
    settle();
    assertEquals(25, list.getCount());
    View first = row(list, 24);
    assertEquals("第一条", text(first, R.id.dynamic_textView4));
    assertEquals(2, ((GridView) first.findViewById(R.id.dynamic_photo_gridview)).getAdapter().getCount());
    publish(her, "新的一条", 0);
    feed.getView().findViewById(R.id.dynamic_titlebar_text).performClick(); // the title reloads from page 1
    settle();
    // The reload replaces both pages with page 1 only, so there are 20 rows again, with the 26th
    // dynamic on top.
    assertEquals(20, list.getCount());
    assertEquals("新的一条", text(row(list, 0), R.id.dynamic_textView4));
  }

  @Test
  public void publishWithTextAndAPhotoAfterBuyingTheRight() throws Exception {
    signIn("13800000001", "小明", "0");
    // me holds the server row itself, so the later coin check reads the value the purchase left.
    // Starting at 50 and ending at 20 means the right cost 30.
    AppServer.Row me = server.member("13800000001");
    me.put("coin", 50);
    login("13800000001");
    ListView list = openFeed();
    feed.getView().findViewById(R.id.dynamic_btn_titlebar_edit).performClick();
    Intent buy = nextStarted();
    assertEquals(NoAuthenticationActivity.class.getName(), buy.getComponent().getClassName());
    // The purchase finishes asynchronously, so the test polls until the server has a deadline
    // before it expects the next screen.
    click(launch(NoAuthenticationActivity.class, buy), R.id.authentication_activity_perssion);
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return server.member("13800000001").s("dynamicDeadline") != null;
      }
    });
    settle();
    assertEquals(20, me.i("coin"));
    // Once the right is bought, the next screen started is the publish screen.
    Intent publishIntent = nextStarted();
    assertEquals(DynamicPublishActivity.class.getName(), publishIntent.getComponent().getClassName());

    DynamicPublishActivity publish = launch(DynamicPublishActivity.class, publishIntent);
    ((TextView) publish.findViewById(R.id.dynamic_publish_et_content)).setText("周末去爬山");
    GridView grid = (GridView) publish.findViewById(R.id.dynamic_publish_gridView);
    // Cell 0 starts a gallery pick. The grid grows from 1 cell to 2 with one photo, so a cell
    // stays in the grid beside the pictures.
    grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView2).performClick();
    Intent pick = nextStarted();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    File photo = File.createTempFile("photo", ".png");
    FileOutputStream out = new FileOutputStream(photo);
    // A real encoded bitmap is written so that the picked file is a decodable image rather than
    // placeholder bytes.
    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    // The pick result is delivered as a gallery would send it, with a file URI as the data.
    shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    assertEquals(2, grid.getAdapter().getCount());
    click(publish, R.id.base_head_right_tv);
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return server.table("dynamic").size() == 1;
      }
    });
    settle();
    assertEquals("周末去爬山", server.table("dynamic").get(0).s("content"));
    // One picture was picked, so the stored dynamic has one image.
    assertEquals(1, ((List<?>) server.table("dynamic").get(0).get("imgs")).size());
    assertTrue(publish.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

    // A pause and resume of the feed brings the new dynamic to the top of the rows.
    main.pause().resume();
    settle();
    assertEquals("周末去爬山", text(row(list, 0), R.id.dynamic_textView4));
  }

  /** Publishing's rules: the buying dialog that fits the member, too few coins, a right in force, nothing to publish. */
  @Test
  public void publishingIsGatedByTheRightAndNeedsContent() throws Exception {
    signIn("13800000001", "小明", "0");
    openFeed();
    View edit = feed.getView().findViewById(R.id.dynamic_btn_titlebar_edit);
    edit.performClick();
    NoAuthenticationActivity buy = launch(NoAuthenticationActivity.class, nextStarted());
    click(buy, R.id.authentication_activity_perssion);
    // The member has no coins, so the purchase is refused with a dialog and the server keeps no
    // deadline.
    assertEquals("您的金豆不足，获取金豆后才能开通该功能。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    assertNull(server.member("13800000001").s("dynamicDeadline"));

    // With service set to 0 and a fresh login, the edit button starts AuthenticationActivity
    // instead of NoAuthenticationActivity.
    server.member("13800000001").put("service", 0);
    login("13800000001");
    main.pause().resume();
    edit.performClick();
    assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());

    // With a deadline in force, the edit button skips the buying screens.
    server.member("13800000001").put("dynamicDeadline", FOREVER);
    login("13800000001");
    main.pause().resume();
    edit.performClick();
    Intent publishIntent = nextStarted();
    assertEquals(DynamicPublishActivity.class.getName(), publishIntent.getComponent().getClassName());
    DynamicPublishActivity publish = launch(DynamicPublishActivity.class, publishIntent);
    ((TextView) publish.findViewById(R.id.dynamic_publish_et_content)).setText("  ");
    // Content of only spaces counts as empty, so the screen shows a toast and no row reaches the
    // server.
    click(publish, R.id.base_head_right_tv);
    settle();
    assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());
    assertEquals(0, server.table("dynamic").size());
  }

  /** With its rule: a member who is not authenticated gets the notice instead. */
  @Test
  public void praiseAndUnpraiseInTheFeedAndTheDetail() throws Exception {
    UserDetailed her = signIn("13800000002", "小红", "1");
    publish(her, "今天天气好", 0);
    signIn("13800000001", "小明", "0");
    ListView list = openFeed();
    // Before service is set, a tap on the praise count shows the authentication notice instead of
    // praising.
    row(list, 0).findViewById(R.id.dynamic_textView6).performClick();
    assertEquals("您还没有通过企业认证，认证后才能使用该功能。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

    server.member("13800000001").put("service", 0);
    login("13800000001");
    main.pause().resume();
    settle();
    row(list, 0).findViewById(R.id.dynamic_textView6).performClick();
    settle();
    assertEquals("1", text(row(list, 0), R.id.dynamic_textView6));
    assertEquals(1, server.table("praise").size());
    // A praise also writes a news row for the author of the dynamic.
    assertEquals("赞了你", server.table("news").get(0).s("content"));
    // A second tap on the same count undoes the praise, which brings the count back to 0 and
    // removes the server row.
    row(list, 0).findViewById(R.id.dynamic_textView6).performClick();
    settle();
    assertEquals("0", text(row(list, 0), R.id.dynamic_textView6));
    assertEquals(0, server.table("praise").size());

    // The detail screen praises the same dynamic, and its button label switches to the cancel
    // wording.
    list.performItemClick(row(list, 0), 0, 0);
    Intent detailIntent = nextStarted();
    DynamicCommentActivity detail = launch(DynamicCommentActivity.class, detailIntent);
    click(detail, R.id.dynamic_praise_btn);
    settle();
    assertEquals("取消点赞", text(detail.getWindow().getDecorView(), R.id.dynamic_praise_btn));
    assertEquals(1, server.table("praise").size());
    detail.onBackPressed();
    // The detail's result reaches the feed through backToFeed, so the feed row shows the praise
    // made in the detail screen.
    backToFeed(detailIntent, detail);
    assertEquals("1", text(row(list, 0), R.id.dynamic_textView6));

    // The author's head opens her profile. The right radio button lists her dynamics, where
    // textView4 is the praise count, and tapping it undoes the praise from the detail screen.
    row(list, 0).findViewById(R.id.dynamic_iv_head).performClick();
    UserInformationActivity profile = launch(UserInformationActivity.class, nextStarted());
    settle();
    click(profile, R.id.userInformation_radio_right);
    settle();
    ListView hers = (ListView) profile.findViewById(R.id.userDynamic_listView);
    row(hers, 0).findViewById(R.id.textView4).performClick();
    settle();
    assertEquals(0, server.table("praise").size());
    assertEquals("0", text(row(hers, 0), R.id.textView4));
  }

  @Test
  public void commentReplyCopyAndDeleteOnesOwnComment() throws Exception {
    UserDetailed her = signIn("13800000002", "小红", "1");
    publish(her, "今天天气好", 0);
    signIn("13800000001", "小明", "0");
    ListView list = openFeed();
    // Tapping the comment count opens the write screen. Submitting empty text shows a toast and
    // sends nothing.
    row(list, 0).findViewById(R.id.dynamic_textView5).performClick();
    Intent writeIntent = nextStarted();
    DynamicParticularsDetailActivity write = launch(DynamicParticularsDetailActivity.class, writeIntent);
    assertEquals("发表评论", title(write));
    click(write, R.id.base_head_right_tv);
    assertEquals("您输入的内容为空", ShadowToast.getTextOfLatestToast());
    ((TextView) write.findViewById(R.id.topicDeliverComment_et)).setText("真好");
    click(write, R.id.base_head_right_tv);
    settle();
    assertEquals("真好", server.table("dynamicComment").get(0).s("content"));
    // A comment's news row has type 0.
    assertEquals(0, server.table("news").get(0).i("type"));
    backToFeed(writeIntent, write);
    assertEquals("1", text(row(list, 0), R.id.dynamic_textView5));

    row(list, 0).findViewById(R.id.dynamic_textView5).performClick();
    DynamicCommentActivity detail = launch(DynamicCommentActivity.class, nextStarted());
    settle();
    ListView comments = (ListView) detail.findViewById(R.id.comment_listView);
    assertEquals(1, comments.getCount());
    // A tap on a comment opens a dialog whose options are picked by their text: copy, reply and
    // delete.
    comments.performItemClick(null, 0, 0);
    tapInDialog("复制");
    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("真好", clipboard.getText().toString());

    comments.performItemClick(null, 0, 0);
    tapInDialog("回复");
    Intent replyIntent = nextStarted();
    DynamicParticularsDetailActivity reply = launch(DynamicParticularsDetailActivity.class, replyIntent);
    assertEquals("回复评论", title(reply));
    ((TextView) reply.findViewById(R.id.topicDeliverComment_et)).setText("谢谢");
    click(reply, R.id.base_head_right_tv);
    settle();
    assertEquals(1, server.table("dynamicComment").get(1).i("reply"));
    // The reply was started from the detail screen, so its result goes to that screen, which then
    // lists 2 comments and shows 2 in its counter.
    shadowOf(detail).receiveResult(replyIntent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
    settle();
    assertEquals(2, comments.getCount());
    assertEquals("(2人)", text(detail.getWindow().getDecorView(), R.id.dynamic_count));

    // Position 0 is the first comment, "真好", written by this member, so delete is offered. After
    // confirming, only the reply "谢谢" remains, and the counter drops to 1.
    comments.performItemClick(null, 0, 0);
    tapInDialog("删除");
    tapInDialog("确定");
    assertEquals(1, server.table("dynamicComment").size());
    assertEquals("谢谢", server.table("dynamicComment").get(0).s("content"));
    assertEquals(1, comments.getCount());
    assertEquals("(1人)", text(detail.getWindow().getDecorView(), R.id.dynamic_count));
  }

  @Test
  public void deleteOnesOwnDynamic() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    publish(me, "旧动态", 0);
    ListView list = openFeed();
    row(list, 0).findViewById(R.id.dynamic_imageButton1).performClick();
    tapInDialog("确定");
    // Deleting marks the server row del rather than removing it, and the feed becomes empty.
    assertTrue(server.table("dynamic").get(0).b("del"));
    assertEquals(0, list.getCount());
  }

  /** With the server's refusal of a second report; the block after a load-more reloads from page 1 */
  @Test
  public void reportADynamicAndBlockItsAuthor() throws Exception {
    // The other member's dynamic is published first, so it is the oldest. With her 23 more there
    // are 24 in all, so page 1 shows only hers and the load-more brings the count to 24.
    publish(signIn("13800000003", "小兰", "1"), "你好", 0);
    UserDetailed her = signIn("13800000002", "小红", "1");
    for (int i = 0; i < 23; i++) publish(her, "广告", 0);
    UserDetailed me = signIn("13800000001", "小明", "0");
    // The member signs into chat before the block, whose effect on the chat blacklist is checked
    // in the last assertion.
    EMChatManager.getInstance().login(String.valueOf(me.getId()), Md5Utils.getMD5String("123456"), new EMCallBack() {
      public void onSuccess() {}
      public void onError(int code, String message) {}
      public void onProgress(int progress, String status) {}
    });
    ListView list = openFeed();
    row(list, 0).findViewById(R.id.dynamic_imageButton1).performClick();
    // The row's menu button opens a popup, and the report item is found in the newest popup
    // window.
    shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dynamic_report).performClick();
    tapInDialog("骚扰广告");
    assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    assertEquals("骚扰广告", server.table("report").get(0).s("reason"));
    // Row 0 opened in detail is the dynamic just reported, so a second report with another reason
    // is refused with a toast.
    list.performItemClick(null, 0, 0);
    DynamicCommentActivity detail = launch(DynamicCommentActivity.class, nextStarted());
    click(detail, R.id.base_head_right_iv);
    tapInDialog("诈骗钱财");
    assertEquals("您已经举报过该动态了", ShadowToast.getTextOfLatestToast());

    feed.onLoad();
    settle();
    // Blocking her after a load-more reloads from page 1. Only the other member's single dynamic
    // is left in the list.
    assertEquals(24, list.getCount());
    row(list, 0).findViewById(R.id.dynamic_imageButton1).performClick();
    shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dynamic_shielding).performClick();
    tapInDialog("确定");
    // The shield row's to field holds the blocked member's id.
    assertEquals(her.getId(), server.table("shield").get(0).i("to"));
    assertEquals(1, list.getCount());
    assertEquals("小兰", text(row(list, 0), R.id.dynamic_textView1));
    assertEquals(String.valueOf(her.getId()), EMContactManager.getInstance().getBlackListUsernames().get(0));
  }

  @Test
  public void messageCentreListsCommentsAndPraiseOpensAndDeletes() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // The returned table size is this dynamic's id, which her praise and comment use.
    int dynamic = publish(me, "我的动态", 0);
    UserDetailed her = signIn("13800000002", "小红", "1");
    new DemoAction(app).requestDynamicPraise(her.getId(), her.getSessionid(), dynamic);
    new DemoAction(app).requestAddDynamicComment(her.getId(), her.getSessionid(), dynamic, "好看", null);
    login("13800000001");
    // The new-news counter is set beforehand so the notice mark shows. Opening the message centre
    // resets it to 0.
    SharedPrefManager.getInstance(app).put("notify_new_dynamic_news", 2);
    openFeed();
    assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.dynamic_iv_notice).getVisibility());
    feed.getView().findViewById(R.id.dynamic_btn_titlebar_comment).performClick();
    DynamicMessageActivity centre = launch(DynamicMessageActivity.class, nextStarted());
    settle();
    assertEquals(0, (int) SharedPrefManager.getInstance(app).get("notify_new_dynamic_news", 0));
    ListView news = (ListView) centre.findViewById(R.id.dynamic_message_listview);
    // The comment is listed above the praise, so news rows come newest first.
    assertEquals(2, news.getCount());
    assertEquals("好看", text(row(news, 0), R.id.dynamic_message_return));
    assertEquals("赞了你", text(row(news, 1), R.id.dynamic_message_return));
    assertEquals("小红", text(row(news, 1), R.id.dynamic_message_name));

    // Tapping a comment's content opens the dynamic it was written on, with that one comment
    // listed.
    row(news, 0).findViewById(R.id.dynamic_message_content_text).performClick();
    Intent open = nextStarted();
    assertEquals(DynamicCommentActivity.class.getName(), open.getComponent().getClassName());
    DynamicCommentActivity detail = launch(DynamicCommentActivity.class, open);
    settle();
    assertEquals("我的动态", text(detail.getWindow().getDecorView(), R.id.dynamic_content));
    assertEquals(1, ((ListView) detail.findViewById(R.id.comment_listView)).getCount());

    // textView4 on the praise row deletes that news item from the list and from the server, which
    // leaves only the comment.
    row(news, 1).findViewById(R.id.textView4).performClick();
    settle();
    assertEquals(1, news.getCount());
    assertEquals(1, server.table("news").size());
    assertEquals("好看", server.table("news").get(0).s("content"));
  }

  /** The picture hosts can't be had here, so each page's load fails and hides the save button. */
  @Test
  public void picturesOpenFullScreenAndSwipe() throws Exception {
    UserDetailed her = signIn("13800000002", "小红", "1");
    publish(her, "两张照片", 2);
    signIn("13800000001", "小明", "0");
    ListView list = openFeed();
    GridView grid = (GridView) row(list, 0).findViewById(R.id.dynamic_photo_gridview);
    // Grid item 1 opens the viewer. image_urls holds one URL per stored picture name, in the order
    // the pictures were stored.
    grid.performItemClick(null, 1, 1);
    Intent viewer = nextStarted();
    Object second = ((List<?>) server.table("dynamic").get(0).get("imgs")).get(1);
    List<String> urls = viewer.getStringArrayListExtra("image_urls");
    assertEquals("http://img.example/resources/uploadsources/" + second, urls.get(1));
    // the pictures were loaded before, as on a device: they sit in UIL's disc cache under their URLs
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    // A cache file is written for every URL, so each page finds its picture in the disc cache
    // without a network load.
    for (String url : urls) {
      File cached = ImageLoader.getInstance().getDiscCache().get(url);
      cached.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(cached);
      out.write(png.toByteArray());
      out.close();
    }
    DynamicImagePagerActivity pager = launch(DynamicImagePagerActivity.class, viewer);
    TextView indicator = (TextView) pager.findViewById(R.id.indicator);
    // The viewer opens on the tapped picture, so the indicator reads 2/2 until the pager moves to
    // item 0.
    assertEquals("2/2", indicator.getText().toString());
    ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
    assertEquals("1/2", indicator.getText().toString());
    View page = null;
    // The page for the first URL is found by its url argument, so the check does not rely on the
    // order of the fragment list.
    for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
      if (urls.get(0).equals(f.getArguments().getString("url"))) page = f.getView();
    }
    final View save = page.findViewById(R.id.saveImg_btn);
    final ImageView image = (ImageView) page.findViewById(R.id.image);
    // The test polls until this page has set its image and shown the save button, because both
    // happen after an asynchronous load.
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return save.getVisibility() == View.VISIBLE && image.getDrawable() != null;
      }
    });
    // 保存: the cached file is copied, as it is, to /sdcard/zhenqiao/img/<cache name>.png
    File saved = new File("/sdcard/zhenqiao/img/" + ImageLoader.getInstance().getDiscCache().get(urls.get(0)).getName() + ".png");
    try {
      save.performClick();
      assertEquals("图片已保存(sdcard>zhenqiao>img)", ShadowToast.getTextOfLatestToast());
      // The saved file must equal the bytes put in the cache, byte for byte.
      assertTrue(Arrays.equals(png.toByteArray(), Files.readAllBytes(saved.toPath())));
    } finally {
      // the code writes to the literal /sdcard path: leave no trace of it on the test machine
      for (File f = saved; f != null && f.delete(); f = f.getParentFile()) {}
    }
    // a tap on the picture closes the viewer
    long now = SystemClock.uptimeMillis();
    float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
    // A down and an up at the image centre, 50 ms apart, make a tap. Idling the main looper for a
    // second lets any delayed tap handling run before the finishing check.
    image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(pager.isFinishing());
  }
}
