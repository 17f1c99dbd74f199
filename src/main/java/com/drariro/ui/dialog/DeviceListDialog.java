/*
 * Shows a non-cancellable list of found devices in a RecyclerView backed by one list that the
 * dialog owns. setDevices refills that list and updates the title's device count, and item clicks
 * go to a listener passed through to the adapter. Cancel and help buttons are added below the
 * list.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;

import app.device.ui.DeviceListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDialog extends BaseDialog {
    private DeviceListAdapter.OnItemClickListener onItemClickListener;
    private int selectMode;
    /**
     * This same instance is handed to the adapter at construction; setDevices clears and refills
     * it rather than assigning a new list.
     */
    private List devices;
    private RecyclerView deviceListView;
    private DeviceListAdapter adapter;

    public DeviceListDialog(Context context, int mode) {
        super(context);
        devices = new ArrayList();
        this.selectMode = mode;
        View layout = View.inflate(context, R.layout.view_device_list, null);
        deviceListView = (RecyclerView) layout.findViewById(R.id.device_list);
        deviceListView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DeviceListAdapter(context, devices, selectMode);
        deviceListView.setAdapter(adapter);
        if (onItemClickListener != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
        setTitle(buildTitle(devices));
        setView(layout);
        setCancelable(false);
        addCancelButton();
        addNeutralButton(R.string.dialog_show_help);
    }

    /**
     * The argument is only null-checked; the count always comes from the field, so three stored
     * devices pass 3 into the dialog_select_tv format using the application context.
     */
    private String buildTitle(List devices) {
        if (devices == null) {
            return "";
        }
        Context context = DrariRoApplication.getSharedAppContext();
        return context.getString(R.string.dialog_select_tv, this.devices.size());
    }

    /**
     * A null argument leaves zero devices. The items are copied in, so later changes to the
     * caller's list are not seen.
     */
    public void setDevices(List devices) {
        this.devices.clear();
        if (devices != null) {
            this.devices.addAll(devices);
        }
        setTitle(buildTitle(this.devices));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getDialogType() {
        return "设备列表弹窗";
    }

    @Override
    public String getDialogKey() {
        return "device_list";
    }

    /**
     * Stored and also forwarded to the adapter immediately.
     */
    public void setOnItemClickListener(DeviceListAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Redraws every row without changing the stored list or the title.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
