/*
 * Shows a profile's partner-preference conditions as ten rows and lets the user edit each one
 * through a pop-up picker, sending every change to the server. onCreateView builds the view once:
 * initData fills the option arrays, each with a leading "不限" entry, and initView binds the rows
 * and calls updateView to render the Condition held by userDetailed. A row click opens a pop-up
 * that is created on first use; its confirm listener writes the picked value into condition,
 * records the field in flag and the old value in previousValue, and calls request with
 * REQUEST_UPDATE_MATECONDITION. doInBackground sends condition to the server; on an accepted
 * status onSuccess updates the row text and the application's stored user, while a rejected status
 * or onFailure puts the old value back with restorePreviousValue.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.cyvadex.jinai.model.bean.Condition;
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

/**
 * Fragment for the partner-condition tab; its host activity must be a UserInformationActivity,
 * because onCreateView casts the context to that type.
 */
@SuppressWarnings("deprecation")
public class MateconditionsFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Clickable rows, one per condition field; onClick tells them apart by view id.
	 */
	private RelativeLayout relayout_age;
	private RelativeLayout relayout_height;
	private RelativeLayout relayout_location;
	private RelativeLayout relayout_nativePalace;
	private RelativeLayout relayout_income;
	private RelativeLayout relayout_education;
	private RelativeLayout relayout_marry;
	private RelativeLayout relayout_profession;
	private RelativeLayout relayout_house;
	private RelativeLayout relayout_car;
	
	/**
	 * Value labels, one per row; updateView and the submit callbacks write the formatted condition
	 * values into them.
	 */
	private TextView tv_age;
	private TextView tv_height;
	private TextView tv_location;
	private TextView tv_nativePalace;
	private TextView tv_income;
	private TextView tv_education;
	private TextView tv_marry;
	private TextView tv_profession;
	private TextView tv_house;
	private TextView tv_car;
	
	/**
	 * The host activity, fetched once in onCreateView and used for pop-ups, dialogs, toasts and
	 * DemoAction.
	 */
	private Context mContext;
	
	/**
	 * User whose condition is shown; taken from the activity at first, then replaced by the
	 * application's user after an accepted update.
	 */
	private UserDetailed userDetailed;
	
	/**
	 * Inflated once and kept, so the same view tree and its state are reused each time
	 * onCreateView runs.
	 */
	private ViewGroup rootView;
	
	/**
	 * Pop-ups are created lazily on the first click of their row and then reused; the submit
	 * listeners and onSuccess read the current selection from them, so each one exists before its
	 * result is used.
	 */
	private SelectPopWindow ageSelectPopWindow;
	private SelectPopWindow heightSelectPopWindow;
	private AddressSelectPopWindow addressSelectPopWindow;
	private AddressSelectPopWindow nativePalaceSelectPopWindow;
	private SelectPopWindow salarySelectPopWindow;
	private SelectPopWindow educationsSelectPopWindow;
	private SelectPopWindow professionSelectPopWindow;
	private SelectPopWindow houseSelectPopWindow;
	private SelectPopWindow carSelectPopWindow;
	private SelectPopWindow marrySelectPopWindow;
	
	/**
	 * Option lists for the pop-ups, built in initData; index 0 is always "不限".
	 */
	private String[] ages;
	private String[] heights;
	private String[] professions;
	private String[] educations;
	private String[] salarys;
	private String[] houses;
	private String[] marry;
	private String[] cars;
	
	/**
	 * Request code passed to request and matched in doInBackground and onSuccess.
	 */
	private final int REQUEST_UPDATE_MATECONDITION = 407;
	
	/**
	 * Distinct values 0 to 9 stored in flag to mark which field the pending update changed.
	 */
	private final int AGE=0x0000;
	private final int HEIGHT=0x0001;
	private final int LOCATION=0x0002;
	private final int SALARY=0x0003;
	private final int EDUCATION=0x0004;
	private final int INDUSTRY=0x0005;
	private final int HOUSE=0x0006;
	private final int CAR=0x0007;
	private final int MARRY=0x0008;
	private final int NATIVEPLACE=0x0009;
	
	/** 请求标志（例如tv_age改变，请求标志为AGE） */
	private int flag;
	
	/** 择偶条件 */
	private Condition condition;
	/** 提交前被修改字段的原值 */
	private Object previousValue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and setup happen only on the first call; later calls reuse the cached tree.
		if(rootView==null){
			rootView = (ViewGroup) inflater.inflate(R.layout.user_mateconditionsfragment, null);
			mContext = this.getActivity();
			// The host activity's user supplies the Condition that updateView renders.
			userDetailed = ((UserInformationActivity)mContext).getUserDetailed();
			initData();
			initView();
			initListener();
		}
		// A reused rootView may still be attached to the container from an earlier view; Android
		// refuses to add a view that already has a parent, so it is detached before being
		// returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * Builds each option array one longer than its resource array, placing "不限" at index 0 and
	 * shifting the resource items up by one; for example, a three-item resource array gives four
	 * entries.
	 */
	private void initData() {
		Resources resoureces = getResources();
		String[] temp1 = resoureces.getStringArray(R.array.profession);
		String[] temp2 = resoureces.getStringArray(R.array.mate_education);
		String[] temp3 = resoureces.getStringArray(R.array.salary);
		String[] temp4 = resoureces.getStringArray(R.array.house);
		String[] temp5 = resoureces.getStringArray(R.array.marry);
		String[] temp6 = resoureces.getStringArray(R.array.car);
		professions = new String[temp1.length+1];
		for (int i = 0; i < professions.length; i++) {
			if (i==0) {
				professions[0] = "不限";
			}else {
				professions[i] = temp1[i-1];
			}
		}
		educations = new String[temp2.length+1];
		for (int i = 0; i < educations.length; i++) {
			if (i==0) {
				educations[0] = "不限";
			}else {
				educations[i] = temp2[i-1];
			}
		}
		salarys = new String[temp3.length+1];
		for (int i = 0; i < salarys.length; i++) {
			if (i==0) {
				salarys[0] = "不限";
			}else {
				salarys[i] = temp3[i-1];
			}
		}
		houses = new String[temp4.length+1];
		for (int i = 0; i < houses.length; i++) {
			if (i==0) {
				houses[0] = "不限";
			}else {
				houses[i] = temp4[i-1];
			}
		}
		marry = new String[temp5.length+1];
		for (int i = 0; i < marry.length; i++) {
			if (i==0) {
				marry[0] = "不限";
			}else {
				marry[i] = temp5[i-1];
			}
		}
		cars = new String[temp6.length+1];
		for (int i = 0; i < cars.length; i++) {
			if (i==0) {
				cars[0] = "不限";
			}else {
				cars[i] = temp6[i-1];
			}
		}
		// 44 entries: index 0 is "不限", and i + 17 turns indexes 1 to 43 into ages "18" to "60".
		ages = new String[44];
		ages[0] = "不限";
		for (int i = 1; i < ages.length; i++) {
			ages[i] = (i+17)+"";
		}
		// 62 entries: index 0 is "不限", and i + 149 turns indexes 1 to 61 into heights "150" to
		// "210".
		heights = new String[62];
		heights[0] = "不限";
		for (int i = 1; i < heights.length; i++) {
			heights[i] = (i+149)+"";
		}
	}
	
	
	
	/**
	 * Binds all labels and rows, then renders the current condition; initListener later needs the
	 * row fields assigned here.
	 */
	private void initView(){
		tv_age = (TextView) rootView.findViewById(R.id.mateconditions_tv_age);
		tv_height = (TextView) rootView.findViewById(R.id.mateconditions_tv_height);
		tv_location = (TextView) rootView.findViewById(R.id.mateconditions_tv_location);
		tv_nativePalace = (TextView) rootView.findViewById(R.id.mateconditions_tv_nativePalace);
		tv_income = (TextView) rootView.findViewById(R.id.mateconditions_tv_income);
		tv_education = (TextView) rootView.findViewById(R.id.mateconditions_tv_education);
		tv_marry= (TextView) rootView.findViewById(R.id.mateconditions_tv_marry);
		tv_profession = (TextView) rootView.findViewById(R.id.mateconditions_tv_profession);
		tv_house = (TextView) rootView.findViewById(R.id.mateconditions_tv_house);
		tv_car = (TextView) rootView.findViewById(R.id.mateconditions_tv_car);
		relayout_age = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_age);
		relayout_height = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_height);
		relayout_location = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_location);
		relayout_nativePalace = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_nativePalace);
		relayout_income = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_income);
		relayout_education = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_education);
		relayout_marry = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_marry);
		relayout_profession = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_profession);
		relayout_house = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_house);
		relayout_car = (RelativeLayout) rootView.findViewById(R.id.mateconditions_relayout_car);
		updateView();
		
	}
	
	/**
	 * Renders condition into the labels; each missing or empty field is shown as "不限", and a null
	 * condition replaces the whole content with a message.
	 */
	private void updateView(){
		condition = userDetailed.getCondition();
		if (condition!=null) {
			// Age is stored as "from-to", as "from-" for an open upper end, or as "" for no limit.
			if ("".equals(condition.getAge())) {
				tv_age.setText("不限");
			}else{
				// A trailing "-" marks an open range: "30-" becomes "30岁以上". Otherwise both ends
				// get a unit: "20-30" becomes "20岁-30岁".
				if (condition.getAge().indexOf("-")==(condition.getAge().length()-1)) {
					tv_age.setText(condition.getAge().replace("-", "岁以上"));
				}else {
					String temp = condition.getAge();
					tv_age.setText(temp.substring(0, temp.indexOf("-"))+"岁"+"-"+
							temp.substring(temp.indexOf("-")+1,temp.length())+"岁");
				}
			}
			if ("".equals(condition.getHeight())) {
				tv_height.setText("不限");
			}else {
				// Same scheme as age with "cm": "160-" becomes "160cm以上", and "160-175" becomes
				// "160cm-175cm".
				if (condition.getHeight().indexOf("-")==(condition.getHeight().length()-1)) {
					tv_height.setText(condition.getHeight().replace("-", "cm以上"));
				}else{
					String temp = condition.getHeight();
					tv_height.setText(temp.substring(0, temp.indexOf("-"))+"cm"+"-"+
							temp.substring(temp.indexOf("-")+1,temp.length())+"cm");
				}
			}
			if (condition.getAddress()==null) {
				tv_location.setText("不限");
			}else {
				// Shows the parent region's text followed by the region's own text, with no
				// separator.
				tv_location.setText(condition.getAddress().getParent().getText()+condition.getAddress().getText());
			}
			if (condition.getNativePlace()==null) {
				tv_nativePalace.setText("不限");
			}else {
				tv_nativePalace.setText(condition.getNativePlace().getParent().getText()+condition.getNativePlace().getText());
			}
			if (condition.getSalary()==null) {
				tv_income.setText("不限");
			}else {
				tv_income.setText(condition.getSalary().getMoney());
			}
			if (condition.getEducational()==null) {
				tv_education.setText("不限");
			}else {
				tv_education.setText(condition.getEducational().getRemark());
			}
			if (condition.getIndustry()==null) {
				tv_profession.setText("不限");
			}else {
				tv_profession.setText(condition.getIndustry().getText());
			}
			if (condition.getHouseStatus()==null) {
				tv_house.setText("不限");
			}else {
				tv_house.setText(condition.getHouseStatus().getText());
			}
			// Car is an int code: 0 shows "不限", 1 shows "未购车", and any other value shows "已购车".
			if (condition.getCar()==0) {
				tv_car.setText("不限");
			}else if (condition.getCar()==1) {
				tv_car.setText("未购车");
			}else {
				tv_car.setText("已购车");
			}
			if (condition.getMaritalStatus()==null) {
				tv_marry.setText("不限");
			}else {
				tv_marry.setText(condition.getMaritalStatus().getText());
			}
		}else {
			// With no condition, every row is removed and a centered message fills the whole view
			// instead.
			rootView.removeAllViews();
			TextView tv = new TextView(mContext);
			tv.setText("Ta还没有填写择偶条件哦~");
			tv.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rootView.addView(tv,lp);
		}
	}
	
	
	/**
	 * Rows respond to clicks unless UserInformationActivity.type is 1; in that case the
	 * ScrollView's children are disabled instead and no pop-ups can open.
	 */
	private void initListener(){
		if(UserInformationActivity.type!=1){
		relayout_age.setOnClickListener(this);
		relayout_height.setOnClickListener(this);
		relayout_location.setOnClickListener(this);
		relayout_nativePalace.setOnClickListener(this);
		relayout_income.setOnClickListener(this);
		relayout_education.setOnClickListener(this);
		relayout_marry.setOnClickListener(this);
		relayout_profession.setOnClickListener(this);
		relayout_house.setOnClickListener(this);
		relayout_car.setOnClickListener(this);
		}else{
			for(int i=0;i<((ScrollView)rootView).getChildCount();i++){
				((ScrollView) rootView).getChildAt(i).setEnabled(false);
			}
		}
	}
	/**
	 * Opens the pop-up for the clicked row. Each SelectPopWindow receives the row id wrapped in an
	 * mOnClickListener, so its confirm action knows which field to update, along with a title, the
	 * option array, a numeric argument (2 for age and height, 1 for the others) and the label to
	 * update.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mateconditions_relayout_age:
			if (ageSelectPopWindow==null) {
				ageSelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(relayout_age.getId()), "年龄", ages, 2, tv_age);
			}
			ageSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_height:
			if (heightSelectPopWindow==null) {
				heightSelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(relayout_height.getId()), "身高", heights, 2, tv_height);
			}
			heightSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_location:
			if (addressSelectPopWindow==null) {
				// Location and native place use AddressSelectPopWindow with their own confirm
				// listeners instead of mOnClickListener.
				addressSelectPopWindow = new AddressSelectPopWindow(mContext, rootView, onClickListener, "居住在", tv_location,true);
			}
			addressSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_nativePalace:
			if (nativePalaceSelectPopWindow==null) {
				nativePalaceSelectPopWindow = new AddressSelectPopWindow(mContext, rootView, onClickListenerOfNativePalace, "籍贯", tv_nativePalace,true);
			}
			nativePalaceSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_income:
			if (salarySelectPopWindow==null) {
				salarySelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(relayout_income.getId()), "月收入", salarys, 1, tv_income);
			}
			salarySelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_education:
			if (educationsSelectPopWindow==null) {
				educationsSelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(relayout_education.getId()), "学历", educations, 1, tv_education);
			}
			educationsSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_profession:
			if (professionSelectPopWindow==null) {
				professionSelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(relayout_profession.getId()), "所属行业", professions, 1, tv_profession);
			}
			professionSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_house:
			if (houseSelectPopWindow==null) {
				houseSelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(relayout_house.getId()), "住房情况", houses, 1, tv_house);
			}
			houseSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_car:
			if (carSelectPopWindow==null) {
				carSelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(relayout_car.getId()), "购车情况", cars, 1, tv_car);
			}
			carSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_marry:
			if (marrySelectPopWindow==null) {
				marrySelectPopWindow = new SelectPopWindow(mContext, rootView, new mOnClickListener(relayout_marry.getId()), "婚姻状态", marry, 1, tv_marry);
			}
			marrySelectPopWindow.show();
			break;
		}
		
	}
	
	 
		@Override
		public Object doInBackground(int requestCode) throws HttpException {
			Object result = null;
			DemoAction demo = new DemoAction(mContext);
			switch (requestCode) {
			case REQUEST_UPDATE_MATECONDITION:
				result = demo.requestUpdateMateCondition(((BaseApplication)getActivity().getApplication()).getUserDetailed().getId(), 
						((BaseApplication)getActivity().getApplication()).getUserDetailed().getSessionid(), condition);
				break;
			default:
				result = super.doInBackground(requestCode);
				break;
			}
			return result;
		}
		@Override
		public void onSuccess(int requestCode, Object result) {
			// Hides the loading dialog that the confirm listeners show before submitting, whatever
			// the outcome.
			LoadDialog.hidden(mContext);
			switch (requestCode) {
			case REQUEST_UPDATE_MATECONDITION:
				if (result!=null) {
					SomeOneResponse conditionResponse = (SomeOneResponse) result;
					if (CommonUtils.isSuccess(conditionResponse.getStatus())) {
						// 把TextView的内容改变
						switch (flag) {
							case AGE:
								String age = ageSelectPopWindow.getText();
								// "35以上" has length 4 and "以上" at index 2 = 4 - 2, so it becomes
								// "35岁以上"; "20-30" fails that test and becomes "20岁-30岁"; "不限" is
								// shown unchanged.
								if (age.indexOf("以上")==(age.length()-2)) {
									tv_age.setText(age.replace("以上", "岁以上"));
								}else{
									if (age.equals("不限")) {
										tv_age.setText("不限");
									}else{
										tv_age.setText(age.substring(0,age.indexOf("-"))+"岁"+"-"+
												age.substring(age.indexOf("-")+1,age.length())+"岁");
									}
									
								}
								ageSelectPopWindow.setDisMiss();
								break;
							case HEIGHT:
								String height = heightSelectPopWindow.getText();
								// Same as age with "cm": "180以上" becomes "180cm以上", and "160-175"
								// becomes "160cm-175cm".
								if (height.indexOf("以上")==(height.length()-2)) {
									tv_height.setText(height.replace("以上", "cm以上"));
								}else{
									if (height.equals("不限")) {
										tv_height.setText("不限");
									}else{
										tv_height.setText(height.substring(0,height.indexOf("-"))+"cm"+"-"+
												height.substring(height.indexOf("-")+1,height.length())+"cm");
									}
								}
								heightSelectPopWindow.setDisMiss();
								break;
							case LOCATION:
								addressSelectPopWindow.modifyTextView();
								break;
							case SALARY:
								salarySelectPopWindow.modifyTextView();
								break;
							case EDUCATION:
								educationsSelectPopWindow.modifyTextView();
								break;
							case INDUSTRY:
								professionSelectPopWindow.modifyTextView();
								break;
							case HOUSE:
								houseSelectPopWindow.modifyTextView();
								break;
							case CAR:
								carSelectPopWindow.modifyTextView();
								break;
							case MARRY:
								marrySelectPopWindow.modifyTextView();
								break;
							case NATIVEPLACE:
								nativePalaceSelectPopWindow.modifyTextView();
								break;
						}
						// 把全局变量的值改变
						((BaseApplication)getActivity().getApplication()).getUserDetailed().setCondition(conditionResponse.getData().getCondition());
						userDetailed = ((BaseApplication)getActivity().getApplication()).getUserDetailed();
					}else {
						// On a rejected update the message is shown, the changed field is restored
						// and condition is re-read from userDetailed.
						NToast.makeText(mContext, conditionResponse.getMsg(), Toast.LENGTH_SHORT).show();
						restorePreviousValue();
						condition = userDetailed.getCondition();
					}
				}
				break;
			}
			// Called for every request code, including this one, after the local handling.
			super.onSuccess(requestCode, result);
		}
		@Override
		public void onFailure(int requestCode, int state, Object result) {
			// A failed request undoes the local edit just as a rejected status does, minus the
			// toast shown for rejection.
			super.onFailure(requestCode, state, result);
			restorePreviousValue();
			condition = userDetailed.getCondition();
		}
		/**
		 * Writes previousValue back into the field named by flag. Each cast matches the type that
		 * the confirm listener stored, so flag and previousValue must always be set together,
		 * before condition is changed.
		 */
		private void restorePreviousValue() {
			switch (flag) {
			case AGE: condition.setAge((String) previousValue); break;
			case HEIGHT: condition.setHeight((String) previousValue); break;
			case LOCATION: condition.setAddress((Region) previousValue); break;
			case NATIVEPLACE: condition.setNativePlace((Region) previousValue); break;
			case SALARY: condition.setSalary((Salary) previousValue); break;
			case EDUCATION: condition.setEducational((Educational) previousValue); break;
			case INDUSTRY: condition.setIndustry((Industry) previousValue); break;
			case HOUSE: condition.setHouseStatus((HouseStatus) previousValue); break;
			case CAR: condition.setCar((Integer) previousValue); break;
			case MARRY: condition.setMaritalStatus((MaritalStatus) previousValue); break;
			}
		}
	/**
	 * 选择框确认时的监听事件
	 */
	private class mOnClickListener implements View.OnClickListener{

		/**
		 * Id of the row this listener was built for; it chooses the branch in onClick and stays
		 * fixed after construction.
		 */
		private int viewId;
		
		public mOnClickListener(int viewId){
			this.viewId = viewId;
		}
		
		/**
		 * Confirm handler: records flag and the field's old value, writes the new selection into
		 * the shared condition, then shows the loading dialog and submits.
		 */
		@Override
		public void onClick(View v) {
			switch (viewId) {
			case R.id.mateconditions_relayout_age:
				flag = AGE;
				previousValue = condition.getAge();
				//  将TextView的内容提交到服务器端
				System.out.println(ageSelectPopWindow.getText());
				// Converts the picker text to the stored form: "30以上" becomes "30-", "不限" becomes
				// "", and a range such as "20-30" is kept as it is.
				if (ageSelectPopWindow.getText().contains("以上")) {
					condition.setAge(ageSelectPopWindow.getText().replace("以上", "-"));
				}else {
					if (ageSelectPopWindow.getText().equals("不限")) {
						condition.setAge("");
					}else{
						condition.setAge(ageSelectPopWindow.getText());
					}
				}
				break;
			case R.id.mateconditions_relayout_height:
				flag = HEIGHT;
				previousValue = condition.getHeight();
				if (heightSelectPopWindow.getText().contains("以上")) {
					condition.setHeight(heightSelectPopWindow.getText().replace("以上", "-"));
				}else {
					if (heightSelectPopWindow.getText().equals("不限")) {
						condition.setHeight("");
					}else{
						condition.setHeight(heightSelectPopWindow.getText());
					}
				}
				break;
			case R.id.mateconditions_relayout_income:
				// The old object is saved before it is replaced, so restorePreviousValue can put
				// it back if the update fails.
				previousValue = condition.getSalary();
				Salary salary = new Salary();
				// The new Salary carries only an id, set from the pop-up's selected position; the
				// same pattern applies to education, industry, house and marital status below.
				salary.setId(salarySelectPopWindow.getCurrentItemPosition());
				condition.setSalary(salary);
				flag = SALARY;
				break;
			case R.id.mateconditions_relayout_education:
				previousValue = condition.getEducational();
				Educational e = new Educational();
				e.setId(educationsSelectPopWindow.getCurrentItemPosition());
				condition.setEducational(e);
				flag = EDUCATION;
				break;
			case R.id.mateconditions_relayout_profession:
				previousValue = condition.getIndustry();
				Industry industry = new Industry();
				industry.setId(professionSelectPopWindow.getCurrentItemPosition());
				condition.setIndustry(industry);
				flag = INDUSTRY;
				break;
			case R.id.mateconditions_relayout_house:
				previousValue = condition.getHouseStatus();
				HouseStatus houseStatus = new HouseStatus();
				houseStatus.setId(houseSelectPopWindow.getCurrentItemPosition());
				condition.setHouseStatus(houseStatus);
				flag = HOUSE;
				break;
			case R.id.mateconditions_relayout_car:
				// Car is stored directly as the selected position instead of an object with an id.
				previousValue = condition.getCar();
				condition.setCar(carSelectPopWindow.getCurrentItemPosition());
				flag = CAR;
				break;
			case R.id.mateconditions_relayout_marry:
				previousValue = condition.getMaritalStatus();
				MaritalStatus maritalStatus = new MaritalStatus();
				maritalStatus.setId(marrySelectPopWindow.getCurrentItemPosition());
				condition.setMaritalStatus(maritalStatus);
				flag = MARRY;
				break;
			}
			// 提交择偶条件到服务器
			LoadDialog.show(mContext);
			// Only the latest flag and previousValue are kept, so the callbacks act on whichever
			// field was submitted last.
			request(REQUEST_UPDATE_MATECONDITION);
		}
		
	}
	/**
	 * Confirm listener for the location pop-up: it stores a Region holding only the chosen city
	 * id, after saving the old address for rollback.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Region region = new Region();
			region.setId(addressSelectPopWindow.getCityId());
			previousValue = condition.getAddress();
			condition.setAddress(region);
			flag = LOCATION;
			LoadDialog.show(mContext);
			request(REQUEST_UPDATE_MATECONDITION);
		}
	};
	/**
	 * Same flow as the location listener, but for native place, under the NATIVEPLACE flag.
	 */
	private View.OnClickListener onClickListenerOfNativePalace = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Region region = new Region();
			region.setId(nativePalaceSelectPopWindow.getCityId());
			previousValue = condition.getNativePlace();
			condition.setNativePlace(region);
			flag = NATIVEPLACE;
			LoadDialog.show(mContext);
			request(REQUEST_UPDATE_MATECONDITION);
		}
	};
}
