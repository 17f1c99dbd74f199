/*
 * Drives two overlay dialogs for a casting session: a console with three feature switches and a
 * disconnect button, and a small corner toast that opens the console when tapped and closes itself
 * after 5 seconds. Both dialogs are built lazily, and their fields are set back to null when
 * dismissed, so the next show builds them again. showConsole registers the window as a state
 * listener on its ProjectionController, and those callbacks repaint the switches. Dismissing the
 * console unregisters it, restores the status bar button and records how long it was open. Clicks
 * are forwarded to the controller or the DisconnectListener and reported to the tracker.
 */
package com.drariro.ui.feature;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.dialog.ThemedDialog;
import com.drariro.ui.floating.FloatPermissions;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.MiuiTypefaceCache;
import com.drariro.util.ScreenUtils;
import com.drariro.util.StatusBarUtil;

import app.cydaza.DrariRoReflect;
import com.drariro.data.sp.PrefWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tracking2.CompositeTracker;
import tracking2.TrackerManager;

/**
 * The screening console window
 * <p>
 * 镜屏控制台
 */
public class ConsoleWindow implements View.OnClickListener, ProjectionController.StateListener {

  /**
   * When the DisconnectButton is clicked, the interface will be triggered
   */
  public interface DisconnectListener {
    void onDisconnect();
  }

  /**
   * Used for inflation, preferences and the controller; the console window itself is given a
   * display-bound context from getDisplayContext.
   */
  private Context context;
  /**
   * Null until the first showConsole and again after any dismissal, which is how showConsole
   * decides to rebuild.
   */
  private ThemedDialog consoleDialog = null;
  private Dialog toastDialog = null;
  /**
   * Title last applied; refreshSwitches writes it back to the title view on every refresh.
   */
  private String title = null;

  private View mainWindowView = null;

  private View toastView;
  private TextView titleView = null;
  private TextView disconnectButton = null;

  private ConsoleSwitchView privateSwitch = null;
  private ConsoleSwitchView hangUpSwitch = null;
  private ConsoleSwitchView smallWindowSwitch = null;

  private View guideView = null;
  private TextView gotItButton = null;

  private DisconnectListener disconnectListener;

  private ProjectionController castController;

  /**
   * Set on each showConsole; while it is 0 the dismiss listener skips the duration property.
   */
  private long startTime = 0;

  public ConsoleWindow(Context context) {
    this.context = context;
    castController = new ProjectionController(context);
  }

