package com.miui.circulate.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.drariro.cardframelibrary.host.MLCardManagerHost;
import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.world.view.ball.Ball2;
import com.miui.circulate.world.view.ball.BallView;
import com.miui.circulate.world.view.ball.RootLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher: the package's launch intent opens the device centre, whose screen is written to
 * target/device-centre.png (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CirculateWorldActivityTest {

    /** Opens the device centre from the launcher and waits for the mirror app's two devices' balls. */
    static CirculateWorldActivity openWithBalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A service the device centre binds that this host lacks: System UI's device controls.
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.android.systemui",
                "com.android.systemui.controlcenter.controls.DevicesControlCenterService"));

        // A host whose system interconnection consent was given: the device centre's check takes it
        // once, since the circulate service that would answer its consent question is not here.
        Settings.Secure.putInt(app.getContentResolver(), "interconnection_service", 1);
        DrariRoApplicationTest.startUiProcess();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CirculateWorldActivity.class.getName(), launch.getComponent().getClassName());
        CirculateWorldActivity world = Robolectric.buildActivity(CirculateWorldActivity.class, launch).setup().visible().get();
        assertNotNull(world.getSupportFragmentManager().findFragmentByTag("MainFragment"));

        // The consent check answers from a background thread, then shows the device list.
        for (int i = 0; i < 100 && world.findViewById(R.id.checking_layout).getVisibility() != View.GONE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, world.findViewById(R.id.checking_layout).getVisibility());
        // The mirror app's two devices show as balls, once the circulate session has found them.
        BallView balls = ((RootLayout) world.findViewById(R.id.device_container)).getGridLayout();
        for (int i = 0; i < 100 && balls.getChildCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < balls.getChildCount(); i++) {
            names.add(((Ball2) balls.getChildAt(i)).getSubTitle());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Study Pad", "Office PC")));
        return world;
    }

    @Test
    public void launchOpensTheDeviceCentre() throws Exception {
        CirculateWorldActivity world = openWithBalls();
        View screen = world.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File("target", "device-centre.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void tapOnThePadsBallOpensItsCard() throws Exception {
        BallView balls = ((RootLayout) openWithBalls().findViewById(R.id.device_container)).getGridLayout();
        for (int i = 0; i < balls.getChildCount(); i++) {
            if ("Study Pad".equals(((Ball2) balls.getChildAt(i)).getSubTitle())) {
                balls.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        View card = MLCardManagerHost.INSTANCE.getCardView();
        assertEquals("Study Pad", ((TextView) card.findViewById(R.id.device_name)).getText().toString());
    }
}
