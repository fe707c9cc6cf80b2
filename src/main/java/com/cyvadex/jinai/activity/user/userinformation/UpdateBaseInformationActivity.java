/*
 * Shows a user's basic profile and, when editing is allowed, lets the user change it and save it
 * to the server. onCreate takes the profile either from the application or from the launching
 * Intent. It fills the rows from that object and decides whether they respond to taps. Choice
 * popups write the picked values straight into the shared userDetailed object, while free-text
 * fields go through a separate dialog activity and are copied into the object only at save time.
 * The confirm button checks the nickname, sends the whole object in the background, and on success
 * stores the server's copy locally and in the application.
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
import com.cyvadex.core.common.SharedPrefManager;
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
import com.cyvadex.jinai.view.TimePikerPopWindow;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName: UpdateBaseInformationActivity
 * @Description:基本资料activity，分为编辑和修改
 */
public class UpdateBaseInformationActivity extends BaseActivity implements OnClickListener{
	/**
	 * Profile being shown and edited, changed in place by every popup callback and sent whole by
	 * doInBackground. With "complete" set it is the application's own instance, so edits change
	 * that shared object before any save.
	 */
	private UserDetailed userDetailed;

	private RelativeLayout relayout_sex, relayout_age, relayout_birth,
			relayout_work, relayout_qq, relayout_nickName, relayout_height,
	        relayout_profession,relayout_school,relayout_education,
            relayout_job, relayout_address, relayout_nativePlace, relayout_marry,
			relayout_salary, relayout_house, relayout_car;

	private TextView tv_qq, tv_nickName, tv_height,tv_profession,tv_job,
			tv_address, tv_nativePlace, tv_marry, tv_salary, tv_house, tv_car,tv_graduate_school,
			tv_sex, tv_age, tv_work, tv_birth,tv_education;

	/**
	 * Choice lists for the selection popups, filled by initData; a popup's item position maps to a
	 * model id in mOnClickListener.
	 */
	private String[] professions;
	private String[] educations;
	private String[] salarys;
	private String[] houses;
	private String[] marrys;
	private String[] cars;
	private String[] heights;
	
	/**
	 * Selection popups other than the birthday picker are rebuilt on each row tap. Their fields
	 * keep the latest one so the confirm callback can read its position and text.
	 */
	private SelectPopWindow professionSelectPopWindow;
	private SelectPopWindow educationsSelectPopWindow;
	private SelectPopWindow salarySelectPopWindow;
	private SelectPopWindow houseSelectPopWindow;
	private SelectPopWindow marrySelectPopWindow;
	private SelectPopWindow carSelectPopWindow;
	private SelectPopWindow heightSelectPopWindow;
	private AddressSelectPopWindow addressSelectPopWindow;
	private AddressSelectPopWindow nativeSelectPopWindow;
    private TimePikerPopWindow pikerPopWindow;
	
