// Stand-in for the vendor GL library's frame rate control (short name): at a target frame rate
// above 0 it requests a render of its attached view that often while the view renders only when
// requested (render mode 0).
package miuix.mgl.frame.extension;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class c_2 {
    private final View view;
    private final Function0<Integer> renderMode;
    private final Function0<Unit> requestRender;
    private float fps;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (fps <= 0 || !view.isAttachedToWindow()) {
                return;
            }
            if (renderMode.invoke() == 0) {
                requestRender.invoke();
            }
            view.postDelayed(this, (long) (1000 / fps));
        }
    };

    public c_2(View view, Function0<Integer> renderMode, Function0<Unit> requestRender,
               Function0<Boolean> extensionEnabled) {
        this.view = view;
        this.renderMode = renderMode;
        this.requestRender = requestRender;
    }

    /** setTargetFrameRate */
    public void e(float fps) {
        this.fps = fps;
        view.removeCallbacks(tick);
        view.post(tick);
    }
}
