/*
 * Follows the program's start under Robolectric: the first run's splash and guide, a guest paging
 * through members, logging in, and the main screen's tabs. Each test drives the main looper by
 * hand, launching by hand each screen whose intent the previous one started, and reads shared
 * preferences, toasts and the server's tables. The server holds the members each test adds, and
 * signIn() puts a logged-in member into the app before screens that need one.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.GuideActivity;
import com.cyvadex.jinai.activity.HomeActivity;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.SplashActivity;
import com.cyvadex.jinai.activity.login.LoginActivity;
import com.cyvadex.jinai.activity.message.ChatHistoryAllFragment;
import com.cyvadex.jinai.activity.square.SquareFragment;
import com.cyvadex.jinai.model.bean.UserDetailed;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The program's start: splash, guide, the guest home, logging in and the main screen's tabs. */
public class StartTest extends AppTestCase {

  /** The first run goes from the splash to the guide and on into the app; later runs load the rights. */
  @Test
  public void firstRunShowsTheGuideAndALaterRunStoresTheRights() throws Exception {
    launch(SplashActivity.class);
    // Three seconds of looper time let the splash's delayed start fire; on a first run it starts
    // the guide.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    Intent guide = nextStarted();
    assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
    GuideActivity guideActivity = launch(GuideActivity.class, guide);
    ((ViewPager) guideActivity.findViewById(R.id.viewpager)).setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    click(guideActivity, R.id.guide_btn_start);
    assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    final SharedPrefManager prefs = SharedPrefManager.getInstance(app);
    // Finishing the guide stores isFirstIn false, which a later run reads so it skips the guide.
    assertFalse(prefs.get("isFirstIn", true));

    signIn("13800000001", "小明", "0");
    // With a member signed in, the splash fetches the member's rights and stores them in
    // preferences.
    launch(SplashActivity.class);
    // The rights arrive asynchronously, so the test waits for the chat right, then expects the
    // dynamic and visitor rights stored as well.
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return prefs.getObject("user_right_of_chat") != null;
      }
    });
    assertNotNull(prefs.getObject("user_right_of_dynamic"));
    assertNotNull(prefs.getObject("user_right_of_visitor"));
  }

  /** A guest sees the members the server holds, page by page. */
  @Test
  public void guestBrowsesTheMembersPageByPage() throws Exception {
    // 26 members with phones 13900000010 to 13900000035 and alternating sex; 26 is one more than a
    // page.
    for (int i = 0; i < 26; i++) {
      server.addMember("139000000" + (10 + i), "123456", "会员" + i, i % 2 == 0 ? "0" : "1", "1990-01-01");
    }
    // Marks the guide as already seen, so the splash goes straight to the guest home.
    SharedPrefManager.getInstance(app).put("isFirstIn", false);
    launch(SplashActivity.class);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    final HomeActivity home = launch(HomeActivity.class, nextStarted());
    final ListView list = (ListView) home.findViewById(R.id.home_listView);
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        // The first page holds 25 of the 26 members.
        return list.getAdapter() != null && list.getAdapter().getCount() == 25;
      }
    });
    // Loading the next page appends the one remaining member, giving 26.
    home.onLoad();
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return list.getAdapter().getCount() == 26;
      }
    });
  }

  /** A registered phone and password open the main screen; a wrong password shows the server's message. */
  @Test
  public void loggingInOpensTheMainScreenAndAWrongPasswordStays() throws Exception {
    server.addMember("13800000001", "123456", "小明", "0", "1990-01-01");
    Intent fromHome = new Intent(app, LoginActivity.class).putExtra("fromHome", true);
    LoginActivity login = launch(LoginActivity.class, fromHome);
    ((EditText) login.findViewById(R.id.login_et_account)).setText("13800000001");
    ((EditText) login.findViewById(R.id.login_et_password)).setText("wrong");
    // The wrong password is refused with the server's message shown as a toast.
    tapText(login.getWindow().getDecorView(), "登录");
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return "密码错误".equals(ShadowToast.getTextOfLatestToast());
      }
    });
    // A refused login starts no screen, so the member stays on the login.
    assertNull(nextStarted());

    ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
    tapText(login.getWindow().getDecorView(), "登录");
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        // Peeks without taking, so it only watches for the main screen's start.
        Intent next = shadowOf(app).peekNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
      }
    });
    // The app's member after login is the one the server holds for this phone.
    assertEquals(server.member("13800000001").i("id"), app.getUserDetailed().getId());
    // The password entered is kept in preferences after a successful login.
    assertEquals("123456", SharedPrefManager.getInstance(app).get("password"));
  }

  /** The five tabs open; the messages tab is refused while the account is under review. */
  @Test
  public void mainScreenOpensItsTabsAndRefusesMessagesUnderReview() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    FragmentActivity main = launch(MainActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
    String[] tags = {"首页", "消息", "广场", "动态", "我"};
    // Visits the five tabs from last to first, checking each one's tag and that its fragment was
    // created.
    for (int i = tags.length - 1; i >= 0; i--) {
      tabs.setCurrentTab(i);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(tags[i], tabs.getCurrentTabTag());
      assertNotNull(tags[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]));
    }
    assertTrue(main.getSupportFragmentManager().findFragmentByTag("消息") instanceof ChatHistoryAllFragment);
    assertTrue(main.getSupportFragmentManager().findFragmentByTag("广场") instanceof SquareFragment);

    // Status 0 puts the account under review; the login that follows reloads the member so the
    // app's copy carries it.
    server.member(me.getId()).put("status", 0);
    app.setUserDetailed(new DemoAction(app)
        .requestLogin("13800000001", "123456", "127.0.0.1", "t", "t", "15", "1").getData());
    main = launch(MainActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    tabs = (TabHost) main.findViewById(android.R.id.tabhost);
    // Asking for the messages tab, index 1.
    tabs.setCurrentTab(1);
    shadowOf(Looper.getMainLooper()).idle();
    // The switch is refused: the tab stays on 0 and a toast explains why.
    assertEquals(0, tabs.getCurrentTab());
    assertEquals("账户审核期间，暂不对您开放此功能!", ShadowToast.getTextOfLatestToast());
  }
}
