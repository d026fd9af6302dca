/*
 * Drives Activity_Main under Robolectric through what a user does: binding the camera, capturing
 * one photo per filter, switching, editing and dragging stickers, picking images, asking for the
 * location and opening the gallery, theme and settings screens. Before each test, setUp writes a
 * solid-colour JPEG frame, names it in the camera.frame property, grants the camera permission and
 * creates the DCIM folder. start() builds and resumes the activity and then drains the main
 * looper, where ImageCapture posts its results. Saved photos are then read back from DCIM and
 * checked by size, by colour within a tolerance and at points mapped from screen coordinates to
 * the 2000 x 2667 picture area.
 */
package arts.java.cam;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the main screen, each done as a user does it, with the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest {

    /** The colour of everything the stand-in camera sees. */
    private static final int SKY = Color.rgb(48, 128, 192);

    private final Application app = RuntimeEnvironment.getApplication();
    private final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    /**
     * Replaced by each start(), so after a second start() the pause and resume calls reach the
     * newest activity.
     */
    private ActivityController<Activity_Main> controller;

    @Before
    public void setUp() throws IOException {
        // A landscape frame at the size the app asks for; the back camera reports it turned by 90.
        System.setProperty("camera.frame", image(2667, 2000, SKY, Bitmap.CompressFormat.JPEG).getPath());
        // Granted before start so the activity finds the permission without a prompt; the refusal
        // test denies it again before starting.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Created up front so listFiles in capture returns an array even when nothing is saved;
        // for a missing folder it returns null, and Arrays.sort would throw.
        dcim.mkdirs();
    }

    @After
    public void tearDown() {
        // Cleared so the frame of one test does not carry over to the next.
        System.clearProperty("camera.frame");
    }

    private Activity_Main start() {
        controller = Robolectric.buildActivity(Activity_Main.class).setup();
        // setup() runs create, start and resume; the idle then runs whatever those steps left
        // queued on the main looper.
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs every task already due on the main looper; the capture result arrives this way, so
        // no photo exists until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File image(int width, int height, int color, Bitmap.CompressFormat format)
            throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The suffix follows the format; a JPEG of 2667 x 2000 at quality 100 becomes the camera
        // frame in setUp.
        File file = File.createTempFile("image", format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** Taps a view of the main screen and starts the screen that it asks for, as the host does. */
    private static <T extends Activity> T open(Activity_Main activity, int id, Class<T> screen) {
        activity.findViewById(id).performClick();
        // Robolectric only records a started intent, so the test builds the target screen itself
        // from the same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checked first, so a tap that opens the wrong screen fails here with the class names
        // rather than later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps capture and returns the photos then in the DCIM folder, by name. */
    private File[] capture(Activity_Main activity) {
        activity.findViewById(R.id.capture_camera).performClick();
        idle();
        // Lists every .jpg in DCIM, those of earlier captures in the same test included; this is
        // why the second capture in the capture test counts 4.
        File[] photos = dcim.listFiles((dir, name) -> name.endsWith(".jpg"));
        Arrays.sort(photos);
        return photos;
    }

    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
        // Each channel may differ by at most 11 and alpha is not compared, which absorbs JPEG
        // drift: for SKY (48, 128, 192), a decoded (50, 126, 195) passes.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 12);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 12);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    /** The photo pixel under the centre of the logo, placed as the app maps the screen to 2000 x 2667. */
    private static int[] logoOnPhoto(Activity_Main activity) {
        View logo = activity.findViewById(R.id.stkr_1);
        View finder = activity.findViewById(R.id.view_finder);
        // The logo's top-left corner is scaled from view-finder size to picture size, then 175 is
        // added, half of the 350 px side of a saved logo, to reach its centre; a logo at x 108 in
        // a 1080 px finder gives 108 * 2000 / 1080 + 175 = 375.
        return new int[]{(int) (logo.getX() * 2000 / finder.getWidth()) + 175,
                (int) (logo.getY() * 2667 / finder.getHeight()) + 175};
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; dispatching straight to the view
        // runs its touch listener without a click.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int pixelOf(ImageView view) {
        // Requires a BitmapDrawable; any other drawable throws ClassCastException here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void mainScreenBindsTheCameraAndShowsTheStickers() {
        Activity_Main activity = start();

        // A surface texture on the view finder shows that the preview was bound and handed its
        // output.
        assertNotNull(((TextureView) activity.findViewById(R.id.view_finder)).getSurfaceTexture());
        assertNotNull(activity.imageCapture);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stkr_1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stkr_2).getVisibility());
        // By default the logo, text sticker and stkr_33 are shown, while the corner sticker stkr_3
        // and the marker stkr_4 are hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.stkr_3).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.stkr_4).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stkr_33).getVisibility());
    }

    @Test
    public void refusedCameraPermissionClosesTheScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity_Main activity = start();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric shows no prompt, so the test hands the refusal to the activity itself, with
        // the request code it used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Permissions not granted by the user.", lastToast());
        assertTrue(activity.isFinishing());
        // With the permission refused, no capture use case is built.
        assertNull(activity.imageCapture);
    }

    @Test
    public void captureSavesOnePhotoPerFilterAndShowsThem() {
        Activity_Main activity = start();
        File[] photos = capture(activity);

        // Two photos because RGB and Sepia are on by default and Gray is off, as the settings test
        // shows.
        assertEquals(2, photos.length);
        assertTrue(photos[0].getName().endsWith("_RGB.jpg"));
        assertTrue(photos[1].getName().endsWith("_Sepia.jpg"));
        Bitmap rgb = BitmapFactory.decodeFile(photos[0].getPath());
        Bitmap sepia = BitmapFactory.decodeFile(photos[1].getPath());
        assertEquals(2000, rgb.getWidth());
        // The 2667 x 2000 frame, reported turned by 90, is stood upright to 2000 x 2667; the 333
        // rows below it are the white band that holds the text lines.
        assertEquals(3000, rgb.getHeight());
        assertColor(SKY, rgb.getPixel(1000, 1300));
        // Sepia takes its lightness from the grey of the picture: 115 of 255 here.
        assertColor(Color.rgb(138, 116, 119), sepia.getPixel(1000, 1300));
        assertColor(Color.WHITE, sepia.getPixel(1000, 10));
        // Below row 2667, this point lies in the white band, away from the text.
        assertColor(Color.WHITE, rgb.getPixel(1990, 2800));
        // The two text lines in dark blue under the photo.
        assertTrue(hasDarkPixel(rgb, 2667 + 40, 2667 + 170));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Multi.class.getName(), intent.getComponent().getClassName());
        // The viewer receives the paths in the order the photos sort by name, RGB first.
        assertEquals(Arrays.asList(photos[0].getPath(), photos[1].getPath()),
                intent.getStringArrayListExtra("imagePaths"));
        Activity_Multi multi = Robolectric.buildActivity(Activity_Multi.class, intent).setup().get();
        LinearLayout shown = multi.findViewById(R.id.photos);
        assertEquals(2, shown.getChildCount());
        Bitmap first = ((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap();
        // decodeScaled doubles the sample size until the width fits: on a 320 px screen a 2000 px
        // photo gives 2000, 1000, 500 and finally 250 at a sample size of 8.
        assertTrue(first.getWidth() <= multi.getResources().getDisplayMetrics().widthPixels);

        // Held sideways, the back camera reports a rotation of 0: the frame is taken as it is.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // A display turned by 90 makes the back rotation (450 - 90) % 360 = 0; the count is 4
        // because the first two photos are still in DCIM.
        assertEquals(4, capture(start()).length);
    }

    private static boolean hasDarkPixel(Bitmap bitmap, int top, int bottom) {
        for (int y = top; y < bottom; y += 2) {
            for (int x = 80; x < 1000; x += 2) {
                // Only red is tested, so dark blue and black text both count, while SKY, whose red
                // is 48, never does; every second pixel is scanned for speed.
                if (Color.red(bitmap.getPixel(x, y)) < 40) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void failedCaptureIsToldAndSavesNothing() {
        // Without a frame, ImageCapture reports an error instead of delivering bytes.
        System.clearProperty("camera.frame");
        Activity_Main activity = start();

        assertEquals(0, capture(activity).length);
        assertTrue(lastToast().startsWith("Photo capture failed: "));
    }

    @Test
    public void flipSwapsTheLensAndBindsAgain() {
        Activity_Main activity = start();
        ImageCapture back = activity.imageCapture;

        activity.findViewById(R.id.flip).performClick();
        assertEquals(CameraX.LensFacing.FRONT, activity.lensFacing);
        // A new ImageCapture shows that the flip unbinds and binds the use cases again for the
        // other lens.
        assertNotSame(back, activity.imageCapture);

        activity.findViewById(R.id.flip).performClick();
        assertEquals(CameraX.LensFacing.BACK, activity.lensFacing);
    }

    @Test
    public void stickerSwitchesShowHideKeepAndReachThePhoto() {
        Activity_Main activity = start();
        // Taken while the logo is still shown, since hiding it below may change its placement.
        int[] logo = logoOnPhoto(activity);

        activity.findViewById(R.id.switch_stkr3).performClick();
        activity.findViewById(R.id.switch_stkr1).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.stkr_3).getVisibility());
        // Turning the corner sticker on swaps stkr_33 out, while turning the logo off shows
        // stkr_11 in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.stkr_33).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.stkr_1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stkr_11).getVisibility());
        assertTrue(prefs().getBoolean("botRightSticker", false));
        // Both switch states are kept in the default preferences.
        assertFalse(prefs().getBoolean("topLeftSticker", true));

        Bitmap photo = BitmapFactory.decodeFile(capture(activity)[0].getPath());
        // The hidden logo leaves the sky where it would have been.
        assertColor(SKY, photo.getPixel(logo[0], logo[1]));
        // The corner sits 50 px from the right and 25 px from the bottom of the picture.
        assertColor(Color.parseColor("#ff6f00"), photo.getPixel(2000 - 50 - 130, 2667 - 25 - 130));
    }

    @Test
    public void stickerTextsAreEditedInTheDialog() {
        Activity_Main activity = start();
        TextView text = activity.findViewById(R.id.stkr_2);
        TextView marker = activity.findViewById(R.id.stkr_4);

        text.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.editTextDialogUserInput);
        // The dialog starts from the current text, which by default is the greeting.
        assertEquals("Have an Awesome Day!", input.getText().toString());
        input.setText("Hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming saves the text under sLabel and shows it on the sticker at once.
        assertEquals("Hello", prefs().getString("sLabel", null));
        assertEquals("Hello", text.getText().toString());

        activity.findViewById(R.id.switch_stkr_4).performClick();
        // The marker reacts to a down and up touch pair, not to performClick, so raw events are
        // sent.
        touch(marker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(marker, MotionEvent.ACTION_UP, 5, 5);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        input = dialog.findViewById(R.id.editTextDialogUserInput);
        assertEquals("Type Here!", input.getText().toString());
        input.setText("Here");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Here", prefs().getString("mLabel", null));

        // With the text sticker off a tap edits nothing.
        activity.findViewById(R.id.switch_stkr2).performClick();
        text.performClick();
        // Compared by identity: the latest dialog is still the marker's one, so no new dialog
        // opened.
        assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void draggedLogoAndMarkerAreWhereThePhotoPutsThem() {
        Activity_Main activity = start();
        activity.findViewById(R.id.switch_stkr_4).performClick();
        View logo = activity.findViewById(R.id.stkr_1);
        View marker = activity.findViewById(R.id.stkr_4);
        float logoX = logo.getX();

        touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving 100 right and 50 down from the touch-down point should shift the logo by the same
        // amount.
        touch(logo, MotionEvent.ACTION_MOVE, 110, 60);
        touch(marker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(marker, MotionEvent.ACTION_MOVE, 60, 110);
        idle();
        // Allowed half a pixel of error from float positions.
        assertEquals(logoX + 100, logo.getX(), 0.5);

        View finder = activity.findViewById(R.id.view_finder);
        int dotX = (int) ((marker.getX() + marker.getWidth() / 2f) * 2000 / finder.getWidth());
        // The marker's point is its bottom centre, scaled from view-finder size to the 2000 x 2667
        // picture.
        int dotY = (int) ((marker.getY() + marker.getHeight()) * 2667 / finder.getHeight());
        int[] place = logoOnPhoto(activity);
        Bitmap photo = BitmapFactory.decodeFile(capture(activity)[0].getPath());
        // The default logo's colour under its centre, now at the dragged place.
        assertColor(Color.parseColor("#6d4c41"), photo.getPixel(place[0], place[1]));
        assertColor(Color.WHITE, photo.getPixel(dotX, dotY));
        // The ring round the dot is in the marker colour, red by default.
        assertColor(Color.RED, photo.getPixel(dotX + 13, dotY));
    }

    @Test
    public void ownLogoAndCornerArePickedFromImages() throws IOException {
        Activity_Main activity = start();
        View logo = activity.findViewById(R.id.stkr_1);
        int green = Color.rgb(0, 200, 0);

        touch(logo, MotionEvent.ACTION_DOWN, 5, 5);
        // A tap on the logo opens an image picker for a result instead of the editing dialog.
        touch(logo, MotionEvent.ACTION_UP, 5, 5);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity_Main.RESULT_OK,
                new Intent().setData(Uri.fromFile(image(120, 80, green, Bitmap.CompressFormat.PNG))));

        File stickers = app.getDir("stickerimages", 0);
        Bitmap saved = BitmapFactory.decodeFile(new File(stickers, "sticker1.png").getPath());
        assertEquals(350, saved.getWidth());
        // A 120 x 80 image is saved as a 350 x 350 sticker in the app's stickerimages folder.
        assertEquals(350, saved.getHeight());
        // themeKey "0" marks the picked image as the logo in place of a built-in one.
        assertEquals("0", prefs().getString("themeKey", null));
        assertColor(green, pixelOf((ImageView) logo));

        // The corner sticker must be switched on before a tap on it picks an image.
        activity.findViewById(R.id.switch_stkr3).performClick();
        activity.findViewById(R.id.stkr_3).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity_Main.RESULT_CANCELED, null);
        // A cancelled pick only shows "Ignored" and keeps the sticker.
        assertEquals("Ignored", lastToast());
        activity.findViewById(R.id.stkr_3).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity_Main.RESULT_OK,
                new Intent().setData(Uri.fromFile(image(50, 90, Color.BLUE, Bitmap.CompressFormat.PNG))));
        saved = BitmapFactory.decodeFile(new File(stickers, "sticker3.png").getPath());
        assertEquals(260, saved.getWidth());
        // The corner sticker is always saved as 260 x 260, here from a 50 x 90 image.
        assertEquals(260, saved.getHeight());

        // Pausing and resuming makes the activity load the saved stickers again before the
        // capture.
        controller.pause().resume();
        int[] place = logoOnPhoto(activity);
        Bitmap photo = BitmapFactory.decodeFile(capture(activity)[0].getPath());
        assertColor(green, photo.getPixel(place[0], place[1]));
        assertColor(Color.BLUE, photo.getPixel(2000 - 50 - 130, 2667 - 25 - 130));
    }

    @Test
    public void placeIsAskedForFoundOrMissed() {
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // With GPS off, starting the screen asks the user to enable it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enable GPS", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(controller.get()).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on but no last known location, the location text becomes the settings hint and
        // a toast reports the miss.
        assertEquals("Location not permitted. Go Settings/Location", start().location);
        assertEquals("Unable to find location.", lastToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.51627);
        fix.setLongitude(13.3777);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Coordinates are shown to four decimals: 52.51627 becomes 52.5163, while 13.3777 stays as
        // it is.
        assertEquals("Lat 52.5163, Lon 13.3777", start().location);
    }

    @Test
    public void galleryShowsThePhotosSavedInDcim() throws IOException {
        image(300, 400, SKY, Bitmap.CompressFormat.JPEG).renameTo(new File(dcim, "a_RGB.jpg"));
        image(300, 400, SKY, Bitmap.CompressFormat.JPEG).renameTo(new File(dcim, "b_RGB.jpg"));
        // The PNG lies in the same folder but is not counted, since the gallery keeps only .jpg
        // names.
        image(30, 40, SKY, Bitmap.CompressFormat.PNG).renameTo(new File(dcim, "note.png"));
        Activity_Main activity = start();

        Activity_Gallery gallery = open(activity, R.id.p, Activity_Gallery.class);
        // The main screen hands the gallery the DCIM path in the extra "photo_path".
        assertEquals(dcim.getAbsolutePath(), gallery.getIntent().getStringExtra("photo_path"));
        assertEquals(2, ((LinearLayout) gallery.findViewById(R.id.photos)).getChildCount());
    }

    @Test
    public void themeScreenSetsTheLogo() {
        Activity_Main activity = start();

        Settings_Theme theme = open(activity, R.id.s, Settings_Theme.class);
        LinearLayout logos = theme.findViewById(R.id.photos);
        assertEquals(8, logos.getChildCount());
        // The third logo gives the key "stk1_3", and the screen closes.
        logos.getChildAt(2).performClick();

        assertEquals("stk1_3", prefs().getString("themeKey", null));
        assertTrue(theme.isFinishing());
        controller.pause().resume();
        // After resuming, the logo shows the chosen drawable, whose colour is read at pixel (5,
        // 5).
        assertColor(Color.parseColor("#fdd835"), pixelOf(activity.findViewById(R.id.stkr_1)));
    }

    @Test
    public void settingsScreenChangesFiltersAndColours() {
        Activity_Main activity = start();

        Settings_Fragment settings = open(activity, R.id.set, Settings_Fragment.class);
        // The fragment is added by a transaction that runs only when the looper is idled.
        idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(((SwitchPreferenceCompat) screen.findPreference("Sepia")).isChecked());
        SwitchPreferenceCompat gray = screen.findPreference("Gray");
        assertFalse(gray.isChecked());
        ListPreference textColour = screen.findPreference("list2");
        assertEquals("white", textColour.getValue());
        // The defaults: Sepia on, Gray off, text colour white and marker colour red.
        assertEquals("red", ((ListPreference) screen.findPreference("list1")).getValue());

        gray.performClick();
        textColour.setValue("black");
        // The text sticker turns black without a resume, so the main screen reacts to the
        // preference change while it is running.
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.stkr_2)).getCurrentTextColor());

        File[] photos = capture(activity);
        // Turning Gray on adds a third photo to the two default filters.
        assertEquals(3, photos.length);
        assertTrue(photos[2].getName().endsWith("_Gray.jpg"));
        Bitmap gray3 = BitmapFactory.decodeFile(photos[2].getPath());
        // The grey photo takes a level of 115 from SKY, the same lightness the sepia photo uses.
        assertColor(Color.rgb(115, 115, 115), gray3.getPixel(1000, 1300));
        // The text sticker, now black, over the bottom of the picture.
        assertTrue(hasDarkPixel(BitmapFactory.decodeFile(photos[0].getPath()), 2667 - 120, 2667 - 40));
    }
}
