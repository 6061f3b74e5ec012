/*
 * Exercises utility classes under Robolectric: asset reading and copying, an audio player helper
 * driven by `ShadowMediaPlayer`, an app-local broadcast manager, a callback-based handler and a
 * word filter. Work these classes post to the main looper only runs when a test calls
 * `AppRunner.idle()`, so each check of delivered results follows an idle.
 */
package cn.elrotia.common.tools;

import static cn.elrotia.student.AppRunner.app;
import static cn.elrotia.student.AppRunner.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsTest {

    @Test
    public void assetsAreReadAsTextAndCopiedOnceIntoTheDatabaseDir() throws Exception {
        String json = AssetUtils.readAssetAsString(app(), "Service.Region.json");
        // The asset is expected to be JSON, so its trimmed text opens with an array or object
        // bracket.
        assertTrue(json.trim().startsWith("[") || json.trim().startsWith("{"));
        // A missing asset gives null rather than an exception.
        assertNull(AssetUtils.readAssetAsString(app(), "missing.json"));

        AssetUtils.copyAssetFile(app(), "Service.Region.json", "region.db");
        File copy = app().getDatabasePath("region.db");
        // The copy lands at the app's database path, and its size matches the UTF-8 bytes of the
        // text read from the same asset.
        assertEquals(json.getBytes(StandardCharsets.UTF_8).length, copy.length());
    }

    @Test
    public void audioPlayerPlaysPausesStopsAndFollowsTheHeadset() {
        String path = "/sdcard/voice.amr";
        // Gives the shadow player a 5000 ms clip with zero preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final List<String> events = new ArrayList<>();
        AudioPlayerHelper player = new AudioPlayerHelper(app());
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone starts on; the headset broadcast later must turn it off.
        assertTrue(audio.isSpeakerphoneOn());

        player.registerHeadsetReceiver();
        player.play(path, new AudioPlayerHelper.PlaybackListener() {
            public void onHeadsetPlugged() { events.add("plugged"); }
            public void onHeadsetUnplugged() { events.add("unplugged"); }
            public void onComplete() { events.add("complete"); }
            public void onResume() { events.add("resume"); }
            public void onPrepared() { events.add("prepared"); }
            public void onStop() { events.add("stop"); }
        });
        // Lets the queued preparation callback run so playback can start.
        idle();
        assertTrue(player.isPlaying());

        player.pause();
        assertTrue(player.isPaused());
        player.resume();
        assertTrue(player.isPlaying());

        // State 1 marks the headset as plugged. The receiver registered above reacts by switching
        // the speakerphone off.
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertFalse(audio.isSpeakerphoneOn());

        player.stop();
        // Pause and resume add no events here; only preparation, the plug broadcast and `stop`
        // report.
        assertEquals(Arrays.asList("prepared", "plugged", "stop"), events);
        player.unregisterHeadsetReceiver();

        // released, the helper frees its player and puts the audio mode back
        player.release();
        assertFalse(player.isPlaying());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void broadcastsReachReceiversOfThisApp() {
        final List<String> received = new ArrayList<>();
        // `getInstance` is given the app context.
        BroadcastManager manager = BroadcastManager.getInstance(app());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("msg"));
            }
        };
        manager.registerReceiver(receiver, new IntentFilter("lib.TEST"));
        manager.sendBroadcast(new Intent("lib.TEST").putExtra("msg", "hi"));
        idle();
        manager.unregisterReceiver(receiver);
        manager.sendBroadcast(new Intent("lib.TEST").putExtra("msg", "late"));
        // Runs queued deliveries, so a "late" message would show up if the unregister had not
        // taken effect.
        idle();

        assertEquals(Arrays.asList("hi"), received);
    }

    @Test
    public void weakHandlerDeliversToItsLiveCallback() {
        final List<Integer> seen = new ArrayList<>();
        WeakHandler.MessageCallback callback = message -> seen.add(message.what);
        WeakHandler handler = new WeakHandler(callback);
        // `Message.obtain` sets the handler as target and 7 as `what`, which the callback records.
        handler.sendMessage(Message.obtain(handler, 7));
        idle();
        assertEquals(Arrays.asList(7), seen);
    }

    @Test
    public void wordFilterFindsAndMasksShortestOrLongestWords() throws Exception {
        WordFilter filter = new WordFilter();
        // Words are read one per line, giving "ab" and "abcd"; `addWords` then adds "xy".
        filter.loadWords(new ByteArrayInputStream("ab\nabcd\n".getBytes()));
        filter.addWords(Arrays.asList("xy"));

        // Shortest matching at "abcd" stops at "ab". "xy" is found after the dash.
        assertEquals(Arrays.asList("ab", "xy"), filter.findMatches("abcd-xy", WordFilter.MATCH_SHORTEST));
        assertEquals(Arrays.asList("abcd"), filter.findMatches("abcdx", WordFilter.MATCH_LONGEST));
        // Each character of the longest match "abcd" becomes one "*", leaving the "x" as is.
        assertEquals("****x", filter.replaceWords("abcdx", WordFilter.MATCH_LONGEST, "*"));
        // The dash splits "a" from "b", so "ab" does not match.
        assertFalse(filter.contains("a-b", WordFilter.MATCH_SHORTEST));

        filter.copyEntries();
        // After `copyEntries`, "xy" is still found inside "zzxy".
        assertTrue(filter.contains("zzxy", WordFilter.MATCH_SHORTEST));
        filter.clear();
        // After clear, even the longest form "abcd" no longer matches.
        assertFalse(filter.contains("abcd", WordFilter.MATCH_LONGEST));
    }
}
