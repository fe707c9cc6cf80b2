/*
 * Displays a user's partner-preference conditions (age range, height range, residence, income,
 * education) and, unless the screen is in read-only mode, lets each row be edited through a popup
 * picker. Edits go into condition, a serialized deep copy of the passed-in user's condition. Each
 * confirmed pick sends the whole copy to the server under one request code. flag records which
 * field the pick changed, so onSuccess knows which label to refresh. On success the server's
 * returned user details replace the stored ones, and on a rejected or failed request the copy is
 * rebuilt from the last saved details.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.model.bean.Condition;
import com.cyvadex.jinai.model.bean.Educational;
import com.cyvadex.jinai.model.bean.Region;
import com.cyvadex.jinai.model.bean.Salary;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.view.AddressSelectPopWindow;
import com.cyvadex.jinai.view.SelectPopWindow;

public class UserMateConditionActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Request code passed to request() and matched in doInBackground and onSuccess; every edit
	 * uses this same code.
	 */
	private final int REQUEST_UPDATE_MATECONDITION = 407;
	/**
	 * Values stored in flag to tell onSuccess which field the pending request changed, and so
	 * which picker's label to update.
	 */
	private final int AGE = 0, HEIGHT = 1, LOCATION = 2, SALARY = 3,
			EDUCATION = 4, INDUSTRY = 5, HOUSE = 6, CAR = 7, MARRY = 8,
			NATIVEPLACE = 9;
	private ViewGroup rootView;
	private RelativeLayout relayout_age, relayout_height, relayout_location,
			relayout_income, relayout_education;
	private TextView tv_age, tv_height, tv_location, tv_income, tv_education;
	private SelectPopWindow ageSelectPopWindow, heightSelectPopWindow,
			salarySelectPopWindow, educationsSelectPopWindow,
			professionSelectPopWindow, houseSelectPopWindow,
			carSelectPopWindow, marrySelectPopWindow;
	private AddressSelectPopWindow addressSelectPopWindow = null,
			nativePalaceSelectPopWindow = null;
	private BaseApplication baseApplication;
	private Context mContext;
	/**
	 * The profile being shown, read from the launching intent; after each successful update it is
	 * replaced by the application's stored user details, and rejected edits restore condition from
	 * it.
	 */
	private UserDetailed userDetailed;
	/**
	 * Working copy edited by the pickers and sent to the server; kept apart from userDetailed's
	 * condition so an unconfirmed edit can be discarded.
	 */
	private Condition condition;
	/**
	 * Which field the in-flight request changed; one of the constants above.
	 */
	private int flag;
	/**
	 * Picker option lists built in initData; each starts with the 不限 (no preference) entry.
	 */
	private String[] ages, heights, salarys, professions, educations, houses,
			cars, marry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_mateconditionsfragment);
		setTitle("择偶条件");
		setLeftIvVisibility(View.VISIBLE);
		mContext = this;
		// The profile must arrive as a serializable extra under "userDetailed"; updateView
		// dereferences it without a null check.
		userDetailed = (UserDetailed) getIntent().getSerializableExtra(
				"userDetailed");
		baseApplication = (BaseApplication) getApplication();
		// initListener needs the views found in initView, and the option arrays from initData are
		// needed once a row is tapped.
		initData();
		initView();
		initListener();
	}

	/**
	 * Builds the option arrays: each resource array is copied one slot later behind a leading 不限
	 * entry, so resource item k sits at index k+1.
	 */
	private void initData() {
		Resources res = getResources();
		String[] p = res.getStringArray(R.array.profession);
		String[] e = res.getStringArray(R.array.mate_education);
		String[] s = res.getStringArray(R.array.salary);
		String[] h = res.getStringArray(R.array.house);
		String[] m = res.getStringArray(R.array.marry);
		String[] c = res.getStringArray(R.array.car);

		professions = new String[p.length + 1];
		for (int i = 0; i < professions.length; i++) {
			if (i == 0) {
				professions[0] = "不限";
			} else {
				professions[i] = p[i - 1];
			}
		}
		educations = new String[e.length + 1];
		for (int i = 0; i < educations.length; i++) {
			if (i == 0) {
				educations[0] = "不限";
			} else {
				educations[i] = e[i - 1];
			}
		}
		salarys = new String[s.length + 1];
		for (int i = 0; i < salarys.length; i++) {
			if (i == 0) {
				salarys[0] = "不限";
			} else {
				salarys[i] = s[i - 1];
			}
		}
		houses = new String[h.length + 1];
		for (int i = 0; i < houses.length; i++) {
			if (i == 0) {
				houses[0] = "不限";
			} else {
				houses[i] = h[i - 1];
			}
		}
		marry = new String[m.length + 1];
		for (int i = 0; i < marry.length; i++) {
			if (i == 0) {
				marry[0] = "不限";
			} else {
				marry[i] = m[i - 1];
			}
		}
		cars = new String[c.length + 1];
		for (int i = 0; i < cars.length; i++) {
			if (i == 0) {
				cars[0] = "不限";
			} else {
				cars[i] = c[i - 1];
			}
		}
		// 44 entries: index 0 is 不限 and index i holds i+17, so values run from 18 (i=1) to 60
		// (i=43).
		ages = new String[44];
		for (int i = 0; i < ages.length; i++) {
			if (i == 0) {
				ages[0] = "不限";
			} else {
				ages[i] = (i + 17) + "";
			}
		}
		// 62 entries: index i holds i+149, giving heights from 150 (i=1) to 210 (i=61) in cm.
		heights = new String[62];
		for (int i = 0; i < heights.length; i++) {
			if (i == 0) {
				heights[0] = "不限";
			} else {
				heights[i] = (i + 149) + "";
			}
		}
	}

	private void initView() {
		rootView = (ViewGroup) findViewById(R.id.rootView);
		tv_age = (TextView) findViewById(R.id.mateconditions_tv_age);
		tv_height = (TextView) findViewById(R.id.mateconditions_tv_height);
		tv_location = (TextView) findViewById(R.id.mateconditions_tv_location);
		tv_income = (TextView) findViewById(R.id.mateconditions_tv_income);
		tv_education = (TextView) findViewById(R.id.mateconditions_tv_education);
		relayout_age = (RelativeLayout) findViewById(R.id.mateconditions_relayout_age);
		relayout_height = (RelativeLayout) findViewById(R.id.mateconditions_relayout_height);
		relayout_location = (RelativeLayout) findViewById(R.id.mateconditions_relayout_location);
		relayout_income = (RelativeLayout) findViewById(R.id.mateconditions_relayout_income);
		relayout_education = (RelativeLayout) findViewById(R.id.mateconditions_relayout_education);

		// Fills the labels from the condition, so the views above must be found first.
		updateView();
	}

	/**
	 * Renders the condition into the labels. Age and height are stored as "low-high", as "low-"
	 * for an open upper bound, or empty for no preference; e.g. age "25-30" shows as 25岁-30岁 and
	 * "30-" as 30岁以上, height "160-175" as 160cm-175cm and "170-" as 170cm以上.
	 */
	private void updateView() {
		// Also resets the working copy; if the profile has no condition, copyOf returns null and
		// the else branch runs.
		condition = copyOf(userDetailed.getCondition());
		if (condition != null) {
			if ("".equals(condition.getAge())) {
				tv_age.setText("不限");
			} else {
				// A dash in the last position marks the open-ended form, so only the dash is
				// replaced by the and-above suffix.
				if (condition.getAge().indexOf("-") == condition.getAge()
						.length() - 1) {
					tv_age.setText(condition.getAge().replace("-", "岁以上"));

				} else {
					String age = condition.getAge();
					tv_age.setText(age.substring(0, age.indexOf("-")) + "岁-"
							+ age.substring(age.indexOf("-") + 1, age.length())
							+ "岁");
				}

			}
			if ("".equals(condition.getHeight())) {
				tv_height.setText("不限");
			} else {
				if (condition.getHeight().indexOf("-") == condition
						.getHeight().length() - 1) {
					tv_height
							.setText(condition.getHeight().replace("-", "cm以上"));

				} else {
					String hight = condition.getHeight();
					tv_height.setText(hight.substring(0, hight.indexOf("-"))
							+ "cm-"
							+ hight.substring(hight.indexOf("-") + 1,
									hight.length()) + "cm");
				}

			}
			if (condition.getAddress() == null) {
				tv_location.setText("不限");
			} else {
				// Shows the parent region's text followed by the region's own text, so the address
				// must carry a parent.
				tv_location.setText(condition.getAddress().getParent().getText()
						+ condition.getAddress().getText());
			}
			if (condition.getSalary() == null) {
				tv_income.setText("不限");
			} else {
				tv_income.setText(condition.getSalary().getMoney());
			}
			if (condition.getEducational() == null) {
				tv_education.setText("不限");
			} else {
				tv_education.setText(condition.getEducational().getRemark());
			}
		} else {
			// With no condition the whole form is replaced by a single centered message filling
			// the root.
			rootView.removeAllViews();
			TextView tv = new TextView(mContext);
			tv.setText("Ta还没有填写择偶条件哦~");
			tv.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			rootView.addView(tv, lp);
		}

	}

	private void initListener() {
		// In read-only mode the children of the root, which must then be a ScrollView, are
		// disabled and no row listeners are attached, so no picker can be opened.
		if (UserInformationActivity.type == 1) {
			for (int i = 0; i < ((ScrollView) rootView).getChildCount(); i++) {

				((ScrollView) rootView).getChildAt(i).setEnabled(false);
			}
			return;
		}
		relayout_age.setOnClickListener(this);
		relayout_height.setOnClickListener(this);
		relayout_location.setOnClickListener(this);
		relayout_income.setOnClickListener(this);
		relayout_education.setOnClickListener(this);
	}

	/**
	 * Opens the picker for the tapped row. Each picker is created on first tap and kept, so later
	 * taps reuse it; it receives a listener keyed by the row's id, the option array and the label
	 * it writes to.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mateconditions_relayout_age:
			if (ageSelectPopWindow == null) {
				ageSelectPopWindow = new SelectPopWindow(mContext, rootView,
						new mOnClickListener(relayout_age.getId()), "年龄",
						ages, 2, tv_age);
			}
			ageSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_height:
			if (heightSelectPopWindow == null) {
				heightSelectPopWindow = new SelectPopWindow(mContext,
						rootView, new mOnClickListener(
								relayout_height.getId()), "身高", heights, 2,
						tv_height);
			}
			heightSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_location:
			if (addressSelectPopWindow == null) {
				// The location picker reports back through onClickListener rather than an
				// mOnClickListener.
				addressSelectPopWindow = new AddressSelectPopWindow(mContext,
						rootView, onClickListener, "居住在", tv_location, true);
			}
			addressSelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_income:
			if (salarySelectPopWindow == null) {
				salarySelectPopWindow = new SelectPopWindow(mContext,
						rootView, new mOnClickListener(
								relayout_income.getId()), "月收入", salarys, 1,
						tv_income);
			}
			salarySelectPopWindow.show();
			break;
		case R.id.mateconditions_relayout_education:
			if (educationsSelectPopWindow == null) {
				educationsSelectPopWindow = new SelectPopWindow(mContext,
						rootView, new mOnClickListener(
								relayout_education.getId()), "学历", educations,
						1, tv_education);
			}
			educationsSelectPopWindow.show();
			break;
		}
	}

	/**
	 * Confirm handler for the location picker: the new Region carries only the chosen city id,
	 * which replaces the address in the working copy before the update is sent.
	 */
	private OnClickListener onClickListener = new OnClickListener() {// 居住地点

		@Override
		public void onClick(View v) {
			Region address = new Region();
			address.setId(addressSelectPopWindow.getCityId());
			condition.setAddress(address);
			flag = LOCATION;
			LoadDialog.show(mContext);
			request(REQUEST_UPDATE_MATECONDITION);

		}
	};

	/**
	 * Same flow for the native-place picker, storing the chosen city id as the condition's native
	 * place.
	 */
	private OnClickListener onClickListenerOfNativePalace = new OnClickListener() {// 籍贯

		@Override
		public void onClick(View v) {
			Region nativePlace = new Region();
			nativePlace.setId(nativePalaceSelectPopWindow.getCityId());
			condition.setNativePlace(nativePlace);
			flag = NATIVEPLACE;
			LoadDialog.show(mContext);
			request(REQUEST_UPDATE_MATECONDITION);
		}
	};

	/**
	 * The update is sent with the logged-in user's id and session id from the application, not the
	 * id of userDetailed, together with the whole working condition. Other codes fall through to
	 * BaseActivity.
	 */
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo = new DemoAction(mContext);
		Object o;
		switch (requestCode) {
		case REQUEST_UPDATE_MATECONDITION:
			o = demo.requestUpdateMateCondition(baseApplication
					.getUserDetailed().getId(), baseApplication
					.getUserDetailed().getSessionid(), condition);
			break;
		default:
			o = super.doInBackground(requestCode);
			break;
		}
		return o;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden before any result handling, so the loading dialog closes whether or not the
		// status is a success.
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		case REQUEST_UPDATE_MATECONDITION:
			if (result != null) {
				SomeOneResponse response = (SomeOneResponse) result;
				// Only a success status updates labels and stored details; a null result leaves
				// everything as it was.
				if (CommonUtils.isSuccess(response.getStatus())) {
					switch (flag) {
					case AGE:
						// The picker text is "N以上" for an open range, 不限, or "low-high"; e.g.
						// "30以上" ends in 以上 and becomes 30岁以上, while "25-30" becomes 25岁-30岁. The
						// 以上 check runs first.
						if (ageSelectPopWindow.getText().indexOf("以上") == ageSelectPopWindow
								.getText().length() - 2) {
							tv_age.setText(ageSelectPopWindow.getText()
									.replace("以上", "岁以上"));
						} else if (ageSelectPopWindow.getText().equals("不限")) {
							tv_age.setText("不限");
						} else {
							String age = ageSelectPopWindow.getText();
							tv_age.setText(age.substring(0, age.indexOf("-"))
									+ "岁-"
									+ age.substring(age.indexOf("-") + 1,
											age.length()) + "岁");
						}

						// The age picker is closed only after the server accepted the value.
						ageSelectPopWindow.setDisMiss();
						break;
					case HEIGHT:
						if (heightSelectPopWindow.getText().indexOf("以上") == heightSelectPopWindow
								.getText().length() - 2) {
							tv_height.setText(heightSelectPopWindow.getText()
									.replace("以上", "cm以上"));
						} else if (heightSelectPopWindow.getText().equals("不限")) {
							tv_height.setText("不限");
						} else {
							String height = heightSelectPopWindow.getText();
							tv_height.setText(height.substring(0,
									height.indexOf("-"))
									+ "cm-"
									+ height.substring(
											height.indexOf("-") + 1,
											height.length()) + "cm");
						}

						heightSelectPopWindow.setDisMiss();
						break;
					// The remaining pickers update their own labels through modifyTextView.
					case LOCATION:
						addressSelectPopWindow.modifyTextView();
						break;
					case SALARY:
						salarySelectPopWindow.modifyTextView();
						break;
					case NATIVEPLACE:
						nativePalaceSelectPopWindow.modifyTextView();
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
					}
					// The returned user becomes the stored profile, and userDetailed is re-read so
					// later resets copy the server's saved condition.
					baseApplication.setUserDetailed(response.getData());
					userDetailed = baseApplication.getUserDetailed();
				} else {
					NToast.makeText(mContext, response.getMsg(),
							Toast.LENGTH_SHORT).show();
					// Drops the rejected edit by copying the condition again from the unchanged
					// userDetailed.
					condition = copyOf(userDetailed.getCondition());
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		// Same reset after a request failure, so the next edit starts from the last saved
		// condition.
		condition = copyOf(userDetailed.getCondition());
	}

	/**
	 * Deep-copies a Condition by writing it through Java serialization to a byte array and reading
	 * it back, so edits to the copy leave userDetailed untouched. A null source round-trips to
	 * null. If any step throws, for example on a non-serializable field, the source itself is
	 * returned and later edits act on the original.
	 */
	private Condition copyOf(Condition source) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(source);
			out.close();
			return (Condition) new ObjectInputStream(new ByteArrayInputStream(
					bytes.toByteArray())).readObject();
		} catch (Exception e) {
			return source;
		}
	}

	/**
	 * Confirm handler shared by the age, height, income and education pickers; viewId, fixed at
	 * construction, selects the field to update. After the switch it always shows the loading
	 * dialog and sends the update.
	 */
	private class mOnClickListener implements OnClickListener {
		private int viewId;

		public mOnClickListener(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void onClick(View v) {
			switch (viewId) {
			case R.id.mateconditions_relayout_age:
				flag = AGE;
				System.out.println(ageSelectPopWindow.getText());
				// Converts picker text to the stored form read by updateView: "30以上" becomes
				// "30-", 不限 becomes an empty string, and a "25-30" range is stored unchanged.
				if (ageSelectPopWindow.getText().contains("以上")) {
					condition.setAge(ageSelectPopWindow.getText().replace(
							"以上",
							"-"));
				} else if (ageSelectPopWindow.getText().equals("不限")) {
					condition.setAge("");
				} else {
					condition.setAge(ageSelectPopWindow.getText());
				}

				break;
			case R.id.mateconditions_relayout_income:
				Salary salary = new Salary();
				// The picker's current item position becomes the salary id sent to the server.
				salary.setId(salarySelectPopWindow.getCurrentItemPosition());
				condition.setSalary(salary);
				flag = SALARY;
				break;
			case R.id.mateconditions_relayout_height:
				flag = HEIGHT;
				// Same conversion as for age, e.g. "170以上" becomes "170-".
				if (heightSelectPopWindow.getText().contains("以上")) {
					condition.setHeight(heightSelectPopWindow.getText()
							.replace(
							"以上",
							"-"));
				} else if (heightSelectPopWindow.getText().equals("不限")) {
					condition.setHeight("");
				} else {
					condition.setHeight(heightSelectPopWindow.getText());
				}

				break;
			case R.id.mateconditions_relayout_education:
				Educational educational = new Educational();
				// As with income, the picker position is sent as the education id.
				educational.setId(educationsSelectPopWindow
						.getCurrentItemPosition());
				condition.setEducational(educational);
				flag = EDUCATION;
				break;
			}
			LoadDialog.show(mContext);
			request(REQUEST_UPDATE_MATECONDITION);
		}
	}
}
