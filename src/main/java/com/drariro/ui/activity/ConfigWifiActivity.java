/*
 * Collects credentials for the Wi-Fi network named in the launching intent and hands them to
 * ConnectWifiActivity. onResume reads ssid, a string sec_type and wifi_frequency from the intent
 * and picks one of three layouts: EAP shows username and password, PSK only the password, ESS
 * neither. Text watchers built once in onCreate keep the connect button enabled only while every
 * shown field holds text. connectWifi packs the fields into a Bundle with an integer sec_type for
 * the next screen. A separate tap counter on another view sends a status through PaiPaiHelper.
 */
package com.drariro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import miuix.appcompat.app.ActionBar;

import com.drariro.service.R;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.miui.miplay.PaiPaiHelper;

public class ConfigWifiActivity extends WifiBaseActivity implements View.OnClickListener {

    private static final String TAG = "ML::ConfigWifiActivity";
    private LinearLayout wifiUsernameLayout;
    private EditText usernameEdit;
    private RelativeLayout passwordLayout;
    private EditText passwordEdit;
    private TextView otherWifiText;
    private Button connectButton;
    private ImageView passwordEyeIcon;
    private TextView ssidText;
    /**
     * Taps in the current run of handleDebugTap; 0 means no run has started, and it is reset to 0
     * after the eighth tap.
     */
    private int tapCount = 0;
    /**
     * Wall-clock time in milliseconds of the first tap of the current run, not of the most recent
     * tap.
     */
    private long lastTapTime;

    /**
     * True while the password is shown as plain text; reset to false on every resume and flipped
     * by togglePasswordVisibility.
     */
    private boolean passwordVisible;
    private int wifiFrequency;
    /**
     * Expected to be EAP, PSK or ESS as read from the intent; any other value gets a toast in
     * onResume and no credential fields in connectWifi.
     */
    private String securityType;
    /**
     * The watcher fires only on later edits, so the button state is also set here once; text
     * already in both fields starts the button enabled.
     */
    private void showEapFields() {
        this.wifiUsernameLayout.setVisibility(View.VISIBLE);
        this.passwordLayout.setVisibility(View.VISIBLE);
        this.usernameEdit.addTextChangedListener(bothFieldsWatcher);
        this.passwordEdit.addTextChangedListener(bothFieldsWatcher);
        boolean fieldsEmpty = TextUtils.isEmpty(this.usernameEdit.getText()) || TextUtils.isEmpty(this.passwordEdit.getText());
        this.connectButton.setEnabled(!fieldsEmpty);
        this.connectButton.setTextColor(getResources().getColor(fieldsEmpty ? R.color.wifi_connect_btn_tc : R.color.white_100));
    }

    /**
     * An open network needs no input, so the button is enabled at once and no watcher is attached.
     */
    private void showEssFields() {
        this.wifiUsernameLayout.setVisibility(View.GONE);
        this.passwordLayout.setVisibility(View.GONE);
        this.connectButton.setTextColor(getColor(R.color.white_100));
        this.connectButton.setEnabled(true);
    }

    /**
     * Only the password matters here, so passwordWatcher alone drives the button and the username
     * is neither shown nor checked.
     */
    private void showPskFields() {
        this.wifiUsernameLayout.setVisibility(View.GONE);
        this.passwordLayout.setVisibility(View.VISIBLE);
        this.passwordEdit.addTextChangedListener(passwordWatcher);
        boolean passwordEmpty = TextUtils.isEmpty(this.passwordEdit.getText());
        this.connectButton.setEnabled(!passwordEmpty);
        this.connectButton.setTextColor(getResources().getColor(passwordEmpty ? R.color.wifi_connect_btn_tc : R.color.white_100));
    }

