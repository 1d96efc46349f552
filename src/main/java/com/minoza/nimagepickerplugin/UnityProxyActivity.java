/*
 * onCreate launches the gallery or the camera, onActivityResult copies the returned image into the
 * cache, and finishWith reports one of the three result codes with the path, or null, and then
 * closes the activity. A failed launch goes straight to finishWith with FAILED.
 */
package com.minoza.nimagepickerplugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the system's gallery ("IsPhoto" false) or camera ("IsPhoto" true) for Unity, copies the
 * image it hands back to a file of the app's cache, whose path Unity can read, and reports it
 * through {@link NImagePickerPlugin#ImageFireCallback}.
 */
public class UnityProxyActivity extends Activity {

    /**
     * ImageFireCallback receives one of these codes; a path accompanies only RESULT_SUCCEEDED.
     */
    static final int RESULT_SUCCEEDED = 0;
    static final int RESULT_CANCELLED = 1;
    static final int RESULT_FAILED = 2;

    private static final int REQUEST_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the picker is up: its result still comes here.
            return;
        }
        Intent pick = getIntent().getBooleanExtra("IsPhoto", false)
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK).setType("image/*");
        try {
            // With no app for the intent, FAILED is reported at once and the activity closes.
            startActivityForResult(pick, REQUEST_IMAGE);
        } catch (ActivityNotFoundException e) {
            Util.LogE("[UnityProxyActivity] no app for " + pick.getAction());
            finishWith(RESULT_FAILED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE) {
            return;
        }
        // Backing out, or a result with no data, is reported as CANCELLED, not FAILED.
        if (resultCode != RESULT_OK || data == null) {
            finishWith(RESULT_CANCELLED, null);
            return;
        }
        try {
            finishWith(RESULT_SUCCEEDED, save(data).getAbsolutePath());
        } catch (Exception e) {
            Util.LogE("[UnityProxyActivity] image not saved: " + e);
            finishWith(RESULT_FAILED, null);
        }
    }

    /** The picked image's own bytes, or the camera's picture as PNG. */
    private File save(Intent data) throws Exception {
        // Each name carries the current time in milliseconds, e.g. NImagePicker_<time>.png.
        String name = "NImagePicker_" + System.currentTimeMillis();
        // No content URI means the camera returned only its small picture in the "data" extra;
        // that picture is written as PNG, for which the quality value 100 has no effect.
        if (data.getData() == null) {
            Bitmap picture = data.getParcelableExtra("data");
            File file = new File(getCacheDir(), name + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        }
        // The extension follows the content's MIME type, e.g. image/png gives png; a type the map
        // does not know falls back to jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(data.getData()));
        File file = new File(getCacheDir(), name + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private void finishWith(int result, String path) {
        // The callback runs before finish, so Unity gets the result while this activity is still
        // alive.
        NImagePickerPlugin.ImageFireCallback(result, path);
        finish();
    }
}
