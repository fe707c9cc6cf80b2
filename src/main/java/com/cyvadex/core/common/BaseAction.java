/*
 * Holds an Android Context for subclasses and a catalogue of relative server paths. getURL turns
 * each path into an absolute URL by putting domain in front of it. domain is read once, when the
 * class is initialised, so every path shares one host for the life of the process. Most paths have
 * the shape /jinaiapp/<module>/<name>Action!<operation>.do and are grouped by feature. None
 * carries a query string, and this class itself uses none of them.
 */
package com.cyvadex.core.common;

import android.content.Context;

/**
 * Abstract, so it is used only through subclasses. Each instance keeps the Context passed to its
 * constructor, while domain, getURL and the path constants are static and need no instance.
 */
public abstract class BaseAction {

	
	/**
	 * System.getProperty returns the value of jinai.domain if that property is set, and the
	 * default given here otherwise. Because the field is static final, setting the property after
	 * BaseAction is first loaded has no effect. The value has no trailing slash, and every path
	 * below starts with one, so plain concatenation joins them.
	 */
	public static final String domain = System.getProperty("jinai.domain", "http://app.example");

    //获取真实Url
	public static String getURL(String url){
		// Joins by plain concatenation, with no check or normalisation. With the property unset,
		// getURL(login) is the default domain followed directly by
		// /jinaiapp/member/memberAction!login.do. A path with no leading slash would run straight
		// into the host, and a null argument becomes the text null under Java's concatenation
		// rules.
		return domain + url;
	}
	
	protected Context mContext;
	/**
	 * Stores c as given, with no null check. mContext is protected and nothing in this class
	 * reassigns it, so subclasses read whatever Context was passed here.
	 */
	public BaseAction(Context c) {
		mContext = c;
	}

	/**
	 * Shares relationAction with checkFansList and checkAttentionList further down. This one uses
	 * the save operation rather than a list one.
	 */
	public static final String AddAttention = "/jinaiapp/member/relationAction!save.do";    //持续关注

    //通知相关URL
    public static final String tradeRecode = "/jinaiapp/order/coinRecordAction!list.do";    //交易记录
    public static final String basicData = "/jinaiapp/basic/basicDataAction!basicData.do";  //基础数据
    /**
     * blackList, block and removeBlackList all go to shieldAction and differ only in the operation
     * after the exclamation mark: list, save and delete.
     */
    public static final String blackList = "/jinaiapp/shield/shieldAction!list.do";  //黑名单
    public static final String block = "/jinaiapp/shield/shieldAction!save.do";   //拉黑
    public static final String removeBlackList = "/jinaiapp/shield/shieldAction!delete.do";   // 移出黑名单
    /**
     * likeOrPass, likePassList and likeOrPassMutual share likePassAction. likeOther and likeMe
     * near the end of the class use the same action with likeList and likedList.
     */
    public static final String likeOrPass = "/jinaiapp/likepass/likePassAction!save.do";    // 喜欢或者不喜欢
    public static final String likePassList = "/jinaiapp/likepass/likePassAction!list.do";    // 喜欢或者不喜欢记录
    public static final String likeOrPassMutual = "/jinaiapp/likepass/likePassAction!likeEachOther.do";    // 互相喜欢
    public static final String mainSquare = "/jinaiapp/basic/basicDataAction!joinCount.do";  // 发现参与人数公布
    public static final String personageVideo = "/jinaiapp/pervideo/perVideoAction!list.do"; //TA的视频列表
    /**
     * Shares detailedAction with someOne. It uses findByToIds for several ids, where someOne uses
     * findByToId for a single id.
     */
    public static final String multipleChatInformation = "/jinaiapp/member/detailedAction!findByToIds.do";  //根据多个id查询聊天信息
    public static final String pickGroupContacts = "/jinaiapp/member/detailedAction!findByTag.do";   //按照标签查找接收人信息

