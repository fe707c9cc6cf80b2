package com.cyvadex.jinai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.cyvadex.core.async.AsyncTaskManager;
import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.LoginResponse;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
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
  /** The app's requests (AsyncTaskManager's) sent and not yet handed to the main looper. */
  private final AtomicInteger requests = new AtomicInteger();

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
      // the app's requests run one at a time in the order asked, as the server answers them, and are counted
      ThreadPoolExecutor runner = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
        @Override
        public void execute(Runnable command) {
          requests.incrementAndGet();
          super.execute(command);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
          requests.decrementAndGet(); // the answer is posted to the main looper by now
        }
      };
      runner.allowCoreThreadTimeOut(true);
      java.lang.reflect.Field executor = AsyncTaskManager.class.getDeclaredField("mExecutor");
      executor.setAccessible(true);
      executor.set(AsyncTaskManager.getInstance(app), runner);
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

  /** Lets pending requests finish: the looper runs until no request of the app is in flight and it is idle. */
  protected void settle() throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return requests.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
      }
    });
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

  /** The start of this screen, past the others that the main screen opens on its own (the day's ad). */
  protected Intent skipTo(Class<?> cls) {
    Intent intent;
    while (!(intent = nextStarted()).getComponent().getClassName().equals(cls.getName())) { }
    return intent;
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
