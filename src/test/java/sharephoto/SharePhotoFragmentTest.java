/*
 * Runs a Robolectric test that writes a PNG into the activity's cache folder and shows
 * SharePhotoFragment for it. The test then checks that the share button starts a chooser wrapping
 * an ACTION_SEND intent. That intent must carry the dated message and a content Uri naming the
 * written file. The setup step first empties FileProvider's static root cache, through reflection,
 * before each test.
 */
package sharephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoFragmentTest {

    /** FileProvider keeps each authority's roots for the process: drop those of earlier tests' data folders. */
    @Before
    public void forgetEarlierFileRoots() throws Exception {
        // Relies on androidx FileProvider having a private static field of this name; if it has
        // none, getDeclaredField throws and the setup fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void workoutPictureIsSharedThroughTheFileProvider() throws IOException {
        TestApp.signIn(UserType.ATHLETE, "sha@example.com", "Sha Share");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // try-with-resources closes the stream, so the 60x60 PNG is fully written before the
        // fragment reads it; PNG ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "workout_photo.png"))) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.showFragment(SharePhotoFragment.Companion.newInstance("workout_photo.png", "0:45:00", "10 km", null, "easy run", "01-03-2026"),
                "SharePhotoFragment", true);
        Ui.await(() -> main.findViewById(R.id.shareBtn) != null);
        assertTrue(Ui.visibleTexts(main.findViewById(R.id.workoutShareLayout)).contains("10 km"));

        main.findViewById(R.id.shareBtn).performClick();
        // The first started activity is the chooser, and the actual send intent is nested in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.checkout_my_workout, "01-03-2026"), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // Treats the Uri's last path segment as a file name in the cache folder; a non-zero length
        // means the provider points at the PNG written above.
        assertTrue(new File(main.getCacheDir(), picture.getLastPathSegment()).length() > 0);
    }
}
