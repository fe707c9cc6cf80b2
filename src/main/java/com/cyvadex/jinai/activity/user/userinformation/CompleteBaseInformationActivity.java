/*
 * Lets the user review and fill in their base profile, then submit it. It loads the UserDetailed
 * object from the application and shows its values in labels. Tapping a row opens one of two
 * editors. A single-choice popup writes an id and text straight into userDetailed.
 * EditTextDialogActivity handles free text, and its result only updates a label. When 完成 is
 * tapped, checkEtIsEmpty copies the free-text labels into userDetailed, a request sends that
 * object, and a successful response replaces the application's user before the activity finishes
 * with RESULT_OK.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.Educational;
import com.cyvadex.jinai.model.bean.HouseStatus;
import com.cyvadex.jinai.model.bean.Industry;
import com.cyvadex.jinai.model.bean.MaritalStatus;
import com.cyvadex.jinai.model.bean.Region;
import com.cyvadex.jinai.model.bean.Salary;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.view.AddressSelectPopWindow;
import com.cyvadex.jinai.view.SelectPopWindow;

import org.apache.commons.lang3.StringUtils;

/**
 * 补全基本资料
 */
public class CompleteBaseInformationActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request codes used in two ways. The first is passed to request() and matched in
	 * doInBackground and onSuccess. The other three are passed to startActivityForResult and
	 * matched in onActivityResult to pick the label to fill. They must stay distinct.
	 */
	private final int REQUEST_complete_BASEINFORMATION = 408;
	private final int REQUEST_CODE_NAME = 409;
	private final int REQUEST_CODE_JOB = 412;
	private final int REQUEST_CODE_SCHOOL = 413;

	private Context mContext;
	private UserDetailed userDetailed;
	
	private RelativeLayout relayout_realName; // 昵称布局
	private RelativeLayout relayout_profession; // 行业布局
	private RelativeLayout relayout_job; // 职位布局
	private RelativeLayout relayout_school; // 学校布局
	private RelativeLayout relayout_nativePlace;// 籍贯布局
	private RelativeLayout relayout_education;
	private RelativeLayout relayout_marry;// 婚姻布局
	private RelativeLayout relayout_salary;// 月收入布局
	private RelativeLayout relayout_house;// 住房情况布局
	private RelativeLayout relayout_car;// 购车情况布局

	private TextView tv_realName; // 昵称
	private TextView tv_profession; // 选择行业
	private TextView tv_job; // 职位
	private TextView tv_graduate_school; // 选择毕业学校
	private TextView tv_nativePlace;// 选择籍贯
	private TextView tv_education;
	private TextView tv_marry;// 选择婚姻状态
	private TextView tv_salary;// 月收入
	private TextView tv_house;// 住房情况
	private TextView tv_car;// 购车情况

	private String[] professions;// 行业
	private String[] educations;// 学历列表
	private String[] salarys;// 工资列表
	private String[] houses;// 住房情况列表
	private String[] marrys;// 婚姻列表
	private String[] cars;// 购车列表
	private String[] heights;// 身高列表

	private AddressSelectPopWindow nativeSelectPopWindow;// 籍贯选择
	private SelectPopWindow professionSelectPopWindow;// 行业选择
	private SelectPopWindow educationsSelectPopWindow;// 学历选择
	private SelectPopWindow marrySelectPopWindow;// 婚姻选择
	private SelectPopWindow salarySelectPopWindow;// 工资选择
	private SelectPopWindow houseSelectPopWindow;// 住房选择
	private SelectPopWindow carSelectPopWindow;// 购车选择

	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_completebaseinformation_layout);
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		// initView dereferences this object straight away, so the application must already hold a
		// non-null user.
		userDetailed = ((BaseApplication) getApplication()).getUserDetailed();
		initData();
		initView();
		setTitle("完善资料");
		setRightTvVisibility("完成", View.VISIBLE);
		// Listeners are attached last because the layouts they go on are only looked up in
		// initView.
		initListner();
	}

	private void initData() {
		Resources res = getResources();
		professions = res.getStringArray(R.array.profession);
		educations = res.getStringArray(R.array.education);
		salarys = res.getStringArray(R.array.salary);
		houses = res.getStringArray(R.array.house);
		marrys = res.getStringArray(R.array.marry);
		cars = res.getStringArray(R.array.car);
		// Builds 61 labels from 150cm to 210cm. For example, i=0 gives "150cm" and i=60 gives
		// "210cm".
		heights = new String[61];
		for (int i = 0; i < heights.length; i++) {
			heights[i] = (i + 150) + "cm";
		}
	}

	private void initView() {
		rootView = findViewById(R.id.rootView);

		tv_profession = (TextView) findViewById(R.id.fillinformation_tv_profession);
		tv_graduate_school = (TextView) findViewById(R.id.fillinformation_tv_school);
		tv_education = (TextView) findViewById(R.id.fillinformation_tv_education);
		tv_realName = (TextView) findViewById(R.id.fillinformation_tv_realName);
		tv_nativePlace = (TextView) findViewById(R.id.fillinformation_tv_nativePlace);
		tv_marry = (TextView) findViewById(R.id.fillinformation_tv_marry); 
		tv_salary = (TextView) findViewById(R.id.fillinformation_tv_salary);
		tv_house = (TextView) findViewById(R.id.fillinformation_tv_house);
		tv_car = (TextView) findViewById(R.id.fillinformation_tv_car);
		tv_job = (TextView) findViewById(R.id.fillinformation_tv_job);

		relayout_realName = (RelativeLayout) findViewById(R.id.fillinformation_relayout_realName);
		relayout_profession = (RelativeLayout) findViewById(R.id.fillinformation_relayout_profession);
		relayout_job = (RelativeLayout) findViewById(R.id.fillinformation_relayout_job);
		relayout_school = (RelativeLayout) findViewById(R.id.fillinformation_relayout_school);
		relayout_education = (RelativeLayout) findViewById(R.id.fillinformation_relayout_education);
		relayout_nativePlace = (RelativeLayout) findViewById(R.id.fillinformation_relayout_nativePlace);
		relayout_marry = (RelativeLayout) findViewById(R.id.fillinformation_relayout_marry);
		relayout_salary = (RelativeLayout) findViewById(R.id.fillinformation_relayout_salary);
		relayout_house = (RelativeLayout) findViewById(R.id.fillinformation_relayout_house);
		relayout_car = (RelativeLayout) findViewById(R.id.fillinformation_relayout_car);
		
		// Null or missing fields are shown as empty text. Nested beans are null-checked before
		// their text is read.
		tv_realName.setText(isEmptyStr(userDetailed.getRealname()));
		tv_profession.setText(userDetailed.getIndustry() != null ? userDetailed.getIndustry().getText() : "");
		tv_job.setText(isEmptyStr(userDetailed.getPosition()));
		tv_graduate_school.setText(isEmptyStr(userDetailed.getSchool()));
		tv_education.setText(userDetailed.getEducational() != null ? userDetailed.getEducational().getText(): "");
		// Native place shows the parent's text followed by its own, for example "A" + "B" shows
		// "AB". This happens only when both the region and its parent exist; otherwise the label
		// is empty.
		tv_nativePlace.setText(userDetailed.getNativePlace() != null && userDetailed.getNativePlace().getParent() != null ? userDetailed.getNativePlace().getParent().getText()+ userDetailed.getNativePlace().getText(): "");
		tv_marry.setText(userDetailed.getMaritalStatus() != null ? userDetailed.getMaritalStatus().getText() : "");
		tv_salary.setText(userDetailed.getSalary() != null ? userDetailed.getSalary().getText() : "");
		tv_house.setText(userDetailed.getHouseStatus() != null ? userDetailed.getHouseStatus().getText() : "");
		// The car field is an int, not a bean. 0 shows 未购车 and any other value shows 已购车. The car
		// popup stores the raw item position, so position 0 reads back as 未购车.
		tv_car.setText(userDetailed.getCar() == 0 ? "未购车" : "已购车");
	}

	/**
	 * StringUtils.isEmpty is true for both null and "", so this never returns null to setText.
	 */
	private String isEmptyStr(String str) {
		return StringUtils.isEmpty(str) ? "" : str;
	}

	private void initListner() {
		relayout_car.setOnClickListener(this);
		relayout_education.setOnClickListener(this);
		relayout_house.setOnClickListener(this);
		relayout_job.setOnClickListener(this);
		relayout_marry.setOnClickListener(this);
		relayout_nativePlace.setOnClickListener(this);
		relayout_realName.setOnClickListener(this);
		relayout_profession.setOnClickListener(this);
		relayout_salary.setOnClickListener(this);
		relayout_school.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is applied. EditTextDialogActivity.cancel finishes without a result, so
		// the label keeps its text.
		if (resultCode == RESULT_OK) {
			// The edited text goes only into the label. It reaches userDetailed later, in
			// checkEtIsEmpty.
			String content = data.getStringExtra(EditTextDialogActivity.CONTENT);
			switch (requestCode) {
			case REQUEST_CODE_NAME:
				tv_realName.setText(content);
				break;
			case REQUEST_CODE_JOB:
				tv_job.setText(content);
				break;
			case REQUEST_CODE_SCHOOL:
				tv_graduate_school.setText(content);
				break;
			}
		}
	}

	@Override
	protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		// This must run before request(), because doInBackground sends userDetailed and the
		// free-text fields are copied into it only here.
		checkEtIsEmpty();
		// The loading dialog shown here is hidden at the start of onSuccess.
		LoadDialog.show(mContext);
		request(REQUEST_complete_BASEINFORMATION);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_complete_BASEINFORMATION:
			// Sends the user's id and session id together with the whole userDetailed object,
			// including the picker values set by mOnClickListener. Any other code falls through to
			// the base class.
			return demo.requestCompleteBaseInformation(userDetailed.getId(),userDetailed.getSessionid(),userDetailed);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// The dialog is hidden before the result is inspected, so it closes whatever the outcome.
		// A null result does nothing further.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_complete_BASEINFORMATION:
			if (result != null) {
				SomeOneResponse res = (SomeOneResponse) result;
				if (CommonUtils.isSuccess(res.getStatus())) {
					((BaseApplication)getApplication()).setUserDetailed(res.getData());
					setResult(RESULT_OK);
					finish();
				} else {
					// When the status is not a success, the server's message is shown and the
					// screen stays open so the user can retry.
					NToast.makeText(mContext, res.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}

	@Override
	public void onClick(View v) {
		// Each picker row builds a new popup on every tap and stores it in its field, because
		// mOnClickListener later reads the chosen item from that field. Text rows open the editor
		// prefilled with the label's current text.
		switch (v.getId()) {
		case R.id.fillinformation_relayout_profession:// 行业
			professionSelectPopWindow = new SelectPopWindow(mContext, rootView,
					new mOnClickListener(tv_profession.getId()), "所属行业", professions, 1, tv_profession);
			professionSelectPopWindow.show();
			break;

		case R.id.fillinformation_relayout_job:// 职位
			showEditTextDialog("职位", tv_job.getText().toString(), REQUEST_CODE_JOB);
			break;

		case R.id.fillinformation_relayout_school:// 毕业学校
			showEditTextDialog("毕业学校", tv_graduate_school.getText().toString(), REQUEST_CODE_SCHOOL);
			break;

		case R.id.fillinformation_relayout_education:// 学历
			educationsSelectPopWindow = new SelectPopWindow(mContext, rootView,
					new mOnClickListener(tv_education.getId()), "学历", educations, 1, tv_education);
			educationsSelectPopWindow.show();
			break;

		case R.id.fillinformation_relayout_nativePlace:// 籍贯
			nativeSelectPopWindow = new AddressSelectPopWindow(mContext, rootView, onClickListenerOfNativePlace, "籍贯",
					tv_nativePlace);
			nativeSelectPopWindow.show();
			break;

		case R.id.fillinformation_relayout_marry:// 婚姻
			marrySelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_marry.getId()), "婚姻状态",
					marrys, 1, tv_marry);
			marrySelectPopWindow.show();
			break;

		case R.id.fillinformation_relayout_salary:// 月收入
			salarySelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_salary.getId()), "月收入",
					salarys, 1, tv_salary);
			salarySelectPopWindow.show();
			break;

		case R.id.fillinformation_relayout_house:// 住房情况
			houseSelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_house.getId()), "住房情况",
					houses, 1, tv_house);
			houseSelectPopWindow.show();
			break;

		case R.id.fillinformation_relayout_car:// 购车情况
			carSelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_car.getId()), "购车情况",
					cars, 1, tv_car);
			carSelectPopWindow.show();
			break;

		case R.id.fillinformation_relayout_realName:// 昵称
			showEditTextDialog("昵称", tv_realName.getText().toString(), REQUEST_CODE_NAME);
			break;
		}

	}

	/**
	 * Passes the title and current text as extras. The request code decides which label
	 * onActivityResult updates.
	 */
	private void showEditTextDialog(String type, String content, int requesetCode) {
		Intent intent = new Intent(mContext, EditTextDialogActivity.class);
		intent.putExtra(EditTextDialogActivity.TITLE, type);
		intent.putExtra(EditTextDialogActivity.CONTENT, content);
		startActivityForResult(intent, requesetCode);
	}

	/**
	 * 点击某个单选对话框中的item响应事件
	 */
	private class mOnClickListener implements OnClickListener {

		/**
		 * Id of the TextView the popup was opened for. It selects which userDetailed field onClick
		 * writes.
		 */
		private int viewId;

		public mOnClickListener(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void onClick(View v) {

			switch (viewId) {
			case R.id.fillinformation_tv_profession:// 行业
				// The bean is created on first use, so a user with no value yet still gets one.
				if(userDetailed.getIndustry() == null){
					userDetailed.setIndustry(new Industry());
				}
				// The stored id is the item position plus one. For example, the first item
				// (position 0) is saved as id 1, the third as id 3. The same offset applies to
				// education, marriage, salary and house.
				userDetailed.getIndustry().setId(professionSelectPopWindow.getCurrentItemPosition() + 1);
				userDetailed.getIndustry().setText(professionSelectPopWindow.getText());
				professionSelectPopWindow.modifyTextView();
				break;

			case R.id.fillinformation_tv_education:// 学历
				if(userDetailed.getEducational() == null){
					userDetailed.setEducational(new Educational());
				}
				userDetailed.getEducational().setId(educationsSelectPopWindow.getCurrentItemPosition() + 1);
				userDetailed.getEducational().setText(educationsSelectPopWindow.getText());
				educationsSelectPopWindow.modifyTextView();
				break;

			case R.id.fillinformation_tv_marry:// 婚姻状态
				if(userDetailed.getMaritalStatus() == null){
					userDetailed.setMaritalStatus(new MaritalStatus());
				}
				userDetailed.getMaritalStatus().setId(marrySelectPopWindow.getCurrentItemPosition()+1);
				userDetailed.getMaritalStatus().setText(marrySelectPopWindow.getText());
				marrySelectPopWindow.modifyTextView();
				break;

			case R.id.fillinformation_tv_salary:// 月收入
				if(userDetailed.getSalary() == null){
					userDetailed.setSalary(new Salary());
				}
				userDetailed.getSalary().setId(salarySelectPopWindow.getCurrentItemPosition() + 1);
				userDetailed.getSalary().setText(salarySelectPopWindow.getText());
				salarySelectPopWindow.modifyTextView();
				break;

			case R.id.fillinformation_tv_house:// 住房状态
			
				if(userDetailed.getHouseStatus() == null){
					userDetailed.setHouseStatus(new HouseStatus());
				}
				userDetailed.getHouseStatus().setId(houseSelectPopWindow.getCurrentItemPosition() + 1);
				userDetailed.getHouseStatus().setText(houseSelectPopWindow.getText());
				houseSelectPopWindow.modifyTextView();
				break;

			case R.id.fillinformation_tv_car:// 购车状态
			
				// Unlike the other pickers, the car choice is stored as the raw position with no
				// +1, which matches initView's test against 0.
				userDetailed.setCar(carSelectPopWindow.getCurrentItemPosition());
				carSelectPopWindow.modifyTextView();
				break;
			}
		}
	}

	private OnClickListener onClickListenerOfNativePlace = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A new Region carrying only the city id from the popup replaces any previous native
			// place. Its text and parent are not set here.
			Region nativePlace = new Region();
			nativePlace.setId(nativeSelectPopWindow.getCityId());
			nativeSelectPopWindow.modifyTextView();
			userDetailed.setNativePlace(nativePlace);
		}
	};

	/**
	 * 检查输入的字符是否为空，若不为空，输入userDetailed的对应的属性中去
	 */
	private void checkEtIsEmpty() {
		// Emptiness is tested after trimming. An empty or whitespace-only field leaves the previous
		// value in userDetailed unchanged.
		if (!TextUtils.isEmpty(tv_realName.getText().toString().trim())) {
			userDetailed.setRealname(tv_realName.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(tv_graduate_school.getText().toString().trim())) {
			userDetailed.setSchool(tv_graduate_school.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(tv_job.getText().toString().trim())) {
			userDetailed.setPosition(tv_job.getText().toString().trim());
		}
	}

}
