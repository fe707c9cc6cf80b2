/*
 * Shows a grid of purchasable gifts for the receiver passed in the intent, lets the user confirm
 * one in a dialog, and either sends it or opens coin recharge when the balance is short. Both
 * server calls go through request(code): doInBackground builds the call for each code, and the
 * result comes back in onSuccess or onFailure. The grid click stores selectPosition and price,
 * which the send request and its success handler read later. A successful send lowers the
 * application's cached coin balance, stores a gift text message in the chat conversation with the
 * receiver, and closes the screen.
 */
package com.cyvadex.jinai.activity.user.userinformation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.ActivityPageManager;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseActivity;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.user.GoldRechargeActivity;
import com.cyvadex.jinai.adpter.GiftShopAdapter;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.model.bean.Gift;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.ChatDeadlineSingleResponse;
import com.cyvadex.jinai.model.response.GiftShopResponse;
import com.cyvadex.jinai.widget.GiftSendDialog;
import com.cyvadex.jinai.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物商城
 * 
 * @ClassName: GiftShopActivity
 * 
 */
public class GiftShopActivity extends BaseActivity {

	private GridView mGridView;
	private Context mContext;
	private BaseApplication baseApplication;
	private UserDetailed userDetailed;
	private TextView tv_gold_num;
	private GiftShopAdapter mAdatper;
	private List<Gift> mData;
	private UserDetailed reciver;
	/**
	 * Coin cost of the last tapped gift, captured at click time and subtracted from the cached
	 * balance once the send succeeds.
	 */
	private int price;

	/**
	 * Request codes that tell doInBackground and onSuccess which of the two calls is running.
	 */
	private final int REQUEST_GIFT_SHOP = 409;
	private final int REQUEST_SEND_GIFT = 4091;

	private ImageView iv_toast;
	private RelativeLayout relayout_toast;
	/**
	 * Stays true until the first gift-list response arrives; while true, a failure shows the retry
	 * panel instead of the base failure handling.
	 */
	private boolean first = true;
	/**
	 * Lets onResume skip the first call, because initView has already shown the balance.
	 */
	private boolean isFirstIn = true;
	/**
	 * Remains -1 until a gift is tapped; the send request and success handler index mData with it.
	 */
	private int selectPosition = -1;

