/*
 * Toggles the music and sound settings reached from the profile. It checks that each change is
 * written to the app preferences, that the music service is stopped or started along with it, and
 * that reopening the screen restores both switches from those preferences.
 */
package ir.weldania.accord.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.Switch;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.R;
import ir.weldania.accord.ScreenSteps;
import ir.weldania.accord.Services.BackgroundMusicService;

import org.junit.Test;

/** Settings: the music and sound switches are stored, the music service follows, back returns. */
public class SettingsFragmentTest extends ScreenSteps {

    @Test
    public void switchesAreStoredAndRestored() {
        MainActivity main = home(1, "آرش", "arash123");
        tap(main, R.id.btn_profile);
        tap(main, R.id.btn_settings);
        SharedPreferences spApp = SharedPreference.getAppSharedPreference(main);
        Switch music = main.findViewById(R.id.switch_music);
        assertTrue(music.isChecked());

        // Tapping the row around the music switch flips it; the sound switch below is tapped
        // directly instead.
        tap(main, R.id.layout_music);
        assertFalse(music.isChecked());
        assertFalse(spApp.getBoolean("music_on", true));
        assertEquals(BackgroundMusicService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        tap(main, R.id.switch_sound_effects);
        assertFalse(spApp.getBoolean("sound_effect_on", true));

        assertTrue(tap(main, R.id.layout_back) instanceof ProfileFragment);
        tap(main, R.id.btn_settings);
        // The reopened screen reads both switches back from the preferences written above.
        assertFalse(((Switch) main.findViewById(R.id.switch_music)).isChecked());
        assertFalse(((Switch) main.findViewById(R.id.switch_sound_effects)).isChecked());

        // Earlier starts are cleared, so the next started service can only be the one caused by
        // switching music back on.
        shadowOf(main).clearStartedServices();
        tap(main, R.id.switch_music);
        assertTrue(spApp.getBoolean("music_on", false));
        assertEquals(BackgroundMusicService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }
}
