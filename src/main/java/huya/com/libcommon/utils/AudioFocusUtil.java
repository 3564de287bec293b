/*
 * Requests and gives up the audio focus for music playback through the system AudioManager,
 * reached from the app context. Both calls hand over the same listener object, which is what lets
 * the abandon call match the earlier request.
 */
package huya.com.libcommon.utils;

import android.content.Context;
import android.media.AudioManager;

import huya.com.libcommon.CommonApplication;

/**
 * Takes the audio focus for the app's playback when it comes to the front.
 */
public class AudioFocusUtil {

    /**
     * Kept in one static field so abandonAudioFocus passes the platform the very listener
     * requestAudioFocus registered; focus changes themselves are ignored.
     */
    private static final AudioManager.OnAudioFocusChangeListener sListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    private AudioFocusUtil() {
    }

    public static boolean requestAudioFocus() {
        AudioManager am = (AudioManager) CommonApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        // True only when the audio service exists and the request is granted; any other result
        // gives false.
        return am != null && am.requestAudioFocus(sListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void abandonAudioFocus() {
        AudioManager am = (AudioManager) CommonApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(sListener);
        }
    }
}
