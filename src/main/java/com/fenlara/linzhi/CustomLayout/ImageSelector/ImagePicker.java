/*
 * An activity that lists the device's pictures, newest first, in a 3-column grid backed by
 * SelectorAdapter. Taps come back through the SelectionChecker, which keeps selectedIndexes and
 * the done button in step. Done turns the selected positions into paths and returns them under
 * SELECTED_PATHS_KEY, which getSelectedPaths reads. Back returns RESULT_CANCELED with no data.
 */
package com.fenlara.linzhi.CustomLayout.ImageSelector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlara.linzhi.CustomLayout.ImageSelector.adapter.SelectorAdapter;
import com.fenlara.linzhi.CustomLayout.ImageSelector.model.GalleryImage;
import com.fenlara.linzhi.CustomLayout.ImageSelector.model.ImageItem;
import com.fenlara.linzhi.CustomLayout.ImageSelector.view.GridSpacingItemDecoration;
import com.fenlara.linzhi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: shows the device's pictures, newest first, in a grid. The chosen picture's path is
 * returned with RESULT_OK; read it with getSelectedPaths(data).
 */
public class ImagePicker extends Activity {
    /**
     * The same key is written by the done handler and read by getSelectedPaths.
     */
    private static final String SELECTED_PATHS_KEY = "SELECTED_PATHS";
    //最多可选图片数
    private static final int MAX_COUNT = 1;
    private static final int SPAN_COUNT = 3;

    private SelectorAdapter adapter;
    /**
     * Adapter positions of the chosen pictures, in the order they were picked.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();
    private TextView doneButton;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePicker.class), requestCode);
    }

    public static List<String> getSelectedPaths(Intent data) {
        // Only a RESULT_OK result carries this list, because the cancelled result is sent without
        // an Intent.
        return data.getStringArrayListExtra(SELECTED_PATHS_KEY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.image_picker_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        int spacing = (int) (4 * getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, spacing, true, 0, 0));
        adapter = new SelectorAdapter(new SelectorAdapter.SelectionChecker() {
            @Override
            public int selectItem(ImageItem item, int position) {
                if (item.isSelected()) {
                    // valueOf removes the matching value; passing a plain int would remove by
                    // index instead.
                    selectedIndexes.remove(Integer.valueOf(position));
                } else if (selectedIndexes.size() >= MAX_COUNT) {
                    Toast.makeText(ImagePicker.this, "最多选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
                    return -1;
                } else {
                    selectedIndexes.add(position);
                }
                updateDoneButton();
                return position;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setData(loadGalleryImages());

        findViewById(R.id.image_picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        doneButton = (TextView) findViewById(R.id.image_picker_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = adapter.getSelectedPaths(selectedIndexes);
                // With nothing selected, the activity stays open.
                if (paths.isEmpty()) {
                    return;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra(SELECTED_PATHS_KEY, paths);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Starts disabled and reading 完成(0/1).
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setEnabled(!selectedIndexes.isEmpty());
        doneButton.setText("完成(" + selectedIndexes.size() + "/" + MAX_COUNT + ")");
    }

    /**
     * Pictures of the media store whose files exist, newest first.
     */
    private List<GalleryImage> loadGalleryImages() {
        List<GalleryImage> images = new ArrayList<>();
        // Reads only the file path column, skips entries with size 0, and sorts by DATE_ADDED,
        // newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.SIZE + " > ?", new String[]{"0"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty grid.
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows with no path, or whose file is no longer on disk.
                if (path != null && new File(path).exists()) {
                    images.add(new GalleryImage(path));
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return images;
    }
}
