/*
 * Fills the activity with a preference screen inflated from R.xml.preferences. The activity adds
 * the inner fragment as its whole content, and the fragment builds the preferences from that
 * resource.
 */
package arts.java.cam;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

/** The settings screen: the filters, sticker colours and text sizes that Activity_Main reads. */
public class Settings_Fragment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a first creation: after a recreation the fragment manager restores the
        // fragment itself, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new Preferences()).commit();
        }
    }

    public static class Preferences extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
