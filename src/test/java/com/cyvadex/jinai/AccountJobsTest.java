/*
 * Robolectric tests that drive the account screens against an AppServer. Each test types into
 * fields, clicks views and waits for toasts or started screens. It then checks the server's member
 * rows, saved preferences, and chat or push state. Started intents are read in order and launched
 * by hand to reach the next screen, and results of for-result screens are fed back with
 * receiveResult. The private helpers find buttons by their visible text and share a fixed login
 * password and a wrong-code rule.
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
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.login.BindEmailActivity;
import com.cyvadex.jinai.activity.login.CollectionhMailboxActivity;
import com.cyvadex.jinai.activity.login.CompanyNameActivitiy;
import com.cyvadex.jinai.activity.login.FillInformationActivity;
import com.cyvadex.jinai.activity.login.ForgetPasswordActivity;
import com.cyvadex.jinai.activity.login.LoginActivity;
import com.cyvadex.jinai.activity.login.RegistActivity;
import com.cyvadex.jinai.activity.login.RegistSetPasswordActivity;
import com.cyvadex.jinai.activity.login.RegisteActivity;
import com.cyvadex.jinai.activity.login.SetPasswordActivity;
import com.cyvadex.jinai.activity.login.TelVerifyActivity;
import com.cyvadex.jinai.activity.login.UnionactivateActivity;
import com.cyvadex.jinai.activity.login.UserAgreementActivity;
import com.cyvadex.jinai.activity.recommend.ServiceActivity;
import com.cyvadex.jinai.activity.user.AboutActivity;
import com.cyvadex.jinai.activity.user.ChangePasswordActivity;
import com.cyvadex.jinai.activity.user.HelpActivity;
import com.cyvadex.jinai.activity.user.SettingActivity;
import com.cyvadex.jinai.activity.user.userinformation.EditTextDialogActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.easemob.chat.EMChatManager;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** Sign-up, sign-in and account security. */
public class AccountJobsTest extends AppTestCase {

  @Test
  public void registerByPhoneCodeAndSetPassword() throws Exception {
    // The inviter's member id doubles as the invite code typed later. The SMS code is read back
    // from the server instead of a phone.
    server.addMember("13900000009", "123456", "邀请人", "1", "1990-01-01");
    int inviter = server.member("13900000009").i("id");
    RegistActivity regist = launch(RegistActivity.class);
    type(regist, R.id.login_unionactivate_et_tel, "13900000001");
    click(regist, R.id.regist_btn_code);
    // The toast masks the middle of the number, keeping the first three and the last three digits.
    waitForToast("验证码已发送至手机号139***001");
    type(regist, R.id.login_unionactivate_et_key, server.lastCode("13900000001"));
    click(regist, R.id.login_unionactivate_btn_activate);
    Intent next = started(RegistSetPasswordActivity.class);
    assertEquals("13900000001", next.getStringExtra("account"));

    RegistSetPasswordActivity setPassword = launch(RegistSetPasswordActivity.class, next);
    type(setPassword, R.id.regist_setpassword_et_password, "secret1");
    type(setPassword, R.id.regist_setpassword_et_invitecode, String.valueOf(inviter));
    click(setPassword, R.id.regist_setpassword_btn_next);
    Intent fill = started(FillInformationActivity.class);
    // With an accepted invite code the profile screen opens with isInvite set. The member row
    // already holds the password, the inviter and a balance of 20.
    assertTrue(fill.getBooleanExtra("isInvite", false));
    assertEquals("secret1", fill.getStringExtra("password"));
    AppServer.Row member = server.member("13900000001");
    assertEquals("secret1", member.s("password"));
    assertEquals(inviter, member.i("inviter"));
    assertEquals(20, member.i("coin"));
  }

