/*
 * Lets the logged-in user search for members by typed text and lists the matches. A tap on the
 * search button checks the input, stores it, shows a loading dialog and issues request code 3011.
 * doInBackground turns that code into an accurate-search call with the user's id, session id and
 * the stored search_content. onSuccess hides the dialog, shows the total count and binds the
 * returned rows to the list. The rows are also kept in mData so a tapped list position can be
 * mapped back to a user id.
 */
package com.cyvadex.jinai.activity.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.cyvadex.jinai.adpter.AccurateSearchAdapter;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.RecommendResponse;

import java.util.List;

/**精确搜索Activity**/
public class AccurateSearchActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request code shared by onClick, doInBackground and onSuccess to tell this search apart from
	 * other requests routed through the same base-class callbacks.
	 */
	private final int REQUEST_ACCURATE_SEARCH = 3011;
	
	private Context mContext;//Context对像
	private UserDetailed userDetailed;//登录用户信息
	
	private EditText et_search;//搜索框
	private Button btn_search;//搜索按钮
	private LinearLayout linear_result;//搜索结果线性布局
	private ListView mListView;//搜索结果列表
	
	private AccurateSearchAdapter mAdapter;//适配器
	private String search_content;//搜索内容
	private TextView tv_search;//搜索到结果个数
	/**
	 * Rows of the latest successful search; the list's click handler indexes into it by position,
	 * so it must stay the same list the adapter shows.
	 */
	private List<UserDetailed> mData;//用户列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_accuratesearch_layout);
		setTitle("精确搜索");
		setLeftIvVisibility(View.VISIBLE);
		mContext=this;
		// Read once at creation; its id and session id are sent with every search, and its id
		// decides whether a tapped row is the user's own profile.
		userDetailed=((BaseApplication) getApplication()).getUserDetailed();
		initView();
		initListenter();
	}
	
	/**点击返回键**/
	@Override
	protected void HandleLeftNavBtn() {
		finish();
	}
	
	/**初始化**/
	private void initView(){
		et_search=(EditText) findViewById(R.id.accurate_et_search);
		btn_search=(Button) findViewById(R.id.accurate_btn_search);
		linear_result=(LinearLayout) findViewById(R.id.accurate_linear_result);
		mListView=(ListView) findViewById(R.id.accurate_listView);
		tv_search=(TextView) findViewById(R.id.accurate_tv_search);
		// Compares the tapped row's user id with the logged-in user's id: equal ids open the
		// profile in mode 0, any other id in mode 1.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view,int position, long id) {
				//0：查看自己的资料，1：查看他人的资料
				if(mData.get(position).getId()==userDetailed.getId()){
					CommonUtils.checkUserDetailInformation(mContext,0,mData.get(position).getId());
				}else{
					CommonUtils.checkUserDetailInformation(mContext,1,mData.get(position).getId());
				}
			}
		});
	}
	
	/**设置监听器**/
	private void initListenter(){
		btn_search.setOnClickListener(this);
	}
	
	/**点击事件**/
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.accurate_btn_search://搜索按钮
			// This check runs on the trimmed text, so input of only spaces is treated as empty.
			if(!TextUtils.isEmpty(et_search.getText().toString().trim())){
				// Kept in a field because doInBackground reads it later instead of receiving it as
				// a parameter.
				search_content=et_search.getText().toString().trim();
				// The dialog is hidden again at the start of onSuccess.
				LoadDialog.show(mContext);
				request(REQUEST_ACCURATE_SEARCH);
			}else{
				NToast.makeText(mContext, "您输入的内容为空，请重新输入", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		DemoAction demo=new DemoAction(mContext);
		switch(requestCode){
		case REQUEST_ACCURATE_SEARCH:
			return demo.requestAccurateSearch(userDetailed.getId(), userDetailed.getSessionid(), search_content);
		}
		// Codes not handled here fall through to the base class.
		return super.doInBackground(requestCode);
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		// Hidden before any check, so it also closes for a null result or an error status.
		LoadDialog.hidden(mContext);
		switch(requestCode){
		case REQUEST_ACCURATE_SEARCH:
			if(result!=null){
				RecommendResponse response=(RecommendResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					linear_result.setVisibility(View.VISIBLE);
					// The count comes from the server's total, not from the number of returned
					// rows; a total of 5 gives 搜索到5条结果.
					tv_search.setText("搜索到"+response.getData().getTotal()+"条结果");
					mData=response.getData().getRows();
					// Each successful search builds a new adapter over the new rows instead of
					// updating the old one, and mData is replaced at the same time so click
					// positions stay aligned.
					mAdapter=new AccurateSearchAdapter(mContext, mData);
					mListView.setAdapter(mAdapter);
				}else{
					// On a non-success status any earlier results stay on screen and only the
					// server message is shown.
					NToast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}
}
