/*
 * Robolectric tests for the app's chat-group screens (my groups, public groups, search, creation,
 * group details, members, join applications), run against AppTestCase's test server and the chat
 * library's managers. Groups and applications are set up directly through DemoAction and
 * EMGroupManager (newGroup, apply, authenticated). The test then checks the screens and also the
 * server's group and groupMember tables, through group, members and inGroup. Screens started for a
 * result are launched from their intent, and the child's result intent is fed back to the parent
 * with receiveResult. chatIn must come before anything that needs a chat session, and logoutChat
 * ends that session after each test.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.message.AllPublicGroupActivity;
import com.cyvadex.jinai.activity.message.AskJoinGroupActivity;
import com.cyvadex.jinai.activity.message.ChatActivity;
import com.cyvadex.jinai.activity.message.GroupDetailActivity;
import com.cyvadex.jinai.activity.message.GroupMembersActivity;
import com.cyvadex.jinai.activity.message.GroupPickContactsActivity;
import com.cyvadex.jinai.activity.message.MyGroupActivity;
import com.cyvadex.jinai.activity.message.NewApplyActivity;
import com.cyvadex.jinai.activity.message.NewGroupActivity;
import com.cyvadex.jinai.activity.message.PublicGroupSearchActivity;
import com.cyvadex.jinai.activity.message.UpdateGroupDescriptionActivity;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.model.bean.EMGroup;
import com.cyvadex.jinai.model.bean.EMGroupDetailed;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.widget.HorizontalListView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.domain.InviteMessage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer.Row;

/** Chat groups: my groups, public groups, search, create, manage, leave, join applications. */
public class GroupJobsTest extends AppTestCase {

  @After
  public void logoutChat() {
    // Ends the chat session, so the next test's chatIn starts logged out.
    EMChatManager.getInstance().logout(null);
  }

  @Test
  public void myGroupsShowOfficialAndPrivateAndOpenTheGroupChat() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // membersOnly 0 makes an open group. The empty toIds invites no one.
    String gid = newGroup(me, "周末徒步群", 0, "");

    // 消息tab "我的群组" 打开 MyGroupActivity，默认在私群页
    MyGroupActivity activity = launch(MyGroupActivity.class);
    // Page 1 holds private groups.
    ListView privateList = list(activity, 1);
    waitUntil(() -> privateList.getAdapter().getCount() == 1);
    assertEquals("周末徒步群", ((EMGroupDetailed) privateList.getAdapter().getItem(0)).getEmGroup().getName());
    ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
    // The empty-page message sits in the list's parent, not in the list itself.
    TextView officialToast = (TextView) ((View) list(activity, 0).getParent()).findViewById(R.id.tv_toast);
    waitUntil(() -> officialToast.getVisibility() == View.VISIBLE);
    assertEquals("您暂未加入任何官方群", officialToast.getText().toString());

    // The list's click listener uses only the position, so a null view is passed.
    privateList.performItemClick(null, 0, 0);
    Intent chat = started(ChatActivity.class);
    // chatType 2 is the group chat type, the same value groupDetailFromChat passes.
    assertEquals(2, chat.getIntExtra("chatType", 0));
    assertEquals(gid, chat.getStringExtra("groupId"));
    waitForText(launch(ChatActivity.class, chat), R.id.base_head_title_tv, "周末徒步群");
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
    addMenu(groups, R.id.message_add_popwindow_join_group);
    AllPublicGroupActivity all = launch(AllPublicGroupActivity.class, started(AllPublicGroupActivity.class));
    ListView official = list(all, 0);
    // The server provides the single official group listed here.
    waitUntil(() -> official.getAdapter().getCount() == 1);
    assertEquals("今爱官方交友群", ((EMGroup) official.getAdapter().getItem(0)).getName());
    ((ViewPager) all.findViewById(R.id.pager)).setCurrentItem(1);
    ListView mine = list(all, 1);
    // Page 1 lists the owner's two groups: position 0 is the approval group and position 1 the
    // open one.
    waitUntil(() -> mine.getAdapter().getCount() == 2);
    assertEquals("读书会", ((EMGroup) mine.getAdapter().getItem(1)).getName());

