/*
 * On every broadcast it receives, this checks connectivity through NetUtil and posts the result as
 * a NetworkChangeEvent on the default EventBus. The intent's action is not examined.
 */
package cn.com.brivonia.transport.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.brivonia.transport.event.NetworkChangeEvent;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.NetUtil;

import org.greenrobot.eventbus.EventBus;

public class NetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
			
			boolean isConnected = NetUtil.isConnected(context);
			LogUtil.log("网络变化");
			// An event is posted even if the connection state has not changed.
			EventBus.getDefault().post(new NetworkChangeEvent(isConnected));
	}

}
