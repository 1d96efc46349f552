/*
 * Launches system pickers and a crop screen through JoypleProxyActivity and reports the outcome to
 * an IJoypleResultCallback as a JoypleResult. pickImage and pickVideo hand back the content Uri
 * the user chose. requestCrop first copies the given image into the app cache, exposes the copy
 * through a FileProvider Uri and lets an external crop activity write over it. It then answers
 * with a File in the cache directory named after the crop result. A non-OK activity result maps to
 * code -501, and every other failure maps to -614 with its own message.
 */
package com.galvano.platform.common.internal.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JoypleMediaStore {
    private static JoypleMediaStore instance;

    /**
     * Lazily creates one shared instance on first call; the class has no instance fields, so every
     * caller works with the same stateless object.
     */
    public static JoypleMediaStore GetInstance() {
        if (instance == null) {
            instance = new JoypleMediaStore();
        }

        return instance;
    }

    private static final int PICK_IMAGE_REQUEST = 1123;
    private static final int CROP_IMAGE_REQUEST = 1124;
    private static final int PICK_VIDEO_REQUEST = 1125;

    /**
     * Used whenever the launched activity ends with any result code other than RESULT_OK, so any
     * non-OK ending is reported as a user cancel.
     */
    private static final int CODE_USER_CANCEL = -501;
    private static final String ERROR_USER_CANCEL = "USER_CANCELED";
    private static final String ERROR_CROP_NULL = "Croped Image is Empty";
    private static final String ERROR_CROP_FAIL = "Failed to crop image";
    private static final String ERROR_PICK_NULL = "Picked Image is Empty";
    private static final String ERROR_NO_HANDLE = "No Activity found to handle Intent";
    private static final String ERROR_MAKE_FAIL = "Failed to make file";
    private static final String ERROR_CONTEXT_NULL = "Context is empty";
    private static final String ERROR_COPY_FAIL = "Failed to copy image";

    public void pickImage(Activity activity, final IJoypleResultCallback<Uri> callback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK on the external images collection with the directory MIME type asks for a
        // gallery-style chooser over stored images.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent output) {
                    // The result code is checked before the intent is inspected, so -501 is
                    // reported even when output is also null.
                    if (resultCode != Activity.RESULT_OK) {
                        callback.onResult(JoypleResult.GetFailResult(CODE_USER_CANCEL, ERROR_USER_CANCEL));
                        return;
                    }

                    if (output == null) {
                        callback.onResult(JoypleResult.GetFailResult(-614, ERROR_PICK_NULL));
                        return;
                    }


                    Uri result = output.getData();

                    if(result == null) {
                        callback.onResult(JoypleResult.GetFailResult(-614, ERROR_PICK_NULL));
                        return;
                    }
                    callback.onResult(JoypleResult.GetSuccessResult(result));
                }
            });
        } catch (android.content.ActivityNotFoundException err) {
            // RunJoypleActivity can throw this synchronously when no app handles the intent, so
            // this failure is reported here and not through the listener.
            callback.onResult(JoypleResult.GetFailResult(-614, ERROR_NO_HANDLE));
            return;
        }
    }

    public void requestCrop(final Activity activity, Uri uri, final IJoypleResultCallback<File> callback) {
        // The crop app writes its output to the same Uri it reads, so the source is duplicated
        // into a cache file first; the crop then overwrites the copy and the original content is
        // left as it was.
        Uri destination = copy(activity, uri);

        if(destination == null) {
            callback.onResult(JoypleResult.GetFailResult(-614, ERROR_COPY_FAIL));
            return;
        }

        // Besides the intent flags below, which apply to whichever activity receives the intent,
        // this grants the com.android.camera package direct read and write access to the copy's
        // Uri.
        activity.grantUriPermission("com.android.camera", destination, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent intent = new Intent("com.android.camera.action.CROP", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(destination, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // EXTRA_OUTPUT points at the same Uri as the input data, so the crop result replaces the
        // cached copy in place.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);

        // These extras ask for a square 150 by 150 pixel output at a 1:1 aspect ratio, scaled to
        // fit.
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);

        try {

            JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent output) {
                    if (resultCode != Activity.RESULT_OK) {
                        callback.onResult(JoypleResult.GetFailResult(CODE_USER_CANCEL, ERROR_USER_CANCEL));
                        return;
                    }

                    if (output == null) {
                        callback.onResult(JoypleResult.GetFailResult(-614, ERROR_CROP_NULL));
                        return;
                    }


                    try {
                        Uri result = output.getData();

                        // The File is built only from the display name of the returned Uri and the
                        // cache directory, with no existence check. It points at the cropped copy
                        // only when that name matches the cache file, such as crop_<millis>.jpg.
                        if (result != null) {
                            File croped = new File(activity.getCacheDir(), getDisplayName(activity, result));
                            callback.onResult(JoypleResult.GetSuccessResult(croped));
                        } else {
                            // Some crop apps return the result uri in the action instead of the data
                            String action = output.getAction();

                            if (action != null && action.contains("content")) {
                                File croped = new File(activity.getCacheDir(), getDisplayName(activity, Uri.parse(action)));
                                callback.onResult(JoypleResult.GetSuccessResult(croped));
                                return;
                            }

                            callback.onResult(JoypleResult.GetFailResult(-614, ERROR_CROP_NULL));
                        }

                    } catch (NullPointerException err) {
                        err.printStackTrace();
                        callback.onResult(JoypleResult.GetFailResult(-614, ERROR_CROP_FAIL));
                    }
                }
            });

        } catch (android.content.ActivityNotFoundException err) {
            callback.onResult(JoypleResult.GetFailResult(-614, ERROR_NO_HANDLE));
            return;
        }

    }

    public void pickVideo(Activity activity, final IJoypleResultCallback<Uri> callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // setFlags replaces every flag set so far with FLAG_ACTIVITY_CLEAR_TOP; the Uri grant
        // flags used in pickImage are not set on this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent output) {
                    if (resultCode != Activity.RESULT_OK) {
                        callback.onResult(JoypleResult.GetFailResult(CODE_USER_CANCEL, ERROR_USER_CANCEL));
                        return;
                    }

                    if (output == null) {
                        callback.onResult(JoypleResult.GetFailResult(-614, ERROR_PICK_NULL));
                        return;
                    }


                    Uri result = output.getData();

                    if(result == null) {
                        callback.onResult(JoypleResult.GetFailResult(-614, ERROR_PICK_NULL));
                        return;
                    }
                    callback.onResult(JoypleResult.GetSuccessResult(result));
                }
            });
        } catch (android.content.ActivityNotFoundException err) {
            callback.onResult(JoypleResult.GetFailResult(-614, ERROR_NO_HANDLE));
            return;
        }
    }

    /**
     * Copies the content behind src into a new cache file named crop_<current millis>.jpg,
     * whatever the source format. It returns a FileProvider Uri for that file, or null when any
     * caught exception occurs.
     */
    private Uri copy(Activity activity, Uri src) {

        try {
            String imageName = "crop_" + System.currentTimeMillis() + ".jpg";
            File destination = new File(activity.getCacheDir(), imageName);

            // Try-with-resources closes both streams even when the copy fails. If openInputStream
            // returns null, read throws NullPointerException, and the catch below turns that into
            // a null result.
            try (OutputStream os = new FileOutputStream(destination);
                 InputStream fileInputStream = activity.getContentResolver().openInputStream(src)) {
                byte[] buffer = new byte[4096];
                int length;
                // read returns -1 only at end of stream, so the >= 0 test keeps looping past a
                // zero-length read, which writes nothing.
                while ((length = fileInputStream.read(buffer)) >= 0) {
                    os.write(buffer, 0, length);
                }
            }

            // Asks the media scanner to index the newly written cache file.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destination)));

            // The authority is the package name plus ".joyplefileprovider" and must match a
            // declared FileProvider. If the cache file lies outside that provider's paths,
            // getUriForFile throws IllegalArgumentException, which is caught below.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".joyplefileprovider", destination);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException err) {
            err.printStackTrace();
            return null;
        } catch (IllegalArgumentException err) {
            err.printStackTrace();
            return null;
        }

    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row for a content Uri. Any other scheme
     * gives null. Any exception also gives null, including a null scheme or a null cursor.
     */
    private String getDisplayName(Activity activity, Uri uri) {
        Cursor cursor = null;
        String result = null;
        try {
            if (uri.getScheme().equals("content")) {
                cursor = activity.getContentResolver().query(uri, null, null, null, null);
                cursor.moveToNext();
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                result = cursor.getString(index);
            }
        } catch(Exception err) {
            return null;
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // the catch.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