	/**
	 * Intent extra; when true, leaving by the nav button or back key also calls
	 * ActivityPageManager.finishActivity.
	 */
	private boolean typeGift = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information_gift_shop_layout);
		setTitle("礼物商城");
		setLeftIvVisibility(View.VISIBLE);

		// The receiver is read with no null check and is later used for its id, nickname, head
		// image and service value.
		reciver = (UserDetailed) getIntent().getSerializableExtra("reciver");
		typeGift = getIntent().getBooleanExtra("typeGift", false);
		baseApplication = (BaseApplication) getApplication();
		userDetailed = baseApplication.getUserDetailed();
		mContext = this;

		initView();
		initListener();
	}

	private void initView() {
		iv_toast = (ImageView) findViewById(R.id.iv_toast);
		relayout_toast = (RelativeLayout) findViewById(R.id.relayout_toast);
		mGridView = (GridView) findViewById(R.id.giftshop_gridView);
		tv_gold_num = (TextView) findViewById(R.id.giftshop_tv_gold_num);
		tv_gold_num.setText(String.valueOf(userDetailed.getCoin()));

		// The adapter starts with an empty list and receives the server rows through setmData when
		// the shop request succeeds.
		mData = new ArrayList<Gift>();
		mAdatper = new GiftShopAdapter(mContext, mData);
		mGridView.setAdapter(mAdatper);

		// The loading dialog shown here is hidden in onSuccess, or in onFailure while the first
		// load is pending.
		LoadDialog.show(mContext);
		request(REQUEST_GIFT_SHOP);
	}

	private void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Saved so the background send request and the success handler can find the same
				// gift after the dialog closes.
				selectPosition = position;
				price = mData.get(position).getCoin();
				GiftSendDialog.Builder ibuilder = new GiftSendDialog.Builder(
						mContext, mData.get(position).getImg(), mData.get(position).getName(), String.valueOf(mData.get(position).getCoin()), String.valueOf(userDetailed.getCoin()));
				ibuilder.setPositiveButton(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Compares the cached balance with the gift cost, e.g. 50 coins against an
						// 80-coin gift goes to recharge instead of sending.
						if (userDetailed.getCoin() >= mData.get(position).getCoin()) {
							LoadDialog.show(mContext);
							request(REQUEST_SEND_GIFT);
						} else {

							//  如果余额不足， 就提示用户充值
							WXPayEntryActivity.fromGiftShop = true;
							Intent intent = new Intent(mContext, GoldRechargeActivity.class);
							startActivity(intent);

						}
					}
				});
				ibuilder.onCreate().show();
			}
		});
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		Object jsonData;
		DemoAction demo = new DemoAction(mContext);
		switch (requestCode) {
		case REQUEST_GIFT_SHOP:
			jsonData = demo.requestGiftShop(userDetailed.getId(),
					userDetailed.getSessionid(), 1);
			return jsonData;
		case REQUEST_SEND_GIFT:
			jsonData = demo.requestGiftSend(userDetailed.getId(),
					userDetailed.getSessionid(), reciver.getId(), mData.get(selectPosition).getId());
			return jsonData;
		}
		// Codes other than the two above fall through to the base implementation.
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		LoadDialog.hidden(mContext);
		switch (requestCode) {
		// 获取礼物商城的响应
		case REQUEST_GIFT_SHOP:
			GiftShopResponse giftShopResponse;
			if (result != null) {
				giftShopResponse = (GiftShopResponse) result;
				if (CommonUtils.isSuccess(giftShopResponse.getStatus())) {
					// mData is replaced by the server rows and then handed to the adapter, so grid
					// positions index the same list the click handler reads.
					mData = giftShopResponse.getData().getRows();
					// For a receiver whose service value is 5, gifts of type 1 are dropped; they
					// are gathered first and removed afterwards, so the index loop never runs over
					// a list that is shrinking.
					if(reciver.getService() == 5){
						List<Gift> deleteList = new ArrayList<Gift>();
						
						for(int i = 0; i < mData.size(); i++){
							Gift gift = mData.get(i);
							if(gift.getType() == 1){
								deleteList.add(gift);
							}
						}
						
						mData.removeAll(deleteList);
					}
					mAdatper.setmData(mData);
				} else {
					NToast.makeText(mContext, giftShopResponse.getMsg(),
							0).show();
				}
			}
			// After the first response, success or not, the grid is shown and the retry panel is
			// hidden.
			if(first){
				mGridView.setVisibility(View.VISIBLE);
				relayout_toast.setVisibility(View.GONE);
				first = false;
			}
			break;
		// 礼物赠送返回的响应
		case REQUEST_SEND_GIFT:
			ChatDeadlineSingleResponse giftSendResponse;
			if (result != null) {
				giftSendResponse = (ChatDeadlineSingleResponse) result;
				if (CommonUtils.isSuccess(giftSendResponse.getStatus())) {
					
					// Updates the application's cached user, e.g. 200 coins minus a price of 80
					// leaves 120, which onResume of other screens can then show.
					baseApplication.getUserDetailed().setCoin(userDetailed.getCoin() - price);
					// 往当前登录者给好友发送一条送礼物了
					JsonUtil jsonUtil = new JsonUtil();
					// Text of the chat entry, built from the receiver's nickname and the selected
					// gift's name.
					String content = "您给" + reciver.getNickname() + "送了" + mData.get(selectPosition).getName();
					ChatUser sendUser = new ChatUser();
					sendUser.setHeadimg(userDetailed.getHeadimg());
					sendUser.setNickname(userDetailed.getNickname());
					sendUser.setId(String.valueOf(userDetailed.getId()));
					ChatUser toUser = new ChatUser();
					toUser.setHeadimg(reciver.getHeadimg());
					toUser.setNickname(reciver.getNickname());
					toUser.setId(String.valueOf(reciver.getId()));
					// A text message carrying sender and receiver info as JSON plus a gift_msg
					// flag, added to the conversation keyed by the receiver's id and saved through
					// EMChatManager.
					EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			        TextMessageBody txtBody = new TextMessageBody(content);
			        message.addBody(txtBody);
			        message.setReceipt(String.valueOf(reciver.getId()));
			        message.setAttribute("senderUserInfo", jsonUtil.getJsonFromBean(sendUser));
			        message.setAttribute("receiverUserInfo", jsonUtil.getJsonFromBean(toUser));
			        message.setAttribute("gift_msg", true);
			        EMConversation conversation = EMChatManager.getInstance().getConversation(String.valueOf(reciver.getId()));
	                // 把messgage加到conversation中
			        conversation.addMessage(message);
			        // 保存message
		            EMChatManager.getInstance().saveMessage(message);
		            
		            
					// The screen closes only on a successful send; a failure shows the server
					// message and stays open.
					finish();
					
				} else {
					NToast.makeText(mContext, giftSendResponse.getMsg(),
							0).show();
				}
			}
			break;
		}
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// After the first successful load, failures go to the base handler instead of swapping
		// views.
		if(first){
			LoadDialog.hidden(mContext);
			mGridView.setVisibility(View.GONE);
			relayout_toast.setVisibility(View.VISIBLE);
			// Retry tap reissues the shop request; CommonUtils.isFastClick makes rapid repeated
			// taps do nothing.
			iv_toast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtils.isFastClick()) {
						LoadDialog.show(mContext);
						request(REQUEST_GIFT_SHOP);
					}
				}
			});
		}else{
			super.onFailure(requestCode, state, result);			
		}
	}

	//  页面缓存恢复时，去刷新余额
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the cached user on every later resume, for example after returning from
		// GoldRechargeActivity.
		if(!isFirstIn){
			userDetailed = baseApplication.getUserDetailed();
			tv_gold_num.setText(String.valueOf(userDetailed.getCoin()));
		}
		isFirstIn = false;
	}

	@Override
	protected void HandleLeftNavBtn() {
		// With typeGift, ActivityPageManager.finishActivity is called after this screen finishes.
		if(typeGift){
			finish();
			ActivityPageManager.getInstance().finishActivity();
		}else{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same typeGift rule as the nav button, and the event is still
		// passed to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(typeGift){
				finish();
				ActivityPageManager.getInstance().finishActivity();
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}



}
