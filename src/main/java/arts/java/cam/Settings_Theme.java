/*
 * Shows the eight logo drawables in the photos container of the activity_multi layout. A tap
 * stores that logo's key under "themeKey" in the default preferences and closes the screen, so the
 * main screen sees the new key when it resumes.
 */
package arts.java.cam;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

/** Lists the built-in logos; a tap keeps its name as "themeKey" and goes back. */
public class Settings_Theme extends AppCompatActivity {

    private static final int[] LOGOS = {R.drawable.stk1_1, R.drawable.stk1_2, R.drawable.stk1_3,
            R.drawable.stk1_4, R.drawable.stk1_5, R.drawable.stk1_6, R.drawable.stk1_7, R.drawable.stk1_8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);

        LinearLayout logos = findViewById(R.id.photos);
        for (int i = 0; i < LOGOS.length; ++i) {
            // Keys count from 1, so index 2 gives "stk1_3", the name of LOGOS[2]; the array order
            // must match the drawable names.
            final String themeKey = "stk1_" + (i + 1);
            ImageView logo = new ImageView(this);
            logo.setImageResource(LOGOS[i]);
            logo.setPadding(0, 16, 0, 16);
            logo.setOnClickListener(v -> {
                // commit() writes synchronously, so the key is stored before finish() hands
                // control back to the main screen.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("themeKey", themeKey).commit();
                finish();
            });
            logos.addView(logo);
        }
    }
}
