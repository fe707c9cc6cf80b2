/*
 * Turns each server call the app makes into one method that posts a parameter map to a
 * caller-supplied URL through NetService.sendPostHttpClientMap and returns the reply parsed by
 * JsonUtil into a typed response object. Every method runs the same steps in the same order: send,
 * test the reply text with TextUtils.isEmpty, then parse only when text came back, so a null or
 * empty reply gives a null result rather than an exception. The Context given to the constructor
 * is the only state, and it goes into every send. No method picks an endpoint itself: the url
 * argument alone decides which server call is made, and the method only fixes the response type
 * used for parsing. getXmlDemo differs: it uses the inherited httpManager for a GET and xmlToBean
 * for an XML reply.
 */
package com.cyvadex.jinai.business;

import android.content.Context;
import android.text.TextUtils;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.BaseManager;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.core.util.NLog;
import com.cyvadex.jinai.model.response.AdvertisementResponse;
import com.cyvadex.jinai.model.response.AdvertisementResponse1;
import com.cyvadex.jinai.model.response.AlbumResponse;
import com.cyvadex.jinai.model.response.AlipayInfoResponse;
import com.cyvadex.jinai.model.response.AlipayResponse;
import com.cyvadex.jinai.model.response.AllGroupResponse;
import com.cyvadex.jinai.model.response.AttentionResponse;
import com.cyvadex.jinai.model.response.BaseResponse;
import com.cyvadex.jinai.model.response.BasicDataResponse;
import com.cyvadex.jinai.model.response.BindingAlipayResponse;
import com.cyvadex.jinai.model.response.BlackListResponse;
import com.cyvadex.jinai.model.response.BlockResponse;
import com.cyvadex.jinai.model.response.ChatDeadlineSingleResponse;
import com.cyvadex.jinai.model.response.CoinPriceResponse;
import com.cyvadex.jinai.model.response.DemoResponse;
import com.cyvadex.jinai.model.response.DynamicCommentResponse;
import com.cyvadex.jinai.model.response.DynamicMessageResponse;
import com.cyvadex.jinai.model.response.DynamicResponse;
import com.cyvadex.jinai.model.response.EmGroupResponse;
import com.cyvadex.jinai.model.response.EmailCodeNonentityResponse;
import com.cyvadex.jinai.model.response.EmailCodeVerifyResponse;
import com.cyvadex.jinai.model.response.EnrollMemberListResponse;
import com.cyvadex.jinai.model.response.FeedBackRewordResponse;
import com.cyvadex.jinai.model.response.FillInformationResponse;
import com.cyvadex.jinai.model.response.FindVideoByIdResponse;
import com.cyvadex.jinai.model.response.GiftResponse;
import com.cyvadex.jinai.model.response.GiftShopResponse;
import com.cyvadex.jinai.model.response.InformResponse;
import com.cyvadex.jinai.model.response.LabelResponse;
import com.cyvadex.jinai.model.response.LikeOrPassResponse;
import com.cyvadex.jinai.model.response.LikePassListResponse;
import com.cyvadex.jinai.model.response.LikePassMutualResponse;
import com.cyvadex.jinai.model.response.LocationResponse;
import com.cyvadex.jinai.model.response.LoginResponse;
import com.cyvadex.jinai.model.response.MoneyResponse;
import com.cyvadex.jinai.model.response.MultipleManResponse;
import com.cyvadex.jinai.model.response.MyGroupResponse;
import com.cyvadex.jinai.model.response.NewGroupResponse;
import com.cyvadex.jinai.model.response.OfflineEventDetailResponse;
import com.cyvadex.jinai.model.response.OfflineEventResponse;
import com.cyvadex.jinai.model.response.PerVideoResponse;
import com.cyvadex.jinai.model.response.PersonageVideoCommentResponse;
import com.cyvadex.jinai.model.response.PersonageVideoDetailedResponse;
import com.cyvadex.jinai.model.response.PersonalAccountResponse;
import com.cyvadex.jinai.model.response.PublishDynamicResponse;
import com.cyvadex.jinai.model.response.PushAliasResponse;
import com.cyvadex.jinai.model.response.PushChatUserResponse;
import com.cyvadex.jinai.model.response.RechargeMoneyResponse;
import com.cyvadex.jinai.model.response.RecommendResponse;
import com.cyvadex.jinai.model.response.SetpasswordResponse;
import com.cyvadex.jinai.model.response.SignRuleResponse;
import com.cyvadex.jinai.model.response.SomeOneResponse;
import com.cyvadex.jinai.model.response.SquareResponse;
import com.cyvadex.jinai.model.response.TopicCommentResponse;
import com.cyvadex.jinai.model.response.TopicDetailResponse;
import com.cyvadex.jinai.model.response.TopicResponse;
import com.cyvadex.jinai.model.response.TradeRecordResponse;
import com.cyvadex.jinai.model.response.UpdateVersionResponse;
import com.cyvadex.jinai.model.response.UploadHeadResponse;
import com.cyvadex.jinai.model.response.UploadPhotoResponse;
import com.cyvadex.jinai.model.response.UserCenterGiftResponse;
import com.cyvadex.jinai.model.response.UserRankResponse;
import com.cyvadex.jinai.model.response.UserRightResponse;
import com.cyvadex.jinai.model.response.VideoCommentResponse;
import com.cyvadex.jinai.model.response.VideoResponse;
import com.cyvadex.jinai.model.response.WeixinPayinfoResponse;
import com.cyvadex.jinai.model.response.WithdrawGiftRecordResponse;
import com.cyvadex.jinai.model.view.DemoModel;
import com.cyvadex.jinai.service.NetService;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 业务层--处理网络请求逻辑以及相应的业务逻辑
 * 
 */
