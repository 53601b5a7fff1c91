/*
 * Helpers shared by the app's activities: email validation, one reusable non-cancellable progress
 * dialog, toast and snackbar shortcuts, keyboard hiding, and drawable loading that picks the
 * overload for the API level. Subclasses call showDialog before a network request and hideDialog
 * in its callbacks. Both check isFinishing, so neither does anything once the activity is closing.
 */
package com.draterio.indoasian.iv.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draterio.indoasian.iv.R;

import java.io.UnsupportedEncodingException;

public class BaseActivity extends AppCompatActivity {
    Dialog dialog;
    ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    /**
     * Null gives false. Otherwise the whole text must match Patterns.EMAIL_ADDRESS, so an empty
     * string fails.
     */
    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }




    /**
     * The dialog is created on the first call, shown right away and kept. Later calls show the
     * same instance again if it was hidden. Without a title or a way to cancel, it blocks input
     * until hideDialog runs.
     */
    public void showDialog() {
        if (!this.isFinishing()) {
            if (dialog == null) {
                dialog = new Dialog(this);
                // requestFeature has to run before setContentView adds content to the window,
                // otherwise Android throws.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_progress, null);
                dialog.setContentView(linearLayout);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.getWindow().setGravity(Gravity.CENTER);

            }
            // On the first call the dialog is already showing, so this line matters only when the
            // dialog is reused.
            if (!dialog.isShowing() && !isFinishing())
                dialog.show();
        }
    }

    public void hideDialog() {
        // The null check covers a call to hideDialog before showDialog has ever created the
        // dialog.
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
    }

    public void showSnackBar(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the window token of the given view, which must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public String getBase64EncodedString(String val) {
        String base64Str = "";
        try {
            val.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(base64Str))
            base64Str = "";
        return base64Str;
    }


    public Drawable getDrawableWithApiCheck(final int id){
        // From API 21 the theme-aware overload is used with a null theme; older devices fall back
        // to the deprecated single-argument call.
        if(Build.VERSION.SDK_INT>=21){
            return getResources().getDrawable(id,null);
        }
        return getResources().getDrawable(id);
    }

}
