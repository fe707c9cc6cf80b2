/*
 * Checks the request layer against the test server held in server. A signed-in member uploads a
 * head picture through DemoAction, and a login form is posted straight through NetService. A
 * listener then runs two requests through AsyncTaskManager, one that succeeds and one that fails.
 * DemoAction then parses a paged recommendation list, a plain list of rights and a refused login.
 * Each test checks both the parsed response and, where it can, what the server stored.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.cyvadex.core.async.AsyncTaskManager;
import com.cyvadex.core.async.OnDataListener;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.BaseAction;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.model.bean.Popedom;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.LoginResponse;
import com.cyvadex.jinai.model.response.RecommendResponse;
import com.cyvadex.jinai.model.response.UploadHeadResponse;
import com.cyvadex.jinai.model.response.UserRightResponse;
import com.cyvadex.jinai.service.NetService;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.Test;

/** The request layer every screen stands on: NetService, AsyncTaskManager, DemoAction and the responses. */
public class CoreTest extends AppTestCase {

  @Test
  public void netServicePostsFormsAndMultipartAndReturnsTheAnswer() throws Exception {
    // signIn supplies the member id and session id that the authenticated requests below need.
    UserDetailed user = signIn("13800000001", "小明", "0");
    // The four bytes are written and the stream is closed before the upload, so the file holds
    // exactly these bytes when it is sent.
    File head = File.createTempFile("head", ".jpg");
    FileOutputStream out = new FileOutputStream(head);
    out.write(new byte[] {1, 2, 3, 4});
    out.close();
    UploadHeadResponse upload =
        new DemoAction(app).requestUploadHead(user.getId(), user.getSessionid(), head, "head.jpg");
    assertEquals(1, upload.getStatus());
    // The member's headimg value is the key that server.file uses to find the stored upload, so
    // this compares the stored bytes with the bytes written above.
    assertArrayEquals(new byte[] {1, 2, 3, 4}, server.file(server.member(user.getId()).s("headimg")));
    Map<String, Object> form = new HashMap<String, Object>();
    form.put("member.phone", "13800000001");
    form.put("member.password", "123456");
    // The form keys carry the member. prefix. The raw JSON body comes back as a String and is
    // parsed into BaseResponse only to read its status, where 1 means accepted, as in the upload
    // check.
    String body = NetService.sendPostHttpClientMap(app, BaseAction.getURL(BaseAction.login), form);
    assertEquals(1, new JsonUtil().getBeanFromjson(body, BaseResponse.class).getStatus());

  }

  @Test
  public void asyncTaskManagerDeliversResultsAndFailuresOnTheMainLooper() throws Exception {
    // The listener callbacks fill this list, and it is read only after waitUntil has seen two
    // entries.
    final List<Object> seen = new ArrayList<Object>();
    OnDataListener listener = new OnDataListener() {
      // Request code 2 posts to port 1 on the loopback address, so the post fails with
      // HttpException and the result goes to onFailure. Every other code returns a plain string,
      // which goes to onSuccess.
      public Object doInBackground(int requestCode) throws HttpException {
        if (requestCode == 2) {
          return NetService.sendPostHttpClientMap(app, "http://127.0.0.1:1/nothing", new HashMap<String, Object>());
        }
        return "done";
      }

      public void onSuccess(int requestCode, Object obj) {
        // Both callbacks assert that they run on the main looper. A callback delivered from the
        // worker thread would fail here.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        seen.add(obj);
      }

      public void onFailure(int requestCode, int state, Object error) {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        seen.add(error);
      }
    };
    AsyncTaskManager.getInstance(app).request(1, listener);
    AsyncTaskManager.getInstance(app).request(2, listener);
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return seen.size() == 2;
      }
    });
    assertTrue(seen.contains("done"));
    // The check does not depend on which request finished first, so it accepts the HttpException
    // in either slot.
    assertTrue(seen.get(0) instanceof HttpException || seen.get(1) instanceof HttpException);
  }

  @Test
  public void demoActionParsesPagedListsPlainListsAndRefusals() throws Exception {
    UserDetailed me = signIn("13800000001", "小明", "0");
    // Two more members are added so that the recommendation list has others to return.
    server.addMember("13800000002", "123456", "小红", "1", "1992-02-02");
    server.addMember("13800000003", "123456", "小芳", "1", "1993-03-03");
    DemoAction demo = new DemoAction(app);

    // Page 1 with a size of 10 is enough room for the two added members.
    RecommendResponse recommend = demo.requestRecommend(me.getId(), me.getSessionid(), 1, 10);
    assertEquals(1, recommend.getStatus());
    List<String> names = new ArrayList<String>();
    for (UserDetailed u : recommend.getData().getRows()) {
      names.add(u.getNickname());
    }
    // names.toString() is the failure message, so a failed check shows which nicknames did come
    // back.
    assertTrue(names.toString(), names.contains("小红") && names.contains("小芳"));

    UserRightResponse rights = demo.requestUserRight(me.getId(), me.getSessionid());
    List<Integer> types = new ArrayList<Integer>();
    for (Popedom p : rights.getData()) {
      types.add(p.getType());
    }
    // The rights list is parsed as a plain list, and it must contain Popedom types 1, 2 and 3.
    assertTrue(types.toString(), types.contains(1) && types.contains(2) && types.contains(3));

    // These are the same arguments that DynamicJobsTest's login helper uses, except for the
    // password. A status of 0 with a non-empty message shows that the refusal is parsed into the
    // response rather than thrown.
    LoginResponse refused = demo.requestLogin("13800000001", "wrong", "127.0.0.1", "t", "t", "15", "1");
    assertEquals(0, refused.getStatus());
    assertTrue(refused.getMsg().length() > 0);
  }
}
