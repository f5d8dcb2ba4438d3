/*
 * Pauses playback when this broadcast arrives: if MusicDataUtil reports music playing, it starts
 * PlayerService with the pause message plus the current track url and id.
 */
package com.belsafen.Recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belsafen.AppConstant;
import com.belsafen.PlayerService;
import com.belsafen.utils.MusicDataUtil;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // When nothing is playing, the broadcast is ignored.
        if (MusicDataUtil.isplaying){
            Intent intent1 = new Intent();
            intent1.putExtra("url", MusicDataUtil.url);
            intent1.putExtra("MSG", AppConstant.PAUSE_MSG);
            intent1.putExtra("id",MusicDataUtil.id);
            intent1.setClass(context, PlayerService.class);
            context.startService(intent1);
        }
    }
}
