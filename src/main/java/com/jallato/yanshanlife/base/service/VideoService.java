package com.jallato.yanshanlife.base.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.jallato.yanshanlife.R;

/**
 * Plays the new-order alert. The sound starts in onCreate and is repeated a few times, then the
 * service stops itself; stopping the service ends the sound at once.
 */
public class VideoService extends Service {

    private static final int TIMES = 3;

    private MediaPlayer player;
    private int played;

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.message);
        if (player == null) {
            stopSelf();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                played++;
                if (played < TIMES) {
                    mp.start();
                } else {
                    stopSelf();
                }
            }
        });
        player.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
