package arts.java.cam;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Shows the photos saved in the folder that comes in the extra "photo_path", newest first. */
public class Activity_Gallery extends Activity_Multi {

    @Override
    ArrayList<String> getPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = new File(getIntent().getStringExtra("photo_path")).listFiles();
        // listFiles gives null when the path is no readable folder; the screen then shows no
        // photos.
        if (files != null) {
            // Photo names start with their date and time, so the reverse name order is newest first.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                // Other files in the folder, such as a .png, are left out.
                if (file.getName().endsWith(".jpg")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
