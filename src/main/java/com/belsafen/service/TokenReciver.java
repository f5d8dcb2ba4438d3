package com.belsafen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver whose onReceive is empty, so every broadcast delivered to it is ignored.
 */
public class TokenReciver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
