/*
 * Files grievance and quality complaints through the app's screens against the server set up by
 * ServerTest, checking each validation toast in turn, the image attached through
 * ImagePickerActivity, and the result kept on the server. pickImage plays the full round trip of
 * the picker: the screen's request, the picker's own request to the gallery or camera, and both
 * results. Image choices come from the dialog that chooseYourImage opens, where item 0 is the
 * camera and item 1 the gallery.
 */
package org.prirenia.starcement.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import app.performance.GrievanceFragment;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import my_crop.vola.ImagePickerActivity;

import org.junit.Test;
import org.prirenia.century_care.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ComplaintTest extends ServerTest {
    /** Runs the picker the screen started, as the host hands back the gallery's or camera's answer. */
    private static Intent pickImage(Activity screen, Intent answer) {
        // The intent the screen sent for a result is both consumed here and used to build the
        // picker, so the picker sees the same extras, such as image_picker_option.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request).setup().get();
        // The picker asks the gallery or the camera in turn; receiveResult hands it the given
        // answer as that source's reply.
        Intent source = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(source, Activity.RESULT_OK, answer);
        // The picker must end with RESULT_OK before its result intent is passed on, or the screen
        // would get no image.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's result to the screen as the reply to its original request, so the
        // screen takes the image in as it would at run time.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return shadowOf(picker).getResultIntent();
    }

    /** A gallery answer: a 300 x 200 PNG file. */
    private static Intent galleryImage(Activity activity) throws Exception {
        // The file lives in the cache directory so that Uri.fromFile gives a file URI the picker
        // can open.
        File file = new File(activity.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 300 x 200 image, wider than it is tall, shows the square crop as a 200 x 200
            // result.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    private static Bitmap picked(Intent result) {
        // The picker puts the path of the image it wrote in the "path" extra as a Uri, and the
        // file is decoded from that path.
        return BitmapFactory.decodeFile(((Uri) result.getParcelableExtra("path")).getPath());
    }

    @Test
    // Legacy graphics decodes no image for ImageView.setImageURI.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGrievanceIsListedShownAndFiledWithAnImage() throws Exception {
        logIn("E1001");
        ActivityController<ComplainActivity> controller = Robolectric.buildActivity(ComplainActivity.class).setup();
        ComplainActivity complain = controller.get();
        // Only one tab is shown, and the grievance list fragment is the first fragment.
        assertEquals(1, ((TabLayout) complain.findViewById(R.id.pager_header)).getTabCount());
        GrievanceFragment list = (GrievanceFragment) complain.getSupportFragmentManager().getFragments().get(0);
        // The list loads from the server off the main thread, so the test polls until its adapter
        // is set.
        waitFor(() -> list.listView.getAdapter() != null);
        assertEquals(1, list.listView.getCount());
        // Tapping the one listed grievance opens it read-only: its number and the action taken are
        // shown and the text field is disabled.
        list.listView.performItemClick(null, 0, 0);
        ComplainGrievanceActivity shown = next(complain, ComplainGrievanceActivity.class);
        assertEquals("GR090", shown.complainNoView.getText().toString());
        assertEquals("Note issued on 5 July", shown.actionTakenView.getText().toString());
        assertFalse(shown.complaintText.isEnabled());

        // The header opens an empty grievance form, where sending with no text only shows a toast.
        complain.findViewById(R.id.llHeaderDetails).performClick();
        ComplainGrievanceActivity grievance = next(complain, ComplainGrievanceActivity.class);
        grievance.send_complain(null);
        assertEquals("Please enter complaint text", ShadowToast.getTextOfLatestToast());
        grievance.complaintText.setText("Truck arrived two days late");
        grievance.chooseYourImage(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Bitmap image = picked(pickImage(grievance, galleryImage(grievance)));
        // The 300 x 200 gallery image is cropped to a square on its shorter side, giving 200 x
        // 200.
        assertEquals(200, image.getWidth());
        assertEquals(200, image.getHeight());
        assertNotNull(grievance.uploadImageView.getDrawable());
        grievance.send_complain(null);
        // shownMessage gives the text of the dialog shown for the server's reply, here the new
        // grievance number.
        assertEquals("Your complaint is registered as GR101.", shownMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work that the dialog button posts, which finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grievance.isFinishing());
        // The server stored the image it was sent as a non-empty upload_1.jpg.
        assertTrue(server.files.get("upload_1.jpg").length > 0);

        // Pausing and resuming the complaint screen reloads the list, which now also holds the
        // grievance just filed.
        controller.pause().resume();
        waitFor(() -> list.listView.getCount() == 2);
    }

    @Test
    public void theCameraShotIsCroppedSquareAndCappedAt1000() {
        logIn("E1001");
        ComplainGrievanceActivity grievance = Robolectric.buildActivity(ComplainGrievanceActivity.class).setup().get();
        // With the camera permission already granted, choosing the camera goes straight to the
        // picker and no permission is requested.
        shadowOf(grievance.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        grievance.chooseYourImage(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // peek leaves the request in place so that pickImage can still take it.
        Intent request = shadowOf(grievance).peekNextStartedActivityForResult().intent;
        assertEquals(0, request.getIntExtra("image_picker_option", -1));
        // A camera answer carries its bitmap in the "data" extra rather than as a file Uri.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888));
        Bitmap image = picked(pickImage(grievance, shot));
        // The 1600 x 1200 shot is cropped to 1200 x 1200 on its shorter side, then scaled down to
        // the 1000 cap.
        assertEquals(1000, image.getWidth());
        assertEquals(1000, image.getHeight());
    }

    @Test
    public void theCameraAsksForItsPermissionAndOpensSettingsWhenRefused() {
        ComplainQualityActivity quality = open("E1001", ComplainQualityActivity.class);
        quality.chooseYourImage(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With no permission granted, choosing the camera asks for CAMERA with request code 200.
        assertEquals(200, shadowOf(quality).getLastRequestedPermission().requestCode);
        // A result of -1 is PERMISSION_DENIED, and the screen answers by opening the app's details
        // page in the system settings.
        quality.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        Intent settings = shadowOf(quality).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(quality.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A result of 0 is PERMISSION_GRANTED, and the screen then starts the picker in camera
        // mode, which starts ACTION_IMAGE_CAPTURE.
        quality.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent picker = shadowOf(quality).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        ImagePickerActivity camera = Robolectric.buildActivity(ImagePickerActivity.class, picker).setup().get();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Clicks a row of the list in the latest dialog, handing it a row view built by the adapter,
     * since the list shown in the dialog may have no laid-out children to click.
     */
    private static void pickFromList(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.listview)).performItemClick(((ListView) dialog.findViewById(R.id.listview)).getAdapter().getView(index, null, null), index, index);
    }

    private static void sendSays(ComplainQualityActivity quality, String message) {
        quality.send_complain(null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQualityComplaintIsCheckedAndSentWithTheNaturesOfItsLob() throws Exception {
        ComplainQualityActivity quality = open("E1001", ComplainQualityActivity.class);
        // The LOB and product lists load from the server, with 2 and 3 entries, before any choice
        // can be made.
        waitFor(() -> quality.lobList.size() == 2 && quality.productList.size() == 3);
        // The checks run in a fixed order, one toast per send: customer name, then a valid mobile,
        // where "12345" is refused, then the nature of the complaint.
        sendSays(quality, "Please enter customer name");
        quality.customerNameEdit.setText("Mehta Builders");
        quality.customerMobileEdit.setText("12345");
        sendSays(quality, "Please enter valid customer mobile number");
        quality.customerMobileEdit.setText("9812345678");
        sendSays(quality, "Please choose nature of complaint");
        quality.natureView.performClick();
        // Natures belong to a LOB, so the nature list is refused until a division has been chosen.
        assertEquals("Please select a LOB first.", ShadowToast.getTextOfLatestToast());
        quality.productView.performClick();
        pickFromList(2);
        assertEquals("Wall Putty", quality.productView.getText().toString());
        quality.divisionView.performClick();
        // Choosing the first division loads its three natures from the server.
        pickFromList(0);
        waitFor(() -> quality.natureList.size() == 3);
        quality.natureView.performClick();
        pickFromList(0);
        assertEquals("Setting time", quality.natureView.getText().toString());
        quality.divisionView.performClick();
        // Switching the division to PPC clears the chosen nature and loads that division's two
        // natures instead.
        pickFromList(1);
        assertEquals("PPC", quality.divisionView.getText().toString());
        assertEquals("", quality.natureView.getText().toString());
        waitFor(() -> quality.natureList.size() == 2);
        quality.natureView.performClick();
        pickFromList(1);
        // The nature text is polled for because it may be set only after the click has been
        // handled.
        waitFor(() -> quality.natureView.getText().toString().equals("Torn bag"));
        sendSays(quality, "Please enter complaint quantity");
        quality.qtyEdit.setText("12");
        quality.chooseYourImage(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickImage(quality, galleryImage(quality));
        quality.send_complain(null);
        assertEquals("Your complaint is registered as QC100.", shownMessage());
        // The server recorded the chosen nature and product with the complaint.
        assertEquals("Torn bag", server.qualityComplaints.getJSONObject(0).getString("nature_of_complaint"));
        assertEquals("Wall Putty", server.qualityComplaints.getJSONObject(0).getString("product"));
    }

    @Test
    public void complaintsWithoutAnImageAreFiledToo() {
        logIn("E1001");
        ComplainGrievanceActivity grievance = Robolectric.buildActivity(ComplainGrievanceActivity.class).setup().get();
        grievance.complaintText.setText("Invoice not received");
        grievance.send_complain(null);
        assertEquals("Your complaint is registered as GR101.", shownMessage());

        ComplainQualityActivity quality = Robolectric.buildActivity(ComplainQualityActivity.class).setup().get();
        quality.customerNameEdit.setText("Mehta Builders");
        quality.natureView.setText("Torn bag");
        quality.qtyEdit.setText("12");
        quality.send_complain(null);
        assertEquals("Your complaint is registered as QC100.", shownMessage());
    }

    @Test
    public void aQualityComplaintRowIsShownReadOnly() throws Exception {
        // A json_row extra opens the screen on an existing complaint, filled from that row.
        Intent row = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ComplainQualityActivity.class)
                .putExtra("json_row", new org.json.JSONObject().put("sl_no", "QC007").put("customer_name", "Mehta Builders")
                        .put("nature_of_complaint", "Torn bag").toString());
        ComplainQualityActivity quality = Robolectric.buildActivity(ComplainQualityActivity.class, row).setup().get();
        assertEquals("QC007", quality.complainNoView.getText().toString());
        assertEquals("Mehta Builders", quality.customerNameEdit.getText().toString());
        // In this mode the fields are disabled and the send button is hidden.
        assertFalse(quality.customerNameEdit.isEnabled());
        assertFalse(quality.natureView.isEnabled());
        assertEquals(android.view.View.GONE, quality.sendView.getVisibility());
    }
}
