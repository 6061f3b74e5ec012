/*
 * Plays one audio file at a time on the voice-call stream and switches the output between the
 * loudspeaker and the speakerphone-off path. The constructor records the current audio mode,
 * switches to in-communication mode and starts in speaker mode; release puts the recorded mode
 * back. The route changes in three ways: headset broadcasts after registerHeadsetReceiver,
 * proximity readings after registerProximitySensor, and updateOutputRoute when playback completes.
 * The mode field records which enable method ran last and is read by the proximity listener. The
 * PlaybackListener passed to play also receives headset and stop events.
 */
package cn.elrotia.common.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import java.io.IOException;

public class AudioPlayerHelper {

    /**
     * Set only by pause and cleared only by resume, so resume restarts only playback that this
     * helper paused itself.
     */
    private boolean paused = false;

    private Context context;
    private MediaPlayer mediaPlayer;

    /**
     * Mirrors the last enable*Mode call and is never read back from AudioManager.
     */
    private int mode = AudioPlayerHelper.MODE_SPEAKER;

    /**
     * MODE_MAX_VOLUME turns the speakerphone off like MODE_EARPIECE, but also raises the
     * voice-call volume.
     */
    public final static int MODE_SPEAKER = 0;
    public final static int MODE_EARPIECE = 1;
    public final static int MODE_MAX_VOLUME = 2;


    private AudioManager audioManager;
    // The audio mode found at start, put back by release().
    private int previousAudioMode = AudioManager.MODE_NORMAL;

    private HeadsetReceiver headsetReceiver;

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private SensorEventListener proximityListener;
    /**
     * Set by play and read by stop and the headset receiver; it stays null until play is first
     * called.
     */
    private PlaybackListener listener;

    public AudioPlayerHelper(Context context) {
        this.context = context;
        initMediaPlayer();
        initAudioManager();
    }

    private void initAudioManager() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            previousAudioMode = audioManager.getMode();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        enableSpeakerMode();
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // The voice-call stream matches the volume methods below, which all adjust
        // STREAM_VOICE_CALL.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
    }

    public void enableMaxVolumeMode() {
        mode = MODE_MAX_VOLUME;
        // Sets the voice-call volume to the top index reported for the music stream on API 11 and
        // later, or for the ring stream before that, without showing the volume UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        }
        audioManager.setSpeakerphoneOn(false);
    }

    public void enableEarpieceMode() {
        mode = MODE_EARPIECE;
        audioManager.setSpeakerphoneOn(false);
    }

    public void enableSpeakerMode() {
        mode = MODE_SPEAKER;
        audioManager.setSpeakerphoneOn(true);
    }

    public int getMode() {
        return mode;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Lowers STREAM_VOICE_CALL by one step and shows the system volume UI. Skipped when the volume is
     * already 0.
     */
    public void decreaseVolume() {
        int adjustVal = AudioManager.ADJUST_LOWER;
        int streamVol = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        if (streamVol > 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, adjustVal, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void pause() {
        if (isPlaying()) {
            paused = true;
            mediaPlayer.pause();
        }
    }

    /**
     * Replaces the stored listener, resets the player and prepares the file asynchronously;
     * playback starts in onPrepared, after playbackListener.onPrepared has run. If setDataSource
     * throws an IOException, the error is only printed and no listener method is called.
     */
    public void play(String filePath, final PlaybackListener playbackListener) {
        listener = playbackListener;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    playbackListener.onPrepared();
                    AudioPlayerHelper.this.mediaPlayer.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Works out the route again when playback ends, so a speaker or max-volume
                    // switch made by the proximity sensor does not carry on past the file.
                    updateOutputRoute();
                    playbackListener.onComplete();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void increaseVolume() {
        int adjustVal = AudioManager.ADJUST_RAISE;
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int streamVol = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        // Mirrors decreaseVolume: once the stream is at its maximum nothing happens and no volume
        // UI appears.
        if (streamVol < maxVol) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, adjustVal, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void registerHeadsetReceiver() {
        // The receiver object is reused, and each call registers it with the context again.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(headsetReceiver, intentFilter);
    }

    public void registerProximitySensor() {
        // The sensor and listener are created on the first call only; later calls register the
        // same listener again.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            proximityListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {
                    // In earpiece mode, which a plugged headset selects, proximity readings are
                    // ignored, so covering the sensor never overrides the headset route.
                    if (getMode() == AudioPlayerHelper.MODE_EARPIECE) {
                        return;
                    }

                    float distance = sensorEvent.values[0];
                    if (isPlaying()) {
                        // A reading equal to the sensor's maximum range counts as nothing near and
                        // selects speaker mode. While playing, any nearer reading selects
                        // max-volume mode with the speaker off; when idle, only the far case
                        // changes the route.
                        if (distance == proximitySensor.getMaximumRange()) {
                            enableSpeakerMode();
                        } else {
                            enableMaxVolumeMode();
                        }
                    } else {
                        if (distance == proximitySensor.getMaximumRange()) {
                            enableSpeakerMode();
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {

                }
            };
        }
        sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void updateOutputRoute() {
        // A wired headset selects earpiece mode; anything else selects the loudspeaker.
        if (audioManager.isWiredHeadsetOn()) {
            enableEarpieceMode();
        } else {
            enableSpeakerMode();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            mediaPlayer.start();
        }
    }

    public void stop() {
        // Acts only while playing; listener.onStop runs after a successful stop, so stop relies on
        // an earlier play having set listener.
        if (isPlaying()) {
            try {
                mediaPlayer.stop();
                listener.onStop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the helper: frees the player and puts the audio mode back as it was found. The helper
     * plays nothing after this.
     */
    public void release() {
        // Nulling the player makes isPlaying return false from here on.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager.setMode(previousAudioMode);
        }
    }

    public void unregisterHeadsetReceiver() {
        // The field is kept after unregistering, so a later registerHeadsetReceiver reuses the
        // same receiver.
        if (headsetReceiver != null) {
            context.unregisterReceiver(headsetReceiver);
        }
    }

    public void unregisterProximitySensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(proximityListener);
        }
    }

    private class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // The "state" extra is 1 when a headset is plugged in and 0 when it is
                    // removed; other values are ignored.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        if (listener != null) {
                            listener.onHeadsetPlugged();
                        }
                        // Plugging in turns the speakerphone off, while unplugging only notifies,
                        // because the becoming-noisy case below changes the route.
                        enableEarpieceMode();
                    } else if (state == 0) {
                        if (listener != null) {
                            listener.onHeadsetUnplugged();
                        }
                    }
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    // Output is about to move to the loudspeaker, so playback is paused and the
                    // mode is set to speaker to match.
                    pause();
                    enableSpeakerMode();
                    break;
            }
        }
    }

    /**
     * Implemented by callers of play: onPrepared fires just before playback starts, and onComplete
     * fires after the route has been updated.
     */
    public interface PlaybackListener {
        void onHeadsetPlugged();

        void onHeadsetUnplugged();

        void onComplete();

        void onResume();

        void onPrepared();

        void onStop();
    }
}
