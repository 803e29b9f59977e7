/*
 * Binds ScanModel records to history rows, where one shared row layout holds five sections and the
 * record's type string picks which section is visible. Type "1" shows the body section with title,
 * posted time, document type and an optional receipt type and amount. Types "F", "E", "D" and "P"
 * each show a single other section. Every branch sets all five visibilities explicitly because
 * RecyclerView reuses holders, and a row bound earlier as another type would otherwise keep its
 * old section.
 */
package com.renrotix.instafax.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrotix.instafax.Model.ScanModel;
import com.renrotix.instafax.R;

import java.util.ArrayList;

public class RecyclerAdapterScanHistory extends RecyclerView.Adapter<RecyclerAdapterScanHistory.Holder> {
    Activity activity;
    int itemLayout;
    /**
     * Caller's list of records; the row count and all bound values are read from it by position.
     */
    ArrayList<ScanModel> mScanModelArrayList;

    public RecyclerAdapterScanHistory(int itemLayout, Activity activity, ArrayList<ScanModel> mList) {
        this.activity = activity;
        this.itemLayout = itemLayout;
        this.mScanModelArrayList = mList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All types share single_row_scan_history; viewType is not used to pick a layout, so the
        // type is handled by visibility at bind time.
        View cartItemView = LayoutInflater.from(parent.getContext()).inflate((R.layout.single_row_scan_history), parent, false);
        return new Holder(cartItemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        // type must be non-null, because equals is called on it in each branch below.
        String type = mScanModelArrayList.get(position).getType();

        Log.e("Type", type);

        // Only this branch fills text fields; the other branches only switch which section is
        // visible.
        if (type.equals("1")) {
            holder.rltv_body.setVisibility(View.VISIBLE);
            holder.rltv_fax.setVisibility(View.GONE);
            holder.rltv_instafax.setVisibility(View.GONE);
            holder.rltv_uploadonedrive.setVisibility(View.GONE);
            holder.rltv_email.setVisibility(View.GONE);

            holder.txt_title.setText(mScanModelArrayList.get(position).getTitle());
            holder.txt_date.setText(mScanModelArrayList.get(position).getPostedTime());
            // Shows the value from getDocTypeID behind a fixed label, for example "Document Type :
            // 3" when it returns "3".
            holder.txt_document_type.setText("Document Type : " + mScanModelArrayList.get(position).getDocTypeID());

            // A value equal to the literal text "null" hides the line: getReceiptTtpe() returning
            // "null" sets it to GONE, while "Food" shows "Receipt Type : Food". The else branch
            // matters because a reused holder would otherwise keep a previous row's line.
            if (!mScanModelArrayList.get(position).getReceiptTtpe().equals("null")) {
                holder.txt_receipt_type.setText("Receipt Type : " + mScanModelArrayList.get(position).getReceiptTtpe());
                holder.txt_receipt_type.setVisibility(View.VISIBLE);

            } else {
                holder.txt_receipt_type.setVisibility(View.GONE);
            }

            // Same rule for the amount: "null" hides it, and "12.50" shows "Amount : 12.50".
            if (!mScanModelArrayList.get(position).getAmount().equals("null")) {
                holder.txt_ammount.setText("Amount : " + mScanModelArrayList.get(position).getAmount());
                holder.txt_ammount.setVisibility(View.VISIBLE);

            } else {
                holder.txt_ammount.setVisibility(View.GONE);
            }

        } else if (type.equals("F")) {

            // Types "F", "E", "D" and "P" map to rltv_fax, rltv_email, rltv_uploadonedrive and
            // rltv_instafax respectively, and each of them hides rltv_body.
            holder.rltv_body.setVisibility(View.GONE);
            holder.rltv_fax.setVisibility(View.VISIBLE);
            holder.rltv_instafax.setVisibility(View.GONE);
            holder.rltv_uploadonedrive.setVisibility(View.GONE);
            holder.rltv_email.setVisibility(View.GONE);
        } else if (type.equals("E")) {

            holder.rltv_body.setVisibility(View.GONE);
            holder.rltv_fax.setVisibility(View.GONE);
            holder.rltv_instafax.setVisibility(View.GONE);
            holder.rltv_uploadonedrive.setVisibility(View.GONE);
            holder.rltv_email.setVisibility(View.VISIBLE);

        } else if (type.equals("D")) {

            holder.rltv_body.setVisibility(View.GONE);
            holder.rltv_fax.setVisibility(View.GONE);
            holder.rltv_instafax.setVisibility(View.GONE);
            holder.rltv_uploadonedrive.setVisibility(View.VISIBLE);
            holder.rltv_email.setVisibility(View.GONE);

        } else if (type.equals("P")) {

            holder.rltv_body.setVisibility(View.GONE);
            holder.rltv_fax.setVisibility(View.GONE);
            holder.rltv_instafax.setVisibility(View.VISIBLE);
            holder.rltv_uploadonedrive.setVisibility(View.GONE);
            holder.rltv_email.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Row count equals the list size.
        return mScanModelArrayList.size();
    }

    /**
     * Looks up the five sections and five text views once per inflated row; findViewById returns
     * null for any id missing from the layout.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        RelativeLayout rltv_fax, rltv_instafax, rltv_uploadonedrive, rltv_email, rltv_body;
        TextView txt_title, txt_date, txt_document_type, txt_receipt_type, txt_ammount;

        public Holder(View v) {
            super(v);

            rltv_fax = (RelativeLayout) v.findViewById(R.id.rltv_fax);
            rltv_instafax = (RelativeLayout) v.findViewById(R.id.rltv_instafax);
            rltv_uploadonedrive = (RelativeLayout) v.findViewById(R.id.rltv_uploadonedrive);
            rltv_email = (RelativeLayout) v.findViewById(R.id.rltv_email);
            rltv_body = (RelativeLayout) v.findViewById(R.id.rltv_body);

            txt_title = (TextView) v.findViewById(R.id.txt_title);
            txt_date = (TextView) v.findViewById(R.id.txt_date);
            txt_document_type = (TextView) v.findViewById(R.id.txt_document_type);
            txt_receipt_type = (TextView) v.findViewById(R.id.txt_receipt_type);
            txt_ammount = (TextView) v.findViewById(R.id.txt_ammount);

        }
    }
}
