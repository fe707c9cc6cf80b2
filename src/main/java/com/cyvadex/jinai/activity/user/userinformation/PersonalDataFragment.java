/*
 * Shows a user's profile inside UserInformationActivity: basic details, tag chips, a horizontal
 * photo album and a horizontal gift list, in an editable mode (UserInformationActivity.type 0) or
 * a read-only mode (type 1). The profile comes from the host activity when the view is first
 * built, and from BaseApplication after an edit screen returns RESULT_OK; updateView renders it
 * into the text views and chips. Album, gift, delete and upload work all pass through request
 * codes: request() is called with a code, doInBackground maps that code to a DemoAction call, and
 * onSuccess applies the result to list_photos, imgUrls and the adapters. In editable mode
 * list_photos keeps an empty Photo at index 0 as the add tile, so each real photo sits one index
 * past its imgUrls entry.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.adpter.HorizontalListViewOfFlowerAdapter;
import com.cyvadex.jinai.adpter.HorizontalListViewOfPhotoAdapter;
import com.cyvadex.jinai.model.bean.GiftGiveVo;
import com.cyvadex.jinai.model.bean.Photo;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.AlbumResponse;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.UploadPhotoResponse;
import com.cyvadex.jinai.model.response.UserCenterGiftResponse;
import com.cyvadex.jinai.util.PhotoUtil;
import com.cyvadex.jinai.widget.ActionSheetDialog;
import com.cyvadex.jinai.widget.AutoChangeLineLayout;
import com.cyvadex.jinai.widget.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户信息资料页面
 */