    //聊天相关URL
    public static final String groupOfPublic = "/jinaiapp/emchat/emGroupAction!list.do";    //公开群组
    /**
     * The group paths use two actions. groupMembers and checkMyGroup use emGroupDetailedAction,
     * and every other group path uses emGroupAction.
     */
    public static final String groupMembers = "/jinaiapp/emchat/emGroupDetailedAction!list.do";    //群成员
    public static final String newGroup = "/jinaiapp/emchat/emGroupAction!save.do";    //新建群组
    public static final String groupSearch = "/jinaiapp/emchat/emGroupAction!search.do";    //搜索群组
    public static final String groupDelete = "/jinaiapp/emchat/emGroupAction!delete.do";    //删除群组
    public static final String groupDetail = "/jinaiapp/emchat/emGroupAction!findByGroupId.do";    //群组详情
    public static final String groupExit = "/jinaiapp/emchat/emGroupAction!leaveGroup.do";    //退出群组
    public static final String groupAddMembers = "/jinaiapp/emchat/emGroupAction!addMember.do";    //添加群成员
    public static final String groupMemberDelete = "/jinaiapp/emchat/emGroupAction!delMember.do";    //移除群成员
    public static final String groupModify = "/jinaiapp/emchat/emGroupAction!update.do";    //更新群组
    public static final String checkMyGroup = "/jinaiapp/emchat/emGroupDetailedAction!findByOfficial.do";   //查询我的群组

    //赠送礼物相关URL
    public static final String giftShop = "/jinaiapp/gift/giftAction!list.do";    //礼物列表
    /**
     * giftSend, withdrawlasGifts, checkGift and checkSendGift all target giftGiveAction. getMoney
     * and gift_recycle_record use the separate withdrawAction and withdrawGiftGiveAction.
     */
    public static final String giftSend = "/jinaiapp/gift/giftGiveAction!save.do";    //赠送礼物
    public static final String withdrawlasGifts = "/jinaiapp/gift/giftGiveAction!withdrawlist.do";    //撤回礼物
    public static final String checkGift= "/jinaiapp/gift/giftGiveAction!list.do";    //我收取的礼物
    public static final String checkSendGift= "/jinaiapp/gift/giftGiveAction!presentlist.do";    //我赠送的礼物
    public static final String getMoney = "/jinaiapp/gift/withdrawAction!save.do";    //兑现礼物
    public static final String gift_recycle_record= "/jinaiapp/gift/withdrawGiftGiveAction!list.do";    //礼物回收记录

    //登录相关URL
    public static final String login = "/jinaiapp/member/memberAction!login.do";   //手机号登录
    /**
     * Email registration uses getEmailCode here and checkEmailCode on the next line, and
     * setPassword follows on the same memberAction.
     */
    public static final String email_regist = "/jinaiapp/member/memberAction!getEmailCode.do";   //邮箱注册
    public static final String email_code_verify = "/jinaiapp/member/memberAction!checkEmailCode.do";   //邮箱注册--验证码
    public static final String setPassword = "/jinaiapp/member/memberAction!savePasswd.do";   //设置密码
    public static final String user_right = "/jinaiapp/basic/popedomAction!list.do";   //用户权限
    public static final String third_login = "/jinaiapp/member/memberAction!loginOAuth.do";   //第三方登录
    public static final String get_tel_code = "/jinaiapp/sms/smsCodeAction!getSmsCodeForgetPassword.do";    //获取重置密码验证码
    /**
     * Holds exactly the same path as union_tel_verify further down, so both names reach one
     * endpoint. Editing one constant does not change the other.
     */
    public static final String get_tel_code_verify = "/jinaiapp/sms/smsCodeAction!checkSmsCode.do";   //校验
    public static final String changePassowrd = "/jinaiapp/member/memberAction!changePasswd.do";   //修改密码
    public static final String regist_tel = "/jinaiapp/sms/smsCodeAction!getSmsCodeRegister.do";   //手机号注册--获取验证码
    /**
     * Phone registration has its own pair on smsCodeAction, getSmsCodeRegister and
     * checkSmsCodeRegister, separate from the password-reset pair above.
     */
    public static final String regist_key_vertify = "/jinaiapp/sms/smsCodeAction!checkSmsCodeRegister.do";  //手机号注册--校验验证码


