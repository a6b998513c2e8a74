package com.synorex.poketmediaguide.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.synorex.poketmediaguide.services.MyIntentService;

/**
 * Receives push messages and hands each one to MyIntentService, keeping the device awake until the
 * service calls completeWakefulIntent.
 */
public class MyReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), MyIntentService.class.getName());
        // setComponent sends the received intent itself, extras included, to the service. The wake
        // lock is held until the service releases it.
        startWakefulService(context, intent.setComponent(comp));
    }
}
