/*
 * Activity that inherits all its WeChat callback handling and adds nothing.
 */
package cn.com.brivonia.transport.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
