/*
 * Robolectric tests of the settings screen and of how its saved values reach the reader: font,
 * text size, line spacing, background colour, keep-screen-on and auto-play. Settings open from
 * grid tile 2 of a fresh main activity, and the controller is kept so a test can pause or destroy
 * Sett before reading stored values. ReaderTest.reset runs before each test so no player or repeat
 * state carries over.
 */
package quran.audio.book9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayer.class)
public class SettTest {

    @Before
    public void host() {
        ReaderTest.reset();
    }

    /**
     * Returns the controller rather than the activity so callers can drive Sett's lifecycle.
     */
    private ActivityController<Sett> openSettings() {
        Basic basic = Robolectric.buildActivity(Basic.class).setup().get();
        return Robolectric.buildActivity(Sett.class, ReaderTest.clickGrid(basic, 2)).setup();
    }

    /**
     * Reads a view's background colour; any background other than a ColorDrawable makes the cast
     * throw.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void savedSettingsShapeTheReader() {
        ActivityController<Sett> controller = openSettings();
        Sett sett = controller.get();
        ((Spinner) sett.findViewById(R.id.spinnerSett)).setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals("nazanin", sett.fontStr);
        ((SeekBar) sett.findViewById(R.id.seekSize)).setProgress(30);
        ((SeekBar) sett.findViewById(R.id.seekSpace)).setProgress(6);
        // After imgLight is clicked, the reader's window must come up without the keep-screen-on
        // flag.
        sett.findViewById(R.id.imgLight).performClick();
        // The auto checkbox starts checked, so this click turns auto-play off, which is why the
        // reader later shows no playback.
        sett.findViewById(R.id.checkAuto).performClick();

        TextView preview = sett.findViewById(R.id.testTxt);
        int before = background(preview);
        sett.findViewById(R.id.textBg).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        long now = SystemClock.uptimeMillis();
        // A touch at the middle height of the hue bar changes the picked hue, so after OK and
        // idling the preview background differs from its colour before.
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        int chosen = background(preview);
        assertNotEquals(before, chosen);
        // Sett is run through to destroy before the reader opens so its chosen values are in place
        // for the reader.
        controller.pause().stop().destroy();

        Text text = ReaderTest.openLesson(0);
        TextView main = text.findViewById(R.id.txtMain);
        // getTextSize returns pixels; the 0.5 tolerance allows for rounding of size 30, while
        // spacing 6 must match exactly and the font must come from nazanin.ttf.
        assertEquals(30, main.getTextSize(), 0.5);
        assertEquals(6, main.getLineSpacingExtra(), 0);
        assertEquals("nazanin.ttf", shadowOf(main.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(chosen, background(main));
        assertEquals(0, text.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertFalse(Notify.mPlay.isPlaying());
    }

    @Test
    public void defaultsButtonRestoresEverySetting() {
        ActivityController<Sett> controller = openSettings();
        Sett sett = controller.get();
        ((Spinner) sett.findViewById(R.id.spinnerSett)).setSelection(2);
        ((SeekBar) sett.findViewById(R.id.seekSize)).setProgress(35);
        sett.findViewById(R.id.checkAuto).performClick();
        // Setting the static bgColor directly gives the defaults button a non-default colour to
        // undo.
        Sett.bgColor = Color.RED;

        // Defaults restore font OsmanTaha, size 20, background rgb(238, 247, 254) and auto-play
        // on; after pause the Sett preferences hold textSize 20, so the reset is saved too.
        sett.findViewById(R.id.defaultBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("OsmanTaha", sett.fontStr);
        assertEquals(20, ((SeekBar) sett.findViewById(R.id.seekSize)).getProgress());
        assertEquals(Color.rgb(238, 247, 254), background(sett.findViewById(R.id.testTxt)));
        assertTrue(((CheckBox) sett.findViewById(R.id.checkAuto)).isChecked());
        assertTrue(Sett.isAuto(sett));
        controller.pause();
        assertEquals(20, sett.getSharedPreferences("Sett", 0).getInt("textSize", 0));
    }

    @Test
    public void autoPlayLabelTogglesItsOwnPreference() {
        Sett sett = openSettings().get();
        CheckBox check = sett.findViewById(R.id.checkAuto);
        assertTrue(check.isChecked());
        // Clicking the autoPlay label flips the checkbox and the stored auto-play value together,
        // and a second click turns both back on.
        sett.findViewById(R.id.autoPlay).performClick();
        assertFalse(check.isChecked());
        assertFalse(Sett.isAuto(sett));
        sett.findViewById(R.id.autoPlay).performClick();
        assertTrue(Sett.isAuto(sett));
    }
}
