/*
 * Shows saved fax entries as strings, one row per entry, using the same row layout and view ids as
 * the favorite email list, so each entry is written into txt_email. Confirming the delete dialog
 * calls deleteFavouriteAt on the activity, which must therefore be a SendFaxActivity. That
 * activity owns the list changes and the refresh.
 */
package com.renrotix.instafax.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrotix.instafax.Activity.Scan.SendFaxActivity;
import com.renrotix.instafax.Font.Font;
import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.R;

import java.util.ArrayList;

public class RecyclerAdapterFavoriteFaxList extends RecyclerView.Adapter<RecyclerAdapterFavoriteFaxList.CartItemViewHolder> {

    /**
     * Caller-owned list read directly for both the row count and the row text.
     */
    ArrayList<String> contain;
    Context cntx;
    /**
     * Builds the dialog, supplies the icon typeface and receives the delete call, so it must be a
     * SendFaxActivity or the cast fails.
     */
    Activity activity;
    int itemLayout;

    public RecyclerAdapterFavoriteFaxList(ArrayList<String> contain, int itemLayout, Activity activity, Context cntx) {
        this.contain = contain;
        this.itemLayout = itemLayout;
        this.activity = activity;
        this.cntx = cntx;
    }

    @Override
    public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates single_row_favorite regardless of viewType.
        View cartItemView = LayoutInflater.from(parent.getContext()).inflate((R.layout.single_row_favorite), parent, false);
        return new CartItemViewHolder(cartItemView);
    }

    @Override
    public void onBindViewHolder(CartItemViewHolder holder, final int position) {
        // The fax entry goes into the view named txt_email because the row layout is shared with
        // the email list.
        holder.txt_email.setText(contain.get(position));

        // The delete glyph depends on the typeface from Font().peIcon; without it the character
        // set below would not render as the intended icon.
        holder.txt_delete.setTypeface(new Font().peIcon(activity));
        holder.txt_delete.setText("\uE609");

        holder.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap only opens a confirmation dialog, and the entry is deleted only if the
                // positive button is pressed.
                new AlertDialog.Builder(activity)
                        .setTitle("Delete entry")
                        .setMessage("Are you sure you want to delete this entry?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the position captured when the row was bound, logging it
                                // before asking the activity to delete that entry.
                                L.log(activity.getApplicationContext(), "Adapter", position);
                                ((SendFaxActivity) activity).deleteFavouriteAt(position);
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
        // An empty list yields zero rows.
        return contain.size();
    }


    /**
     * Caches the entry text and delete views of one inflated row for reuse across bindings.
     */
    public static class CartItemViewHolder extends RecyclerView.ViewHolder {

        TextView txt_email, txt_delete;

        public CartItemViewHolder(View v) {
            super(v);
            txt_email = (TextView) v.findViewById(R.id.txt_email);
            txt_delete = (TextView) v.findViewById(R.id.txt_delete);


        }


    }
}
