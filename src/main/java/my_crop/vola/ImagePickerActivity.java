/*
 * Runs as a one-shot screen. onCreate launches the camera or the gallery, and onActivityResult
 * decodes what comes back, shapes it, writes it to a new cache file, then finishes. All options
 * are read from the launching Intent, both to pick the source and in shape, so they must be set
 * before the screen starts. Any failure, including a cancelled pick, ends with RESULT_CANCELED and
 * no extra.
 */
package my_crop.vola;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import app.performance.AppBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Gets an image from the camera app (option 0) or the gallery (option 1), crops it to the asked
 * aspect ratio, caps its size when asked, saves it as a JPEG in the cache folder and returns its
 * Uri under "path".
 */
public class ImagePickerActivity extends AppBaseActivity {
    public static final int REQUEST_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker was already started and its result will still arrive, so it is
        // not launched a second time.
        if (savedInstanceState != null) return;
        // Any value other than 0, or no extra at all, opens the gallery.
        Intent source = getIntent().getIntExtra("image_picker_option", 1) == 0
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(source, REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode != RESULT_OK || data == null) throw new IllegalStateException("No image picked");
            Bitmap image;
            // A gallery pick comes back as a content Uri. The camera, started without an output
            // Uri, returns only a small bitmap in the "data" extra.
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    // decodeStream returns null for data it cannot decode. shape then throws, and
                    // the catch cancels the result.
                    image = BitmapFactory.decodeStream(in);
                }
            } else {
                image = (Bitmap) data.getExtras().get("data");
            }
            // The name includes the current time, so each pick creates a new file in the cache
            // folder.
            File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shape(image).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The image cropped to the asked aspect ratio around its centre, then scaled into the asked bounds. */
    public Bitmap shape(Bitmap image) {
        Intent asked = getIntent();
        if (asked.getBooleanExtra("lock_aspect_ratio", false)) {
            // Example: aspect_ratio_x 4 and aspect_ratio_Y 3 on a 1000x1000 image give a ratio of
            // 1.333, a width of min(1000, 1333) = 1000 and a height of min(1000, 750) = 750,
            // cropped from offset (0, 125).
            float ratio = asked.getIntExtra("aspect_ratio_x", 1) / (float) asked.getIntExtra("aspect_ratio_Y", 1);
            int width = Math.min(image.getWidth(), Math.round(image.getHeight() * ratio));
            int height = Math.min(image.getHeight(), Math.round(width / ratio));
            image = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        }
        if (asked.getBooleanExtra("set_bitmap_max_width_height", false)) {
            // Capping at 1 means the image is only ever shrunk. A 2000x1000 image with the default
            // 1000 bounds scales by 0.5 to 1000x500, and a smaller image stays at scale 1.
            float scale = Math.min(1f, Math.min(asked.getIntExtra("max_width", 1000) / (float) image.getWidth(),
                    asked.getIntExtra("max_height", 1000) / (float) image.getHeight()));
            image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), true);
        }
        return image;
    }
}
