/*
 * Shows scanned images from a list of file paths as numbered thumbnails, each with a delete
 * control. Glide loads each path into the row's ImageView, and the row label is the position plus
 * one, zero-padded to two digits. Confirming the delete dialog calls removeFromList on the
 * activity, which must therefore be a ScanImagesActivity. That activity owns the removal and the
 * refresh.
 */
package com.renrotix.instafax.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotix.instafax.Activity.ScanImagesActivity;
import com.renrotix.instafax.Font.Font;
import com.renrotix.instafax.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecyclerAdapterScanImageList extends RecyclerView.Adapter<RecyclerAdapterScanImageList.CartItemViewHolder> {

    /**
     * Image paths supplied by the caller; both the row count and the Glide source come from this
     * list.
     */
    ArrayList<String> imagesPath;
    ArrayList<Bitmap> contain = new ArrayList<>();
    int itemLayout;
    Activity activity;
    Context mContext;

    public RecyclerAdapterScanImageList(ArrayList<String> imagesPath, int itemLayout, Activity activity, Context cntx) {
        this.imagesPath = imagesPath;
        this.itemLayout = itemLayout;
        this.activity = activity;
        this.mContext = cntx;
    }

    @Override
    public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows always inflate single_row_scan_image.
        View cartItemView = LayoutInflater.from(parent.getContext()).inflate((R.layout.single_row_scan_image), parent, false);
        return new CartItemViewHolder(cartItemView);
    }

    @Override
    public void onBindViewHolder(CartItemViewHolder holder, final int position) {
        // Glide loads the image asynchronously and is tied to the activity's lifecycle, so binding
        // returns before the picture appears.
        Glide.with(activity)
                .load(imagesPath.get(position))
                .into(holder.imageView);

        // Labels start at 1: position 0 shows "01", position 8 shows "09" and position 9 shows
        // "10". From 100 rows on, the label simply grows to three digits.
        int imgNo = position + 1;

        if (imgNo < 10) {
            holder.txt_no.setText("0" + imgNo);
        } else {
            holder.txt_no.setText("" + imgNo);
        }

        // The delete control's glyph depends on the typeface from Font().peIcon.
        holder.txt_delete.setTypeface(new Font().peIcon(activity));
        holder.txt_delete.setText("\uE609");

        holder.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap only asks for confirmation, and the image is removed only if the positive
                // button is pressed.
                new AlertDialog.Builder(activity)
                        .setTitle("Delete entry")
                        .setMessage("Are you sure you want to delete this entry?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // position is the one captured at bind time; it is logged, then
                                // passed to the activity, which removes the image.
                                Log.e("POSITION", position + "Avery");
                                ((ScanImagesActivity) activity).removeFromList(position);
                            }
                        })

                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(R.drawable.alert_red)
                        .show();
            }
        });

    }


    @Override
    public int getItemCount() {
        // Row count follows imagesPath, so an empty path list shows no rows.
        return imagesPath.size();
    }


    /**
     * Caches the thumbnail, number label and delete views of one inflated row.
     */
    public static class CartItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView txt_no, txt_delete;

        public CartItemViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.imageView);

            txt_no = (TextView) v.findViewById(R.id.txt_no);
            txt_delete = (TextView) v.findViewById(R.id.txt_delete);


        }


    }
}
