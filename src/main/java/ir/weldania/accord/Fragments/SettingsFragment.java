/*
 * Shows two switches for background music and sound effects, persisted as music_on and
 * sound_effect_on in the app preferences. setupSwitches loads the stored values, with true when
 * absent, into the switches and the two flags. Only after that does it attach change listeners,
 * which save each change and start or stop BackgroundMusicService for music. Tapping a whole row
 * flips its switch, and the switch's own listener then does the saving.
 */
package ir.weldania.accord.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import ir.weldania.accord.Activities.MainActivity;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.R;
import ir.weldania.accord.Services.BackgroundMusicService;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    View view;
    RelativeLayout layoutMusic, layoutSoundEffect;
    Switch switchMusic, switchSoundEffect;
    SharedPreferences spApp, spUser;
    /**
     * The flags mirror the switches' checked state. They start true to match the preference
     * default.
     */
    boolean isMusicOn = true, isSoundEffectOn = true;
    LinearLayout layoutBack;

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        setups();
        return view;
    }

    private void setups() {
        spApp = SharedPreference.getAppSharedPreference(getActivity());
        spUser = SharedPreference.getUserSharedPreference(getActivity());
        layoutMusic = view.findViewById(R.id.layout_music);
        layoutMusic.setOnClickListener(this);
        layoutSoundEffect = view.findViewById(R.id.layout_sound_effect);
        layoutSoundEffect.setOnClickListener(this);
        switchMusic = view.findViewById(R.id.switch_music);
        switchSoundEffect = view.findViewById(R.id.switch_sound_effects);
        setupSwitches();
        layoutBack = view.findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(this);
    }

    private void setupSwitches() {
        // A missing key reads as true, so a fresh install starts with music on.
        if (spApp.getBoolean("music_on", true)) {
            switchMusic.setChecked(true);
            isMusicOn = true;
        } else {
            switchMusic.setChecked(false);
            isMusicOn = false;
        }
        if (spApp.getBoolean("sound_effect_on", true)) {
            switchSoundEffect.setChecked(true);
            isSoundEffectOn = true;
        } else {
            switchSoundEffect.setChecked(false);
            isSoundEffectOn = false;
        }
        // Listeners are attached after the initial setChecked calls, so loading the stored state
        // neither rewrites preferences nor starts or stops the service.
        switchMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isMusicOn = isChecked;
                spApp.edit().putBoolean("music_on", isMusicOn).apply();
                if (!isMusicOn) {
                    // Turning music off stops the service right away; turning it on starts it, and
                    // the service is named through an explicit Intent.
                    getActivity().stopService(new Intent(getActivity(), BackgroundMusicService.class));
                } else {
                    getActivity().startService(new Intent(getActivity(), BackgroundMusicService.class));
                }
            }
        });
        switchSoundEffect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSoundEffectOn = isChecked;
                // Only the preference is written here; no service is involved for sound effects.
                spApp.edit().putBoolean("sound_effect_on", isSoundEffectOn).apply();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.layout_music:
                // setChecked fires the switch's listener when the state changes, so a row tap
                // saves and starts or stops music exactly as touching the switch would.
                if (isMusicOn) {
                    switchMusic.setChecked(false);
                    isMusicOn = false;
                } else {
                    switchMusic.setChecked(true);
                    isMusicOn = true;
                }
                break;
            case R.id.layout_sound_effect:
                if (isSoundEffectOn) {
                    switchSoundEffect.setChecked(false);
                    isSoundEffectOn = false;
                } else {
                    switchSoundEffect.setChecked(true);
                    isSoundEffectOn = true;
                }
                break;
            case R.id.layout_back:
                ((MainActivity) getActivity()).onBack();
                break;
        }
    }
}
