/*
 * Keeps one process-wide instance holding at most one MediaPlayer: each play call releases the
 * current player through newPlayer and builds a new one. Resource sounds are prepared
 * synchronously and start at once, while URLs are prepared asynchronously and start when ready.
 * Completion and any failure end in stop, which releases the player and clears the field. For
 * routing, an activity that implements SensorEventListener registers itself with registerSensor
 * and forwards readings to onSensorChanged, which sets the audio mode and speakerphone.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the app's sounds (a raw resource's descriptor: chimes and order voice prompts) or a URL
 * (chat voice messages) one at a time; a new sound stops the one playing. Near the ear (the
 * proximity sensor) the sound goes to the earpiece.
 */
public class VoicePlayer {

    /**
     * Created on the first getInstance call; only that caller's context is used, and only for its
     * application context.
     */
    private static VoicePlayer instance;
    /**
     * Taken from the application context, so the singleton holds no activity.
     */
    private final AudioManager audioManager;
    private MediaPlayer player;

    private VoicePlayer(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayer(context);
        }
        return instance;
    }

    /**
     * The user's switch for one voice prompt (NotificationSettingActivity's keys, off unless set).
     */
    public static boolean isVoiceEnabled(String key) {
        return (boolean) PreferenceHelper.get(key, false);
    }

    public void play(AssetFileDescriptor afd) {
        if (afd == null) {
            return;
        }
        try {
            MediaPlayer mp = newPlayer();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed once its file, offset and length are handed over, so the
            // caller must not use it afterwards.
            afd.close();
            // prepare blocks the calling thread until the sound is ready.
            mp.prepare();
            mp.start();
        } catch (IOException | RuntimeException e) {
            // Any failure releases the half-built player, so a broken sound leaves nothing
            // playing.
            stop();
        }
    }

    /**
     * Returns before the sound starts. Playback begins in the prepared listener, and an error
     * after this point is not reported here.
     */
    public void play(String url) {
        try {
            MediaPlayer mp = newPlayer();
            mp.setDataSource(url);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            stop();
        }
    }

    private MediaPlayer newPlayer() {
        // Stopping first is what keeps playback to one sound at a time.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> stop());
        return player;
    }

    public boolean isPlaying() {
        try {
            // isPlaying throws IllegalStateException in some player states; that is reported as
            // not playing.
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
            // Cleared even when release throws, so the next call starts fresh.
            player = null;
        }
    }

    /**
     * A proximity reading below the sensor's range means the phone is at the ear: earpiece, else
     * the speaker.
     */
    public void onSensorChanged(Context context, SensorEvent event) {
        // context is not used, and readings from other sensors are ignored.
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY || audioManager == null) {
            return;
        }
        // values[0] is the distance, so a reading of 0 against a range of 5 counts as near.
        boolean near = event.values[0] < event.sensor.getMaximumRange();
        // Near: communication mode with the speaker off, so sound goes to the earpiece. Otherwise
        // normal mode with the speaker on.
        audioManager.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(!near);
    }

    public static void registerSensor(Context context) {
        // The context itself is registered as the listener, so it must implement
        // SensorEventListener. Any other context is ignored without notice, as is a device with no
        // proximity sensor.
        if (!(context instanceof SensorEventListener)) {
            return;
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity != null) {
            sm.registerListener((SensorEventListener) context, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public static void unregisterSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null && context instanceof SensorEventListener) {
            // Removes the context from every sensor it listens to, not only proximity.
            sm.unregisterListener((SensorEventListener) context);
        }
    }
}
