/*
 * Shows a single page in a WebView under a title TextView, with both values passed as Intent
 * extras through start.
 */
package me.zcy.smartcamera.model.web.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import me.zcy.smartcamera.R;

public class LocalHtmlLoadActivity extends AppCompatActivity {

    public static final String TITLE = "title";
    public static final String URL = "url";

    public static void start(Context context, String path, String title) {
        Intent intent = new Intent(context, LocalHtmlLoadActivity.class);
        // A non-Activity context has no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start the activity from it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Empty values are left out, so onCreate then reads null for that extra.
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra(URL, path);
        }

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(TITLE, title);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_html_activity);
        // Both stay null when the activity is launched without an intent or without the extras.
        String title = null;
        String url = null;
        Intent intent = getIntent();
        if (null != intent) {
            title = intent.getStringExtra(TITLE);
            url = intent.getStringExtra(URL);
        }
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(url);
        TextView textTitle = findViewById(R.id.tv_tittle);
        textTitle.setText(title);
    }
}
