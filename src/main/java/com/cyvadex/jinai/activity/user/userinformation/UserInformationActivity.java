/*
 * Shows a user's profile screen, either the signed-in user's own page (type 0) or another user's
 * page (type 1), chosen by an intent extra. onCreate reads the extras and binds the views, then
 * initView starts an asynchronous profile request. Only when onSuccess stores the returned
 * UserDetailed does initData fill the header and add the first tab's fragment, so most handlers
 * need userDetailed to be loaded. Network work runs through the base class's request,
 * doInBackground and onSuccess cycle, keyed by private request codes. On the own page the user can
 * replace the avatar through a camera or gallery crop that ends in an upload; on another user's
 * page the header offers following, chat, gifts and reporting.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.user.AttentionActivity;
import com.cyvadex.jinai.activity.user.FansActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.model.response.UploadHeadResponse;
import com.cyvadex.jinai.util.PhotoUtil;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.photoCrop.CropHandler;
import com.cyvadex.jinai.widget.photoCrop.CropHelper;
import com.cyvadex.jinai.widget.photoCrop.CropParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 说明： 用户信息Activity
 */
public class UserInformationActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CropHandler, PhotoUtil.PhotoUtilHandler {
    /**
     * Request code for the avatar upload; it goes through request() into doInBackground and
     * onSuccess, not through onActivityResult.
     */
    private final int REQUEST_HEAD_UPLOAD = 0x191;
    /**
     * This code triggers requestAddAttention, and on success onSuccess flips the local follow flag
     * whichever way it stood, so the same request serves both following and unfollowing.
     */
    private final int REQUEST_CANCELATTENTION = 0xfab;
    /**
     * Passed to startActivityForResult when the monologue editor opens; onActivityResult matches
     * it on return.
     */
    public static final int REQUEST_CODE_UPDATE_MONOLOGUE = 0;
    public static final int REQUEST_CODE_UPDATE_LABEL = 1;
    public static final int REQUEST_CODE_UPDATE_BASEINFORMATION = 2;
    /**
     * Used when the gift shop opens; on RESULT_OK the left tab's fragment refreshes its gifts.
     */
    public static final int REQUEST_CODE_SEND_GIFT = 3;
    private ImageView iv_back, iv_man, iv_edit_word, iv_send_gift;
    private RadioGroup mRadioGroup;
    private TextView tv_attention_num, tv_attention, tv_fans_num, tv_fans, tv_name, tv_word;
    private DisplayImageOptions imageOptions;
    private BaseApplication baseApplication;
    /**
     * 0 means the signed-in user's own page, 1 another user's page, and -1 when the extra is
     * missing. Being static, it is shared by every instance and can be read from other classes.
     */
    public static int type;
    /**
     * Instance copy of type taken in onCreate. The click handlers test this field, while initData
     * and initListener test the static type.
     */
    private int pageType;
    public static boolean freshDynamic;
    private FragmentManager fragmentmanager;
    private FragmentTransaction transaction;
    private PersonalDataFragment personalDataFragment;
    private MateconditionsFragment mateconditionsFragment;
    /**
     * Request code for loading the profile; initView issues it once.
     */
    private final static int REQUEST_USERDETAIL = 0xFA2;
    /**
     * Id of the profile shown, from the userDetail_id extra, or -1 if the extra is absent; it is
     * sent with the profile, follow and report requests.
     */
    private int userDetailedId;
    /**
     * Null until a REQUEST_USERDETAIL response succeeds; it is also reachable through the getter
     * and setter below.
     */
    public UserDetailed userDetailed;
    private UserDynamicFragment userDynamicFragment;
    private LinearLayout linear_attention, linear_fans, linear_man;
    /**
     * Cropped avatar file. onPhotoCropped sets it just before the upload request, and
     * doInBackground reads it.
     */
    private File imgFile;
    private Context mContext;
    /**
     * Reused list for the image browser, cleared before each use so it holds exactly the one
     * avatar URL.
     */
    private ArrayList<String> imgUrl = new ArrayList<String>();
    private final int REQUEST_REPORT_USER = 0xFA3;
    private ImageView iv_report;
    /**
     * Report category chosen in report(). It must be stored before the request because
     * doInBackground reads it from this field.
     */
    private String reason;

