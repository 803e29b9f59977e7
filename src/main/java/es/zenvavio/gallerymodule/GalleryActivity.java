/*
 * Lists the device's images in a grid and returns the ones the user taps. onCreate reads the
 * multiselection flag and the maximum from the Intent, then fills mMediaList from the MediaStore
 * before the adapter is set, because the adapter reads that list directly. Each cell shows a
 * 256-pixel thumbnail loaded from the file path. Each tap adds the tapped item to mSelectedList
 * once, and the list is returned as soon as the selection ends.
 */
package es.zenvavio.gallerymodule;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renrotix.instafax.R;

import es.zenvavio.gallerymodule.model.GalleryMedia;
import es.zenvavio.gallerymodule.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Shows the device's pictures, newest first, as a grid of thumbnails. Each tap selects one; the
 * selection is returned with RESULT_OK under "result_gallery_media_list" as soon as it holds the
 * maximum, or after the first tap without multiselection. Back returns RESULT_CANCELED.
 */
public class GalleryActivity extends AppCompatActivity {
    GridView mgallery_grid;
    ArrayList<GalleryMedia> mMediaList = new ArrayList<>();
    /**
     * Keeps the order of taps; the same object from mMediaList is checked with contains first, so
     * tapping it again does not add it twice.
     */
    ArrayList<GalleryMedia> mSelectedList = new ArrayList<>();
    boolean mMultiselection;
    int mMaxSelectedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        mMultiselection = getIntent().getBooleanExtra(GalleryHelper.EXTRA_MULTISELECTION, false);
        // Defaults to 1 when the extra is missing, but GalleryHelper always sends it, as 0 unless
        // set.
        mMaxSelectedItems = getIntent().getIntExtra(GalleryHelper.EXTRA_MAX_SELECTED_ITEMS, 1);
        // Runs before the adapter is attached, so the grid's first layout already has every row.
        loadMedia();
        mgallery_grid = (GridView) findViewById(R.id.gallery_grid);
        mgallery_grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mMediaList.size();
            }

            @Override
            public Object getItem(int position) {
                return mMediaList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The MediaStore _ID serves as the item id.
                return mMediaList.get(position).id();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one; only new cells get the size and
                // crop settings.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(GalleryActivity.this);
                    imageView.setLayoutParams(new GridView.LayoutParams(
                            GridView.LayoutParams.MATCH_PARENT, 256));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Glide cancels an earlier load into a recycled view, so a fast scroll does not
                // leave an old picture in the cell.
                ImageUtils.loadImageFromUri(GalleryActivity.this,
                        mMediaList.get(position).mediaUri(), imageView, 256, 256);
                return imageView;
            }
        });
        mgallery_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GalleryMedia media = mMediaList.get(position);
                if (!mSelectedList.contains(media)) {
                    mSelectedList.add(media);
                }
                // With multiselection and a maximum of 3, the third distinct tap returns. Without
                // multiselection the first tap returns whatever the maximum is. A maximum of 0 or
                // 1 also returns on the first tap.
                if (!mMultiselection || mSelectedList.size() >= mMaxSelectedItems) {
                    Intent result = new Intent();
                    // GalleryMedia is Parcelable through AutoValue_GalleryMedia, so the list can
                    // travel in the result Intent.
                    result.putParcelableArrayListExtra("result_gallery_media_list", mSelectedList);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
    }

    /**
     * Reads every picture's id, file path, mime type and date taken from the MediaStore; the
     * query returns null when no media provider answers, leaving the grid empty.
     */
    public void loadMedia() {
        // The projection's order fixes the column indexes read below: 0 id, 1 file path, 2 mime
        // type, 3 date taken.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN},
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Duration is fixed at 0 for pictures.
                mMediaList.add(GalleryMedia.create(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), 0, cursor.getLong(3)));
            }
            // Closed once every row has been read.
            cursor.close();
        }
    }
}
