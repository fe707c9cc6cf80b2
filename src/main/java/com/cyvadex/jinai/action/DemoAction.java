/*
 * Wraps each server call of the app in one method. Each method copies its arguments into a new
 * HashMap under the key names the server expects, resolves an endpoint path through the inherited
 * getURL, and passes both to a new DemoManager built from the inherited mContext. It then returns
 * whatever typed response that manager method yields. The class keeps no state between calls and
 * imposes no call order of its own, and any HttpException from the manager propagates unchanged.
 * Several endpoints share one manager parser and response type, so changing a parser changes every
 * method routed through it.
 */
package com.cyvadex.jinai.action;

import android.content.Context;

import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.common.BaseAction;
import com.cyvadex.jinai.business.DemoManager;
import com.cyvadex.jinai.model.bean.Condition;
import com.cyvadex.jinai.model.bean.ThirdLoginModel;
import com.cyvadex.jinai.model.bean.UserDetailed;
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
import com.cyvadex.jinai.model.response.ChatDeadlineSingleResponse;
import com.cyvadex.jinai.model.response.CoinPriceResponse;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields of its own. Every request method reads only its arguments and the mContext
 * inherited from BaseAction, and each call builds its own parameter map and its own manager.
 */
public class DemoAction extends BaseAction {

    /**
     * The context goes straight to BaseAction. The methods below read mContext from there for
     * every DemoManager they create.
     */
    public DemoAction(Context mContext) {
        super(mContext);
    }
    /**
     * 获取XML数据
     *
     * @param xmlName
     * @return
     * @throws HttpException
     */
    public DemoModel getXmlDemo(String xmlName) throws HttpException {
        // Unlike the request methods, this builds no parameter map and calls no getURL. The xml
        // name goes directly to the manager, which returns a DemoModel instead of a network
        // response type.
        DemoManager mgr = new DemoManager(mContext);
        DemoModel bean = mgr.getXmlDemo(xmlName);
        return bean;
    }

    /**
     * 发送邮箱验证码
     * @param email
     * @return
     * @throws HttpException
     */
    public EmailCodeNonentityResponse requestEmailRegist(String email) throws HttpException{
        // Only the email is sent, with no uid or sessionid. A HashMap keeps no insertion order, so
        // whatever serialises these maps receives the keys in an unspecified order.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        DemoManager dm = new DemoManager(mContext);
        // The reply is parsed by the manager's requestEmailRegist into EmailCodeNonentityResponse,
        // the same type requestBindEmailKey returns further down.
        return dm.requestEmailRegist(getURL("/jinaiapp/member/memberAction!getEmailCode.do"), params);
    }
    /**
     * 邮箱验证码验证
     * @param email
     * @return
     * @throws HttpException
     */
    public EmailCodeVerifyResponse requestEmailCodeVerify(String email,String key) throws HttpException{
        // The code argument travels under the literal key "key" next to the email. The same
        // manager parser, requestEmailCodeVerify, also reads both phone-code checks below, so all
        // three return EmailCodeVerifyResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("key", key);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestEmailCodeVerify(getURL("/jinaiapp/member/memberAction!checkEmailCode.do"), params);
    }
    /**
     * 请求邮箱短信
     * @param phone
     * @return
     * @throws HttpException
     */
    public BaseResponse requestEmailSms(String phone,String memberId) throws HttpException{
        // The payload is a phone number plus a String memberId, sent to the email-flavoured SMS
        // endpoint. The reply goes through the generic requestDataFromNet, so callers only get a
        // BaseResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("memberId",memberId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/sms/smsCodeAction!getSmsCodeEmail.do"), params);
    }
    /**
     * 请求邮箱短信验证码验证
     * @param phone
     * @return
     * @throws HttpException
     */
    public BaseResponse requestEmailSmsVerify(String phone,String memberId,String code) throws HttpException{
        // Sends the same phone and memberId keys as requestEmailSms plus the code, to the matching
        // check endpoint. The code stays a String, so a code like "0042" is not turned into 42.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("memberId", memberId);
        params.put("code", code);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/sms/smsCodeAction!checkSmsCodeEmail.do"), params);
    }

    /**
     * 请求收藏邮箱
     * @param suffix
     * @param company
     * @param phone
     * @return
     * @throws HttpException
     */
    public BaseResponse requestCollectionEmail(String suffix,String company,String phone) throws HttpException{
        // Suffix and company carry the emailCheck. prefix while phone stays a plain key, so one
        // request mixes two naming styles. Nothing here checks the suffix format before sending.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("emailCheck.suffix", suffix);
        params.put("emailCheck.company",company);
        params.put("phone", phone);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/email/emailCheckAction!save.do"), params);
    }

    /**
     * 设置密码
     * @param password
     * @param memberId
     * @return
     * @throws HttpException
     */
    public SetpasswordResponse requestSetPassword(String password,String memberId,String lastip,String channel,String model,String systemVersion,String version,String inviteCode) throws HttpException{
        // Collects the password together with device details (lastip, channel, model,
        // systemVersion, version) under the member. prefix, while inviteCode alone is a plain key.
        // memberId is a String and goes out as member.id without conversion.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("member.password", password);
        params.put("member.id", memberId);
        params.put("member.lastip", lastip);
        params.put("member.channel", channel);
        params.put("member.model", model);
        params.put("member.systemVersion", systemVersion);
        params.put("member.version", version);
        params.put("inviteCode",inviteCode);
        DemoManager dm = new DemoManager(mContext);
        // Parsed by the manager's requestSetPassword into SetpasswordResponse instead of the
        // generic BaseResponse.
        return dm.requestSetPassword(getURL("/jinaiapp/member/memberAction!savePasswd.do"), params);
    }
    /**
     * 登录
     * @param password
     * @param phone
     * @return
     * @throws HttpException
     */
    public LoginResponse requestLogin(String phone,String password,String lastip,String channel,String model,String systemVersion,String version) throws HttpException{
        // Carries the same device keys as requestSetPassword but names the account by member.phone
        // instead of member.id. The argument order also differs: phone comes before password here,
        // the reverse of the order in which the two keys are put.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("member.password", password);
        params.put("member.phone", phone);
        params.put("member.lastip", lastip);
        params.put("member.channel", channel);
        params.put("member.model", model);
        params.put("member.systemVersion", systemVersion);
        params.put("member.version", version);
        DemoManager dm = new DemoManager(mContext);
        // The reply is parsed by the manager's requestLogin into LoginResponse.
        return dm.requestLogin(getURL("/jinaiapp/member/memberAction!login.do"), params);
    }
    /**
     * 第三方登录
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestThirdLogin(ThirdLoginModel thirdLoginModel) throws HttpException{
        // Reads five getters from the model, including getPlatorm for the platform key, so a null
        // thirdLoginModel fails on the first getter before any request is made. Nickname, headimg
        // and sex are nested under oauth.member.detailed.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oauth.oauthId", thirdLoginModel.getOauthId());
        params.put("oauth.platform", thirdLoginModel.getPlatorm());
        params.put("oauth.member.detailed.nickname", thirdLoginModel.getNickname());
        params.put("oauth.member.detailed.headimg", thirdLoginModel.getHeadimg());
        params.put("oauth.member.detailed.sex", thirdLoginModel.getSex());
        DemoManager dm = new DemoManager(mContext);
        // Uses requestSomeOne, the same parser as the profile lookup by toId, so this login yields
        // a SomeOneResponse rather than a LoginResponse.
        return dm.requestSomeOne(getURL("/jinaiapp/member/memberAction!loginOAuth.do"), params);
    }

    public BasicDataResponse requestBasicData() throws HttpException{
        // An empty map is still created and passed, so the manager always receives a non-null map
        // even when there are no parameters.
        Map<String, Object> params = new HashMap<String, Object>();
        DemoManager dm = new DemoManager(mContext);
        return dm.requestBasicData(getURL("/jinaiapp/basic/basicDataAction!basicData.do"), params);
    }
    /**
     * 上传头像
     * @param uid
     * @param sessionid
     * @param files
     * @param fileName
     * @return
     * @throws HttpException
     */
    public UploadHeadResponse requestUploadHead(int uid,String sessionid,File files,String fileName) throws HttpException{
        // Only the text fields go into the map. The File itself is handed to the manager
        // separately together with the part name "file", while fileName travels as an ordinary
        // parameter.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", sessionid);
        params.put("fileName",fileName);
        DemoManager dm = new DemoManager(mContext);
        // requestUploadPhoto, requestNewGroup and the image overload of requestGroupModify use the
        // same file-then-part-name argument order.
        return dm.requestUploadHead(getURL("/jinaiapp/member/detailedAction!saveHeadimg.do"),params,files,"file");
    }
    /**
     * 验证身份证是否重复
     * @param uid
     * @param idCard
     * @return
     * @throws HttpException
     */
    public BaseResponse requestCheckIdCard(int uid, String idCard) throws HttpException{
        // Sends uid without any sessionid, and the card number under detailed.card. The int uid is
        // boxed to Integer when stored in the Object-valued map.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("detailed.card", idCard);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/member/detailedAction!checkCard.do"), params);
    }