	/**
	 * True when opened to complete a profile: the profile comes from the application and editing
	 * is always enabled.
	 */
	private boolean complete;
	private Context mContext;
	private View rootView;
	/**
	 * Request code passed to request() and matched in doInBackground and onSuccess; the four below
	 * match showEditTextDialog calls to onActivityResult.
	 */
	private final int REQUEST_UPDATE_BASEINFORMATION=408;
    private final int REQUEST_CODE_NAME=409;
    private final int REQUEST_CODE_QQ=410;
    private final int REQUEST_CODE_JOB=412;
    private final int REQUEST_CODE_SCHOOL=413;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_updatebaseinformation_layout);
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		// The "complete" extra picks the data source: the application's cached profile, or a
		// serialized UserDetailed extra that is cast without a null check.
		complete=getIntent().getBooleanExtra("complete", false);
		if (complete) {
			userDetailed=((BaseApplication)getApplication()).getUserDetailed();
		}else {
			userDetailed = (UserDetailed) getIntent().getSerializableExtra("userDetailed");
		}
		// initData runs before any popup can be opened, since the popups take their lists from the
		// arrays it fills.
		initData();
		initView();
		if (complete) {
			setTitle("完善资料");
			initListner();
			setRightIvVisibility(R.drawable.base_head_confirm_btn, View.VISIBLE);
		}else {
			// Outside completion mode, UserInformationActivity.type chooses the mode: 0 allows
			// editing, any other value leaves the rows without listeners and hides the confirm
			// button.
			if (UserInformationActivity.type==0) {
				setTitle("修改资料");
				initListner();
			    setRightIvVisibility(R.drawable.base_head_confirm_btn, View.VISIBLE);
			}else {
				setTitle("基本资料");
			}
		}
	}
	
	private void initData(){
		Resources res=getResources();
		professions=res.getStringArray(R.array.profession);
		educations=res.getStringArray(R.array.education);
		salarys=res.getStringArray(R.array.salary);
		houses=res.getStringArray(R.array.house);
		marrys=res.getStringArray(R.array.marry);
		cars=res.getStringArray(R.array.car);
		// Builds 61 height labels from 150cm to 210cm. Integer addition runs before string
		// concatenation, so i = 20 gives 170 and then "170cm".
		heights=new String[61];
		for (int i = 0; i < heights.length; i++) {
			heights[i]=i+150+"cm";
		}
	}
	
	private void initView(){
        rootView = findViewById(R.id.rootView);

		tv_profession = (TextView) findViewById(R.id.fillinformation_tv_profession);
		tv_graduate_school = (TextView) findViewById(R.id.fillinformation_tv_school);
		tv_education = (TextView) findViewById(R.id.fillinformation_tv_education);
		tv_qq = (TextView) findViewById(R.id.fillinformation_tv_QQ);
		tv_nickName = (TextView) findViewById(R.id.fillinformation_tv_nickname);
		tv_height = (TextView) findViewById(R.id.fillinformation_tv_height);
		tv_address = (TextView) findViewById(R.id.fillinformation_tv_address);
		tv_nativePlace = (TextView) findViewById(R.id.fillinformation_tv_nativePlace);
		tv_marry = (TextView) findViewById(R.id.fillinformation_tv_marry);
		tv_salary = (TextView) findViewById(R.id.fillinformation_tv_salary);
		tv_house = (TextView) findViewById(R.id.fillinformation_tv_house);
		tv_car = (TextView) findViewById(R.id.fillinformation_tv_car);
		tv_job = (TextView) findViewById(R.id.fillinformation_tv_job);
        tv_sex = (TextView) findViewById(R.id.fillinformation_tv_sex);
        tv_age = (TextView) findViewById(R.id.fillinformation_tv_age);
        tv_birth= (TextView) findViewById(R.id.fillinformation_tv_birthday);
		tv_work= (TextView) findViewById(R.id.fillinformation_tv_work);

		relayout_nickName = (RelativeLayout) findViewById(R.id.fillinformation_relayout_nickname);
		relayout_qq = (RelativeLayout) findViewById(R.id.fillinformation_relayout_QQ);
		relayout_height = (RelativeLayout) findViewById(R.id.fillinformation_relayout_height);
		relayout_profession = (RelativeLayout) findViewById(R.id.fillinformation_relayout_profession);
		relayout_job = (RelativeLayout) findViewById(R.id.fillinformation_relayout_job);
		relayout_school = (RelativeLayout) findViewById(R.id.fillinformation_relayout_school);
		relayout_education = (RelativeLayout) findViewById(R.id.fillinformation_relayout_education);
		relayout_address = (RelativeLayout) findViewById(R.id.fillinformation_relayout_address);
		relayout_nativePlace = (RelativeLayout) findViewById(R.id.fillinformation_relayout_nativePlace);
		relayout_marry = (RelativeLayout) findViewById(R.id.fillinformation_relayout_marry);
		relayout_salary = (RelativeLayout) findViewById(R.id.fillinformation_relayout_salary);
		relayout_house = (RelativeLayout) findViewById(R.id.fillinformation_relayout_house);
		relayout_car = (RelativeLayout) findViewById(R.id.fillinformation_relayout_car);
		relayout_sex= (RelativeLayout) findViewById(R.id.fillinformation_relayout_sex);
		relayout_age= (RelativeLayout) findViewById(R.id.fillinformation_relayout_age);
		relayout_birth= (RelativeLayout) findViewById(R.id.fillinformation_relayout_birthday);
		relayout_work= (RelativeLayout) findViewById(R.id.fillinformation_relayout_work);

        // Fills each row from the model; any missing nested object (industry, education, status
        // and so on) shows as blank text instead of failing.
        tv_nickName.setText(isEmptyStr(userDetailed.getNickname()));
        tv_qq.setText(isEmptyStr(userDetailed.getQq()));
        // A stored height of 0 shows blank; otherwise the unit is appended, e.g. 172 shows
        // "172cm".
        tv_height.setText(Integer.valueOf(userDetailed.getHeight())==0?"":userDetailed.getHeight()+"cm");
        tv_profession.setText(userDetailed.getIndustry()!=null?userDetailed.getIndustry().getText():"");
        tv_job.setText(isEmptyStr(userDetailed.getPosition()));
        tv_graduate_school.setText(isEmptyStr(userDetailed.getSchool()));
        tv_education.setText(userDetailed.getEducational()!=null?userDetailed.getEducational().getText():"");
        // Shows parent region text plus own text. An address without a parent shows blank.
        tv_address.setText(userDetailed.getAddress()!=null&&userDetailed.getAddress().getParent()!=null?userDetailed.getAddress().getParent().getText()+userDetailed.getAddress().getText():"");
        // Native place follows the same parent-plus-own-text rule as the address above.
        tv_nativePlace.setText(userDetailed.getNativePlace()!=null&&userDetailed.getNativePlace().getParent()!=null?userDetailed.getNativePlace().getParent().getText()+userDetailed.getNativePlace().getText():"");
        tv_marry.setText(userDetailed.getMaritalStatus()!=null?userDetailed.getMaritalStatus().getText():"");
        tv_salary.setText(userDetailed.getSalary()!=null?userDetailed.getSalary().getText():"");
        tv_house.setText(userDetailed.getHouseStatus()!=null?userDetailed.getHouseStatus().getText():"");
        // Car 0 shows the "not bought" label and any other value the "bought" label, which matches
        // the raw position the car popup saves.
        tv_car.setText(userDetailed.getCar()==0?"未购车":"已购车");
        // Only the string "0" shows the first sex label; any other value, null included, shows the
        // second.
        tv_sex.setText("0".equals(userDetailed.getSex())?"男":"女");
        tv_age.setText(String.valueOf(userDetailed.getAge()));
		tv_work.setText(userDetailed.getWork());
        tv_birth.setText(userDetailed.getBirthday());

		// type 1 hides the QQ and birthday rows; any other type hides the sex, age and work rows
		// instead.
		if (UserInformationActivity.type==1) {
			relayout_qq.setVisibility(View.GONE);
			relayout_birth.setVisibility(View.GONE);
		}else {
			relayout_sex.setVisibility(View.GONE);
			relayout_age.setVisibility(View.GONE);
			relayout_work.setVisibility(View.GONE);
		}
	}

    /**
     * Returns "" for a null or empty string and returns any other string as it is, so setText gets
     * no null.
     */
    private String isEmptyStr(String str) {
        if (StringUtils.isEmpty(str)){
            return "";
        }else {
            return str;
        }
    }

    /**
     * Returns true when obj is non-null and false when it is null.
     */
    private static boolean ObjectIsNull(Object obj){
		if(obj!=null) {
            return true;
        }else {
            return false;
        }
	}
	
	/**
	 * Registers this activity for 14 rows. The sex, age and work rows get no listener, so they can
	 * never be edited here.
	 */
	private void initListner(){
		relayout_address.setOnClickListener(this);
		relayout_car.setOnClickListener(this);
		relayout_education.setOnClickListener(this);
		relayout_height.setOnClickListener(this);
		relayout_house.setOnClickListener(this);
		relayout_job.setOnClickListener(this);
		relayout_marry.setOnClickListener(this);
		relayout_nativePlace.setOnClickListener(this);
		relayout_nickName.setOnClickListener(this);
		relayout_profession.setOnClickListener(this);
		relayout_qq.setOnClickListener(this);
		relayout_salary.setOnClickListener(this);
		relayout_school.setOnClickListener(this);
		relayout_birth.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only confirmed results are applied, and only the TextView changes. checkEtIsEmpty copies
		// these texts into the model when the user saves. Unknown request codes are ignored.
		if(resultCode == RESULT_OK){
			String content = data.getStringExtra("content");
			switch (requestCode){
				case REQUEST_CODE_NAME:
					tv_nickName.setText(content);
					break;
				case REQUEST_CODE_QQ:
					tv_qq.setText(content);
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
		// checkEtIsEmpty both checks and copies the text fields into the model, so it must run
		// before the request is sent.
		if (!checkEtIsEmpty()) {
			return;
		}
		// The loading dialog shown here is hidden at the start of onSuccess.
		LoadDialog.show(mContext);
		request(REQUEST_UPDATE_BASEINFORMATION);
	}
	
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		Object responseObj;
		switch (requestCode) {
		case REQUEST_UPDATE_BASEINFORMATION:
			// Sends the user's id and session id together with the whole edited profile, including
			// values set by the popup callbacks.
			responseObj=demo.requestUpdateBaseInformation(
					userDetailed.getId(), userDetailed.getSessionid(), userDetailed);
			break;

		default:
			// Any other request code is passed to the base class.
			responseObj = super.doInBackground(requestCode);
			break;
		}
		return responseObj;
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_UPDATE_BASEINFORMATION:
			// A null result only closes the dialog. A non-null one is cast to SomeOneResponse, and
			// its status decides between saving and showing the server message.
			if (result!=null) {
				SomeOneResponse response=(SomeOneResponse)result;
				if (CommonUtils.isSuccess(response.getStatus())) {
					// The returned profile replaces both the stored "user" object and the
					// application's copy, so later screens read the server's version rather than
					// the local edits.
					SharedPrefManager.getInstance(mContext).putObject("user", response.getData());
					((BaseApplication)getApplication()).setUserDetailed(response.getData());
					setResult(RESULT_OK);
					finish();
				}else {
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		// The base class handler runs after the local handling for every request code.
		super.onSuccess(requestCode, result);
	}
	
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.fillinformation_relayout_birthday:
                // The birthday picker is created once and reused, so later taps reopen the same
                // picker. Other popups are rebuilt on each tap.
                if (pikerPopWindow==null) {
                    pikerPopWindow=new TimePikerPopWindow(mContext, rootView, tv_birth,
                            new mOnClickListener(tv_birth.getId()));
                }
                pikerPopWindow.show();
                break;
			case R.id.fillinformation_relayout_profession:
				// The confirm listener is keyed by the TextView's id, not the row's, which is what
				// mOnClickListener switches on.
				professionSelectPopWindow=new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_profession.getId()),
						"所属行业", professions, 1,tv_profession);
				professionSelectPopWindow.show();
				break;
			case R.id.fillinformation_relayout_job:
                // Free-text fields open the edit dialog prefilled with the current text; the reply
                // comes back through onActivityResult under the given request code.
                showEditTextDialog("职位",tv_job.getText().toString(),REQUEST_CODE_JOB);
				break;
			case R.id.fillinformation_relayout_school:
				showEditTextDialog("毕业学校",tv_graduate_school.getText().toString(),REQUEST_CODE_SCHOOL);
				break;
			case R.id.fillinformation_relayout_education:
				educationsSelectPopWindow=new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_education.getId()),
						"学历", educations, 1,tv_education);
				educationsSelectPopWindow.show();
				break;
			case R.id.fillinformation_relayout_nativePlace:
				// Address-type fields use a dedicated listener instead of mOnClickListener because
				// they save a Region built from the popup's city id.
				nativeSelectPopWindow=new AddressSelectPopWindow(mContext, rootView, onClickListenerOfNativePlace, 
						"籍贯", tv_nativePlace);
				nativeSelectPopWindow.show();
				break;
			case R.id.fillinformation_relayout_marry:
				marrySelectPopWindow=new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_marry.getId()),
						"婚姻状态", marrys, 1,tv_marry);
				marrySelectPopWindow.show();
				break;
			case R.id.fillinformation_relayout_salary:
				salarySelectPopWindow=new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_salary.getId()),
						"月收入", salarys, 1,tv_salary);
				salarySelectPopWindow.show();
				break;
			case R.id.fillinformation_relayout_house:
				houseSelectPopWindow=new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_house.getId()),
						"住房情况", houses, 1,tv_house);
				houseSelectPopWindow.show();
				break;
			case R.id.fillinformation_relayout_car:
				carSelectPopWindow=new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_car.getId()),
						"购车情况", cars, 1,tv_car);
				carSelectPopWindow.show();
				break;
			case R.id.fillinformation_relayout_nickname:
				showEditTextDialog("昵称",tv_nickName.getText().toString(),REQUEST_CODE_NAME);
				break;
			case R.id.fillinformation_relayout_QQ:
				showEditTextDialog("QQ",tv_qq.getText().toString(),REQUEST_CODE_QQ);
				break;
			case R.id.fillinformation_relayout_height:
				heightSelectPopWindow=new SelectPopWindow(mContext, rootView, new mOnClickListener(tv_height.getId()),
						"身高", heights, 1,tv_height);
				heightSelectPopWindow.show();
				break;
			case R.id.fillinformation_relayout_address:
				addressSelectPopWindow=new AddressSelectPopWindow(mContext, rootView, onClickListenerOfAddress, 
						"居住在", tv_address);
				addressSelectPopWindow.show();
				break;
		}
	}

	/**
	 * Confirm callback for one popup, keyed by the id of the TextView that popup fills. It writes
	 * the chosen value into userDetailed before calling modifyTextView on the popup.
	 */
	private class mOnClickListener implements OnClickListener {

		private int viewId;
		
		public mOnClickListener(int vId) {
			super();
			this.viewId = vId;
		}

		@Override
		public void onClick(View v) {
			switch (viewId) {
                case R.id.fillinformation_tv_birthday:
                    userDetailed.setBirthday(pikerPopWindow.getText());
                    pikerPopWindow.modifyTextView();
                    break;
			case R.id.fillinformation_tv_profession:
				// Nested objects are created on first use, so a profile that had no industry gets
				// one here.
				if (userDetailed.getIndustry() == null) {
					userDetailed.setIndustry(new Industry());
				}
				// Ids are the popup position plus one, so the first list item (position 0) is
				// saved as id 1. The same offset applies to education, marital status, salary and
				// house.
				userDetailed.getIndustry().setId(professionSelectPopWindow.getCurrentItemPosition() + 1);
				userDetailed.getIndustry().setText(professionSelectPopWindow.getText());
				professionSelectPopWindow.modifyTextView();
				break;
			case R.id.fillinformation_tv_education:
				if (userDetailed.getEducational()==null) {
					userDetailed.setEducational(new Educational());
				}
				userDetailed.getEducational().setId(educationsSelectPopWindow.getCurrentItemPosition()+1);
				userDetailed.getEducational().setText(educationsSelectPopWindow.getText());
				educationsSelectPopWindow.modifyTextView();
				break;
			case R.id.fillinformation_tv_marry:
				if (userDetailed.getMaritalStatus()==null) {
					userDetailed.setMaritalStatus(new MaritalStatus());
				}
				userDetailed.getMaritalStatus().setId(marrySelectPopWindow.getCurrentItemPosition()+1);
				userDetailed.getMaritalStatus().setText(marrySelectPopWindow.getText());
				marrySelectPopWindow.modifyTextView();
				break;
			case R.id.fillinformation_tv_salary:
				if (userDetailed.getSalary()==null) {
					userDetailed.setSalary(new Salary());
				}
				userDetailed.getSalary().setId(salarySelectPopWindow.getCurrentItemPosition()+1);
				userDetailed.getSalary().setText(salarySelectPopWindow.getText());
				salarySelectPopWindow.modifyTextView();
				break;
			case R.id.fillinformation_tv_house:
				if (userDetailed.getHouseStatus()==null) {
					userDetailed.setHouseStatus(new HouseStatus());
				}
				userDetailed.getHouseStatus().setId(houseSelectPopWindow.getCurrentItemPosition()+1);
				userDetailed.getHouseStatus().setText(houseSelectPopWindow.getText());
				houseSelectPopWindow.modifyTextView();
				break;
			case R.id.fillinformation_tv_car:
				// Car stores the raw position without the +1 offset, so the first item saves 0,
				// which initView shows as the "not bought" label.
				userDetailed.setCar(carSelectPopWindow.getCurrentItemPosition());
				carSelectPopWindow.modifyTextView();
				break;
			case R.id.fillinformation_tv_height:
				// Strips the unit from the chosen label: "175cm" gives indexOf 3 and stores "175".
				String str=heightSelectPopWindow.getText();
				userDetailed.setHeight(str.substring(0, str.indexOf("cm")));
				heightSelectPopWindow.modifyTextView();
				break;
			}
		}
	}
	
	

	private OnClickListener onClickListenerOfAddress=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Replaces the address with a new Region that holds only the city id from the popup.
			// Parent and text are not set on this object.
			Region address=new Region();
			address.setId(addressSelectPopWindow.getCityId());
			addressSelectPopWindow.modifyTextView();
			userDetailed.setAddress(address);
		}
	};
	
	private OnClickListener onClickListenerOfNativePlace=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Native place is replaced the same way, with a Region that holds only the chosen city
			// id.
			Region nativePlace=new Region();
			nativePlace.setId(nativeSelectPopWindow.getCityId());
			nativeSelectPopWindow.modifyTextView();
			userDetailed.setNativePlace(nativePlace);
		}
	};

	/**
	 * Opens EditTextDialogActivity with a title and the current value. onActivityResult expects
	 * the edited text back in the "content" extra.
	 */
	private void showEditTextDialog(String title,String content,int request_code){
		Intent intent = new Intent(mContext,EditTextDialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		startActivityForResult(intent,request_code);
	}
	/**
	 * Returns true when the trimmed nickname is not empty and then copies the trimmed nickname,
	 * QQ, school and position into the model. On false it only shows the "nickname cannot be
	 * empty" toast and changes nothing.
	 */
	private boolean checkEtIsEmpty() {
			if (!TextUtils.isEmpty(tv_nickName.getText().toString().trim())) {
				userDetailed.setNickname(tv_nickName.getText().toString().trim());
				userDetailed.setQq(tv_qq.getText().toString().trim());
				userDetailed.setSchool(tv_graduate_school.getText().toString().trim());
				userDetailed.setPosition(tv_job.getText().toString().trim());
				return true;
			}else {
				NToast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
	}
}
