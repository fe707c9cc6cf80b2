/*
 * Drives the app's custom list and card widgets with synthetic touch gestures under Robolectric
 * and checks what their listeners report. Each test first lays its view out at 320 by 470 pixels,
 * then sends gestures built by gesture(), and then runs the main looper so that posted animations
 * and callbacks finish before the asserts. The first test works on the home screen against the
 * base class's server, and the other three work on bare widgets in an empty Activity.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.activity.HomeActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.widget.HorizontalListView;
import com.cyvadex.jinai.widget.SwipeFlingAdapterView;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenu;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuCreator;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuItem;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuListView;
import com.cyvadex.jinai.widget.swipemenulistview.SwipeMenuView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The gestures the lists and cards rest on: pull to refresh and load, card flings, swipe menus. */
public class WidgetTest extends AppTestCase {

  /** Pulling down refreshes, pulling up at the end loads the next page, and not past the last one. */
  @Test
  public void pullsRefreshAndLoadUntilTheLastPage() throws Exception {
    // With 26 members in the server, the test expects a first page of 25 rows and one more row
    // from the second page.
    for (int i = 0; i < 26; i++) {
      server.addMember("139000000" + (10 + i), "123456", "会员" + i, "1", "1990-01-01");
    }
    UserDetailed guest = new UserDetailed();
    HomeActivity home = launch(HomeActivity.class,
        new android.content.Intent(app, HomeActivity.class).putExtra("userDetailed", guest));
    final ListView list = (ListView) home.findViewById(R.id.home_listView);
    SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
    waitForRows(list, 25);

    // The pull-up only loads once the list shows its last row, so the list is scrolled there
    // first.
    toEnd(list);
    drag(swipe, -400);
    waitForRows(list, 26);

    // The listener is set after the last page has loaded, so the assertion below can see whether a
    // further pull still fires onLoad.
    final List<String> loads = new ArrayList<String>();
    swipe.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
      public void onLoad() {
        loads.add("load");
      }
    });
    toEnd(list);
    drag(swipe, -400);
    assertEquals(0, loads.size());

    // The pull-down is expected to refresh only while the list is at its first row, so the list is
    // scrolled back to the top.
    list.setSelection(0);
    shadowOf(Looper.getMainLooper()).idle();
    drag(swipe, 400);
    // The refresh brings back only the first page, so the count falls from 26 to 25.
    waitForRows(list, 25);
  }

  /** The top card flung left, then the next flung right, each reported with its item. */
  @Test
  public void cardsFlungLeftAndRightAreReported() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SwipeFlingAdapterView cards = new SwipeFlingAdapterView(activity);
    FrameLayout root = new FrameLayout(activity);
    root.addView(cards, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    activity.setContentView(root);
    final List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c"));
    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
    final List<String> seen = new ArrayList<String>();
    cards.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
      // The widget leaves removing the flung item to this listener, and the adapter must be told
      // about it, or the next card would not become the top view.
      public void removeFirstObjectInAdapter() {
        items.remove(0);
        adapter.notifyDataSetChanged();
      }

      public void onLeftCardExit(Object dataObject) {
        seen.add("left " + dataObject);
      }

      public void onRightCardExit(Object dataObject) {
        seen.add("right " + dataObject);
      }

      public void onAdapterAboutToEmpty(int itemsInAdapter) {
      }

      public void onScroll(float scrollProgressPercent) {
      }
    });
    cards.setAdapter(adapter);
    // Without a layout every view has zero size, so drag() would start at 0,0 and no card would be
    // hit.
    layout(root);
    // The drag starts at the card's centre, x 160, and ends at -90, far enough left to count as a
    // fling to the left.
    drag(cards.getSelectedView(), -250, 0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    // Laying out again after the exit animation makes card "b" the selected view before the second
    // drag.
    layout(root);
    drag(cards.getSelectedView(), 250, 0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(Arrays.asList("left a", "right b"), seen);
    assertEquals(Arrays.asList("c"), items);
  }

  /** A row swiped open reports the click on its second menu button with its row and index. */
  @Test
  public void swipeMenuClickReportsRowAndIndex() throws Exception {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SwipeMenuListView list = new SwipeMenuListView(activity);
    activity.setContentView(list);
    list.setMenuCreator(new SwipeMenuCreator() {
      public void create(SwipeMenu menu) {
        for (String title : new String[] {"置顶", "删除"}) {
          SwipeMenuItem item = new SwipeMenuItem(activity);
          item.setTitle(title);
          item.setWidth(90);
          menu.addMenuItem(item);
        }
      }
    });
    final List<String> clicks = new ArrayList<String>();
    list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
      public boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {
        clicks.add(position + ":" + index);
        return false;
      }
    });
    list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
        Arrays.asList("一", "二", "三")));
    layout(list);
    View row = list.getChildAt(1);
    float y = row.getTop() + row.getHeight() / 2f;
    // Sliding from x 310 to x 10 across the middle of the second row swipes it left, which should
    // open its two menu buttons.
    gesture(list, list.getWidth() - 10, y, 10, y);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    // Once the open animation has run, a new layout gives the revealed buttons their positions, so
    // tapText can find "删除" and hit it.
    layout(list);
    row = list.getChildAt(1);
    tapText(row, "删除");
    // "删除" is the second button, at index 1, on the row at position 1.
    assertEquals(Arrays.asList("1:1"), clicks);
  }

  /** A tap that stops a fling of the horizontal list clicks no item; the next tap does. */
  @Test
  public void aTapThatStopsAFlingClicksNoItem() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    HorizontalListView list = new HorizontalListView(activity, null);
    activity.setContentView(list);
    String[] items = new String[30];
    Arrays.fill(items, "视频");
    list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
    final List<Integer> clicks = new ArrayList<Integer>();
    list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
    layout(list);
    // This gesture moves from x 300 to x 0 within 100 ms and so starts a fling; the looper is not
    // run afterwards, so the fling is still going when the tap comes.
    gesture(list, 300, 10, 0, 10);
    // A gesture that starts and ends at the same point is a tap, and this one is expected only to
    // stop the fling.
    gesture(list, 100, 10, 100, 10);
    assertEquals(0, clicks.size());
    gesture(list, 100, 10, 100, 10);
    assertEquals(1, clicks.size());
  }

  private void waitForRows(final ListView list, final int rows) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return list.getAdapter().getCount() == rows;
      }
    });
  }

  /**
   * setSelection does not move the list at once, so the main looper is run to apply it before any
   * drag.
   */
  private static void toEnd(ListView list) {
    list.setSelection(list.getAdapter().getCount() - 1);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The sizes are fixed and EXACTLY, so every test works on a known 320 by 470 pixel view whatever
   * its layout params say.
   */
  private static void layout(View root) {
    root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 320, 470);
  }

  /** A vertical drag through the middle of the view, positive down. */
  private static void drag(View view, float dy) {
    float x = view.getWidth() / 2f;
    float y = view.getHeight() / 2f;
    gesture(view, x, y, x, y + dy);
  }

  private static void drag(View view, float dx, float dy) {
    float x = view.getWidth() / 2f;
    float y = view.getHeight() / 2f;
    gesture(view, x, y, x + dx, y + dy);
  }

  /**
   * The gesture has one DOWN at start time t, ten MOVEs 10 ms apart that end at the target, and an
   * UP at t + 200. For example, x0 = 160 and x1 = -90 give moves at 135, 110 and on down to -90.
   * The ten even steps give the widgets a speed to measure.
   */
  private static void gesture(View view, float x0, float y0, float x1, float y1) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
    for (int i = 1; i <= 10; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
          x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
  }
}
