/*
 * Plays a looping background track as an unbound Android service: onCreate builds the player and
 * sets it to loop, each start command starts playback, and onDestroy stops and releases it. onBind
 * returns null, so the service can only be started, not bound.
 */
package ir.weldania.accord.Services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import ir.weldania.accord.R;

public class BackgroundMusicService extends Service {
    MediaPlayer backgroundSound;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        backgroundSound = MediaPlayer.create(this, R.raw.background_sound);
        backgroundSound.setLooping(true);
    }

    @Override
    public void onDestroy() {
        backgroundSound.stop();
        backgroundSound.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        backgroundSound.start();

        // Not restarted if the system kills the service
        return START_NOT_STICKY ;


    }

}