public class DemoManager extends BaseManager{
	
	/**
	 * The only state this manager keeps. It is set once in the constructor and passed to every
	 * send and to httpManager.get, so all requests from one instance share this Context.
	 */
	private Context mContext;

	/**
	 * Stores the Context as given and does not check it. requestRecommend is the only method that
	 * logs whether it is null before sending, and even there the request still goes ahead.
	 */
	public DemoManager(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 执行一次网络请求，并把结果返回给model。
	 * 
	 * @param url
	 */
	public DemoModel getXmlDemo(String url) throws HttpException {
		// Unlike the other methods, this one issues a GET through the inherited httpManager
		// instead of posting a map, and parses the reply as XML with the inherited xmlToBean
		// instead of JsonUtil.
		DemoModel bean = null;
		String result = httpManager.get(mContext, url);
		if (!TextUtils.isEmpty(result)) {
			DemoResponse response = xmlToBean(result, DemoResponse.class);
			if (null != response) {
				// A model is built only when the reply text is non-empty and xmlToBean returns
				// non-null. For example, a non-empty reply that parses to null still returns null,
				// never an empty DemoModel.
				bean = new DemoModel();
				bean.setResponse(response);
			}
		}
		return bean;
	}
	/**
	 * 请求接口的方法
	 * @param url
	 * @return
	 */
	public BaseResponse requestDataFromNet(String url,Map<String, Object> hashMap) throws HttpException {
		// This is the generic form of the pattern. It posts hashMap to url and parses into
		// BaseResponse itself, so callers get only the base type; requestVideoPraise has the
		// identical body for its own endpoint.
		BaseResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		// TextUtils.isEmpty is true for both null and an empty string, so either case skips
		// parsing and returns null. A reply of a single space has length one, so it is still
		// handed to the parser. Any exception from the send propagates, because there is no try
		// block.
		if (!TextUtils.isEmpty(result)) {
			// Each call creates its own JsonUtil, so no parser instance is shared between methods
			// or between calls.
			JsonUtil jsonBean = new JsonUtil();
			// The Class argument and the cast name the same type here and in every method below.
			// When copying this pattern for a new endpoint, keep the two in step.
			bean = (BaseResponse)jsonBean.getBeanFromjson(result, BaseResponse.class);
		}
		return bean;
	}
	/**
	 * 绑定邮箱
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public SomeOneResponse requestBindEmail(String url,Map<String, Object> hashMap) throws HttpException {
		// Email binding parses into SomeOneResponse. That type is also returned by the label,
		// monologue, mate-condition and follow methods, so callers read the same fields whichever
		// of these five endpoints they used.
		SomeOneResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (SomeOneResponse)jsonBean.getBeanFromjson(result, SomeOneResponse.class);
		}
		return bean;
	}
	/**
	 * 标签更新
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public SomeOneResponse requestUpdateLabel(String url,Map<String, Object> hashMap) throws HttpException {
		// The body is identical to requestBindEmail. Only the url decides the endpoint, and
		// nothing here checks that the url matches the label update the method name implies.
		SomeOneResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (SomeOneResponse)jsonBean.getBeanFromjson(result, SomeOneResponse.class);
		}
		return bean;
	}
	/**
	 * 独白更新
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public SomeOneResponse requestUpdateMonologue(String url,Map<String, Object> hashMap) throws HttpException {
		// Same send-then-parse steps. The SomeOneResponse comes back null when the reply is null
		// or empty, so callers must check for null before reading a field.
		SomeOneResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (SomeOneResponse)jsonBean.getBeanFromjson(result, SomeOneResponse.class);
		}
		return bean;
	}
	
	
	
	/**
	 * 邮箱验证码检查
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public EmailCodeNonentityResponse EmailCodeNonentityResponse(String url,Map<String, Object> hashMap) throws HttpException {
		// The method has the same name as its return type, which Java allows because methods and
		// types are looked up separately. requestEmailRegist parses into the same type.
		EmailCodeNonentityResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (EmailCodeNonentityResponse)jsonBean.getBeanFromjson(result, EmailCodeNonentityResponse.class);
		}
		return bean;
	}
	/**
	 * 验证邮箱验证码
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public EmailCodeVerifyResponse requestEmailCodeVerify(String url,Map<String, Object> hashMap) throws HttpException {
		// Parses into EmailCodeVerifyResponse. Neither this method nor any other here inspects the
		// parsed status, so a rejection from the server arrives as a normal non-null object, and
		// the caller has to check it.
		EmailCodeVerifyResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (EmailCodeVerifyResponse)jsonBean.getBeanFromjson(result, EmailCodeVerifyResponse.class);
		}
		return bean;
	}
	/**
	 * 邮箱注册
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public EmailCodeNonentityResponse requestEmailRegist(String url,Map<String, Object> hashMap) throws HttpException {
		// Registration reuses EmailCodeNonentityResponse. A caller that needs to tell this reply
		// apart from the code check must rely on which method it called, not on the object's type.
		EmailCodeNonentityResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (EmailCodeNonentityResponse)jsonBean.getBeanFromjson(result, EmailCodeNonentityResponse.class);
		}
		return bean;
	}
	/**
	 * 设置密码修改
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public SetpasswordResponse requestSetPassword(String url,Map<String, Object> hashMap) throws HttpException {
		// hashMap is passed straight to the send and is neither read nor changed here. All request
		// parameters, such as the new password fields, have to be put into the map by the caller
		// beforehand.
		SetpasswordResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (SetpasswordResponse)jsonBean.getBeanFromjson(result, SetpasswordResponse.class);
		}
		return bean;
	}
	
	/**
	 * 登录
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public LoginResponse requestLogin(String url,Map<String, Object> hashMap) throws HttpException {
		// There is no try block, so an exception from sendPostHttpClientMap leaves this method
		// unchanged. A null return therefore means only that the reply text was empty or that the
		// parser returned null.
		LoginResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (LoginResponse)jsonBean.getBeanFromjson(result, LoginResponse.class);
		}
		return bean;
	}
	
	/**
	 * 上传头像
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public UploadHeadResponse requestUploadHead(String url,Map<String, Object> hashMap,File files,String filesKey) throws HttpException {
		// result starts as null. When the catch below swallows an exception that is not an
		// HttpException, the isEmpty check then sees null and the method returns null instead of
		// parsing stale data.
		UploadHeadResponse bean = null;
		String result = null;
		try {
			// Any exception from the multipart send is caught here and printed. An HttpException
			// is then passed on to the caller as the signature declares; any other failure
			// reaches the caller as a null return.
			result = NetService.sendPostHttpClientMap(mContext, url, hashMap,files,filesKey);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof HttpException) {
				// The instanceof test above guards this cast. Because the catch takes every
				// Exception, HttpException is the only exception type that can leave this method.
				throw (HttpException) e;
			}
		}
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (UploadHeadResponse)jsonBean.getBeanFromjson(result, UploadHeadResponse.class);
		}
		return bean;
	}
	/**
	 * 上传照片
	 * @param url
	 * @param hashMap
	 * @param files
	 * @param filesKey
	 * @return
	 * @throws HttpException
	 */
	public UploadPhotoResponse requestUploadPhoto(String url,Map<String, Object> hashMap,File files,String filesKey) throws HttpException {
		// Same shape as requestUploadHead with a different reply type. files and filesKey go
		// unchanged to the NetService overload; this method does not check the file for null or
		// existence.
		UploadPhotoResponse bean = null;
		String result = null;
		try {
			// As with the avatar upload, send exceptions are printed and an HttpException is
			// passed on to the caller. Any other exception leaves result null and the method
			// returns null.
			result = NetService.sendPostHttpClientMap(mContext, url, hashMap,files,filesKey);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof HttpException) {
				throw (HttpException) e;
			}
		}
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (UploadPhotoResponse)jsonBean.getBeanFromjson(result, UploadPhotoResponse.class);
		}
		return bean;
	}
	/**
	 * 上传视频
	 * @param url
	 * @param hashMap
	 * @param files
	 * @param filesKey
	 * @param videos
	 * @param videosKey
	 * @return
	 * @throws HttpException
	 */
	public PersonageVideoDetailedResponse requestUploadVideo(String url,Map<String, Object> hashMap,File files,String filesKey,File videos,String videosKey ) throws HttpException {
		// The result is declared null before the try for the same reason as in the other uploads:
		// a swallowed failure must reach the isEmpty check as null.
		PersonageVideoDetailedResponse bean = null;
		String result = null;
		try {
			// Sends two files in one request, each under its own form key: files goes with
			// filesKey and videos with videosKey. Swapping the two key arguments posts each file
			// under the other field name. Exceptions are handled as in the other uploads: an
			// HttpException is passed on, anything else leaves a null return.
			result = NetService.sendPostHttpClientMap(mContext, url, hashMap,files,filesKey,videos,videosKey);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof HttpException) {
				throw (HttpException) e;
			}
		}
		// Reached with result still null whenever the send threw something other than
		// HttpException. For example, if the send threw an IllegalStateException, the caller
		// receives null here rather than an exception.
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (PersonageVideoDetailedResponse)jsonBean.getBeanFromjson(result, PersonageVideoDetailedResponse.class);
		}
		return bean;
	}
	
	
	
	/**
	 * 信息填写
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public FillInformationResponse requestSubmitInformation(String url,Map<String, Object> hashMap) throws HttpException {
		// Submitting profile information uses the plain map overload with no file. The reply is
		// parsed into FillInformationResponse only when text came back.
		FillInformationResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (FillInformationResponse)jsonBean.getBeanFromjson(result, FillInformationResponse.class);
		}
		return bean;
	}
	/**
	 * 推荐
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public RecommendResponse requestRecommend(String url,Map<String, Object> hashMap) throws HttpException {
		RecommendResponse bean = null;
		// Logs through NLog, under the tag NetService, whether mContext is null right before the
		// send. This is the only such check in the class, and it only logs: the request is sent
		// either way.
		NLog.d("NetService", "mContext is null : " + String.valueOf(mContext == null));
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (RecommendResponse)jsonBean.getBeanFromjson(result, RecommendResponse.class);
		}
		return bean;
	}
	/**
	 * 首页广告
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public AdvertisementResponse requestAdvertisement(String url,Map<String, Object> hashMap) throws HttpException {
		// Home-page ads parse into AdvertisementResponse. The square-page method below uses the
		// separate AdvertisementResponse1 type, so the two results cannot be used in place of each
		// other.
		AdvertisementResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (AdvertisementResponse)jsonBean.getBeanFromjson(result, AdvertisementResponse.class);
		}
		return bean;
	}
	/**
	 * 广场界面广告
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public AdvertisementResponse1 requestAdvertisement1(String url,Map<String, Object> hashMap) throws HttpException {
		// Same steps as requestAdvertisement, but the reply goes into AdvertisementResponse1.
		// Passing the home-page url here would parse that reply into the other type.
		AdvertisementResponse1 bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (AdvertisementResponse1)jsonBean.getBeanFromjson(result, AdvertisementResponse1.class);
		}
		return bean;
	}
	/**
	 * 礼物接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public GiftResponse requestGift(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches gift data into GiftResponse. requestUserCenterGift and requestGiftShop use their
		// own response types, even though their steps are the same.
		GiftResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (GiftResponse)jsonBean.getBeanFromjson(result, GiftResponse.class);
		}
		return bean;
	}
	/**
	 * 签到规则
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public SignRuleResponse requestSignRule(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches the sign-in rules into SignRuleResponse. If the reply is empty, the caller gets
		// null and has no rules to show.
		SignRuleResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (SignRuleResponse)jsonBean.getBeanFromjson(result, SignRuleResponse.class);
		}
		return bean;
	}
	
	/**
	 * 关注列表和谁看过我
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public AttentionResponse requestAttentions(String url,Map<String, Object> hashMap) throws HttpException {
		// One reply type covers both lists named in the Javadoc. Which list comes back depends
		// only on the url and map the caller passes, since this method treats them the same.
		AttentionResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (AttentionResponse)jsonBean.getBeanFromjson(result, AttentionResponse.class);
		}
		return bean;
	}
	
	/**
	 * 加关注/摘关注
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public SomeOneResponse requestSomeOne(String url,Map<String, Object> hashMap) throws HttpException {
		// Follow and unfollow share this method. The action is chosen by what the caller puts in
		// hashMap, and the reply always parses into SomeOneResponse.
		SomeOneResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (SomeOneResponse)jsonBean.getBeanFromjson(result, SomeOneResponse.class);
		}
		return bean;
	}
	/**
	 * 用户排行榜
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public UserRankResponse requestUserRank(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches the user ranking into UserRankResponse. The map goes unchanged to the server, so
		// any paging parameters are the caller's job.
		UserRankResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (UserRankResponse)jsonBean.getBeanFromjson(result, UserRankResponse.class);
		}
		return bean;
	}
	/**
	 * 资料中心数据
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public BasicDataResponse requestBasicData(String url,Map<String, Object> hashMap) throws HttpException {
		// Loads the profile-centre data into BasicDataResponse. It returns null on an empty reply
		// and passes on send exceptions uncaught.
		BasicDataResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (BasicDataResponse)jsonBean.getBeanFromjson(result, BasicDataResponse.class);
		}
		return bean;
	}
	/**
	 * 修改择偶条件
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public SomeOneResponse requestUpdateMateCondition(String url,Map<String, Object> hashMap) throws HttpException {
		// The mate-condition update is the fifth method parsing into SomeOneResponse. Its body
		// matches requestUpdateLabel apart from the name.
		SomeOneResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (SomeOneResponse)jsonBean.getBeanFromjson(result, SomeOneResponse.class);
		}
		return bean;
	}
	/**
	 * 获取动态
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public DynamicResponse requestDynamic(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches posts into DynamicResponse. Any paging or filter values travel only in hashMap;
		// nothing is added or checked here.
		DynamicResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (DynamicResponse)jsonBean.getBeanFromjson(result, DynamicResponse.class);
		}
		return bean;
	}
	/**
	 * 发布动态
	 * @param url
	 * @param hashMap
	 * @param filesKey
	 * @param files
	 * @return
	 * @throws HttpException
	 */
	public PublishDynamicResponse requestPublishDynamic(String url,Map<String, Object> hashMap,String filesKey,ArrayList<File> files) throws HttpException {
		// Unlike the other methods that send files, this one has no try/catch, so every exception
		// from the multi-file send reaches the caller, not only HttpException. The key comes
		// before the file list here, the reverse of the single-file overloads.
		PublishDynamicResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap,filesKey,files);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (PublishDynamicResponse)jsonBean.getBeanFromjson(result, PublishDynamicResponse.class);
		}
		return bean;
	}
	/**
	 * 动态加黑名单
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public BlockResponse requestBlock(String url,Map<String, Object> hashMap) throws HttpException {
		// Blocking a post parses into BlockResponse. The reply type of requestBlackList is
		// separate, so the two results differ.
		BlockResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (BlockResponse)jsonBean.getBeanFromjson(result, BlockResponse.class);
		}
		return bean;
	}
	/**
	 * 举报
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public InformResponse requestInform(String url,Map<String, Object> hashMap) throws HttpException {
		// A report is sent as a plain map and the reply parsed into InformResponse. Any attachment
		// would need a file overload, which this method does not use.
		InformResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (InformResponse)jsonBean.getBeanFromjson(result, InformResponse.class);
		}
		return bean;
	}
	/**
	 * 动态消息接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public DynamicMessageResponse requestDynamicMessage(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches post notifications into DynamicMessageResponse, following the usual
		// null-on-empty rule.
		DynamicMessageResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (DynamicMessageResponse)jsonBean.getBeanFromjson(result, DynamicMessageResponse.class);
		}
		return bean;
	}
	/**
	 * 获取个人账户数据
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public PersonalAccountResponse requestPersonalAccount(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches account data into PersonalAccountResponse. A null result means the reply was
		// empty or failed to parse, not that the account has no data.
		PersonalAccountResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (PersonalAccountResponse)jsonBean.getBeanFromjson(result, PersonalAccountResponse.class);
		}
		return bean;
	}
	/**
	 * 动态评论
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public DynamicCommentResponse requestDynamicComment(String url,Map<String, Object> hashMap) throws HttpException {
		// Post comments parse into DynamicCommentResponse. Video and topic comments each have
		// their own method and response type below.
		DynamicCommentResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (DynamicCommentResponse)jsonBean.getBeanFromjson(result, DynamicCommentResponse.class);
		}
		return bean;
	}
	/**
	 * 获取视频数据
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public VideoResponse requestVideo(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches video listings into VideoResponse. The single-video lookup by id is the separate
		// requestFindVideoById.
		VideoResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (VideoResponse)jsonBean.getBeanFromjson(result, VideoResponse.class);
		}
		return bean;
	}
	/**
	 * 获取视频评论
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public VideoCommentResponse requestVideoComment(String url,Map<String, Object> hashMap) throws HttpException {
		// Video comments parse into VideoCommentResponse. Comments on a personal video go through
		// requestPersonageVideoComment instead.
		VideoCommentResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (VideoCommentResponse)jsonBean.getBeanFromjson(result, VideoCommentResponse.class);
		}
		return bean;
	}
	/**
	 * 个人视频信息接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public PerVideoResponse requestPerVideo(String url,Map<String, Object> hashMap) throws HttpException {
		// Personal video information parses into PerVideoResponse. The upload method returns
		// PersonageVideoDetailedResponse, a different type.
		PerVideoResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (PerVideoResponse)jsonBean.getBeanFromjson(result, PerVideoResponse.class);
		}
		return bean;
	}
	/**
	 * 个人视频评论及评论回复接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public PersonageVideoCommentResponse requestPersonageVideoComment(String url,Map<String, Object> hashMap) throws HttpException {
		// Handles both comments and replies on a personal video. Which one is sent is decided by
		// the contents of hashMap, and the reply goes into PersonageVideoCommentResponse.
		PersonageVideoCommentResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (PersonageVideoCommentResponse)jsonBean.getBeanFromjson(result, PersonageVideoCommentResponse.class);
		}
		return bean;
	}
	/**
	 * 根据id获取视频
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public FindVideoByIdResponse requestFindVideoById(String url,Map<String, Object> hashMap) throws HttpException {
		// The video id travels only inside hashMap. This method adds no id itself, so the caller
		// must put it there under whatever key the server expects.
		FindVideoByIdResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (FindVideoByIdResponse)jsonBean.getBeanFromjson(result, FindVideoByIdResponse.class);
		}
		return bean;
	}
	/**
	 * 视频点赞
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public BaseResponse requestVideoPraise(String url,Map<String, Object> hashMap) throws HttpException {
		// Like requestDataFromNet, this parses into the plain BaseResponse, and the two bodies are
		// identical. Only the url the caller passes tells a like apart from any other call.
		BaseResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (BaseResponse)jsonBean.getBeanFromjson(result, BaseResponse.class);
		}
		return bean;
	}
	
	
	/**
	 * 广场
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public SquareResponse requestSquare(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches the square page into SquareResponse. The square-page ads come from
		// requestAdvertisement1 as a separate call.
		SquareResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (SquareResponse)jsonBean.getBeanFromjson(result, SquareResponse.class);
		}
		return bean;
	}
	/**
	 * 获取偶遇列表
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public OfflineEventResponse requestOfflineEvent(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches the encounter list into OfflineEventResponse. Details for a single entry come
		// from requestOfflineEventDetail.
		OfflineEventResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (OfflineEventResponse)jsonBean.getBeanFromjson(result, OfflineEventResponse.class);
		}
		return bean;
	}
	/**
	 * 线下活动详情
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public OfflineEventDetailResponse requestOfflineEventDetail(String url,Map<String, Object> hashMap) throws HttpException {
		// Event details parse into OfflineEventDetailResponse. The event's identifier must already
		// be in hashMap.
		OfflineEventDetailResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (OfflineEventDetailResponse)jsonBean.getBeanFromjson(result, OfflineEventDetailResponse.class);
		}
		return bean;
	}
	/**
	 * 线下活动报名成员列表
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public EnrollMemberListResponse requestEnrollMemberList(String url,Map<String, Object> hashMap) throws HttpException {
		// The members who signed up for an event parse into EnrollMemberListResponse, following
		// the same null-on-empty rule as the other list calls.
		EnrollMemberListResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (EnrollMemberListResponse)jsonBean.getBeanFromjson(result, EnrollMemberListResponse.class);
		}
		return bean;
	}
	/**
	 * 获取话题
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public TopicResponse requestTopic(String url,Map<String, Object> hashMap) throws HttpException {
		// Topics parse into TopicResponse. Comment lists and details for a topic are fetched by
		// the next two methods.
		TopicResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (TopicResponse)jsonBean.getBeanFromjson(result, TopicResponse.class);
		}
		return bean;
	}
	/**
	 * 话题评论列表
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public TopicCommentResponse requestTopicCommentList(String url,Map<String, Object> hashMap) throws HttpException {
		// Topic comment lists parse into TopicCommentResponse. The detail call below returns a
		// topic together with its comments in another type.
		TopicCommentResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (TopicCommentResponse)jsonBean.getBeanFromjson(result, TopicCommentResponse.class);
		}
		return bean;
	}
	
	/**
	 * 话题详情及评论接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public TopicDetailResponse requestTopicDetail(String url,Map<String, Object> hashMap) throws HttpException {
		// Returns a topic together with its comments as one TopicDetailResponse, so this single
		// request is enough to show both.
		TopicDetailResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (TopicDetailResponse)jsonBean.getBeanFromjson(result, TopicDetailResponse.class);
		}
		return bean;
	}
	/**
	 * 用户反馈奖励接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public FeedBackRewordResponse requestFeedBackReword(String url,Map<String, Object> hashMap) throws HttpException {
		// The feedback reward reply parses into FeedBackRewordResponse. The type name is used
		// exactly as it is declared.
		FeedBackRewordResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (FeedBackRewordResponse)jsonBean.getBeanFromjson(result, FeedBackRewordResponse.class);
		}
		return bean;
	}
	/**
	 * 获得相册信息
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public AlbumResponse requestAlbum(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches album information into AlbumResponse. Photos are uploaded separately through
		// requestUploadPhoto.
		AlbumResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (AlbumResponse)jsonBean.getBeanFromjson(result, AlbumResponse.class);
		}
		return bean;
	}
	/**
	 * 获取金币充值价格
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public CoinPriceResponse requestCoinPrice(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches recharge price options into CoinPriceResponse. Nothing is cached, so each call
		// makes a new request.
		CoinPriceResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (CoinPriceResponse)jsonBean.getBeanFromjson(result, CoinPriceResponse.class);
		}
		return bean;
	}
	/**
	 * 交易记录显示接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public TradeRecordResponse requestTradeRecord(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches the transaction history into TradeRecordResponse. requestWithdrawGiftRecord
		// returns its own record type for withdrawals.
		TradeRecordResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (TradeRecordResponse)jsonBean.getBeanFromjson(result, TradeRecordResponse.class);
		}
		return bean;
	}
	/**
	 * app服务端多支付宝签名接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public AlipayResponse requestAlipay(String url,Map<String, Object> hashMap) throws HttpException {
		// The signing call for payment parses into AlipayResponse. The server's reply passes
		// through unchanged apart from JSON parsing.
		AlipayResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (AlipayResponse)jsonBean.getBeanFromjson(result, AlipayResponse.class);
		}
		return bean;
	}
	/**
	 * 订单信息接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public AlipayInfoResponse requestAlipayInfo(String url,Map<String, Object> hashMap) throws HttpException {
		// Order information parses into AlipayInfoResponse, a type separate from the signing call
		// above.
		AlipayInfoResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (AlipayInfoResponse)jsonBean.getBeanFromjson(result, AlipayInfoResponse.class);
		}
		return bean;
	}
	/**
	 * 微信预付款充值接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public WeixinPayinfoResponse requestWeixinPayinfo(String url,Map<String, Object> hashMap) throws HttpException {
		// The prepayment reply parses into WeixinPayinfoResponse, using the same plain-map send as
		// every other non-file call.
		WeixinPayinfoResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (WeixinPayinfoResponse)jsonBean.getBeanFromjson(result, WeixinPayinfoResponse.class);
		}
		return bean;
	}
	/**
	 * 用户礼物接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public UserCenterGiftResponse requestUserCenterGift(String url,Map<String, Object> hashMap) throws HttpException {
		// Gifts shown in the user centre parse into UserCenterGiftResponse, which is separate from
		// the GiftResponse of requestGift.
		UserCenterGiftResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (UserCenterGiftResponse)jsonBean.getBeanFromjson(result, UserCenterGiftResponse.class);
		}
		return bean;
	}
	/**
	 * 获取礼品流程
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public GiftShopResponse requestGiftShop(String url,Map<String, Object> hashMap) throws HttpException {
		// Gift-shop data parses into GiftShopResponse. A null return means an empty reply or a
		// parse that returned null.
		GiftShopResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (GiftShopResponse)jsonBean.getBeanFromjson(result, GiftShopResponse.class);
		}
		return bean;
	}
	/**
	 * 获取多个男士详细资料页
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public MultipleManResponse requestMultipleManInformation(String url,Map<String, Object> hashMap) throws HttpException {
		// Profiles for several users come back together in one MultipleManResponse. Which users
		// are requested is set by the caller's map.
		MultipleManResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (MultipleManResponse)jsonBean.getBeanFromjson(result, MultipleManResponse.class);
		}
		return bean;
	}
	
	/**
	 * 喜欢和不喜欢列表接口 
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public LikePassListResponse requestLikePassList(String url,Map<String, Object> hashMap) throws HttpException {
		// Both the like and the pass lists parse into LikePassListResponse. The list returned
		// depends on the url and on the map the caller sends.
		LikePassListResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (LikePassListResponse)jsonBean.getBeanFromjson(result, LikePassListResponse.class);
		}
		return bean;
	}
	/**
	 * 喜欢和不喜欢接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public LikeOrPassResponse requestLikeOrPass(String url,Map<String, Object> hashMap) throws HttpException {
		// Records a like or a pass. The choice travels in hashMap, and the reply parses into
		// LikeOrPassResponse.
		LikeOrPassResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (LikeOrPassResponse)jsonBean.getBeanFromjson(result, LikeOrPassResponse.class);
		}
		return bean;
	}
	/**
	 * 互相喜欢列表接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public LikePassMutualResponse requestLikePassMutual(String url,Map<String, Object> hashMap) throws HttpException {
		// The mutual-like list parses into LikePassMutualResponse, separate from the one-sided
		// lists above.
		LikePassMutualResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (LikePassMutualResponse)jsonBean.getBeanFromjson(result, LikePassMutualResponse.class);
		}
		return bean;
	}
	/**
	 * 更新地理位置信息接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public LocationResponse requestLocation(String url,Map<String, Object> hashMap) throws HttpException {
		// Location values are posted as map entries. No coordinate checks or conversions happen
		// here before sending.
		LocationResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (LocationResponse)jsonBean.getBeanFromjson(result, LocationResponse.class);
		}
		return bean;
	}
	/**
	 * 检查更新
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public UpdateVersionResponse requestUpdateVersion(String url,Map<String, Object> hashMap) throws HttpException {
		// The version-check reply parses into UpdateVersionResponse. Comparing it with the
		// installed version is left to the caller.
		UpdateVersionResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (UpdateVersionResponse)jsonBean.getBeanFromjson(result, UpdateVersionResponse.class);
		}
		return bean;
	}
	/**
	 * 推送别名
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public PushAliasResponse requestPushAlias(String url,Map<String, Object> hashMap) throws HttpException {
		// The push alias reply parses into PushAliasResponse. The alias value itself is whatever
		// the caller put into hashMap.
		PushAliasResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (PushAliasResponse)jsonBean.getBeanFromjson(result, PushAliasResponse.class);
		}
		return bean;
	}
	/**
	 * 返回用户标签
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public LabelResponse requestLabelList(String url,Map<String, Object> hashMap) throws HttpException {
		// Fetches the label list into LabelResponse. Saving labels goes through
		// requestUpdateLabel, which returns SomeOneResponse instead.
		LabelResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (LabelResponse)jsonBean.getBeanFromjson(result, LabelResponse.class);
		}
		return bean;
	}
	/**
	 * 注册群组
	 * @param url
	 * @param hashMap
	 * @param files
	 * @param filesKey
	 * @return
	 * @throws HttpException
	 */
	public NewGroupResponse requestNewGroup(String url,Map<String, Object> hashMap,File files,String filesKey) throws HttpException {
		// result is declared null before the try so that a swallowed failure reaches the isEmpty
		// check and ends in a null NewGroupResponse.
		NewGroupResponse bean = null;
		String result = null;
		try {
			// This overload takes a file. Like the overload without a file further down, it lets
			// HttpException reach the caller; other send exceptions are printed and give a null
			// return.
			result = NetService.sendPostHttpClientMap(mContext, url, hashMap,files,filesKey);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof HttpException) {
				throw (HttpException) e;
			}
		}
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (NewGroupResponse)jsonBean.getBeanFromjson(result, NewGroupResponse.class);
		}
		return bean;
	}
	/**
	 * 增加群头像
	 * @param url
	 * @param hashMap
	 * @param files
	 * @param filesKey
	 * @return
	 * @throws HttpException
	 */
	public EmGroupResponse requestGroupModify(String url,Map<String, Object> hashMap,File files,String filesKey) throws HttpException {
		// This overload also returns EmGroupResponse, the same type as the overload without a file
		// and as requestGroupDetail, so all three results can be handled alike.
		EmGroupResponse bean = null;
		String result = null;
		try {
			// The file send is wrapped the same way as group registration: exceptions are printed,
			// an HttpException is passed on, and for any other exception result stays null and
			// the caller gets null.
			result = NetService.sendPostHttpClientMap(mContext, url, hashMap,files,filesKey);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof HttpException) {
				throw (HttpException) e;
			}
		}
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (EmGroupResponse)jsonBean.getBeanFromjson(result, EmGroupResponse.class);
		}
		return bean;
	}
	/**
	 * 我创建的群
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public MyGroupResponse requestMyGroup(String url,Map<String, Object> hashMap) throws HttpException {
		// Groups created by the user parse into MyGroupResponse. requestAllPublicGroup returns
		// AllGroupResponse, a different type.
		MyGroupResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (MyGroupResponse)jsonBean.getBeanFromjson(result, MyGroupResponse.class);
		}
		return bean;
	}
	/**
	 * 群信息
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public EmGroupResponse requestGroupDetail(String url,Map<String, Object> hashMap) throws HttpException {
		// Group information parses into EmGroupResponse, the same type that both
		// requestGroupModify overloads return.
		EmGroupResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (EmGroupResponse)jsonBean.getBeanFromjson(result, EmGroupResponse.class);
		}
		return bean;
	}
	/**
	 * 群修改
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public EmGroupResponse requestGroupModify(String url,Map<String, Object> hashMap) throws HttpException {
		// Java chooses this overload by argument count. It has no try block, so any send exception
		// propagates, whereas the file overload returns null for every exception except
		// HttpException.
		EmGroupResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (EmGroupResponse)jsonBean.getBeanFromjson(result, EmGroupResponse.class);
		}
		return bean;
	}
	/**
	 * 所有群
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public AllGroupResponse requestAllPublicGroup(String url,Map<String, Object> hashMap) throws HttpException {
		// Public groups parse into AllGroupResponse, with the usual null result when the reply is
		// empty.
		AllGroupResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (AllGroupResponse)jsonBean.getBeanFromjson(result, AllGroupResponse.class);
		}
		return bean;
	}
	/**
	 * 黑名单
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public BlackListResponse requestBlackList(String url,Map<String, Object> hashMap) throws HttpException {
		// The block list parses into BlackListResponse. Adding an entry for a post is handled by
		// requestBlock instead.
		BlackListResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (BlackListResponse)jsonBean.getBeanFromjson(result, BlackListResponse.class);
		}
		return bean;
	}
	/**
	 * 赠送礼物
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public ChatDeadlineSingleResponse requestGiftSend(String url,Map<String, Object> hashMap) throws HttpException {
		// Sending a gift parses into ChatDeadlineSingleResponse, a type that no other method in
		// this class uses.
		ChatDeadlineSingleResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (ChatDeadlineSingleResponse)jsonBean.getBeanFromjson(result, ChatDeadlineSingleResponse.class);
		}
		return bean;
	}
	/**
	 * 聊天权限返回接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public UserRightResponse requestUserRight(String url,Map<String, Object> hashMap) throws HttpException {
		// Chat permissions parse into UserRightResponse. The permission fields are not interpreted
		// here; the caller reads them from the object.
		UserRightResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (UserRightResponse)jsonBean.getBeanFromjson(result, UserRightResponse.class);
		}
		return bean;
	}
	/**
	 * 申请与会员聊天
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public PushChatUserResponse requestPushChatUser(String url,Map<String, Object> hashMap) throws HttpException {
		// A request to chat with a member parses into PushChatUserResponse. Whether the request
		// was accepted is in the parsed object, not in an exception.
		PushChatUserResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (PushChatUserResponse)jsonBean.getBeanFromjson(result, PushChatUserResponse.class);
		}
		return bean;
	}
	/**
	 * 绑定支付宝
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public BindingAlipayResponse requestBindingAlipay(String url,Map<String, Object> hashMap) throws HttpException {
		// Account binding parses into BindingAlipayResponse. The account details go only through
		// hashMap and are not checked here.
		BindingAlipayResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (BindingAlipayResponse)jsonBean.getBeanFromjson(result, BindingAlipayResponse.class);
		}
		return bean;
	}
	/**
	 * 礼物提现记录接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public WithdrawGiftRecordResponse requestWithdrawGiftRecord(String url,Map<String, Object> hashMap) throws HttpException {
		// The withdrawal history parses into WithdrawGiftRecordResponse, a type separate from the
		// general trade records of requestTradeRecord.
		WithdrawGiftRecordResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (WithdrawGiftRecordResponse)jsonBean.getBeanFromjson(result, WithdrawGiftRecordResponse.class);
		}
		return bean;
	}
	/**
	 * 提现请求接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public MoneyResponse requestWithDrawalMoney(String url,Map<String, Object> hashMap) throws HttpException {
		// A withdrawal request parses into MoneyResponse. The amount travels in hashMap, and no
		// range check is made before sending.
		MoneyResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (MoneyResponse)jsonBean.getBeanFromjson(result, MoneyResponse.class);
		}
		return bean;
	}
	/**
	 * 充值接口
	 * @param url
	 * @param hashMap
	 * @return
	 * @throws HttpException
	 */
	public RechargeMoneyResponse requestRechargeMoney(String url,Map<String, Object> hashMap) throws HttpException {
		// A recharge request parses into RechargeMoneyResponse. Like every other method here, it
		// returns null on an empty reply and passes send exceptions on to the caller.
		RechargeMoneyResponse bean = null;
		String result = NetService.sendPostHttpClientMap(mContext, url, hashMap);
		if (!TextUtils.isEmpty(result)) {
			JsonUtil jsonBean = new JsonUtil();
			bean = (RechargeMoneyResponse)jsonBean.getBeanFromjson(result, RechargeMoneyResponse.class);
		}
		return bean;
	}
	
	

}