  @Test
  public void registeredPhoneAndWrongCodeAreRefused() throws Exception {
    server.addMember("13900000008", "123456", "小周", "0", "1990-01-01");
    RegistActivity regist = launch(RegistActivity.class);
    type(regist, R.id.login_unionactivate_et_tel, "13900000008");
    click(regist, R.id.regist_btn_code);
    // A number that is already registered gets a refusal toast, and no code is issued for it.
    waitForToast("该手机号已注册，请直接登录");
    assertNull(server.lastCode("13900000008"));

    type(regist, R.id.login_unionactivate_et_tel, "13900000001");
    click(regist, R.id.regist_btn_code);
    waitForToast("验证码已发送至手机号139***001");
    // wrong() always differs from the issued code, so the check must fail and no next screen may
    // start.
    type(regist, R.id.login_unionactivate_et_key, wrong(server.lastCode("13900000001")));
    click(regist, R.id.login_unionactivate_btn_activate);
    waitForToast("验证码错误");
    assertNull(nextStarted());
  }

  @Test
  public void fillInProfileWithAvatarAndEnterTheApp() throws Exception {
    FillInformationActivity fill = launch(FillInformationActivity.class, registered("13900000002", "secret2"));
    // The name row must be visible on screen once layout has run.
    settle();
    assertTrue(fill.findViewById(R.id.fillinformation_relayout_name).getGlobalVisibleRect(new Rect())); // below the bar's "完成"
    click(fill, R.id.fillinformation_iv_head);
    tapDialog("本地相册");
    Intent gallery = nextStarted();
    // The picker asks for a crop and names an output file. The test writes three bytes there as
    // the cropped image, returns RESULT_OK, then waits until the upload reaches the member row.
    assertEquals("true", gallery.getStringExtra("crop"));
    Uri cropped = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    FileOutputStream out = new FileOutputStream(cropped.getPath());
    out.write(new byte[] {7, 7, 7});
    out.close();
    shadowOf(fill).receiveResult(gallery, Activity.RESULT_OK, new Intent());
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        return server.member("13900000002").s("headimg") != null;
      }
    });
    click(fill, R.id.fillinformation_relayout_name);
    edit(fill, "小新");
    click(fill, R.id.fillinformation_relayout_sex);
    // Both wheel popups are confirmed without turning the wheels, so the rows keep the values they
    // first show. The expected sex text and member row reflect those values next to the typed name
    // and workplace.
    shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_wheel_confirm).performClick();
    click(fill, R.id.fillinformation_relayout_birthday);
    shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_wheel_confirm).performClick();
    click(fill, R.id.fillinformation_relayout_work);
    edit(fill, "示例科技");
    assertEquals("男", text(fill, R.id.fillinformation_tv_sex));
    click(fill, R.id.base_head_right_tv);

    // Finishing starts MainActivity flagged fromRegist, and launching it shows the sign-up bonus
    // toast.
    Intent main = started(MainActivity.class);
    assertTrue(main.getBooleanExtra("fromRegist", false));
    launch(MainActivity.class, main);
    assertEquals("注册成功,+20金豆", ShadowToast.getTextOfLatestToast());
    AppServer.Row member = server.member("13900000002");
    // The stored head image must match the bytes written above. The chat session must run as the
    // member id, and auto-login must be saved.
    assertArrayEquals(new byte[] {7, 7, 7}, server.file(member.s("headimg")));
    assertEquals("小新 0 170 1990-1-1 示例科技", member.s("nickname") + " " + member.s("sex") + " "
        + member.s("height") + " " + member.s("birthday") + " " + member.s("work"));
    assertEquals(String.valueOf(member.i("id")), EMChatManager.getInstance().getCurrentUser());
    assertTrue(SharedPrefManager.getInstance(app).get("autoLogin", false));
  }

  @Test
  public void incompleteProfileIsNotSent() throws Exception {
    FillInformationActivity fill = launch(FillInformationActivity.class, registered("13900000002", "secret2"));
    click(fill, R.id.fillinformation_relayout_name);
    edit(fill, "小新");
    // Only the name is filled, so the done button shows a toast and sends nothing: no nickname on
    // the server and no screen started.
    click(fill, R.id.base_head_right_tv);
    assertEquals("请把信息填写完整", ShadowToast.getTextOfLatestToast());
    settle();
    assertNull(server.member("13900000002").s("nickname"));
    assertNull(nextStarted());
  }

  @Test
  public void registerWithCompanyEmailThenPhoneThenPassword() throws Exception {
    LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("fromHome", true));
    tap(login.getWindow().getDecorView(), "企业邮箱注册");
    RegisteActivity regist = launch(RegisteActivity.class, started(RegisteActivity.class));
    // The server knows this email's domain and fills in the company name on the finished member
    // row, with service ending at 0.
    type(regist, R.id.regist_et_email, "li@corp.example");
    click(regist, R.id.regist_btn_code);
    waitForToast("验证码已经发送至您的邮箱，请注意查收！");
    type(regist, R.id.regist_et_code, server.lastCode("li@corp.example"));
    click(regist, R.id.regist_btn_next);

    TelVerifyActivity tel = launch(TelVerifyActivity.class, started(TelVerifyActivity.class));
    type(tel, R.id.telVerify_et_tel, "13900000003");
    click(tel, R.id.telVerify_btn_code);
    waitForToast("验证码已经发送至13900000003,请注意接收");
    type(tel, R.id.telVerify_et_code, server.lastCode("13900000003"));
    click(tel, R.id.telVerify_btn_next);

    SetPasswordActivity setPassword = launch(SetPasswordActivity.class, started(SetPasswordActivity.class));
    setPassword(setPassword, "secret3", "secret3");
    // Setting the password returns to login with the new account saved in preferences.
    started(LoginActivity.class);
    AppServer.Row member = server.member("13900000003");
    assertEquals("secret3 li@corp.example 示例科技有限公司 0", member.s("password") + " " + member.s("email") + " "
        + member.s("company") + " " + member.i("service"));
    assertEquals("13900000003", SharedPrefManager.getInstance(app).get("account"));
  }

  @Test
  public void wrongEmailCodeAndUnequalPasswordsAreRefused() throws Exception {
    RegisteActivity regist = launch(RegisteActivity.class);
    type(regist, R.id.regist_et_email, "li@corp.example");
    click(regist, R.id.regist_btn_code);
    waitForToast("验证码已经发送至您的邮箱，请注意查收！");
    type(regist, R.id.regist_et_code, wrong(server.lastCode("li@corp.example")));
    click(regist, R.id.regist_btn_next);
    waitForToast("验证码错误");
    assertNull(nextStarted());

    // The password screen is launched without extras. Its refusal toast for unequal entries is
    // already present without waiting.
    SetPasswordActivity setPassword = launch(SetPasswordActivity.class);
    setPassword(setPassword, "secret3", "secret4");
    assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
    settle();
    assertNull(nextStarted());
  }

  @Test
  public void submitUnknownCompanyEmailDomain() throws Exception {
    loggedIn("13900000004");
    BindEmailActivity bind = launch(BindEmailActivity.class);
    type(bind, R.id.bindEmail_et_email, "li@unknown.example");
    click(bind, R.id.bindEmail_btn_code);
    // For a domain the server does not know, a dialog offers to fill in the company. Its write
    // button opens the collection screen showing the domain suffix.
    tapDialog(app.getString(R.string.write));
    CollectionhMailboxActivity collect = launch(CollectionhMailboxActivity.class, started(CollectionhMailboxActivity.class));
    assertEquals("@unknown.example", text(collect, R.id.collection_tv_suffix));
    type(collect, R.id.collection_et_phone, "13900000004");
    type(collect, R.id.collection_et_company, "未知公司");
    click(collect, R.id.regist_btn_next);
    // Opened from the bind screen, submitting starts MainActivity and stores one emailCheck row.
    started(MainActivity.class);
    AppServer.Row row = server.table("emailCheck").get(0);
    assertEquals("@unknown.example 未知公司 13900000004", row.s("suffix") + " " + row.s("company") + " " + row.s("phone"));

    RegisteActivity regist = launch(RegisteActivity.class); // from sign-up, for a result
    type(regist, R.id.regist_et_email, "wang@other.example");
    click(regist, R.id.regist_btn_code);
    tapDialog(app.getString(R.string.write));
    Intent fromRegist = started(CollectionhMailboxActivity.class);
    CollectionhMailboxActivity fromSignUp = launch(CollectionhMailboxActivity.class, fromRegist);
    // Opened from sign-up for a result, the screen finishes with a result instead of starting a
    // screen. The sign-up screen then finishes when that result arrives.
    shadowOf(fromSignUp).setCallingActivity(regist.getComponentName());
    type(fromSignUp, R.id.collection_et_phone, "13900000005");
    type(fromSignUp, R.id.collection_et_company, "另一公司");
    click(fromSignUp, R.id.regist_btn_next);
    waitUntil(() -> fromSignUp.isFinishing());
    assertNull(nextStarted());
    shadowOf(regist).receiveResult(fromRegist, shadowOf(fromSignUp).getResultCode(), null);
    assertTrue(regist.isFinishing());
    // Both submissions are stored, one per flow.
    assertEquals(2, server.table("emailCheck").size());
  }

  @Test
  public void unitActivationByPhone() throws Exception {
    LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("fromHome", true));
    tap(login.getWindow().getDecorView(), "单位激活");
    UnionactivateActivity union = launch(UnionactivateActivity.class, started(UnionactivateActivity.class));
    type(union, R.id.login_unionactivate_et_tel, "13900000005");
    click(union, R.id.regist_btn_code);
    // Unit activation sends a key by SMS, which is checked like a code, and then leads to the
    // shared password screen.
    waitForToast("您的key已经发送至该手机号，请注意查收！");
    type(union, R.id.login_unionactivate_et_key, server.lastCode("13900000005"));
    click(union, R.id.login_unionactivate_btn_activate);
    SetPasswordActivity setPassword = launch(SetPasswordActivity.class, started(SetPasswordActivity.class));
    setPassword(setPassword, "secret5", "secret5");
    started(LoginActivity.class);
    assertEquals("secret5", server.member("13900000005").s("password"));
  }

  @Test
  public void resetForgottenPasswordThenLogInWithIt() throws Exception {
    server.addMember("13900000006", "old666", "小王", "0", "1990-01-01");
    LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("fromHome", true));
    tap(login.getWindow().getDecorView(), "忘记密码？");
    ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, started(ForgetPasswordActivity.class));
    type(forget, R.id.login_unionactivate_et_tel, "13900000006");
    click(forget, R.id.regist_btn_code);
    waitForToast("验证码已发送至手机号139***006");
    type(forget, R.id.login_unionactivate_et_key, server.lastCode("13900000006"));
    click(forget, R.id.login_unionactivate_btn_activate);
    SetPasswordActivity setPassword = launch(SetPasswordActivity.class, started(SetPasswordActivity.class));
    setPassword(setPassword, "new666", "new666");
    // After the reset the login screen opens with the account filled in, and logging in with the
    // new password succeeds.
    login = launch(LoginActivity.class, started(LoginActivity.class));
    assertEquals("new666", server.member("13900000006").s("password"));
    assertEquals("13900000006", text(login, R.id.login_et_account));
    tap(login.getWindow().getDecorView(), "登录");
    started(MainActivity.class);
    // The signed-in user is looked up by id to confirm it is the same member.
    assertEquals("13900000006", server.member(app.getUserDetailed().getId()).s("phone"));
  }

  @Test
  public void unregisteredPhoneGetsNoCode() throws Exception {
    ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
    type(forget, R.id.login_unionactivate_et_tel, "13900000007");
    click(forget, R.id.regist_btn_code);
    // Forgot-password refuses an unregistered number before any code is issued.
    waitForToast("该手机号尚未注册");
    assertNull(server.lastCode("13900000007"));
  }

  @Test
  public void authenticateByCompanyEmailAndSaveUnitName() throws Exception {
    // A fresh member starts with service 5. Verifying a company email sets it to 0, both on the
    // server and in the app's user.
    assertEquals(5, loggedIn("13900000011").getService());
    BindEmailActivity bind = launch(BindEmailActivity.class);
    type(bind, R.id.bindEmail_et_email, "wang@corp.example");
    click(bind, R.id.bindEmail_btn_code);
    waitForToast("验证码已经发送至您的邮箱，请注意查收！");
    type(bind, R.id.bindEmail_et_code, server.lastCode("wang@corp.example"));
    click(bind, R.id.bindEmail_btn_next);
    CompanyNameActivitiy company = launch(CompanyNameActivitiy.class, started(CompanyNameActivitiy.class));
    assertEquals("示例科技有限公司", text(company, R.id.company_tv_suffix));
    type(company, R.id.company_et_name, "研发部");
    tap(company.getWindow().getDecorView(), "提交");
    // getBooleanExtra defaults to true here, so the extra must be present and false.
    assertFalse(started(MainActivity.class).getBooleanExtra("fromRegist", true));
    AppServer.Row member = server.member("13900000011");
    // The work field joins the typed unit name in front of the company name taken from the domain.
    assertEquals("0 wang@corp.example 研发部示例科技有限公司",
        member.i("service") + " " + member.s("email") + " " + member.s("work"));
    assertEquals(0, app.getUserDetailed().getService());
  }

  @Test
  public void emailWithoutCompanyNeedsNoUnitNameAndWrongCodeIsRefused() throws Exception {
    loggedIn("13900000012");
    BindEmailActivity bind = launch(BindEmailActivity.class);
    type(bind, R.id.bindEmail_et_email, "zhao@mail.example");
    click(bind, R.id.bindEmail_btn_code);
    waitForToast("验证码已经发送至您的邮箱，请注意查收！");
    type(bind, R.id.bindEmail_et_code, wrong(server.lastCode("zhao@mail.example")));
    click(bind, R.id.bindEmail_btn_next);
    waitForToast("验证码错误");
    // A wrong code leaves service unchanged on the server.
    assertEquals(5, server.member("13900000012").i("service"));

    // A second request issues a fresh code, and that code succeeds.
    click(bind, R.id.bindEmail_btn_code);
    waitForToast("验证码已经发送至您的邮箱，请注意查收！");
    type(bind, R.id.bindEmail_et_code, server.lastCode("zhao@mail.example"));
    // A domain not tied to a company has no unit-name step, so MainActivity starts directly.
    click(bind, R.id.bindEmail_btn_next);
    started(MainActivity.class);
    assertEquals("认证成功!", ShadowToast.getTextOfLatestToast());
    assertEquals(0, server.member("13900000012").i("service"));
  }

  @Test
  public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
    loggedIn("13900000013");
    SettingActivity setting = launch(SettingActivity.class);
    click(setting, R.id.user_setting_relayout_changePassword);
    ChangePasswordActivity change = launch(ChangePasswordActivity.class, started(ChangePasswordActivity.class));
    changePassword(change, "123456", "654321", "654321");
    tapDialog(app.getString(R.string.confirm));
    // After the dialog is confirmed, the app returns to login as a user switch, with the new
    // password saved locally.
    assertTrue(started(LoginActivity.class).getBooleanExtra("swichUser", false));
    assertEquals("654321", SharedPrefManager.getInstance(app).get("password"));
    DemoAction demo = new DemoAction(app);
    // Logging in directly through DemoAction gives status 0 for the old password and 1 for the new
    // one.
    assertEquals(0, demo.requestLogin("13900000013", "123456", "127.0.0.1", "t", "t", "15", "1").getStatus());
    assertEquals(1, demo.requestLogin("13900000013", "654321", "127.0.0.1", "t", "t", "15", "1").getStatus());
  }

  @Test
  public void wrongOldPasswordOrUnequalNewOnesAreRefused() throws Exception {
    loggedIn("13900000014");
    ChangePasswordActivity change = launch(ChangePasswordActivity.class);
    changePassword(change, "123456", "654321", "654322");
    // Unequal new passwords are refused at once, with no wait for the server.
    assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
    // A wrong old password is refused after the request, and the stored password stays unchanged.
    changePassword(change, "000000", "654321", "654321");
    waitForToast("原密码错误");
    assertEquals("123456", server.member("13900000014").s("password"));
  }

  @Test
  public void logOutFromSettings() throws Exception {
    UserDetailed me = loggedIn("13900000015");
    // Logging out ends the chat session, clears auto-login, stops push and finishes settings. The
    // saved user object keeps the same id.
    assertEquals(String.valueOf(me.getId()), EMChatManager.getInstance().getCurrentUser());
    SettingActivity setting = launch(SettingActivity.class);
    click(setting, R.id.user_setting_btn_exit);
    tapDialog(app.getString(R.string.confirm));
    assertTrue(started(LoginActivity.class).getBooleanExtra("swichUser", false));
    settle();
    assertNull(EMChatManager.getInstance().getCurrentUser());
    assertFalse(SharedPrefManager.getInstance(app).get("autoLogin", true));
    assertEquals(me.getId(), ((UserDetailed) SharedPrefManager.getInstance(app).getObject("user")).getId());
    assertTrue(JPushInterface.isPushStopped(app));
    assertTrue(setting.isFinishing());
  }

  @Test
  public void settingsFindNoUpdateAndClearTheCache() throws Exception {
    loggedIn("13900000016");
    FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "image.cache"));
    // A 300 KiB file (307200 bytes, about 0.29 MiB) shows as 0.3MB. After clearing, the size reads
    // 0.0MB and the cache directory is empty.
    out.write(new byte[300 * 1024]);
    out.close();
    SettingActivity setting = launch(SettingActivity.class);
    assertEquals("0.3MB", text(setting, R.id.user_setting_tv_clear));
    click(setting, R.id.user_setting_relayout_update);
    // The update check reports the current version as the latest.
    waitForToast("您当前已经是最新版本");

    click(setting, R.id.user_setting_relayout_clear);
    tapDialog(app.getString(R.string.confirm));
    assertEquals("0.0MB", text(setting, R.id.user_setting_tv_clear));
    assertEquals(0, app.getCacheDir().listFiles().length);
  }

  @Test
  public void aboutHelpAgreementAndContactPages() throws Exception {
    loggedIn("13900000017");
    click(launch(SettingActivity.class), R.id.user_setting_relayout_about);
    assertPage(launch(AboutActivity.class, started(AboutActivity.class)), "aboutUs", "关于今爱");
    assertPage(launch(HelpActivity.class), "help", "帮助");
    RegistActivity regist = launch(RegistActivity.class);
    // userAgreement is called directly with a null view, as a click handler would be.
    regist.userAgreement(null);
    assertPage(launch(UserAgreementActivity.class, started(UserAgreementActivity.class)), "serviceClause", "今爱用户协议");
    BindEmailActivity bind = launch(BindEmailActivity.class);
    // The contact link on the bind screen opens ServiceActivity with the custom-service constant.
    tap(bind.getWindow().getDecorView(), "遇到问题？联系客服");
    assertEquals(ServiceActivity.CUSTOM_SERVICE, started(ServiceActivity.class).getIntExtra("SERVICE", -1));
  }

  // ------------------------------------------------------------------ helpers

  private void changePassword(ChangePasswordActivity screen, String old, String password, String again) {
    // Fills the old password, the new one and its repeat, then presses the title bar's right icon
    // to submit.
    type(screen, R.id.et_original_password, old);
    type(screen, R.id.et_new_password, password);
    type(screen, R.id.et_new_again_password, again);
    click(screen, R.id.base_head_right_iv);
  }

  /** The screen's web view shows the server's page, which the server answers with the page's title. */
  private void assertPage(Activity screen, String page, String title) throws Exception {
    String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    // Each page is the system-config action for that page name under the server's base URL; help
    // gives systemConfigAction!help.do.
    assertEquals(server.url() + "/jinaiapp/systemconfig/systemConfigAction!" + page + ".do", url);
    // The \A delimiter matches only at the start of input, so next() returns the whole response
    // body as one token.
    Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
    assertTrue(in.next().contains("<title>" + title + "</title>"));
    in.close();
  }

  /** Runs the looper until a dialog shows this text, then taps it. */
  private void tapDialog(final String text) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing and must already contain the button before it is
        // tapped.
        return dialog != null && dialog.isShowing() && button(dialog.getWindow().getDecorView(), text) != null;
      }
    });
    tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
  }

  /** Clicks the button (a clickable text) that shows this text. */
  private static void tap(View root, String text) {
    View view = button(root, text);
    // Fails with the missing text named in the message.
    assertNotNull("no button " + text, view);
    view.performClick();
  }

  private static View button(View view, String text) {
    // Depth-first search in child order; the first clickable TextView whose whole text equals the
    // given string wins.
    if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = button(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** A member signed in on the login screen (the app's user, the saved account and password, chat). */
  private UserDetailed loggedIn(String phone) throws Exception {
    // Every member made here shares one fixed password, which the change-password tests use as the
    // old one.
    server.addMember(phone, "123456", "小李", "0", "1990-01-01");
    LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("swichUser", true));
    type(login, R.id.login_et_account, phone);
    type(login, R.id.login_et_password, "123456");
    tap(login.getWindow().getDecorView(), "登录");
    started(MainActivity.class);
    // Returns the user object the app holds once MainActivity has started.
    return app.getUserDetailed();
  }

  private void setPassword(SetPasswordActivity screen, String one, String two) {
    type(screen, R.id.setpassword_et_password_one, one);
    type(screen, R.id.setpassword_et_password_two, two);
    click(screen, R.id.setpassword_btn_next);
  }

  /** A member who has checked the SMS code and set a password, as RegistSetPasswordActivity opens the profile. */
  private Intent registered(String phone, String password) throws Exception {
    DemoAction demo = new DemoAction(app);
    demo.requestTelKey(phone);
    // Runs the SMS code request, the code check and the password step directly. It then packs the
    // returned user and ids into the extras the profile screen reads.
    String memberId = demo.requestTelCodeVerify(phone, server.lastCode(phone)).getData();
    UserDetailed user =
        demo.requestSetPassword(password, memberId, "127.0.0.1", "test", "test", "15", "1", "").getData();
    return new Intent(app, FillInformationActivity.class).putExtra("userDetail", user).putExtra("account", phone)
        .putExtra("memberId", memberId).putExtra("password", password);
  }

  /** Answers the EditTextDialogActivity that the caller opened: the user types the text and confirms. */
  private void edit(Activity caller, String content) {
    // Takes the for-result request the caller made and launches the dialog with its intent. It
    // types the text and confirms, then delivers the dialog's result code and intent back to the
    // caller.
    ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
    nextStarted();
    EditTextDialogActivity dialog = launch(EditTextDialogActivity.class, request.intent);
    type(dialog, R.id.edittext_dialog_et_content, content);
    tap(dialog.getWindow().getDecorView(), "确定");
    shadowOf(caller).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
  }

  private static String wrong(String code) {
    // Any code other than 000000 gets 000000, and 000000 itself gets 111111, so the result never
    // equals the real code.
    return "000000".equals(code) ? "111111" : "000000";
  }

  private String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  /** Runs the looper until the app starts a screen; it must be of this class. */
  private Intent started(final Class<? extends Activity> cls) throws Exception {
    final Intent[] next = new Intent[1];
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        next[0] = nextStarted();
        return next[0] != null;
      }
    });
    // Takes the first started screen, whatever it is, and fails if it is not of the expected
    // class.
    assertEquals(cls.getName(), next[0].getComponent().getClassName());
    return next[0];
  }

  private void waitForToast(final String text) throws Exception {
    waitUntil(new Callable<Boolean>() {
      public Boolean call() {
        // Only the latest toast is compared, so an earlier matching toast that was replaced does
        // not count.
        return text.equals(ShadowToast.getTextOfLatestToast());
      }
    });
  }
}
