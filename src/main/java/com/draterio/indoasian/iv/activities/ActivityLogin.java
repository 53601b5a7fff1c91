/*
 * Checks the e-mail format and that the password is not empty, then posts both to the API's login
 * method. On "success", the first returned row is stored as the local user, the login flag is set
 * and the QR badge screen replaces this one. Other statuses show the server's message. Back and
 * forgot-password each leave this screen with finish().
 */
package com.draterio.indoasian.iv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.LoginModel;
import com.draterio.indoasian.iv.network.ApiClient;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Logs the user in with e-mail and password; on success the user is stored and the QR badge
 * opens.
 */
public class ActivityLogin extends BaseActivity implements View.OnClickListener {
    private EditText etEmail, etPassword;
    private AppSharedPreferences appSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        appSharedPreferences = AppSharedPreferences.getsharedprefInstance(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // The email is checked first, so with both fields wrong only the email error is
                // shown.
                if (!isValidEmail(etEmail.getText().toString())) {
                    etEmail.requestFocus();
                    showToast("Please fill the correct Email Id");
                } else if (etPassword.getText().toString().equals("")) {
                    etPassword.requestFocus();
                    showToast("Please fill the Password");
                } else {
                    hitApiLogin();
                }
                break;

            case R.id.tvForgotPassword:
                // The login screen is finished, so leaving ForgotPasswordActivity does not return
                // here.
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                finish();
                break;
        }
    }

    private void hitApiLogin() {
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("method", "login");
        // The email is trimmed before it is sent, but the password is not.
        params.put("email", etEmail.getText().toString().trim());
        params.put("password", etPassword.getText().toString());
        params.put("gcm_id", appSharedPreferences.getString("random_number"));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getLoginData(params).enqueue(new retrofit2.Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                // A missing body, for example on an HTTP error status, is routed to onFailure, so
                // the dialog still closes and the no-internet toast shows.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                hideDialog();
                if ("success".equals(response.body().getStatus())) {
                    // Only the first package row is stored; insert_general_detail writes it as row
                    // 1, which getQRDetails later reads for the badge.
                    new MyConnectionMethod(ActivityLogin.this).insert_general_detail(response.body().getPackage().get(0));
                    appSharedPreferences.setLogin(true);
                    startActivity(new Intent(ActivityLogin.this, QRGeneratorActivity.class));
                    finish();
                } else {
                    // Unlike ActivityDrawer.loadTable, a failed status here shows the server's
                    // message field, not the status itself.
                    showToast(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                hideDialog();
                showToast(getString(R.string.no_internet));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the drawer screen, whatever screen opened the login.
        startActivity(new Intent(this, ActivityDrawer.class));
        finish();
    }
}
