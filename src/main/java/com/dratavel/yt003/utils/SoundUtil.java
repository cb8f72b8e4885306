package com.dratavel.yt003.utils;

import android.media.MediaActionSound;

/**
 * Plays the platform's camera sounds.
 */
public enum SoundUtil {
    INSTANCE;

    private final MediaActionSound sound = new MediaActionSound();

    public void playShutterSound() {
        sound.play(MediaActionSound.SHUTTER_CLICK);
    }

    public void playStartRecordingSound() {
        sound.play(MediaActionSound.START_VIDEO_RECORDING);
    }

    public void playStopRecordingSound() {
        sound.play(MediaActionSound.STOP_VIDEO_RECORDING);
    }
}
