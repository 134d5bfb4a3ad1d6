// Stand-in for the image cropper library's CropImageActivity (com.theartofdev.edmodo.cropper),
// which no registry here serves. Started with no source image, as the app starts it, it lets the
// user pick an image with the system's picker. It shows no crop frame: it cuts the largest centred
// frame of the options' fixed aspect ratio from the picked image, saves it in the cache folder and
// hands back its URI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            // Only a plain image picker is offered here, whereas the real activity offers a
            // chooser that can include the camera.
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            setResult(RESULT_CANCELED);
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    Intent result = new Intent();
                    result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImageView.CropResult(crop(data.getData())));
                    setResult(RESULT_OK, result);
                } catch (IOException e) {
                    // A failed read ends as a plain cancel here, whereas the real activity answers
                    // with its error result code.
                    e.printStackTrace();
                }
            }
            finish();
        }
    }

    /** Saves the crop of the picked image and returns its URI. */
    private Uri crop(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        CropImageOptions options = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)
                .getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options.fixAspectRatio) {
            width = (int) Math.min(width, (long) height * options.aspectRatioX / options.aspectRatioY);
            height = (int) Math.min(height, (long) width * options.aspectRatioY / options.aspectRatioX);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);

        File file = new File(getCacheDir(), "cropped.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // This stub always writes PNG at quality 100, whereas the real activity takes the
            // format and quality from its options.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
