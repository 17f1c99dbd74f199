package ui.upgrade;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An upgrade error is shown as a toast, translated by its first number when it names a known code. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeToastTest {

    @Test
    public void errorWhoseNumberIsNoCodeIsShownAsItIs() {
        Context context = RuntimeEnvironment.getApplication();
        // A download size beyond the int range, not an error code.
        String error = "download failed after 3221225472 bytes";
        UpgradeToast.showToast(context, error, Toast.LENGTH_SHORT, true);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }
}
