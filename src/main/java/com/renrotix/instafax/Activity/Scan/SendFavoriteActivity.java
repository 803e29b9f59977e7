/*
 * Drives the fax and e-mail screens through four abstract calls the subclasses supply. show(...)
 * sets up the base screen, binds the destination field, buttons and favourites list, then fetches
 * the saved favourites into mFavoriteList, which the adapter also holds. Add and Send read the
 * field through typedDestination, which rejects blank text or a missing network, then enqueue
 * addFavourite or send. The list adapters call deleteFavouriteAt. Each list change is made in an
 * onSuccess, after the service has agreed, and is followed by notifyDataSetChanged.
 */
package com.renrotix.instafax.Activity.Scan;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renrotix.instafax.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * What the fax and e-mail screens share: the PDF goes to a typed destination, and the user's
 * favourite destinations are listed, added and deleted through the service.
 */
public abstract class SendFavoriteActivity extends SendActivity {

    EditText medt_destination;
    Button mbtn_add, mbtn_send;
    RecyclerView mlist_favorite;
    /**
     * Shared with the adapter passed to show; it is changed here on the main thread and drawn by
     * the adapter.
     */
    ArrayList<String> mFavoriteList = new ArrayList<>();
    RecyclerView.Adapter<?> mAdapter;
    /**
     * Set by show before any click can read them.
     */
    String mEmptyMessage, mSendType;

    abstract Call<ResponseBody> getAllFavourites();

    abstract Call<ResponseBody> addFavourite(String destination);

    abstract Call<ResponseBody> deleteFavourite(String destination);

    abstract Call<ResponseBody> send(String destination);

    /**
     * Shows the layout, whose field edit holds the destination, and loads the favourites into
     * adapter. The snackbar says emptyMessage when nothing is typed; a send is confirmed as
     * sendType.
     */
    void show(int layout, int edit, String emptyMessage, String sendType, RecyclerView.Adapter<?> adapter) {
        // Must run first: it sets the layout the findViewById calls below search, and it creates
        // the dialog and snackbar.
        show(layout);
        mEmptyMessage = emptyMessage;
        mSendType = sendType;
        medt_destination = (EditText) findViewById(edit);
        mbtn_add = (Button) findViewById(R.id.btn_add);
        mbtn_send = (Button) findViewById(R.id.btn_send);
        mlist_favorite = (RecyclerView) findViewById(R.id.list_favorite);
        mAdapter = adapter;
        mlist_favorite.setLayoutManager(new LinearLayoutManager(this));
        mlist_favorite.setAdapter(mAdapter);
        // Listeners are attached before the load, so Add and Send work even if fetching the
        // favourites fails.
        click();

        // With no network the list stays empty and the snackbar says so; nothing retries the load.
        if (connected()) {
            mProgressDialog.show();
            getAllFavourites().enqueue(new ServiceCallback() {
                @Override
                void onSuccess(JSONObject jsonObject) throws Exception {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Appended to the list, which starts empty because show runs once from
                        // each onCreate.
                        mFavoriteList.add(data.getString(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void click() {
        mbtn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String destination = typedDestination();
                if (destination != null) {
                    mProgressDialog.show();
                    addFavourite(destination).enqueue(new ServiceCallback() {
                        @Override
                        void onSuccess(JSONObject jsonObject) {
                            // Added locally only after the service accepts it; typing a
                            // destination already listed adds a second row for it.
                            mFavoriteList.add(destination);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        mbtn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String destination = typedDestination();
                if (destination != null) {
                    mProgressDialog.show();
                    send(destination).enqueue(new ServiceCallback() {
                        @Override
                        void onSuccess(JSONObject jsonObject) {
                            // The confirmation screen learns what was sent from mSendType, the "F"
                            // or "E" the subclass passed to show.
                            Intent intent = new Intent(SendFavoriteActivity.this, ConfirmationActivity.class);
                            intent.putExtra("SEND_TYPE", mSendType);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called by RecyclerAdapterFavoriteFaxList and RecyclerAdapterFavoriteEmailList once a delete
     * is confirmed; the row goes once the service has deleted the destination.
     */
    public void deleteFavouriteAt(final int position) {
        // Offline, the row stays and the snackbar reports the missing connection.
        if (!connected()) {
            return;
        }
        mProgressDialog.show();
        // The destination is read at position now, and the same position is removed when the reply
        // arrives.
        deleteFavourite(mFavoriteList.get(position)).enqueue(new ServiceCallback() {
            @Override
            void onSuccess(JSONObject jsonObject) {
                mFavoriteList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The typed destination, or null after the snackbar has said why nothing can be sent.
     */
    String typedDestination() {
        // Surrounding spaces are trimmed, so a field holding only "  " counts as empty.
        String destination = medt_destination.getText().toString().trim();
        if (destination.equals("")) {
            mTextViewSnackbar.setText(mEmptyMessage);
            mSnackbar.show();
            return null;
        } else if (!connected()) {
            return null;
        }
        return destination;
    }
}
