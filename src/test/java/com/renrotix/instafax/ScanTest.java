/*
 * Tests the scanning flow. A source is chosen on ScanDocumentActivity, pages are collected in
 * ScanImagesActivity and made into a PDF, and CreateDocumentActivity names and types the PDF
 * before opening a send screen. The scanner activity itself is never run. scanPage takes the
 * intent that launched it and returns a content URI as its result. SignUpTest.Pictures, registered
 * under the "media" authority, serves that URI and counts deletions.
 */
package com.renrotix.instafax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.renrotix.instafax.Activity.LoginActivity;
import com.renrotix.instafax.Activity.Scan.CreateDocumentActivity;
import com.renrotix.instafax.Activity.Scan.SendFaxActivity;
import com.renrotix.instafax.Activity.ScanDocumentActivity;
import com.renrotix.instafax.Activity.ScanImagesActivity;
import com.renrotix.instafax.Permission.PermissionClass;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.scanlibrary.ScanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

public class ScanTest extends AppTest {

    @Test
    public void scanSourceTilesAskForPermissionsThenOpenTheScanScreen() {
        ScanDocumentActivity screen = Robolectric.buildActivity(ScanDocumentActivity.class).setup().get();
        // Without permissions, a tile requests them, CAMERA among them, and starts nothing.
        click(screen, R.id.ll_browse);
        assertNull(nextStarted(screen));
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.CAMERA"));

        // After all permissions are granted, each tile opens ScanImagesActivity with a one-letter
        // Type: G for browse, O for onedrive and C for scan document.
        shadowOf(app()).grantPermissions(PermissionClass.ALL_PERMISSIONS);
        int[] tiles = {R.id.ll_browse, R.id.ll_onedrive, R.id.ll_scandocument};
        String[] types = {"G", "O", "C"};
        for (int i = 0; i < tiles.length; i++) {
            click(screen, tiles[i]);
            Intent scan = nextStarted(screen);
            assertEquals(ScanImagesActivity.class.getName(), scan.getComponent().getClassName());
            assertEquals(types[i], scan.getStringExtra("Type"));
        }
    }

