package ir.weldania.accord.Classes;

import android.content.Context;
import android.media.MediaPlayer;

import ir.weldania.accord.R;

/**
 * Short sound effects. Each plays only while the app preference "sound_effect_on" (written by
 * SettingsFragment) is on, which it is by default.
 */
public class Sound {

    public static void play_click(Context context) {
        play(context, R.raw.click);
    }

    public static void play_error(Context context) {
        play(context, R.raw.error);
    }

    public static void play_coin(Context context) {
        play(context, R.raw.coin);
    }

    public static void play_gem(Context context) {
        play(context, R.raw.gem);
    }

    public static void play_chat(Context context) {
        play(context, R.raw.chat);
    }

    public static void play_energy_heart_reward(Context context) {
        play(context, R.raw.energy_heart_reward);
    }

    public static void play_correct(Context context) {
        play(context, R.raw.correct);
    }

    public static void play_incorrect(Context context) {
        play(context, R.raw.incorrect);
    }

    /**
     * A new player for every sound, released once it has finished. MediaPlayer.create returns
     * null when the sound cannot be opened, and then nothing plays.
     */
    private static void play(Context context, int soundId) {
        if (!SharedPreference.getAppSharedPreference(context).getBoolean("sound_effect_on", true))
            return;
        MediaPlayer mediaPlayer = MediaPlayer.create(context, soundId);
        if (mediaPlayer == null)
            return;
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }
}