    public static final String email_sms= "/jinaiapp/sms/smsCodeAction!getSmsCodeEmail.do";   //邮箱验证
    public static final String email_sms_verify= "/jinaiapp/sms/smsCodeAction!checkSmsCodeEmail.do";   //邮箱验证响应
    public static final String collection_email= "/jinaiapp/email/emailCheckAction!save.do";   //搜集邮箱
    /**
     * binding_alipay points at getSmsCodeAlipay on smsCodeAction, whereas binding_alipay_vertify
     * goes to detailedAction, so the pair spans two action classes.
     */
    public static final String binding_alipay= "/jinaiapp/sms/smsCodeAction!getSmsCodeAlipay.do";   //支付宝验证码
    public static final String binding_alipay_vertify= "/jinaiapp/member/detailedAction!bindingAlipay.do";   //支付宝绑定
    /**
     * Same value as get_tel_code_verify. Its companion union_get_tel_key uses getSmsCode with no
     * suffix.
     */
    public static final String union_tel_verify= "/jinaiapp/sms/smsCodeAction!checkSmsCode.do";   //联合登录--校验
    public static final String union_get_tel_key= "/jinaiapp/sms/smsCodeAction!getSmsCode.do";   //联合登录--获取验证码
    public static final String bind_eamil= "/jinaiapp/member/memberAction!bindingEmail.do";   //绑定邮箱
    public static final String bind_eamil_get_code_string= "/jinaiapp/member/memberAction!bindingEmailCode.do";   //绑定邮箱获取验证码
    public static final String bind_email_third= "/jinaiapp/member/memberAction!bindingEmailOauth.do";   //第三方绑定邮箱

    //填充用户信息相关URL
    public static final String submit_FillInformation = "/jinaiapp/member/detailedAction!regUpdate.do";   //填充用户信息
    public static final String invite_list = "/jinaiapp/member/detailedAction!invitelist.do";   //邀请列表
    /**
     * advertisement and advertisement1 carry the same comment but point to different actions:
     * adAction!list and adViewAction!get.
     */
    public static final String advertisement = "/jinaiapp/ad/adAction!list.do";   //广告策略
    public static final String advertisement1 = "/jinaiapp/ad/adViewAction!get.do";   //广告策略