@SuppressLint("ClickableViewAccessibility")
public class PersonalDataFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated once and then reused, so the pending requests and the adapters survive later
     * onCreateView calls.
     */
    private View rootView;
    private Context mContext;
    /**
     * The host activity's static PhotoUtil, shared with it; this fragment asks it for camera or
     * gallery pictures and clears its cache in onDestroy.
     */
    private PhotoUtil photoUtil;
    private HorizontalListView mHlistView_photo, mHlistView_gift;
    // 相册数据源
    private List<Photo> list_photos;
    // 标签数据源
    private String[] labels;
    // 鲜花数据源
    private List<GiftGiveVo> list_flowers;
    // 照片列表的适配器
    private HorizontalListViewOfPhotoAdapter photoAdapter;
    // 标签栏
    private AutoChangeLineLayout layout_label;
    private ImageView iv_add_label, iv_update_base;
    private TextView tv_name, tv_sex, tv_age, tv_height, tv_location, tv_nativePlace, tv_income, tv_education, tv_graduate_school;
    private TextView tv_marry, tv_profession, tv_company, tv_job, tv_house, tv_car;
    private TextView tv_label_title, tv_gift_title, tv_gift, tv_label;
    private LinearLayout linear_gift, linear_photo, linear_labels;
    // 礼物
    private HorizontalListViewOfFlowerAdapter giftAdapter;
    /**
     * The profile being displayed; it is replaced from BaseApplication whenever an edit screen
     * returns RESULT_OK.
     */
    private UserDetailed userDetailed;
    // 删除照片的位置
    private int deletePhotoPosition;
    /**
     * Codes for background requests; they are separate from the activity request codes 1 and 2
     * used for the edit screens.
     */
    private final int REQUEST_DELETE_PHOTO = 405, REQUEST_UPLOAD_PHOTO = 406, REQUEST_ALBUM = 403, REQUEST_GIFTS = 404;
    /**
     * Set by getPhotoOver before REQUEST_UPLOAD_PHOTO is issued, because doInBackground reads it
     * for that code.
     */
    private File uploadPhoto;
    /**
     * Placeholder shown for any profile field that is empty or missing.
     */
    private final String DEFAULT_STR = "未填写";
    // 照片路径地址，为的是浏览大图时能左右滑动
    private ArrayList<String> imgUrls = new ArrayList<String>();
    /**
     * Tag chip backgrounds; addLable picks one at random for each tag.
     */
    private int[] label_resIds = {R.drawable.label_dark_green, R.drawable.label_light_blue, R.drawable.label_light_green, R.drawable.label_orange,
            R.drawable.label_red, R.drawable.label_yellow};

    /**
     * Builds the view, data and listeners only on the first call; later calls return the cached
     * rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (null == rootView) {
            rootView = inflater.inflate(R.layout.user_personaldatafragment, null);
            mContext = getActivity();
            photoUtil = UserInformationActivity.photoUtil;
            userDetailed = ((UserInformationActivity) mContext).getUserDetailed();
            initData();
            initView();
            initListener();
        }
        // A reused view may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Creates the lists before initAdapter runs, so the adapters and onSuccess share these same
     * list objects.
     */
    private void initData() {
        list_photos = new ArrayList<Photo>();
        // Editable mode reserves index 0 for an empty Photo that acts as the add tile; read-only
        // mode has no such entry.
        if (UserInformationActivity.type == 0) {
            list_photos.add(new Photo());
        }
        list_flowers = new ArrayList<GiftGiveVo>();
        // One loading dialog covers both requests; onSuccess hides it for every code it receives.
        LoadDialog.show(mContext);
        request(REQUEST_ALBUM);
        request(REQUEST_GIFTS);
    }

    private void initView() {
        mHlistView_photo = (HorizontalListView) rootView.findViewById(R.id.personaldata_horizontalListView_photo);
        mHlistView_gift = (HorizontalListView) rootView.findViewById(R.id.personaldata_horizontalListView_gift);
        layout_label = (AutoChangeLineLayout) rootView.findViewById(R.id.personaldata_layout_label);
        iv_add_label = (ImageView) rootView.findViewById(R.id.personaldata_iv_add_label);
        iv_update_base = (ImageView) rootView.findViewById(R.id.personaldata_iv_edit_base);
        // 基本信息
        tv_name = (TextView) rootView.findViewById(R.id.userInformation_tv_name);
        tv_sex = (TextView) rootView.findViewById(R.id.userInformation_tv_sex);
        tv_age = (TextView) rootView.findViewById(R.id.userInformation_tv_age);
        tv_height = (TextView) rootView.findViewById(R.id.userInformation_tv_height);
        tv_location = (TextView) rootView.findViewById(R.id.userInformation_tv_location);
        tv_nativePlace = (TextView) rootView.findViewById(R.id.userInformation_tv_nativePlace);
        tv_income = (TextView) rootView.findViewById(R.id.userInformation_tv_income);
        tv_education = (TextView) rootView.findViewById(R.id.userInformation_tv_education);
        tv_graduate_school = (TextView) rootView.findViewById(R.id.userInformation_tv_graduate_school);
        tv_marry = (TextView) rootView.findViewById(R.id.userInformation_tv_marry);
        tv_profession = (TextView) rootView.findViewById(R.id.userInformation_tv_profession);
        tv_company = (TextView) rootView.findViewById(R.id.userInformation_tv_company);
        tv_job = (TextView) rootView.findViewById(R.id.userInformation_tv_job);
        tv_house = (TextView) rootView.findViewById(R.id.userInformation_tv_house);
        tv_car = (TextView) rootView.findViewById(R.id.userInformation_tv_car);

        tv_label_title = (TextView) rootView.findViewById(R.id.personaldata_tv_label);
        tv_gift_title = (TextView) rootView.findViewById(R.id.personaldata_tv_gift);

        linear_gift = (LinearLayout) rootView.findViewById(R.id.personaldata_linear_gift);
        linear_photo = (LinearLayout) rootView.findViewById(R.id.personaldata_linear_photo);
        linear_labels = (LinearLayout) rootView.findViewById(R.id.personaldata_linear_label);

        // Read-only mode hides both edit buttons and uses third-person titles.
        if (UserInformationActivity.type == 1) {
            iv_add_label.setVisibility(View.GONE);
            iv_update_base.setVisibility(View.GONE);
            tv_label_title.setText("Ta的标签");
            tv_gift_title.setText("Ta的礼物");
            Log.d("PersonalDataFragment", "pervideo:" + userDetailed.getPerVideo());
        }
        // Must run after every findViewById above, because updateView writes to those views.
        updateView();

        initAdapter();
    }

    // 数据绑定
    private void updateView() {
        // 昵称
        tv_name.setText(isEmptyStr(userDetailed.getNickname()));
        // The sex code is a string: "0" gives 男, "1" gives 女, and any other value, null included,
        // leaves the field blank.
        if ("0".equals(userDetailed.getSex())) {
            tv_sex.setText("男");
        } else if ("1".equals(userDetailed.getSex())) {
            tv_sex.setText("女");
        } else {
            tv_sex.setText("");
        }
        // The age is turned into a string first, so isEmptyStr only falls back to the placeholder
        // when that string is empty.
        tv_age.setText(isEmptyStr(String.valueOf(userDetailed.getAge())));
        // The height is a string that is parsed as an integer; a value of 0 shows the placeholder,
        // any other value is shown as it came.
        tv_height.setText(Integer.valueOf(userDetailed.getHeight()) == 0 ? DEFAULT_STR : userDetailed.getHeight());
        // Places are shown as the parent entry's text followed by the entry's own text, with no
        // separator between them.
        tv_location.setText(userDetailed.getAddress() != null ? userDetailed.getAddress().getParent().getText() + userDetailed.getAddress().getText() : DEFAULT_STR);
        tv_nativePlace.setText(userDetailed.getNativePlace() != null ? userDetailed.getNativePlace().getParent().getText() + userDetailed.getNativePlace().getText() : DEFAULT_STR);
        tv_income.setText(userDetailed.getSalary() != null ? userDetailed.getSalary().getMoney() : DEFAULT_STR);
        tv_education.setText(userDetailed.getEducational() != null ? userDetailed.getEducational().getText() : DEFAULT_STR);
        tv_graduate_school.setText(isEmptyStr(userDetailed.getSchool()));
        tv_marry.setText(userDetailed.getMaritalStatus() != null ? userDetailed.getMaritalStatus().getText() : DEFAULT_STR);
        tv_profession.setText(userDetailed.getIndustry() != null ? userDetailed.getIndustry().getText() : DEFAULT_STR);
        tv_company.setText(isEmptyStr(userDetailed.getWork()));
        tv_job.setText(isEmptyStr(userDetailed.getPosition()));
        tv_house.setText(userDetailed.getHouseStatus() != null ? userDetailed.getHouseStatus().getText() : DEFAULT_STR);
        // Any car value other than 0 counts as 已购车.
        tv_car.setText(userDetailed.getCar() == 0 ? "未购车" : "已购车");

        // 标签
        if (StringUtils.isEmpty(userDetailed.getTag())) {
            // With no tags, the chip layout is hidden and a centred message view fills the label
            // area instead.
            layout_label.setVisibility(View.GONE);
            // Removes the message from an earlier call first, so calling updateView again never
            // stacks two messages.
            if (tv_label != null) {
                linear_labels.removeView(tv_label);
            }
            tv_label = new TextView(mContext);
            tv_label.setId(0);
            if (UserInformationActivity.type == 1) {
                tv_label.setText("Ta太懒了，连个标签都没有~");
            } else {
                tv_label.setText("您暂时还没有设置标签~");
            }
            tv_label.setTextColor(getResources().getColor(R.color.textColor_lightGray));
            tv_label.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linear_labels.addView(tv_label, lp);
        } else {
            // Tags are stored as one comma-separated string, so "a,b" becomes two chips; old chips
            // are cleared before the new ones are added.
            labels = StringUtils.splitByWholeSeparator(userDetailed.getTag(), ",");
            layout_label.removeAllViews();
            addLable();
        }

    }

    /**
     * Returns DEFAULT_STR for a null or empty string and otherwise returns the string unchanged.
     */
    private String isEmptyStr(String str) {
        if (StringUtils.isEmpty(str)) {
            return DEFAULT_STR;
        } else {
            return str;
        }
    }

    /**
     * Editing listeners are attached only in editable mode; the item click below is attached in
     * both modes.
     */
    private void initListener() {
        if (UserInformationActivity.type == 0) {
            iv_add_label.setOnClickListener(this);
            iv_update_base.setOnClickListener(this);
            // A long press vibrates for 50 ms and switches the photo adapter into delete mode.
            mHlistView_photo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                    photoAdapter.setDelete(true);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            // Saves the tapped position before the request, because doInBackground and onSuccess
            // both read deletePhotoPosition.
            photoAdapter.setOnDeleteClickListener(new HorizontalListViewOfPhotoAdapter.OnDeleteClickListener() {
                @Override
                public void OnDeleteClickListener(View v, int position) {
                    deletePhotoPosition = position;
                    LoadDialog.show(mContext);
                    request(REQUEST_DELETE_PHOTO);
                }
            });

            // 主布局父控件点击
            getActivity().findViewById(R.id.parent).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching either the activity's parent view or this fragment's root leaves
                    // delete mode; the id check compares the touched view with linear_photo.
                    // Returning false lets the touch go on to other handlers.
                    if (v.getId() != linear_photo.getId() && photoAdapter.isDelete()) {
                        photoAdapter.setDelete(false);
                    }
                    return false;
                }
            });

            // The same leave-delete-mode rule as above, applied to the fragment's own root view.
            rootView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() != linear_photo.getId() && photoAdapter.isDelete()) {
                        photoAdapter.setDelete(false);
                    }
                    return false;
                }
            });
        }
        // Converts a tapped album position into an index in imgUrls so that the viewer can swipe
        // through every photo.
        mHlistView_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UserInformationActivity.type == 0) {
                    // In editable mode position 0 is the add tile, so a photo at position p opens
                    // imgUrls at index p - 1; tapping position 3, for example, opens index 2.
                    if (position > 0) {
                        CommonUtils.imageBrower(mContext, position - 1, imgUrls, false);
                    } else {
                        // A size of 11 means the add tile plus ten photos; at that size tapping
                        // the tile enters delete mode instead of offering an upload.
                        if (list_photos.size() == 11) {
                            photoAdapter.setDelete(true);
                        } else {
                            upLoadPhoto();
                        }
                    }
                } else {
                    // Read-only mode has no add tile, so list positions and imgUrls indexes are
                    // the same.
                    CommonUtils.imageBrower(mContext, position, imgUrls, false);
                }

            }
        });
    }

    // 适配器初始化
    private void initAdapter() {
        // 相册
        photoAdapter = new HorizontalListViewOfPhotoAdapter(mContext, list_photos);
        mHlistView_photo.setAdapter(photoAdapter);
        // Both adapters hold the lists created in initData; onSuccess later passes updated lists
        // to them through setmDatas.
        giftAdapter = new HorizontalListViewOfFlowerAdapter(mContext, list_flowers);
        mHlistView_gift.setAdapter(giftAdapter);
    }

    /**
     * Adds one chip for each entry in labels, giving each a random background drawn from
     * label_resIds, so two chips may share a colour.
     */
    private void addLable() {
        Random random = new Random();
        for (int i = 0; i < labels.length; i++) {
            TextView tv_lable = new TextView(mContext);
            tv_lable.setText(labels[i]);
            tv_lable.setBackgroundResource(label_resIds[random.nextInt(label_resIds.length)]);
            tv_lable.setTextAppearance(mContext, R.style.label_style);
            layout_label.addView(tv_lable);
        }
    }

    /**
     * 上传照片
     */
    private void upLoadPhoto() {
        // Offers the camera or the gallery through the shared PhotoUtil; the picked file is
        // uploaded once getPhotoOver receives its path.
        new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照上传照片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        photoUtil.tackPhoto();
                    }
                }).addSheetItem("相册选择照片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                photoUtil.gallery();
            }
        }).show();
    }

    /**
     * Only the two edit buttons get this listener, and only in editable mode. Each one sends the
     * current profile to its edit screen under request code 1 or 2, which onActivityResult
     * handles.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.personaldata_iv_add_label:// 更新标签
                intent = new Intent(mContext, UpdateLabelActivity.class);
                // 把之前的标签传过去
                intent.putExtra("userDetailed", userDetailed);
                startActivityForResult(intent, 1);
                break;

            case R.id.personaldata_iv_edit_base:// 更新资料
                intent = new Intent(mContext, UpdateBaseInformationActivity.class);
                intent.putExtra("userDetailed", userDetailed);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    /**
     * On RESULT_OK both cases reload the profile from BaseApplication instead of reading the
     * returned Intent; any other result changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {// 回调根据返回的requestCode
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    userDetailed = ((BaseApplication) getActivity().getApplication()).getUserDetailed();
                    labels = StringUtils.splitByWholeSeparator(userDetailed.getTag(), ",");
                    // If the profile had no tags before, the chip layout is shown again and the
                    // empty-state message is hidden.
                    if (layout_label.getVisibility() == View.GONE) {
                        layout_label.setVisibility(View.VISIBLE);
                        tv_label.setVisibility(View.GONE);
                    }
                    layout_label.removeAllViews();
                    addLable();
                }
                break;
            // Updates the nickname in the host activity as well, then renders the whole profile
            // again.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    userDetailed = ((BaseApplication) getActivity().getApplication()).getUserDetailed();
                    ((UserInformationActivity) getActivity()).setNickName();
                    updateView();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call sends the logged-in user's id and session id from BaseApplication; unknown codes
     * fall through to the base class.
     */
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        switch (requestCode) {
            case REQUEST_ALBUM:
                // The album and gift requests target the displayed profile's id, which may be
                // another user's.
                return demo.requestAlbum(((BaseApplication) getActivity().getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getActivity().getApplication()).getUserDetailed().getSessionid(), userDetailed.getId());
            case REQUEST_GIFTS:
                return demo.requestUserCenterGift(((BaseApplication) getActivity().getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getActivity().getApplication()).getUserDetailed().getSessionid(), userDetailed.getId());
            // Sends the id of the photo at deletePhotoPosition, so that field must already point
            // to the tapped entry.
            case REQUEST_DELETE_PHOTO:
                return demo.requestDeletePhoto(((BaseApplication) getActivity().getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getActivity().getApplication()).getUserDetailed().getSessionid(), list_photos.get(deletePhotoPosition).getId());
            // Uploads the file that getPhotoOver stored in uploadPhoto, under its file name.
            case REQUEST_UPLOAD_PHOTO:
                return demo.requestUploadPhoto(((BaseApplication) getActivity().getApplication()).getUserDetailed().getId(),
                        ((BaseApplication) getActivity().getApplication()).getUserDetailed().getSessionid(), uploadPhoto, uploadPhoto.getName());
            default:
                break;
        }
        return super.doInBackground(requestCode);
    }

    /**
     * Applies each response to the matching lists and views; a null result changes nothing apart
     * from hiding the dialog.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        // Runs first, so the loading dialog closes even when the status shows a failure.
        LoadDialog.hidden(mContext);
        switch (requestCode) {
            case REQUEST_ALBUM:
                if (result != null) {
                    AlbumResponse response = (AlbumResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // Photos are added in editable mode even when the album is empty; only
                        // read-only mode with no photos goes to the empty message.
                        if ((response.getData() != null && response.getData().size() > 0) || UserInformationActivity.type != 1) {
                            // Each image URL is the fixed base address plus the photo's src, added
                            // in the same order as the photos, so imgUrls index i matches
                            // list_photos index i + 1 in editable mode.
                            if (response.getData() != null) {
                                list_photos.addAll(response.getData());
                                for (int i = 0; i < response.getData().size(); i++) {
                                    imgUrls.add("http://photos.example/resources/uploadsources/"
                                            + ((Photo) response.getData().get(i)).getSrc());
                                }
                            }
                            photoAdapter.setmDatas(list_photos);
                        } else {
                            // Read-only mode with no photos replaces the whole photo area with a
                            // message.
                            linear_photo.removeAllViews();
                            TextView tv = new TextView(mContext);
                            tv.setText("Ta暂时没有上传相片~");
                            tv.setTextColor(getResources().getColor(R.color.textColor_lightGray));
                            tv.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            linear_photo.addView(tv, lp);
                            // Returns early, so for this one case super.onSuccess is not called.
                            return;
                        }
                    } else {
                        // A status that is not a success shows the server's message as a toast.
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_GIFTS:
                if (result != null) {
                    UserCenterGiftResponse response = (UserCenterGiftResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        if (response.getData() != null && response.getData().size() > 0) {
                            // Replaces the gift list reference with the response data and passes
                            // it to the adapter.
                            list_flowers = response.getData();
                            giftAdapter.setmDatas(list_flowers);
                        } else {
                            // With no gifts, the list is hidden and a message view is added to the
                            // gift area; updateGift undoes this before it asks again.
                            mHlistView_gift.setVisibility(View.GONE);
                            tv_gift = new TextView(mContext);
                            tv_gift.setId(0);
                            if (UserInformationActivity.type == 1) {
                                tv_gift.setText("Ta还没有收到一份礼物，快给Ta送份礼吧~");
                            } else {
                                tv_gift.setText("您暂时未收到礼物~");
                            }
                            tv_gift.setTextColor(getResources().getColor(R.color.textColor_lightGray));
                            tv_gift.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            linear_gift.addView(tv_gift, lp);

                        }
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Applies a delete the server has confirmed, using the position saved by the delete
            // listener.
            case REQUEST_DELETE_PHOTO:
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // Removing at the saved position also drops that entry from the list the
                        // adapter displays.
                        list_photos.remove(deletePhotoPosition);
                        photoAdapter.setmDatas(list_photos);
                        // The URL index is one lower because of the add tile: deleting position 2
                        // removes list_photos[2] and imgUrls[1].
                        imgUrls.remove(deletePhotoPosition - 1);
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_UPLOAD_PHOTO:
                if (result != null) {
                    UploadPhotoResponse response = (UploadPhotoResponse) result;
                    if (CommonUtils.isSuccess(response.getStatus())) {
                        // The new photo and its URL both go at the end, which keeps the one-place
                        // offset between the two lists.
                        list_photos.add(response.getData());
                        photoAdapter.setmDatas(list_photos);
                        imgUrls.add("http://photos.example/resources/uploadsources/" + response.getData().getSrc());
                    } else {
                        NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        // Every code except an empty album in read-only mode reaches the base class here.
        super.onSuccess(requestCode, result);
    }

    /**
     * Adds nothing to the base class handling.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    /**
     * Reloads the gift list. If the empty-gift message is showing, it is removed and the list is
     * shown again first, so a new response cannot add a second message.
     */
    public void updateGift() {
        if (mHlistView_gift.getVisibility() == View.GONE) {
            linear_gift.removeView(tv_gift);
            mHlistView_gift.setVisibility(View.VISIBLE);
        }
        LoadDialog.show(mContext);
        request(REQUEST_GIFTS);
    }

    /**
     * Starts the upload of a picked or captured photo; the new File must be stored before
     * request() runs, because doInBackground reads it.
     */
    public void getPhotoOver(String filePath) {
        uploadPhoto = new File(filePath);
        LoadDialog.show(mContext);
        request(REQUEST_UPLOAD_PHOTO);
    }

    @Override
    public void onDestroy() {
        // The photo cache is cleared after the base class finishes; this PhotoUtil is the
        // activity's shared static instance.
        super.onDestroy();
        // 清空图片缓存
        photoUtil.clearCache();
    }
}