    /**
     * 验证昵称是否重复
     * @param uid
     * @param nickname
     * @return
     * @throws HttpException
     */
    public BaseResponse requestCheckNickName(int uid, String nickname) throws HttpException{
        // Mirrors requestCheckIdCard with detailed.nickname. The result carries only what
        // BaseResponse holds, no profile data.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("detailed.nickname", nickname);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/member/detailedAction!checkNickname.do"), params);
    }

    /**
     * 填写信息
     * @param userDetailed
     * @return
     * @throws HttpException
     */
    public FillInformationResponse requestFillInformaion(UserDetailed userDetailed) throws HttpException{
        // uid comes from userDetailed.getId() rather than from a separate argument, and no
        // sessionid is sent. userDetailed must be non-null because its getters are called at once.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userDetailed.getId());
        params.put("detailed.sex", userDetailed.getSex());
        params.put("detailed.nickname", userDetailed.getNickname());
        // Height is not taken from the user but fixed by sex: "0" sends detailed.height "170", "1"
        // sends "160", and any other value, including an empty string, leaves the key out
        // entirely. getSex() must not return null, since equals is called on it.
        if(userDetailed.getSex().equals("0")){
            params.put("detailed.height", "170");
        }else if(userDetailed.getSex().equals("1")){
            params.put("detailed.height", "160");
        }
        // birthday and work are copied exactly as their getters return them, null included,
        // because HashMap accepts null values.
        params.put("detailed.birthday", userDetailed.getBirthday());
        params.put("detailed.work", userDetailed.getWork());
        DemoManager dm = new DemoManager(mContext);
        // Parsed by the manager's requestSubmitInformation into FillInformationResponse.
        return dm.requestSubmitInformation(getURL("/jinaiapp/member/detailedAction!regUpdate.do"), params);
    }
    /**
     * 发送手机验证码
     * @param phone
     * @return
     * @throws HttpException
     */
    public BaseResponse requestTelKey(String phone) throws HttpException{
        // Sends only the phone to the registration SMS endpoint. requestTelCode sends the
        // identical single key, so only the path separates the two.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/sms/smsCodeAction!getSmsCodeRegister.do"), params);
    }
    /**
     * 手机验证码验证
     * @param phone
     * @return
     * @throws HttpException
     */
    public EmailCodeVerifyResponse requestTelCodeVerify(String phone,String code) throws HttpException{
        // Checks a code against the registration check endpoint but reuses the email-code parser
        // requestEmailCodeVerify, which is why the result type is EmailCodeVerifyResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("code", code);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestEmailCodeVerify(getURL("/jinaiapp/sms/smsCodeAction!checkSmsCodeRegister.do"), params);
    }
    /**
     * 忘记密码--发送手机验证码
     * @param phone
     * @return
     * @throws HttpException
     */
    public BaseResponse requestTelCode(String phone) throws HttpException{
        // Only the endpoint path separates this from requestTelKey, since both maps hold just the
        // phone. Mixing up the two paths compiles and runs with no visible difference in this
        // class.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/sms/smsCodeAction!getSmsCodeForgetPassword.do"), params);
    }
    /**
     * 手机短信验证码验证
     * @param phone
     * @return
     * @throws HttpException
     */
    public EmailCodeVerifyResponse requestTelSmsCodeVerify(String phone,String code) throws HttpException{
        // Targets the generic checkSmsCode endpoint, while requestTelCodeVerify targets
        // checkSmsCodeRegister. Both send phone and code and share the EmailCodeVerifyResponse
        // parser.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("code", code);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestEmailCodeVerify(getURL("/jinaiapp/sms/smsCodeAction!checkSmsCode.do"), params);
    }

