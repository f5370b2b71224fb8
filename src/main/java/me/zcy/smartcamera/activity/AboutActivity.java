/*
 * Shows the app's label and its version name in one text view, with a back button that finishes
 * the page.
 */
package me.zcy.smartcamera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends TBaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_tittle)).setText(R.string.me_about);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Starts empty, so a failed lookup still shows the label followed by a space and no
        // version.
        String version = "";
        try {
            // Looking up the app's own package normally succeeds, but the checked exception still
            // has to be caught.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + version);
    }
}
