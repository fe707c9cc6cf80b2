/*
 * Drives the member profile screens end to end under Robolectric and checks both the views shown
 * and the rows held by the inherited server fixture. Each test signs a member in, often registers
 * a second member, opens UserInformationActivity the way CommonUtils does, then clicks views and
 * answers dialogs, wheel pickers and started-for-result screens by hand. Results go back to the
 * caller through receiveResult. Loads and uploads finish later, so the helpers at the bottom wrap
 * conditions in Callables for waitUntil. Those helpers share the queue of started activities, so
 * forResult and nextStarted must be consumed in the order the screens are launched.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.dynamic.DynamicImagePagerActivity;
import com.cyvadex.jinai.activity.user.userinformation.CompleteBaseInformationActivity;
import com.cyvadex.jinai.activity.user.userinformation.EditTextDialogActivity;
import com.cyvadex.jinai.activity.user.userinformation.UpdateBaseInformationActivity;
import com.cyvadex.jinai.activity.user.userinformation.UpdateLabelActivity;
import com.cyvadex.jinai.activity.user.userinformation.UpdateMonologueActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.widget.wheel.WheelView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer.Row;

/** Profiles, viewing members and editing one's own. */
public class ProfileJobsTest extends AppTestCase {

  // ------------------------------------------------------------------ 查看资料

  @Test
  public void memberProfileShowsDataConditionsAndDynamics() throws Exception {
    // The viewer signs in first. The profile opened below is then another member's, marked by the
    // 1 passed to profile.
    signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    DemoAction demo = new DemoAction(app);
    // The other member's monologue and tags are set through DemoAction with her own id and
    // session, before the profile opens, so the first load already carries them.
    demo.requestUpdateMonologue(red.getId(), red.getSessionid(), "喜欢旅行");
    demo.requestUpdateLabel(red.getId(), red.getSessionid(), "旅行,美食");
    // These fields are written straight into the server's member row. The address code 440100 is
    // what the location view later renders as 广东广州.
    server.member(red.getId()).with("school", "示例大学", "address", 440100, "dynamicDeadline", "2099-12-31 23:59:59");
    // One dynamic with an empty file list, so the dynamics tab further down waits for exactly one
    // row.
    demo.requestPublishDynamic(red.getId(), red.getSessionid(), "今天去爬山", new ArrayList<File>(), "");

    // Opening the profile also makes the server record a visit, which the visit table check below
    // counts.
    UserInformationActivity profile = profile(1, red.getId());
    assertEquals("小红", text(profile, R.id.userInformation_tv_name));
    assertEquals("喜欢旅行", text(profile, R.id.userInformation_tv_word));
    // On another member's profile the two header slots read as follow and private-message actions.
    // On one's own profile they show counts, as the follow test checks.
    assertEquals("关注", text(profile, R.id.userInformation_tv_attention));
    assertEquals("私信", text(profile, R.id.userInformation_tv_fans));
    // waitForFragment climbs to the fragment's root under frameLayout_container, so the lookups
    // that follow are scoped to the data tab.
    View data = waitForFragment(profile, R.id.personaldata_layout_label);
    assertEquals("Ta的标签", text(data, R.id.personaldata_tv_label));
    // The tag string set above holds two comma-separated tags, and the label layout holds one
    // child view per tag.
    assertEquals(2, ((ViewGroup) data.findViewById(R.id.personaldata_layout_label)).getChildCount());
    assertEquals("示例大学", text(data, R.id.userInformation_tv_graduate_school));
    assertEquals("广东广州", text(data, R.id.userInformation_tv_location));
    assertEquals(1, server.table("visit").size()); // 访客记录

    // The middle radio button switches the container to the mate conditions fragment.
    click(profile, R.id.userInformation_radio_mid);
    View mate = waitForFragment(profile, R.id.mateconditions_tv_age);
    assertEquals("不限", text(mate, R.id.mateconditions_tv_age));
    // The age row has no click listener here, unlike on one's own profile, where the mate
    // conditions test opens a picker from it.
    assertFalse(mate.findViewById(R.id.mateconditions_relayout_age).hasOnClickListeners()); // 别人的条件只读
    click(profile, R.id.userInformation_radio_right);
    assertEquals("Ta的动态", text(profile, R.id.userInformation_radio_right));
    // The right tab's fragment holds the list, and the list is pulled from the fragment root that
    // waitForFragment returns.
    final AdapterView<?> dynamics = (AdapterView<?>) waitForFragment(profile, R.id.userDynamic_listView)
        .findViewById(R.id.userDynamic_listView);
    waitForRows(dynamics, 1);
    // Building row 0 with a null convertView gives a fresh row view, whose text is then read
    // directly.
    assertEquals("今天去爬山", text(dynamics.getAdapter().getView(0, null, dynamics), R.id.textView1));

    // Tapping the avatar starts DynamicImagePagerActivity, and nextStarted takes that intent off
    // the queue.
    click(profile, R.id.userInformation_iv_head);
    Intent big = nextStarted();
    assertEquals(DynamicImagePagerActivity.class.getName(), big.getComponent().getClassName());
  }

