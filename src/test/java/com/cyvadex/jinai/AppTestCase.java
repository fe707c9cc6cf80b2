package com.cyvadex.jinai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.LoginResponse;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AppServer;

/** Starts the server replacement and gives the tests the app, a signed-in member and a looper that runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
  protected AppServer server;
  protected BaseApplication app;

  @Before
  public void startServer() {
    server = AppServer.start();
    server.reset();
    app = (BaseApplication) RuntimeEnvironment.getApplication();
    // ActivityPageManager is static: screens that earlier tests left open would be finished by this test's login
    try {
      java.lang.reflect.Field instance = ActivityPageManager.class.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A member registered on the server and signed in through the app's own login request. */
  protected UserDetailed signIn(String phone, String nickname, String sex) throws Exception {
    server.addMember(phone, "123456", nickname, sex, "1990-01-01");
    LoginResponse response =
        new DemoAction(app).requestLogin(phone, "123456", "127.0.0.1", "test", "test", "15", "1");
    UserDetailed user = response.getData();
    app.setUserDetailed(user);
    return user;
  }

  /** Runs the main looper, as a device would, until the condition holds (requests run on worker threads). */
  protected void waitUntil(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      assertTrue("timed out waiting", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  /** Lets pending requests finish: the looper runs until no request is in flight for a while. */
  protected void settle() throws Exception {
    for (int i = 0; i < 30; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
    return Robolectric.buildActivity(cls, intent).setup().get();
  }

  protected <T extends Activity> T launch(Class<T> cls) {
    return launch(cls, new Intent(app, cls));
  }

  /** The next screen that the app asked to start. */
  protected Intent nextStarted() {
    return shadowOf(app).getNextStartedActivity();
  }

  /** Clicks the view showing this text (buttons whose handler the layout names have no id). */
  protected void tapText(View root, String text) {
    View view = findText(root, text, true);
    if (view == null) {
      view = findText(root, text, false);
      assertTrue("no view shows " + text, view != null);
      while (!view.isClickable() && view.getParent() instanceof View) {
        view = (View) view.getParent();
      }
    }
    view.performClick();
  }

  private static View findText(View view, String text, boolean clickable) {
    if (view instanceof android.widget.TextView
        && text.equals(((android.widget.TextView) view).getText().toString())
        && (view.isClickable() || !clickable)) {
      return view;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findText(group.getChildAt(i), text, clickable);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  protected void click(Activity activity, int id) {
    View view = activity.findViewById(id);
    assertTrue("no view " + id, view != null);
    view.performClick();
  }
}