    /**
     * Maps the string security type to the integer sec_type that ConnectWifiActivity shifts into
     * its network config, and blanks the fields the type does not use. For an unknown type no
     * user_name, pass_word or sec_type is put, so the receiver reads null strings and sec_type 0.
     */
    public void connectWifi() {
        Bundle bundle = new Bundle();
        if ("EAP".equals(securityType)) {
            bundle.putString("user_name", usernameEdit.getText().toString());
            bundle.putString("pass_word", passwordEdit.getText().toString());
            bundle.putInt("sec_type", 4);
        } else if ("PSK".equals(securityType)) {
            bundle.putString("user_name", "");
            bundle.putString("pass_word", passwordEdit.getText().toString());
            bundle.putInt("sec_type", 2);
        } else if ("ESS".equals(securityType)) {
            bundle.putString("user_name", "");
            bundle.putString("pass_word", "");
            bundle.putInt("sec_type", 3);
        }
        // The SSID comes from the label filled in onResume, not from a fresh read of the intent.
        bundle.putString("ssid", ssidText.getText().toString());
        bundle.putInt("wifi_frequency", wifiFrequency);
        // Only the log shows the frequency in binary with one extra bit set; the bundle keeps the
        // plain value.
        DrariRoLog.logInfoWithTag(TAG, "--> " + Integer.toBinaryString(536870912 | wifiFrequency));
        Intent intent = new Intent(this, ConnectWifiActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Both are created in initWatchers during onCreate, so they exist before onResume attaches
     * them and before onDestroy detaches them.
     */
    private TextWatcher bothFieldsWatcher;
    private TextWatcher passwordWatcher;
    @Override
    public void onClick(View view) {
        // Registered in setClickListeners for three views; a click from any other id does nothing.
        int viewId = view.getId();
        if (viewId == R.id.wifi_other_tv) {
            this.startActivity(new Intent(this, ScanWifiActivity.class));
        } else if (viewId == R.id.wifi_connect_btn) {
            connectWifi();
        } else if (viewId == R.id.wifi_passwd_eye) {
            togglePasswordVisibility();
        }
    }

    /**
     * Input type 129 is text with the password variation, which masks the characters, and 145 is
     * text with the visible-password variation; after switching, the cursor is placed at the end
     * of the text.
     */
    private void togglePasswordVisibility() {
        boolean visible = this.passwordVisible;
        if (visible) {
            this.passwordVisible = !visible;
            this.passwordEyeIcon.setImageResource(R.drawable.eye_close);
            this.passwordEdit.setInputType(129);
        } else {
            this.passwordVisible = !visible;
            this.passwordEyeIcon.setImageResource(R.drawable.eye_open);
            this.passwordEdit.setInputType(145);
        }
        Editable editable = this.passwordEdit.getText();
        Selection.setSelection(editable, editable.length());
    }

    // Eight taps, each within 3 seconds of the first of a run, send the debug command.
    private void handleDebugTap(View view) {
        if (this.tapCount == 0) {
            this.lastTapTime = System.currentTimeMillis();
            this.tapCount = 1;
        } else if (System.currentTimeMillis() - this.lastTapTime < 3000) {
            this.tapCount++;
        } else {
            this.lastTapTime = System.currentTimeMillis();
            this.tapCount = 1;
        }

        // Resetting to 0 after sending means the next tap opens a fresh run, so the count never
        // goes past 8.
        if (this.tapCount == 8) {
            PaiPaiHelper.getInstance().sendStatus(8, 8);
            this.tapCount = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After asking to finish on a restore, setup still continues below, so the views exist
        // until the activity goes away.
        if (savedInstanceState != null) {
            finishAndRemoveTask();
        }
        setContentView(R.layout.activity_config_wifi);
        this.wifiUsernameLayout = findViewById(R.id.wifi_username_layout);
        this.usernameEdit = findViewById(R.id.wifi_username_et);
        this.passwordLayout = findViewById(R.id.wifi_passwd_layout);
        this.passwordEdit = findViewById(R.id.wifi_passwd_et);
        this.otherWifiText = findViewById(R.id.wifi_other_tv);
        this.connectButton = findViewById(R.id.wifi_connect_btn);
        this.passwordEyeIcon = findViewById(R.id.wifi_passwd_eye);
        this.ssidText = findViewById(R.id.wifi_ssid_tv);
        ActionBar actionBar = getAppCompatActionBar();
        // The action bar title depends on whether the build is international.
        if (MiuiSdkHelper.isInternationalBuild()) {
            actionBar.setTitle(getString(R.string.config_wifi_label_global));
        } else {
            actionBar.setTitle(getString(R.string.config_wifi_label_china));
        }
        initWatchers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three removals run whatever the security type; removing a watcher that was never
        // added has no effect.
        usernameEdit.removeTextChangedListener(bothFieldsWatcher);
        passwordEdit.removeTextChangedListener(bothFieldsWatcher);
        passwordEdit.removeTextChangedListener(passwordWatcher);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the following onResume read the new extras; the fields are cleared so
        // text typed for the previous network is not reused.
        setIntent(intent);
        this.usernameEdit.setText("");
        this.passwordEdit.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Click listeners are set again on every resume; each call replaces the view's previous
        // listener.
        setClickListeners();
        findViewById(R.id.adb_switch_tv).setOnClickListener(this::handleDebugTap);
        this.passwordVisible = false;
        Intent intent = getIntent();
        // getExtras() must be non-null and contain sec_type, because a switch on a null String
        // throws NullPointerException.
        this.ssidText.setText(intent.getExtras().getString("ssid"));
        this.securityType = intent.getExtras().getString("sec_type");
        this.wifiFrequency = intent.getExtras().getInt("wifi_frequency");
        DrariRoLog.logDebug(TAG, intent.getExtras().getString("ssid"));
        switch (securityType) {
            case "EAP":
                showEapFields();
                break;
            case "PSK":
                showPskFields();
                break;
            case "ESS":
                showEssFields();
                break;
            default:
                Toast.makeText(this, "Wifi Error!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void initWatchers() {
        this.bothFieldsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(usernameEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
                    connectButton.setEnabled(false);
                    connectButton.setTextColor(getResources().getColor(R.color.wifi_connect_btn_tc));
                } else {
                    connectButton.setEnabled(true);
                    connectButton.setTextColor(getResources().getColor(R.color.white_100));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        this.passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    connectButton.setEnabled(false);
                    connectButton.setTextColor(getResources().getColor(R.color.wifi_connect_btn_tc));
                } else {
                    connectButton.setEnabled(true);
                    connectButton.setTextColor(getResources().getColor(R.color.white_100));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private void setClickListeners() {
        this.otherWifiText.setOnClickListener(this);
        this.connectButton.setOnClickListener(this);
        this.passwordEyeIcon.setOnClickListener(this);
    }
}
