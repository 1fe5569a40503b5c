/*
 * Handles JPush broadcasts and one custom restart action. It stores the registration id, reacts to
 * arriving notifications by restarting a service, playing sounds and posting EventBus events, and
 * opens order screens when a notification is tapped. Dispatch is on the intent action and, for
 * notifications, on an exact match of the alert text. Any exception raised in onReceive is caught
 * and dropped without logging.
 */
package com.jallato.yanshanlife.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.event.BaseEvent;
import com.jallato.yanshanlife.base.service.RegisterService;
import com.jallato.yanshanlife.base.service.VideoService;
import com.jallato.yanshanlife.base.util.DataUtil;
import com.jallato.yanshanlife.my.activity.ImDeliveryActivity;
import com.jallato.yanshanlife.my.activity.ShopOrderActivity;

import de.greenrobot.event.EventBus;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";


	@Override public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				// The id is kept through DataUtil so other code can read it later.
				DataUtil.getInstance().PutRegistrationId(regId);
				Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Log.e(TAG, "收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				String message = bundle.getString("cn.jpush.android.ALERT");

				// Matching is on the exact alert text, so a change in the server's wording makes
				// every branch fall through silently. A missing alert gives a null message, and
				// the resulting exception ends up in the empty catch.
				if (message.equals("您有新的订单,赶紧去接单吧!")) {
					// Stopping before starting makes the service start fresh even if it is already
					// running.
					context.stopService(new Intent(context, VideoService.class));
					context.startService(new Intent(context, VideoService.class));
					// The event name string is what identifies this event to EventBus subscribers;
					// the payload is null.
					EventBus.getDefault().post(new BaseEvent("Change_Shop_Order", null));

				} else if (message.equals("有新的订单生成,赶紧去抢单吧!")) {
					play(R.raw.qd, context);
					EventBus.getDefault().post(new BaseEvent("Courierreceiving", null));

				} else if (message.equals("您有退款订单,请及时处理!")) {
					play(R.raw.message, context);
				}
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				String message = bundle.getString("cn.jpush.android.ALERT");
				Log.e("message", message);
				if (message.equals("您有新的订单,赶紧去接单吧!")) {
					Intent activityIntent = new Intent(context, ShopOrderActivity.class);
					// The JPush extras, including the alert, are forwarded to the opened screen.
					activityIntent.putExtras(bundle);
					// A new task is needed because the activity is started from a receiver
					// context, not from an activity.
					activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(activityIntent);
				} else if (message.equals("有新的订单生成,赶紧去抢单吧!")) {
					Intent activityIntent = new Intent(context, ImDeliveryActivity.class);
					activityIntent.putExtras(bundle);
					activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(activityIntent);
				} else if (message.equals("您有退款订单,请及时处理!")) {
					Intent activityIntent = new Intent(context, ShopOrderActivity.class);
					activityIntent.putExtras(bundle);
					activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(activityIntent);
				}

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				// rich push callbacks are not handled

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// connection state changes are not handled
			} else if ("com.restart.service".equals(intent.getAction())) {
				// Only reached for the custom restart action, which comes from outside JPush.
				context.startService(new Intent(context, RegisterService.class));
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Held so the next play call on the same receiver instance can stop and release the previous
	 * sound first.
	 */
	private MediaPlayer player;

	/**
	 * Plays the raw sound resource id, replacing any sound already started by this instance;
	 * failures are printed and otherwise ignored.
	 */
	private void play(int id, Context context) {
		try {
			if (player != null) {
				player.stop();
				player.release();
			}
			// If create returns null, the resulting exception is caught below and only printed.
			// create returns a prepared player, so it is started at once.
			player = MediaPlayer.create(context, id);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
