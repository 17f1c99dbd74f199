/*
 * Shows the two-step progress of sending Wi-Fi settings through PaiPaiHelper: first the device
 * connection, then delivery of the network info. onResume builds the dialog, views, handler and
 * tasks, registers a state listener and queues a 30 s connect timeout, and listener states 1, 2
 * and 3 route to the failure, connected and send-success handlers. On connect the credentials from
 * the intent are sent and a 10 s send timeout is queued. Each success cancels its own timeout and
 * puts a success drawable on its progress bar, while a failure or timeout puts in the fail
 * drawable and shows the error dialog.
 */
package com.drariro.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import miuix.appcompat.app.ActionBar;

import com.drariro.service.R;
import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.ConnectDeviceFailDialog;
import com.drariro.util.BroadcastCastHelper;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.miui.miplay.PaiPaiHelper;

public class ConnectWifiActivity extends WifiBaseActivity  {

    private Button completeButton;
    /**
     * Registered with the PaiPaiHelper singleton in onResume; removed before each re-registration
     * and in onDestroy.
     */
    private PaiPaiHelper.StateListener stateListener;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ConnectDeviceFailDialog errorDialog;
    private Drawable successDrawable;
    private Drawable failDrawable;
    /**
     * Created in onResume on the calling thread's looper; null until the first resume, which
     * onResume and onDestroy use to tell whether there is earlier state to clear.
     */
    private Handler handler;
    private Runnable connectTimeoutTask;
    private Runnable sendTimeoutTask;
    private Runnable connectFailTask;
    private Runnable enableButtonTask;

    /**
     * State codes other than 1, 2 and 3 are ignored.
     */
    private void handleState(int state) {
        if (state == 1) {
            onConnectFail();
        } else if (state == 2) {
            onConnected();
        } else if (state == 3) {
            onSendSuccess();
        }
    }

