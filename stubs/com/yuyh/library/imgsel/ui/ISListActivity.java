// Stand-in for ImageSelector's album list: lists the image files in the shared Pictures and DCIM
// folders (newest first) and hands the tapped one back as a one-entry list under "result".
// No cropping: the picked file itself is returned.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ISListActivity extends Activity {

    public static final String CONFIG = "config";

    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title is read from the config, so one tap always returns a single uncropped
        // file, whereas ImageSelector's own list honours multiSelect, maxNum and needCrop.
        com.yuyh.library.imgsel.f.b_2 config = (com.yuyh.library.imgsel.f.b_2) getIntent().getSerializableExtra(CONFIG);
        if (config != null && config.title != null) {
            setTitle(config.title);
        }
        List<File> files = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] found = Environment.getExternalStoragePublicDirectory(dir).listFiles(
                    f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|webp)"));
            if (found != null) {
                files.addAll(Arrays.asList(found));
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> result = new ArrayList<>();
            result.add(paths.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
            finish();
        });
        setContentView(list);
    }
}
