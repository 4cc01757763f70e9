/*
 * Robolectric tests of the main menu activity and the small screens it opens: the eight-tile grid,
 * the one-time welcome dialog, the side drawer rows, the exit dialog on back, sharing the app, and
 * the guide, apps and contact screens. Each test builds Basic through setup(), which runs create,
 * start and resume, then clicks views and reads the started intent from the activity's shadow.
 * Grid clicks go through ReaderTest.clickGrid, so both classes depend on the same tile positions.
 */
package quran.audio.book9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasicTest {

    /**
     * The store details URL for this package; the drawer, the exit dialog and the apps screen must
     * all open exactly this address.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=quran.audio.book9";

    /**
     * Each call builds a separate Basic instance, yet the welcome test shows the second instance
     * behaves differently, so some state outlives one instance.
     */
    private Basic start() {
        return Robolectric.buildActivity(Basic.class).setup().get();
    }

    /**
     * Clicks drawer row rank, passing rank as both position and id, and returns the activity
     * intent it started or null; the shadow hands each recorded intent out only once, so a later
     * call does not see it again.
     */
    private Intent clickDrawer(Basic basic, int rank) {
        ((ListView) basic.findViewById(R.id.lst)).performItemClick(null, rank, rank);
        return shadowOf(basic).getNextStartedActivity();
    }

    @Test
    public void startShowsTheGridAndTheWelcomeHelpOnlyOnce() {
        Basic basic = start();
        assertEquals(8, ((GridView) basic.findViewById(R.id.network)).getAdapter().getCount());
        // Right after the first start the welcome help must be the latest dialog, and its btnOne
        // button must dismiss it.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.btnOne).performClick();
        assertFalse(welcome.isShowing());

        // Clearing the recorded dialogs first means a null afterwards proves the second start
        // showed no dialog, rather than finding the old welcome one.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        Basic basic = start();
        DrawerLayout drawer = basic.findViewById(R.id.drawer_layout);
        basic.findViewById(R.id.hamMenu).performClick();
        // Opening the drawer is animated; idling a second runs the slide, and with the two steps
        // after it the drawer ends fully open at the END edge.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // the frame that ends the slide
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        // Rows 1 to 3 open tblItem, Sett and tblFav, row 4 a share chooser, row 5 the store page
        // and row 6 the apps screen; row 0 is never clicked.
        assertEquals(tblItem.class.getName(), clickDrawer(basic, 1).getComponent().getClassName());
        assertEquals(Sett.class.getName(), clickDrawer(basic, 2).getComponent().getClassName());
        assertEquals(tblFav.class.getName(), clickDrawer(basic, 3).getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, clickDrawer(basic, 4).getAction());
        assertEquals(Uri.parse(STORE), clickDrawer(basic, 5).getData());
        assertEquals(Apps.class.getName(), clickDrawer(basic, 6).getComponent().getClassName());

        ListView lst = basic.findViewById(R.id.lst);
        // Row 7 only shows the version label, so clicking it starts nothing and clickDrawer
        // returns null.
        TextView version = lst.getAdapter().getView(7, null, lst).findViewById(R.id.txtLst);
        assertEquals("نسخه 1.0", version.getText().toString());
        assertNull(clickDrawer(basic, 7));
    }

    @Test
    public void backAsksBeforeLeaving() {
        Basic basic = start();
        // Back does not finish at once: it shows an exit dialog whose animated button opens the
        // store, whose No button just closes it, and whose Yes button finishes the activity.
        basic.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.btnAnim).getAnimation());
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(basic.isFinishing());

        basic.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnAnim).performClick();
        assertEquals(Uri.parse(STORE), shadowOf(basic).getNextStartedActivity().getData());
        assertFalse(exit.isShowing());

        basic.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(basic.isFinishing());
    }

    @Test
    public void shareAppSendsThePackageFile() {
        // Grid tile 5 starts a chooser whose wrapped SEND intent carries the package archive type
        // and a file-scheme stream, unlike the reader's share, which uses a content Uri.
        Intent chooser = ReaderTest.clickGrid(start(), 5);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.android.package-archive", send.getType());
        assertEquals("file", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void guideAndOtherAppsOpen() {
        Basic basic = start();
        Intent guide = ReaderTest.clickGrid(basic, 1);
        assertEquals(Guide.class.getName(), guide.getComponent().getClassName());
        // Building the guide from the started intent checks only that it inflates and resumes
        // without error.
        Robolectric.buildActivity(Guide.class, guide).setup();

        Intent apps = ReaderTest.clickGrid(basic, 6);
        Apps screen = Robolectric.buildActivity(Apps.class, apps).setup().get();
        // The icon must start a VIEW intent on STORE, which also pins the package name the app
        // runs under.
        screen.findViewById(R.id.iconBtn).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(STORE), store.getData());
    }

    @Test
    public void contactSendsTheMessageOrAsksForOne() {
        // Grid tile 7 opens the contact screen; an empty box must start nothing and show the
        // prompt toast, while typed text goes out as plain text.
        Intent open = ReaderTest.clickGrid(start(), 7);
        ActivityController<Contact> controller = Robolectric.buildActivity(Contact.class, open).setup();
        Contact contact = controller.get();
        contact.findViewById(R.id.btnContact).performClick();
        assertNull(shadowOf(contact).getNextStartedActivity());
        assertEquals("لطفا پیام خود را بنویسید", ShadowToast.getTextOfLatestToast());

        ((EditText) contact.findViewById(R.id.edtMain)).setText("سلام");
        contact.findViewById(R.id.btnContact).performClick();
        // The started intent is the chooser, so the SEND intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("سلام", send.getStringExtra(Intent.EXTRA_TEXT));

        // menuBtn only finishes the screen.
        contact.findViewById(R.id.menuBtn).performClick();
        assertTrue(contact.isFinishing());
    }
}