    //推荐列表相关URL
    public static final String recommend = "/jinaiapp/member/detailedAction!recommend.do";   //推荐列表
    /**
     * From here to someOne most paths are detailedAction operations. getGifts, getLabel,
     * getLabel1, getAlbum, uploadPhoto, doImageUrl and updateMateCondition use other actions or,
     * for doImageUrl, no action at all.
     */
    public static final String recommendCondition = "/jinaiapp/member/detailedAction!conditionSearch.do";   //条件搜索
    public static final String normalMember = "/jinaiapp/member/detailedAction!general.do";    //普通列表
    public static final String service_man = "/jinaiapp/member/detailedAction!service.do";    //快速缔缘人
    public static final String nearbyLocation = "/jinaiapp/member/detailedAction!nearby.do";    // 附近
    public static final String getGifts = "/jinaiapp/gift/giftGiveAction!mygifts.do";    // 拥有礼物
    public static final String getLabel = "/jinaiapp/tag/tagAction!list.do";    // 标签
    public static final String getLabel1 = "/jinaiapp/tag/tagAction!list1.do";    // 下巴右边栏三个标签
    public static final String getAlbum= "/jinaiapp/photo/photoAction!list.do";    // 相册
    public static final String checkIdCard= "/jinaiapp/member/detailedAction!checkCard.do";    // 认证，目前只用来实名
    public static final String uploadPhoto= "/jinaiapp/photo/photoAction!save.do";    // 上传照片
    public static final String save_company= "/jinaiapp/member/detailedAction!saveWork.do";    // 保存公司
    /**
     * Unlike the action paths, this is a directory prefix ending in a slash, with no operation or
     * .do suffix. The existing comment says image resource URLs are built from it, so after getURL
     * a file name goes straight after the final slash.
     */
    public static final String doImageUrl = "/resources/uploadsources/";    //拼接图片资源URL
    public static final String updateLabel = "/jinaiapp/member/detailedAction!saveTag.do";    //更新标签
    public static final String updateMateCondition = "/jinaiapp/member/conditionAction!saveCondition.do";    //更新择偶条件
    public static final String uploadHead = "/jinaiapp/member/detailedAction!saveHeadimg.do";    //上传头像
    public static final String completeBaseInformation = "/jinaiapp/member/detailedAction!complete.do";    //完善基本信息
    public static final String updateBaseInformation = "/jinaiapp/member/detailedAction!saveDetailed.do";    //保存基本信息
    public static final String updateMonologue = "/jinaiapp/member/detailedAction!saveMono.do";    //保存内心独白
    public static final String someOne = "/jinaiapp/member/detailedAction!findByToId.do";    //某人信息
    public static final String dynamic = "/jinaiapp/dynamic/dynamicAction!list.do";    //说说
    public static final String dynamicComment = "/jinaiapp/dynamic/dynamicCommentAction!list.do";    //说说评论
    public static final String dynamicMessage = "/jinaiapp/dynamic/dynamicNewsAction!list.do";    //动态消息
    /**
     * Uses dynamic/dynamicPraiseAction, while videoPraise below uses an action of the same name
     * under the video module, so the two are different endpoints.
     */
    public static final String dynamicPraise = "/jinaiapp/dynamic/dynamicPraiseAction!save.do";    //点赞
    public static final String checkFansList = "/jinaiapp/member/relationAction!fanslist.do";    //查看粉丝列表
    public static final String checkAttentionList = "/jinaiapp/member/relationAction!attentionlist.do";    //查看关注列表
    public static final String userDynamic = "/jinaiapp/dynamic/dynamicAction!find.do";    //某人说说
    public static final String videos = "/jinaiapp/video/videoAction!list.do"; //短视频列表
    public static final String videoPraise = "/jinaiapp/video/dynamicPraiseAction!save.do"; //点赞短视频
    public static final String videoPlay = "/jinaiapp/video/videoAction!play.do"; //播放短视频
    public static final String personageVideoComment = "/jinaiapp/pervideo/perVideoCommentAction!list.do"; //个人视频评论列表
    public static final String perVideoPraise = "/jinaiapp/pervideo/perVideoPraiseAction!save.do"; //点赞个人视频
    public static final String perVideoPlay = "/jinaiapp/pervideo/perVideoAction!play.do"; //播放个人视频


    //推送相关URL
    public static final String pushAlias = "/jinaiapp/member/detailedAction!getAlias.do";    //根据推送别名查询用户
    public static final String pushChatUser = "/jinaiapp/member/pushDetailedAction!list.do";    //推送用户列表

    //几种排行相关URL
    public static final String rankPoint = "/jinaiapp/member/detailedAction!coinlist.do";    //积分排行
    public static final String rankGift = "/jinaiapp/member/detailedAction!giftlist.do";    //礼物排行
    public static final String rankRule = "/jinaiapp/systemconfig/systemConfigAction!rankRule.do";    //排行规则
    public static final String rankPopularity = "/jinaiapp/member/detailedAction!popularlist.do";    //人气排行
    /**
     * Like rankPoint, rankGift and rankPopularity, it is a detailedAction operation, whereas
     * rankRule comes from systemConfigAction.
     */
    public static final String userRank = "/jinaiapp/member/detailedAction!rank.do";

