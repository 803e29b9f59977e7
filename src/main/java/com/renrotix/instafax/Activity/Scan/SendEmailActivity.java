/*
 * Fills in the e-mail variant of SendFavoriteActivity. onCreate passes the e-mail layout and
 * field, the empty-field message, the confirmation letter "E" and an e-mail favourites adapter.
 * The overrides build the matching service calls from the stored user details.
 */
package com.renrotix.instafax.Activity.Scan;

import android.os.Bundle;

import com.renrotix.instafax.Adapter.RecyclerAdapterFavoriteEmailList;
import com.renrotix.instafax.R;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Sends the created PDF by e-mail to a typed address, and keeps the user's favourite e-mail
 * addresses.
 */
public class SendEmailActivity extends SendFavoriteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter gets mFavoriteList itself, so rows the base class adds or removes appear
        // after notifyDataSetChanged.
        show(R.layout.activity_send_email, R.id.edt_email, "Please Enter Email Address", "E",
                new RecyclerAdapterFavoriteEmailList(mFavoriteList, R.layout.single_row_favorite, this, getApplicationContext()));
    }

    @Override
    Call<ResponseBody> getAllFavourites() {
        return service.GetAllFavouriteEmail("YOUR_API_KEY", pref("authKey"));
    }

    @Override
    Call<ResponseBody> addFavourite(String email) {
        return service.AddEmailNumber("YOUR_API_KEY", pref("authKey"), email);
    }

    @Override
    Call<ResponseBody> deleteFavourite(String email) {
        return service.DeleteEmail("YOUR_API_KEY", pref("authKey"), email);
    }

    @Override
    Call<ResponseBody> send(String email) {
        // mDocName is passed twice. The sender name is "first last", which is a lone " " when
        // neither is stored. The PDF goes as its bare file name, e.g. "/files/scan.pdf" becomes
        // "scan.pdf", in a one-element array.
        return service.UploadImageDetailseEmail(email, pref("emailAddress"), mDocName,
                pref("firstName") + " " + pref("lastName"), "YOUR_API_KEY", pref("authKey"),
                mDocName, mSubDocTypeId, mDocTypeId, new String[]{new File(mNewPath).getName()});
    }
}
