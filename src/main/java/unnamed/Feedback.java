/*
 * Plays the key-click sound and a short vibration for a key press, according to user settings. The
 * audio and vibrator services are fetched the first time they are needed and cached in static
 * fields shared by all callers.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public final class Feedback {
    /**
     * Vibration length in milliseconds, indexed by vibrate level 0 to 3.
     */
    private static long[] levelDurations = {0L, 50L, 75L, 100L};


    private static AudioManager audioManager = null;
    private static Vibrator vibrator = null;

    public static void cancelVibration() {
        if (vibrator != null) vibrator.cancel();
    }

    public static void playFeedback(Context c) {

        if (Settings.isKeyClick()) {
            if (audioManager != null) {
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0);
            } else {
                //The first time feedback is used, this code will be executed.
                audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0);
            }
        }

        // Level 0 returns before the vibrator service is ever fetched.
        if (Settings.getVibrateLevel() == 0) {
            return;
        }

        if (vibrator != null) {
            vibrator.vibrate(levelDurations[Settings.getVibrateLevel()]);
        } else {
            //The first time feedback is used, this code will be executed.
            vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(levelDurations[Settings.getVibrateLevel()]);
        }
    }
}
