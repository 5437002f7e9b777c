/*
 * Drives MusicService through its binder interface and through the AodPlayer singleton under
 * Robolectric, with every media file reported as one second long. The @Before step creates the
 * service and registers its binder with the shadow application, so a bind from app code reaches
 * the same instance the test holds as player. Playback runs on the service's own thread, so checks
 * wait with waitFor, which idles the main looper between polls. finishTrack advances the looper
 * clock by one track length to fire the completion that picks the next song.
 */
package com.minolix.aodplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.dialog.MusicPlayerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicServiceTest {

    private static final String URL = "http://127.0.0.1:13428/music/";
    private final List<String> songs = Arrays.asList(URL + "a.mp3", URL + "b.mp3", URL + "c.mp3");
    private ServiceController<MusicService> service;
    private MusicConnect player;

    @Before
    public void bindService() {
        // Every track lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create();
        // Without this registration a bindService call from app code would find no service under
        // Robolectric; with it the call receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent()));
        player = MusicConnect.Stub.asInterface(service.get().onBind(new Intent()));
    }

    @After
    public void stop() {
        service.destroy();
    }

    // Runs the main looper until the condition holds; the service plays from its own thread.
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times, 20 ms apart, so it gives up after about two seconds; the final
        // assert then fails the test instead of letting it hang.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    // Stops first, so the wait sees the queued request start even when the song already plays.
    private void play(String song) throws Exception {
        player.stop();
        player.play(song);
        waitFor(() -> player.getIsPlaying() && song.equals(player.getCurPlayPath()));
    }

    private void finishTrack() {
        // Advancing the clock by 1000 ms, the length the media info provider gives every track,
        // lets the shadow player reach the end of the track and report completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void aodPlayerPlaysADeviceFile() throws Exception {
        AodPlayer aodPlayer = AodPlayer.getInstance();
        aodPlayer.init(RuntimeEnvironment.getApplication());
        aodPlayer.setIntent(new Intent());
        aodPlayer.setPlayList(songs);
        // Starts from the second entry of the list, so finding b.mp3 as the current path shows the
        // chosen song was played rather than the list's first.
        aodPlayer.startPlay(songs.get(1));
        waitFor(() -> aodPlayer.getIsPlaying() && songs.get(1).equals(aodPlayer.getCurPlayPath()));
        aodPlayer.pause();
        assertEquals(3, aodPlayer.getPlayState());
        aodPlayer.exit();
    }

    @Test
    public void thePlayerPanelNamesASongWithoutExtensionAndLetsGoOfThePlayerWhenClosed() throws Exception {
        AodPlayer aodPlayer = AodPlayer.getInstance();
        aodPlayer.init(RuntimeEnvironment.getApplication());
        aodPlayer.setIntent(new Intent());
        String song = URL + "song";
        aodPlayer.setPlayList(Arrays.asList(song, songs.get(0)));
        aodPlayer.startPlay(song);
        waitFor(() -> aodPlayer.getIsPlaying() && song.equals(aodPlayer.getCurPlayPath()));

        MusicPlayerDialog panel = new MusicPlayerDialog(Robolectric.buildActivity(Activity.class).setup().get());
        panel.show();
        TextView name = panel.findViewById(R.id.tv_music_player_song_name);
        // The song path has no file extension, and the panel's name label must show the path
        // exactly as given.
        assertEquals(song, name.getText().toString());

        panel.dismiss();
        // After dismiss, starting another song must leave the old label text, so the closed panel
        // no longer follows the player.
        aodPlayer.startPlay(songs.get(0));
        waitFor(() -> aodPlayer.getIsPlaying() && songs.get(0).equals(aodPlayer.getCurPlayPath()));
        assertEquals(song, name.getText().toString());
        aodPlayer.exit();
    }

    @Test
    public void playModesPickTheNextTrack() throws Exception {
        player.refreshMusicList(songs);

        player.setPlayMode(MP_MusicPlayer.MODE_SINGLE); // single: the same track again
        play(songs.get(2));
        finishTrack();
        assertEquals(songs.get(2), player.getCurPlayPath());
        assertTrue(player.getIsPlaying());

        player.setPlayMode(MP_MusicPlayer.MODE_LOOP); // list loop: round to the first
        // Loop mode takes effect at the next completion: from the last entry c.mp3 it wraps to
        // index 0.
        finishTrack();
        assertEquals(songs.get(0), player.getCurPlayPath());

        player.setPlayMode(MP_MusicPlayer.MODE_RANDOM); // random: another track
        finishTrack();
        // Only the track that just ended, a.mp3, is ruled out by this check.
        assertNotEquals(songs.get(0), player.getCurPlayPath());

        player.setPlayMode(MP_MusicPlayer.MODE_ORDER); // order: stops after the last
        // play() restarts c.mp3 so order mode is checked from the end of the list.
        play(songs.get(2));
        finishTrack();
        assertEquals(songs.get(2), player.getCurPlayPath());
        assertEquals(MP_MusicPlayer.STATE_STOP, player.getPlayState());

        player.playNext(); // a tap on "next" still goes round the list
        waitFor(() -> player.getIsPlaying() && songs.get(0).equals(player.getCurPlayPath()));
    }
}