    //签到相关URL
    public static final String signRule = "/jinaiapp/sign/signAction!sign.do";    //签到规则
    public static final String sign = "//jinaiapp/sign/signAction!save.do";    //签到

    //反馈相关URL
    public static final String feedbackCommit = "/jinaiapp/opinion/opinionAction!save.do";    //提交
    /**
     * Both feedback paths use opinionAction, with save and rewardInstruct.
     */
    public static final String feedbackReward = "/jinaiapp/opinion/opinionAction!rewardInstruct.do";    //反馈奖励说明


    //其他URL
    public static final String user_agreement = "/jinaiapp/systemconfig/systemConfigAction!serviceClause.do";    //用户协议
    public static final String contact_us = "/jinaiapp/systemconfig/systemConfigAction!contactUs.do";   //联系我们
    public static final String aboutApp = "/jinaiapp/systemconfig/systemConfigAction!aboutUs.do";   //关于
    public static final String help = "/jinaiapp/systemconfig/systemConfigAction!help.do";   //帮助
    public static final String updateVersion = "/jinaiapp/version/versionAction!find.do";   //版本更新
    public static final String checkVisitor = "/jinaiapp/member/visitAction!list.do";   //查看访客列表
    public static final String deleteVisitor = "/jinaiapp/member/visitAction!delete.do";   //删除访客列表

    public static final String likeOther = "/jinaiapp/likepass/likePassAction!likeList.do";   //喜欢他
    public static final String likeMe = "/jinaiapp/likepass/likePassAction!likedList.do";   //喜欢我

    //支付相关
    public static final String coinPrice = "/jinaiapp/basic/coinPriceAction!list.do"; //抟饼价格
    /**
     * Sits on deadlineAction in the member module, and rechargeMoney below sits on
     * rechargeMoneyAction in the basic module.
     */
    public static final String buy_user_right = "/jinaiapp/member/deadlineAction!save.do"; //会员购买
    public static final String rechargeMoney = "/jinaiapp/basic/rechargeMoneyAction!list.do"; //充值
    /**
     * accountPay, wxpay, alipay, cancelOrder, personalAccount and offlineOrder differ only in
     * their orderAction operation. tradeRecode near the top is in the same order module but on
     * coinRecordAction.
     */
    public static final String accountPay = "/jinaiapp/order/orderAction!accountPay.do"; //余额支付
    public static final String wxpay = "/jinaiapp/order/orderAction!toPayWeixin.do"; //微信支付
    public static final String alipay = "/jinaiapp/order/orderAction!toPayAlipay.do"; //支付宝支付
    public static final String cancelOrder = "/jinaiapp/order/orderAction!cancel.do"; //取消订单
    public static final String personalAccount = "/jinaiapp/order/orderAction!list.do"; //个人账户
    public static final String offlineOrder = "/jinaiapp/order/orderAction!create.do"; //线下订单

    /**
     * Uses detailedAction's nicknameSearch operation, separate from the conditionSearch behind
     * recommendCondition.
     */
    public static final String accurateSearch = "/jinaiapp/member/detailedAction!nicknameSearch.do";   //用户ID / 昵称搜索

    //视频相关
    public static final String deleteVideo = "/jinaiapp/pervideo/perVideoAction!delete.do";
    /**
     * The video paths come in parallel sets. perVideoAction and perVideoCommentAction serve
     * personal videos, and videoAction and videoCommentAction serve short videos, each set with
     * its own comment save, list and delete.
     */
    public static final String findVideoById = "/jinaiapp/pervideo/perVideoAction!findById.do";
    public static final String uploadVideo = "/jinaiapp/pervideo/perVideoAction!save.do";
    public static final String addPerVideoComment = "/jinaiapp/pervideo/perVideoCommentAction!save.do";
    public static final String perVideoDeleteComment = "/jinaiapp/pervideo/perVideoCommentAction!delete.do";
    public static final String addVideoComment = "/jinaiapp/video/videoCommentAction!save.do";
    public static final String videoComment = "/jinaiapp/video/videoCommentAction!list.do";
    public static final String videoDeleteComment = "/jinaiapp/video/videoCommentAction!delete.do";


