/*
 * Lets a user request a password reset by email. The submit button validates the address, then
 * posts it with the stored device identifier to the forgot-password endpoint and shows the
 * server's message as a toast. BaseActivity's progress dialog is shown before the request and
 * hidden on every callback path. The back arrow returns to ActivityLogin and closes this screen.
 */
package com.draterio.indoasian.iv.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.LoginModel;
import com.draterio.indoasian.iv.network.ApiClient;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button btSubmit;
    private Context context;
    private EditText etForgotPassword;
    private String strEmailId;
    private AppSharedPreferences appSharedPreferences;
    private TextView tvToolbar;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Set before initViews, which uses context to get the preferences instance.
        context = this;
        initViews();
        initVariables();
        setListeners();
    }

    /**
     * Runs after initViews, because btSubmit and ivBack are null until findViewById assigns them.
     */
    private void setListeners() {
        btSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initVariables() {

    }

    private void initViews() {
        etForgotPassword = (EditText) findViewById(R.id.etForgotPassword);
        btSubmit = (Button) findViewById(R.id.submit_btn);
        tvToolbar = (TextView) findViewById(R.id.tvToolabrText);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvToolbar.setText("Forgot Password");
        appSharedPreferences = AppSharedPreferences.getsharedprefInstance(context);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both views, told apart by view id.
        switch (v.getId()) {
            case R.id.submit_btn:
                if (validation()) {
                    hitApiForgotPassword();
                }
                break;

            case R.id.ivBack:
                Intent intent = new Intent(context,ActivityLogin.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Returns true only when the field's text passes isValidEmail. On failure it shows a toast
     * and, for an invalid address, moves focus to the field.
     */
    public boolean validation() {
        boolean b = false;
        if (!isValidEmail(etForgotPassword.getText().toString())) {
            etForgotPassword.requestFocus();
            Toast.makeText(context, "Please fill the correct Email Id", Toast.LENGTH_SHORT).show();
        } else if (etForgotPassword.getText().toString().equals("")) {
            Toast.makeText(context, "Please fill the Email Id", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }

    private void hitApiForgotPassword() {
        // The address is trimmed before it is sent.
        strEmailId = etForgotPassword.getText().toString().trim();
        String method = getString(R.string.method_forgot_password);

        // Shown before the request; every callback path below hides it again.
        showDialog();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("method", method);
        params.put("email", strEmailId);
        // Reuses the identifier that ActivitySplash stored, so the server sees the same gcm_id as
        // during the table downloads.
        params.put("gcm_id", appSharedPreferences.getString("random_number"));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<LoginModel> aboutForgotPass = apiInterface.getForgotPasswordData(params);
        aboutForgotPass.enqueue(new retrofit2.Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                // A response without a body, such as an HTTP error, goes to onFailure, which hides
                // the dialog and shows the no-internet message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // For both statuses the server's own message is shown. Any other status shows
                // nothing, but the dialog is still hidden.
                switch (response.body().getStatus()) {
                    case "success":
                        showToast(response.body().getMessage());
                        break;

                    case "error":
                        showToast(response.body().getMessage());
                        break;
                }

                hideDialog();
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                hideDialog();
                showToast(getString(R.string.no_internet));
            }
        });
    }
}
