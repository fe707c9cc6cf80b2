package com.cyvadex.jinai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.message.AllPublicGroupActivity;
import com.cyvadex.jinai.activity.message.AskJoinGroupActivity;
import com.cyvadex.jinai.activity.message.ChatActivity;
import com.cyvadex.jinai.activity.message.GroupDetailActivity;
import com.cyvadex.jinai.activity.message.GroupPickContactsActivity;
import com.cyvadex.jinai.activity.message.NewGroupActivity;
import com.cyvadex.jinai.activity.message.MyGroupActivity;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.cyvadex.jinai.model.bean.EMGroupDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer.Row;

/** Chat groups (J30-J36): my groups, public groups, search, create, manage, leave, join applications. */
public class GroupJobsTest extends AppTestCase {

  @After
  public void logoutChat() {
    EMChatManager.getInstance().logout(null);
  }

  @Test
  public void myGroupsShowOfficialAndPrivateAndOpenTheGroupChat() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    String gid = newGroup(me, "周末徒步群", 0, "");

    // 消息tab "我的群组" 打开 MyGroupActivity，默认在私群页
    MyGroupActivity activity = launch(MyGroupActivity.class);
    final ListView privateList = list(activity, 1);
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return privateList.getAdapter().getCount() == 1;
      }
    });
    EMGroupDetailed row = (EMGroupDetailed) privateList.getAdapter().getItem(0);
    assertEquals("周末徒步群", row.getEmGroup().getName());

    ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
    final View officialToast = pageView(activity, 0).findViewById(R.id.tv_toast);
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return officialToast.getVisibility() == View.VISIBLE;
      }
    });
    assertEquals("您暂未加入任何官方群", ((TextView) officialToast).getText().toString());

    privateList.performItemClick(null, 0, 0);
    Intent chat = nextStarted();
    assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    assertEquals(2, chat.getIntExtra("chatType", 0));
    assertEquals(gid, chat.getStringExtra("groupId"));
    ChatActivity chatActivity = launch(ChatActivity.class, chat);
    waitForText(chatActivity, R.id.base_head_title_tv, "周末徒步群");
  }

  @Test
  public void joinAnOpenPublicGroupAndApplyToOneThatNeedsApproval() throws Exception {
    UserDetailed owner = signIn("13800000002", "小红", "1");
    String open = newGroup(owner, "读书会", 0, "");
    String approval = newGroup(owner, "摄影群", 1, "");
    UserDetailed me = signIn("13800000001", "小明", "0");
    chatIn(me);

    // 我的群组 "+" → 加入群组
    MyGroupActivity groups = launch(MyGroupActivity.class);
    click(groups, R.id.mygroup_relayout_add);
    groups.mPopupWindow.getContentView().findViewById(R.id.message_add_popwindow_join_group).performClick();
    AllPublicGroupActivity all = launch(AllPublicGroupActivity.class, started(AllPublicGroupActivity.class));
    ListView official = list(all, 0);
    waitUntil(() -> official.getAdapter().getCount() == 1);
    assertEquals("今爱官方交友群", ((EMGroup) official.getAdapter().getItem(0)).getName());
    ((ViewPager) all.findViewById(R.id.pager)).setCurrentItem(1);
    ListView mine = list(all, 1);
    waitUntil(() -> mine.getAdapter().getCount() == 2);
    assertEquals("读书会", ((EMGroup) mine.getAdapter().getItem(1)).getName());

    // 公开群：直接加入
    mine.performItemClick(null, 1, 1);
    GroupDetailActivity detail = launch(GroupDetailActivity.class, started(GroupDetailActivity.class));
    waitForText(detail, R.id.group_btn_submit, "加入该群 ");
    assertEquals("小红", text(detail, R.id.groupdetail_tv_owner));
    click(detail, R.id.group_btn_submit);
    waitForText(detail, R.id.group_btn_submit, "退出群聊");
    assertTrue(inGroup(open, me));

    // 需要群主同意：写申请理由，申请发给群主
    mine.performItemClick(null, 0, 0);
    detail = launch(GroupDetailActivity.class, started(GroupDetailActivity.class));
    waitForText(detail, R.id.group_btn_submit, "申请加入");
    click(detail, R.id.group_btn_submit);
    Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
    AskJoinGroupActivity reason = launch(AskJoinGroupActivity.class, ask);
    ((EditText) reason.findViewById(R.id.user_monologue_et)).setText("喜欢拍风景");
    click(reason, R.id.base_head_right_iv);
    assertTrue(reason.isFinishing());
    shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
    waitUntil(() -> "发送申请成功，等待群主同意".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(inGroup(approval, me));
  }

  @Test
  public void createAGroupWithAvatarAndApprovalAndInviteContacts() throws Exception {
    UserDetailed friend = signIn("13800000002", "小红", "1");
    signIn("13800000003", "小丽", "1");
    UserDetailed me = authenticated(signIn("13800000001", "小明", "0"));
    chatIn(me);

    MyGroupActivity groups = launch(MyGroupActivity.class);
    click(groups, R.id.mygroup_relayout_add);
    groups.mPopupWindow.getContentView().findViewById(R.id.message_add_popwindow_new_group).performClick();
    NewGroupActivity form = launch(NewGroupActivity.class, started(NewGroupActivity.class));
    ((EditText) form.findViewById(R.id.newgroup_edit_name)).setText("周末徒步群");
    ((EditText) form.findViewById(R.id.newgroup_edit_introduction)).setText("每周六爬山");
    tap(form.findViewById(R.id.newgroup_switch_btn));
    click(form, R.id.newgroup_iv_head);
    clickInDialog("本地相册");
    byte[] avatar = cropFromGallery(form);

    click(form, R.id.base_head_right_tv);
    Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
    GroupPickContactsActivity contacts = launch(GroupPickContactsActivity.class, pick);
    ListView people = (ListView) contacts.findViewById(R.id.grouppick_listView);
    waitUntil(() -> people.getAdapter().getCount() == 2); // 除了自己
    int row = nickname(people, 0).equals("小红") ? 0 : 1;
    people.getAdapter().getView(row, null, people).findViewById(R.id.checkbox).performClick();
    click(contacts, R.id.base_head_right_tv);
    assertEquals(String.valueOf(friend.getId()), shadowOf(contacts).getResultIntent().getStringExtra("toIds"));
    shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());

    waitUntil(() -> form.isFinishing());
    assertEquals("周末徒步群创建成功", ShadowToast.getTextOfLatestToast());
    Row g = group("周末徒步群");
    assertEquals("每周六爬山", g.s("description"));
    assertEquals(1, g.i("membersOnly"));
    assertEquals(me.getId(), g.i("owner"));
    assertArrayEquals(avatar, server.file(g.s("headimg")));
    assertTrue(inGroup(g.s("groupId"), me) && inGroup(g.s("groupId"), friend));
    assertEquals(2, members(g.s("groupId")));
  }

  @Test
  public void aNewGroupNeedsAnAuthenticatedMemberAndACompleteForm() throws Exception {
    signIn("13800000001", "小明", "0"); // 未认证
    MyGroupActivity groups = launch(MyGroupActivity.class);
    click(groups, R.id.mygroup_relayout_add);
    groups.mPopupWindow.getContentView().findViewById(R.id.message_add_popwindow_new_group).performClick();
    assertNull(nextStarted());
    assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("认证"));

    authenticated(app.getUserDetailed());
    NewGroupActivity form = launch(NewGroupActivity.class);
    ((EditText) form.findViewById(R.id.newgroup_edit_name)).setText("周末徒步群");
    ((EditText) form.findViewById(R.id.newgroup_edit_introduction)).setText("每周六爬山");
    click(form, R.id.base_head_right_tv); // 没有群头像
    assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请把信息填写完整"));
    assertNull(shadowOf(form).getNextStartedActivityForResult());
  }

  // ------------------------------------------------------------------ helpers

  /** The member passes the company e-mail authentication (the server's record and the app's copy). */
  private UserDetailed authenticated(UserDetailed user) {
    server.member(user.getId()).put("service", 0);
    user.setService(0);
    return user;
  }

  /** Plays the gallery and crop apps: the cropped picture is written where the screen asked, then OK. */
  private byte[] cropFromGallery(Activity activity) throws Exception {
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
    File out = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    out.getParentFile().mkdirs();
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    FileOutputStream file = new FileOutputStream(out);
    file.write(jpeg.toByteArray());
    file.close();
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    return jpeg.toByteArray();
  }

  /** A finger's tap (down, up) on a view that reads touches, such as SlideSwitch. */
  private static void tap(View view) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  /** Clicks the entry with this text in the dialogs on screen (newest first). */
  private static void clickInDialog(String text) {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      View v = dialogs.get(i).isShowing() ? findText(dialogs.get(i).getWindow().getDecorView(), text) : null;
      if (v != null) {
        v.performClick();
        return;
      }
    }
    throw new AssertionError("no dialog entry " + text);
  }

  private static View findText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = findText(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  private static String nickname(ListView list, int row) {
    return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textView1)).getText().toString();
  }

  private Row group(String name) {
    for (Row g : server.table("group")) {
      if (name.equals(g.s("name"))) return g;
    }
    return null;
  }

  private int members(String groupId) {
    int n = 0;
    for (Row r : server.table("groupMember")) {
      if (groupId.equals(r.s("group"))) n++;
    }
    return n;
  }

  /** Signs the member in to the chat service, as LoginActivity does after the app's login. */
  private void chatIn(UserDetailed user) throws Exception {
    final boolean[] done = {false};
    EMChatManager.getInstance().login(String.valueOf(user.getId()), "md5", new EMCallBack() {
      public void onSuccess() { done[0] = true; }
      public void onError(int code, String error) {}
      public void onProgress(int progress, String status) {}
    });
    waitUntil(() -> done[0]);
  }

  private boolean inGroup(String groupId, UserDetailed member) {
    for (Row r : server.table("groupMember")) {
      if (groupId.equals(r.s("group")) && r.i("member") == member.getId()) return true;
    }
    return false;
  }

  /** The screen of this class that the app asked to start next. */
  private Intent started(Class<?> cls) {
    Intent intent = nextStarted();
    assertNotNull("nothing started", intent);
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return intent;
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** A group created through the app's own request (with an avatar), as NewGroupActivity sends it. */
  private String newGroup(UserDetailed owner, String name, int membersOnly, String toIds) throws Exception {
    File img = new File(app.getCacheDir(), "group.jpg");
    FileOutputStream out = new FileOutputStream(img);
    out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
    out.close();
    return new DemoAction(app)
        .requestNewGroup(owner.getId(), owner.getSessionid(), name, name + "的介绍", membersOnly, img, img.getName(), "", toIds)
        .getData().getGroupId();
  }

  private void waitForText(final Activity activity, final int id, final String text) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return text.equals(((TextView) activity.findViewById(id)).getText().toString());
      }
    });
  }

  private View pageView(FragmentActivity activity, int position) {
    Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    assertNotNull("no page " + position, f);
    return f.getView();
  }

  private ListView list(FragmentActivity activity, int position) {
    return (ListView) pageView(activity, position).findViewById(R.id.mygroup_listView);
  }
}
