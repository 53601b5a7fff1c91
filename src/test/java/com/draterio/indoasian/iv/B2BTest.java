/*
 * Drives the B2B screens end to end under Robolectric. Each test makes a first launch and opens
 * the B2B tile on the home dashboard. It then checks the company list, its search filter, the
 * time-slot and details screens it opens, and brochure downloads against the test server's rows.
 */
package com.draterio.indoasian.iv;

import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draterio.indoasian.iv.activities.ActivityB2B;
import com.draterio.indoasian.iv.activities.ActivityB2BTimeSlot;
import com.draterio.indoasian.iv.activities.ActivityCompanyListDetails;
import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.customView.DashboardLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static android.os.Looper.getMainLooper;
import static com.draterio.indoasian.iv.InformationScreensTest.row;
import static com.draterio.indoasian.iv.InformationScreensTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The B2B companies, their details, a brochure and the time slots, from home's tile. */
public class B2BTest extends AppTest {

    /**
     * Taps the dashboard child at index 2 and returns the activity that the click starts. It fails
     * if any activity other than ActivityB2B was started.
     */
    private static ActivityB2B openB2B() throws Exception {
        ActivityDrawer drawer = firstLaunch();
        DashboardLayout tiles = (DashboardLayout) drawer.findViewById(R.id.dashBoardLayout1);
        tiles.performItemClick(tiles.getChildAt(2), 2, 0);
        return next(drawer, ActivityB2B.class);
    }

    @Test
    public void companiesAreTheNonForeignDelegatesSearchedAndTheirSlotsShown() throws Exception {
        ActivityB2B b2b = openB2B();
        ListView companies = (ListView) b2b.findViewById(R.id.lvCompanies);
        // Three rows come back unfiltered. The first row's brochure control is visible and the
        // third's is gone, so visibility is set per company.
        assertEquals(3, companies.getAdapter().getCount());
        assertEquals("Assam Valley Teas", text(row(companies, 0), R.id.b2b_companyName));
        assertEquals(View.VISIBLE, row(companies, 0).findViewById(R.id.llBrocher).getVisibility());
        assertEquals(View.GONE, row(companies, 2).findViewById(R.id.llBrocher).getVisibility());

        ((EditText) b2b.findViewById(R.id.etSearchCompany)).setText("malabar");
        // Setting the text filters at once, and the lowercase query still matches the capitalized
        // company name, leaving one row.
        assertEquals(1, companies.getAdapter().getCount());
        assertEquals("Ravi Menon", text(row(companies, 0), R.id.b2b_personName));

        // Position 0 is a position in the filtered list, so the time-slot screen opens for the
        // matching company and shows its name as the title.
        companies.performItemClick(null, 0, 0);
        ActivityB2BTimeSlot slots = next(b2b, ActivityB2BTimeSlot.class);
        assertEquals("Malabar Spice Traders", ((AppCompatActivity) slots).getSupportActionBar().getTitle());
        ListView list = (ListView) slots.findViewById(R.id.lvTimeSlots);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("10:00 AM - 10:30 AM", text(row(list, 0), R.id.b2b_time));
        // Slot 0 is available and slot 1 is not, so both status texts are covered.
        assertEquals("Time slot Available for B2B Meeting", text(row(list, 0), R.id.available));
        assertEquals("Time slot not Available for B2B Meeting", text(row(list, 1), R.id.available));
    }

    @Test
    public void readMoreShowsTheCompanysDetails() throws Exception {
        ActivityB2B b2b = openB2B();
        ListView companies = (ListView) b2b.findViewById(R.id.lvCompanies);
        // Row 1 of the unfiltered list is the company the search found, so its details screen
        // shows that name.
        row(companies, 1).findViewById(R.id.tvReadMore).performClick();

        ActivityCompanyListDetails details = next(b2b, ActivityCompanyListDetails.class);
        assertEquals("Malabar Spice Traders", text(details.findViewById(R.id.tvCompanyName), R.id.tvCompanyName));
        assertEquals("ravi.menon@example.com", text(details.findViewById(R.id.tvCompanyEmail), R.id.tvCompanyEmail));
        assertEquals("Exporter of whole and ground spices from Kerala.", text(details.findViewById(R.id.tvCompanyDesc), R.id.tvCompanyDesc));
    }

    @Test
    public void brochureIsSavedWithTheServersBytes() throws Exception {
        ActivityB2B b2b = openB2B();
        ListView companies = (ListView) b2b.findViewById(R.id.lvCompanies);
        row(companies, 1).findViewById(R.id.llBrocher).performClick();

        // The download has not finished when performClick returns, so the test polls the looper
        // for the completion toast. It then compares the saved file byte for byte with the
        // server's source file.
        waitUntil(() -> "Downloading Completed".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "Event Brocher"), "brochure.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/api/files/brochure.pdf")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aBrochureThatCannotBeHadIsNotReportedAsDownloaded() throws Exception {
        ActivityB2B b2b = openB2B();
        View brochure = row((ListView) b2b.findViewById(R.id.lvCompanies), 1).findViewById(R.id.llBrocher);

        // The base url is swapped after the screen is open. This works because each request builds
        // its client from the current property. A 500 with no body must produce no toast at all.
        answerWith(500, "");
        brochure.performClick();
        // The replacement server answers after 300 ms, so sleeping 500 ms and then idling the
        // looper lets the failed reply be handled before toasts are counted.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // A success answer whose url names a file the test server lacks must end in exactly one
        // toast, the failure one.
        answerWith(200, "{\"status\":\"success\",\"url\":\"" + server.baseUrl() + "files/missing.pdf\",\"file_name\":\"missing.pdf\"}");
        brochure.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Downloading Failed", ShadowToast.getTextOfLatestToast());
    }
}
