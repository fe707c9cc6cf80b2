package com.cyvadex.jinai.activity.recommend;

/**
 * 弹窗广告(AdPopwindow)点开的广告页，与推送广告页相同
 */
public class AdActivity1 extends AdActivity {
}