    // 公开群：直接加入
    mine.performItemClick(null, 1, 1);
    GroupDetailActivity detail = launch(GroupDetailActivity.class, started(GroupDetailActivity.class));
    // The trailing space is part of the button text.
    waitForText(detail, R.id.group_btn_submit, "加入该群 ");
    assertEquals("小红", text(detail, R.id.groupdetail_tv_owner));
    click(detail, R.id.group_btn_submit);
    waitForText(detail, R.id.group_btn_submit, "退出群聊");
    // Joining an open group adds the member on the server at once.
    assertTrue(inGroup(open, me));
    click(detail, R.id.group_btn_submit); // 不是从群聊进来的也能退出
    waitUntil(detail::isFinishing);
    assertFalse(inGroup(open, me));

    // 需要群主同意：写申请理由，申请发给群主
    mine.performItemClick(null, 0, 0);
    detail = launch(GroupDetailActivity.class, started(GroupDetailActivity.class));
    waitForText(detail, R.id.group_btn_submit, "申请加入");
    click(detail, R.id.group_btn_submit);
    // The reason screen is started for a result, so its intent comes from the for-result queue.
    Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
    AskJoinGroupActivity reason = launch(AskJoinGroupActivity.class, ask);
    type(reason, R.id.user_monologue_et, "喜欢拍风景");
    click(reason, R.id.base_head_right_iv);
    assertTrue(reason.isFinishing());
    // Passes the reason screen's result back to the detail screen, which then sends the
    // application.
    shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
    waitUntil(() -> "发送申请成功，等待群主同意".equals(ShadowToast.getTextOfLatestToast()));
    // An application alone does not make the member part of the group.
    assertFalse(inGroup(approval, me));
  }

  @Test
  public void searchPublicGroupsByKeyword() throws Exception {
    UserDetailed owner = signIn("13800000002", "小红", "1");
    String hiking = newGroup(owner, "周末徒步群", 0, "");
    newGroup(owner, "读书会", 0, "");
    UserDetailed me = signIn("13800000001", "小明", "0");
    newGroup(me, "夜跑徒步队", 0, "");

    AllPublicGroupActivity all = launch(AllPublicGroupActivity.class);
    click(all, R.id.base_head_right_tv); // 搜索
    PublicGroupSearchActivity search = launch(PublicGroupSearchActivity.class, started(PublicGroupSearchActivity.class));
    type(search, R.id.accurate_et_search, "徒步");
    click(search, R.id.accurate_btn_search);
    // Only groups the member has not joined are counted, so this result is the owner's hiking
    // group.
    waitForText(search, R.id.accurate_tv_search, "搜索到1条结果"); // 已加入的夜跑徒步队不算
    ListView results = (ListView) search.findViewById(R.id.accurate_listView);
    results.performItemClick(null, 0, 0);
    // The detail intent carries the group as a ChatUser whose id is the group id.
    assertEquals(hiking, ((ChatUser) started(GroupDetailActivity.class).getSerializableExtra("group")).getId());

    // 只搜到已加入的群时列出它们，点开同样进入群详情
    type(search, R.id.accurate_et_search, "夜跑");
    click(search, R.id.accurate_btn_search);
    // The result line already reads 搜索到1条结果 from the first search, so settling lets the second
    // search finish before the wait.
    settle();
    waitForText(search, R.id.accurate_tv_search, "搜索到1条结果");
    results.performItemClick(null, 0, 0);
    assertEquals("夜跑徒步队", ((ChatUser) started(GroupDetailActivity.class).getSerializableExtra("group")).getNickname());
  }

  @Test
  public void createAGroupWithAvatarAndApprovalAndInviteContacts() throws Exception {
    UserDetailed friend = signIn("13800000002", "小红", "1");
    UserDetailed other = signIn("13800000003", "小丽", "1");
    // Only an authenticated member may create a group.
    UserDetailed me = authenticated(signIn("13800000001", "小明", "0"));
    chatIn(me);

    MyGroupActivity groups = launch(MyGroupActivity.class);
    addMenu(groups, R.id.message_add_popwindow_new_group);
    NewGroupActivity form = launch(NewGroupActivity.class, started(NewGroupActivity.class));
    type(form, R.id.newgroup_edit_name, "周末徒步群");
    type(form, R.id.newgroup_edit_introduction, "每周六爬山");
    // The switch reads touch events rather than clicks. Turning it on makes the group need
    // approval, so membersOnly is 1 below.
    tap(form.findViewById(R.id.newgroup_switch_btn));
    click(form, R.id.newgroup_iv_head);
    clickInDialog("本地相册");
    // The avatar bytes are kept to compare with the file the server stores.
    byte[] avatar = cropFromGallery(form);

    // The right header text opens the contact picker for a result.
    click(form, R.id.base_head_right_tv);
    Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
    GroupPickContactsActivity contacts = launch(GroupPickContactsActivity.class, pick);
    ListView people = (ListView) contacts.findViewById(R.id.grouppick_listView);
    waitUntil(() -> people.getAdapter().getCount() == 2); // 除了自己
    // The order of the two contacts is not fixed, so the row is chosen by nickname.
    int row = nickname(people, 0).equals("小红") ? 0 : 1;
    people.getAdapter().getView(row, null, people).findViewById(R.id.checkbox).performClick();
    // Searching narrows the list to one contact. Ticks made before and after the search are both
    // invited.
    type(contacts, R.id.grouppick_et_search, "小丽"); // 搜索后再勾一位：两边勾的都邀请
    click(contacts, R.id.grouppick_btn_search);
    waitUntil(() -> people.getAdapter().getCount() == 1);
    people.getAdapter().getView(0, null, people).findViewById(R.id.checkbox).performClick();
    click(contacts, R.id.base_head_right_tv);
    // The picker's result makes the form send the create request.
    shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());

    waitUntil(form::isFinishing);
    assertEquals("周末徒步群创建成功", ShadowToast.getTextOfLatestToast());
    Row g = group("周末徒步群");
    assertEquals("每周六爬山", g.s("description"));
    assertEquals(1, g.i("membersOnly"));
    assertEquals(me.getId(), g.i("owner"));
    // The server stores exactly the cropped JPEG bytes under the group's headimg name.
    assertArrayEquals(avatar, server.file(g.s("headimg")));
    assertTrue(inGroup(g.s("groupId"), friend));
    assertTrue(inGroup(g.s("groupId"), other));
    assertEquals(3, members(g.s("groupId"))); // 群主、小红和小丽
  }

  @Test
  public void aNewGroupNeedsAnAuthenticatedMemberAndACompleteForm() throws Exception {
    signIn("13800000001", "小明", "0"); // 未认证
    MyGroupActivity groups = launch(MyGroupActivity.class);
    addMenu(groups, R.id.message_add_popwindow_new_group);
    // Nothing may be started for an unauthenticated member. An alert naming the authentication is
    // shown instead.
    assertNull(nextStarted());
    assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("认证"));

    // Authenticates the app's cached member and the server record.
    authenticated(app.getUserDetailed());
    NewGroupActivity form = launch(NewGroupActivity.class);
    type(form, R.id.newgroup_edit_name, "周末徒步群");
    type(form, R.id.newgroup_edit_introduction, "每周六爬山");
    // The avatar is missing, so the form shows a dialog instead of opening the contact picker.
    click(form, R.id.base_head_right_tv); // 没有群头像
    assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请把信息填写完整"));
    assertNull(shadowOf(form).getNextStartedActivityForResult());
  }

  @Test
  public void ownerChangesAvatarAndDescriptionInvitesRemovesMembersAndDismisses() throws Exception {
    UserDetailed friend = signIn("13800000002", "小红", "1");
    UserDetailed other = signIn("13800000003", "小丽", "1");
    UserDetailed me = authenticated(signIn("13800000001", "小明", "0"));
    // The friend is invited when the group is created, so the group starts with two members.
    String gid = newGroup(me, "周末徒步群", 0, String.valueOf(friend.getId()));
    chatIn(me);
    GroupDetailActivity detail = groupDetailFromChat(gid);
    // For the owner the submit button reads 解散群聊.
    waitForText(detail, R.id.group_btn_submit, "解散群聊");

    // 群说明
    click(detail, R.id.groupdetail_tv_describe);
    Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
    // newGroup sets the description to the name followed by 的介绍.
    assertEquals("周末徒步群的介绍", edit.getStringExtra("content"));
    UpdateGroupDescriptionActivity description = launch(UpdateGroupDescriptionActivity.class, edit);
    type(description, R.id.update_group_description_et, "每周六爬山");
    click(description, R.id.base_head_right_iv);
    shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(description).getResultIntent());
    waitForText(detail, R.id.groupdetail_tv_describe, "每周六爬山");
    assertEquals("每周六爬山", group("周末徒步群").s("description"));

    // 群头像：本地相册
    click(detail, R.id.groupdetail_iv_group);
    clickInDialog("本地相册");
    byte[] avatar = cropFromGallery(detail);
    // The upload is asynchronous, so the test polls until the server's file matches the cropped
    // bytes.
    waitUntil(() -> Arrays.equals(avatar, server.file(group("周末徒步群").s("headimg"))));
    settle();

    // 成员栏第一格"+"：邀请联系人（已在群里的不列出）
    HorizontalListView strip = (HorizontalListView) detail.findViewById(R.id.groupdetail_horizontalListView_members);
    // Three cells: the "+" cell and the two members.
    waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 3);
    strip.performItemClick(null, 0, 0);
    Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
    GroupPickContactsActivity contacts = launch(GroupPickContactsActivity.class, pick);
    ListView people = (ListView) contacts.findViewById(R.id.grouppick_listView);
    // Only the contact who is not yet in the group is listed.
    waitUntil(() -> people.getAdapter().getCount() == 1);
    assertEquals("小丽", nickname(people, 0));
    people.getAdapter().getView(0, null, people).findViewById(R.id.checkbox).performClick();
    click(contacts, R.id.base_head_right_tv);
    shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
    waitUntil(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(inGroup(gid, other));

    // 其他格：群成员，群主勾选后删除
    strip.performItemClick(null, 1, 1);
    GroupMembersActivity members = launch(GroupMembersActivity.class, started(GroupMembersActivity.class));
    ListView list = (ListView) members.findViewById(R.id.group_members_listView);
    waitUntil(() -> list.getAdapter().getCount() == 3);
    // The row order is not fixed, so the friend is found by nickname before being ticked.
    for (int i = 0; i < 3; i++) {
      if (nickname(list, i).equals("小红")) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox).performClick();
    }
    click(members, R.id.base_head_right_tv); // 删除
    waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(inGroup(gid, friend));
    // 3 - 1: the owner and the member invited just before remain.
    assertEquals(2, members(gid));

    // 解散
    click(detail, R.id.group_btn_submit);
    clickInDialog("确定");
    waitUntil(detail::isFinishing);
    // Dismissing removes the server's group row and all of its member rows.
    assertNull(group("周末徒步群"));
    assertEquals(0, members(gid));
    // ChatActivity.activityInstance is a static field. isOwner must be true once the group has
    // been dismissed.
    assertTrue(ChatActivity.activityInstance.isOwner);
  }

  @Test
  public void memberMutesClearsTheHistoryAndLeaves() throws Exception {
    UserDetailed owner = signIn("13800000002", "小红", "1");
    UserDetailed me = signIn("13800000001", "小明", "0");
    String gid = newGroup(owner, "周末徒步群", 0, String.valueOf(me.getId()));
    chatIn(me);
    GroupDetailActivity detail = groupDetailFromChat(gid);
    // Still the chat screen that groupDetailFromChat opened.
    ChatActivity chat = ChatActivity.activityInstance;
    type(chat, R.id.chat_et_content, "大家好");
    click(chat, R.id.chat_btn_send);
    // The message is sent asynchronously, so the test polls the local conversation.
    waitUntil(() -> EMChatManager.getInstance().getConversation(gid).getAllMessages().size() == 1);
    waitForText(detail, R.id.group_btn_submit, "退出群聊");
    // A member who is not the owner sees the notification setting row.
    assertEquals(View.VISIBLE, detail.findViewById(R.id.groupdetail_relayout_notify_msg).getVisibility());

    tap(detail.findViewById(R.id.groupdetail_cb_switch_notify_groupmsg)); // 消息免打扰
    // Muting is stored both in shared preferences and in the chat library's options.
    assertTrue(((List<?>) SharedPrefManager.getInstance(app).getObject("no_notify_group_list")).contains(gid));
    assertTrue(EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup().contains(gid));

    click(detail, R.id.group_btn_clear);
    clickInDialog("确定");
    // Clearing empties the local conversation at once, with no wait.
    assertEquals(0, EMChatManager.getInstance().getConversation(gid).getAllMessages().size());

    click(detail, R.id.group_btn_submit); // 退出群聊
    waitUntil(detail::isFinishing);
    assertFalse(inGroup(gid, me));
    // The chat screen's isOwner field is set when the member leaves.
    assertTrue(chat.isOwner); // 回到聊天页时它关闭
  }

  @Test
  public void ownerAcceptsOneJoinApplicationAndRefusesAnother() throws Exception {
    UserDetailed applicant = signIn("13800000002", "小红", "1");
    UserDetailed refused = signIn("13800000003", "小丽", "1");
    UserDetailed me = signIn("13800000001", "小明", "0");
    // membersOnly 1, so joining needs the owner's approval.
    String gid = newGroup(me, "摄影群", 1, "");
    apply(applicant, gid, "喜欢拍风景"); // 申请者在群详情里申请（如J31）
    // Each application logs its applicant in and out of the chat service, which is why they are
    // sent one after another.
    apply(refused, gid, "路过");

    // 群主登录后主界面收到申请
    app.setUserDetailed(me);
    chatIn(me);
    // The main screen receives the pending applications, which lights up the notify icon.
    ActivityController<MainActivity> main = mainScreen();
    MyGroupActivity groups = launch(MyGroupActivity.class);
    assertEquals(View.VISIBLE, groups.findViewById(R.id.mygroup_iv_notify).getVisibility());
    addMenu(groups, R.id.message_add_popwindow_ask_group);
    NewApplyActivity applies = launch(NewApplyActivity.class, started(NewApplyActivity.class));
    ListView list = (ListView) applies.findViewById(R.id.group_new_apply_listView);
    assertEquals(2, list.getAdapter().getCount());
    // Newest first, so the first application is in row 1.
    View row = list.getAdapter().getView(1, null, list); // 新的在前：第二行是小红
    assertEquals("小红申请加入群组'摄影群':喜欢拍风景", ((TextView) row.findViewById(R.id.textView2)).getText().toString());

    row.findViewById(R.id.button1).performClick(); // 同意
    // Accepting is asynchronous, so the test polls until the row's button reads 已同意.
    waitUntil(() -> "已同意".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.button1)).getText().toString()));
    assertTrue(inGroup(gid, applicant));
    // The stored invite list uses the same order as the screen, so index 1 is the accepted
    // application.
    assertEquals(InviteMessage.InviteMesageStatus.AGREED, new InviteMessgeDao(app).getMessagesList().get(1).getStatus());

    // Refusing removes the row and the stored message at once.
    list.getAdapter().getView(0, null, list).findViewById(R.id.button2).performClick(); // 拒绝
    assertEquals(1, list.getAdapter().getCount());
    assertEquals(1, new InviteMessgeDao(app).getMessagesList().size());
    assertFalse(inGroup(gid, refused));
    // The owner's main screen is destroyed before switching to the refused member.
    main.pause().stop().destroy();

    // 被拒绝的申请者收到通知
    app.setUserDetailed(refused);
    chatIn(refused);
    main = mainScreen();
    // The refused member is told with a toast of the group name, two spaces and the owner's id.
    waitUntil(() -> ("摄影群  " + me.getId()).equals(ShadowToast.getTextOfLatestToast()));
    main.pause().stop().destroy();
  }

  @Test
  public void aDismissedGroupsDetailShowsTheServersRefusal() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed owner = signIn("13800000002", "小红", "1");
    String gid = newGroup(owner, "周末徒步群", 0, String.valueOf(me.getId()));
    // Dismissed straight through the app's request. The member's local conversation is still
    // there.
    new DemoAction(app).requestGroupDismiss(owner.getId(), owner.getSessionid(), gid);
    app.setUserDetailed(me);
    groupDetailFromChat(gid); // 会话列表里还留着这个群的会话
    waitUntil(() -> "该群组不存在或已解散".equals(ShadowToast.getTextOfLatestToast()));
  }

  // ------------------------------------------------------------------ helpers

  /** What GroupDetailActivity sends after AskJoinGroupActivity: the application with its JSON reason. */
  private void apply(UserDetailed who, String groupId, String reason) throws Exception {
    // Applies as the given member in the chat service, then logs out so the next chatIn can log in
    // another member.
    chatIn(who);
    // The reason is a JSON string with an empty groupHead, the applicant's nickname and the typed
    // reason, assembled by hand.
    EMGroupManager.getInstance().applyJoinToGroup(groupId,
        "{\"groupHead\":\"\",\"nickName\":\"" + who.getNickname() + "\",\"reason\":\"" + reason + "\"}");
    EMChatManager.getInstance().logout(null);
  }

  /** The main screen as LoginActivity opens it; what it starts on its own is taken. */
  private ActivityController<MainActivity> mainScreen() throws Exception {
    // swichUser true starts the main screen the way the login does.
    ActivityController<MainActivity> main =
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("swichUser", true)).setup();
    settle();
    // Takes every intent the main screen started on its own, so later started() calls see only
    // what the test causes.
    while (nextStarted() != null) {}
    return main;
  }

  /** The group chat as a group row opens it (CommonUtils.intentToGroupChat), then its "群资料". */
  private GroupDetailActivity groupDetailFromChat(String groupId) {
    Intent intent = new Intent(app, ChatActivity.class).putExtra("chatType", 2).putExtra("groupId", groupId);
    ChatActivity chat = launch(ChatActivity.class, intent);
    // The right header text opens the group details.
    click(chat, R.id.base_head_right_tv);
    Intent detail = started(GroupDetailActivity.class);
    assertEquals(groupId, ((ChatUser) detail.getSerializableExtra("group")).getId());
    return launch(GroupDetailActivity.class, detail);
  }

  /** The member passes the company e-mail authentication (the server's record and the app's copy). */
  private UserDetailed authenticated(UserDetailed user) {
    // Updates both copies, so the server and the app agree that the member is authenticated.
    server.member(user.getId()).put("service", 0);
    user.setService(0);
    return user;
  }

  /** Plays the gallery and crop apps: the cropped picture is written where the screen asked, then OK. */
  private byte[] cropFromGallery(Activity activity) throws Exception {
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    // The screen must ask for content with ACTION_GET_CONTENT, and the EXTRA_OUTPUT it gives names
    // the file to write.
    assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
    File out = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    // The crop target's folder may not exist yet.
    out.getParentFile().mkdirs();
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    // An 8×8 bitmap compressed to JPEG at quality 90 is enough as a picture.
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    FileOutputStream file = new FileOutputStream(out);
    file.write(jpeg.toByteArray());
    file.close();
    // An empty OK result, since the screen reads the picture from the output file.
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    return jpeg.toByteArray();
  }

  /** A finger's tap (down, up) on a view that reads touches, such as SlideSwitch. */
  private static void tap(View view) {
    // Down at time 0 and up at time 10, both at point (1, 1), so the view sees one complete tap.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  /** Clicks the entry with this text in the dialogs on screen (newest first). */
  private static void clickInDialog(String text) {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    // Searches from the newest dialog back. Hidden dialogs are skipped, so a closed dialog with
    // the same text is not clicked.
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      View v = dialogs.get(i).isShowing() ? findText(dialogs.get(i).getWindow().getDecorView(), text) : null;
      if (v != null) {
        v.performClick();
        return;
      }
    }
    // Fails the test when no showing dialog has the entry.
    throw new AssertionError("no dialog entry " + text);
  }

  /**
   * A depth-first search that returns the first TextView whose whole text equals the given text,
   * or null.
   */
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

  /**
   * Returns null when no group has that name, which is how a dismissed group is detected.
   */
  private Row group(String name) {
    for (Row g : server.table("group")) {
      if (name.equals(g.s("name"))) return g;
    }
    return null;
  }

  /**
   * Counts the member rows of one group. It is 0 for a dismissed or unknown group.
   */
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
    // Blocks until the login succeeds. An onError call would leave the flag false and the wait
    // would not end.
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
    // Fails with a clear message when nothing was started.
    assertNotNull("nothing started", intent);
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /** "+" on 我的群组, then an entry of its menu. */
  private static void addMenu(MyGroupActivity groups, int entry) {
    groups.findViewById(R.id.mygroup_relayout_add).performClick();
    // The popup window is reached through the activity's field. It exists only after the "+" click
    // above.
    groups.mPopupWindow.getContentView().findViewById(entry).performClick();
  }

  private static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** A group created through the app's own request (with an avatar), as NewGroupActivity sends it. */
  private String newGroup(UserDetailed owner, String name, int membersOnly, String toIds) throws Exception {
    // A small file in the cache dir stands for the group avatar that is uploaded.
    File img = new File(app.getCacheDir(), "group.jpg");
    FileOutputStream out = new FileOutputStream(img);
    out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
    out.close();
    // The description is always the name followed by 的介绍, as one test checks.
    return new DemoAction(app)
        .requestNewGroup(owner.getId(), owner.getSessionid(), name, name + "的介绍", membersOnly, img, img.getName(), "", toIds)
        .getData().getGroupId();
  }

  private void waitForText(Activity activity, int id, String text) throws Exception {
    waitUntil(() -> text.equals(text(activity, id)));
  }

  /** The list of a group page (FragmentPagerAdapter's tag for the pager's page). */
  private static ListView list(FragmentActivity activity, int page) {
    // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so the
    // fragment is found by that tag.
    View root = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
    return (ListView) root.findViewById(R.id.mygroup_listView);
  }
}