    /**
     * 根据用户昵称模糊搜索
     * @param uid
     * @param sessionid
     * @param nickname
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestAccurateSearch(int uid, String sessionid, String nickname) throws HttpException{
        // The nickname goes out under a plain "nickname" key, not detailed.nickname as in
        // requestCheckNickName. The reply is parsed as RecommendResponse, the list type shared
        // with the recommendation, ranking, contact and invite calls.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", sessionid);
        params.put("nickname", nickname);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!nicknameSearch.do"), params);
    }
    /**
     * 获取推荐数据
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestRecommend(int uid, String sessionid,int page,int limit) throws HttpException {
        // Paging is passed through unchecked as boxed Integers: asking for page 2 with limit 20
        // sends exactly 2 and 20. Nothing here fixes whether pages count from 0 or 1, and negative
        // values are not rejected.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!recommend.do"), params);
    }
    /**
     * 获取普通会员推荐数据
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestNormalMember(int uid, String sessionid,int page,int limit) throws HttpException {
        // Identical in shape to requestRecommend. Only the endpoint differs (general instead of
        // recommend), and both feed the same requestRecommend parser.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!general.do"), params);
    }
    /**
     * 获取服务会员推荐数据
     * @param uid
     * @param sessionid
     * @param service
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestService(int uid, String sessionid,int service) throws HttpException {
        // The int service argument replaces paging, so this list call sends no page or limit keys
        // at all.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", sessionid);
        params.put("service", service);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!service.do"), params);
    }
    /**
     * 根据条件搜索
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestCondition(int uid, String sessionid,int page,int limit,Condition condition) throws HttpException {
        // Page and limit go out as in requestRecommend. Every condition field below is normalised
        // so that no value in this map is null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", sessionid);
        params.put("page", page);
        params.put("limit", limit);
        // Age, height and sex fall back to an empty string when null, while the lookup fields fall
        // back to 0 and otherwise send only the nested object's getId(). A condition with only sex
        // set therefore sends that sex value, "" for age and height, and 0 for address,
        // nativePlace, educational and industry.
        params.put("condition.age", condition.getAge()==null ?"":condition.getAge());
        params.put("condition.height", condition.getHeight()==null ?"":condition.getHeight());
        // These ids go out directly under keys such as condition.address.
        // requestUpdateMateCondition sends the same fields with a .id suffix, so the two key sets
        // are not interchangeable.
        params.put("condition.address", condition.getAddress()==null ?0:condition.getAddress().getId());
        params.put("condition.nativePlace", condition.getNativePlace()==null ?0:condition.getNativePlace().getId());
        params.put("condition.educational", condition.getEducational()==null ?0:condition.getEducational().getId());
        params.put("condition.industry", condition.getIndustry()==null ?0:condition.getIndustry().getId());
        params.put("condition.sex", condition.getSex()==null ?"":condition.getSex());
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!conditionSearch.do"), params);
    }
    /**
     * 获取广告信息
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public AdvertisementResponse requestAdvertisement(int uid,String sessionid) throws HttpException{
        // Sends only the session pair. The reply is parsed by the manager's requestAdvertisement.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAdvertisement(getURL("/jinaiapp/ad/adAction!list.do"),params);
    }
    /**
     * 获取广告图片地址
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public AdvertisementResponse1 requestAdvertisement1(int uid,String sessionid) throws HttpException{
        // Same session-only payload as requestAdvertisement, but it hits adViewAction!get and uses
        // a separate parser returning AdvertisementResponse1, so the two responses cannot be
        // swapped.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAdvertisement1(getURL("/jinaiapp/ad/adViewAction!get.do"),params);
    }
    /**
     * 添加关注
     * @param uid
     * @param sessionid
     * @param toId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestAddAttention(int uid,String sessionid,int toId) throws HttpException{
        // toId names the target user and goes out as a boxed Integer. The result is the generic
        // BaseResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("toId",toId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/member/relationAction!save.do"), params);
    }
    /**
     * 获取收到的礼物
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public GiftResponse requestGetGift(int uid,String sessionid,int page,int limit) throws HttpException{
        // Received and sent gift lists share one payload shape and one parser, requestGift. Only
        // giftGiveAction!list versus presentlist tells them apart.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestGift(getURL("/jinaiapp/gift/giftGiveAction!list.do"),params);
    }
    /**
     * 获取送出的礼物
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public GiftResponse requestSendGift(int uid,String sessionid,int page,int limit) throws HttpException{
        // Same as requestGetGift but aimed at presentlist. requestWithdrawalGiftList also returns
        // GiftResponse through this parser, without paging.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestGift(getURL("/jinaiapp/gift/giftGiveAction!presentlist.do"),params);
    }
    /**
     * 删除访客
     * @param uid
     * @param sessionid
     * @param ids
     * @return
     * @throws HttpException
     */
    public BaseResponse requestDeleteVisitor(int uid,String sessionid,String ids) throws HttpException{
        // ids is a single String, so several visitors must already be joined by the caller in the
        // form the server accepts. This method does no splitting or checking.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("ids",ids);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/member/visitAction!delete.do"), params);
    }
    /**
     * 获取签到金币数量
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public SignRuleResponse requestSignRule(int uid,String sessionid) throws HttpException{
        // The endpoint is signAction!sign and the reply is parsed into SignRuleResponse.
        // requestSign sends the same payload to signAction!save and returns only BaseResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestSignRule(getURL("/jinaiapp/sign/signAction!sign.do"), params);
    }
    /**
     * 签到
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public BaseResponse requestSign(int uid,String sessionid) throws HttpException{
        // Payload identical to requestSignRule. Repeated calls are not guarded here, so every call
        // sends its own request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/sign/signAction!save.do"), params);
    }
    /**
     * 获取关注列表
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public AttentionResponse requestAttentions(int uid,String sessionid,int page,int limit) throws HttpException{
        // The following, fans and visitor lists share the AttentionResponse parser and the uid,
        // sessionid, page, limit payload. Only the endpoint differs.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAttentions(getURL("/jinaiapp/member/relationAction!attentionlist.do"), params);
    }
    /**
     * 获取粉丝列表
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public AttentionResponse requestFans(int uid,String sessionid,int page,int limit) throws HttpException{
        // Uses relationAction!fanslist with the same keys and parser as requestAttentions.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAttentions(getURL("/jinaiapp/member/relationAction!fanslist.do"), params);
    }
    /**
     * 获取访客列表
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public AttentionResponse requestVisitor(int uid,String sessionid,int page,int limit) throws HttpException{
        // Reads from visitAction rather than relationAction but is still parsed as
        // AttentionResponse. requestDeleteVisitor works on the same visitAction.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAttentions(getURL("/jinaiapp/member/visitAction!list.do"), params);
    }
    /**
     * 获取另一个用户信息
     * @param uid
     * @param sessionid
     * @param toId
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestSomeOne(int uid,String sessionid,int toId) throws HttpException{
        // toId picks the profile to load. The requestSomeOne parser is shared with third-party
        // login, the profile edits and the privilege purchase, so all of them return a
        // SomeOneResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("toId", toId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestSomeOne(getURL("/jinaiapp/member/detailedAction!findByToId.do"), params);
    }
    /**
     * 获取会员等级详情
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public UserRankResponse requestUserRank(int uid,String sessionid) throws HttpException{
        // Session pair only. The reply is parsed into UserRankResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestUserRank(getURL("/jinaiapp/member/detailedAction!rank.do"), params);
    }
    /**
     * 修改密码
     * @param uid
     * @param sessionid
     * @param origPassword
     * @param password
     * @return
     * @throws HttpException
     */
    public BaseResponse requestChangePassowrd(int uid,String sessionid,String origPassword,String password) throws HttpException{
        // The old and new passwords travel together under origPassword and password. Nothing
        // compares or transforms them locally before they are sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("origPassword",origPassword);
        params.put("password",password);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/member/memberAction!changePasswd.do"),params);
    }
    /**
     * 获取动态列表
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public DynamicResponse requestDynamic(int uid,String sessionid,int page,int limit) throws HttpException{
        // The general feed sends no toId. requestUserDynamic adds one and reuses the same
        // DynamicResponse parser.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDynamic(getURL("/jinaiapp/dynamic/dynamicAction!list.do"),params);
    }
    /**
     * 发布动态
     * @param uid
     * @param sessionid
     * @param content
     * @param files
     * @param fileNames
     * @return
     * @throws HttpException
     */
    public PublishDynamicResponse requestPublishDynamic(int uid,String sessionid,String content,ArrayList<File> files,String fileNames) throws HttpException{
        // The text and the joined fileNames go into the map, while the file list is passed
        // separately under part name "files". The manager takes the part name before the list
        // here, the reverse of the single-file uploads.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("content", content);
        params.put("fileNames", fileNames);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestPublishDynamic(getURL("/jinaiapp/dynamic/dynamicAction!publish.do"), params,"files",files);
    }
    /**
     * 添加屏蔽
     * @param uid
     * @param sessionid
     * @param toId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestBlock(int uid,String sessionid,int toId) throws HttpException{
        // Adds toId to the shield list. requestRemoveBlackList sends the same toId key to
        // shieldAction!delete, and requestBlackList reads the list back.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("toId",toId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/shield/shieldAction!save.do"), params);
    }
    /**
     * 举报动态
     * @param uid
     * @param sessionid
     * @param dynamicId
     * @param reason
     * @return
     * @throws HttpException
     */
    public BaseResponse requestInform(int uid,String sessionid,int dynamicId,String reason) throws HttpException{
        // Reports a post by dynamicId with a free-text reason. requestReportUser instead sends a
        // user under toId to a different expose endpoint.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("dynamicId", dynamicId);
        params.put("reason", reason);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/dynamic/dynamicExposeAction!save.do"), params);
    }
    /**
     * 举报用户
     * @param uid
     * @param sessionid
     * @param userId
     * @param reason
     * @return
     * @throws HttpException
     */
    public BaseResponse requestReportUser(int uid,String sessionid,int userId,String reason) throws HttpException{
        // The userId argument is stored under the key toId, so callers pass a user id that the
        // server receives as toId.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("toId", userId);
        params.put("reason", reason);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/member/detailedExposeAction!save.do"), params);
    }
    /**
     * 获取动态相关消息
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public DynamicMessageResponse requestDynamicMessage(int uid,String sessionid,int page,int limit) throws HttpException{
        // Paged list of post-related messages. requestDeleteMessage works on the same
        // dynamicNewsAction.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDynamicMessage(getURL("/jinaiapp/dynamic/dynamicNewsAction!list.do"), params);
    }
    /**
     * 获取个人账单
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public PersonalAccountResponse requestPersonalAccount(int uid,String sessionid,int page,int limit) throws HttpException{
        // Reads orderAction!list with paging into PersonalAccountResponse, which is separate from
        // the coin record list in requestTradeRecord.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestPersonalAccount(getURL("/jinaiapp/order/orderAction!list.do"), params);
    }
    /**
     * 删除动态相关消息
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public BaseResponse requestDeleteMessage(int uid,String sessionid,String ids) throws HttpException{
        // As in requestDeleteVisitor, ids is one String, so several message ids go out together in
        // a single request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("ids", ids);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/dynamic/dynamicNewsAction!delete.do"), params);
    }
    /**
     * 删除动态
     * @param uid
     * @param sessionid
     * @param id
     * @return
     * @throws HttpException
     */
    public BaseResponse requestDeleteDynamic(int uid,String sessionid,int id) throws HttpException{
        // The post is named by the plain key "id", unlike the praise and comment calls, which use
        // dynamicId or the nested dynamicComment.dynamic.id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("id", id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/dynamic/dynamicAction!delete.do"), params);
    }
    /**
     * 获取用户动态列表
     * @param uid
     * @param sessionid
     * @param toId
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public DynamicResponse requestUserDynamic(int uid,String sessionid,int toId,int page,int limit) throws HttpException{
        // Adds toId to the feed payload and targets dynamicAction!find, reusing the requestDynamic
        // parser.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid",sessionid);
        params.put("toId", toId);
        params.put("page", page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDynamic(getURL("/jinaiapp/dynamic/dynamicAction!find.do"), params);
    }
    /**
     * 获取动态评论列表
     * @param uid
     * @param session
     * @param dynamicId
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public DynamicCommentResponse requestDynamicComment(int uid,String session,int dynamicId,int page,int limit) throws HttpException{
        // The argument is named session but is still stored under "sessionid", like every call
        // below that uses the shorter name.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",session);
        params.put("dynamicId", dynamicId);
        params.put("page", page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDynamicComment(getURL("/jinaiapp/dynamic/dynamicCommentAction!list.do"),params);
    }
    /**
     * 点赞
     * @param uid
     * @param session
     * @param dynamicId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestDynamicPraise(int uid,String session,int dynamicId) throws HttpException{
        // Only dynamicId identifies the post. The reply is the generic BaseResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("dynamicId", dynamicId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/dynamic/dynamicPraiseAction!save.do"),params);
    }
    /**
     * 发表动态评论
     * @param uid
     * @param session
     * @param id
     * @param content
     * @param toId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestAddDynamicComment(int uid,String session,int id,String content,Integer toId) throws HttpException{
        // toId is a boxed Integer and may be null. HashMap keeps that null under
        // dynamicComment.dynamicComment.id rather than dropping the key, so what reaches the
        // server depends on how the manager serialises nulls.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("dynamicComment.dynamic.id", id);
        params.put("dynamicComment.content",content);
        params.put("dynamicComment.dynamicComment.id", toId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/dynamic/dynamicCommentAction!save.do"),params);
    }
    /**
     * 删除动态评论
     * @param uid
     * @param session
     * @param id
     * @return
     * @throws HttpException
     */
    public BaseResponse requestDeleteDynamicComment(int uid,String session,int id) throws HttpException{
        // The comment is named by plain "id", the same key requestDeleteDynamic uses for posts, so
        // only the endpoint separates deleting a comment from deleting a post.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("id", id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/dynamic/dynamicCommentAction!delete.do"),params);
    }
    /**
     * 获取视频列表
     * @param uid
     * @param session
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public VideoResponse requestVideo(int uid,String session,int page,int limit) throws  HttpException{
        // Paged video list parsed by the manager's requestVideo. Personal videos use the separate
        // pervideo endpoints and parsers further down.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",session);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestVideo(getURL("/jinaiapp/video/videoAction!list.do"),params);
    }
    /**
     * 获取视频评论列表
     * @param uid
     * @param session
     * @param videoId
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public VideoCommentResponse requestVideoComment(int uid,String session,int videoId,int page,int limit) throws HttpException{
        // Comment paging for one video. requestPersonageVideoComment sends the same keys to the
        // pervideo path and has its own response type.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("videoId", videoId);
        params.put("page", page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestVideoComment(getURL("/jinaiapp/video/videoCommentAction!list.do"),params);
    }
    /**
     * 发表视频评论
     * @param uid
     * @param session
     * @param id
     * @param content
     * @param toId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestAddVideoComment(int uid,String session,int id,String content,Integer toId) throws HttpException{
        // Same shape as requestAddDynamicComment with videoComment. keys. A null toId is stored as
        // a null value, not left out.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("videoComment.video.id", id);
        params.put("videoComment.content",content);
        params.put("videoComment.videoComment.id", toId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/video/videoCommentAction!save.do"),params);
    }
    /**
     * 视频点赞
     * @param uid
     * @param session
     * @param videoId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestVideoPraise(int uid,String session,int videoId) throws HttpException{
        // Unlike the other like calls, the reply goes through the manager's requestVideoPraise
        // instead of requestDataFromNet, while the declared return type stays BaseResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("videoId",videoId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestVideoPraise(getURL("/jinaiapp/video/dynamicPraiseAction!save.do"),params);
    }
    /**
     * 删除视频评论
     * @param uid
     * @param session
     * @param id
     * @return
     * @throws HttpException
     */
    public BaseResponse requestVideoDeleteComment(int uid,String session,int id) throws HttpException{
        // Deletes a video comment by plain id, mirroring requestDeleteDynamicComment on
        // videoCommentAction.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("id", id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/video/videoCommentAction!delete.do"),params);
    }
    /**
     * 播放次数加一
     * @param uid
     * @param session
     * @param id
     * @return
     * @throws HttpException
     */
    public BaseResponse requestVideoPlay(int uid,String session,int id) throws HttpException{
        // Sends the video id to videoAction!play. Nothing here limits repeated calls, so each call
        // sends its own request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("id", id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/video/videoAction!play.do"),params);
    }
    /**
     * 获取个人视频列表
     * @param uid
     * @param session
     * @return
     * @throws HttpException
     */
    public PerVideoResponse requestPerVideo(int uid,String session,int page,int limit) throws HttpException{
        // Paged personal video list. It sends no toId, unlike requestUserDynamic, and is parsed
        // into PerVideoResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",session);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestPerVideo(getURL("/jinaiapp/pervideo/perVideoAction!list.do"),params);
    }
    /**
     * 个人视频评论
     * @param uid
     * @param session
     * @param id
     * @param content
     * @param toId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestAddPerVideoComment(int uid,String session,int id,String content,Integer toId) throws HttpException{
        // Uses perVideoComment. keys with the same nullable Integer parent as the other comment
        // saves.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("perVideoComment.perVideo.id", id);
        params.put("perVideoComment.content",content);
        params.put("perVideoComment.perVideoComment.id", toId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/pervideo/perVideoCommentAction!save.do"),params);
    }
    /**
     * 获取个人视频评论列表
     * @param uid
     * @param session
     * @param videoId
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public PersonageVideoCommentResponse requestPersonageVideoComment(int uid,String session,int videoId,int page,int limit) throws HttpException{
        // Same keys as requestVideoComment, sent to perVideoCommentAction and parsed into
        // PersonageVideoCommentResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("videoId", videoId);
        params.put("page", page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestPersonageVideoComment(getURL("/jinaiapp/pervideo/perVideoCommentAction!list.do"),params);
    }
    /**
     * 通过视频Id查找视频详情
     * @param uid
     * @param session
     * @param id
     * @return
     * @throws HttpException
     */
    public FindVideoByIdResponse requestFindVideoById(int uid,String session,int id) throws HttpException{
        // Looks up a personal video by plain id on perVideoAction!findById. The reply is
        // FindVideoByIdResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("id", id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestFindVideoById(getURL("/jinaiapp/pervideo/perVideoAction!findById.do"),params);
    }
    /**
     * 个人视频点赞
     * @param uid
     * @param session
     * @param videoId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestPerVideoPraise(int uid,String session,int videoId) throws HttpException{
        // Unlike requestVideoPraise, this personal-video like goes through the generic
        // requestDataFromNet.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("videoId",videoId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/pervideo/perVideoPraiseAction!save.do"),params);
    }
    /**
     * 删除个人视频评论
     * @param uid
     * @param session
     * @param id
     * @return
     * @throws HttpException
     */
    public BaseResponse requestPerVideoDeleteComment(int uid,String session,int id) throws HttpException{
        // Deletes a personal-video comment by plain id on perVideoCommentAction!delete.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("id", id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/pervideo/perVideoCommentAction!delete.do"),params);
    }
    /**
     * 播放次数加一
     * @param uid
     * @param session
     * @param id
     * @return
     * @throws HttpException
     */
    public BaseResponse requestPerVideoPlay(int uid,String session,int id) throws HttpException{
        // Counterpart of requestVideoPlay for personal videos, sent to perVideoAction!play.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("sessionid", session);
        params.put("id", id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/pervideo/perVideoAction!play.do"),params);
    }
    /**
     * 获取广场人数
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public SquareResponse requestSquare(int uid,String sessionid) throws HttpException{
        // Uses basicDataAction like requestBasicData, but sends the session pair, calls joinCount
        // and parses into SquareResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestSquare(getURL("/jinaiapp/basic/basicDataAction!joinCount.do"),params);
    }
    /**
     * 获取人气榜单
     * @param uid
     * @param sessionid
     * @param sex
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestRankPopularity(int uid,String sessionid,String sex,int page,int limit) throws HttpException{
        // The three ranking calls send identical keys, with sex as a String, and differ only by
        // endpoint: popularlist, coinlist and giftlist. All three parse into RecommendResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("sex",sex);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!popularlist.do"),params);
    }
    /**
     * 获取土豪榜单
     * @param uid
     * @param sessionid
     * @param sex
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestRankPoint(int uid,String sessionid,String sex,int page,int limit) throws HttpException{
        // Same payload as requestRankPopularity, sent to coinlist.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("sex",sex);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!coinlist.do"),params);
    }
    /**
     * 获取爱慕榜单
     * @param uid
     * @param sessionid
     * @param sex
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestRankGift(int uid,String sessionid,String sex,int page,int limit) throws HttpException{
        // Same payload as requestRankPopularity, sent to giftlist.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("sex",sex);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!giftlist.do"),params);
    }
    /**
     * 获取线下活动
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public OfflineEventResponse requestOfflineEvent(int uid,String sessionid,int page,int limit) throws HttpException{
        // Paged event list parsed into OfflineEventResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestOfflineEvent(getURL("/jinaiapp/event/offlineEventAction!list.do"),params);
    }
    /**
     * 获取线下活动详情
     * @param uid
     * @param sessionid
     * @param offlineEventId
     * @return
     * @throws HttpException
     */
    public OfflineEventDetailResponse requestOfflineEventDetail(int uid,String sessionid,int offlineEventId) throws HttpException{
        // The event id goes out under plain "id" here, while enrolment and the enrolled-member
        // list send it as offlineEventId.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("id",offlineEventId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestOfflineEventDetail(getURL("/jinaiapp/event/offlineEventAction!find.do"),params);
    }
    /**
     * 报名线下活动
     * @param uid
     * @param sessionid
     * @param offlineEventId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestOfflineEventEnroll(int uid,String sessionid,int offlineEventId) throws HttpException{
        // Posts to offlineEventOrderAction!save with offlineEventId. requestEnrollMemberList reads
        // the same action's list using the same key.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("offlineEventId",offlineEventId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/event/offlineEventOrderAction!save.do"),params);
    }
    /**
     * 取消订单
     * @param uid
     * @param sessionid
     * @param id
     * @return
     * @throws HttpException
     */
    public BaseResponse requestCancelOrder(int uid,String sessionid,int id) throws HttpException{
        // Cancels the order named by plain id on orderAction. requestAccountPay and both pay-info
        // calls also name an order by plain id on orderAction.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("id",id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/order/orderAction!cancel.do"),params);
    }
    /**
     * 下线下订单
     * @param uid
     * @param sessionid
     * @param type
     * @param eid
     * @param price
     * @return
     * @throws HttpException
     */
    public AlipayResponse requestOfflineOrder(int uid,String sessionid,int type,int eid,float price) throws HttpException{
        // Creates an order from type, entityId and a float price, which is boxed to Float and
        // stored unchanged. The reply is parsed by requestAlipay into AlipayResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("order.type",type);
        params.put("order.entityId",eid);
        params.put("order.price",price);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAlipay(getURL("/jinaiapp/order/orderAction!create.do"),params);
    }
    /**
     * 余额支付
     * @param uid
     * @param sessionid
     * @param id
     * @param password
     * @return
     * @throws HttpException
     */
    public BaseResponse requestAccountPay(int uid,String sessionid,int id,String password) throws HttpException{
        // The order id and the payment password travel together, the password under the plain key
        // "password".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("id",id);
        params.put("password",password);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/order/orderAction!accountPay.do"),params);
    }
    /**
     * 获取充值列表
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public CoinPriceResponse requestCoinPrice(int uid,String sessionid) throws HttpException{
        // Session pair only. The list is parsed into CoinPriceResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestCoinPrice(getURL("/jinaiapp/basic/coinPriceAction!list.do"),params);
    }
    /**
     * 获取充值记录
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public TradeRecordResponse requestTradeRecord(int uid,String sessionid,int page,int limit) throws HttpException{
        // Reads coinRecordAction!list, a different action from the order list in
        // requestPersonalAccount.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestTradeRecord(getURL("/jinaiapp/order/coinRecordAction!list.do"),params);
    }
    /**
     * 获取支付宝支付信息
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public AlipayInfoResponse requestAlipayPayinfo(int uid,String sessionid,int id) throws HttpException{
        // Takes an existing order id and calls toPayAlipay. requestWeixinPayinfo sends the same
        // keys for WeChat Pay and has its own parser.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("id",id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAlipayInfo(getURL("/jinaiapp/order/orderAction!toPayAlipay.do"),params);
    }
    /**
     * 获取微信支付信息
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public WeixinPayinfoResponse requestWeixinPayinfo(int uid,String sessionid,int id) throws HttpException{
        // Same payload as requestAlipayPayinfo, sent to toPayWeixin and parsed into
        // WeixinPayinfoResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("id",id);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestWeixinPayinfo(getURL("/jinaiapp/order/orderAction!toPayWeixin.do"),params);
    }
    /**
     * 获取报名会员列表
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public EnrollMemberListResponse requestEnrollMemberList(int uid,String sessionid,int offlineEventId) throws HttpException{
        // Not paged: only offlineEventId selects the list.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("offlineEventId",offlineEventId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestEnrollMemberList(getURL("/jinaiapp/event/offlineEventOrderAction!list.do"),params);
    }
    /**
     * 获取话题列表
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public TopicResponse requestTopic(int uid,String sessionid,int page,int limit) throws HttpException{
        // Paged topic list parsed into TopicResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestTopic(getURL("/jinaiapp/topic/topicAction!list.do"),params);
    }
    /**
     * 获取话题评论列表
     * @param uid
     * @param sessionid
     * @param topicId
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public TopicCommentResponse requestTopicCommentList(int uid,String sessionid,int topicId,int page,int limit) throws HttpException{
        // topicId goes out under its own name here but under plain "id" in requestTopicDetail.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("topicId",topicId);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestTopicCommentList(getURL("/jinaiapp/topic/topicCommentAction!list.do"),params);
    }
    /**
     * 获取话题详情
     * @param uid
     * @param sessionid
     * @param topicId
     * @return
     * @throws HttpException
     */
    public TopicDetailResponse requestTopicDetail(int uid,String sessionid,int topicId) throws HttpException{
        // The topic id is stored as "id" for topicAction!findById.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("id",topicId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestTopicDetail(getURL("/jinaiapp/topic/topicAction!findById.do"),params);
    }
    /**
     * 删除评论
     * @param uid
     * @param sessionid
     * @param commentId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestDeleteComment(int uid,String sessionid,int commentId) throws HttpException{
        // Despite the generic name, this targets topicCommentAction!delete only. Post and video
        // comments have their own delete methods.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("id",commentId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/topic/topicCommentAction!delete.do"),params);
    }
    /**
     * 提交评论
     * @param uid
     * @param sessionid
     * @param topicId
     * @param content
     * @param topicCommentId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestTopicCommentCommit(int uid,String sessionid,int topicId,String content,Integer topicCommentId) throws HttpException{
        // Same nested pattern as the other comment saves: the topic under topicComment.topic.id
        // and a nullable Integer parent under topicComment.topicComment.id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("topicComment.topic.id",topicId);
        params.put("topicComment.content",content);
        params.put("topicComment.topicComment.id",topicCommentId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/topic/topicCommentAction!save.do"),params);
    }
    /**
     * 获取悬赏金币额度
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public FeedBackRewordResponse requestFeedBackReword(int uid,String sessionid) throws HttpException{
        // Reads rewardInstruct from opinionAction, the same action requestFeedBackCommit posts to.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestFeedBackReword(getURL("/jinaiapp/opinion/opinionAction!rewardInstruct.do"),params);
    }
    /**
     * 提交反馈
     * @param uid
     * @param sessionid
     * @param content
     * @param model
     * @param version
     * @param systemVersion
     * @return
     * @throws HttpException
     */
    public BaseResponse requestFeedBackCommit(int uid,String sessionid,String content,String model,String version,String systemVersion) throws HttpException{
        // Device model, version and systemVersion go under opinion. keys next to the content. The
        // argument order is content, model, version, systemVersion, so swapping the last two at a
        // call site compiles but sends them under each other's keys.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("opinion.content",content);
        params.put("opinion.model",model);
        params.put("opinion.version",version);
        params.put("opinion.systemVersion",systemVersion);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/opinion/opinionAction!save.do"),params);
    }
    /**
     * 获取附近的人
     * @param uid
     * @param sessionid
     * @param sex
     * @param lon
     * @param lat
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public LocationResponse requestLocation(int uid,String sessionid,String sex,
                                            double lon,double lat,int page,int limit) throws HttpException{
        // lon and lat are doubles boxed to Double. Longitude comes first in the argument list, so
        // a call passing latitude first compiles and sends swapped coordinates.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("sex",sex);
        params.put("lon",lon);
        params.put("lat",lat);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestLocation(getURL("/jinaiapp/member/detailedAction!nearby.do"),params);
    }
    /**
     * 修改单身宣言
     * @param uid
     * @param sessionid
     * @param monologue
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestUpdateMonologue(int uid,String sessionid,String monologue) throws HttpException{
        // Only detailed.monologue is sent. The manager's requestUpdateMonologue returns
        // SomeOneResponse, the same type the other profile edits return.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("detailed.monologue",monologue);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestUpdateMonologue(getURL("/jinaiapp/member/detailedAction!saveMono.do"),params);
    }
    /**
     * 获取用户相册
     * @param uid
     * @param sessionid
     * @param toId
     * @return
     * @throws HttpException
     */
    public AlbumResponse requestAlbum(int uid,String sessionid,int toId) throws HttpException{
        // toId selects the album owner. The reply is parsed into AlbumResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("toId",toId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAlbum(getURL("/jinaiapp/photo/photoAction!list.do"),params);
    }
    /**
     * 删除个人相册照片
     * @param uid
     * @param sessionid
     * @param photoId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestDeletePhoto(int uid,String sessionid,int photoId) throws HttpException{
        // The photo is named by plain "id" on photoAction!delete.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("id",photoId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/photo/photoAction!delete.do"),params);
    }
    /**
     * 上传相片
     * @param uid
     * @param sessionid
     * @param files
     * @param fileName
     * @return
     * @throws HttpException
     */
    public UploadPhotoResponse requestUploadPhoto(int uid,String sessionid,File files,String fileName) throws HttpException{
        // Follows requestUploadHead: fileName goes in the map, and the File is passed separately
        // under part name "file".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("fileName",fileName);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestUploadPhoto(getURL("/jinaiapp/photo/photoAction!save.do"),params,files,"file");
    }
    /**
     * 删除个人视频
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public BaseResponse requestDeleteVideo(int uid,String sessionid) throws HttpException{
        // Only the session pair is sent, so nothing in this request names a particular video.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/pervideo/perVideoAction!delete.do"),params);
    }
    /**
     * 上传个人视频
     * @param uid
     * @param sessionid
     * @param img
     * @param imgName
     * @param video
     * @param videoName
     * @return
     * @throws HttpException
     */
    public PersonageVideoDetailedResponse requestUploadVideo(int uid,String sessionid,File img,String imgName,File video,String videoName) throws HttpException{
        // Two files travel in one request: the image under part "img" and the video under part
        // "video". Their names go in the map as imgName and videoName, and the reply is
        // PersonageVideoDetailedResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("imgName",imgName);
        params.put("videoName",videoName);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestUploadVideo(getURL("/jinaiapp/pervideo/perVideoAction!save.do"),params,img,"img",video,"video");
    }
    /**
     * 获取用户个人中心礼物列表
     * @param uid
     * @param sessionid
     * @param detailedId
     * @return
     * @throws HttpException
     */
    public UserCenterGiftResponse requestUserCenterGift(int uid,String sessionid,int detailedId) throws HttpException{
        // Uses detailedId, not toId, to pick whose gifts are listed, and hits
        // giftGiveAction!mygifts.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("detailedId",detailedId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestUserCenterGift(getURL("/jinaiapp/gift/giftGiveAction!mygifts.do"),params);
    }
    /**
     * 编辑标签
     * @param uid
     * @param sessionid
     * @param tag
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestUpdateLabel(int uid,String sessionid,String tag) throws HttpException{
        // All labels travel in one String under detailed.tag. The reply is a SomeOneResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("detailed.tag",tag);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestUpdateLabel(getURL("/jinaiapp/member/detailedAction!saveTag.do"),params);
    }
    /**
     * 获取标签列表
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public LabelResponse requestLabelList(int uid,String sessionid) throws HttpException{
        // Session pair only, sent to tagAction!list1.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestLabelList(getURL("/jinaiapp/tag/tagAction!list1.do"),params);
    }
    /**
     * 修改择偶条件
     * @param uid
     * @param sessionid
     * @param condition
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestUpdateMateCondition(int uid,String sessionid,Condition condition) throws HttpException{
        // Unlike requestCondition, age, height and car are copied with no null fallback, so a null
        // there is stored as a null value.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("condition.age",condition.getAge());
        // Lookup fields use keys ending in .id and fall back to 0 when the nested object is null.
        // A null salary, for example, sends condition.salary.id as 0.
        params.put("condition.address.id",condition.getAddress()==null?0:condition.getAddress().getId());
        params.put("condition.nativePlace.id",condition.getNativePlace()==null?0:condition.getNativePlace().getId());
        params.put("condition.height",condition.getHeight());
        params.put("condition.educational.id",condition.getEducational()==null?0:condition.getEducational().getId());
        params.put("condition.salary.id",condition.getSalary()==null?0:condition.getSalary().getId());
        params.put("condition.maritalStatus.id",condition.getMaritalStatus()==null?0:condition.getMaritalStatus().getId());
        params.put("condition.houseStatus.id",condition.getHouseStatus()==null?0:condition.getHouseStatus().getId());
        params.put("condition.industry.id",condition.getIndustry()==null?0:condition.getIndustry().getId());
        params.put("condition.car",condition.getCar());
        DemoManager dm = new DemoManager(mContext);
        return dm.requestUpdateMateCondition(getURL("/jinaiapp/member/conditionAction!saveCondition.do"),params);
    }
    /**
     * 修改基本信息
     * @param uid
     * @param sessionid
     * @param userDetailed
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestUpdateBaseInformation(int uid,String sessionid,UserDetailed userDetailed) throws HttpException{
        // Lookup fields follow the same null-to-0 .id pattern as requestUpdateMateCondition.
        // Height, birthday, car, position, school, qq and nickname are copied as their getters
        // return them, null included, and userDetailed itself must be non-null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("detailed.address.id",userDetailed.getAddress()==null?0:userDetailed.getAddress().getId());
        params.put("detailed.nativePlace.id",userDetailed.getNativePlace()==null?0:userDetailed.getNativePlace().getId());
        params.put("detailed.height",userDetailed.getHeight());
        params.put("detailed.birthday",userDetailed.getBirthday());
        params.put("detailed.educational.id",userDetailed.getEducational()==null?0:userDetailed.getEducational().getId());
        params.put("detailed.salary.id",userDetailed.getSalary()==null?0:userDetailed.getSalary().getId());
        params.put("detailed.maritalStatus.id",userDetailed.getMaritalStatus()==null?0:userDetailed.getMaritalStatus().getId());
        params.put("detailed.houseStatus.id",userDetailed.getHouseStatus()==null?0:userDetailed.getHouseStatus().getId());
        params.put("detailed.industry.id",userDetailed.getIndustry()==null?0:userDetailed.getIndustry().getId());
        params.put("detailed.car",userDetailed.getCar());
        params.put("detailed.position",userDetailed.getPosition());
        params.put("detailed.school",userDetailed.getSchool());
        params.put("detailed.qq",userDetailed.getQq());
        params.put("detailed.nickname",userDetailed.getNickname());
        DemoManager dm = new DemoManager(mContext);
        // Parsed by the shared requestSomeOne parser.
        return dm.requestSomeOne(getURL("/jinaiapp/member/detailedAction!saveDetailed.do"),params);
    }
    /**
     * 完善基本信息
     * @param uid
     * @param sessionid
     * @param userDetailed
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestCompleteBaseInformation(int uid,String sessionid,UserDetailed userDetailed) throws HttpException{
        // Sends a different field set from requestUpdateBaseInformation: no address, height,
        // birthday, qq or nickname, but realname, monologue and tag, to detailedAction!complete.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("detailed.nativePlace.id",userDetailed.getNativePlace()==null?0:userDetailed.getNativePlace().getId());
        params.put("detailed.educational.id",userDetailed.getEducational()==null?0:userDetailed.getEducational().getId());
        params.put("detailed.salary.id",userDetailed.getSalary()==null?0:userDetailed.getSalary().getId());
        params.put("detailed.maritalStatus.id",userDetailed.getMaritalStatus()==null?0:userDetailed.getMaritalStatus().getId());
        params.put("detailed.houseStatus.id",userDetailed.getHouseStatus()==null?0:userDetailed.getHouseStatus().getId());
        params.put("detailed.industry.id",userDetailed.getIndustry()==null?0:userDetailed.getIndustry().getId());
        params.put("detailed.car",userDetailed.getCar());
        params.put("detailed.position",userDetailed.getPosition());
        params.put("detailed.school",userDetailed.getSchool());
        params.put("detailed.realname",userDetailed.getRealname());
        params.put("detailed.monologue",userDetailed.getMonologue());
        params.put("detailed.tag",userDetailed.getTag());
        DemoManager dm = new DemoManager(mContext);
        return dm.requestSomeOne(getURL("/jinaiapp/member/detailedAction!complete.do"),params);
    }
    /**
     * 获取礼品商城
     * @param uid
     * @param sessionid
     * @param flag
     * @return
     * @throws HttpException
     */
    public GiftShopResponse requestGiftShop(int uid,String sessionid,int flag) throws HttpException{
        // flag is passed through as an int and is not interpreted here.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("flag",flag);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestGiftShop(getURL("/jinaiapp/gift/giftAction!list.do"),params);
    }
    /**
     * 发送礼物
     * @param uid
     * @param sessionid
     * @param toId
     * @param giftId
     * @return
     * @throws HttpException
     */
    public ChatDeadlineSingleResponse requestGiftSend(int uid,String sessionid,int toId,int giftId) throws HttpException{
        // Recipient and gift go under giftGive.to.id and giftGive.gift.id. The reply is parsed
        // into ChatDeadlineSingleResponse rather than a gift type.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("giftGive.to.id",toId);
        params.put("giftGive.gift.id",giftId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestGiftSend(getURL("/jinaiapp/gift/giftGiveAction!save.do"),params);
    }
    /**
     * 获取多用户的信息
     * @param uid
     * @param sessionid
     * @param toIds
     * @return
     * @throws HttpException
     */
    public MultipleManResponse requestMultipleManInformation(int uid,String sessionid,String toIds) throws HttpException{
        // toIds is one String carrying several ids, the multi-user counterpart of the single toId
        // in requestSomeOne.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("toIds",toIds);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestMultipleManInformation(getURL("/jinaiapp/member/detailedAction!findByToIds.do"),params);
    }

    /**
     * 获取喜欢列表
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public LikePassListResponse requestLikePassList(int uid,String sessionid,int page,int limit) throws HttpException{
        // Paged list parsed into LikePassListResponse. The three liked-list calls below use a
        // different parser.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestLikePassList(getURL("/jinaiapp/likepass/likePassAction!list.do"), params);
    }

    /**
     * 喜欢或者略过
     * @param uid
     * @param sessionid
     * @param toId
     * @param type
     * @return
     * @throws HttpException
     */
    public LikeOrPassResponse requestLikeOrPass(int uid,String sessionid,int toId,int type) throws HttpException{
        // type carries the choice as an int and is not range-checked here, so any int reaches
        // likePassAction!save.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("toId",toId);
        params.put("type",type);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestLikeOrPass(getURL("/jinaiapp/likepass/likePassAction!save.do"), params);
    }

    /**
     * 互相喜欢
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public LikePassMutualResponse requestLikePassMutual(int uid,String sessionid,int page,int limit) throws HttpException{
        // The mutual, liked-me and I-like lists share requestLikePassMutual and the same keys.
        // Only likeEachOther, likedList and likeList tell them apart.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestLikePassMutual(getURL("/jinaiapp/likepass/likePassAction!likeEachOther.do"), params);
    }

    /**
     * 喜欢我
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public LikePassMutualResponse requestLikeMe(int uid,String sessionid,int page,int limit) throws HttpException{
        // Sends the same payload as requestLikePassMutual to likedList.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestLikePassMutual(getURL("/jinaiapp/likepass/likePassAction!likedList.do"), params);
    }

    /**
     * 我喜欢
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public LikePassMutualResponse requestLikeOther(int uid,String sessionid,int page,int limit) throws HttpException{
        // Sends the same payload to likeList, which differs from likedList by one letter, so the
        // two paths are easy to mix up.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestLikePassMutual(getURL("/jinaiapp/likepass/likePassAction!likeList.do"), params);
    }

    /**
     * 检测更新版本
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public UpdateVersionResponse requestUpdateVersion(int uid,String sessionid) throws HttpException{
        // Only the session pair is sent, with no local version number, so no comparison with the
        // installed build happens in this call.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestUpdateVersion(getURL("/jinaiapp/version/versionAction!find.do"), params);
    }

    /**
     * 获取推送别名
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public PushAliasResponse requestPushAlias(int uid,String sessionid) throws HttpException{
        // Session pair only. The reply is parsed by the manager's requestPushAlias.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestPushAlias(getURL("/jinaiapp/member/detailedAction!getAlias.do"), params);
    }

    /**
     * 创建群组
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public NewGroupResponse requestNewGroup(int uid,String sessionid,String groupName,String groupDescription,
                                            int membersOnly,File groupImg, String groupImgName,String groupAddress,String toIds) throws HttpException{
        // The group image goes as a separate File under part "file", with its name as fileName,
        // matching the photo upload. membersOnly is an int, and toIds is one String of initial
        // members.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("emGroup.name",groupName);
        params.put("emGroup.description",groupDescription);
        params.put("emGroup.membersOnly",membersOnly);
        params.put("fileName",groupImgName);
        params.put("emGroup.address",groupAddress);
        params.put("toIds",toIds);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestNewGroup(getURL("/jinaiapp/emchat/emGroupAction!save.do"), params,groupImg,"file");
    }

    /**
     * 获取群聊联系人
     * @param uid
     * @param sessionid
     * @param tag
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestGroupContactList(int uid,String sessionid,String tag) throws HttpException {
        // Reads detailedAction!findByTag with the tag String, reusing the RecommendResponse
        // parser.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("tag",tag);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!findByTag.do"),params);
    }

    /**
     * 获取我的群组
     * @param uid
     * @param sessionid
     * @param official
     * @return
     * @throws HttpException
     */
    public MyGroupResponse requestMyGroup(int uid,String sessionid,int official) throws HttpException {
        // official is an int filter. requestAllPublicGroup sends the same key to a different
        // endpoint.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("official",official);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestMyGroup(getURL("/jinaiapp/emchat/emGroupDetailedAction!findByOfficial.do"),params);
    }
    /**
     * 获取群聊详情
     * @param uid
     * @param sessionid
     * @param groupId
     * @return
     * @throws HttpException
     */
    public EmGroupResponse requestGroupDetail(int uid,String sessionid,String groupId) throws HttpException {
        // groupId is a String here, unlike the int ids used elsewhere, and every group call below
        // that names a group also takes a String.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("groupId",groupId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestGroupDetail(getURL("/jinaiapp/emchat/emGroupAction!findByGroupId.do"),params);
    }
    /**
     * 查看我的群聊成员
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public MyGroupResponse requestMyGroupMembers(int uid,String sessionid,String emGroupId,String page,String limit) throws HttpException {
        // page and limit are Strings here, unlike the int paging elsewhere, so callers pass "1"
        // rather than 1. The reply reuses the requestMyGroup parser.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("groupId",emGroupId);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestMyGroup(getURL("/jinaiapp/emchat/emGroupDetailedAction!list.do"),params);
    }
    /**
     * 解散群组
     * @param uid
     * @param sessionid
     * @param groupId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestGroupDismiss(int uid,String sessionid,String groupId) throws HttpException {
        // Targets emGroupAction!delete. requestGroupExit sends identical keys to leaveGroup, so
        // only the path separates the two.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("groupId",groupId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/emchat/emGroupAction!delete.do"),params);
    }

    /**
     * 退出群聊
     * @param uid
     * @param sessionid
     * @param groupId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestGroupExit(int uid,String sessionid,String groupId) throws HttpException {
        // Same keys as requestGroupDismiss, sent to emGroupAction!leaveGroup.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("groupId",groupId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/emchat/emGroupAction!leaveGroup.do"),params);
    }

    /**
     * 修改群资料（图片，群地址，群描述）
     * @param uid
     * @param sessionid
     * @param groupId
     * @param groupName
     * @param groupDescription
     * @param groupImg
     * @param groupImgName
     * @param groupAddress
     * @return
     * @throws HttpException
     */
    public EmGroupResponse requestGroupModify(int uid,String sessionid,String groupId,String groupName,
                                              String groupDescription,File groupImg, String groupImgName,String groupAddress) throws HttpException {
        // This overload also uploads a new group image under part "file" and sends fileName and
        // address. The shorter overload sends only id, name and description and calls the manager
        // without a file.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("emGroup.groupId",groupId);
        params.put("emGroup.name",groupName);
        params.put("emGroup.description",groupDescription);
        params.put("fileName",groupImgName);
        params.put("emGroup.address",groupAddress);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestGroupModify(getURL("/jinaiapp/emchat/emGroupAction!update.do"), params,groupImg,"file");
    }

    /**
     * 修改群组资料
     * @param uid
     * @param sessionid
     * @param groupId
     * @param groupName
     * @param groupDescription
     * @return
     * @throws HttpException
     */
    public EmGroupResponse requestGroupModify(int uid,String sessionid,String groupId,String groupName,
                                              String groupDescription) throws HttpException {
        // Same endpoint as the image overload, but no fileName or address keys are put at all.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("emGroup.groupId",groupId);
        params.put("emGroup.name",groupName);
        params.put("emGroup.description",groupDescription);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestGroupModify(getURL("/jinaiapp/emchat/emGroupAction!update.do"), params);
    }

    /**
     * 删除群组成员
     * @param uid
     * @param sessionid
     * @param groupId
     * @param toIds
     * @return
     * @throws HttpException
     */
    public BaseResponse requestGroupDeleteMember(int uid,String sessionid,String groupId,String toIds) throws HttpException {
        // toIds is one String. requestGroupAddMember sends the same keys to addMember.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("groupId",groupId);
        params.put("toIds",toIds);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/emchat/emGroupAction!delMember.do"),params);
    }

    /**
     * 添加群成员
     * @param uid
     * @param sessionid
     * @param groupId
     * @param toIds
     * @return
     * @throws HttpException
     */
    public BaseResponse requestGroupAddMember(int uid,String sessionid,String groupId,String toIds) throws HttpException {
        // Same keys as requestGroupDeleteMember, sent to emGroupAction!addMember.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("groupId",groupId);
        params.put("toIds",toIds);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/emchat/emGroupAction!addMember.do"),params);
    }

    /**
     * 获取所有公开群聊
     * @param uid
     * @param sessionid
     * @param official
     * @return
     * @throws HttpException
     */
    public AllGroupResponse requestAllPublicGroup(int uid,String sessionid,int official) throws HttpException {
        // Shares the AllGroupResponse parser with requestSearchPublicGroup.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("official",official);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAllPublicGroup(getURL("/jinaiapp/emchat/emGroupAction!list.do"),params);
    }

    /**
     * 搜索群聊
     * @param uid
     * @param sessionid
     * @param keyword
     * @return
     * @throws HttpException
     */
    public AllGroupResponse requestSearchPublicGroup(int uid,String sessionid,String keyword) throws HttpException {
        // Sends a keyword instead of official and targets emGroupAction!search.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("keyword",keyword);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestAllPublicGroup(getURL("/jinaiapp/emchat/emGroupAction!search.do"),params);
    }
    /**
     * 第三方登录时绑定邮箱
     * @param uid
     * @param sessionid
     * @param email
     * @param key
     * @param password
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestBindEmail(int uid,String sessionid,String email,String key,String password) throws  HttpException{
        // The overload that takes a password targets bindingEmailOauth. The four-argument overload
        // targets bindingEmail without a password, and both share the requestBindEmail parser.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("password",password);
        params.put("email",email);
        params.put("key",key);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestBindEmail(getURL("/jinaiapp/member/memberAction!bindingEmailOauth.do"),params);
    }

    /**
     * 登录后绑定邮箱
     * @param uid
     * @param sessionid
     * @param email
     * @param key
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestBindEmail(int uid,String sessionid,String email,String key) throws  HttpException{
        // Same keys as the password overload minus password, sent to bindingEmail.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("email",email);
        params.put("key",key);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestBindEmail(getURL("/jinaiapp/member/memberAction!bindingEmail.do"),params);
    }

    /**
     * 绑定邮箱发送验证码
     * @param uid
     * @param sessionid
     * @param email
     * @return
     * @throws HttpException
     */
    public EmailCodeNonentityResponse requestBindEmailKey(int uid,String sessionid,String email) throws  HttpException{
        // Parsed by the manager method named EmailCodeNonentityResponse, which returns the type of
        // the same name, also returned by requestEmailRegist.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("email",email);
        DemoManager dm = new DemoManager(mContext);
        return dm.EmailCodeNonentityResponse(getURL("/jinaiapp/member/memberAction!bindingEmailCode.do"),params);
    }

    /**
     * 保存工作/公司
     * @param uid
     * @param sessionid
     * @param company
     * @return
     * @throws HttpException
     */
    public BaseResponse requestSaveCompany(int uid,String sessionid,String company) throws HttpException{
        // The company argument is sent as detailed.work, the key requestFillInformaion fills from
        // getWork().
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("detailed.work",company);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/member/detailedAction!saveWork.do"),params);
    }
    /**
     * 获取邀请列表
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public RecommendResponse requestInviteList(int uid,String sessionid,int page,int limit) throws HttpException{
        // Paged invite list parsed as RecommendResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRecommend(getURL("/jinaiapp/member/detailedAction!invitelist.do"),params);
    }
    /**
     * 获取黑名单列表
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public BlackListResponse requestBlackList(int uid,String sessionid,int page,int limit) throws HttpException{
        // Reads shieldAction!list, the list requestBlock adds to.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page",page);
        params.put("limit",limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestBlackList(getURL("/jinaiapp/shield/shieldAction!list.do"),params);
    }
    /**
     * 移除黑名单
     * @param uid
     * @param sessionid
     * @param toId
     * @return
     * @throws HttpException
     */
    public BaseResponse requestRemoveBlackList(int uid,String sessionid,int toId) throws HttpException{
        // Removes the entry by toId, the same key requestBlock used to add it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("toId",toId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/shield/shieldAction!delete.do"),params);
    }
    /**
     * 获取用户权限列表
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public UserRightResponse requestUserRight(int uid,String sessionid) throws HttpException{
        // Session pair only, sent to popedomAction!list and parsed into UserRightResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestUserRight(getURL("/jinaiapp/basic/popedomAction!list.do"),params);
    }
    /**
     * 购买特权
     * @param uid
     * @param sessionid
     * @param popedomId
     * @return
     * @throws HttpException
     */
    public SomeOneResponse requestBuyUserRight(int uid,String sessionid,int popedomId) throws HttpException{
        // Posts popedomId to deadlineAction!save and parses the reply with requestSomeOne,
        // returning a SomeOneResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("popedomId",popedomId);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestSomeOne(getURL("/jinaiapp/member/deadlineAction!save.do"),params);
    }

    /**
     * 推送给用户聊天
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public PushChatUserResponse requestPushChatUser(int uid,String sessionid) throws HttpException{
        // Session pair only, sent to pushDetailedAction!list.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestPushChatUser(getURL("/jinaiapp/member/pushDetailedAction!list.do"),params);
    }
    /**
     * 绑定支付宝发送验证码
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public BaseResponse requestCodeAlipay(int uid,String sessionid) throws HttpException{
        // No phone is sent, unlike the other SMS requests, so only uid and sessionid identify the
        // user.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestDataFromNet(getURL("/jinaiapp/sms/smsCodeAction!getSmsCodeAlipay.do"),params);
    }

    /**
     * 绑定支付宝
     * @param uid
     * @param sessionid
     * @param code
     * @param alipayAccount
     * @param alipayName
     * @return
     * @throws HttpException
     */
    public BindingAlipayResponse requestBindingAlipay(int uid,String sessionid,String code,String alipayAccount,String alipayName) throws HttpException{
        // The SMS code travels in the same request as the account and name, which go under
        // detailed.alipayAccount and detailed.alipayName.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("code",code);
        params.put("detailed.alipayAccount",alipayAccount);
        params.put("detailed.alipayName",alipayName);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestBindingAlipay(getURL("/jinaiapp/member/detailedAction!bindingAlipay.do"),params);
    }
    /**
     * 获取回收礼物记录
     * @param uid
     * @param sessionid
     * @param page
     * @param limit
     * @return
     * @throws HttpException
     */
    public WithdrawGiftRecordResponse requestRecycleRecord(int uid,String sessionid,int page,int limit) throws HttpException{
        // Paged record list from withdrawGiftGiveAction, parsed by requestWithdrawGiftRecord.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("page", page);
        params.put("limit", limit);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestWithdrawGiftRecord(getURL("/jinaiapp/gift/withdrawGiftGiveAction!list.do"),params);
    }
    /**
     * 获取可回收的礼物列表
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public GiftResponse requestWithdrawalGiftList(int uid,String sessionid) throws HttpException{
        // Not paged, unlike the other two calls that return GiftResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestGift(getURL("/jinaiapp/gift/giftGiveAction!withdrawlist.do"),params);
    }

    /**
     * 回收礼物
     * @param uid
     * @param sessionid
     * @param giftGiveIds
     * @return
     * @throws HttpException
     */
    public MoneyResponse requestWithDrawalMoney(int uid,String sessionid,String giftGiveIds) throws HttpException{
        // giftGiveIds is one String, so several gifts go out together. The reply is parsed into
        // MoneyResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        params.put("giftGiveIds",giftGiveIds);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestWithDrawalMoney(getURL("/jinaiapp/gift/withdrawAction!save.do"),params);
    }
    /**
     * 获取兑金币列表
     * @param uid
     * @param sessionid
     * @return
     * @throws HttpException
     */
    public RechargeMoneyResponse requestRechargeMoney(int uid,String sessionid) throws HttpException{
        // Session pair only, sent to rechargeMoneyAction!list and parsed into
        // RechargeMoneyResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("sessionid",sessionid);
        DemoManager dm = new DemoManager(mContext);
        return dm.requestRechargeMoney(getURL("/jinaiapp/basic/rechargeMoneyAction!list.do"),params);
    }
}
