/*
 * Runs a camera screen that shows a CameraX preview under draggable, switchable stickers and, on
 * capture, turns one still into a set of finished JPEG pages, one per colour filter chosen in
 * preferences. The capture path decodes and rotates the frame, paints the enabled stickers onto a
 * transparent overlay, applies each filter to a gray copy, lays the overlay on top, adds a caption
 * strip below, saves to the public DCIM folder and hands the saved paths to Activity_Multi. Shared
 * preferences drive all of it: getPrefs copies them into fields and views on every change and on
 * resume, and stickerInstall loads the sticker bitmaps those fields select. prefs must be assigned
 * before getPrefs first runs, and finalW, finalH, date and time must be set before the draw
 * helpers read them.
 */
package arts.java.cam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Activity_Main extends AppCompatActivity {

    /** Log */
    private static final String TAG = "САМБАР ";

    /**
     * Set in onCreate from the application context; being static, other classes can read it
     * without an instance once this activity has been created.
     */
    public static String PACKAGE_NAME;
    /**
     * One show/hide animation pair per sticker: the plain pair for the top-left logo, _2 for the
     * bottom-left text, _3 for the bottom-right corner image and _4 for the marker label. The
     * switch listeners and onActivityResult play them, and each is loaded once in onCreate and
     * reused.
     */
    private Animation animSlideUp;
    private Animation animSlideDown;
    private Animation animSlideUp_2;
    private Animation animSlideDown_2;
    private Animation animSlideUp_3;
    private Animation animSlideDown_3;
    private Animation animSlideUp_4;
    private Animation animSlideDown_4;
    private ViewGroup mainLayout;
    private TextureView viewFinder;
    /**
     * Marker label view; it can be dragged, and at capture its bottom-centre becomes the far end
     * of the line drawn by markerSticker.
     */
    private TextView mkrTextView;

    /**
     * On-screen stickers laid over viewFinder; drawTopLeft and markerSticker read their current
     * positions at capture time, so dragging a view moves the stamped sticker.
     */
    private ImageView stkr1ImageView;
    private TextView stkr2TextView;
    private ImageView stkr3ImageView;

    TextView stckr;
    TextView setup;
    TextView photo;

    /**
     * Hint labels, shown only while the matching sticker switch is off; the marker switch has no
     * hint label.
     */
    private TextView stkr11;
    private TextView stkr22;
    private TextView stkr33;

    private TextView dmsnTextView;

    /**
     * Each switch mirrors one sticker flag: getPrefs sets its state from preferences and its
     * listener writes changes back, so the switch and the stored value stay in step whichever side
     * changes.
     */
    private Switch Switcher_1;
    private Switch Switcher_2;
    private Switch Switcher_3;
    private Switch Switcher_M;
    private ViewGroup.LayoutParams layoutParams;
    private SharedPreferences prefs;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;

    /**
     * Offset between the finger's raw screen position and the view's margins, taken at
     * ACTION_DOWN; both draggable views share these fields, and each press overwrites them.
     */
    private int xDelta;
    private int yDelta;
    /**
     * Time of the last ACTION_DOWN in milliseconds, used on ACTION_UP to tell a tap (under 200 ms)
     * from a drag.
     */
    long startClickTime;

    /**
     * Image-picker request codes: GALLERY_REQUEST_9 replaces the top-left logo and GALLERY_REQUEST
     * replaces the bottom-right corner image; onActivityResult branches on them.
     */
    private final static int GALLERY_REQUEST_9 = 9;
    private final static int GALLERY_REQUEST = 99;
    private final int REQUEST_CODE_PERMISSIONS = 10; // arbitrary number, can be changed accordingly
    /**
     * Only the camera permission is requested by this class; location permission is checked in
     * getLocation but not requested here.
     */
    private String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA"};
    /** Image capture*/
    private Bitmap logoBitmap;
    /**
     * Bottom-right sticker bitmap, loaded by stickerInstall or onActivityResult; drawbotRight
     * stretches it into a cornerW by cornerH box.
     */
    private Bitmap cornerBitmap;
    /**
     * Prints coordinates with at most four decimals and no trailing zeros, e.g. 51.507351 becomes
     * "51.5074"; the decimal separator follows the default locale.
     */
    private static DecimalFormat df5 = new DecimalFormat("#.####");
    /**
     * Caption text for the "Where:" part of drawDate; it keeps this default unless getLocation
     * finds a last known GPS fix.
     */
    String location = "Location not permitted. Go Settings/Location";
    /**
     * Requested capture size (3:4 portrait), also the reference frame for mapping on-screen
     * sticker positions into photo pixels; the camera may deliver another size, which is recorded
     * in finalW and finalH.
     */
    int photoW = 2000;
    int photoH = 2667;
    /**
     * Sticker sizes in photo pixels; gallery picks are resized to these same sizes before being
     * stored.
     */
    int cornerW = 260;
    int cornerH = 260;
    int logoW = 350;
    int logoH = 350;
    /**
     * Margin unit in photo pixels: integer division gives off / 2 = 50 and off / 4 = 25 for
     * sticker offsets, and off - 20 = 80 is the left inset of all drawn text.
     */
    int off = 100;
    /**
     * Hex colours for the marker (dotColor) and the bottom-left text (dotColor2), chosen by
     * getPrefs from the list1 and list2 preference names.
     */
    String dotColor = "#ff0000";
    String dotColor2 = "#ffffff";
    /**
     * Set when the capture button is pressed and read by drawDate, so every filter variant of one
     * shot carries the same caption date and time.
     */
    String date;
    String time;
    String msg_path;
    /** Photo setting*/
    private final Runnable startCamera = new Runnable() {
        @Override
        public void run() {
            bindCameraUseCases();

            flipCamera = findViewById(R.id.flip);
            flipCamera.setOnClickListener(view -> {
                // The lens flips before the check; getCameraWithLensFacing throws when the device
                // has no camera facing that way, which skips the rebind and leaves the current
                // binding active.
                lensFacing = lensFacing == CameraX.LensFacing.FRONT ? CameraX.LensFacing.BACK
                        : CameraX.LensFacing.FRONT;
                try {
                    CameraX.getCameraWithLensFacing(lensFacing);
                    // Re-bind use cases to update selected camera
                    bindCameraUseCases();
                } catch (CameraInfoUnavailableException e) {
                    // Do nothing
                }
            });

            findViewById(R.id.capture_camera).setOnClickListener(view -> {

                // imagePaths is cleared per capture so the gallery screen opened after saving
                // lists only this capture's files.
                imagePaths.clear();
                // The caption time uses hh with "a", a 12-hour clock such as "03:07:09 PM", while
                // file names below use the 24-hour HH.
                final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                date = sdf1.format(new Date());
                final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
                time = sdf.format(new Date());


                // The result arrives in onCaptureSuccess with the frame and the rotation needed to
                // make it upright; all composing and saving happens inside that callback.
                imageCapture.takePicture(new ImageCapture.OnImageCapturedListener() {
                    @Override
                    public void onCaptureSuccess(ImageProxy image, int rotationDegrees) {
                        // Plane 0 holds the compressed still, which BitmapFactory decodes whole;
                        // toByteArray rewinds first, so the copy starts at byte 0 however the
                        // buffer was read before.
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        byte[] bytes = toByteArray(buffer);

                        BitmapFactory.Options options = new BitmapFactory.Options();

                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        // The proxy is closed as soon as its bytes are copied, since the decoded
                        // bitmap no longer needs it.
                        image.close();
                        // Rotating by rotationDegrees turns the sensor-oriented frame upright,
                        // e.g. a 2667x2000 buffer with rotation 90 becomes a 2000x2667 portrait
                        // bitmap.
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationDegrees);
                        Bitmap resizedBitmap = Bitmap.createBitmap(
                                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true
                        );

                        // The source is released once a rotated copy exists (at 0 degrees
                        // createBitmap hands back the source itself); from here on only
                        // resizedBitmap holds the pixels.
                        if (resizedBitmap != bitmap) {
                            bitmap.recycle();
                        }
                        /** Final ratio*/
                        finalW = resizedBitmap.getWidth();
                        // Every later draw step sizes itself from finalW and finalH, so they must
                        // hold this shot's size before drawRect and the sticker helpers run.
                        finalH = resizedBitmap.getHeight();

                        /** Frame*/
                        Bitmap mutableBitmap = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mutableBitmap);
                        drawRect(canvas);
                        if (topLeftSticker) {
                            drawTopLeft(canvas);
                        }

                        if (botLeftSticker) {
                            drawBotLeft(canvas);
                        }
                        if (botRightSticker) {
                            drawbotRight(canvas);
                        }

                        if (markerSticker) {
                            markerSticker(canvas);
                        }
                        /** Main filter*/
                        Bitmap grayscaleBitmap = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(grayscaleBitmap);
                        Paint paint = new Paint();
                        ColorMatrix cm = new ColorMatrix();
                        cm.setSaturation(0);
                        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(f);
                        c.drawBitmap(resizedBitmap, 0, 0, paint);

                        // One output page per entry in photos, in the order getPrefs builds it;
                        // with the default RGB and Sepia flags, each press writes two files.
                        for (int i = 0; i < photos.size(); ++i) {
                            Matrix m = new Matrix();
                            // Output page is finalW wide and finalW * 1.5 tall, so it always has
                            // room below the finalH-high photo for the two text lines drawn by
                            // drawDate at finalH + 80 and finalH + 160; e.g. finalW 2000 gives a
                            // 2000 x 3000 page.
                            Bitmap mutableBitmap2k = Bitmap.createBitmap(finalW, (int) (finalW * 1.5), Bitmap.Config.ARGB_8888);
                            Canvas canvas2k = new Canvas(mutableBitmap2k);
                            canvas2k.drawColor(Color.parseColor("#ffffff"));


                            // Per-filter photo layer: it starts as the gray copy, and the branch
                            // matching this filter draws the final look over it.
                            Bitmap mutableBitmapM = Bitmap.createBitmap(finalW, finalH,
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvasM = new Canvas(mutableBitmapM);
                            canvasM.drawBitmap(grayscaleBitmap, 0, 0, null);
                            if (photos.get(i) == "RGB")
                                canvasM.drawBitmap(resizedBitmap, m, null);
                            if (photos.get(i) == "Gray")
                                canvasM.drawBitmap(grayscaleBitmap, m, null);
                            // toTint rewrites mutableBitmapM's gray pixels in place and returns
                            // that same bitmap, so the tinted pixels replace the gray ones.
                            if (photos.get(i) == "Sepia")
                                canvasM.drawBitmap(toTint(mutableBitmapM, 41, 1, 7), m, null);
                            if (photos.get(i) == "Pink")
                                canvasM.drawBitmap(toTint(mutableBitmapM, 246, 30, 97), m, null);
                            if (photos.get(i) == "Mgnta")
                                canvasM.drawBitmap(toTint(mutableBitmapM, 139, 0, 139), m, null);
                            if (photos.get(i) == "Blue")
                                canvasM.drawBitmap(toTint(mutableBitmapM, 6, 19, 87), m, null);

                            // The sticker overlay goes on after the filter, so stickers are never
                            // tinted or desaturated.
                            canvasM.drawBitmap(mutableBitmap, m, null);

                            // The photo fills the top finalH rows of the white page; the rows
                            // below stay white for the caption.
                            canvas2k.drawBitmap(mutableBitmapM, m, null);

                            /** Draw date*/
                            drawDate(canvas2k);

                            /** Save*/
                            final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
                            String imageName = sdfDate.format(System.currentTimeMillis()) + "_" + photos.get(i) + ".jpg";
                            File newFile = new File(path, imageName);
                            // saveImage adds the path to imagePaths on success; on an I/O error it
                            // only logs, so that variant is missing from the list.
                            saveImage(newFile, mutableBitmap2k);

                            mutableBitmapM.recycle();
                            mutableBitmap2k.recycle();
                        }

                        // The shared sources are freed only after the loop, since every pass reads
                        // them.
                        resizedBitmap.recycle();
                        mutableBitmap.recycle();
                        grayscaleBitmap.recycle();

                        /** View && List*/
                        Intent intent = new Intent(Activity_Main.this, Activity_Multi.class);
                        // imagePaths is filled by saveImage inside the loop above, one path per
                        // filter that saved without error.
                        intent.putStringArrayListExtra("imagePaths", imagePaths);
                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                    }

                    @Override
                    public void onError(ImageCapture.UseCaseError useCaseError, String message, Throwable cause) {
                        String msg = "Photo capture failed: " + message;
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                        Log.e(TAG, msg);
                        if (cause != null) {
                            cause.printStackTrace();
                        }
                    }
                });
            });
        }
    };
    /**
     * Raw preference names from list1 and list2; getPrefs maps only red, purple, pink and black
     * for the marker and white, purple, pink and black for the text, and any other name leaves the
     * previous hex colour.
     */
    String color;
    String color2;
    /**
     * Texts stamped by markerSticker and drawBotLeft, read from the mLabel and sLabel preferences
     * that dialogBox writes.
     */
    private String markerLabel;
    int finalW;
    int finalH;
    /**
     * Selects the logo in stickerInstall: "0" means the user's saved file, stk1_1 to stk1_7 name
     * drawables, and anything else, including the default "1", gives stk1_8.
     */
    private String themeStkr1;
    private String textSticker;
    String xyStkr1;
    /**
     * Sticker flags mirrored from preferences; a capture draws only stickers whose flag is true,
     * and taps open an editor or picker only while the flag is true.
     */
    boolean topLeftSticker;
    boolean botRightSticker;
    boolean botLeftSticker;
    boolean markerSticker;

    /**
     * Used by dialogBox to inflate the prompt layout and build its dialog.
     */
    final Context context = this;
    private long pressedTime;
    /**
     * Saved photos go straight into the public DCIM root, and the same folder is handed to
     * Activity_Gallery.
     */
    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PACKAGE_NAME = getApplicationContext().getPackageName();

        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        animSlideDown_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_2);
        animSlideUp_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_2);
        animSlideDown_3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_3);
        animSlideUp_3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_3);
        animSlideDown_4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_4);
        animSlideUp_4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_4);

        /** Main*/
        mainLayout = findViewById(R.id.main);
        viewFinder = findViewById(R.id.view_finder);

        /** Sticker*/
        mkrTextView = findViewById(R.id.stkr_4);
        stkr1ImageView = findViewById(R.id.stkr_1);
        stkr2TextView = findViewById(R.id.stkr_2);
        stkr3ImageView = findViewById(R.id.stkr_3);

        /** Navigation items*/
        photo = findViewById(R.id.p);
        stckr = findViewById(R.id.s);
        setup = findViewById(R.id.set);

        stkr11 = findViewById(R.id.stkr_11);
        stkr22 = findViewById(R.id.stkr_22);
        stkr33 = findViewById(R.id.stkr_33);

        /** Material switcher*/
        Switcher_1 = findViewById(R.id.switch_stkr1);
        Switcher_2 = findViewById(R.id.switch_stkr2);
        Switcher_3 = findViewById(R.id.switch_stkr3);
        Switcher_M = findViewById(R.id.switch_stkr_4);

        /** Dms text*/
        dmsnTextView = findViewById(R.id.xy);
        flipCamera = findViewById(R.id.flip);


        /** Switcher*/
        Switcher_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    stkr1ImageView.startAnimation(animSlideDown);
                    prefs.edit().putBoolean("topLeftSticker", true).commit();
                    stkr11.setVisibility(View.GONE);
                } else {
                    stkr1ImageView.startAnimation(animSlideUp);
                    prefs.edit().putBoolean("topLeftSticker", false).commit();
                    stkr11.setVisibility(View.VISIBLE);
                }
            }
        });

        Switcher_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    stkr2TextView.startAnimation(animSlideDown_2);
                    prefs.edit().putBoolean("botLeftSticker", true).commit();
                    stkr22.setVisibility(View.GONE);
                } else {
                    stkr2TextView.startAnimation(animSlideUp_2);
                    prefs.edit().putBoolean("botLeftSticker", false).commit();
                    stkr22.setVisibility(View.VISIBLE);
                }
            }
        });

        Switcher_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    stkr3ImageView.startAnimation(animSlideDown_3);
                    prefs.edit().putBoolean("botRightSticker", true).commit();
                    stkr33.setVisibility(View.GONE);
                } else {
                    stkr3ImageView.startAnimation(animSlideUp_3);
                    prefs.edit().putBoolean("botRightSticker", false).commit();
                    stkr33.setVisibility(View.VISIBLE);
                }
            }
        });

        // The marker switch follows the same pattern without a hint label to toggle.
        Switcher_M.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    mkrTextView.startAnimation(animSlideDown_4);
                    prefs.edit().putBoolean("markerSticker", true).commit();
                } else {
                    mkrTextView.startAnimation(animSlideUp_4);
                    prefs.edit().putBoolean("markerSticker", false).commit();
                }
            }
        });

        /** Drag drop listener*/
        stkr1ImageView.setOnTouchListener(onTouchListener());

        /** OnClick functions*/
        stkr2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing the bottom-left text is allowed only while that sticker is enabled;
                // dialogBox stores the result under sLabel.
                if (botLeftSticker == true) {
                    dialogBox(stkr2TextView, "sLabel");
                }
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DCIM path is passed as a string extra so the gallery screen lists the same
                // folder captures are saved to.
                msg_path = path.getAbsolutePath();
                Intent i1 = new Intent(Activity_Main.this, Activity_Gallery.class);
                // Send data
                i1.putExtra("photo_path", msg_path);
                startActivity(i1);

                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            }
        });

        stckr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_Main.this, Settings_Theme.class);
                startActivity(i);

                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            }
        });

        setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_Main.this, Settings_Fragment.class);
                startActivity(i);

                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            }
        });

        stkr3ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the image picker only while the corner sticker is enabled; the
                // result returns to onActivityResult with GALLERY_REQUEST.
                if (botRightSticker == true) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, GALLERY_REQUEST);
                }
            }
        });

        mkrTextView.setOnTouchListener(onTouchListener());

        /** Pref*/
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Any preference change, including the ones this class writes itself, reruns getPrefs so
        // fields, switches and views follow the stored values; the listener is held in a field
        // because SharedPreferences keeps registered listeners only weakly.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                getPrefs();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(listener);

        // getPrefs must run before stickerInstall at the end of onCreate, since stickerInstall
        // reads themeStkr1.
        getPrefs();
        /** Request Permission and start camera*/
        allPermissionsGranted();

        // With permission already held the camera starts now; otherwise it starts from
        // onRequestPermissionsResult once the user grants it.
        if (allPermissionsGranted()) {
            viewFinder.post(startCamera);
        } else {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
        // Reapplies the rotation transform whenever the preview view is laid out again, e.g. after
        // its size changes.
        viewFinder.addOnLayoutChangeListener((View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            updateTransform();
        });

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // With GPS off the user is offered location settings and location keeps its default text;
        // with GPS on, the last known fix is read once here, so captions show the position from
        // when the screen was created.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            OnGPS();
        } else {
            getLocation();

        }

        stickerInstall();
    }

    /**
     * Handles an image picked from the gallery: it decodes the pick, resizes it to the sticker's
     * photo size, writes it as PNG into the private stickerimages folder, then reloads that file
     * into the view, so screen and capture use the same stored pixels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // private app directory for custom stickers
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("stickerimages", Context.MODE_PRIVATE);
        // Create imageDir
        if (!directory.exists()) {
            directory.mkdir();
        }

        // A cancelled pick only shows a toast; the current stickers stay as they are.
        if (resultCode == RESULT_OK) {
            try {
                // Request codes GALLERY_REQUEST and GALLERY_REQUEST_9 pick the corner and
                // the logo sticker; any other code leaves mutableBitmap null and the compress
                // below throws and is logged.
                final Uri imageUri = data.getData();
                final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                if (requestCode == GALLERY_REQUEST) {
                    cornerBitmap = BitmapFactory.decodeStream(imageStream);
                }
                if (requestCode == GALLERY_REQUEST_9) {
                    logoBitmap = BitmapFactory.decodeStream(imageStream);
                }
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            FileOutputStream fos = null;
            Bitmap mutableBitmap = null;
            String imageName = "";

            if (requestCode == GALLERY_REQUEST) {
                // Both axes are forced to the sticker size, e.g. a 1040x780 pick becomes 260x260
                // without keeping its aspect ratio.
                mutableBitmap = getResizedBitmap(cornerBitmap, cornerW, cornerH);
                imageName = "sticker3.png";
            }
            if (requestCode == GALLERY_REQUEST_9) {
                mutableBitmap = getResizedBitmap(logoBitmap, logoW, logoH);
                imageName = "sticker1.png";
            }

            File newFile = new File(directory, imageName);
            try {
                fos = new FileOutputStream(newFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Log.v(TAG, "File PATH " + newFile.getAbsolutePath());


                fos.flush();
                fos.close();
            } catch (Exception e) {
                Log.e("SAVE_IMAGE", e.getMessage(), e);
            }

            if (requestCode == GALLERY_REQUEST) {
                // Reads back through corner and banner, which stickerInstall set during onCreate,
                // so they point at the files just written.
                cornerBitmap = BitmapFactory.decodeFile(corner.getAbsolutePath());
                stkr3ImageView.setImageBitmap(cornerBitmap);
                stkr3ImageView.startAnimation(animSlideDown_3);
            }
            if (requestCode == GALLERY_REQUEST_9) {
                logoBitmap = BitmapFactory.decodeFile(banner.getAbsolutePath());
                stkr1ImageView.setImageBitmap(logoBitmap);
                stkr1ImageView.startAnimation(animSlideDown);
                // themeKey "0" makes stickerInstall, run again from onResume right after this
                // callback, pick the saved file instead of a built-in drawable.
                prefs.edit().putString("themeKey", "0").commit();
            }

        } else {
            Toast.makeText(this, "Ignored", Toast.LENGTH_SHORT).show();
        }
    }
    /** Cam View Configuration*/
    ImageView flipCamera;
    /**
     * Null until the first bind; each later bind replaces it with a capture use case for the
     * current lens.
     */
    ImageCapture imageCapture = null;
    /**
     * Starts on the back camera; the flip button toggles it and rebinds.
     */
    CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;

    /**
     * Rebuilds the preview and capture use cases for the current lensFacing and binds both to this
     * activity's lifecycle; unbindAll first removes the previous pair, so a flip does not leave
     * the old camera bound.
     */
    final void bindCameraUseCases() {
        CameraX.unbindAll();

        PreviewConfig previewConfig = new PreviewConfig.Builder()
                .setLensFacing(lensFacing).build();

        Preview preview = new Preview(previewConfig);
        // Each new preview output is handed to viewFinder; re-adding the view at index 0 keeps it
        // first in the parent's child order, so the stickers are drawn above the preview.
        preview.setOnPreviewOutputUpdateListener(
                output -> {
                    ViewGroup parent = (ViewGroup) viewFinder.getParent();
                    parent.removeView(viewFinder);
                    parent.addView(viewFinder, 0);
                    viewFinder.setSurfaceTexture(output.getSurfaceTexture());
                    updateTransform();
                });
        /** Capture button*/
        ImageCaptureConfig imageCaptureConfig = new ImageCaptureConfig.Builder()
                .setLensFacing(lensFacing).setTargetResolution(new Size(photoW, photoH)) // Set output resolution
                .build();

        imageCapture = new ImageCapture(imageCaptureConfig);

        CameraX.bindToLifecycle(this, preview, imageCapture);

    }

    //A ArrayList to append all images paths
    ArrayList<String> imagePaths = new ArrayList<String>();
    ArrayList<String> photos = new ArrayList<String>();

    /**
     * Writes the bitmap as quality-100 JPEG, recycles it, asks the media scanner to index the file
     * and records its path; on an open or write error it only logs, and the path is not added.
     */
    final void saveImage(File newFile, Bitmap newBmap) {
        FileOutputStream out;

        try {
            out = new FileOutputStream(newFile);
            newBmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            newBmap.recycle();
            Uri u = Uri.fromFile(newFile);

            //used this to get Gallery app imidiately refresh
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, u);
            sendBroadcast(intent);

            // Append image paths to the arraylist
            imagePaths.add(newFile.getAbsolutePath());


        } catch (FileNotFoundException e) {
            Log.d("In Saving File", "" + e);
        } catch (IOException e) {
            Log.d("In Saving File", "" + e);
        }
    }

    /**
     * Counter-rotates the preview texture about its centre by the display rotation, e.g.
     * ROTATION_90 on a 1080x1920 view rotates it -90 degrees around (540, 960); a value outside
     * the four cases returns early and leaves the transform unchanged.
     */
    private void updateTransform() {
        Matrix matrix = new Matrix();


        float centerX = viewFinder.getWidth() / 2f;
        float centerY = viewFinder.getHeight() / 2f;

        float rotationDegrees;
        switch (viewFinder.getDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotationDegrees = 0;
                break;
            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;
            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;
            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;
            default:
                return;
        }

        matrix.postRotate(-rotationDegrees, centerX, centerY);

        viewFinder.setTransform(matrix);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                viewFinder.post(startCamera);
            } else {
                Toast.makeText(this,
                        "Permissions not granted by the user.",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Returns true only when every entry of REQUIRED_PERMISSIONS is granted, stopping at the first
     * one that is not.
     */
    private boolean allPermissionsGranted() {

        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    getBaseContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies everything from index 0 up to the buffer's limit; afterwards the buffer's position
     * sits at that limit.
     */
    static byte[] toByteArray(ByteBuffer buffer) {
        buffer.rewind(); // Rewind the buffer to zero
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data); // Copy the buffer into a byte array
        return data; // Return the byte array
    }

    /**
     * Returns a listener that drags a view by rewriting its ConstraintLayout margins and treats a
     * release within 200 ms of the press as a tap; the views it is attached to must carry
     * ConstraintLayout.LayoutParams for the casts to succeed.
     */
    private View.OnTouchListener onTouchListener() {
        return new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        ConstraintLayout.LayoutParams lParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                        // E.g. a press at raw x 300 on a view with left margin 100 stores xDelta
                        // 200; moving to raw x 350 then sets the margin to 150, so the view keeps
                        // the finger's offset.
                        xDelta = x - lParams.leftMargin;
                        yDelta = y - lParams.topMargin;
                        startClickTime = Calendar.getInstance().getTimeInMillis();

                        break;
                    case MotionEvent.ACTION_UP:
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < 200) {
                            //ACTION_UP is actually a click if the clickDuration is less than 200 ms
                            if (stkr1ImageView.getId() == view.getId()) {
                                if (topLeftSticker == true) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, GALLERY_REQUEST_9);
                                }
                            } else if (mkrTextView.getId() == view.getId()) {
                                if (markerSticker == true) {
                                    dialogBox(mkrTextView, "mLabel");
                                    Toast.makeText(getApplicationContext(), "MARKER", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Click",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();

                        lParams.leftMargin = x - xDelta;
                        lParams.topMargin = y - yDelta;
                        // Right and bottom margins are zeroed so that only the left and top
                        // margins position the view.
                        lParams.rightMargin = 0;
                        lParams.bottomMargin = 0;

                        view.setLayoutParams(lParams);
                        break;
                }
                mainLayout.invalidate();
                // Returning true consumes the whole gesture, so these views get no separate click
                // callbacks; taps are handled above.
                return true;
            }
        };
    }

    /**
     * Filter flags refreshed by getPrefs; the capture loop reads only the photos list built from
     * them.
     */
    boolean RGB;
    boolean Sepia;
    boolean Gray;
    boolean Pink;
    boolean Mgnta;
    boolean Blue;

    /**
     * Copies every preference into fields and updates the on-screen stickers; it runs from
     * onCreate, onResume and every preference change, so each step simply overwrites the previous
     * result.
     */
    private void getPrefs() {
        // RGB and Sepia default to on, the other filters to off.
        RGB = prefs.getBoolean("RGB", true);
        Sepia = prefs.getBoolean("Sepia", true);
        Gray = prefs.getBoolean("Gray", false);
        Pink = prefs.getBoolean("Pink", false);
        Mgnta = prefs.getBoolean("Mgnta", false);
        Blue = prefs.getBoolean("Blue", false);
        photos.clear();
        if (RGB == true) {
            photos.add("RGB");
        }
        if (Sepia == true) {
            photos.add("Sepia");
        }
        if (Gray == true) {
            photos.add("Gray");
        }
        if (Pink == true) {
            photos.add("Pink");
        }
        if (Mgnta == true) {
            photos.add("Mgnta");
        }
        if (Blue == true) {
            photos.add("Blue");
        }
        // An empty selection falls back to RGB, so each capture saves at least one file.
        if (photos.size() == 0) {
            photos.add("RGB");
        }

        // By default the logo and the text sticker are on and the corner image and marker are off.
        topLeftSticker = prefs.getBoolean("topLeftSticker", true);
        botRightSticker = prefs.getBoolean("botRightSticker", false);
        botLeftSticker = prefs.getBoolean("botLeftSticker", true);
        markerSticker = prefs.getBoolean("markerSticker", false);
        markerLabel = prefs.getString("mLabel", "Type Here!");
        textSticker = prefs.getString("sLabel", "Have an Awesome Day!");

        xyStkr1 = prefs.getString("xyText", "");

        themeStkr1 = prefs.getString("themeKey", "1");
        color = prefs.getString("list1", "red");
        color2 = prefs.getString("list2", "white");
        // Text sizes are stored as strings and parsed with Float.parseFloat at draw time, so each
        // must hold a number such as "66".
        stkrSize2 = prefs.getString("size_stkr2", "66");
        stkrSize4 = prefs.getString("size_stkr4", "66");


        // A name outside these four leaves dotColor and the marker's text colour as they were.
        if (color.equals("red")) {
            dotColor = "#ff0000";
            mkrTextView.setTextColor(Color.parseColor("#ff0000"));
        } else if (color.equals("purple")) {
            dotColor = "#800080";
            mkrTextView.setTextColor(Color.parseColor("#800080"));
        } else if (color.equals("pink")) {
            dotColor = "#d94496";
            mkrTextView.setTextColor(Color.parseColor("#d94496"));
        } else if (color.equals("black")) {
            dotColor = "#202125";
            mkrTextView.setTextColor(Color.parseColor("#202125"));
        }


        if (color2.equals("white")) {
            dotColor2 = "#ffffff";
            stkr2TextView.setTextColor(Color.parseColor("#ffffff"));
        } else if (color2.equals("purple")) {
            dotColor2 = "#800080";
            stkr2TextView.setTextColor(Color.parseColor("#800080"));
        } else if (color2.equals("pink")) {
            dotColor2 = "#d94496";
            stkr2TextView.setTextColor(Color.parseColor("#d94496"));
        } else if (color2.equals("black")) {
            dotColor2 = "#000000";
            stkr2TextView.setTextColor(Color.parseColor("#000000"));
        }

        stkr2TextView.setText(textSticker);
        mkrTextView.setText(markerLabel);

        // setChecked calls a switch's listener only when the state actually changes; the listener
        // then commits the same value back. INVISIBLE keeps the hidden sticker's place in the
        // layout.
        if (topLeftSticker == false) {
            Switcher_1.setChecked(false);
            stkr1ImageView.setVisibility(View.INVISIBLE);

        } else {
            Switcher_1.setChecked(true);
            stkr1ImageView.setVisibility(View.VISIBLE);
        }

        if (botLeftSticker == false) {
            Switcher_2.setChecked(false);
            stkr2TextView.setVisibility(View.INVISIBLE);
        } else {
            Switcher_2.setChecked(true);
            stkr2TextView.setVisibility(View.VISIBLE);
        }

        if (botRightSticker == false) {
            Switcher_3.setChecked(false);
            stkr3ImageView.setVisibility(View.INVISIBLE);
        } else {
            Switcher_3.setChecked(true);
            stkr3ImageView.setVisibility(View.VISIBLE);
        }

        if (markerSticker == false) {
            Switcher_M.setChecked(false);
            mkrTextView.setVisibility(View.INVISIBLE);
        } else {
            Switcher_M.setChecked(true);
            mkrTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Scales each axis on its own to the exact target size, e.g. 1040x780 to 260x260 uses factors
     * 0.25 and about 0.333; filter false means no bilinear smoothing.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Fixed paths of the saved custom stickers, set by stickerInstall and used by onActivityResult
     * to write and reread them.
     */
    File banner;
    File corner;

    /**
     * Chooses, decodes and shows the logo and corner bitmaps: a saved corner file wins whenever it
     * exists, but the saved logo file is used only when themeKey is "0".
     */
    public void stickerInstall() {

        // private app directory for custom stickers
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("stickerimages", Context.MODE_PRIVATE);
        // Create imageDir
        if (!directory.exists()) {
            directory.mkdir();
        }

        banner = new File(directory, "sticker1.png");
        corner = new File(directory, "sticker3.png");

        // When themeKey is "0" but the file is missing, no later branch matches "0", so the logo
        // falls through to stk1_8.
        if (banner.exists() & themeStkr1.equals("0")) {
            logoBitmap = BitmapFactory.decodeFile(banner.getAbsolutePath());
        } else if (themeStkr1.equals("stk1_1")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stk1_1);
        } else if (themeStkr1.equals("stk1_2")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stk1_2);
        } else if (themeStkr1.equals("stk1_3")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stk1_3);
        } else if (themeStkr1.equals("stk1_4")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stk1_4);
        } else if (themeStkr1.equals("stk1_5")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stk1_5);
        } else if (themeStkr1.equals("stk1_6")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stk1_6);
        } else if (themeStkr1.equals("stk1_7")) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stk1_7);
        } else {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stk1_8);
        }

        stkr1ImageView.setImageBitmap(logoBitmap);

        if (corner.exists()) {
            cornerBitmap = BitmapFactory.decodeFile(corner.getAbsolutePath());
            stkr3ImageView.setImageBitmap(cornerBitmap);
        } else {
            cornerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.corner);
            stkr3ImageView.setImageBitmap(cornerBitmap);
        }

    }

    /**
     * Shows a non-cancelable prompt prefilled with the view's text; OK stores the input under key
     * and shows it on the view, Cancel changes neither. The stored string returns through getPrefs
     * into markerLabel or textSticker, which the capture draws.
     */
    public void dialogBox(final TextView inputTxt, final String key) {

        // get prompts.xml view
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.prompts, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set prompts.xml to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView
                .findViewById(R.id.editTextDialogUserInput);

        userInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        userInput.setText(inputTxt.getText());
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                prefs.edit().putString(key, userInput.getText().toString()).commit();
                                inputTxt.setText(userInput.getText());//set the value into textview
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

    }


    /**
     * Reloads preferences and sticker bitmaps every time the screen returns, which picks up
     * changes made in the settings screens or by onActivityResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPrefs();
        stickerInstall();


    }

    LocationManager locationManager;

    /**
     * Offers to open the system location settings; turning GPS on there does not refresh location,
     * since getLocation is called only from onCreate.
     */
    private void OnGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Uses the last known GPS fix without requesting a new one; without either location permission
     * it returns early and location keeps its default text.
     */
    private void getLocation() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (locationGPS != null) {
            double lat = locationGPS.getLatitude();
            double lng = locationGPS.getLongitude();
            location = "Lat " + df5.format(lat) + ", Lon " + df5.format(lng);
        } else {
            Toast.makeText(this, "Unable to find location.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Maps each pixel's lightness onto a ramp from the filter colour at black to white at white,
     * overwriting src and returning it with alpha forced opaque. E.g. Sepia (41, 1, 7) on red 128
     * gives lightness 0.502, so r = 41 + 214 * 0.502 ≈ 148, g = 1 + 254 * 0.502 ≈ 128, b = 7 + 248
     * * 0.502 ≈ 131.
     */
    public Bitmap toTint(Bitmap src, int filterR, int filterG, int filterB) {
        int height = src.getHeight();
        int width = src.getWidth();
        int size = width * height;
        int[] filteredImage = new int[size];
        src.getPixels(filteredImage, 0, width, 0, 0, width, height);
        for (int i = 0; i < size; ++i) {
            // lightness is taken from the red channel of the grayscale source
            double lightness = ((filteredImage[i] >> 16) & 255) * 100 / 255.0 / 100.0;
            // Since lightness stays in 0..1, each channel stays between the filter value and 255,
            // so no clamping is needed.
            int r = (int) Math.round(filterR + (255 - filterR) * lightness);
            int g = (int) Math.round(filterG + (255 - filterG) * lightness);
            int b = (int) Math.round(filterB + (255 - filterB) * lightness);
            filteredImage[i] = 0xff000000 | r << 16 | g << 8 | b;
        }

        src.setPixels(filteredImage, 0, width, 0, 0, width, height);
        return src;
    }

    /**
     * Strokes a 52 px white rectangle centred on its edges: left and right give bands about 26 px
     * wide, the top edge at y 25 gives a band down to y 51, and the bottom edge at height + 30
     * puts that stroke wholly below the canvas.
     */
    final void drawRect(Canvas canvas) {
        Paint shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.parseColor("#ffffff"));
        shadowPaint.setStrokeWidth(52);
        canvas.drawRect(0, 25, canvas.getWidth(), canvas.getHeight() + 30, shadowPaint);
    }

    final void drawTopLeft(Canvas canvas) {
        // Maps the on-screen position to photo pixels using photoW and photoH, not the real finalW
        // and finalH, so placement assumes the capture matched the requested size.
        float logo_x2k = stkr1ImageView.getX() * photoW / viewFinder.getWidth();
        float logo_y2k = stkr1ImageView.getY() * photoH / viewFinder.getHeight();

        RectF dst = new RectF(logo_x2k, logo_y2k, logo_x2k + logoW, logo_y2k + logoH);
        // If the mapped position is within 50 px (off / 2) of the left or top edge, both
        // coordinates move by 50, e.g. a view at x 20 on a 1080-wide preview maps to about 37 and
        // is drawn from about 87.
        if (logo_x2k < off / 2 || logo_y2k < off / 2) {
            dst = new RectF(logo_x2k + off / 2, logo_y2k + off / 2, logo_x2k + logoW + off / 2, logo_y2k + logoH + off / 2);
        }
        canvas.drawBitmap(logoBitmap, null, dst, null);
    }

    /**
     * Uses the real photo size, e.g. finalW 2000 and finalH 2667 give a box from (1690, 2382) to
     * (1950, 2642), 50 px from the right edge and 25 px from the bottom.
     */
    final void drawbotRight(Canvas canvas) {
        RectF dst2 = new RectF(finalW - cornerW - off / 2, finalH - cornerH - off / 4, finalW - off / 2, finalH - off / 4);
        canvas.drawBitmap(cornerBitmap, null, dst2, null);
    }

    String stkrSize2;
    String stkrSize4;

    /**
     * Draws a fixed pin at the top centre (finalW / 2, 120), e.g. (1000, 120) for a 2000-wide
     * photo, a white line down to the marker view's bottom-centre mapped into photo pixels, rings
     * in dotColor at both ends, and the label beside the pin.
     */
    final void markerSticker(Canvas canvas) {
        float text_x = mkrTextView.getX() * photoW / viewFinder.getWidth();
        float text_xx = (mkrTextView.getX() + mkrTextView.getWidth()) * photoW / viewFinder.getWidth();
        float text_yy = (mkrTextView.getY() + mkrTextView.getHeight()) * photoH / viewFinder.getHeight();

        // text_x becomes the midpoint of the view's mapped left and right edges.
        text_x = text_x + (text_xx - text_x) / 2;
        float circle_x2k = (float) (finalW / 2.0);
        int circle_y2k = 120;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(circle_x2k, circle_y2k, 40, paint);


        /** Stroke*/
        canvas.drawCircle(text_x, text_yy, 22, paint);


        /** Line*/
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawLine(circle_x2k, circle_y2k, text_x, text_yy, paint);
        paint.setColor(Color.parseColor(dotColor));

        /** Stroke*/
        paint.setStrokeWidth(10);
        canvas.drawCircle(circle_x2k, circle_y2k, 15, paint);
        paint.setStrokeWidth(4);
        canvas.drawCircle(text_x, text_yy, 13, paint);

        /** Text speach*/
        TextPaint tp = new TextPaint();
        tp.setTextSize(Float.parseFloat(stkrSize4));
        tp.setTextAlign(Paint.Align.LEFT);
        tp.setTypeface(Typeface.create("arial", Typeface.BOLD));
        // A thick white stroke pass is drawn first and the fill pass in the marker colour over it
        // at the same spot, giving outlined text.
        tp.setStyle(Paint.Style.STROKE);
        tp.setStrokeWidth(12);
        tp.setColor(Color.parseColor("#ffffff"));
        // default spacing, will need to parse if want to change
        float spacingMultiplier = 1;
        float spacingAddition = 0;
        boolean includePadding = false;

        // Wrap width is three times the on-screen view width, applied in photo pixels, e.g. a 200
        // px wide view wraps the label at 600.
        StaticLayout textLayout = new StaticLayout(markerLabel, tp,
                mkrTextView.getWidth() * 3, Layout.Alignment.ALIGN_NORMAL,
                spacingMultiplier, spacingAddition, includePadding);

        canvas.save();
        // The label's top-left sits 60 px right of and 40 px above the pin centre, e.g. (1060,
        // 80).
        canvas.translate(circle_x2k + 60, circle_y2k - 40); // position in canvas
        textLayout.draw(canvas);
        canvas.restore();


        /** Fill text*/
        TextPaint t = new TextPaint();
        t.setTextSize(Float.parseFloat(stkrSize4));
        t.setTextAlign(Paint.Align.LEFT);
        t.setTypeface(Typeface.create("arial", Typeface.BOLD));
        t.setColor(Color.parseColor(dotColor));
        // default spacing, will need to parse if want to change
        float spacingMultiplier2 = 1;
        float spacingAddition2 = 0;
        boolean includePadding2 = false;

        StaticLayout textLayout2 = new StaticLayout(markerLabel, t,
                mkrTextView.getWidth() * 3, Layout.Alignment.ALIGN_NORMAL,
                spacingMultiplier2, spacingAddition2, includePadding2);

        canvas.save();
        canvas.translate(circle_x2k + 60, circle_y2k - 40); // position in canvas
        textLayout2.draw(canvas);
        canvas.restore();
    }

    /**
     * Writes two caption lines at x 80 into the white strip under the photo, e.g. finalH 2667 puts
     * baselines at 2747 and 2827 on a 3000-tall page.
     */
    final void drawDate(Canvas canvas) {
        Paint paint = new Paint();
        int text_size = 48;
        int text_x2k = off - 20;

        paint.setColor(Color.parseColor("#00008B"));

        paint.setTextSize(text_size);
        paint.setTextAlign(Paint.Align.LEFT);

        // w equals the page height built in the capture loop, printed as the second page
        // dimension.
        int w = (int) (finalW * 1.5);

        // Text lines sit in the white area below the photo, which starts at y finalH on the taller
        // page.
        canvas.drawText("When: " + date + "; " + time + "; Where: " + location, text_x2k, finalH + 80, paint);
        canvas.drawText("ArtsCam app. The app available in play store. Size " + finalW + "px : " + w + "px", text_x2k, finalH + 160, paint);
    }

    /**
     * Wraps textSticker to the canvas width minus 600 (1400 px for a 2000-wide photo) and shifts
     * it up by its own height, so the block ends at finalH - 40, 80 px in from the left; longer
     * text grows upward.
     */
    final void drawBotLeft(Canvas canvas) {
        int text_x2k = off - 20;
        int text_y2k = finalH - 40;

        TextPaint tp = new TextPaint();
        tp.setTextSize(Float.parseFloat(stkrSize2));
        tp.setTextAlign(Paint.Align.LEFT);
        tp.setTypeface(Typeface.create("arial", Typeface.NORMAL));
        tp.setColor(Color.parseColor(dotColor2));
        // default spacing, will need to parse if want to change
        float spacingMultiplier = 1;
        float spacingAddition = 0;
        boolean includePadding = false;

        StaticLayout textLayout = new StaticLayout(textSticker, tp,
                canvas.getWidth() - 600, Layout.Alignment.ALIGN_NORMAL,
                spacingMultiplier, spacingAddition, includePadding);

        float textHeight = textLayout.getHeight();
        canvas.save();
        canvas.translate(text_x2k, text_y2k - textHeight); // position in canvas
        textLayout.draw(canvas);
        canvas.restore();

    }
}