    //子话题
    public static final String topicList = "/jinaiapp/topic/topicAction!list.do";    //话题列表
    /**
     * Uses findById on topicAction. The three comment paths below share topicCommentAction with
     * save, list and delete.
     */
    public static final String topicDetail = "/jinaiapp/topic/topicAction!findById.do";    //子话题
    public static final String topicComment = "/jinaiapp/topic/topicCommentAction!save.do";    //评论
    public static final String topicCommentList = "/jinaiapp/topic/topicCommentAction!list.do";    //列表
    public static final String topicCommentDelete = "/jinaiapp/topic/topicCommentAction!delete.do";    //删除评论

    //分享
    public static final String SHARE_ITV = "/jinaiapp/share/shareAction!video.do";    //分享itv给我
    /**
     * The SHARE_ constants and share_invite all target shareAction, each with its own operation.
     * The event paths that follow use offlineEventAction and offlineEventOrderAction.
     */
    public static final String SHARE_OFFLINE_ACTIVITY = "/jinaiapp/share/shareAction!offlineEvent.do";    //分享
    public static final String SHARE_CUSTOM_INFORMATION = "/jinaiapp/share/shareAction!me.do";    //分享自己信息
    public static final String share_invite = "/jinaiapp/share/shareAction!inviteCode.do";    //分享邀请码
    public static final String offlineEvent = "/jinaiapp/event/offlineEventAction!list.do";    //线下活动
    public static final String offlineEventDetail = "/jinaiapp/event/offlineEventAction!find.do";    //线下活动详情
    /**
     * offlineEventDetail and offlineEventDetailWeb share the same comment but call find and
     * findById, so they are different endpoints.
     */
    public static final String offlineEventDetailWeb = "/jinaiapp/event/offlineEventAction!findById.do";    //线下活动详情
    public static final String offlineEventEnroll = "/jinaiapp/event/offlineEventOrderAction!save.do";    //线下活动报名
    public static final String enrollMemberList = "/jinaiapp/event/offlineEventOrderAction!list.do";    //线下活动会员列表

    public static final String inform = "/jinaiapp/dynamic/dynamicExposeAction!save.do";    //动态举报
    public static final String reportUser = "/jinaiapp/member/detailedExposeAction!save.do";    //用户举报
    public static final String checkNickName = "/jinaiapp/member/detailedAction!checkNickname.do"; //检测昵称
    /**
     * addDynamic uses dynamicAction's publish, and deleteDynamic below uses the same action.
     * Comments on dynamics go through dynamicCommentAction with save and delete.
     */
    public static final String addDynamic = "/jinaiapp/dynamic/dynamicAction!publish.do"; //添加动态
    public static final String addDynamicComment = "/jinaiapp/dynamic/dynamicCommentAction!save.do"; //添加说说评论
    public static final String deleteDynamicComment = "/jinaiapp/dynamic/dynamicCommentAction!delete.do"; //删除说说评论
    public static final String deleteDynamic = "/jinaiapp/dynamic/dynamicAction!delete.do"; //删除动态
    /**
     * Uses dynamicNewsAction, the same action that dynamicMessage lists from.
     */
    public static final String deleteMessage = "/jinaiapp/dynamic/dynamicNewsAction!delete.do"; //删除动态消息
    /**
     * Pairs with getAlbum and uploadPhoto, all on photoAction.
     */
    public static final String deletePhoto = "/jinaiapp/photo/photoAction!delete.do"; //删除照片
}