  // ------------------------------------------------------------------ 关注

  @Test
  public void followAndUnfollowFromProfileCountsFans() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    UserInformationActivity profile = profile(1, red.getId());
    // The first click follows. The label changes only after the server answers, so the test waits
    // for the text instead of reading it at once.
    click(profile, R.id.userInformation_linear_attention);
    waitForText(profile, R.id.userInformation_tv_attention, "已关注");
    assertEquals(1, server.table("relation").size());
    // fans asks the server, not the screen, so the count reflects the stored relation.
    assertEquals(1, fans(red));

    // A second click on the same view toggles back and removes the relation row.
    click(profile, R.id.userInformation_linear_attention);
    waitForText(profile, R.id.userInformation_tv_attention, "关注");
    assertEquals(0, server.table("relation").size());
    assertEquals(0, fans(red));

    // Passing 0 opens one's own profile. The count reads 0 because the only follow was undone
    // above.
    UserInformationActivity own = profile(0, me.getId()); // 自己的资料页：关注、粉丝是数字
    assertEquals("0", text(own, R.id.userInformation_tv_attention_num));
    assertEquals("粉丝", text(own, R.id.userInformation_tv_fans));
  }

  @Test
  public void guestIsAskedToSignInBeforeFollowingOrReporting() throws Exception {
    UserDetailed red = other("13900000001", "小红", "1");
    // The guest is placed on the app directly instead of through signIn, so no session exists for
    // any request.
    UserDetailed guest = new UserDetailed(); // SplashActivity 的游客
    guest.setId(0);
    guest.setService(-1);
    app.setUserDetailed(guest);
    UserInformationActivity profile = profile(1, red.getId());
    assertEquals("小红", text(profile, R.id.userInformation_tv_name));
    click(profile, R.id.userInformation_linear_attention);
    // Following while a guest shows the sign-in dialog, and no follow request is sent.
    assertTrue(shows(ShadowDialog.getLatestDialog(), "您还没有登录，登录后才能使用该功能。"));
    // The dialog is dismissed so that the report click's dialog becomes the latest one checked
    // next.
    ShadowDialog.getLatestDialog().dismiss();
    click(profile, R.id.userInfromation_iv_report);
    assertTrue(shows(ShadowDialog.getLatestDialog(), "您还没有登录，登录后才能使用该功能。"));
    // settle lets any pending work run, so a follow that had slipped through would show up in the
    // relation table.
    settle();
    assertEquals(0, server.table("relation").size());
  }

  // ------------------------------------------------------------------ 举报

  @Test
  public void reportMemberOnce() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    UserInformationActivity profile = profile(1, red.getId());
    click(profile, R.id.userInfromation_iv_report);
    // tapDialog waits until the reason list is showing and then taps the reason by its text.
    tapDialog("弄虚作假");
    waitForToast("举报成功");
    Row report = server.table("report").get(0);
    // The report row holds the reporter id, the reported id and the chosen reason text.
    assertEquals(me.getId() + " " + red.getId() + " 弄虚作假", report.i("from") + " " + report.i("to") + " " + report.s("reason"));

    // A second report with a different reason is refused by the server, which answers with the
    // already-reported toast and adds no row.
    click(profile, R.id.userInfromation_iv_report); // 服务器只收一次
    tapDialog("骚扰广告");
    waitForToast("您已经举报过TA了");
    assertEquals(1, server.table("report").size());
  }

  // ------------------------------------------------------------------ 头像

  @Test
  public void changeAvatarByCameraWithCropThenFromGallery() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    UserInformationActivity own = profile(0, me.getId());
    click(own, R.id.userInformation_linear_man);
    tapDialog("用相机更换头像");
    Intent camera = forResult(own);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // The test plays the camera and writes the photo itself to the file that the capture intent
    // names as EXTRA_OUTPUT.
    Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    write(photo.getPath(), new byte[] {1, 2, 3}); // 相机写入照片
    shadowOf(own).receiveResult(camera, Activity.RESULT_OK, null);
    // An OK camera result makes the activity ask for a crop next, and forResult takes that
    // request.
    Intent crop = forResult(own);
    assertEquals("com.android.camera.action.CROP", crop.getAction());
    // The crop result overwrites the same file, so the upload must carry 4,5,6 and not the
    // camera's 1,2,3.
    write(photo.getPath(), new byte[] {4, 5, 6}); // 裁剪结果写回同一文件
    shadowOf(own).receiveResult(crop, Activity.RESULT_OK, new Intent());
    // With null as the old value, any non-null avatar counts as new.
    String first = waitForHead(me, null);
    assertArrayEquals(new byte[] {4, 5, 6}, server.file(first));
    // The new avatar is also stored in the member object that SharedPrefManager keeps under user.
    assertEquals(first, ((UserDetailed) SharedPrefManager.getInstance(app).getObject("user")).getHeadimg());

    click(own, R.id.userInformation_linear_man);
    tapDialog("去相册选择头像");
    Intent gallery = forResult(own);
    assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
    // The gallery result carries no data URI, yet the upload reads the bytes written to the photo
    // path. So the app takes the picture from that path, not from the returned intent.
    write(photo.getPath(), new byte[] {7, 8});
    shadowOf(own).receiveResult(gallery, Activity.RESULT_OK, new Intent());
    // Passing the first avatar makes the wait hold out for a different one.
    assertArrayEquals(new byte[] {7, 8}, server.file(waitForHead(me, first)));
  }

  // ------------------------------------------------------------------ 内心独白

  @Test
  public void editMonologueFromOwnProfile() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserInformationActivity own = profile(0, me.getId());
    // With no monologue set, one's own profile shows this hint instead.
    assertEquals("有意思的独白能加强Ta对你的印象哦~~", text(own, R.id.userInformation_tv_word));
    click(own, R.id.userInformation_iv_edit_word);
    Intent request = forResult(own);
    UpdateMonologueActivity edit = launch(UpdateMonologueActivity.class, request);
    // The counter shows the characters left out of 50.
    assertEquals("50字", text(edit, R.id.user_monologue_tv_num));
    type(edit, R.id.user_monologue_et, "  想找一个一起看电影的人  ");
    // Worked: the typed text has 2 spaces, 11 characters and 2 spaces, so 15 in all, and 50 − 15 =
    // 35. Spaces count toward the limit, yet the stored value is trimmed.
    assertEquals("35字", text(edit, R.id.user_monologue_tv_num));
    // The right header icon saves. The screen finishes only after the server accepts.
    click(edit, R.id.base_head_right_iv);
    waitUntil(finished(edit));
    assertEquals("想找一个一起看电影的人", server.member(me.getId()).s("monologue"));
    // The edit screen's result is relayed by hand, since Robolectric does not deliver it to the
    // profile.
    shadowOf(own).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    assertEquals("想找一个一起看电影的人", text(own, R.id.userInformation_tv_word));
  }

  @Test
  public void monologueOverFiftyCharactersOrBlankIsRefused() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UpdateMonologueActivity edit = launch(UpdateMonologueActivity.class,
        new Intent(app, UpdateMonologueActivity.class).putExtra("current_monologue", ""));
    // Ten characters repeated five times is 50, plus one more is 51, so the counter reads 50 − 51
    // = −1.
    type(edit, R.id.user_monologue_et, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
    assertEquals("-1字", text(edit, R.id.user_monologue_tv_num));
    click(edit, R.id.base_head_right_iv);
    // An over-limit text is refused on the device, so the toast is already there without waiting.
    assertEquals("您输入的内容超过字数限制", ShadowToast.getTextOfLatestToast());
    // Three spaces pass the local length check. The refusal comes from the server, which is why
    // the toast is awaited.
    type(edit, R.id.user_monologue_et, "   ");
    click(edit, R.id.base_head_right_iv);
    waitForToast("内心独白不能为空"); // 服务器拒绝
    assertFalse(edit.isFinishing());
    assertNull(server.member(me.getId()).s("monologue"));
  }

  // ------------------------------------------------------------------ 相册

  @Test
  public void albumUploadByCameraAndGalleryDeleteAndView() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    UserInformationActivity own = profile(0, me.getId());
    AdapterView<?> album = (AdapterView<?>) waitForFragment(own, R.id.personaldata_horizontalListView_photo)
        .findViewById(R.id.personaldata_horizontalListView_photo);
    // The only row is the add-photo cell at position 0. Clicking position 0 always opens the
    // upload choices.
    waitForRows(album, 1); // 只有"添加照片"
    album.performItemClick(null, 0, 0);
    tapDialog("拍照上传照片");
    Intent camera = forResult(own);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // A real PNG is written here, unlike the raw bytes used for the avatar.
    writePicture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    shadowOf(own).receiveResult(camera, Activity.RESULT_OK, null);
    // Each accepted upload adds one row after the add-photo cell.
    waitForRows(album, 2);

    album.performItemClick(null, 0, 0);
    tapDialog("相册选择照片");
    Intent gallery = forResult(own);
    // The album picks with ACTION_PICK, while the avatar flow uses ACTION_GET_CONTENT.
    assertEquals(Intent.ACTION_PICK, gallery.getAction());
    File picked = new File(app.getCacheDir(), "picked.png");
    writePicture(picked.getPath());
    // Unlike the avatar gallery flow, this result sets the data URI to the picked file.
    shadowOf(own).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    waitForRows(album, 3);
    // Three rows are the add cell plus two photos. The server holds only the two photos.
    assertEquals(2, server.table("photo").size());
    String second = server.table("photo").get(1).s("src");
    assertTrue(server.file(second).length > 0);

    // After the long click, the adapter's rows are in delete mode. Worked: position 0 is the add
    // cell, 1 is the first upload and 2 the second, so position 1 removes the first upload.
    album.getOnItemLongClickListener().onItemLongClick(album, null, 1, 1); // 长按进入删除状态
    // A row freshly built by the adapter carries the delete icon imageView2. Clicking it removes
    // the photo on the server and from the list.
    album.getAdapter().getView(1, null, album).findViewById(R.id.imageView2).performClick();
    waitForRows(album, 2);
    assertEquals(1, server.table("photo").size());
    assertEquals(second, server.table("photo").get(0).s("src"));

    // Position 1 is now the second photo. The pager receives a URL list that holds only that
    // photo's src.
    album.performItemClick(null, 1, 1);
    Intent big = nextStarted();
    assertEquals(DynamicImagePagerActivity.class.getName(), big.getComponent().getClassName());
    assertEquals("[http://photos.example/resources/uploadsources/" + second + "]",
        big.getStringArrayListExtra(DynamicImagePagerActivity.EXTRA_IMAGE_URLS).toString());
  }

  // ------------------------------------------------------------------ 标签

  @Test
  public void editTagsFromOwnProfile() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // One tag is set beforehand so that the edit screen opens with it already selected.
    new DemoAction(app).requestUpdateLabel(me.getId(), me.getSessionid(), "旅行");
    UserInformationActivity own = profile(0, me.getId());
    View data = waitForFragment(own, R.id.personaldata_layout_label);
    assertEquals(1, ((ViewGroup) data.findViewById(R.id.personaldata_layout_label)).getChildCount());
    click(own, R.id.personaldata_iv_add_label);
    Intent request = forResult(own);
    UpdateLabelActivity edit = launch(UpdateLabelActivity.class, request);
    waitForText(edit, R.id.label_tv_num, "已选择1个标签"); // 已有的标签选中
    // Tapping a selected tag unselects it. Worked: the count goes 1, 0, then 1 and 2 with the next
    // two taps.
    tapText(edit.getWindow().getDecorView(), "旅行"); // 取消
    tapText(edit.getWindow().getDecorView(), "幽默");
    tapText(edit.getWindow().getDecorView(), "摄影");
    assertEquals("已选择2个标签", text(edit, R.id.label_tv_num));
    click(edit, R.id.label_btn_commit);
    waitUntil(finished(edit));
    // The tags are stored comma-joined in the order they were tapped.
    assertEquals("幽默,摄影", server.member(me.getId()).s("tag"));
    shadowOf(own).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    // The same data view is checked again; it has been refreshed from the relayed result, not
    // reopened.
    assertEquals(2, ((ViewGroup) data.findViewById(R.id.personaldata_layout_label)).getChildCount());
  }

  @Test
  public void noTagOrMoreThanTenIsRefused() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // The edit screen is started directly, with the member passed as the userDetailed extra.
    UpdateLabelActivity edit = launch(UpdateLabelActivity.class,
        new Intent(app, UpdateLabelActivity.class).putExtra("userDetailed", me));
    // The commit button becomes visible once the tag list has arrived.
    waitUntil(shown(edit, R.id.label_btn_commit)); // 标签列表到了
    click(edit, R.id.label_btn_commit);
    // Committing with zero tags is refused on the device.
    assertEquals("您还没有选择任何标签哦！！！", ShadowToast.getTextOfLatestToast());
    String[] tags = {"开朗", "稳重", "温柔", "幽默", "上进", "孝顺", "宅", "文艺", "直爽", "细心", "旅行"};
    // Eleven tags are tapped. The eleventh is refused with a toast, so the count stays at 10.
    for (String tag : tags) tapText(edit.getWindow().getDecorView(), tag);
    assertEquals("最多可选10个标签", ShadowToast.getTextOfLatestToast());
    assertEquals("已选择10个标签", text(edit, R.id.label_tv_num));
    // settle lets pending work run, so an unwanted save would show as a stored tag.
    settle();
    assertNull(server.member(me.getId()).s("tag"));
  }

  // ------------------------------------------------------------------ 基本资料

  @Test
  public void editBaseInformationFromOwnProfile() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserInformationActivity own = profile(0, me.getId());
    // The data fragment's root is kept to check the refreshed values after the edit.
    View data = waitForFragment(own, R.id.personaldata_iv_edit_base);
    click(own, R.id.personaldata_iv_edit_base);
    Intent request = forResult(own);
    UpdateBaseInformationActivity edit = launch(UpdateBaseInformationActivity.class, request);
    assertEquals("修改资料", text(edit, R.id.base_head_title_tv));
    click(edit, R.id.fillinformation_relayout_nickname);
    // edit answers the EditTextDialogActivity that the nickname row opened and relays its result.
    edit(edit, "大明");
    click(edit, R.id.fillinformation_relayout_height);
    pick(1, 25, -1); // 175cm
    click(edit, R.id.fillinformation_relayout_address);
    // This picker and the mate conditions picker use different index pairs for the same place
    // (18,0 here, 19,1 there), so indexes cannot be copied between pickers.
    pick(2, 18, 0); // 广东广州
    click(edit, R.id.fillinformation_relayout_education);
    // The education index 3 is stored as code 4, as the server row check shows.
    pick(1, 3, -1); // 本科
    click(edit, R.id.fillinformation_relayout_birthday);
    pick(3, 41, -1); // 1990年
    assertEquals("175cm", text(edit, R.id.fillinformation_tv_height));
    click(edit, R.id.base_head_right_iv);
    waitUntil(finished(edit));
    Row m = server.member(me.getId());
    // Only the first four characters of the birthday, the year chosen on the year wheel, are
    // compared.
    assertEquals("大明 175 440100 4 1990", m.s("nickname") + " " + m.s("height") + " " + m.s("address") + " "
        + m.s("educational") + " " + m.s("birthday").substring(0, 4));
    // The saved nickname also reaches the member object kept by SharedPrefManager.
    assertEquals("大明", ((UserDetailed) SharedPrefManager.getInstance(app).getObject("user")).getNickname());

    shadowOf(own).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    assertEquals("大明", text(own, R.id.userInformation_tv_name));
    assertEquals("175", text(data, R.id.userInformation_tv_height));
    assertEquals("广东广州", text(data, R.id.userInformation_tv_location));
    assertEquals("本科", text(data, R.id.userInformation_tv_education));
  }

  @Test
  public void emptyOrTakenNicknameIsRefused() throws Exception {
    // The other member is registered first, so her nickname is already taken when the viewer tries
    // it.
    other("13900000001", "小红", "1");
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Sets the static UserInformationActivity.type to 0, the value profile passes for one's own
    // profile, because this test starts the edit screen without opening a profile.
    UserInformationActivity.type = 0;
    UpdateBaseInformationActivity edit = launch(UpdateBaseInformationActivity.class,
        new Intent(app, UpdateBaseInformationActivity.class).putExtra("userDetailed", me));
    click(edit, R.id.fillinformation_relayout_nickname);
    edit(edit, "");
    click(edit, R.id.base_head_right_iv);
    // An empty nickname is refused on the device, so no wait is needed.
    assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
    click(edit, R.id.fillinformation_relayout_nickname);
    edit(edit, "小红");
    click(edit, R.id.base_head_right_iv);
    // A taken nickname is refused by the server. The row keeps the old name and the screen stays
    // open.
    waitForToast("该昵称已被使用");
    assertEquals("小明", server.member(me.getId()).s("nickname"));
    assertFalse(edit.isFinishing());
  }

  // ------------------------------------------------------------------ 完善资料

  @Test
  public void completeProfileWithRealNameSchoolAndChoices() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Started with no extras; the screen works from the signed-in member.
    CompleteBaseInformationActivity complete = launch(CompleteBaseInformationActivity.class);
    assertEquals("完善资料", text(complete, R.id.base_head_title_tv));
    click(complete, R.id.fillinformation_relayout_realName);
    edit(complete, "王小明");
    click(complete, R.id.fillinformation_relayout_school);
    edit(complete, "示例大学");
    click(complete, R.id.fillinformation_relayout_profession);
    // Profession index 0 is stored as industry 1, and the car index 1 as 1.
    pick(1, 0, -1); // IT/互联网
    click(complete, R.id.fillinformation_relayout_nativePlace);
    pick(2, 22, 0); // 四川成都
    click(complete, R.id.fillinformation_relayout_car);
    pick(1, 1, -1); // 已购车
    assertEquals("四川成都", text(complete, R.id.fillinformation_tv_nativePlace));
    // The confirm control is found by its text and not by an id.
    tapText(complete.getWindow().getDecorView(), "完成");
    waitUntil(finished(complete));
    assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
    Row m = server.member(me.getId());
    assertEquals("王小明 示例大学 1 510100 1", m.s("realname") + " " + m.s("school") + " " + m.s("industry") + " "
        + m.s("nativePlace") + " " + m.s("car"));
    // Besides the server row, the app's in-memory member is updated.
    assertEquals("王小明", app.getUserDetailed().getRealname());
  }

  // ------------------------------------------------------------------ 择偶条件

  @Test
  public void editMateConditionsOnOwnProfile() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    UserInformationActivity own = profile(0, me.getId());
    click(own, R.id.userInformation_radio_mid);
    View mate = waitForFragment(own, R.id.mateconditions_tv_age);
    assertEquals("不限", text(mate, R.id.mateconditions_tv_age));
    // On one's own profile the age row opens a picker, unlike on another member's.
    click(own, R.id.mateconditions_relayout_age);
    // Worked: index 8 on the first wheel and 5 on the rebuilt second wheel give 25 to 30, which
    // the server stores as 25-30.
    pick(1, 8, 5); // 25 到 30
    waitForText(own, R.id.mateconditions_tv_age, "25岁-30岁");
    click(own, R.id.mateconditions_relayout_education);
    // The same education code 4 comes from index 4 here but from index 3 in the base information
    // picker.
    pick(1, 4, -1); // 本科及以上
    waitForText(own, R.id.mateconditions_tv_education, "本科及以上");
    click(own, R.id.mateconditions_relayout_location);
    pick(2, 19, 1); // 广东广州
    waitForText(own, R.id.mateconditions_tv_location, "广东广州");
    // The mate conditions are a nested row under the member's condition key.
    Row c = (Row) server.member(me.getId()).get("condition");
    assertEquals("25-30 4 440100", c.s("age") + " " + c.s("educational") + " " + c.s("address"));
    // The app's in-memory member carries the new condition without the profile being reopened.
    assertEquals("25-30", app.getUserDetailed().getCondition().getAge());
  }

  // ------------------------------------------------------------------ helpers

  /** Answers the EditTextDialogActivity that the caller opened: the user types the text and confirms. */
  private void edit(Activity caller, String content) {
    // Consumes the started request so that the next forResult or nextStarted sees the following
    // screen.
    Intent request = forResult(caller);
    EditTextDialogActivity dialog = launch(EditTextDialogActivity.class, request);
    type(dialog, R.id.edittext_dialog_et_content, content);
    // ok is called directly with a null view, as a button click would call it.
    dialog.ok(null);
    shadowOf(caller).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
  }

  /** Turns the wheels of the picker that just opened (1 and 2: wheel1 and wheel2, -1 for none; 3: the year) and confirms. */
  private void pick(int wheel, int first, int second) throws Exception {
    // The picker is the latest popup window. Wheel 3 maps to R.id.year and every other value to
    // R.id.wheel1.
    View content = shadowOf(app).getLatestPopupWindow().getContentView();
    ((WheelView) content.findViewById(wheel == 3 ? R.id.year : R.id.wheel1)).setSelection(first);
    settle(); // 第一个滚轮选中后第二个滚轮重建
    // The second wheel is set only when second >= 0, which lets one-wheel pickers pass −1.
    if (second >= 0) ((WheelView) content.findViewById(R.id.wheel2)).setSelection(second);
    content.findViewById(R.id.pop_wheel_confirm).performClick();
  }

  /**
   * Becomes true once finish() has been called, which marks a successful save in these tests.
   */
  private static Callable<Boolean> finished(final Activity activity) {
    return new Callable<Boolean>() {
      public Boolean call() {
        return activity.isFinishing();
      }
    };
  }

  /**
   * True once the view with this id is visible. The view must already exist in the activity.
   */
  private static Callable<Boolean> shown(final Activity activity, final int id) {
    return new Callable<Boolean>() {
      public Boolean call() {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
      }
    };
  }

  /**
   * setText notifies the view's text watchers, which is how the monologue counter updates without
   * any key events.
   */
  private static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  /** The device's media store as far as the camera needs it (target SDK 19: a file:// output is scanned first). */
  public static class MediaStoreStandIn extends ContentProvider {
    /**
     * Answers every method name alike, with a bundle whose EXTRA_STREAM is a file URI built from
     * the given path.
     */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
      return out;
    }

    /**
     * onCreate returns true so the provider is accepted. The other operations return null or 0.
     */
    public boolean onCreate() { return true; }
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    public String getType(Uri uri) { return null; }
    public Uri insert(Uri uri, ContentValues values) { return null; }
    public int delete(Uri uri, String selection, String[] args) { return 0; }
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  /** The screen that the activity started for a result (taken off both lists of started screens). */
  private Intent forResult(Activity activity) {
    // Robolectric records a for-result start in two lists. nextStarted drops the same intent from
    // the plain list so that the next call there sees the following screen.
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    nextStarted();
    return request.intent;
  }

  /**
   * FileOutputStream truncates, so each call replaces the whole file content.
   */
  private static void write(String path, byte[] bytes) throws Exception {
    FileOutputStream out = new FileOutputStream(path);
    out.write(bytes);
    out.close();
  }

  /** A small picture, as the camera or the gallery gives it. */
  private static void writePicture(String path) throws Exception {
    FileOutputStream out = new FileOutputStream(path);
    // The picture is a 40 by 30 bitmap saved as PNG. PNG is lossless, so the quality value of 100
    // has no effect on it.
    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
  }

  /** The new avatar once the app has it from the server (the same on both sides). */
  private String waitForHead(final UserDetailed member, final String old) throws Exception {
    // With old null, any non-null avatar ends the wait. Otherwise the avatar must differ from old.
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        String head = app.getUserDetailed().getHeadimg();
        return head != null && !head.equals(old);
      }
    });
    // After the wait, the app's avatar must match the server's stored headimg.
    assertEquals(server.member(member.getId()).s("headimg"), app.getUserDetailed().getHeadimg());
    return app.getUserDetailed().getHeadimg();
  }

  /** The member's fans as the server counts them (the count its own profile shows). */
  private int fans(UserDetailed member) throws Exception {
    // The member asks for its own record with its own session, and the fans count is read from the
    // returned data.
    return new DemoAction(app).requestSomeOne(member.getId(), member.getSessionid(), member.getId()).getData().getFansCount();
  }

  /** A member who uses the app on another phone: registered and signed in on the server. */
  private UserDetailed other(String phone, String nickname, String sex) throws Exception {
    // Registered with a fixed password and birthday, then logged in with the same password on the
    // next line.
    server.addMember(phone, "123456", nickname, sex, "1992-03-04");
    // The returned member carries the id and session id that the DemoAction calls in the tests
    // use.
    return new DemoAction(app).requestLogin(phone, "123456", "127.0.0.1", "test", "test", "15", "1").getData();
  }

  /** The profile as CommonUtils opens it from a card, a list or a comment (who: 0 own, 1 another's), once loaded. */
  private UserInformationActivity profile(int who, int id) throws Exception {
    // CommonUtils only starts the activity. The intent is taken from the queue and launched here.
    CommonUtils.checkUserDetailInformation(app, who, id);
    Intent intent = nextStarted();
    final UserInformationActivity profile = launch(UserInformationActivity.class, intent);
    // The activity counts as loaded once its member object is non-null.
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return profile.getUserDetailed() != null;
      }
    });
    return profile;
  }

  /** The view of the shown tab's fragment that holds this id, once the fragment is in place. */
  private View waitForFragment(final Activity activity, final int id) throws Exception {
    // Waits until the view exists and is shown, which also requires its parents to be visible.
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
      }
    });
    // Lets the fragment's own requests be answered before its views are read.
    settle(); // the fragment's loads answered
    View view = activity.findViewById(id);
    // Climbs until the parent is frameLayout_container. Without such an ancestor, it stops at the
    // topmost View.
    while (view.getParent() instanceof View && ((View) view.getParent()).getId() != R.id.frameLayout_container) {
      view = (View) view.getParent();
    }
    return view;
  }

  /** Runs the looper until a dialog shows this text, then taps it. */
  private void tapDialog(final String text) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog, text);
      }
    });
    // Taps the matching view inside the latest dialog's window, found by its text.
    tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
  }

  private static boolean shows(Dialog dialog, String text) {
    // Searches the dialog's whole decor view for a TextView with exactly this text.
    return dialog != null && shows(dialog.getWindow().getDecorView(), text);
  }

  private static boolean shows(View view, String text) {
    // A depth-first search: a TextView with equal text matches, and any ViewGroup is searched
    // child by child.
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      if (shows(((ViewGroup) view).getChildAt(i), text)) {
        return true;
      }
    }
    return false;
  }

  private void waitForToast(final String text) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        // Only the latest toast is compared, so a toast still latest from an earlier step
        // satisfies the wait at once.
        return text.equals(ShadowToast.getTextOfLatestToast());
      }
    });
  }

  private void waitForText(final Activity activity, final int id, final String expected) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        // Re-reads the view on each check, so a label that changes after a server answer ends the
        // wait.
        return expected.equals(text(activity, id));
      }
    });
  }

  private void waitForRows(final AdapterView<?> view, final int count) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        // The adapter may still be null before the fragment has set it, hence the null check
        // before counting.
        return view.getAdapter() != null && view.getAdapter().getCount() == count;
      }
    });
  }

  private static String text(Activity activity, int id) {
    // Assumes the id names a TextView, since the cast fails for any other view. The root-based
    // overload below reads within a fragment's view.
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
