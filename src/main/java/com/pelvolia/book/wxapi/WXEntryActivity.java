package com.pelvolia.book.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登录和分享会回调到这里自动处理，不要动此类
 */
public class WXEntryActivity extends WXCallbackActivity {
}
