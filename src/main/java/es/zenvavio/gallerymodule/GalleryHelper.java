package es.zenvavio.gallerymodule;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the Intent that opens GalleryActivity; start it for a result and read the picked
 * GalleryMedia list under "result_gallery_media_list".
 */
public class GalleryHelper {
    static final String EXTRA_MULTISELECTION = "multiselection";
    static final String EXTRA_MAX_SELECTED_ITEMS = "max_selected_items";

    boolean mMultiselection;
    int mMaxSelectedItems;

    public GalleryHelper setMultiselection(boolean multiselection) {
        mMultiselection = multiselection;
        return this;
    }

    public GalleryHelper setMaxSelectedItems(int maxSelectedItems) {
        mMaxSelectedItems = maxSelectedItems;
        return this;
    }

    public Intent getCallingIntent(Context context) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_MULTISELECTION, mMultiselection);
        intent.putExtra(EXTRA_MAX_SELECTED_ITEMS, mMaxSelectedItems);
        return intent;
    }
}
