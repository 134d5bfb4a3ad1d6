/*
 * Runs the live wallpaper engine under Robolectric on a 1080x2340 surface and inspects its
 * package-visible fields. These are the border path built from the notch and radius preferences,
 * the image loaded at start, and the stroke width drawn per frame as the lock state changes.
 * storeSettings writes the shape and stroke preferences before each test, so startEngine builds
 * from known values. The notch test shows that later commits reach a running engine.
 */
package com.dalnovex.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.locks.ReentrantLock;

@RunWith(RobolectricTestRunner.class)
public class BorderlightWallpaperServiceTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("borderapp", Context.MODE_PRIVATE);

    @Before
    public void storeSettings() {
        // The stroke widths here, 10 locked and 30 unlocked, are the values the frame test expects
        // to see drawn.
        prefs.edit().putInt("borderapp.radiustop", 96).putInt("borderapp.radiusbottom", 76)
                .putInt("borderapp.notchwidth", 158).putInt("borderapp.notchheight", 80)
                .putInt("borderapp.notchradiustop", 28).putInt("borderapp.notchradiusbottom", 50)
                .putInt("borderapp.notchfullnessbottom", 82).putBoolean("borderapp.enablenotch", true)
                .putInt("borderapp.bordersizelockscreen", 10).putInt("borderapp.bordersize", 30).commit();
    }

    /**
     * onCreate must come before onSurfaceChanged, which supplies the surface size the border path
     * is built for.
     */
    private BorderlightWallpaperService.BorderEngine startEngine() {
        BorderlightWallpaperService.BorderEngine engine = (BorderlightWallpaperService.BorderEngine)
                Robolectric.setupService(BorderlightWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 2340);
        return engine;
    }

    /**
     * Region works in whole pixels, and the clip is larger than any surface used here, so no part
     * of the path is cut off before the point test.
     */
    private static boolean inside(Path path, int x, int y) {
        Region region = new Region();
        region.setPath(path, new Region(-10, -10, 3000, 3000));
        return region.contains(x, y);
    }

    @Test
    public void borderPathFollowsTheNotchSettingsAndOrientation() {
        BorderlightWallpaperService.BorderEngine engine = startEngine();
        RectF bounds = new RectF();
        engine.borderPath.computeBounds(bounds, true);
        // The path reaches one pixel past every edge of the 1080x2340 surface.
        assertEquals(new RectF(-1, -1, 1081, 2341), bounds);
        // The notch is cut into the middle of the top edge, and the watcher rebuilds the path.
        assertFalse(inside(engine.borderPath, 540, 40));
        // A point 40 down at the centre lies inside the notch height of 80 and is excluded from
        // the path, while a point at 100 is below the notch.
        assertTrue(inside(engine.borderPath, 540, 100));
        Path withNotch = engine.borderPath;
        prefs.edit().putBoolean("borderapp.enablenotch", false).commit();
        // After the commit the engine holds a new Path object, not the same one changed in place.
        assertNotSame(withNotch, engine.borderPath);
        assertTrue(inside(engine.borderPath, 540, 40));

        prefs.edit().putBoolean("borderapp.enablenotch", true).commit();
        // Later resources read the landscape qualifier, so a fresh engine is started under it.
        RuntimeEnvironment.setQualifiers("+land");
        engine = startEngine();
        assertTrue(engine.landscape);
        // 1170 is half of 2340, the middle of the long side; being inside shows no notch cut there
        // in landscape, though the notch is enabled again.
        assertTrue(inside(engine.borderPath, 1170, 40));
    }

    @Test
    public void framesDrawTheImageAndTheStrokeByTheLockState() {
        prefs.edit().putBoolean("borderapp.enableimage", true)
                .putString("borderapp.enableimageurl", "content://media/external/images/media/7")
                .putInt("borderapp.enableimageurl.width", 540).putInt("borderapp.enableimageurl.height", 1170).commit();
        BorderlightWallpaperService.BorderEngine engine = startEngine();
        // The image is centre-cropped to the stored screen size.
        assertEquals(540, engine.image.getWidth());
        assertEquals(1170, engine.image.getHeight());
        // The wallpaper engine's holder refuses lockCanvas while this private flag is false, and
        // nothing else in the test sets it.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
        // Gives the holder's surface a real 1080x2340 buffer that a canvas can be locked on.
        engine.getSurfaceHolder().getSurface().copyFrom(
                new SurfaceControl.Builder().setName("wallpaper").setBufferSize(1080, 2340).build());
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // Restricted input mode is what the keyguard reports while the device is locked, so frames
        // use the lock-screen width of 10.
        shadowOf(keyguard).setinRestrictedInputMode(true);

        engine.onVisibilityChanged(true);
        // Past the fade-in, the stroke has its full size.
        engine.visibleSince = System.nanoTime() - 2_000_000_000L;
        // visibleSince is moved 2 s back before this runs one posted frame, so the frame is drawn
        // past the fade-in. The looper is paused, so frames run only when the test asks.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(10f, engine.strokePaint.getStrokeWidth(), 0.01f);
        // Each frame gives the surface back to its holder.
        assertFalse(((ReentrantLock) ReflectionHelpers.getField(engine.getSurfaceHolder(), "mSurfaceLock")).isLocked());

        // The unlock animates from the lock screen's size to the unlocked one over 500 ms.
        shadowOf(keyguard).setinRestrictedInputMode(false);
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Just after the unlock the width is still nearer the locked 10 than the unlocked 30.
        assertTrue(engine.strokePaint.getStrokeWidth() < 20f);
        // Moving the unlock time 500 ms back puts the next frame at the end of the animation.
        engine.unlockTime -= 500_000_000L;
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(30f, engine.strokePaint.getStrokeWidth(), 0.01f);

        engine.onVisibilityChanged(false);
        // Once hidden, the engine leaves no frame queued on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
