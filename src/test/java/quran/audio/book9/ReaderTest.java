/*
 * Robolectric tests of the lesson reader and its player service: the lesson list, playback with
 * its notification, the next and previous limits, seeking, full screen, repeat, speed, volume,
 * favourites, sharing, notification buttons, repeat at the end of a recording, and audio focus.
 * Each test resets shared static state, opens a lesson through the real menu path with openLesson,
 * then drives Text and Notify and reads the static player Notify.mPlay. BasicTest, RingTest and
 * SettTest reuse these helpers, so changing a click position or reset value here affects them too.
 */
package quran.audio.book9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayer.class)
public class ReaderTest {

    /** Each recording lasts 20 seconds on this host. */
    static final int LENGTH = 20000;

    /**
     * The Robolectric application, used for system services and for checking which services were
     * stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        // JUnit runs this before every test; the statics on Text and Notify could otherwise carry
        // a player or repeat count from one test into the next.
        reset();
    }

    /** The host's part: each recording's length, and a player and repeat state left by no other test. */
    static void reset() {
        // Every data source the shadow player opens reports LENGTH ms of duration and no
        // preparation delay, which the timing checks depend on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        Notify.mPlay = null;
        // maxCount 0 is the no-repeat setting, matching the rb1 choice and the loop_off icon in
        // the repeat test; count holds repeats already played.
        Text.maxCount = 0;
        Text.count = 0;
        // Speed 1 is the normal rate; the speed test shows a chosen rate survives moving to the
        // next lesson, so it must be put back here.
        Text.speed = 1;
    }

    /**
     * Clicks main-grid tile rank and returns the activity intent it started, or null when the tile
     * only toasts. The id argument is always 0, so the grid must act on position alone: 0 lessons,
     * 1 guide, 2 settings, 3 favourites, 4 last reading, 5 share app, 6 apps, 7 contact.
     */
    static Intent clickGrid(Basic basic, int rank) {
        ((GridView) basic.findViewById(R.id.network)).performItemClick(null, rank, 0);
        return shadowOf(basic).getNextStartedActivity();
    }

    /** The player service that the reader started, and the reader's controller. */
    static Notify notify;
    /**
     * Kept as a controller, not an activity, so a test can recreate the reader or run it through
     * pause, stop and destroy.
     */
    static ActivityController<Text> reader;

    /** Opens lesson {@code row} of the list from the main menu, and the player service that the reader starts. */
    static Text openLesson(int row) {
        Basic basic = Robolectric.buildActivity(Basic.class).setup().get();
        // Row n of the list opens the reader on lesson id n + 1, so row 0 is lesson 1.
        tblItem items = Robolectric.buildActivity(tblItem.class, clickGrid(basic, 0)).setup().get();
        ((ListView) items.findViewById(R.id.lstItem)).performItemClick(null, row, row);
        // The reader is built from the exact intent the list started, so the lesson id extra
        // reaches it as it would on a device.
        reader = Robolectric.buildActivity(Text.class, shadowOf(items).getNextStartedActivity()).setup();
        Text text = reader.get();
        // The reader only requests the service; Robolectric does not run it, so the test builds
        // Notify from that intent and delivers one start command with start id 1. Later calls to
        // onStartCommand pass higher start ids.
        notify = Robolectric.buildService(Notify.class, shadowOf(text).getNextStartedService())
                .create().startCommand(0, 1).get();
        return text;
    }