    private void onConnectFail() {
        DrariRoLog.logDebug("ML::ConnectWifiActivity", "STATE_CONNECT_FAIL");
        // Cancelling the connect and send timeouts keeps their dialogs from also showing after this failure.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectWifiActivity.this.handler.removeCallbacks(ConnectWifiActivity.this.connectTimeoutTask);
                ConnectWifiActivity.this.handler.removeCallbacks(ConnectWifiActivity.this.sendTimeoutTask);
            }
        });
        // The fail drawable takes the first bar's current bounds, and that same drawable instance
        // goes on both bars.
        this.failDrawable.setBounds(this.progressBar1.getIndeterminateDrawable().getBounds());
        this.progressBar1.setIndeterminateDrawable(this.failDrawable);
        this.progressBar2.setIndeterminateDrawable(this.failDrawable);
        // Posted after the cancellation runnable, so the handler's queue runs the cancellation
        // first and then shows the dialog.
        this.handler.post(this.connectFailTask);
    }

    private void onConnected() {
        DrariRoLog.logDebug("ML::ConnectWifiActivity", "STATE_CONNECTED");
        // Only the connect timeout is cancelled; the send timeout is queued below.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectWifiActivity.this.handler.removeCallbacks(ConnectWifiActivity.this.connectTimeoutTask);
            }
        });
        this.successDrawable.setBounds(this.progressBar1.getIndeterminateDrawable().getBounds());
        this.progressBar1.setIndeterminateDrawable(this.successDrawable);
        TextView textView = (TextView) findViewById(R.id.textView4);
        textView.setTextColor(getColor(R.color.connect_info_ts_complete));
        Intent intent = getIntent();
        // Security type goes into the bits from 27 up, the frequency into the low bits.
        int config = intent.getExtras().getInt("sec_type") << 27;
        // Example: sec_type 2 with frequency 5180 gives 2 << 27 = 268435456, OR 5180 = 268440636.
        // A frequency must stay below 2^27 to leave the type bits untouched, and user_name or
        // pass_word arrive as null if the intent lacks them.
        PaiPaiHelper.getInstance().sendNetworkInfo(intent.getExtras().getString("ssid"), intent.getExtras().getString("user_name"), intent.getExtras().getString("pass_word"), intent.getExtras().getInt("wifi_frequency") | config);
        // The send window starts only once connected, so the two steps get separate limits: 30 s
        // to connect, then 10 s to send.
        this.handler.postDelayed(this.sendTimeoutTask, 10000L);
    }

    private void onSendSuccess() {
        DrariRoLog.logDebug("ML::ConnectWifiActivity", "STATE_SEND_SUCCESS");
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectWifiActivity.this.handler.removeCallbacks(ConnectWifiActivity.this.sendTimeoutTask);
            }
        });
        // The success drawable takes the second bar's bounds; it is the same instance that may
        // already be on the first bar.
        this.successDrawable.setBounds(this.progressBar2.getIndeterminateDrawable().getBounds());
        this.progressBar2.setIndeterminateDrawable(this.successDrawable);
        TextView textView = (TextView) findViewById(R.id.textView5);
        textView.setTextColor(getColor(R.color.connect_info_ts_complete));
        this.handler.post(this.enableButtonTask);
    }

    /**
     * Keeping the tasks in fields lets the same instances be passed to removeCallbacks; a new set
     * is built on each resume after the old callbacks are cleared.
     */
    private void initTasks() {
        this.connectTimeoutTask = new Runnable() {
            @Override
            public final void run() {
                ConnectWifiActivity.this.onConnectTimeout();
            }
        };
        this.sendTimeoutTask = new Runnable() {
            @Override
            public final void run() {
                ConnectWifiActivity.this.onSendTimeout();
            }
        };
        this.connectFailTask = new Runnable() {
            @Override
            public final void run() {
                ConnectWifiActivity.this.showConnectFailDialog();
            }
        };
        this.enableButtonTask = new Runnable() {
            @Override
            public final void run() {
                ConnectWifiActivity.this.enableCompleteButton();
            }
        };
    }

    /**
     * Runs 30 s after resume unless onConnected or onConnectFail removed it first; both bars fail
     * because sending never began.
     */
    private void onConnectTimeout() {
        this.failDrawable.setBounds(this.progressBar1.getIndeterminateDrawable().getBounds());
        this.progressBar1.setIndeterminateDrawable(this.failDrawable);
        this.progressBar2.setIndeterminateDrawable(this.failDrawable);
        this.errorDialog.setTitle(getString(R.string.connect_device_fail));
        this.errorDialog.show();
    }

    /**
     * Runs 10 s after onConnected unless a send success or connect failure removed it; only the
     * second bar changes because the connection step had succeeded.
     */
    private void onSendTimeout() {
        this.failDrawable.setBounds(this.progressBar1.getIndeterminateDrawable().getBounds());
        this.progressBar2.setIndeterminateDrawable(this.failDrawable);
        this.errorDialog.setTitle(getString(R.string.msg_send_fail));
        this.errorDialog.show();
    }

    private void showConnectFailDialog() {
        this.errorDialog.setTitle(getString(R.string.connect_device_fail));
        this.errorDialog.show();
    }

    private void enableCompleteButton() {
        Button button = this.completeButton;
        button.setEnabled(true);
    }

    /**
     * Releases the PaiPaiHelper singleton and broadcasts the finish signal; this activity does not
     * call finish itself here.
     */
    private void onCompleteClick(View view) {
        PaiPaiHelper.getInstance().release();
        BroadcastCastHelper.sendFinishBroadcast(getApplicationContext());
    }

    private void onStateChanged(int state) {
        handleState(state);
    }	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finishAndRemoveTask();
        }
        setContentView(R.layout.activity_connect_wifi);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener and any queued tasks are dropped so no state change or timeout reaches this
        // destroyed activity.
        PaiPaiHelper.getInstance().removeListener(this.stateListener);
        BaseDialog baseDialog = this.errorDialog;
        if (baseDialog != null) {
            baseDialog.dismiss();
        }
        errorDialog = null;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionBar = getAppCompatActionBar();
        if (MiuiSdkHelper.isInternationalBuild()) {
            actionBar.setTitle(getString(R.string.config_wifi_label_global));
        } else {
            actionBar.setTitle(getString(R.string.config_wifi_label_china));
        }
        // A non-null handler means an earlier resume already ran setup: its listener, queued
        // callbacks and dialog are torn down before everything is rebuilt.
        if (this.handler != null) {
            PaiPaiHelper.getInstance().removeListener(this.stateListener);
            this.handler.removeCallbacksAndMessages(null);
            this.errorDialog.dismiss();
        }
        this.errorDialog = new ConnectDeviceFailDialog(this);
        errorDialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2(){
                // The dialog's negative button ends this screen.
                ConnectWifiActivity.this.finish();
            }
        });
        this.completeButton = (Button) findViewById(R.id.complete_btn);
        this.completeButton.setOnClickListener(this::onCompleteClick);
        this.progressBar1 = (ProgressBar) findViewById(R.id.config_progressbar1);
        this.progressBar2 = (ProgressBar) findViewById(R.id.config_progressbar2);
        this.successDrawable = getDrawable(R.drawable.progressbar_state_success);
        this.failDrawable = getDrawable(R.drawable.progressbar_state_fail);
        this.handler = new Handler();
        this.stateListener = new PaiPaiHelper.StateListener() {
            @Override
            public void onStateChanged(int state) {
                ConnectWifiActivity.this.onStateChanged(state);
            }
        };
        PaiPaiHelper.getInstance().addListener(this.stateListener);
        initTasks();
        // If a connection already exists, the connected step runs at once. Its posted cancellation
        // runs only after onResume returns, so it also removes the connect timeout queued just
        // below.
        if (PaiPaiHelper.getInstance().isConnected()) {
            onConnected();
        }
        this.handler.postDelayed(this.connectTimeoutTask, 30000L);
    }

    @Override
    protected void onStop() {
	    super.onStop();
        // Every stop, including moving to the background, finishes the activity, and onDestroy
        // then drops the listener and the queued tasks.
        finish();
    }
}
