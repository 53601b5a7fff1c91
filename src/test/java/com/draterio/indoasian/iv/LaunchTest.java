/*
 * Checks how ActivitySplash chooses between downloading the tables, opening the drawer at once, or
 * opening ActivityNoInternet, and how drawer entries and home's tiles switch screens. The
 * setDataLoaded preference marks a finished download: a later launch depends on it being true, and
 * every failure case asserts it stays false so the download is tried again. The shownScreen helper
 * reads the fragment in frame_container, and the screens arrays map list positions to fragment
 * classes, with null where a position starts ActivityB2B instead.
 */
package com.draterio.indoasian.iv;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.indoasian.iv.activities.ActivityB2B;
import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.activities.ActivityLogin;
import com.draterio.indoasian.iv.activities.ActivityNoInternet;
import com.draterio.indoasian.iv.activities.ActivitySplash;
import com.draterio.indoasian.iv.customView.DashboardLayout;
import com.draterio.indoasian.iv.database.SqliteClass;
import com.draterio.indoasian.iv.fragments.FragmentAboutIEBF;
import com.draterio.indoasian.iv.fragments.FragmentAgenda;
import com.draterio.indoasian.iv.fragments.FragmentForeignDelegates;
import com.draterio.indoasian.iv.fragments.FragmentHome;
import com.draterio.indoasian.iv.fragments.FragmentImportantInfo;
import com.draterio.indoasian.iv.fragments.FragmentNearBy;
import com.draterio.indoasian.iv.fragments.FragmentNotification;
import com.draterio.indoasian.iv.fragments.FragmentPartners;
import com.draterio.indoasian.iv.fragments.FragmentVenueTiming;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first and later launches, no connection, the drawer and home's tiles. */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchStoresAndAcknowledgesTheTablesAndOpensHome() throws Exception {
        ActivityDrawer drawer = firstLaunch();

        // Every one of the seven names in R.array.table_name must have at least one stored row.
        // The table name is the assertion message, so a failure names the empty table.
        SQLiteDatabase db = new SqliteClass(drawer).getReadableDatabase();
        String[] tables = drawer.getResources().getStringArray(R.array.table_name);
        assertEquals(7, tables.length);
        for (String table : tables) {
            assertTrue(table, DatabaseUtils.queryNumEntries(db, table) > 0);
        }
        // The gcm_id sent with each request is the random_number kept in shared preferences, the
        // same value the app identifies itself with.
        final String gcmId = AppSharedPreferences.getsharedprefInstance(drawer).getString("random_number");
        for (final String table : tables) {
            // The lambda sends a fresh update request (request_type U) each time the condition is
            // checked. A no record reply is taken to mean every row of that table has been
            // acknowledged for this gcm_id.
            waitUntil(() -> post("method=getTableData&request_type=U&table_name=" + table + "&gcm_id=" + gcmId)
                    .contains("\"no record\""));
        }

        DashboardLayout tiles = (DashboardLayout) drawer.findViewById(R.id.dashBoardLayout1);
        // Home shows four tiles. Tile 2 is B2B Meeting, which the tile tests below expect to start
        // ActivityB2B.
        assertEquals(4, tiles.getAdapter().getCount());
        assertEquals("B2B Meeting", ((TextView) tiles.getChildAt(2).findViewById(R.id.textView_dashboard)).getText().toString());
    }

    @Test
    public void laterLaunchOpensTheDrawerWithoutDownloading() {
        // Setting setDataLoaded before the splash starts makes this a later launch.
        AppSharedPreferences.getsharedprefInstance(RuntimeEnvironment.getApplication()).putBoolean("setDataLoaded", true);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        // The splash is already finishing right after setup, with no download to wait on, and the
        // agenda table stays empty.
        assertTrue(splash.isFinishing());
        next(splash, ActivityDrawer.class);
        SQLiteDatabase db = new SqliteClass(splash).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "tepc_agenda_mast"));
    }

    @Test
    public void noConnectionOpensTheNoInternetScreenWhoseRetryStartsTheSplash() {
        Context app = RuntimeEnvironment.getApplication();
        // With a null active network the splash cannot download, and setDataLoaded stays false for
        // the next try.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        ActivityNoInternet noInternet = next(splash, ActivityNoInternet.class);
        assertFalse(AppSharedPreferences.getsharedprefInstance(app).getBoolean("setDataLoaded"));
        // The retry button starts the splash again, which repeats the connection check.
        noInternet.findViewById(R.id.btnRetry).performClick();
        next(noInternet, ActivitySplash.class);
    }

    @Test
    public void anHttpErrorOrAFailedTableRequestOpensTheNoInternetScreenAndKeepsTheDownloadDue() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // First case: an HTTP 500 reply. The splash finishes only after its request fails, so the
        // test waits for isFinishing.
        answerWith(500, "");
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitUntil(() -> splash.isFinishing());
        next(splash, ActivityNoInternet.class);

        // Second case: requests are refused outright, tried with a new splash. setDataLoaded must
        // still be false after both cases.
        refuseRequests();
        final ActivitySplash again = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitUntil(() -> again.isFinishing());
        next(again, ActivityNoInternet.class);
        assertFalse(AppSharedPreferences.getsharedprefInstance(app).getBoolean("setDataLoaded"));
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() throws Exception {
        ActivityDrawer drawer = firstLaunch();
        assertTrue(shownScreen(drawer) instanceof FragmentHome);
        ListView entries = (ListView) drawer.findViewById(R.id.lvDrawer);
        // The index is the drawer position. The null at 7 skips the B2B entry, which starts an
        // activity rather than a fragment and is checked last.
        Class<?>[] screens = {FragmentHome.class, FragmentAboutIEBF.class, FragmentAgenda.class,
                FragmentForeignDelegates.class, FragmentVenueTiming.class, FragmentNearBy.class,
                FragmentImportantInfo.class, null, FragmentPartners.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                entries.performItemClick(null, i, i);
                shadowOf(getMainLooper()).idle();
                assertEquals(screens[i], shownScreen(drawer).getClass());
            }
        }
        // The notification icon in the toolbar, not a drawer entry, opens FragmentNotification.
        drawer.findViewById(R.id.ivNotification).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shownScreen(drawer) instanceof FragmentNotification);

        entries.performItemClick(null, 7, 7);
        next(drawer, ActivityB2B.class);
    }

    @Test
    public void homeTilesAndQrButtonOpenTheirScreens() throws Exception {
        ActivityDrawer drawer = firstLaunch();
        // Tile 2 is null here because it starts ActivityB2B and finishes the drawer, so it is
        // tried on a new drawer after the loop.
        Class<?>[] screens = {FragmentAboutIEBF.class, FragmentAgenda.class, null, FragmentPartners.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                tapTile(drawer, i);
                assertEquals(screens[i], shownScreen(drawer).getClass());
                // Pops the tile's screen so home's tiles are shown again before the next tap.
                drawer.getSupportFragmentManager().popBackStackImmediate();
            }
        }
        // While logged out the QR button opens ActivityLogin. The logged-in case is in LoginTest.
        drawer.findViewById(R.id.tb_qr_code).performClick();
        next(drawer, ActivityLogin.class);

        // A new drawer is needed because tile 2 finishes the drawer it is tapped on, as the last
        // assertion shows.
        drawer = firstLaunch();
        tapTile(drawer, 2);
        next(drawer, ActivityB2B.class);
        assertTrue(drawer.isFinishing());
    }

    private static void tapTile(ActivityDrawer drawer, int position) {
        DashboardLayout tiles = (DashboardLayout) drawer.findViewById(R.id.dashBoardLayout1);
        // Passes the tile's child view, its position and id 0 to the dashboard's item click
        // handling. The idle completes the resulting screen change before shownScreen reads it.
        tiles.performItemClick(tiles.getChildAt(position), position, 0);
        shadowOf(getMainLooper()).idle();
    }

    private static Fragment shownScreen(ActivityDrawer drawer) {
        // Gives the fragment currently held in frame_container, or null if there is none.
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
