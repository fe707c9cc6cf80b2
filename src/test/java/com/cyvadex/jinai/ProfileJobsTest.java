package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.dynamic.DynamicImagePagerActivity;
import com.cyvadex.jinai.activity.user.userinformation.UserInformationActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer.Row;

/** Issue 15: profiles, viewing members and editing one's own (J57-J66). */
public class ProfileJobsTest extends AppTestCase {

  // ------------------------------------------------------------------ J57 查看资料

  @Test
  public void j57_memberProfileShowsDataConditionsAndDynamics() throws Exception {
    signIn("13800000001", "小明", "0");
    UserDetailed red = other("13900000001", "小红", "1");
    DemoAction demo = new DemoAction(app);
    demo.requestUpdateMonologue(red.getId(), red.getSessionid(), "喜欢旅行");
    demo.requestUpdateLabel(red.getId(), red.getSessionid(), "旅行,美食");
    server.member(red.getId()).with("school", "示例大学", "address", 440100);

    UserInformationActivity profile = profile(1, red.getId());
    assertEquals("小红", text(profile, R.id.userInformation_tv_name));
    assertEquals("喜欢旅行", text(profile, R.id.userInformation_tv_word));
    assertEquals("关注", text(profile, R.id.userInformation_tv_attention));
    assertEquals("私信", text(profile, R.id.userInformation_tv_fans));
    assertEquals(View.GONE, profile.findViewById(R.id.userInformation_iv_edit_word).getVisibility());
    View data = waitForFragment(profile, R.id.personaldata_layout_label);
    assertEquals("Ta的标签", text(data, R.id.personaldata_tv_label));
    assertEquals(2, ((ViewGroup) data.findViewById(R.id.personaldata_layout_label)).getChildCount());
    assertEquals("示例大学", text(data, R.id.userInformation_tv_graduate_school));
    assertEquals("广东广州", text(data, R.id.userInformation_tv_location));
    assertEquals(1, server.table("visit").size()); // 访客记录

    click(profile, R.id.userInformation_radio_mid);
    View mate = waitForFragment(profile, R.id.mateconditions_tv_age);
    assertEquals("不限", text(mate, R.id.mateconditions_tv_age));
    click(profile, R.id.userInformation_radio_right);
    assertNotNull(waitForFragment(profile, R.id.userDynamic_iv_toast));

    click(profile, R.id.userInformation_iv_head);
    Intent big = nextStarted();
    assertEquals(DynamicImagePagerActivity.class.getName(), big.getComponent().getClassName());
  }

  // ------------------------------------------------------------------ helpers

  /** A member who uses the app on another phone: registered and signed in on the server. */
  private UserDetailed other(String phone, String nickname, String sex) throws Exception {
    server.addMember(phone, "123456", nickname, sex, "1992-03-04");
    return new DemoAction(app).requestLogin(phone, "123456", "127.0.0.1", "test", "test", "15", "1").getData();
  }

  /** The profile as CommonUtils opens it from a card, a list or a comment (who: 0 own, 1 another's), once loaded. */
  private UserInformationActivity profile(int who, int id) throws Exception {
    CommonUtils.checkUserDetailInformation(app, who, id);
    Intent intent = nextStarted();
    final UserInformationActivity profile = launch(UserInformationActivity.class, intent);
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return profile.getUserDetailed() != null;
      }
    });
    return profile;
  }

  /** The view of the shown tab's fragment that holds this id, once the fragment is in place. */
  private View waitForFragment(final Activity activity, final int id) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
      }
    });
    View view = activity.findViewById(id);
    while (view.getParent() instanceof View && ((View) view.getParent()).getId() != R.id.frameLayout_container) {
      view = (View) view.getParent();
    }
    return view;
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
