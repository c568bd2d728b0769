package com.elvevik.util2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo with the camera app or picks one from the album and hands back the image file.
 * The crop size is kept, but the picture is returned uncropped.
 */
public class TakePictureManager {
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_ALBUM = 1002;
    private final Activity activity;
    private Callback callback;
    private File photoFile;
    private int[] cropSize;

    public TakePictureManager(Activity activity) {
        this.activity = activity;
    }

    public interface Callback {
        void onSuccess(boolean isCrop, File file, Uri uri);

        void onFailure(int code, List<String> errors);
    }

    public interface PictureCallback extends Callback {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCropSize(int aspectX, int aspectY, int outputX, int outputY) {
        cropSize = new int[]{aspectX, aspectY, outputX, outputY};
    }

    public void setCropParams(int aspectX, int aspectY, int outputX, int outputY) {
        setCropSize(aspectX, aspectY, outputX, outputY);
    }

    public void startTakePhoto() {
        photoFile = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM || callback == null) return;
        if (resultCode != Activity.RESULT_OK) {
            callback.onFailure(1, new ArrayList<>());
            return;
        }
        Uri uri = data == null ? null : data.getData();
        File file = requestCode == REQUEST_CAMERA && photoFile.length() > 0 ? photoFile : uri == null ? null : toFile(uri);
        if (file == null) callback.onFailure(2, new ArrayList<>());
        else callback.onSuccess(false, file, Uri.fromFile(file));
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /** Nothing to continue: the camera and album apps are started without asking for permissions. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private File toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        File file = new File(activity.getExternalCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
