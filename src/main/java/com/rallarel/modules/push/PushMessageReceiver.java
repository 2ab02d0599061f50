/*
 * Routes JPush custom messages into the app. Intents with any action other than
 * JPushInterface.ACTION_MESSAGE_RECEIVED are ignored. Otherwise the message and extras strings are
 * read once, and MainActivity.isForeground decides which of two paths they take.
 */
package com.rallarel.modules.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallarel.frame.MainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush自定义消息接收器：消息内容为抽奖红包编号。
 * 主界面在前台时转发广播给MainActivity的MessageReceiver，否则启动主界面并带上红包编号
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action returns here without effect.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (MainActivity.isForeground) {
			Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
			msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
			// The broadcast is sent with MainActivity.MESSAGE_PERMISSION, so only receivers that
			// hold that permission get it.
			context.sendBroadcast(msgIntent, MainActivity.MESSAGE_PERMISSION);
		} else {
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// On this path the extras string is dropped; only the message is passed on, as
			// redPacketSn.
			mainIntent.putExtra("hasRedPacket", true);
			mainIntent.putExtra("redPacketSn", message);
			context.startActivity(mainIntent);
		}
	}
}
