/*
 * Exercises the login flow that home's QR button leads to while logged out. openLogin takes a new
 * drawer to ActivityLogin, and login fills email and password and taps the button. Server replies
 * appear as toasts. A successful login stores the user, so that MyConnectionMethod.getQRDetails
 * returns their fields and the QR button then opens QRGeneratorActivity at once. Forgot password
 * is checked for address validation, for registered and unknown addresses, and for HTTP 500 and
 * refused requests.
 */
package com.draterio.indoasian.iv;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.activities.ActivityLogin;
import com.draterio.indoasian.iv.activities.ForgotPasswordActivity;
import com.draterio.indoasian.iv.activities.QRGeneratorActivity;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Login, forgot password and the QR badge, from home's QR button. */
public class LoginTest extends AppTest {

    private static ActivityLogin openLogin() throws Exception {
        ActivityDrawer drawer = firstLaunch();
        drawer.findViewById(R.id.tb_qr_code).performClick();
        return next(drawer, ActivityLogin.class);
    }

    private static void login(ActivityLogin login, String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        ActivityLogin login = openLogin();
        login(login, "ravi.menon@example.com", "wrong");

        // The toast must carry the server's message exactly. A rejected login keeps isLogin false
        // and leaves the login screen open.
        waitUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppSharedPreferences.getsharedprefInstance(login).isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightPasswordStoresTheUserAndShowsTheirBadge() throws Exception {
        final ActivityLogin login = openLogin();
        login(login, "ravi.menon@example.com", "tea2024");
        // A successful login finishes ActivityLogin, and QRGeneratorActivity is expected as the
        // next activity it started.
        waitUntil(() -> login.isFinishing());

        QRGeneratorActivity qr = next(login, QRGeneratorActivity.class);
        assertEquals("Ravi Menon", ((TextView) qr.findViewById(R.id.qr_code_name)).getText().toString());
        // The badge must be a BitmapDrawable holding a bitmap. A different drawable type fails the
        // cast, and so fails the test.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_generator)).getDrawable()).getBitmap());
        // getQRDetails returns six fields in this order: email, name, phone, dd_id, company and
        // type.
        assertArrayEquals(new String[]{"ravi.menon@example.com", "Ravi Menon", "919800000011", "4",
                "Malabar Spice Traders", "E"}, new MyConnectionMethod(qr).getQRDetails());

        // Logged in, home's QR button opens the badge at once.
        ActivityDrawer drawer = firstLaunch();
        // This second drawer reads the login already stored, so the QR button skips ActivityLogin.
        drawer.findViewById(R.id.tb_qr_code).performClick();
        next(drawer, QRGeneratorActivity.class);
    }

    @Test
    public void forgotPasswordChecksTheAddressThenShowsTheAnswer() throws Exception {
        ActivityLogin login = openLogin();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        EditText email = (EditText) forgot.findViewById(R.id.etForgotPassword);

        email.setText("not-an-address");
        forgot.findViewById(R.id.submit_btn).performClick();
        // The sleep and idle give a request, if one were sent, time to produce its toast. A count
        // of 1 then shows the malformed address was refused before any server toast.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals("Please fill the correct Email Id", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        email.setText("lin.chen@example.com");
        forgot.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> "Password sent to lin.chen@example.com".equals(ShadowToast.getTextOfLatestToast()));

        email.setText("nobody@example.com");
        forgot.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> "Email id is not registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordTellsOfAnHttpErrorOrAFailedRequest() throws Exception {
        ActivityLogin login = openLogin();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        ((EditText) forgot.findViewById(R.id.etForgotPassword)).setText("lin.chen@example.com");

        // After a 500 reply the screen shows the no-connection toast and the latest dialog is
        // closed again.
        answerWith(500, "");
        forgot.findViewById(R.id.submit_btn).performClick();
        waitUntil(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        refuseRequests();
        forgot.findViewById(R.id.submit_btn).performClick();
        // The refused request gives the same text as the first failure, so the toast count of 2 is
        // what shows that a second toast appeared.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
