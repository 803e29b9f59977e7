/*
 * Fills in the fax variant of SendFavoriteActivity. onCreate passes the fax layout and number
 * field, the empty-field message, the confirmation letter "F" and a fax favourites adapter. The
 * overrides build the fax service calls.
 */
package com.renrotix.instafax.Activity.Scan;

import android.os.Bundle;

import com.renrotix.instafax.Adapter.RecyclerAdapterFavoriteFaxList;
import com.renrotix.instafax.R;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Sends the created PDF by fax to a typed number, and keeps the user's favourite fax numbers.
 */
public class SendFaxActivity extends SendFavoriteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same row layout as the e-mail screen; the adapter shares mFavoriteList with the
        // base class.
        show(R.layout.activity_send_fax, R.id.edt_faxnumber, "Please Enter Fax Number", "F",
                new RecyclerAdapterFavoriteFaxList(mFavoriteList, R.layout.single_row_favorite, this, getApplicationContext()));
    }

    @Override
    Call<ResponseBody> getAllFavourites() {
        return service.GetAllFavouriteFaxNumber("YOUR_API_KEY", pref("authKey"));
    }

    @Override
    Call<ResponseBody> addFavourite(String faxNumber) {
        return service.AddFaxNumebr("YOUR_API_KEY", pref("authKey"), faxNumber);
    }

    @Override
    Call<ResponseBody> deleteFavourite(String faxNumber) {
        return service.DeleteFaxNumebr("YOUR_API_KEY", pref("authKey"), faxNumber);
    }

    @Override
    Call<ResponseBody> send(String faxNumber) {
        // Unlike the e-mail upload, this also sends the stored fax access code and fax domain,
        // each "" if it was never stored. The PDF goes by its bare file name in a one-element
        // array.
        return service.UploadImageDetailseFax(faxNumber, pref("emailAddress"), mDocName,
                pref("firstName") + " " + pref("lastName"), "YOUR_API_KEY", pref("authKey"),
                mDocName, mSubDocTypeId, pref("faxAccessCode"), pref("faxDomain"), mDocTypeId,
                new String[]{new File(mNewPath).getName()});
    }
}
