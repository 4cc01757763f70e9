/*
 * Robolectric tests of the reader's bell dialog, which stores the open lesson's recording as the
 * ringtone, alarm or notification sound. pressRow finds the bell button by position, as the last
 * child of the parent that holds the volume button, so reordering that toolbar breaks these tests.
 * ReaderTest.reset runs before each test so no player or repeat state carries over.
 */
package quran.audio.book9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayer.class)
public class RingTest {

    @Before
    public void host() {
        ReaderTest.reset();
    }

    /** Presses the reader's bell button and then the dialog's view {@code row}. */
    private static Dialog pressRow(Text text, int row) {
        ViewGroup tools = (ViewGroup) text.findViewById(R.id.imgSound).getParent();
        // If the parent had no children the index would be -1, getChildAt would return null, and
        // the click would throw.
        tools.getChildAt(tools.getChildCount() - 1).performClick();
        Dialog bell = ShadowDialog.getLatestDialog();
        bell.findViewById(row).performClick();
        return bell;
    }

    @Test
    public void eachRowStoresTheRecordingAsItsSound() throws Exception {
        Text text = ReaderTest.openLesson(1);
        // The three arrays are parallel: index i pairs a dialog row with the RingtoneManager
        // default it must set and the MediaStore flag column that must read 1.
        int[] rows = {R.id.rtlRing, R.id.rtlAlarm, R.id.txtNotify};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        String[] kinds = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_NOTIFICATION};
        // openLesson(1) plays the raw recording a2, so its available() byte count is the size the
        // stored copy must match.
        int length = text.getResources().openRawResource(R.raw.a2).available();
        for (int i = 0; i < rows.length; i++) {
            Dialog bell = pressRow(text, rows[i]);
            // Each row must close the dialog and show the success toast.
            assertFalse(bell.isShowing());
            assertEquals("صدا تنظیم شد", ShadowToast.getTextOfLatestToast());
            // The stored default Uri is opened both as a stream and as a MediaStore row;
            // try-with-resources closes both even when an assertion fails.
            Uri stored = RingtoneManager.getActualDefaultRingtoneUri(text, types[i]);
            try (InputStream sound = text.getContentResolver().openInputStream(stored);
                 Cursor row = text.getContentResolver().query(stored, null, null, null, null)) {
                assertEquals(length, sound.available());
                row.moveToFirst();
                assertEquals("a2", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
                assertEquals(1, row.getInt(row.getColumnIndexOrThrow(kinds[i])));
            }
        }
    }

    @Test
    public void aMediaStoreThatAnswersNothingSetsNoSound() {
        Text text = ReaderTest.openLesson(0);
        // A provider for the media authority that returns null from insert and query makes storing
        // fail; the dialog must still close and show the failure toast, and no ringtone default
        // may be set.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        Dialog bell = pressRow(text, R.id.rtlRing);
        assertFalse(bell.isShowing());
        assertEquals("تنظیم صدا انجام نشد", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(text, RingtoneManager.TYPE_RINGTONE));
    }
}
