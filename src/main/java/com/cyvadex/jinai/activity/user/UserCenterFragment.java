/*
 * Shows the signed-in user's profile page: avatar, name, follow, fan and visitor counts, coin
 * balance and three leaderboard ranks, with a set of entries that each open another screen.
 * onCreateView inflates the layout once, takes the user from BaseApplication and the ranks from
 * SharedPrefManager, draws them and wires the click handler. Request codes passed to the inherited
 * request method come back through doInBackground and then onSuccess or onFailure. Those handlers
 * write fresh data back to the application and preferences and redraw. Every setView call also
 * asks for basic data, whose result is only saved to preferences.
 */
package com.cyvadex.jinai.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.SharedPrefManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.DateUtil;
import com.cyvadex.core.util.NLog;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.activity.login.BindEmailActivity;
import com.cyvadex.jinai.activity.square.LikeMeActivity;
import com.cyvadex.jinai.activity.square.LikeOrPassMutualActivity;
import com.cyvadex.jinai.activity.square.LikeOtherActivity;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.bean.UserRank;
import com.cyvadex.jinai.model.response.BasicDataResponse;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.model.response.UserRankResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.apache.commons.lang3.StringUtils;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Each code selects one case in doInBackground, onSuccess and onFailure, so the three values
	 * must stay distinct.
	 */
	private static final int REQUEST_USERDETAIL = 4001;
	private static final int REQUEST_USER_RAND = 4002;
	private static final int REQUEST_BASIC_DADA = 4003;
	/**
	 * Root view kept across onCreateView calls, so the view fields below stay bound to the same
	 * hierarchy.
	 */
	private View currentView;
	private ImageView iv_head,iv_help;
	private TextView tv_authentication,tv_name,tv_popular,tv_gold,tv_attention_num,tv_fans_num,tv_visitor_num,tv_gift_rank,tv_gold_rank;
	private RelativeLayout relayout_man,relayout_visitor,relayout_fans,relayout_attention,relayout_sign,relayout_gift_record,relayout_setting,
	relayout_invite,relayout_recharge,relayout_like_other,relayout_like_me,relayout_like_each;
	private Context mContext;
	private BaseApplication baseApplication;
	/**
	 * Current user: taken from the application at creation, replaced after a successful detail
	 * request, and read back from the application when a request fails.
	 */
	private UserDetailed userDetailed;
	/**
	 * Ranks read from the preference key user_rank at creation; onSuccess rewrites that key after
	 * each successful rank request.
	 */
	private UserRank userRank;
	private SharedPrefManager sharedPrefManager;
	/**
	 * Built only inside setView when a user is present.
	 */
	private DisplayImageOptions imageOptions;
    private ImageView iv_visit_notice,iv_like_other_notice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused; it is detached from any old parent before being returned
		if(currentView==null){
	    	currentView=inflater.inflate(R.layout.main_usercenter_fragment, null);
	    	// Context, preferences and cached data are captured only on the first creation; later
	    	// calls reuse them along with the view.
	    	mContext=getActivity();
	    	sharedPrefManager=new SharedPrefManager(mContext);
	    	baseApplication=(BaseApplication) getActivity().getApplication();
	    	userDetailed=baseApplication.getUserDetailed();
	    	userRank=(UserRank) sharedPrefManager.getObject("user_rank");
	    	// initView must run first, because setView, setRank and initListener all use the
	    	// fields it binds.
	    	initView();
	    	setView();
	    	setRank();
	    	initListener();
	    	
		}
		ViewGroup parent=(ViewGroup) currentView.getParent();
		if(parent!=null){
			parent.removeView(currentView);
		}
		return currentView;
	}
	private void initView() {
		iv_head=(ImageView) currentView.findViewById(R.id.usercenter_iv_head);
		iv_help=(ImageView) currentView.findViewById(R.id.usercenter_iv_help);
		tv_name=(TextView) currentView.findViewById(R.id.usercenter_tv_name);
		tv_popular=(TextView) currentView.findViewById(R.id.usercenter_tv_popular);
		tv_gold=(TextView) currentView.findViewById(R.id.usercenter_tv_gold);
		tv_authentication=(TextView) currentView.findViewById(R.id.usercenter_tv_authentication);
		tv_attention_num=(TextView) currentView.findViewById(R.id.usercenter_tv_attention);
		tv_fans_num=(TextView) currentView.findViewById(R.id.usercenter_tv_fans);
		tv_visitor_num=(TextView) currentView.findViewById(R.id.usercenter_tv_visitor);
		tv_gold_rank=(TextView) currentView.findViewById(R.id.usercenter_tv_recharge_num);
		tv_gift_rank=(TextView) currentView.findViewById(R.id.usercenter_tv_gift_record_num);
		
		relayout_man=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_man);
		relayout_visitor=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_visitor);
		relayout_fans=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_fans);
		relayout_attention=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_attention);
		relayout_like_me=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_like_me);
		relayout_like_other=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_like_other);
		relayout_like_each=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_like_each);
		relayout_sign=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_sign);
		relayout_gift_record=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_gift_record);
		relayout_setting=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_set);
		relayout_invite=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_invite);
		relayout_recharge=(RelativeLayout) currentView.findViewById(R.id.usercenter_relayout_recharge);
        iv_visit_notice=(ImageView) currentView.findViewById(R.id.usercenter_iv_visitor_notice);
        iv_like_other_notice=(ImageView) currentView.findViewById(R.id.usercenter_iv_like_other);
        
        // The online config value is only logged; nothing in this class reads it again.
        String openWithdrawal=OnlineConfigAgent.getInstance().getConfigParams(mContext, "openWithdrawal");
        NLog.d("openWithdrawal", openWithdrawal);
	}
	/**
	 * Draws the user's fields only when a user is set, but requests basic data in every case. So
	 * each redraw from onSuccess or requestFail also sends one more basic-data request.
	 */
	private void setView() {
		if(userDetailed!=null){
			imageOptions = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.default_avatar)
	        .showImageForEmptyUri(R.drawable.default_avatar)
	        .showImageOnFail(R.drawable.default_avatar)
	        .cacheInMemory()
	        .cacheOnDisc()
	        .build();
			// Reads the head image from the application's user; onSuccess and requestFail store
			// userDetailed there just before calling setView, so both point to the same user.
			ImageLoader.getInstance().displayImage("http://images.example/resources/uploadsources/"+baseApplication.getUserDetailed().getHeadimg(), iv_head,imageOptions);
			// StringUtils.isEmpty treats null and "" alike, so a missing nickname falls back to
			// the real name.
			if(StringUtils.isEmpty(userDetailed.getNickname())){
				tv_name.setText(userDetailed.getRealname());
			}else{
				tv_name.setText(userDetailed.getNickname());
			}
			tv_attention_num.setText("关注 "+String.valueOf(userDetailed.getAtteCount()));
			tv_fans_num.setText("粉丝 "+String.valueOf(userDetailed.getFansCount()));
			tv_visitor_num.setText("看过我 "+String.valueOf(userDetailed.getVisitorCount()));
			// Only a service value of 5 gets the icon instead of the text label, and only then
			// does initListener make the label clickable.
			if(userDetailed.getService()!=5){
				tv_authentication.setText("已认证");
			}else{
				Drawable drawable=getResources().getDrawable(R.drawable.authentication);
				// setCompoundDrawables draws with the drawable's own bounds, so without this line
				// the icon would have zero size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv_authentication.setCompoundDrawables(null, null, drawable, null);
			}
			tv_gold.setText(String.valueOf(userDetailed.getCoin()));
			
		}

		request(REQUEST_BASIC_DADA);

	}
	// Ranks are only shown for the top 30 places
	private void setRank(){
		// With no rank object, the three rank fields keep whatever text they already had.
		if(userRank!=null){
			// Example: a gift rank of 12 shows "12", while 0, a negative value or 31 shows the
			// placeholder text; the popular and coin ranks follow the same rule.
			if(userRank.getGift()>0&&userRank.getGift()<=30){
				tv_gift_rank.setText(String.valueOf(userRank.getGift()));
			}else{
				tv_gift_rank.setText("榜上无名");
			}
			if(userRank.getPopular()>0&&userRank.getPopular()<=30){
				tv_popular.setText(""+String.valueOf(userRank.getPopular()));
			}else{
				tv_popular.setText("榜上无名");
			}
			if(userRank.getCoin()>0&&userRank.getCoin()<=30){
				tv_gold_rank.setText(String.valueOf(userRank.getCoin()));
			}else{
				tv_gold_rank.setText("榜上无名");
			}
		}
	}
	private void initListener() {
		relayout_man.setOnClickListener(this);
		relayout_attention.setOnClickListener(this);
		relayout_fans.setOnClickListener(this);
		relayout_visitor.setOnClickListener(this);
		relayout_gift_record.setOnClickListener(this);
		relayout_sign.setOnClickListener(this);
		relayout_setting.setOnClickListener(this);
		relayout_invite.setOnClickListener(this);
		relayout_recharge.setOnClickListener(this);
		relayout_like_each.setOnClickListener(this);
		relayout_like_me.setOnClickListener(this);
		relayout_like_other.setOnClickListener(this);
		iv_help.setOnClickListener(this);
		// The withdrawals entry has no field, so it is looked up here only to attach the listener.
		currentView.findViewById(R.id.usercenter_relayout_withdrawals).setOnClickListener(this);
		// Runs once, with the user present at creation, so a later change of service value neither
		// adds nor removes this listener.
		if(userDetailed!=null&&userDetailed.getService()==5){
			tv_authentication.setOnClickListener(this);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercenter_iv_help:{
			Intent helpIntent=new Intent(mContext,HelpActivity.class);
			startActivity(helpIntent);
			break;
		}
		case R.id.usercenter_relayout_man:{
			CommonUtils.checkUserDetailInformation(mContext, 0, userDetailed.getId());
			break;
		}
		case R.id.usercenter_tv_authentication:{
			Intent authenticationIntent=new Intent(mContext,BindEmailActivity.class);
			startActivity(authenticationIntent);
			break;
		}
		case R.id.usercenter_relayout_attention:{
			Intent attentionIntent=new Intent(mContext,AttentionActivity.class);
			startActivity(attentionIntent);
			break;
		}
		case R.id.usercenter_relayout_fans:{
			Intent fansIntent=new Intent(mContext,FansActivity.class);
			startActivity(fansIntent);
			break;
		}
		case R.id.usercenter_relayout_visitor:{
			// With no deadline object at all, the user gets the purchase prompt instead of the
			// visitor list.
			if(userDetailed.getDeadline()==null){
				CommonUtils.nofityBuyChatRightOfVisitor(mContext, userDetailed);
				break;
			}
			// The visitor list opens only when a visit deadline is set and lies after now; for
			// example, an empty string or a date already past both lead to the purchase prompt.
			if(!StringUtils.isEmpty(userDetailed.getDeadline().getVisitDeadline())&&DateUtil.afterCurrentDate(DateUtil.parse(userDetailed.getDeadline().getVisitDeadline()))){
				Intent visitorIntent=new Intent(mContext,VisitorActivity.class);
				startActivity(visitorIntent);
				break;
			}else{
				CommonUtils.nofityBuyChatRightOfVisitor(mContext, userDetailed);
				break;
			}
		}
		case R.id.usercenter_relayout_like_me:{
			Intent likeMeIntent=new Intent(mContext,LikeOtherActivity.class);
			startActivity(likeMeIntent);
			break;
		}
		case R.id.usercenter_relayout_like_other:{
			Intent likeOtherWithMeIntent=new Intent(mContext,LikeMeActivity.class);
			startActivity(likeOtherWithMeIntent);
			break;
		}
		case R.id.usercenter_relayout_like_each:{
			Intent likeEachIntent=new Intent(mContext,LikeOrPassMutualActivity.class);
			startActivity(likeEachIntent);
			break;
		}
		case R.id.usercenter_relayout_recharge:{
			Intent chargeIntent=new Intent(mContext,GoldRechargeActivity.class);
			
			startActivity(chargeIntent);
			break;
		}
		case R.id.usercenter_relayout_sign:{
			Intent signIntent=new Intent(mContext,SignActivity.class);
			startActivity(signIntent);
			break;
		}
		case R.id.usercenter_relayout_gift_record:{	
			Intent giftRecordIntent=new Intent(mContext,GiftRecordActivity.class);
			startActivity(giftRecordIntent);
			break;
		}
		case R.id.usercenter_relayout_invite:{	
			Intent inviteIntent=new Intent(mContext,InviteActivity.class);
			startActivity(inviteIntent);
			break;
		}
		case R.id.usercenter_relayout_set:{
			Intent settingIntent=new Intent(mContext,SettingActivity.class);
			startActivity(settingIntent);
			break;
		}
		case R.id.usercenter_relayout_withdrawals:{
			// Withdrawal needs both the Alipay account and the Alipay name to be non-empty; if
			// either is missing, the binding screen opens instead.
			if(!StringUtils.isEmpty(userDetailed.getAlipayAccount())&&!StringUtils.isEmpty(userDetailed.getAlipayName())){
				Intent withdrawalsIntent=new Intent(mContext,WithdrawalsActivity.class);
				startActivity(withdrawalsIntent);
			}
			else{
				Intent bindingAlipayIntent=new Intent(mContext,BindingActivity.class);
				startActivity(bindingAlipayIntent);
			}
			break;
		}
		default:
			break;
		}
		
	}
	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// A new action is created for each call; the user and rank requests send the current
		// user's id and session id.
		DemoAction action=new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_USERDETAIL:

			return action.requestSomeOne(userDetailed.getId(), userDetailed.getSessionid(), userDetailed.getId());
		case REQUEST_USER_RAND:
			return action.requestUserRank(userDetailed.getId(), userDetailed.getSessionid());
		case REQUEST_BASIC_DADA:
			return action.requestBasicData();

		default:
			break;
		}
		// Unknown codes fall through to the base class.
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Each result is cast to the response type for its code. A null result does nothing for
		// that code, not even the fallback.
		switch (requestCode) {
		case REQUEST_USERDETAIL:
			if (result != null) {
				SomeOneResponse response = (SomeOneResponse) result;
				if (CommonUtils.isSuccess(response.getStatus())) { 
					userDetailed=response.getData();
					baseApplication.setUserDetailed(userDetailed);
					setView();
					
				}else{
					// Only the detail request falls back to the cached user on a bad status; the
					// rank and basic-data requests keep their stored values silently.
					requestFail();
				}
					
			}
			break;
		case REQUEST_USER_RAND:
			if (result != null) {
					UserRankResponse response=(UserRankResponse) result;
					if (CommonUtils.isSuccess(response.getStatus())) {
						userRank=response.getData();
						sharedPrefManager.putObject("user_rank", userRank);
						setRank();
					}
			}
			break;
		case REQUEST_BASIC_DADA:
			if(result!=null){
				BasicDataResponse response=(BasicDataResponse) result;
				if(CommonUtils.isSuccess(response.getStatus())){
					// The complete value is stored under its own key as well as inside the whole
					// basic-data object.
					sharedPrefManager.put("completeValue", response.getData().getCompleteValue());
					sharedPrefManager.putObject("basic_data", response.getData());
				}
			}
			break;

		default:
			break;
		}
		// The base class runs only after this fragment has stored and drawn the result.
		super.onSuccess(requestCode, result);
	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		// Every failing request code except basic data redraws from the application's cached
		// user. A basic-data failure does nothing else here, since a redraw would request it again.
		if(requestCode!=REQUEST_BASIC_DADA){
			requestFail();
		}
	}
	// Falls back to the user data cached in the application
	private void requestFail(){
		// Storing the same object back changes nothing by itself; what matters is the redraw. A
		// null cached user leaves the screen as it is and sends no basic-data request.
		userDetailed=baseApplication.getUserDetailed();
		if(userDetailed!=null){
			baseApplication.setUserDetailed(userDetailed);
			setView();

		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// When offline, no requests are sent and both notice markers keep their previous
		// visibility.
		if(CommonUtils.isNetworkConnected(mContext)){
			// Both requests go out on every resume, and each successful detail reply redraws the
			// page and sends one more basic-data request.
			request(REQUEST_USERDETAIL);
			request(REQUEST_USER_RAND);
			// A positive stored count shows the marker; INVISIBLE hides it but still keeps its
			// space in the layout.
			if(sharedPrefManager.get("notify_new_visitor", 0)>0){
				iv_visit_notice.setVisibility(View.VISIBLE);
	         }else{
	        	iv_visit_notice.setVisibility(View.INVISIBLE);
	         }
	         if(sharedPrefManager.get("notify_new_like_other", 0)>0){
	        	 iv_like_other_notice.setVisibility(View.VISIBLE);
	         }else{
	        	 iv_like_other_notice.setVisibility(View.INVISIBLE);
	         }
		}

	}
}
