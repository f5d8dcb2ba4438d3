// Stand-in for multi-image-selector (me.nereo.multi_image_selector), not served by any registry: lists the device's
// images (MediaStore) as paths and returns the chosen ones as the ArrayList<String> extra "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Each image shows only as its path text in a plain list, unlike multi-image-selector, which shows
 * a grid of thumbnails sorted into folders with a camera tile first.
 */
public class MultiImageSelectorActivity extends Activity {

    /** int: most images one may choose (default 9). */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** int: MODE_SINGLE or MODE_MULTI. */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** ArrayList&lt;String&gt;: paths chosen already; listed first and checked. */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** ArrayList&lt;String&gt; result: the chosen paths. */
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final ArrayList<String> paths = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private ListView listView;
    private int maxCount;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (defaults != null) {
            paths.addAll(defaults);
            selected.addAll(defaults);
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && !paths.contains(path)) {
                    paths.add(path);
                }
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        root.addView(done);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        for (String path : selected) {
            listView.setItemChecked(paths.indexOf(path), true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (mode == MODE_SINGLE) {
                    selected.clear();
                    selected.add(path);
                    finishWithResult();
                    return;
                }
                if (selected.remove(path)) {
                    return;
                }
                if (selected.size() >= maxCount) {
                    listView.setItemChecked(position, false);
                    return;
                }
                selected.add(path);
                // Reaching the limit here ends the activity with the result at once;
                // multi-image-selector instead keeps the page open, only warns when one more image
                // is tapped, and returns on its done button.
                if (selected.size() >= maxCount) {
                    finishWithResult();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void finishWithResult() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
        }
        finish();
    }
}