    /**
     * Checks the scanner launch and its selectContent extra, which reads as 0 when absent. It then
     * delivers RESULT_OK with a scannedResult URI, as if a page had been scanned.
     */
    static void scanPage(Activity screen, int selectContent) {
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals(selectContent, scanner.getIntExtra("selectContent", 0));
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("scannedResult", Uri.parse("content://media/external/images/media/7")));
    }

    /**
     * A RecyclerView creates row views only during layout, so the list is laid out in a 1000 by
     * 4000 area that holds the rows asked for.
     */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedPagesAreListedDeletedAndMadeIntoOnePdf() throws Exception {
        shadowOf(app()).grantPermissions(PermissionClass.SCAN_PERMISSIONS);
        ShadowContentResolver.registerProviderInternal("media", new SignUpTest.Pictures());
        ScanImagesActivity screen = Robolectric.buildActivity(ScanImagesActivity.class,
                new Intent(app(), ScanImagesActivity.class).putExtra("Type", "G")).setup().get();
        // A page that can't be written is not listed, and the scanner keeps its copy.
        File pages = new File(Environment.getExternalStorageDirectory(), "saved_images");
        // A plain file named saved_images where the pages folder would go makes saving the first
        // page fail.
        pages.createNewFile();
        // The provider's deletion count before the scan. An unchanged count afterwards shows the
        // scanner's copy was not deleted.
        int deleted = SignUpTest.Pictures.deleted;
        // Opening the screen with Type G has already launched the scanner with selectContent 5;
        // the camera button later launches it with 4.
        scanPage(screen, 5);
        RecyclerView list = screen.findViewById(R.id.imageList);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(deleted, SignUpTest.Pictures.deleted);
        // Removing the blocking file lets the following pages save.
        pages.delete();
        for (int i = 0; i < 3; i++) {
            click(screen, R.id.ritv_camera);
            scanPage(screen, 4);
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows are numbered from one with two digits, so position 2 shows "03".
        assertEquals("03", ((TextView) row(list, 2).findViewById(R.id.txt_no)).getText().toString());

        row(list, 1).findViewById(R.id.txt_delete).performClick();
        // Deleting asks for confirmation. idle then runs the removal so the count drops to two.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        click(screen, R.id.rltvNext);
        // The intent carries the PDF path, a thumbnail path relative to the files directory, and
        // the paths of the two remaining pages.
        Intent create = waitForStarted(screen);
        assertEquals(CreateDocumentActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(2, new PdfReader(create.getStringExtra("PDF_PATH")).getNumberOfPages());
        assertTrue(new File(app().getFilesDir(), create.getStringExtra("PDF_THUMNAIL_PATH")).length() > 0);
        assertEquals(2, create.getStringArrayListExtra("SCANED_IMAGES").size());

        click(screen, R.id.rltvCancel);
        assertTrue(screen.isFinishing());
    }

    /**
     * Uses a fixed thumbnail name and an empty page list. It waits until the document-type spinner
     * has an adapter, which happens once the types have loaded.
     */
    static CreateDocumentActivity createDocument(File pdf) throws Exception {
        CreateDocumentActivity screen = Robolectric.buildActivity(CreateDocumentActivity.class,
                new Intent(app(), CreateDocumentActivity.class).putExtra("PDF_PATH", pdf.getPath())
                        .putExtra("PDF_THUMNAIL_PATH", "bitmap.png")
                        .putExtra("SCANED_IMAGES", new ArrayList<String>())).setup().get();
        Spinner types = screen.findViewById(R.id.spn_doctype);
        waitFor(() -> types.getAdapter() != null);
        return screen;
    }

    static File pdf() throws Exception {
        // Returns an empty PDF file; createNewFile leaves an existing file in place.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Pdf_2026-12-17_10-00-00.pdf");
        pdf.createNewFile();
        return pdf;
    }

    @Test
    public void createDocumentRenamesThePdfAndOpensTheSendScreen() throws Exception {
        signIn("15550003000");
        File pdf = pdf();
        CreateDocumentActivity screen = createDocument(pdf);
        Spinner types = screen.findViewById(R.id.spn_doctype);
        assertEquals(4, types.getAdapter().getCount());
        type(screen, R.id.edt_documentname, "March");
        // Choosing the type at position 2 shows the receipt section, whose spinner only then
        // matters.
        types.setSelection(2);
        waitFor(() -> screen.findViewById(R.id.ll_reciept).getVisibility() == View.VISIBLE);
        Spinner receipts = screen.findViewById(R.id.spn_reciepttype);
        receipts.setSelection(1);
        idle();

        click(screen, R.id.rltv_fax);
        Intent send = nextStarted(screen);
        assertEquals(SendFaxActivity.class.getName(), send.getComponent().getClassName());
        String name = new File(send.getStringExtra("NEW_PDF_PATH")).getName();
        // The new name is the document name, "_receipt_", digits and ".pdf". The original file no
        // longer exists, so the PDF was renamed, not copied.
        assertTrue(name, name.matches("March_receipt_\\d+\\.pdf"));
        assertTrue(new File(send.getStringExtra("NEW_PDF_PATH")).exists());
        assertFalse(pdf.exists());
        assertEquals("2", send.getStringExtra("DOC_TYPE_ID"));
        assertEquals("2", send.getStringExtra("SUB_DOC_TYPE_ID"));
        // The thumbnail path is passed on unchanged.
        assertEquals("bitmap.png", send.getStringExtra("PDF_THUMNAIL_PATH"));

        // Back here, another send renames the same PDF again, in its folder, a slash in the name too.
        type(screen, R.id.edt_documentname, "March 3/12");
        click(screen, R.id.rltv_email);
        File again = new File(nextStarted(screen).getStringExtra("NEW_PDF_PATH"));
        // The slash becomes an underscore, e.g. "March 3/12" gives "March 3_12_receipt_N.pdf", in
        // the same folder as the original.
        assertTrue(again.getName(), again.getName().matches("March 3_12_receipt_\\d+\\.pdf") && again.exists());
        assertEquals(pdf.getParent(), again.getParent());
    }

    @Test
    public void createDocumentChecksNameAndTypeAndLogsOutAStaleKey() throws Exception {
        signIn("15550003001");
        CreateDocumentActivity screen = createDocument(pdf());
        // The name is checked before the type, so an empty name is reported first.
        click(screen, R.id.rltv_email);
        assertEquals("Please Ente Doc Name", waitForSnackbar(screen));
        type(screen, R.id.edt_documentname, "March");
        idle();
        click(screen, R.id.rltv_instafax);
        assertEquals("Please Select Doc Type", waitForSnackbar(screen));
        assertNull(nextStarted(screen));

        // Types that did not load, here for want of a connection, leave no type to send with.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored once the screen has been built
        // offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        screen = Robolectric.buildActivity(CreateDocumentActivity.class, new Intent(app(), CreateDocumentActivity.class)
                .putExtra("PDF_PATH", pdf().getPath()).putExtra("SCANED_IMAGES", new ArrayList<String>())).setup().get();
        // The connection returns only after creation, so only the type list load is affected.
        shadowOf(cm).setActiveNetworkInfo(network);
        type(screen, R.id.edt_documentname, "March");
        click(screen, R.id.rltv_fax);
        assertEquals("Please Select Doc Type", waitForSnackbar(screen));
        assertNull(nextStarted(screen));

        SharedPreferenceHelper.addUserDetailsinSharedPreference(app(), "UserDetailse", "stale", "", "", "", "", "", "", "");
        // With a stale key the screen's type request is refused and the screen opens login.
        screen = Robolectric.buildActivity(CreateDocumentActivity.class,
                new Intent(app(), CreateDocumentActivity.class)
                        .putExtra("SCANED_IMAGES", new ArrayList<String>())).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
    }
}
