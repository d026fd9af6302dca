package arts.java.cam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/** Shows the photos of the last capture, whose paths come in the extra "imagePaths". */
public class Activity_Multi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);

        LinearLayout photos = findViewById(R.id.photos);
        // Screen width in pixels; each photo is decoded no wider than this.
        int width = getResources().getDisplayMetrics().widthPixels;
        for (String path : getPaths()) {
            ImageView photo = new ImageView(this);
            photo.setAdjustViewBounds(true);
            photo.setImageBitmap(decodeScaled(path, width));
            photos.addView(photo);
        }
    }

    /** The paths of the photos to show. */
    ArrayList<String> getPaths() {
        return getIntent().getStringArrayListExtra("imagePaths");
    }

    /** Decodes a photo halved as often as it takes to be no wider than width. */
    static Bitmap decodeScaled(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills outWidth only and returns no bitmap, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Powers of two only: a 2000 px photo on a 720 px screen stops at 4, giving 500 px.
        while (options.outWidth / options.inSampleSize > width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
