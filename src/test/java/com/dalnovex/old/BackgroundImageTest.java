/*
 * Drives the background-image flow end to end under Robolectric. A settings screen starts the crop
 * screen, the crop activity runs the system picker against a PNG registered with the shadow
 * content resolver, and each result is handed back by hand. The tests then check the stored image
 * file, the enable flag and the screen-size keys in the shared borderapp preferences. They cover a
 * successful pick, a cancelled pick, and a wallpaper engine that is already running when the new
 * image arrives.
 */
package com.dalnovex.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.widget.Switch;

import com.dalnovex.pro.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackgroundImageTest {
    /**
     * The picked image's URI; pickInCropScreen registers PNG bytes under it, so the crop activity
     * can open it through the content resolver.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /**
     * The same preferences file that the app reads and writes, so the tests can seed values and
     * check what the screens stored.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("borderapp", Context.MODE_PRIVATE);

    /**
     * Runs the crop screen that the settings screen started, as the user picks an image there (or
     * cancels with a null picked URI), then hands its result back to the settings screen.
     */
    private void pickInCropScreen(Activity settings, Uri picked) {
        // This pops the request that the settings screen must already have started, so each call
        // consumes exactly one crop request.
        ShadowActivity.IntentForResult cropRequest = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, cropRequest.requestCode);
        CropImageOptions options = cropRequest.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)
                .getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        // The crop shape must equal the stored screen width and height, which the settings screen
        // has to save before it starts the crop.
        assertEquals(prefs.getInt("borderapp.enableimageurl.width", 0), options.aspectRatioX);
        assertEquals(prefs.getInt("borderapp.enableimageurl.height", 0), options.aspectRatioY);
        // Requiring a fixed ratio with a positive width proves that the screen size was stored
        // before the crop began.
        assertTrue(options.fixAspectRatio && options.aspectRatioX > 0);

        if (picked != null) {
            // A 200x100 PNG is registered only for a real pick; a cancel never reads the content
            // resolver.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(settings.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        }
        // setup runs onCreate, which starts the picker at once because there is no saved state.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A cancel carries no data intent, which is how the system picker reports one.
        shadowOf(crop).receiveResult(pick.intent, picked != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                picked != null ? new Intent().setData(picked) : null);
        // The crop screen must finish after its one picker result, whether that result was a
        // success or a cancel.
        assertTrue(crop.isFinishing());

        // The crop screen's result code and data go back under the original request, as the
        // framework would deliver them to onActivityResult.
        shadowOf(settings).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The stored image is the crop of the 200x100 picked image to the screen's shape. */
    private void assertStoredImageIsTheCrop() {
        // The stored preference is a file URI string, and getPath turns it into a path that
        // decodeFile accepts.
        Bitmap stored = BitmapFactory.decodeFile(Uri.parse(prefs.getString("borderapp.enableimageurl", "")).getPath());
        // The full picked height of 100 is kept when the screen is narrower than 2:1. For example,
        // with a stored 1080x2340 screen the crop takes width min(200, 100*1080/2340) = 46 and
        // then height min(100, 46*2340/1080) = 99, which the delta of 1 allows.
        assertEquals(100, stored.getHeight(), 1);
        assertEquals(100 * prefs.getInt("borderapp.enableimageurl.width", 0)
                / prefs.getInt("borderapp.enableimageurl.height", 1), stored.getWidth(), 1);
    }

    @Test
    public void imageSwitchPicksAnImageThroughTheCropScreen() {
        MainSettingsActivity main = Robolectric.setupActivity(MainSettingsActivity.class);
        ((Switch) main.findViewById(R.id.switchImage)).setChecked(true);
        // Checking the switch while no image is stored must start the crop request that this call
        // consumes.
        pickInCropScreen(main, PICKED);

        // The flag is set only after a successful crop.
        assertTrue(prefs.getBoolean("borderapp.enableimage", false));
        assertStoredImageIsTheCrop();

        ((Switch) main.findViewById(R.id.switchImage)).setChecked(false);
        // The default of true means this passes only if false is actually stored.
        assertFalse(prefs.getBoolean("borderapp.enableimage", true));
    }

    @Test
    public void cancelledPickChangesNothingAndTheSwitchFollowsTheFlag() {
        // A controller keeps the activity's lifecycle in the test's hands, so it can be paused and
        // resumed later.
        ActivityController<MainSettingsActivity> controller = Robolectric.buildActivity(MainSettingsActivity.class).setup();
        Switch switchImage = controller.get().findViewById(R.id.switchImage);
        switchImage.setChecked(true);
        pickInCropScreen(controller.get(), null);
        // On resume the screen must read the flag again and uncheck the switch that the test
        // checked.
        controller.pause().resume();

        assertFalse(switchImage.isChecked());
        // The default of true makes an absent key fail, so the cancel must have stored false.
        assertFalse(prefs.getBoolean("borderapp.enableimage", true));
        // The null default passes only when no image URL was ever stored.
        assertNull(prefs.getString("borderapp.enableimageurl", null));
    }

    @Test
    public void imageSettingsPickReachesARunningWallpaper() {
        // A flag that no running wallpaper consumed before must not hide the new image.
        prefs.edit().putBoolean("borderapp.hasnewimage", true).commit();
        // The engine is started and sized before the pick, so the image has to reach an engine
        // that is already running.
        BorderlightWallpaperService.BorderEngine engine = (BorderlightWallpaperService.BorderEngine)
                Robolectric.setupService(BorderlightWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 2340);
        // Clearing the engine's image shows that a non-null image later came from the new pick and
        // not from start-up.
        engine.image = null;

        ImageSettingsActivity settings = Robolectric.setupActivity(ImageSettingsActivity.class);
        // This button must start the same crop request that the main screen's switch starts.
        settings.findViewById(R.id.setBgImage).performClick();
        pickInCropScreen(settings, PICKED);

        assertTrue(prefs.getBoolean("borderapp.enableimage", false));
        assertStoredImageIsTheCrop();
        // The default of true means the running engine must have stored false after taking the new
        // image.
        assertFalse(prefs.getBoolean("borderapp.hasnewimage", true));
        // The engine's image matches the stored screen size, so the engine reloaded the cropped
        // file.
        assertEquals(prefs.getInt("borderapp.enableimageurl.width", 0), engine.image.getWidth());
        assertEquals(prefs.getInt("borderapp.enableimageurl.height", 0), engine.image.getHeight());
    }
}
