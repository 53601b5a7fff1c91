/*
 * Checks the nearby, important-information and notification screens inside the drawer against the
 * test server's rows. It also covers the path where the important-info request reaches no server.
 */
package com.draterio.indoasian.iv;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.draterio.indoasian.iv.activities.ActivityDrawer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.draterio.indoasian.iv.InformationScreensTest.open;
import static com.draterio.indoasian.iv.InformationScreensTest.row;
import static com.draterio.indoasian.iv.InformationScreensTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Nearby places, important information and notifications. */
public class EventServicesTest extends AppTest {

    @Test
    public void nearbyGroupsPlacesWithTheirMarksAndImages() throws Exception {
        // FragmentNearBy reads its rows inside onCreateView, so the list is filled as soon as the
        // screen is shown and needs no waiting.
        ActivityDrawer drawer = open(5);
        ExpandableListView places = (ExpandableListView) drawer.findViewById(R.id.elvNearBy);
        ExpandableListAdapter adapter = places.getExpandableListAdapter();
        // Two groups in alphabetical order, following the fragment's ascending sort on
        // nb_category.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Hotels", adapter.getGroup(0));
        assertEquals("Restaurants", adapter.getGroup(1));
        assertEquals(3, adapter.getChildrenCount(1));

        // A null convert view makes the adapter inflate a fresh row.
        View hotel = adapter.getChildView(0, 0, false, null, places);
        assertEquals("Harbour View Hotel", text(hotel, R.id.near_place));
        // A hotel shows no veg mark, while a vegetarian-only restaurant shows the veg icon and the
        // crossed non-veg icon. Both are checked by the resource each drawable was made from.
        assertEquals(View.GONE, hotel.findViewById(R.id.ivVeg).getVisibility());
        View vegOnly = adapter.getChildView(1, 0, false, null, places);
        assertEquals("Sree Krishna Bhavan", text(vegOnly, R.id.near_place));
        assertEquals(R.drawable.veg, drawableId(vegOnly, R.id.ivVeg));
        assertEquals(R.drawable.not_nonveg, drawableId(vegOnly, R.id.ivNonVeg));

        // The stand-in's image is 16 pixels wide; the placeholder is not.
        final ImageView image = (ImageView) vegOnly.findViewById(R.id.near_placeImg);
        // ImageLoader sets the placeholder first and posts the downloaded bitmap later, so the
        // check polls the looper.
        waitUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16);
    }

    /**
     * Robolectric's drawable shadow records the resource id each drawable was created from.
     */
    private static int drawableId(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void importantInfoShowsContactsWhoseMailButtonWritesToThem() throws Exception {
        ActivityDrawer drawer = open(6);
        final ListView contacts = (ListView) drawer.findViewById(R.id.lvImportantInfo);
        // Rows arrive through the drawer's load callback after the screen opens, so the count is
        // polled rather than read at once.
        waitUntil(() -> contacts.getAdapter().getCount() == 2);
        View first = row(contacts, 0);
        assertEquals("Anita Nair", text(first, R.id.imp_info_person_name));
        assertEquals("Registration", text(first, R.id.imp_info_issue));

        // Tapping the mail control must start a send intent whose EXTRA_EMAIL array holds just the
        // contact's address.
        first.findViewById(R.id.message_layout).performClick();
        Intent mail = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"registration@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void importantInfoWithoutTheServerShowsAToastAndNoRows() throws Exception {
        ActivityDrawer drawer = firstLaunch();
        // Port 1 is expected to have no listener, so the request fails. The finally block restores
        // the shared server even if an assertion throws.
        System.setProperty("api.base.url", "http://localhost:1/");
        try {
            ((ListView) drawer.findViewById(R.id.lvDrawer)).performItemClick(null, 6, 6);
            // Idling lets the work posted by the click run before the toast is awaited.
            shadowOf(getMainLooper()).idle();
            waitUntil(() -> drawer.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
            // A failed load must leave the list empty, with no rows at all.
            assertEquals(0, ((ListView) drawer.findViewById(R.id.lvImportantInfo)).getAdapter().getCount());
        } finally {
            System.setProperty("api.base.url", server.baseUrl());
        }
    }

    @Test
    public void notificationsShowTheirMessagesAndDates() throws Exception {
        ActivityDrawer drawer = firstLaunch();
        drawer.findViewById(R.id.ivNotification).performClick();
        shadowOf(getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) drawer.findViewById(R.id.rvNotification);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Binds position 0 into a newly made holder of view type 0, so the row's text is read
        // without relying on the RecyclerView's own layout pass.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        assertEquals("Registration desk opens at 9:00 AM on Day 1.", text(first.itemView, R.id.tvNotifyMessage));
        assertEquals("2024-11-19", text(first.itemView, R.id.tvDate));
    }
}
