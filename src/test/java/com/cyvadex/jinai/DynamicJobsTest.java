package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.dynamic.DynamicFragment;
import java.util.concurrent.Callable;
import org.junit.Test;
import server.AppServer;

public class DynamicJobsTest extends AppTestCase {

  /** MainActivity as LoginActivity opens it, switched to the 动态 tab. */
  private DynamicFragment openFeed() throws Exception {
    MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("swichUser", true));
    settle();
    ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
    settle();
    return (DynamicFragment) main.getSupportFragmentManager().findFragmentByTag("动态");
  }

  @Test
  public void feed() throws Exception {
    signIn("13800000001", "小明", "0");
    DynamicFragment f = openFeed();
    System.out.println("FEED " + f + " " + ((ListView) f.getView().findViewById(R.id.dynamic_listview)).getCount());
  }
}