    public UserDetailed getUserDetailed() {
        return userDetailed;
    }

    public void setUserDetailed(UserDetailed userDetailed) {
        this.userDetailed = userDetailed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_information_layout);
        setHeadVisibility(View.GONE);
        // When offline only a toast is shown and the rest of setup is skipped: no views are bound,
        // no listeners are set and no profile request is made.
        if (!CommonUtils.isNetworkConnected(getContext())) {
            NToast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
        } else {
            // A missing extra gives -1, which is neither 0 nor 1. initListener then takes its
            // own-page branch, and initData shows the counts.
            type = getIntent().getIntExtra("INFORMATION_OF_WHO", -1);
            pageType = type;
            userDetailedId = getIntent().getIntExtra("userDetail_id", -1);
            mContext = this;
            baseApplication = (BaseApplication) getApplication();
            fragmentmanager = getSupportFragmentManager();
            // The same PhotoUtil is stored both in the static field and in the instance field.
            // onDestroy clears only the static one, and onActivityResult uses the instance one.
            photoUtil = new PhotoUtil(this.mContext);
            ownPhotoUtil = photoUtil;
            // initView must run first, because initListener attaches listeners to the views it
            // binds; initView also starts the profile request.
            initView();
            initListener();
        }
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.userInformation_radiogroup);
        iv_back = (ImageView) findViewById(R.id.userInformation_iv_back);
        iv_send_gift = (ImageView) findViewById(R.id.userInfromation_iv_send_gift);
        iv_report = (ImageView) findViewById(R.id.userInfromation_iv_report);
        tv_attention_num = (TextView) findViewById(R.id.userInformation_tv_attention_num);
        tv_attention = (TextView) findViewById(R.id.userInformation_tv_attention);
        tv_fans_num = (TextView) findViewById(R.id.userInformation_tv_fans_num);
        tv_fans = (TextView) findViewById(R.id.userInformation_tv_fans);
        iv_man = (ImageView) findViewById(R.id.userInformation_iv_head);
        tv_name = (TextView) findViewById(R.id.userInformation_tv_name);
        tv_word = (TextView) findViewById(R.id.userInformation_tv_word);
        iv_edit_word = (ImageView) findViewById(R.id.userInformation_iv_edit_word);
        linear_attention = (LinearLayout) findViewById(R.id.userInformation_linear_attention);
        linear_fans = (LinearLayout) findViewById(R.id.userInformation_linear_fans);
        linear_man = (LinearLayout) findViewById(R.id.userInformation_linear_man);

        // This call is asynchronous. The response arrives in onSuccess, which calls initData, so
        // the views must already be bound here.
        request(REQUEST_USERDETAIL);
    }

    /**
     * 填充数据
     */
    private void initData() {
        // The avatar shows default_avatar while loading, for an empty URI and on failure, and is
        // cached in memory and on disc. These options are reused when an uploaded avatar is shown
        // in onSuccess.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory()
                .cacheOnDisc().build();
        // headimg holds a relative path that is appended to a fixed base URL; the image browser
        // and the upload success use the same prefix.
        ImageLoader.getInstance().displayImage(
                "http://files.example/resources/uploadsources/" + userDetailed.getHeadimg(),
                iv_man, imageOptions);
        // The nickname is preferred; if it is null or empty, the real name is shown instead.
        if (StringUtils.isEmpty(userDetailed.getNickname())) {
            tv_name.setText(userDetailed.getRealname());
        } else {
            tv_name
                    .setText(userDetailed.getNickname());
        }
        // An empty monologue gets placeholder text: an invitation to write one on the own page
        // (type 0), or a note that the user left nothing on other pages.
        if (StringUtils.isEmpty(userDetailed.getMonologue())) {
            if (type == 0) {
                tv_word.setText("有意思的独白能加强Ta对你的印象哦~~");
            } else {
                tv_word.setText("Ta很懒，什么都没留下~~");
            }
        } else {
            tv_word.setText(userDetailed.getMonologue());
        }
        // On another user's page the two counters become action buttons. The numbers are cleared
        // and the backgrounds become icons: the attention slot shows the follow state and the fans
        // slot becomes private messaging. The else branch also covers type -1.
        if (type == 1) {
            tv_attention_num.setText("");
            tv_fans_num.setText("");
            tv_fans.setText("私信");
            tv_fans_num.setBackgroundResource(R.drawable.user_information_message);
            if (userDetailed.isAttention()) {
                tv_attention.setText("已关注");
                tv_attention_num
                        .setBackgroundResource(R.drawable.user_information_attention_yes);
            } else {
                tv_attention.setText("关注");
                tv_attention_num
                        .setBackgroundResource(R.drawable.user_information_attention_no);
            }
        } else {
            tv_attention_num.setText(String.valueOf(userDetailed.getAtteCount()));
            tv_fans_num.setText(String.valueOf(userDetailed.getFansCount()));
            tv_fans.setText("粉丝");
        }
        /****************************** Fragment Action ******************************************************/
        // The left tab's fragment is added here unless onCheckedChanged already added it. It is
        // kept hidden when another tab is already selected.
        if (personalDataFragment == null) {
            personalDataFragment = new PersonalDataFragment();
            transaction = fragmentmanager.beginTransaction();
            transaction.add(R.id.frameLayout_container, personalDataFragment);
            transaction.show(personalDataFragment);
            // Example: if the mid tab was picked before the profile arrived, its fragment is
            // already showing, so the newly added left fragment is hidden in the same transaction.
            int checkedId = mRadioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.userInformation_radio_mid || checkedId == R.id.userInformation_radio_right) {
                transaction.hide(personalDataFragment);
            }
            transaction.commit();
        }
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        linear_attention.setOnClickListener(this);
        linear_fans.setOnClickListener(this);
        // 当前页面标示为1则为好友页面，对页面进行操作。为0则为本人页面对页面进行操作和初始化
        if (type == 1) {
            iv_edit_word.setVisibility(View.GONE);
            RadioButton radioButton_right = (RadioButton) findViewById(R.id.userInformation_radio_right);
            radioButton_right.setText("Ta的动态");
            iv_send_gift.setVisibility(View.VISIBLE);
            iv_send_gift.setOnClickListener(this);
            iv_report.setVisibility(View.VISIBLE);
            iv_report.setOnClickListener(this);
            // On another user's page, tapping the avatar opens the image browser directly instead
            // of the change-avatar sheet.
            iv_man.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Guards taps made before the profile response has arrived.
                    if (userDetailed == null) {
                        return;
                    }
                    imgUrl.clear();
                    imgUrl.add("http://files.example/resources/uploadsources/" + userDetailed.getHeadimg());
                    CommonUtils.imageBrower(mContext, 0, imgUrl, true);
                }
            });
        } else {
            // On the own page the monologue editor and the avatar row respond to taps, and the
            // gift and report buttons are hidden.
            iv_edit_word.setOnClickListener(this);
            linear_man.setOnClickListener(this);
            iv_send_gift.setVisibility(View.GONE);
            iv_report.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One transaction per tab change: every fragment already created is hidden, then the
        // selected one is shown or added on first use. Each fragment is created once and
        // afterwards only shown or hidden.
        transaction = fragmentmanager.beginTransaction();
        hideFragments(transaction);
        switch (checkedId) {
            case R.id.userInformation_radio_left:
                // The left fragment may already exist because initData adds it after the profile
                // loads.
                if (personalDataFragment == null) {
                    personalDataFragment = new PersonalDataFragment();
                    transaction.add(R.id.frameLayout_container, personalDataFragment);
                } else {
                    transaction.show(personalDataFragment);
                }
                break;
            case R.id.userInformation_radio_mid:
                if (mateconditionsFragment == null) {
                    mateconditionsFragment = new MateconditionsFragment();
                    transaction.add(R.id.frameLayout_container, mateconditionsFragment);
                } else {
                    transaction.show(mateconditionsFragment);
                }
                break;
            case R.id.userInformation_radio_right:
                if (userDynamicFragment == null) {
                    userDynamicFragment = new UserDynamicFragment();
                    transaction.add(R.id.frameLayout_container, userDynamicFragment);
                } else {
                    transaction.show(userDynamicFragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * Null checks are needed because the fragments are created lazily, on first selection or in
     * initData.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (userDynamicFragment != null) {
            transaction.hide(userDynamicFragment);
        }
        if (personalDataFragment != null) {
            transaction.hide(personalDataFragment);
        }
        if (mateconditionsFragment != null) {
            transaction.hide(mateconditionsFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Which ids can arrive depends on the branch initListener took. Views whose listener was
        // not set in the current mode never reach this switch.
        switch (v.getId()) {
            case R.id.userInformation_iv_back:// 返回
                this.finish();
                break;
            case R.id.userInfromation_iv_send_gift:
                // A tourist gets a notice instead of the action. Otherwise the whole profile
                // object is passed to the gift shop under the reciver extra.
                if (baseApplication.isTourist()) {// 是否游客
                    CommonUtils.notifyTurist(mContext);
                } else {
                    Intent intent = new Intent(mContext, GiftShopActivity.class);
                    intent.putExtra("reciver", userDetailed);
                    startActivityForResult(intent, REQUEST_CODE_SEND_GIFT);
                }
                break;
            case R.id.userInfromation_iv_report:// 举报
                if (baseApplication.isTourist()) {// 是否游客
                    CommonUtils.notifyTurist(mContext);
                } else {
                    report();
                }
                break;
            case R.id.userInformation_linear_attention:// 是否游客
                if (baseApplication.isTourist()) {
                    CommonUtils.notifyTurist(mContext);
                } else {
                    // On another user's page this slot toggles following. The loading dialog shown
                    // here is hidden in onSuccess. The null check skips the tap while the profile
                    // is still loading.
                    if (pageType == 1) {// 关注或取消关注
                        if (userDetailed != null) {
                            LoadDialog.show(mContext);
                            request(REQUEST_CANCELATTENTION);
                        }
                    } else {// 显示关注列表
                        Intent intent = new Intent(mContext, AttentionActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.userInformation_linear_man:
                changeHead();
                break;
            case R.id.userInformation_linear_fans:// 是否游客
                if (baseApplication.isTourist()) {
                    CommonUtils.notifyTurist(mContext);
                } else {
                    // On another user's page the fans slot opens a chat with the loaded profile
                    // instead of the fans list.
                    if (pageType == 1) {// 跳转到聊天界面
                        CommonUtils.intentToChat(userDetailed, mContext);
                    } else {// 显示粉丝列表
                        Intent intent = new Intent(mContext, FansActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.userInformation_iv_edit_word:
                // The editor needs the current monologue, so the tap is ignored until the profile
                // has loaded.
                if (userDetailed == null) {
                    break;
                }
                Intent intent = new Intent(mContext, UpdateMonologueActivity.class);
                intent.putExtra("current_monologue", userDetailed.getMonologue());
                startActivityForResult(intent, REQUEST_CODE_UPDATE_MONOLOGUE);
                break;
        }
    }

    // 修改头像
    private void changeHead() {
        // The sheet offers viewing the large image, a camera shot or a gallery pick. The camera
        // and gallery results come back with codes 128 and 127, and onActivityResult hands them to
        // CropHelper.
        new ActionSheetDialog(UserInformationActivity.this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                imgUrl.clear();
                                imgUrl.add("http://files.example/resources/uploadsources/" + userDetailed.getHeadimg());
                                CommonUtils.imageBrower(mContext, 0, imgUrl, true);
                            }
                        })
                .addSheetItem("用相机更换头像", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // The camera writes its picture to mCropParams.uri, which is the
                                // same uri whose cached file onDestroy clears.
                                Intent takeIntent = CropHelper.buildCaptureIntent(mCropParams.uri);
                                startActivityForResult(takeIntent, 128);
                            }
                        })
                .addSheetItem("去相册选择头像", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
                                startActivityForResult(intent, 127);
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the editor returns OK, the new text is read from the application's shared
        // UserDetailed, not from the result intent, and copied into the local profile so the two
        // agree.
        if (requestCode == REQUEST_CODE_UPDATE_MONOLOGUE) {
            if (resultCode == RESULT_OK) {
                // 修改签名
                tv_word.setText(baseApplication.getUserDetailed().getMonologue());
                userDetailed.setMonologue(baseApplication.getUserDetailed().getMonologue());
            }
        } else if (requestCode == REQUEST_CODE_SEND_GIFT) {
            if (resultCode == RESULT_OK) {
                // 更新礼物
                personalDataFragment.updateGift();
            }
        } else if (requestCode == 128 || requestCode == 127) {
            // 拍照或相册裁剪结果
            CropHelper.handleResult(this, requestCode, resultCode, data);
        } else {
            // Codes 1111 and 2222 are both handed to the PhotoUtil instance created in onCreate.
            if (requestCode == 1111) {
                ownPhotoUtil.handleResult(this, requestCode, resultCode, data);
            } else if (requestCode == 2222) {
                ownPhotoUtil.handleResult(this, requestCode, resultCode, data);
            }
        }

        // The superclass is called for every code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the network call for each request code, and its return value reaches onSuccess with
     * the same code. Every call sends the signed-in user's id and session id from BaseApplication;
     * unknown codes go to the superclass.
     */
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        Object object = null;
        DemoAction demo = new DemoAction(mContext);
        switch (requestCode) {
            case REQUEST_HEAD_UPLOAD:
                 // imgFile must already be set by onPhotoCropped when this code is requested.
                 object = demo.requestUploadHead(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), imgFile, imgFile.getName());
                break;
            case REQUEST_USERDETAIL:
                 object = demo.requestSomeOne(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), userDetailedId);
                break;
            case REQUEST_CANCELATTENTION:
                 object = demo.requestAddAttention(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), userDetailedId);
                break;
            case REQUEST_REPORT_USER:
                 // reason is read from the field, so report() sets it before calling request.
                 object = demo.requestReportUser(baseApplication.getUserDetailed().getId(), baseApplication.getUserDetailed().getSessionid(), userDetailedId, reason);
                break;
            default:
                object = super.doInBackground(requestCode);
                break;
        }
        return object;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Hides the loading dialog for every code, including requests that never showed it, such
        // as the profile load and the report.
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_HEAD_UPLOAD:
                // A null result is skipped with no message for every code in this switch.
                if (result != null) {
                    UploadHeadResponse uploadHeadResponse = (UploadHeadResponse) result;
                    if (CommonUtils.isSuccess(uploadHeadResponse.getStatus())) {// 上传头像成功
                        // 更换头像
                        ImageLoader.getInstance().displayImage(
                                "http://files.example/resources/uploadsources/" + uploadHeadResponse.getData(), iv_man, imageOptions);
                        // 保存到全局变量
                        userDetailed.setHeadimg(uploadHeadResponse.getData());
                        // The new avatar path is written to both the local and the app-wide
                        // profile, then the app-wide one is stored through SharedPrefManager under
                        // the key user.
                        baseApplication.getUserDetailed().setHeadimg(uploadHeadResponse.getData());
                        // 更新缓存
                        SharedPrefManager.getInstance(mContext).putObject("user", baseApplication.getUserDetailed());
                    } else {
                        NToast.makeText(mContext, uploadHeadResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_USERDETAIL:
                if (result != null) {
                    SomeOneResponse someOneResponse = (SomeOneResponse) result;
                    if (CommonUtils.isSuccess(someOneResponse.getStatus())) {
                        // 保存数据
                        userDetailed = someOneResponse.getData();
                        // Also published to the application as the other user before initData
                        // reads it.
                        baseApplication.setOther(userDetailed);
                        // 填充数据
                        initData();
                    } else {// 获取用户信息失败
                        NToast.makeText(mContext, someOneResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_REPORT_USER:
                if (result != null) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    if (CommonUtils.isSuccess(baseResponse.getStatus())) {
                        NToast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
                    } else {
                        NToast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_CANCELATTENTION:
                if (result != null) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    if (CommonUtils.isSuccess(baseResponse.getStatus())) {
                        // The response does not say which state resulted, so the local flag is
                        // flipped. For example, if isAttention was true, it becomes false and the
                        // button reads 关注 with the not-followed icon.
                        if (userDetailed.isAttention()) {
                            userDetailed.setAttention(false);
                            tv_attention.setText("关注");
                            tv_attention_num.setBackgroundResource(R.drawable.user_information_attention_no);
                        } else {
                            userDetailed.setAttention(true);
                            tv_attention.setText("已关注");
                            tv_attention_num.setBackgroundResource(R.drawable.user_information_attention_yes);
                        }
                    } else {
                        NToast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // The superclass still sees the result after the local handling.
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    /**
     * Static, so it is shared by all instances; onDestroy sets it to null.
     */
    public static PhotoUtil photoUtil;
    private PhotoUtil ownPhotoUtil;
    /**
     * Built once per instance; its uri is the camera target, and its cached crop file is deleted
     * in onDestroy.
     */
    private CropParams mCropParams = new CropParams();

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The uri argument is not read. The upload uses the fixed file crop_cache_file.jpg in
        // external storage, and the loading dialog stays until onSuccess handles
        // REQUEST_HEAD_UPLOAD.
        imgFile = new File(Environment.getExternalStorageDirectory().getPath()+"/crop_cache_file.jpg");
        LoadDialog.show(mContext);
        request(REQUEST_HEAD_UPLOAD);
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference before the cached crop file is deleted and the superclass
        // tears down.
        photoUtil = null;
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }

    @Override
    public void getPhotoOver(String filePath) {
        // Forwards the picked photo path to the left tab's fragment.
        personalDataFragment.getPhotoOver(filePath);
    }

    private void report() {
        // Four fixed categories; picking one stores its label in reason and starts the report
        // request, without showing the loading dialog.
        new ActionSheetDialog(UserInformationActivity.this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("举报")
                .addSheetItem("骚扰广告", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                reason = "骚扰广告";
                                request(REQUEST_REPORT_USER);
                            }
                        })
                .addSheetItem("弄虚作假", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                reason = "弄虚作假";
                                request(REQUEST_REPORT_USER);
                            }
                        })
                .addSheetItem("色情交易", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                reason = "色情交易";
                                request(REQUEST_REPORT_USER);
                            }
                        })
                .addSheetItem("诈骗钱财", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                reason = "诈骗钱财";
                                request(REQUEST_REPORT_USER);
                            }
                        }).show();
    }

    public void setNickName(){
       // Reads the nickname from the application-wide signed-in user, not from the local
       // userDetailed; no code in this class calls this method.
       tv_name.setText(((BaseApplication)this.getApplication()).getUserDetailed().getNickname());
    }
}
