/*
 * Live wallpaper that draws a rotating sweep-gradient border along the screen edges, with an
 * optional top notch, black masking outside the rounded outline, and an optional scaled background
 * image. onSurfaceChanged builds the paints, gradient, outline path and image and registers a
 * preference watcher on the "borderapp" file the settings screen writes. onVisibilityChanged
 * starts or stops DrawLoop, which draws one frame and posts itself again. Each frame blends locked
 * and unlocked sizes and image settings by how far the unlock animation has run. The watcher
 * rebuilds the path or reloads the image when the matching keys change.
 */
package com.dalnovex.old;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;

import java.io.IOException;

public class BorderlightWallpaperService extends WallpaperService {
    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Each call returns a new engine with its own paints, paths and timing state.
        return new BorderEngine();
    }

    public class BorderEngine extends WallpaperService.Engine {
        /** Holds the scheduled drawing task */
        public Runnable drawTask = new DrawLoop();

        /** Action handler */
        public Handler handler = new Handler();

        /** Watches for preference changes */
        public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

        /** Fill paint */
        public Paint fillPaint;

        /** Clip path */
        public Path clipPath;

        /** Image Paint */
        public Paint imagePaint;

        /** Stroke paint */
        public Paint strokePaint;

        /** Border path */
        public Path borderPath;

        /** Matrix objects */
        public ColorMatrix saturationMatrix, scaleMatrix;

        /** Color filter */
        public ColorMatrixColorFilter colorFilter;
        /**
         * Stroke gradient. The first and the last color are the same to make
         * the animation loop seamless
         */
        public SweepGradient gradient;

        /** Holder */
        public SurfaceHolder holder;

        /**
         * Background image already cropped to the stored display size; it stays null until a load
         * succeeds.
         */
        public Bitmap image;

        /** Timestamp since when the surface is visible */
        public long visibleSince = 0;
        /** Timestamp of the last unlock */
        public long unlockTime = 0;

        /** Width and height */
        public int width, height;

        /** Visible flag */
        public boolean visible;

        /** Landscape orientation */
        public boolean landscape;

        /** Preferences */
        public SharedPreferences prefs;

        /** Screen locked on show */
        public boolean lockedOnShow;
        /** Device is locked */
        public boolean locked;

        /**
         * Calculates the linear interpolation between start and stop by fraction. For example,
         * lerp(10, 20, 0.5) will give result of 15.
         * @param start
         *            The start number
         * @param stop
         *            The stop number
         * @param fraction
         *            The interpolation fraction, typically between 0 and 1, inclusive
         * @return The calculated linear interpolation
         */
        public final float lerp(float start, float stop, float fraction) {
            return start + (stop - start) * fraction;
        }

        /**
         * Updates the border path
         */
        public void updateBorderPath() {
            // Every shape setting defaults to 0, so with nothing stored the path is a plain
            // rectangle with square corners and no notch.
            float radiusTop = prefs.getInt("borderapp.radiustop", 0);
            float radiusBottom = prefs.getInt("borderapp.radiusbottom", 0);
            float notchHeight = prefs.getInt("borderapp.notchheight", 0);
            // The stored value is half the notch width, so it is doubled here.
            float notchWidth = 2 * prefs.getInt("borderapp.notchwidth", 0);
            float notchRadiusTop = prefs.getInt("borderapp.notchradiustop", 0);
            float notchRadiusBottom = prefs.getInt("borderapp.notchradiusbottom", 0);

            float margin = 1f;
            // height is the extent along the drawing's x axis (see onSurfaceChanged), and the
            // margin puts the path one unit past every edge, e.g. height 1080 gives x from -1 to
            // 1081.
            float activeScreenWidth = height + 2 * margin;
            float activeScreenHeight = width + 2 * margin;
            // Straight top run on each side between the corner curve and the notch, e.g. width
            // 1082, radiusTop 40, notch 200 gives (1082 - 80 - 200) / 2 = 401.
            float activeNotchOffset = (activeScreenWidth - 2 * radiusTop - notchWidth) / 2f;
            // A stored percentage of 0 puts the control point of the lower notch curves a full
            // radius away; 100 puts it at zero.
            float notchFullnessFactor = 1f - (prefs.getInt("borderapp.notchfullnessbottom", 0) / 100f);
            float notchFullness = notchFullnessFactor * notchRadiusBottom;

            borderPath = new Path();
            // Corner
            borderPath.moveTo(activeScreenWidth - margin, -margin + radiusTop);
            borderPath.rQuadTo(0, -radiusTop, -radiusTop, -radiusTop);

            // Top notch
            if (!landscape && prefs.getBoolean("borderapp.enablenotch", false)) {
                // The horizontal moves in this branch add up to -(2 * activeNotchOffset +
                // notchWidth), which equals the plain top edge below, so the next corner starts at
                // the same point either way.
                borderPath.rLineTo(-activeNotchOffset + notchRadiusTop, 0);
                borderPath.rQuadTo(-notchRadiusTop, 0, -notchRadiusTop, notchRadiusTop);
                // Down moves total rT + (notchHeight - rT - rB) + rB = notchHeight, and the return
                // leg climbs by the same amount.
                borderPath.rLineTo(0, notchHeight - notchRadiusTop - notchRadiusBottom);
                borderPath.rQuadTo(
                        -notchFullness,
                        notchRadiusBottom - notchFullness,
                        -notchRadiusBottom,
                        notchRadiusBottom);
                borderPath.rLineTo(-notchWidth + notchRadiusBottom + notchRadiusBottom, 0);
                borderPath.rQuadTo(
                        notchFullness - notchRadiusBottom,
                        -notchFullness,
                        -notchRadiusBottom,
                        -notchRadiusBottom);
                borderPath.rLineTo(0, -notchHeight + notchRadiusTop + notchRadiusBottom);
                borderPath.rQuadTo(0, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);
                borderPath.rLineTo(-activeNotchOffset + notchRadiusTop, 0);
            }
            else {
                borderPath.rLineTo(-(activeScreenWidth - 2 * radiusTop), 0);
            }

            borderPath.rQuadTo(-radiusTop, 0, -radiusTop, radiusTop);

            // Other corners
            borderPath.rLineTo(0, activeScreenHeight - radiusTop - radiusBottom);
            borderPath.rQuadTo(0, radiusBottom, radiusBottom, radiusBottom);
            borderPath.rLineTo(activeScreenWidth - radiusBottom - radiusBottom, 0);
            borderPath.rQuadTo(radiusBottom, 0, radiusBottom, -radiusBottom);
            // Climbs back to the starting height so close() only joins the end to the start.
            borderPath.rLineTo(0, -activeScreenHeight + radiusTop + radiusBottom);
            borderPath.close();

            // A copy keeps the stroke path unchanged; the inverse fill covers everything outside
            // the outline and is painted black every frame.
            clipPath = new Path(borderPath);
            clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        /**
         * Loads the background image
         */
        public void loadBackgroundImage() {
            try {
                // On IOException only the trace is printed, and image keeps what it held before.
                image = MediaStore.Images.Media.getBitmap(
                        getContentResolver(),
                        Uri.parse(prefs.getString("borderapp.enableimageurl", ""))
                );
                Bitmap source = image;

                // Target size is the display size the settings screen stored before cropping; 10
                // is used if none was stored.
                int targetHeight = prefs.getInt("borderapp.enableimageurl.height", 10);
                int targetWidth = prefs.getInt("borderapp.enableimageurl.width", 10);

                int sourceWidth = source.getWidth();
                int sourceHeight = source.getHeight();

                // Center-crop: the larger scale makes the image cover the target, e.g. source
                // 1000x500 and target 1080x2160 give scales 1.08 and 4.32, so 4.32, size
                // 4320x2160, trueX -1620, and the overflow falls outside the bitmap.
                float scale = Math.max(
                        targetWidth / (float) sourceWidth,
                        targetHeight / (float) sourceHeight);

                float finalWidth = sourceWidth * scale;
                float finalHeight = sourceHeight * scale;
                float trueX = (targetWidth - finalWidth) / 2;
                float trueY = (targetHeight - finalHeight) / 2;

                RectF destRect = new RectF(trueX, trueY, trueX + finalWidth, trueY + finalHeight);

                Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, source.getConfig());
                Canvas canvas = new Canvas(target);
                canvas.drawBitmap(source, null, destRect, null);

                image = target;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Calculate the animation progress for a locked screen by the lock state.
         * Returns 0 while the device is locked and 1 once the unlock animation
         * has finished.
         * @return Animation progress
         */
        public final float getAnimationProgress() {
            float fraction;
            if (locked) {
                return 0f;
            }
            else if (!lockedOnShow) {
                fraction = 1f;
            }
            else {
                // Both values are nanoseconds, so 200000000 below is 200 ms; timeSinceUnlock is in
                // milliseconds.
                long timeSinceVisible = unlockTime - visibleSince;
                long timeSinceUnlock = (System.nanoTime() - unlockTime) / 1000000;
                // An unlock within 200 ms of appearing gets a 120 ms animation and any other
                // unlock 500 ms, e.g. 250 ms after a slow unlock gives 0.5.
                if (timeSinceVisible < 200000000) {
                    fraction = timeSinceUnlock / 120f;
                }
                else {
                    fraction = timeSinceUnlock / 500f;
                }
                fraction = Math.min(1f, fraction);
            }
            return fraction;
        }

        /**
         * The draw loop
         */
        public class DrawLoop implements Runnable {
            @Override
            public void run() {
                // Nothing is drawn or reposted once the wallpaper is hidden, so the loop ends by
                // itself.
                if (BorderEngine.this.visible) {
                    // Checked every frame so that the moment of unlock is caught and its timestamp
                    // recorded.
                    updateLockState();

                    Canvas canvas = getSurfaceHolder().lockCanvas();

                    // Maps drawing point (x, y) to (y, height - x); the path built in drawing
                    // coordinates then fits the landscape surface.
                    if (landscape) {
                        Matrix matrix = new Matrix();
                        matrix.preRotate(-90);
                        matrix.postTranslate(0, height);
                        canvas.setMatrix(matrix);
                    }

                    int fadeInDuration = 1000;
                    // The fade starts 300 ms after appearing and lasts 1000 ms; for the first 300
                    // ms fadeInTime clamps to 0, so the border size is 0 and no stroke is drawn.
                    long startTime = visibleSince + 300 * 1000000L;
                    int timeSinceShown = (int) ((System.nanoTime() - startTime) / 1000000);
                    int fadeInTime = Math.max(Math.min(timeSinceShown, fadeInDuration), 0);
                    // The overshoot curve goes slightly past 1 before settling, so the border
                    // briefly grows wider than its set size, e.g. 800 ms after appearing the input
                    // is 0.5.
                    float visibility = new OvershootInterpolator().getInterpolation(fadeInTime / (float) fadeInDuration);
                    float borderSizeLockscreen = prefs.getInt("borderapp.bordersizelockscreen", 20);
                    float borderSizeUnlocked = prefs.getInt("borderapp.bordersize", 20);
                    float borderSize = lerp(borderSizeLockscreen, borderSizeUnlocked, getAnimationProgress());
                    borderSize *= visibility;

                    // Clears the whole surface each frame, including the area under the rotation
                    // matrix.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    if (image != null && prefs.getBoolean("borderapp.enableimage", false)) {
                        int x = (height - image.getWidth()) / 2;
                        int y = (width - image.getHeight()) / 2;

                        // Value is switched as 0/100% translated to 100%/0 desaturation
                        float bgDesaturationLockscreen = 1f - (prefs.getInt("borderapp.imagedesaturationlocked", 50) / 100f);
                        float bgDesaturationUnlocked = 1f - (prefs.getInt("borderapp.imagedesaturationunlocked", 50) / 100f);
                        // setSaturation treats 1 as the original colors and 0 as grey, so a stored
                        // 50 gives 0.5.
                        float desaturation = lerp(bgDesaturationLockscreen, bgDesaturationUnlocked, getAnimationProgress());

                        float bgVisibilityLockscreen = (prefs.getInt("borderapp.imagevisibilitylocked", 50) / 100f);
                        float bgVisibilityUnlocked = (prefs.getInt("borderapp.imagevisibilityunlocked", 50) / 100f);
                        // visibility is reused for image brightness after the border size above
                        // has already taken the fade-in value.
                        visibility = lerp(bgVisibilityLockscreen, bgVisibilityUnlocked, getAnimationProgress());

                        // setSaturation resets the matrix first, so the postConcat below does not
                        // build up from frame to frame.
                        saturationMatrix.setSaturation(desaturation);

                        // Multiplies red, green and blue by visibility and keeps alpha, darkening
                        // toward black, e.g. 0.5 halves each channel.
                        scaleMatrix.setScale(visibility, visibility, visibility, 1f);
                        saturationMatrix.postConcat(new ColorMatrix(scaleMatrix));

                        imagePaint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));

                        canvas.drawBitmap(image, 0, 0, imagePaint);
                    }

                    // Higher speed settings give a smaller divisor: the default 10 gives 11^1.3 ≈
                    // 22.6, about 44 degrees per second, and 20 gives 1 degree per millisecond.
                    double timeSpeed = 21f - prefs.getInt("borderapp.cyclespeed", 10);
                    double timeMax = Math.pow(timeSpeed, 1.3);
                    double rotation = timeSinceShown / timeMax;

                    Matrix matrix = new Matrix();
                    // Turns the gradient about the center it was created with, so the colors
                    // travel along the border.
                    matrix.preRotate((float) rotation, height / 2, width / 2);
                    gradient.setLocalMatrix(matrix);
                    strokePaint.setStrokeWidth(borderSize);
                    // A stroke width of 0 draws a one-pixel hairline on Android, so a near-zero
                    // width is skipped.
                    if (borderSize > 0.001f) {
                        canvas.drawPath(borderPath, strokePaint);
                    }
                    // The mask is drawn after the stroke and covers the half of it outside the
                    // outline and everything beyond the rounded corners and notch.
                    canvas.drawPath(clipPath, fillPaint);

                    holder.unlockCanvasAndPost(canvas);
                    // Reposted without a delay, so the next frame follows as soon as the looper
                    // reaches it.
                    handler.post(drawTask);
                }
            }
        }

        /**
         * Updates the lock state
         */
        @SuppressLint("WrongConstant")
        public final void updateLockState() {
            KeyguardManager myKM = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            // True while the keyguard is showing.
            if (myKM.inKeyguardRestrictedInputMode()) {
                locked = true;
            }
            else {
                // Only the locked-to-unlocked change records a time; staying unlocked keeps the
                // first timestamp.
                if (locked) {
                    locked = false;
                    unlockTime = System.nanoTime();
                }
            }
        }

        @Nullable
        @Override
        public WallpaperColors onComputeColors() {
            return super.onComputeColors();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Kept to post each finished frame in the draw loop.
            holder = surfaceHolder;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // prefs is still null if the surface never changed, so no watcher was registered.
            handler.removeCallbacks(drawTask);
            if (prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            // height holds the extent along the drawing's x axis and width the one
            // along its y axis; in landscape the canvas is rotated while drawing
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.height = height;
                this.width = width;
                this.landscape = true;
            }
            else {
                this.height = width;
                this.width = height;
                this.landscape = false;
            }

            // Initialize fill paint
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.BLACK);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.WHITE);

            imagePaint = new Paint();
            imagePaint.setColor(Color.WHITE);

            saturationMatrix = new ColorMatrix();
            scaleMatrix = new ColorMatrix();
            // Both matrices start as identity, so the first image filter leaves colors unchanged.
            saturationMatrix.postConcat(scaleMatrix);
            colorFilter = new ColorMatrixColorFilter(saturationMatrix);
            imagePaint.setColorFilter(colorFilter);

            // Initialize the gradient
            int[] gradientColors = {
                    0xFF0000FF,
                    0xFFFF0000,
                    0xFF00FF00,
                    0xFF0000FF
            };
            // Centered on the drawing area; null positions spread the four colors evenly around
            // the circle.
            gradient = new SweepGradient(this.height / 2, this.width / 2, gradientColors, null);
            strokePaint.setShader(gradient);

            // The same file that the settings screen writes to.
            prefs = getSharedPreferences("borderapp", Context.MODE_PRIVATE);
            // Each surface change replaces the watcher of the one before.
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            prefsListener = new PreferenceWatcher();
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);

            // Rebuilt on every surface change, so a new size or orientation also changes the
            // outline and the image.
            updateBorderPath();
            loadBackgroundImage();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Resets the fade-in and the gradient rotation each time the wallpaper appears.
                visibleSince = System.nanoTime();
                updateLockState();
                // Decides whether getAnimationProgress plays the unlock animation or returns 1 at
                // once.
                lockedOnShow = locked;
                if (lockedOnShow) {
                    unlockTime = 0;
                }
                handler.post(drawTask);
            }
            else {
                handler.removeCallbacks(drawTask);
            }
        }

        /** Preference listener class */
        public class PreferenceWatcher implements SharedPreferences.OnSharedPreferenceChangeListener {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only these shape keys rebuild the path; the size, speed and image settings are
                // read fresh each frame.
                if (key.equals("borderapp.enablenotch")
                        || key.equals("borderapp.radiustop")
                        || key.equals("borderapp.radiusbottom")
                        || key.equals("borderapp.notchwidth")
                        || key.equals("borderapp.notchheight")
                        || key.equals("borderapp.notchradiustop")
                        || key.equals("borderapp.notchradiusbottom")
                        || key.equals("borderapp.notchfullnessbottom")
                        ) {
                    synchronized (this) {
                        updateBorderPath();
                    }
                }
                else if (key.equals("borderapp.hasnewimage")) {
                    if (prefs.getBoolean("borderapp.hasnewimage", false)) {
                        // Writing false fires this listener again for the same key, but the check
                        // above then fails, so each true flag loads the image once.
                        prefs.edit().putBoolean("borderapp.hasnewimage", false).apply();
                        loadBackgroundImage();
                    }
                }
            }
        }
    }
}
