/*
 * Decides whether the user can move past a permissions screen. The submit button requests
 * AppUtils.requiredPermissions when any is missing, or moves on at once when all are held. The
 * result callback moves on when every permission was granted, and otherwise offers the app's
 * system settings page or closing. onResume repeats the check, so coming back with the permissions
 * held also moves on.
 */
package com.welbemex.vineentsocial.join;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.welbemex.vineentsocial.HomeMainActivity;
import com.welbemex.vineentsocial.Login;
import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.ui.AppUtils;
import app.ui.AppUtils2;

public class PermissionCheck extends VersionSyncActivity implements View.OnClickListener {

    public Button submitButton;
    /**
     * From the "is_login" extra: true leads to HomeMainActivity, false to Login.
     */
    public boolean fromLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_check);

        AppUtils2.sendAnalyticsEvent(this, "권한설정_page");

        fromLogin = getIntent().getBooleanExtra("is_login", false);

        submitButton = findViewById(R.id.submit_bt);

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.submit_bt:

                if(!AppUtils.hasPermissions(this, AppUtils.requiredPermissions)){
                    // Uses request code 1; the result callback below does not check the code.
                    ActivityCompat.requestPermissions(this, AppUtils.requiredPermissions, 1);
                } else {

                    // Every way forward starts the chosen screen and then finishes this one, so
                    // back does not return here.
                    Intent intent;
                    if(fromLogin)
                        intent = new Intent(PermissionCheck.this, HomeMainActivity.class);
                    else
                        intent = new Intent(PermissionCheck.this, Login.class);

                    startActivity(intent);
                    finish();
                }

                break;

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Below API 23 this callback does nothing beyond the superclass call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean check = true;


            // A single non-granted entry fails the whole check. An empty grantResults array leaves
            // check true.
            for (int count = 0; count < grantResults.length; count++) {
                if (grantResults[count] != PackageManager.PERMISSION_GRANTED) {
                    check = false;
                    break;
                }
            }

            if (check) { // permission이 존재함.

                Intent intent;
                if(fromLogin)
                    intent = new Intent(PermissionCheck.this, HomeMainActivity.class);
                else
                    intent = new Intent(PermissionCheck.this, Login.class);
                startActivity(intent);
                finish();

            } else { // permission이 부재함.

                AppUtils2.logDebug("퍼미션 거부");

                final AlertDialog.Builder builder = new AlertDialog.Builder(PermissionCheck.this,R.style.AlertDialogTheme);

                builder.setTitle(getString(R.string.permission_1));
                builder.setMessage(getString(R.string.permission_2));
                builder.setPositiveButton(getString(R.string.permission_3), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {

                        // Opens this app's details page in system settings through a "package:"
                        // URI, started in a new task.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getString(R.string.permission_4), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // The negative button closes this screen without starting the next one.
                        finish();
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so a user who already holds
        // all permissions passes straight through.
        if(AppUtils.hasPermissions(this, AppUtils.requiredPermissions)){
            Intent intent;
            if(fromLogin)
                intent = new Intent(PermissionCheck.this, HomeMainActivity.class);
            else
                intent = new Intent(PermissionCheck.this, Login.class);
            startActivity(intent);

            finish();
        }
    }
}
