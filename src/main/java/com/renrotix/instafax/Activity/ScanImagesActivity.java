/*
 * Collects scanned pages from an external scanner screen and turns them into one PDF that is
 * handed to the document-creation screen. onCreate launches the scanner at once, with a content
 * code taken from the "Type" extra. Each successful result is decoded in onActivityResult, saved
 * as a JPEG under saved_images and appended to scannedImagePathList, which the list adapter
 * shares. The camera button reopens the scanner after a permission check, Next runs pdfCreation in
 * the background and Cancel finishes the screen. pdfCreation writes one full-page image per saved
 * path into a timestamped PDF, plus a private PNG thumbnail of the first page, and passes both
 * paths and the page list on.
 */
package com.renrotix.instafax.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrotix.instafax.Activity.Scan.CreateDocumentActivity;
import com.renrotix.instafax.Adapter.RecyclerAdapterScanImageList;
import com.renrotix.instafax.Permission.PermissionClass;
import com.renrotix.instafax.R;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.mukesh.permissions.AppPermissions;
import com.scanlibrary.ScanActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ScanImagesActivity extends AppCompatActivity {

    RelativeLayout mritv_camera;
    RecyclerView mimageList;
    RelativeLayout mrltvNext;
    RelativeLayout mrltvCancel;
    AppPermissions mRuntimePermission;
    RecyclerAdapterScanImageList mRecyclerAdapterScanImageList;
    private CoordinatorLayout mCoordinatorLayout;
    Snackbar mSnackbar;
    TextView mTextViewSnackbar;
    public ProgressDialog pDialog;
    /**
     * Absolute paths of saved pages, in scan order; the adapter reads it, onActivityResult and
     * removeFromList change it, and it is sent on as SCANED_IMAGES.
     */
    ArrayList<String> scannedImagePathList = new ArrayList<>();
    /**
     * Both scanner launches use this code, and onActivityResult ignores any result that carries
     * another one.
     */
    private static final int REQUEST_CODE = 99;
    /**
     * Holds bare file names such as Image-42.jpg, unlike scannedImagePathList, which holds
     * absolute paths.
     */
    ArrayList<String> imagesPath = new ArrayList<>();
    String mScsnType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_images);
        // The caller must pass a Type extra, since the comparisons below call equals on it.
        mScsnType = getIntent().getStringExtra("Type");
        Intent intent = new Intent(ScanImagesActivity.this, ScanActivity.class);
        // O sends 6, G sends 5 and C sends 4; any other type starts the scanner with no
        // selectContent extra.
        if (mScsnType.equals("O")) {
            intent.putExtra("selectContent", 6);
        } else if (mScsnType.equals("G")) {
            intent.putExtra("selectContent", 5);
        } else if (mScsnType.equals("C")) {
            intent.putExtra("selectContent", 4);
        }
        // The scanner opens before the views exist, but its result is delivered only after
        // onCreate returns, so the adapter is ready by then.
        startActivityForResult(intent, REQUEST_CODE);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        initialize();
        click();
        mRecyclerAdapterScanImageList = new RecyclerAdapterScanImageList(scannedImagePathList,
                R.layout.activity_scan_images, ScanImagesActivity.this, getApplicationContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ScanImagesActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mimageList.setLayoutManager(linearLayoutManager);
        mimageList.setAdapter(mRecyclerAdapterScanImageList);
    }

    public void initialize() {
        mritv_camera = (RelativeLayout) findViewById(R.id.ritv_camera);
        mimageList = (RecyclerView) findViewById(R.id.imageList);
        mrltvNext = (RelativeLayout) findViewById(R.id.rltvNext);
        mrltvCancel = (RelativeLayout) findViewById(R.id.rltvCancel);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
        View snackBarView = mSnackbar.getView();
        snackBarView.setBackgroundColor(Color.BLACK);
        mTextViewSnackbar = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.RED);
        pDialog = new ProgressDialog(ScanImagesActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
    }

    public void click() {
        mritv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionChecking();
            }
        });
        mrltvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next requires at least one saved page; with an empty list it shows a message and
                // starts no task.
                if (scannedImagePathList.size() > 0) {
                    new pdfCreation().execute();
                } else {
                    mTextViewSnackbar.setText("Please Select atleast one image");
                    mSnackbar.show();
                }
            }
        });
        mrltvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Rescans from the camera button always send selectContent 4, whatever type opened the screen.
     */
    public void permissionChecking() {
        mRuntimePermission = new AppPermissions(ScanImagesActivity.this);
        if (mRuntimePermission.hasPermission(PermissionClass.SCAN_PERMISSIONS)) {
            Intent intent = new Intent(ScanImagesActivity.this, ScanActivity.class);
            intent.putExtra("selectContent", 4);
            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            // SCAN_REQUEST_CODE must match the case in onRequestPermissionsResult. After a grant,
            // nothing starts by itself; the user has to tap again.
            mRuntimePermission.requestPermission(PermissionClass.SCAN_PERMISSIONS, PermissionClass.SCAN_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionClass.SCAN_REQUEST_CODE:
                List<Integer> permissionsResult = new ArrayList<>();
                for (int grant : grantResults) {
                    permissionsResult.add(grant);
                }
                if (permissionsResult.contains(PackageManager.PERMISSION_DENIED)) {
                    // denied permissions are not handled
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a result for another request code leaves the list unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The scanner is expected to return the page URI in the scannedResult extra.
            Uri uri = data.getExtras().getParcelable("scannedResult");
            Log.e("uriPath", "" + uri);
            Log.e("imagePath", uri.getPath());

            Bitmap bitmap = null;
            try {
                // The full-size image is decoded from the scanner's URI before it is written out
                // again as a JPEG.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                String scannedImagePath = SaveImage(bitmap);
                Log.e("scannedImagePath", scannedImagePath);
                // Only a page that SaveImage wrote is listed, and only then is the scanner's copy
                // deleted; from there on the page exists only as that file.
                if (!scannedImagePath.equals("")) {
                    getContentResolver().delete(uri, null, null);
                    scannedImagePathList.add(scannedImagePath);
                    notifyAdapter();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyAdapter() {
        mRecyclerAdapterScanImageList.notifyDataSetChanged();
    }

    /**
     * Stretches the image to the page's full width and height, ignoring its aspect ratio, so with
     * the zero margins set in pdfCreation it covers the whole page.
     */
    private static void addImage(Document document, byte[] byteArray) {
        Image image = null;
        try {
            image = Image.getInstance(byteArray);
            float width = document.getPageSize().getWidth();
            float height = document.getPageSize().getHeight();
            Log.e("original6", width + "\n" + height);
            image.scaleAbsolute(width, height);
            image.setAlignment(Image.ALIGN_MIDDLE);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            document.add(image);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name has one-second resolution, so two PDFs made within the same second get the same
     * path.
     */
    private String getOutputPdfFile() {
        String dirpath = Environment.getExternalStorageDirectory().toString();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date date = new Date();
        String timeStamp = s.format(date);
        return dirpath + "/Pdf_" + timeStamp + ".pdf";
    }

    /**
     * Each axis is scaled on its own. A 1836x2376 bitmap scaled to 918x1188 gets 0.5 on both axes,
     * but a 1000x1188 bitmap gets 0.918 and 1.0, which changes its shape. The float casts keep the
     * ratios from being truncated to zero by integer division.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight(), 0, 0);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Picks a name from Image-0 to Image-9999 that no page in the list holds; an existing file with
     * that name is deleted and replaced. Returns the absolute path, or "" if writing fails.
     */
    private String SaveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/saved_images");
        // The result of mkdirs is not checked; a failure here shows up as an exception when the
        // file is opened, and the method then returns "".
        myDir.mkdirs();
        Random generator = new Random();
        String fname;
        File file;
        do {
            int n = generator.nextInt(10000);
            fname = "Image-" + n + ".jpg";
            file = new File(myDir, fname);
        } while (scannedImagePathList.contains(file.getAbsolutePath()));
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 keeps the JPEG as close to the decoded bitmap as the format allows.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The name is recorded before flush and close, so a failure in either one still leaves
            // it in imagesPath while the method returns "".
            imagesPath.add(fname);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Returns null when the file is missing or cannot be decoded; callers in pdfCreation use the
     * result without checking it.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bmp = null;
        File imgFile = new File(path);
        if (imgFile.exists()) {
            bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
        return bmp;
    }

    /**
     * Only the path leaves the list; the JPEG stays on disk.
     */
    public void removeFromList(int pos) {
        scannedImagePathList.remove(pos);
        mRecyclerAdapterScanImageList.notifyDataSetChanged();
    }

    /**
     * sucess ends as 1 on success, 2 for DocumentException, 3 for FileNotFoundException and 4 for
     * anything else; onPostExecute picks its action from that value. filename is a bare name
     * inside the app's private files directory.
     */
    public class pdfCreation extends AsyncTask<Void, Void, Void> {
        int sucess = 0;
        String path = "";
        String filename = "bitmap.png";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // 918x1188 points is 12.75x16.5 inches at iText's 72 points per inch, and every page
            // uses this size.
            Document document = new Document(new Rectangle(918, 1188));
            document.setMargins(0, 0, 0, 0);
            document.setMarginMirroring(true);
            FileOutputStream pdfOut = null;
            try {
                path = getOutputPdfFile();
                pdfOut = new FileOutputStream(path);
                PdfWriter writer = PdfWriter.getInstance(document, pdfOut);
                // Level 0 leaves the PDF streams uncompressed, trading file size for less work
                // while writing.
                writer.setCompressionLevel(0);
                document.open();
                for (int i = 0; i < scannedImagePathList.size(); i++) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Each saved JPEG is decoded and re-encoded as PNG bytes for iText. If a path
                    // no longer decodes, the null bitmap throws, and the whole task ends with
                    // sucess 4.
                    Bitmap bitmap = getBitmap(scannedImagePathList.get(i));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    Log.e("originalFinal", getBitmap(scannedImagePathList.get(i)).getByteCount()
                            + "\n" + getBitmap(scannedImagePathList.get(i)).getHeight() + "\n"
                            + getBitmap(scannedImagePathList.get(i)).getWidth());
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    addImage(document, byteArray);
                }
                document.close();
                // A thumbnail failure is only printed; sucess still becomes 1, so the next screen
                // can receive a thumbnail name whose file was never written.
                try {
                    FileOutputStream fos = openFileOutput(filename, Context.MODE_PRIVATE);
                    // The first page is stretched to the PDF page size; PNG is lossless, so the
                    // quality value of 70 has no effect.
                    scaleBitmap(getBitmap(scannedImagePathList.get(0)), 918, 1188).
                            compress(Bitmap.CompressFormat.PNG, 70, fos);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sucess = 1;
            } catch (DocumentException e) {
                e.printStackTrace();
                sucess = 2;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                sucess = 3;
            } catch (Exception e) {
                e.printStackTrace();
                sucess = 4;
            } finally {
                // document.close() closes the stream when all pages were added; this closes it when
                // one failed.
                try {
                    if (pdfOut != null) {
                        pdfOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
                pDialog.dismiss();
            // Codes 2 and 3 show the same text; 4 and any other value show the generic message.
            if (sucess == 1) {
                Intent myIntent = new Intent(ScanImagesActivity.this, CreateDocumentActivity.class);
                myIntent.putExtra("PDF_PATH", path);
                myIntent.putExtra("PDF_THUMNAIL_PATH", filename);
                // An ArrayList of strings is Serializable, so the whole page list travels in the
                // intent.
                myIntent.putExtra("SCANED_IMAGES", scannedImagePathList);
                startActivity(myIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else if (sucess == 2) {
                mTextViewSnackbar.setText("Pdf not exist,please try Again");
                mSnackbar.show();
            } else if (sucess == 3) {
                mTextViewSnackbar.setText("Pdf not exist,please try Again");
                mSnackbar.show();
            } else {
                mTextViewSnackbar.setText("OOps ! please try again");
                mSnackbar.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the screen, so a PDF task that ends later closes no window that is gone.
        pDialog.dismiss();
        super.onDestroy();
    }
}
