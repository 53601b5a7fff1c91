/*
 * Drives the drawer's information screens under Robolectric, starting from the ActivityDrawer that
 * firstLaunch returns, tapping an lvDrawer entry by position and draining the main looper before
 * reading the shown views. The open, text and row helpers are shared by every test: open does the
 * tap and idle, text reads a TextView's string, and row builds an adapter view for any position.
 * Expected values are literal strings and counts, checked with a working reply, after an HTTP 500
 * reply, with no network, across a device turn and through the foreign delegates search.
 */
package com.draterio.indoasian.iv;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.activities.ActivityExhibitorsDescription;
import com.draterio.indoasian.iv.database.SqliteClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About us, program guide, partners, venue and foreign delegates, from the drawer. */
public class InformationScreensTest extends AppTest {

    /**
     * Returns the drawer after tapping the entry at the given position. performItemClick gets that
     * position as both position and id, and the idle runs what the click queued on the main looper
     * before the caller looks up the new screen's views.
     */
    static ActivityDrawer open(int entry) throws Exception {
        ActivityDrawer drawer = firstLaunch();
        ((ListView) drawer.findViewById(R.id.lvDrawer)).performItemClick(null, entry, entry);
        shadowOf(getMainLooper()).idle();
        return drawer;
    }

    /**
     * Casts the view with the given id under row to TextView and returns its text as a String.
     * findViewById on a view that itself has that id returns the view itself, which is why callers
     * can pass drawer.findViewById(id) together with the same id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh view with no convertView, so rows that are off screen or not
     * yet laid out can still be read. The list is passed as parent for layout params only.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aboutUsShowsTheStoredText() throws Exception {
        // Position 1 is the About screen. Only containment of an opening phrase is checked, so
        // more stored text does not break the test.
        ActivityDrawer drawer = open(1);
        assertTrue(text(drawer.findViewById(R.id.tvAbout), R.id.tvAbout).contains("Indo-Asian Tea & Spices Meet brings"));
    }

    @Test
    public void programGuideShowsTheAgendaRows() throws Exception {
        // Position 2 is the program guide. The rows are built straight from the adapter, so no
        // scrolling or layout pass is needed to read row 2.
        ListView agenda = (ListView) open(2).findViewById(R.id.lvAgenda);
        assertEquals(3, agenda.getAdapter().getCount());
        assertEquals("Inauguration", text(row(agenda, 0), R.id.agenda_title));
        assertEquals("Day 1", text(row(agenda, 0), R.id.agenda_letter));
        assertEquals("Day 2", text(row(agenda, 2), R.id.agenda_letter));
        assertEquals(View.VISIBLE, row(agenda, 1).findViewById(R.id.agenda_right_arrow).getVisibility());
    }

    @Test
    public void partnersShowEachTypeUnderItsHeadsWithTheirLogosTwoARow() throws Exception {
        // Position 8 opens the partners pager: page 0 is titled Sponsors and page 1 Organizers,
        // and each page has its own sponsors_listview.
        ActivityDrawer drawer = open(8);
        ViewPager pager = (ViewPager) drawer.findViewById(R.id.viewPager);
        assertEquals("Sponsors", pager.getAdapter().getPageTitle(0));
        assertEquals("Organizers", pager.getAdapter().getPageTitle(1));
        final ListView sponsors = (ListView) pager.getChildAt(0).findViewById(R.id.sponsors_listview);
        // The sponsors list gets its adapter some time after the tap, so the test waits for it
        // before counting rows.
        waitUntil(() -> sponsors.getAdapter() != null);

        // Gold: a head and rows of 2 + 1 logos; Silver: a head and one logo.
        assertEquals(5, sponsors.getAdapter().getCount());
        // Head rows are bare TextViews, so the row view itself is cast instead of being searched
        // by id. Rows 1 and 2 hold Gold's three logos, so Silver's head lands at 3 and its single
        // logo at 4.
        assertEquals("Gold Sponsor", ((TextView) row(sponsors, 0)).getText().toString());
        assertEquals("Darjeeling Tea Estates", text(row(sponsors, 1), R.id.tvName2));
        // Row 2 holds the third Gold logo alone, so its second slot llSecond is INVISIBLE rather
        // than GONE, which keeps the space the slot takes.
        assertEquals(View.INVISIBLE, row(sponsors, 2).findViewById(R.id.llSecond).getVisibility());
        assertEquals("Silver Sponsor", ((TextView) row(sponsors, 3)).getText().toString());

        // Organizers: only the 'O' rows, one head and one row of two.
        final ListView organizers = (ListView) pager.getChildAt(1).findViewById(R.id.sponsors_listview);
        waitUntil(() -> organizers.getAdapter() != null);
        // Two organizers fit in one logo row, so the page has one head and one row: 1 + 1 = 2. The
        // left slot is tvName1 and the right slot is tvName2.
        assertEquals(2, organizers.getAdapter().getCount());
        assertEquals("Organizer", ((TextView) row(organizers, 0)).getText().toString());
        assertEquals("Tea Export Promotion Council", text(row(organizers, 1), R.id.tvName1));
        assertEquals("Ministry of Commerce", text(row(organizers, 1), R.id.tvName2));
    }

    @Test
    public void venueShowsTheVenueRowItsImageAndItsMapOpensDirections() throws Exception {
        // Position 4 opens the venue screen. Its row arrives after the tap, so the test waits for
        // the place name before checking the other fields.
        final ActivityDrawer drawer = open(4);
        waitUntil(() -> text(drawer.findViewById(R.id.place), R.id.place).equals("Grand Convention Centre"));
        assertEquals("Bolgatty Island, Mulavukad, Kochi, Kerala 682504", text(drawer.findViewById(R.id.venue_add), R.id.venue_add));
        assertEquals("6:00 PM", text(drawer.findViewById(R.id.venueEndTime), R.id.venueEndTime));
        assertEquals("2024-11-20", text(drawer.findViewById(R.id.venue_date), R.id.venue_date));
        // The stand-in's image at ccm_url is 16 pixels wide; the placeholder is not.
        final ImageView image = (ImageView) drawer.findViewById(R.id.venue_img);
        // Both conditions are needed. The cast runs only after the instanceof check passes, and
        // the width check tells the loaded image apart from the placeholder.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16);

        drawer.findViewById(R.id.venue_img).performClick();
        // getNextStartedActivity returns the intent recorded by the image tap without starting
        // anything. A daddr= parameter in its data URI marks it as a directions request.
        Intent directions = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getData().toString().contains("daddr="));
    }

    @Test
    public void onAnHttpErrorEachScreenShowsItsStoredRows() throws Exception {
        final ActivityDrawer drawer = firstLaunch();
        // This runs only after firstLaunch has stored the tables, so the screens tapped below have
        // stored rows to fall back on.
        answerWith(500, "");
        ListView entries = (ListView) drawer.findViewById(R.id.lvDrawer);
        // Entries 0, 3 and 4 are home, foreign delegates and venue. After each tap the loop waits
        // until the latest dialog is no longer showing, so that screen's request has ended before
        // the next tap.
        for (int entry : new int[]{0, 3, 4}) {
            entries.performItemClick(null, entry, entry);
            shadowOf(getMainLooper()).idle();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The delegates list is counted inside the loop because the next tap replaces that
            // screen. The venue is left for after the loop, since entry 4 is tapped last.
            if (entry == 3) {
                assertEquals(3, ((ListView) drawer.findViewById(R.id.lv_foreign)).getAdapter().getCount());
            }
        }
        assertEquals("Grand Convention Centre", text(drawer.findViewById(R.id.place), R.id.place));

        // Partners are opened outside the loop because their lists sit inside pager pages and need
        // the adapter wait rather than the dialog wait.
        entries.performItemClick(null, 8, 8);
        shadowOf(getMainLooper()).idle();
        ViewPager pager = (ViewPager) drawer.findViewById(R.id.viewPager);
        final ListView sponsors = (ListView) pager.getChildAt(0).findViewById(R.id.sponsors_listview);
        final ListView organizers = (ListView) pager.getChildAt(1).findViewById(R.id.sponsors_listview);
        waitUntil(() -> sponsors.getAdapter() != null && organizers.getAdapter() != null);
        // The counts match the test with a working reply, 5 and 2, so the stored partner rows are
        // shown unchanged.
        assertEquals(5, sponsors.getAdapter().getCount());
        assertEquals(2, organizers.getAdapter().getCount());
    }

    @Test
    public void venueShowsItsStoredRowOfflineAndWithoutCoordinatesEndTimeOrImage() throws Exception {
        final ActivityDrawer drawer = firstLaunch();
        ContentValues empty = new ContentValues();
        // Clears latitude, end time and image URL of the stored venue row, the one whose
        // ccm_menu_id is 7, so the screen must cope with nulls in those columns.
        empty.putNull("ccm_lat");
        empty.putNull("ccm_end_time");
        empty.putNull("ccm_url");
        new SqliteClass(drawer).getWritableDatabase().update("tepc_common_content_mast", empty, "ccm_menu_id = ?", new String[]{"7"});
        // A null active network makes the ConnectivityManager report no connection for the tap
        // that follows.
        shadowOf((ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ((ListView) drawer.findViewById(R.id.lvDrawer)).performItemClick(null, 4, 4);
        shadowOf(getMainLooper()).idle();
        // The place name and the date still come from the stored row, while the toast reports the
        // missing connection.
        waitUntil(() -> text(drawer.findViewById(R.id.place), R.id.place).equals("Grand Convention Centre"));
        assertEquals("2024-11-20", text(drawer.findViewById(R.id.venue_date), R.id.venue_date));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partnersWithNoRowsYetSurviveATurnOfTheDeviceBeforeTheirRepliesArrive() throws Exception {
        // Empties the partner table in the first launch's database. The drawer built next uses the
        // same database, so the partners screen has no stored rows and must wait for replies.
        new SqliteClass(firstLaunch()).getWritableDatabase().delete("tepc_partner_sponsor_mast", null, null);
        // setup() takes the new drawer through create, start, resume and visible, so its list
        // exists before the tap.
        ActivityController<ActivityDrawer> controller = Robolectric.buildActivity(ActivityDrawer.class).setup();
        // The replies are set before the tap, so both pages are asked for rows and get a no record
        // status.
        answerWith(200, "{\"status\":\"no record\"}");
        ((ListView) controller.get().findViewById(R.id.lvDrawer)).performItemClick(null, 8, 8);
        shadowOf(getMainLooper()).idle();

        // Turning the device recreates the drawer and its screens while the replies are on their way.
        controller.recreate();
        // After recreate the controller holds the new activity, so the pager and its pages are
        // looked up again through controller.get().
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager);
        final ViewGroup sponsors = (ViewGroup) pager.getChildAt(0).findViewById(R.id.sponsor_layout);
        final ViewGroup organizers = (ViewGroup) pager.getChildAt(1).findViewById(R.id.sponsor_layout);
        // Both pages must end with two children, and the second child is the empty-page message
        // checked next. Waiting on both pages shows that each reply reached the recreated screens.
        waitUntil(() -> sponsors.getChildCount() == 2 && organizers.getChildCount() == 2);
        assertEquals("FragmentSponsors will be uploaded soon.", ((TextView) sponsors.getChildAt(1)).getText().toString());
    }

    @Test
    public void foreignDelegatesAreSearchedAndOpenTheirDetails() throws Exception {
        // Position 3 opens the foreign delegates list, which is filled after the tap, hence the
        // adapter wait.
        ActivityDrawer drawer = open(3);
        final ListView delegates = (ListView) drawer.findViewById(R.id.lv_foreign);
        waitUntil(() -> delegates.getAdapter() != null);
        assertEquals(3, delegates.getAdapter().getCount());
        assertEquals("Bangkok Organic Foods", text(row(delegates, 0), R.id.delegate_comp_name));
        assertEquals("Somchai Prasert", text(row(delegates, 0), R.id.delegate_person_name));

        EditText search = (EditText) drawer.findViewById(R.id.etSearchList);
        // The count drops from 3 to 1 without a looper idle, so the filter runs within setText.
        // Clearing the text brings back all three rows.
        search.setText("SAIGON");
        assertEquals(1, delegates.getAdapter().getCount());
        assertEquals("Nguyen Van An", text(row(delegates, 0), R.id.delegate_person_name));
        search.setText("");
        assertEquals(3, delegates.getAdapter().getCount());

        // Position 2 is the third delegate, whose details are expected to open in
        // ActivityExhibitorsDescription.
        delegates.performItemClick(null, 2, 2);
        ActivityExhibitorsDescription details = next(drawer, ActivityExhibitorsDescription.class);
        assertEquals("Lin Chen", text(details.findViewById(R.id.tvName), R.id.tvName));
        assertEquals("China", text(details.findViewById(R.id.tvCountry), R.id.tvCountry));
    }
}
