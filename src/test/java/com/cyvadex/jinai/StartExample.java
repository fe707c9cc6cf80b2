/*
 * Walks the start of the app as a device would and saves a PNG picture of each screen reached to
 * target/screens/. It launches the splash, lets the main looper run so its delayed start fires,
 * and follows each started intent by launching it by hand. The path goes through the guide, the
 * guest home and the login, where a member logs in, then on to the main screen. Screens are shown
 * in order, because each launch consumes the intent the previous screen started.
 */
package com.cyvadex.jinai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import com.cyvadex.jinai.activity.GuideActivity;
import com.cyvadex.jinai.activity.HomeActivity;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.SplashActivity;
import com.cyvadex.jinai.activity.login.LoginActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README): starts the server replacement, launches SplashActivity as the launcher
 * does, lets the looper run as a device would, and saves a PNG of each screen reached to
 * target/screens/: the splash, the guide, the guest home, the login and the main screen.
 * Run with: mvn test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestCase {

  @Test
  public void start() throws Exception {
    // Three members: two of sex "1" for the home list to show, and the one who logs in below.
    server.addMember("13900000001", "123456", "小红", "1", "1992-02-02");
    server.addMember("13900000002", "123456", "小芳", "1", "1993-03-03");
    server.addMember("13800000001", "123456", "小明", "0", "1990-01-01");

    Activity splash = launch(SplashActivity.class);
    save(splash, "1-splash");
    // Three seconds of looper time let the splash's delayed start of the next screen fire.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

    GuideActivity guide = launch(GuideActivity.class, nextStarted());
    save(guide, "2-guide");
    ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    click(guide, R.id.guide_btn_start);

    Activity home = launch(HomeActivity.class, nextStarted());
    settle();
    save(home, "3-home");

    // The extra marks a login reached from the guest home.
    LoginActivity login =
        launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("fromHome", true));
    ((EditText) login.findViewById(R.id.login_et_account)).setText("13800000001");
    ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
    save(login, "4-login");
    // The login button is found by its shown text, not by an id.
    tapText(login.getWindow().getDecorView(), "登录");
    settle();
    // skipTo discards earlier starts until the main screen's intent, which is then launched by
    // hand.
    Activity main = launch(MainActivity.class, skipTo(MainActivity.class));
    settle();
    save(main, "5-main");
  }

  private static void save(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    // Never below 1×1: a screen not yet laid out has size 0, and createBitmap refuses a zero width
    // or height.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
        Bitmap.Config.ARGB_8888);
    // Draws the whole window, status of views included, into the bitmap.
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
    // PNG is lossless, so the quality value 100 has no effect on the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    // The stream is closed only on success; an exception from compress fails the test anyway.
    out.close();
    System.out.println("saved target/screens/" + name + ".png (" + activity.getClass().getSimpleName() + ")");
  }
}
