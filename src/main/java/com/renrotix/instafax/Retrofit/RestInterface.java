/*
 * Declares the server endpoints as a Retrofit interface; a Retrofit instance turns each method
 * into an HTTP POST to the named path under its base URL. Every method returns a
 * Call<ResponseBody>, so nothing is sent until the caller runs execute or enqueue, and the raw
 * body must be parsed by the caller. Register sends multipart parts, while every other method
 * sends a form-encoded body built from its @Field arguments. Most methods take accessToken
 * together with authKey alongside their own fields.
 */
package com.renrotix.instafax.Retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RestInterface {

    // Register with a single image
    @Multipart
    @POST("register")
    Call<ResponseBody> Register(@Part MultipartBody.Part file,
                                @Header("userImage") MultipartBody.Part files,
                                @Part("accessToken") RequestBody access_token,
                                @Part("pin") RequestBody login_pin,
                                @Part("firstName") RequestBody firstName,
                                @Part("lastName") RequestBody lastName,
                                @Part("phoneNumber") RequestBody phno,
                                @Part("oneTimePinAuthToken") RequestBody auth_token);

    // Send scanned document by email
    @FormUrlEncoded
    @POST("instafaxSendScanDocument_EMAIL")
    Call<ResponseBody> UploadImageDetailseEmail(@Field("to_email") String email_to,
                                                @Field("from_email") String to_run,
                                                @Field("subject") String subject,
                                                @Field("senderName") String name,
                                                @Field("accessToken") String access_token,
                                                @Field("authKey") String auth_key,
                                                @Field("document_name") String doc_name,
                                                @Field("receiptTypeID") String receiptTypeID,
                                                @Field("docTypeID") String docTypeID,
                                                @Field("file_name[]") String[] filename);

    // Send scanned document by fax
    @FormUrlEncoded
    @POST("instafaxSendScanDocument_FAX")
    Call<ResponseBody> UploadImageDetailseFax(@Field("faxNumber") String fax,
                                              @Field("from_email") String from_email,
                                              @Field("subject") String subject,
                                              @Field("senderName") String name,
                                              @Field("accessToken") String access_token,
                                              @Field("authKey") String auth_key,
                                              @Field("document_name") String doc_name,
                                              @Field("receiptTypeID") String receiptTypeID,
                                              @Field("faxAccessCode") String faxAccessCode,
                                              @Field("faxDomain") String faxDomain,
                                              @Field("docTypeID") String docTypeID,
                                              @Field("file_name[]") String[] filename);

    // Upload to portal and OneDrive
    @FormUrlEncoded
    @POST("instafaxUploadToPortalAndOneDrive")
    Call<ResponseBody> UploadToPortalDrive(@Field("from_email") String from_email,
                                           @Field("subject") String subject,
                                           @Field("senderName") String name,
                                           @Field("accessToken") String access_token,
                                           @Field("authKey") String auth_key,
                                           @Field("document_name") String doc_name,
                                           @Field("receiptTypeID") String receiptTypeID,
                                           @Field("amount") String amount,
                                           @Field("docTypeID") String docTypeID,
                                           @Field("file_names[]") String[] filename,
                                           @Field("upload_to") String upload_to);


    //for Scan History
    @FormUrlEncoded
    @POST("scanHistory")
    Call<ResponseBody> ScanHistory(@Field("accessToken") String accessToken,
                                   @Field("authKey") String authKey);

    // for login
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> Login(@Field("accessToken") String accessToken,
                             @Field("phoneNumber") String phoneNumber,
                             @Field("pin") String pin,
                             @Field("deviceID") String deviceID);

    // Validate the temporary PIN sent by SMS
    @FormUrlEncoded
    @POST("validateTelephone")
    Call<ResponseBody> ValidateTempPin(@Field("accessToken") String accessToken,
                                       @Field("phoneNumber") String phoneNumber,
                                       @Field("tempPIN") String tempPIN);


    // Send a temporary PIN by SMS
    @FormUrlEncoded
    @POST("sendTempPIN")
    Call<ResponseBody> SmsVerification(@Field("accessToken") String accessToken,
                                       @Field("phoneNumber") String phoneNumber);


    /**
     * Posts only the credential pair to fetchFavoriteEmailAddress; the favourites come back in the
     * raw response body.
     */
    @FormUrlEncoded
    @POST("fetchFavoriteEmailAddress")
    Call<ResponseBody> GetAllFavouriteEmail(@Field("accessToken") String accessToken,
                                            @Field("authKey") String authKey);


    /**
     * Sends all six fields to updateProfileDetails in one request; a null argument drops its key
     * from the form rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("updateProfileDetails")
    Call<ResponseBody> UpdateProfileDetailse(@Field("accessToken") String accessToken,
                                             @Field("authKey") String authKey,
                                             @Field("currentPin") String currentPin,
                                             @Field("newPin") String newPin,
                                             @Field("deviceID") String deviceID,
                                             @Field("emailAddress") String emailAddress);

    /**
     * Takes only the credential pair and returns the scanDocumentTypes response as unparsed body
     * text.
     */
    @FormUrlEncoded
    @POST("scanDocumentTypes")
    Call<ResponseBody> DocumentType(@Field("accessToken") String accessToken,
                                    @Field("authKey") String authKey);


    /**
     * Same shape as GetAllFavouriteEmail, but posts to fetchFavoriteFaxNumber.
     */
    @FormUrlEncoded
    @POST("fetchFavoriteFaxNumber")
    Call<ResponseBody> GetAllFavouriteFaxNumber(@Field("accessToken") String accessToken,
                                                @Field("authKey") String authKey);

    /**
     * AddFaxNumebr and DeleteFaxNumebr send identical fields and differ only in path,
     * favoriteAFaxNumber versus deleteFavoriteFaxNumber.
     */
    @FormUrlEncoded
    @POST("favoriteAFaxNumber")
    Call<ResponseBody> AddFaxNumebr(@Field("accessToken") String accessToken,
                                    @Field("authKey") String authKey,
                                    @Field("faxNumber") String faxNumber);

    /**
     * Removal counterpart of AddFaxNumebr; the number goes in the faxNumber field with the
     * credential pair.
     */
    @FormUrlEncoded
    @POST("deleteFavoriteFaxNumber")
    Call<ResponseBody> DeleteFaxNumebr(@Field("accessToken") String accessToken,
                                       @Field("authKey") String authKey,
                                       @Field("faxNumber") String faxNumber);


    /**
     * Posts the address to favoriteAnEmail under the key email_id, not emailAddress as
     * UpdateProfileDetailse uses.
     */
    @FormUrlEncoded
    @POST("favoriteAnEmail")
    Call<ResponseBody> AddEmailNumber(@Field("accessToken") String accessToken,
                                      @Field("authKey") String authKey,
                                      @Field("email_id") String email_id);

    /**
     * Mirror of AddEmailNumber with the same email_id key, posted to deleteFavoriteEmail.
     */
    @FormUrlEncoded
    @POST("deleteFavoriteEmail")
    Call<ResponseBody> DeleteEmail(@Field("accessToken") String accessToken,
                                   @Field("authKey") String authKey,
                                   @Field("email_id") String email_id);

    /**
     * Reads the profile with just the credential pair; UpdateProfileDetailse is the method that
     * sends profile changes.
     */
    @FormUrlEncoded
    @POST("fetchProfileDetails")
    Call<ResponseBody> FetchProfileDetailse(@Field("accessToken") String accessToken,
                                            @Field("authKey") String authKey);
}