  /**
   * Lines each guide icon up with the visible top of its title's glyphs rather than the top of the
   * font's line box. For each icon/title pair, the top padding is the gap from the font's top
   * metric to the measured text top, rounded up: with metrics.top = -40 and bounds.top = -31, the
   * icon gets 9 px. Every listed id must exist in the view, because a missing one throws.
   */
  private void adjustGuidePadding(View view) {
    if (view == null) {
      return;
    }

    int[][] guides = new int[][]{
            {R.id.icon1, R.id.title1},
            {R.id.icon2, R.id.title2},
            {R.id.icon3, R.id.title3}
    };

    Rect bounds = new Rect();
    Paint.FontMetrics metrics;
    TextView titleView;
    for (int[] guide : guides) {
      titleView = view.findViewById(guide[1]);
      metrics = titleView.getPaint().getFontMetrics();
      titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bounds);
      view.findViewById(guide[0]).setPadding(0, (int) Math.ceil(bounds.top - metrics.top), 0, 0);
    }
  }

  private void updateGuideVisibility() {
    // The flag is saved before the guide is shown, so the guide appears on the first console
    // opening only, even if its button is never tapped.
    if (!PrefWrapper.isConsoleGuideShown(context)) {
      PrefWrapper.setConsoleGuideShown(context, true);
      guideView.setVisibility(View.VISIBLE);
      mainWindowView.setVisibility(View.GONE);
    } else {
      guideView.setVisibility(View.GONE);
      mainWindowView.setVisibility(View.VISIBLE);
    }
  }

  private void createConsoleDialog(String tips) {
    Context dialogContext = getDisplayContext();
    // inflate the layout from layout_float_activity.xml
    @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_float_activity, new FrameLayout(context));

    disconnectButton = dialogView.findViewById(R.id.disconnect_btn);

    privateSwitch = dialogView.findViewById(R.id.switch_private);
    hangUpSwitch = dialogView.findViewById(R.id.switch_hang_up);
    smallWindowSwitch = dialogView.findViewById(R.id.switch_small_window);

    titleView = dialogView.findViewById(R.id.float_controller_title);

    final Typeface typeface = MiuiTypefaceCache.getMiuiBoldTypeface();
    if (null != typeface) {
      disconnectButton.setTypeface(typeface);
      titleView.setTypeface(typeface);
    }

    guideView = dialogView.findViewById(R.id.console_guide_view);
    // Measures whatever title texts the layout itself supplies at this point, before the dialog is
    // created.
    adjustGuidePadding(guideView);

    mainWindowView = dialogView.findViewById(R.id.console_float_main_window);

    gotItButton = dialogView.findViewById(R.id.got_it_btn);

    disconnectButton.setOnClickListener(this);
    gotItButton.setOnClickListener(this);

    // Adds a button role description to the node extras for screen readers; any exception is
    // swallowed so building the node never fails. The got-it button below gets the same delegate.
    disconnectButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        try {
          Bundle bd = info.getExtras();
          bd.putCharSequence("AccessibilityNodeInfo.roleDescription",
                  ConsoleWindow.this.context.getString(R.string.accessibility_button));
        } catch (Exception e) {

        }
      }
    });
    gotItButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        try {
          Bundle bd = info.getExtras();
          bd.putCharSequence("AccessibilityNodeInfo.roleDescription",
                  ConsoleWindow.this.context.getString(R.string.accessibility_button));
        } catch (Exception e) {

        }
      }
    });

    this.title = tips;
    // Null or empty tips fall back to the generic casting tips string.
    if (TextUtils.isEmpty(tips)) {
      this.title = context.getResources().getString(R.string.casting_tips);
    }
    titleView.setText(this.title);

    consoleDialog = new ThemedDialog(dialogContext, R.style.ToastDialogStyle);
    consoleDialog.setView(dialogView);
    final Window dialogWindow = consoleDialog.getWindow();
    dialogWindow.setBackgroundDrawable(new ColorDrawable(dialogContext.getResources().getColor(R.color.activity_bg)));
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.gravity = Gravity.CENTER;
    // Narrow portrait screens (under 600 dp wide) get a full-width console; landscape or wider
    // screens wrap to the content.
    if (dialogContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE &&
            dialogContext.getResources().getConfiguration().screenWidthDp < 600) {
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    lp.setTitle("com.drariro.ui.activity.ScreeningConsoleWindow");
    dialogWindow.setAttributes(lp);
    if (!FloatPermissions.canAddOverlayWindow(dialogContext)) {
      dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    } else {
      dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    dialogWindow.setWindowAnimations(R.style.ConsoleDialogInSituAnimation);

    consoleDialog.setCanceledOnTouchOutside(true);
    consoleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      // Runs for every dismissal, whether from dismissConsoleDialog, a switch click or a touch
      // outside. Removing the listener stops refreshes to a closed console, and clearing the field
      // makes the next showConsole build a fresh dialog.
      @Override
      public void onDismiss(DialogInterface dialog) {
        StatusBarUtil.createStatusBarButton();
        castController.removeListener(ConsoleWindow.this);
        consoleDialog = null;

        if (startTime != 0) {
          TrackerManager.getInstance().putProperty(
                  "console_duration", CompositeTracker.describeDuration(System.currentTimeMillis() - startTime));
        }
      }
    });

    // Set switches
    setupSwitches();
  }

  /**
   * Icons and titles are assigned before refreshSwitches because updateState reads both: a 0 icon
   * would be skipped, and the spoken description uses the title text.
   */
  private void setupSwitches() {
    smallWindowSwitch.setOnClickListener(this);
    hangUpSwitch.setOnClickListener(this);
    privateSwitch.setOnClickListener(this);

    smallWindowSwitch.setOffIcon(R.drawable.ic_console_small_window_off);
    smallWindowSwitch.setOnIcon(R.drawable.ic_console_small_window_on);
    smallWindowSwitch.setTitle(R.string.small_window);

    hangUpSwitch.setOffIcon(R.drawable.ic_console_hang_up_off);
    hangUpSwitch.setOnIcon(R.drawable.ic_console_hang_up_on);
    hangUpSwitch.setTitle(R.string.hang_up);

    privateSwitch.setOffIcon(R.drawable.ic_console_private_off);
    privateSwitch.setOnIcon(R.drawable.ic_console_private_on);
    privateSwitch.setTitle(R.string.private_protect);

    refreshSwitches();
  }

  /**
   * Follows the default locale, not any view's resolved layout direction; showToast uses it to
   * pick the screen corner.
   */
  public static boolean isRtl() {
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
  }

  private void trackDialogShow() {
    Map<String, String> dialogMap = new HashMap<String, String>();
    dialogMap.put("string_parameter", "consoleDialog");
    dialogMap.put("dialog_type", "控制台");
    TrackerManager.getInstance().track("dialog_show", dialogMap);
  }

  /**
   * On Android 12 (S) and above this creates a window context on the default display for the
   * overlay window type; older versions get a display context. If the default display is null, the
   * original context is returned.
   */
  private Context getDisplayContext() {
    int sdkVersion = Build.VERSION.SDK_INT;
    Context dialogContext = context;
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
    if (display != null) {
      if (sdkVersion >= Build.VERSION_CODES.S) {
        dialogContext = context.createWindowContext(display,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null);
      } else {
        // API 17
        dialogContext = context.createDisplayContext(display);
      }
    }

    return dialogContext;
  }

  /**
   * Moves the toast's background indicator clear of a top display cutout on the same side as the
   * toast. Example: a cutout from x 0 to 120 with a left-anchored toast and a 16 px anchor offset
   * gives an inset of 136. A cutout from 960 to 1080 on a 1080-wide screen with a right-anchored
   * toast gives its width, 120. Any other case, no cutout, or Android below 10 leaves the
   * background untouched.
   */
  private void applyToastInset(int gravity) {
    DisplayCutout cutout = com.drariro.util.DisplayUtils.getCutout2();
    if (null != cutout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      Rect topRect = cutout.getBoundingRectTop();
      int screenWidth = ScreenUtils.getScreenWidth(DrariRoApplication.getSharedAppContext());
      int offset = context.getResources().getDimensionPixelSize(R.dimen.toast_bg_anchor_offset);
      int insetOffset;
      if (topRect.left == 0 && topRect.right > 0 && (gravity & Gravity.LEFT) == Gravity.LEFT) {
        insetOffset = topRect.right + offset;
      } else if (topRect.right == screenWidth && topRect.left > 0 && (gravity & Gravity.RIGHT) == Gravity.RIGHT) {
        insetOffset = topRect.right - topRect.left;
      } else {
        return;
      }

      DrariRoLog.logDebug("ML::ScreeningConsoleWindow", "insetOffset " + insetOffset);
      Drawable drawable = toastView.getBackground();
      // Only a background with exactly two layers is changed, and only its second layer is inset
      // from the start edge.
      if (drawable instanceof LayerDrawable) {
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        if (layerDrawable.getNumberOfLayers() == 2) {
          layerDrawable.setLayerInsetStart(1, insetOffset);
          toastView.setBackground(layerDrawable);
        }
      }
    }
  }

  /**
   * Hang-up is always painted off here, and the private switch reads as on when it is either on or
   * only suspended.
   */
  private void refreshSwitches() {
    titleView.setText(title);
    smallWindowSwitch.updateState(castController.isSmallWindowSwitchOn());
    hangUpSwitch.updateState(false);
    privateSwitch.updateState(castController.isPrivateSwitchOn() || castController.isPrivateSuspended());
  }

  /**
   * Called by castController while this window is registered, which starts in showConsole and ends
   * in the dismiss listener.
   */
  @Override
  public void onStateChanged() {
    refreshSwitches();
  }

  public void dismissToast() {
    if (null != toastDialog) {
      toastDialog.dismiss();
      toastDialog = null;
    }
  }

  public void dismissConsoleDialog() {
    if (null == consoleDialog) {
      return;
    }

    // The dismiss listener does the remaining cleanup; nulling the field here makes a repeated
    // call a no-op.
    consoleDialog.dismiss();
    consoleDialog = null;
  }

  /**
   * Releases only the controller and leaves both dialogs to the dismiss methods.
   */
  public void releaseController() {
    if (null != castController) {
      castController.release();
    }
  }

  @Override
  public void onClick(View v) {
    Map<String, String> dialogMap = new HashMap<String, String>();

    int id = v.getId();
    if (id == R.id.switch_small_window) {
      dismissConsoleDialog();
      castController.toggleSmallWindow(context);

      dialogMap.put("click_content", "小窗投屏");
      dialogMap.put("dialog_type", "控制台");
    } else if (id == R.id.switch_hang_up) {
      TrackerManager.getInstance().recordEvent("feature_hang_up");
      dismissConsoleDialog();
      castController.toggleHangUp(context);

      dialogMap.put("click_content", "息屏投屏");
      dialogMap.put("dialog_type", "控制台");
    } else if (id == R.id.switch_private) {
      castController.togglePrivateSwitch(context);

      dialogMap.put("click_content", "隐私保护");
      dialogMap.put("dialog_type", "控制台");
    } else if (id == R.id.disconnect_btn) {
      if (disconnectListener != null) {
        disconnectListener.onDisconnect();
      }

      dialogMap.put("click_content", "结束投屏");
      dialogMap.put("dialog_type", "控制台");
    } else if (id == R.id.got_it_btn) {
      guideView.setVisibility(View.GONE);
      mainWindowView.setVisibility(View.VISIBLE);
      return;
    } else if (id == R.id.screen_console_toast_background) {
      // A toast tap replaces the toast with the console, reusing the last title and tagging the
      // opening source as toast_btn_more.
      if (null != toastDialog) {
        toastDialog.dismiss();
        toastDialog = null;
      }
      showConsole(title, "toast_btn_more");
      return;
    } else {
      return;
    }

    TrackerManager.getInstance().track("dialog_click", dialogMap);
  }

  /**
   * Resets the private switch through the controller; no dialog is touched.
   */
  public void resumeCast() {
    castController.resetPrivateSwitch(context);
  }

  /**
   * The title argument is applied only when the dialog is built; an existing dialog keeps its
   * stored title.
   */
  public void showConsole(String title, String openFrom) {
    TrackerManager.getInstance().putProperty("console", openFrom);
    if (null == consoleDialog) {
      createConsoleDialog(title);
    }

    // In PC mode, or in a magic window where that mode is supported, the small-window switch is
    // dimmed and disabled.
    if (DrariRoReflect.isInPcMode() || (MiuiSdkHelper.isMagicWindowSupported() && DrariRoReflect.isInMagicWindowMode())) {
      smallWindowSwitch.setAlpha(0.5f);
      smallWindowSwitch.setEnabled(false);
    } else {
      smallWindowSwitch.setEnabled(true);
    }

    // Registered before the refresh so later state changes repaint the switches until the dismiss
    // listener unregisters it.
    castController.addListener(this);
    // Opening the console turns hang-up off if it was on, which matches refreshSwitches always
    // showing it off.
    if (castController.isHangUpSwitchOn()) {
      castController.setHangUpSwitch(context, false);
    }

    // Hidden while the console is up; the dismiss listener creates it again.
    StatusBarUtil.removeStatusBarButton();

    updateGuideVisibility();
    refreshSwitches();
    consoleDialog.show();
    DrariRoLog.logDebug("ML::ScreeningConsoleWindow", "isCutout: " + DisplayUtils.hasDisplayCutout(context));
    // On screens with a cutout, the window is allowed to extend into the cutout area.
    if (DisplayUtils.hasDisplayCutout(context)) {
      Window dialogWindow = consoleDialog.getWindow();
      if (null != dialogWindow) {
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        dialogWindow.setAttributes(lp);
      }
    }

    trackDialogShow();
    // Reset on every show, so the recorded duration covers only the latest opening.
    startTime = System.currentTimeMillis();
  }

  /**
   * The toast dialog is built once and reused until it is dismissed; each call shows it and
   * schedules a new auto-dismiss.
   */
  public void showToast() {
    if (null == toastDialog) {
      LayoutInflater inflater = LayoutInflater.from(context);
      View layoutView = inflater.inflate(R.layout.layout_status_bar_toast, null);
      toastView = layoutView.findViewById(R.id.screen_console_toast_background);
      toastView.setOnClickListener(this);
      toastDialog = new Dialog(context, R.style.ToastDialogStyle);
      toastDialog.setContentView(layoutView);
      Window dialogWindow = toastDialog.getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      // Top-left normally and top-right for right-to-left locales; the same gravity decides the
      // cutout inset.
      lp.gravity = isRtl() ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.setTitle("com.drariro.ui.activity.ScreeningConsoleWindow");
      dialogWindow.setAttributes(lp);
      // Done before the first show, so the background already carries the inset when the toast
      // appears.
      applyToastInset(lp.gravity);
      if (!FloatPermissions.canAddOverlayWindow(context)) {
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
      } else {
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
      }

      dialogWindow.setWindowAnimations(R.style.ConsoleToastAnimation);
      dialogWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

      // Touches outside do not close the toast; only a tap on it, dismissToast or the timer closes
      // it.
      toastDialog.setCanceledOnTouchOutside(false);
    }

    toastDialog.show();
    DrariRoLog.logDebug("ML::ScreeningConsoleWindow", "isCutout: " + DisplayUtils.hasDisplayCutout(context));
    if (DisplayUtils.hasDisplayCutout(context)) {
      Window dialogWindow = toastDialog.getWindow();
      if (null != dialogWindow) {
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        dialogWindow.setAttributes(lp);
      }
    }

    // auto dismiss after 5 seconds
    TimerTask task = new TimerTask() {
      public void run() {
        if (null != toastDialog) {
          toastDialog.dismiss();
          toastDialog = null;
        }
      }
    };
    // Each call creates its own Timer, and its task nulls toastDialog, so the next showToast
    // builds a new dialog.
    Timer timer = new Timer();
    timer.schedule(task, 5000);
  }

  /**
   * Toggles hang-up directly without opening the console.
   */
  public void hangUp() {
    castController.toggleHangUp(context);
  }

  public void setOnDisconnectListener(DisconnectListener listener) {
    this.disconnectListener = listener;
  }

  public void onPrivateChanged(boolean isPrivate) {
    castController.setPrivateSwitchTracked(context, isPrivate);
  }

  public void onSmallWindowChanged(boolean isSmallWindow) {
    castController.toggleSmallWindow(context);
  }

  public void onHangUpChanged(boolean on) {
    // Forwards the hang-up state to the controller's private-switch update.
    castController.updatePrivateSwitchIfNotSmall(context, on);
  }
}
