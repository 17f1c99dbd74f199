package com.drariro.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drariro.util.WifiScanHelper;

import java.util.List;

import app.device.ui.WifiListAdapter;
import wifi.WifiItem;

/**
 * Lists the networks of the running Wi-Fi scan (WifiScanHelper); the one picked is handed to
 * ConfigWifiActivity with the same extras ChooseActivity gives for the connected network.
 */
public class ScanWifiActivity extends WifiBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        WifiListAdapter adapter = new WifiListAdapter(null);
        adapter.setOnItemClickListener((view, position) -> openConfigWifi(adapter.getItem(position)));
        list.setAdapter(adapter);
        setContentView(list);
        WifiScanHelper.getInstance().getFilteredResultsLive()
                .observe(this, items -> adapter.setItems((List) items));
    }

    private void openConfigWifi(WifiItem item) {
        Intent intent = new Intent(this, ConfigWifiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ssid", item.getName());
        bundle.putString("sec_type", item.getSecurityType().name());
        bundle.putInt("wifi_frequency", item.getFrequency());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