    static String text(Text text, int id) {
        return ((TextView) text.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource an ImageView currently shows, so icon swaps can be compared
     * with R.drawable values.
     */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the main looper's clock forward by millis and runs each task due in that window;
     * playback position and completion in these tests advance only through such calls.
     */
    private void idle(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void lessonsListAlternatesRowsAndOpensTheReader() {
        Basic basic = Robolectric.buildActivity(Basic.class).setup().get();
        tblItem items = Robolectric.buildActivity(tblItem.class, clickGrid(basic, 0)).setup().get();
        ListView list = items.findViewById(R.id.lstItem);
        // Three lessons, with rows alternating white and gray backgrounds and row 0 white.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("درس اول: حروف", ((TextView) first).getText().toString());
        assertEquals(R.drawable.tbl_white, shadowOf(first.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tbl_gray, shadowOf(second.getBackground()).getCreatedFromResId());

        list.performItemClick(null, 2, 2);
        // Row 2 starts the reader with the string id "3", confirming ids are the row plus one.
        assertEquals("3", shadowOf(items).getNextStartedActivity().getStringExtra("id"));
        items.findViewById(R.id.btnMenu).performClick();
        assertTrue(items.isFinishing());
    }

    @Test
    public void readerPlaysTheLessonWithItsNotification() {
        Text text = openLesson(0);
        assertEquals("درس اول: حروف", text(text, R.id.txtHeader));
        assertTrue(text(text, R.id.txtMain).startsWith("در این درس با حروف"));
        assertTrue(Notify.mPlay.isPlaying());
        // After 3.1 s the end label shows the 20 s length and the start label 3 s, in minutes :
        // seconds with a trailing space; the seek bar counts milliseconds, so it must be at least
        // 3000.
        idle(3100);
        assertEquals("0 : 20 ", text(text, R.id.txtEnd));
        assertEquals("0 : 3 ", text(text, R.id.txtStart));
        assertTrue(((SeekBar) text.findViewById(R.id.seekVoice)).getProgress() >= 3000);
        // Exactly one notification is active while a lesson plays.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications().length);

        View play = text.findViewById(R.id.imgPlay);
        // One tap pauses, after which the icon is b_pause and the status reads pause; while
        // playing, the icon is b_play.
        play.performClick();
        assertFalse(Notify.mPlay.isPlaying());
        assertEquals(R.drawable.b_pause, image(play));
        assertEquals("pause", text(text, R.id.txtStatus));
        play.performClick();
        assertTrue(Notify.mPlay.isPlaying());
        assertEquals(R.drawable.b_play, image(play));
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() {
        Text text = openLesson(0);
        // On lesson 1, previous stays on page 1 with the first-recording toast; two nexts reach
        // page 3, where another next shows the last-recording toast and stays put.
        text.findViewById(R.id.imgPrev).performClick();
        assertEquals("صوت اول", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Text.mPage);

        text.findViewById(R.id.imgNext).performClick();
        text.findViewById(R.id.imgNext).performClick();
        assertEquals(3, Text.mPage);
        assertEquals("درس سوم: تنوین", text(text, R.id.txtHeader));
        text.findViewById(R.id.imgNext).performClick();
        assertEquals("صوت آخر", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Text.mPage);

        text.findViewById(R.id.imgPrev).performClick();
        assertEquals("درس دوم: حرکات", text(text, R.id.txtHeader));
        // Moving back from lesson 3 lands on lesson 2 and keeps playing.
        assertTrue(Notify.mPlay.isPlaying());
    }

    @Test
    public void seekingStaysInsideTheRecording() {
        Text text = openLesson(0);
        idle(2000);
        // Pausing keeps the clock from moving the position between each seek and its check.
        Notify.mPlay.pause();
        // From 2 s, backward clamps at 0 rather than going negative; forward from 0 gives 5000,
        // and forward from LENGTH - 2000 clamps at LENGTH instead of reaching LENGTH + 3000.
        text.findViewById(R.id.imgBackward).performClick();
        // idle(0) runs whatever the seek posted to the looper without letting any time pass.
        idle(0);
        assertEquals(0, Notify.mPlay.getCurrentPosition());
        text.findViewById(R.id.imgForward).performClick();
        idle(0);
        assertEquals(5000, Notify.mPlay.getCurrentPosition());
        Notify.mPlay.seekTo(LENGTH - 2000);
        idle(0);
        text.findViewById(R.id.imgForward).performClick();
        idle(0);
        assertEquals(LENGTH, Notify.mPlay.getCurrentPosition());
    }

    @Test
    public void fullScreenHidesTheBarsAndBackStoresTheLastReading() {
        Text text = openLesson(1);
        View full = text.findViewById(R.id.sizefull);
        // Full screen hides both bars and swaps in the exit icon; a second tap shows the play bar
        // again.
        full.performClick();
        assertEquals(View.GONE, text.findViewById(R.id.rtlTool).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.rtlPlay).getVisibility());
        assertEquals(R.drawable.fullscreen_exit, image(full));
        full.performClick();
        assertEquals(View.VISIBLE, text.findViewById(R.id.rtlPlay).getVisibility());

        Basic basic = Robolectric.buildActivity(Basic.class).setup().get();
        // Before the reader is left, tile 4 has no last reading to reopen, so it starts nothing
        // and toasts instead.
        assertNull(clickGrid(basic, 4));
        assertEquals("هنوز هیچ مطالعه ای انجام نشده است", ShadowToast.getTextOfLatestToast());
        text.findViewById(R.id.back).performClick();
        assertTrue(text.isFinishing());
        // Between the back press, destroying the reader and the tile-4 check below, lesson 2
        // becomes the stored last reading.
        reader.pause().stop().destroy();
        String shown = text(text, R.id.txtStart);
        idle(2000);
        // After destroy the start label stays unchanged over 2 s, so the reader's periodic updates
        // have stopped.
        assertEquals(shown, text(text, R.id.txtStart));

        Notification playing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications()[0].getNotification();
        // The playing notification's content intent, built into a new reader, reopens lesson 2.
        Text again = Robolectric.buildActivity(Text.class, shadowOf(playing.contentIntent).getSavedIntent()).setup().get();
        assertEquals("درس دوم: حرکات", text(again, R.id.txtHeader));
        assertEquals("2", clickGrid(basic, 4).getStringExtra("id"));
        // A stopService call for Notify has been recorded by this point.
        assertEquals(Notify.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void repeatSpeedAndVolumeDialogs() {
        Text text = openLesson(0);
        text.findViewById(R.id.imgLoop).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rdRepeat)).check(R.id.rb3);
        assertEquals(2, Text.maxCount);
        assertEquals(R.drawable.loop_on, image(text.findViewById(R.id.imgLoop)));
        text.findViewById(R.id.imgLoop).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rdRepeat)).check(R.id.rb1);
        assertEquals(0, Text.maxCount);
        assertEquals(R.drawable.loop_off, image(text.findViewById(R.id.imgLoop)));

        text.findViewById(R.id.imgSpeed).performClick();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rdSpeed)).check(R.id.rd5);
        // rd5 sets a playback speed of 1.25, and the rate is kept when next loads another
        // recording.
        assertEquals(1.25f, Notify.mPlay.getPlaybackParams().getSpeed(), 0);
        text.findViewById(R.id.imgNext).performClick();
        assertEquals(1.25f, Notify.mPlay.getPlaybackParams().getSpeed(), 0);

        text.findViewById(R.id.imgSound).performClick();
        Dialog volume = ShadowDialog.getLatestDialog();
        ((SeekBar) volume.findViewById(R.id.voiceSeek)).setProgress(4);
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void favouriteToggleIsStoredAndListed() {
        Text text = openLesson(1);
        View heart = text.findViewById(R.id.imgHeart);
        // Lesson 2 starts unmarked; one tap marks it with a toast, and the favourites list then
        // holds one row that reopens id "2".
        assertEquals(R.drawable.d_favnot, image(heart));
        heart.performClick();
        assertEquals(R.drawable.d_favone, image(heart));
        assertEquals("به لیست علاقه ها اضافه شد", ShadowToast.getTextOfLatestToast());

        Basic basic = Robolectric.buildActivity(Basic.class).setup().get();
        tblFav favs = Robolectric.buildActivity(tblFav.class, clickGrid(basic, 3)).setup().get();
        ListView list = favs.findViewById(R.id.lstFave);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("2", shadowOf(favs).getNextStartedActivity().getStringExtra("id"));

        // A second tap unmarks it, and a freshly built favourites screen shows an empty list, so
        // the toggle is stored beyond the open reader.
        heart.performClick();
        assertEquals(R.drawable.d_favnot, image(heart));
        assertEquals("از لیست علاقه ها حذف شد", ShadowToast.getTextOfLatestToast());
        favs = Robolectric.buildActivity(tblFav.class).setup().get();
        assertEquals(0, ((ListView) favs.findViewById(R.id.lstFave)).getAdapter().getCount());
    }

    @Test
    public void shareSendsTheRecordingThroughTheFileProvider() {
        Text text = openLesson(0);
        // The share chooser wraps a SEND whose stream is a content Uri from the app's file
        // provider authority, and a non-empty a1.mp3 must exist in the external files directory.
        text.findViewById(R.id.imgShare).performClick();
        Intent send = shadowOf(text).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("quran.audio.book9.fileprovider", uri.getAuthority());
        File copy = new File(text.getExternalFilesDir(null), "a1.mp3");
        assertTrue(copy.length() > 0);
    }

    @Test
    public void notificationControlsDriveThePlayer() {
        Text text = openLesson(0);
        Intent play = new Intent(app, Notify.class).setAction("play");
        // Notification buttons arrive as intents to onStartCommand; the play action toggles
        // playback, the service answers START_NOT_STICKY, and each call uses a new start id.
        assertEquals(Service.START_NOT_STICKY, notify.onStartCommand(play, 0, 2));
        assertFalse(Notify.mPlay.isPlaying());
        assertEquals("pause", text(text, R.id.txtStatus));
        notify.onStartCommand(play, 0, 3);
        assertTrue(Notify.mPlay.isPlaying());

        notify.onStartCommand(new Intent(app, Notify.class).setAction("prev"), 0, 4);
        assertEquals("صوت اول", ShadowToast.getTextOfLatestToast());
        // Keeping the old player shows next releases it, leaving state END, rather than reusing
        // it, and moves the reader to lesson 2.
        MediaPlayer first = Notify.mPlay;
        notify.onStartCommand(new Intent(app, Notify.class).setAction("next"), 0, 5);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(2, Text.mPage);
        assertEquals("درس دوم: حرکات", text(text, R.id.txtHeader));
    }

    @Test
    public void endOfRecordingRepeatsThenMovesOn() {
        Text text = openLesson(0);
        // With one repeat allowed, the first end of the 20 s recording replays lesson 1 and raises
        // count to 1; the next end moves on to lesson 2 and keeps playing. The extra 500 ms lets
        // the first completion fire.
        Text.maxCount = 1;
        idle(LENGTH + 500);
        assertEquals(1, Text.mPage);
        assertEquals(1, Text.count);
        idle(LENGTH);
        assertEquals(2, Text.mPage);
        assertEquals("درس دوم: حرکات", text(text, R.id.txtHeader));
        assertTrue(Notify.mPlay.isPlaying());
    }

    @Test
    public void aRecreatedReaderStillRepeats() {
        openLesson(0);
        Text text = reader.recreate().get();
        // Recreation rebuilds the reader, which starts the service again; that start must be
        // delivered by hand before the rebuilt reader can play.
        notify.onStartCommand(shadowOf(text).getNextStartedService(), 0, 2);
        Text.maxCount = 1;
        text.findViewById(R.id.imgPlay).performClick();
        // One full length plus 500 ms must use the single repeat, leaving count at 1 with the
        // player still running.
        idle(LENGTH + 500);
        assertEquals(1, Text.count);
        assertTrue(Notify.mPlay.isPlaying());
    }

    @Test
    public void losingAudioFocusPauses() {
        Text text = openLesson(0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The reader's latest audio focus request is read from the shadow, and its listener is
        // called with a transient loss, which must pause playback and show the pause status.
        shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener()
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(Notify.mPlay.isPlaying());
        assertEquals("pause", text(text, R.id.txtStatus));
    }
}
