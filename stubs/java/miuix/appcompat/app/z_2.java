// Stand-in for the vendor UI library's progress dialog (short name): an alert dialog showing a
// message over an android.widget.ProgressBar, spinning (style 0) or horizontal (style 1).
package miuix.appcompat.app;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class z_2 extends AlertDialog {
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

    private int style = STYLE_SPINNER;
    private int max = 100;
    private int progress;
    private ProgressBar progressBar;

    public z_2(Context context) {
        super(context);
    }

    public z_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        progressBar = style == STYLE_HORIZONTAL
                ? new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal)
                : new ProgressBar(getContext());
        progressBar.setIndeterminate(style != STYLE_HORIZONTAL);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        LinearLayout layout = new LinearLayout(getContext());
        layout.addView(progressBar);
        setView(layout);
        super.onCreate(savedInstanceState);
    }

    /** setMessage */
    public void E(CharSequence message) {
        setMessage(message);
    }

    /** setMax */
    public void S(int max) {
        this.max = max;
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    /** setProgress */
    public void T(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /** setProgressStyle: 0 spinner, 1 horizontal; before the dialog is shown. */
    public void V(int style) {
        this.style = style;
    }

    public int getProgress() {
        return progressBar != null ? progressBar.getProgress() : progress;
    }

    public int getMax() {
        return max;
    }
}
