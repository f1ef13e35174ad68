// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): the picker screen. It lists
// the media files of one directory (system property standin.media.dir, else the app's external
// cache dir, else its cache dir); the user ticks files and taps 完成, and the picked files go back
// in the result Intent. Subclasses (the Matisse and ImagePicker stand-ins) refuse files and hand
// results back in their own form.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    public static final String EXTRA_TITLE = "standin.title";
    /** MIME prefixes offered, e.g. {"image/"}; absent offers every media file. */
    public static final String EXTRA_MIME_PREFIXES = "standin.mime_prefixes";
    public static final String EXTRA_MAX = "standin.max";
    public static final String EXTRA_MIN = "standin.min";
    /** Paths to show read-only (preview mode), with the position to start at. */
    public static final String EXTRA_PREVIEW = "standin.preview";
    public static final String EXTRA_POSITION = "standin.position";
    /** Whether picked pictures are handed back compressed too (a JPEG copy in the cache). */
    public static final String EXTRA_COMPRESS = "standin.compress";
    /** Result: ArrayList of LocalMedia, and the same files as an ArrayList of paths. */
    public static final String EXTRA_RESULT_MEDIA = "standin.result_media";
    public static final String EXTRA_RESULT_PATHS = "standin.result_paths";

    protected final List<File> files = new ArrayList<>();
    protected ListView listView;
    private int max;
    private int min;

    /** The directory the picker lists. */
    public static File mediaDir(Context context) {
        String dir = System.getProperty("standin.media.dir");
        if (dir != null && dir.length() > 0) {
            return new File(dir);
        }
        File external = context.getExternalCacheDir();
        return external != null ? external : context.getCacheDir();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        max = intent.getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
        min = intent.getIntExtra(EXTRA_MIN, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra(EXTRA_TITLE) != null ? intent.getStringExtra(EXTRA_TITLE) : "选择图片");
        root.addView(title);
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        ArrayList<String> preview = intent.getStringArrayListExtra(EXTRA_PREVIEW);
        if (preview != null) {
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, preview));
            listView.setSelection(intent.getIntExtra(EXTRA_POSITION, 0));
            return;
        }
        String[] prefixes = intent.getStringArrayExtra(EXTRA_MIME_PREFIXES);
        File[] found = mediaDir(this).listFiles();
        if (found != null) {
            // Files are ordered by path name, not newest first as the library's gallery lists
            // them.
            Arrays.sort(found);
            for (File f : found) {
                String mime = PictureMimeType.fromFileName(f.getName());
                if (f.isFile() && mime != null && offered(mime, prefixes)) {
                    files.add(f);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        boolean single = max == 1;
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!listView.isItemChecked(position)) {
                    return;
                }
                String reason = refuse(files.get(position));
                if (reason == null && listView.getCheckedItemCount() > max) {
                    reason = "最多可选" + max + "个";
                }
                if (reason != null) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PictureSelectorActivity.this, reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<File> picked = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        picked.add(files.get(i));
                    }
                }
                if (picked.size() < Math.max(min, 1)) {
                    Toast.makeText(PictureSelectorActivity.this, "请至少选择" + Math.max(min, 1) + "个", Toast.LENGTH_SHORT).show();
                    return;
                }
                deliver(picked);
                finish();
            }
        });
        root.addView(done);
    }

    private static boolean offered(String mime, String[] prefixes) {
        if (prefixes == null) {
            return true;
        }
        for (String p : prefixes) {
            if (mime.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** Why a file may not be picked, or null when it may. */
    protected String refuse(File file) {
        return null;
    }

    /** A JPEG copy of a picture at quality 80 in the cache, or the picture itself when it can't be decoded. */
    private String compressed(File f) {
        // Every picture that decodes is recompressed whatever its size, since minimumCompressSize
        // is ignored, while the library leaves pictures under that size as they are.
        android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeFile(f.getAbsolutePath());
        if (b == null) {
            return f.getAbsolutePath();
        }
        File out = new File(getCacheDir(), "compressed_" + System.nanoTime() + ".jpg");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(out)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, o);
            return out.getAbsolutePath();
        } catch (java.io.IOException e) {
            return f.getAbsolutePath();
        }
    }

    /** Sets the result for the picked files. */
    protected void deliver(ArrayList<File> picked) {
        ArrayList<LocalMedia> media = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (File f : picked) {
            LocalMedia m = new LocalMedia(f.getAbsolutePath(), PictureMimeType.fromFileName(f.getName()));
            if (getIntent().getBooleanExtra(EXTRA_COMPRESS, false)) {
                m.setCompressPath(compressed(f));
            }
            media.add(m);
            paths.add(f.getAbsolutePath());
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_MEDIA, media).putStringArrayListExtra(EXTRA_RESULT_PATHS, paths));
    }
}
