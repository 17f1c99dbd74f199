/*
 * Dialog that lists discovered devices under a title giving their count, using a DeviceAdapter
 * over a list it owns. updateDeviceList copies new entries into that list, updates the title and
 * refreshes the rows. refreshDeviceListState only redraws, for state changes within the same
 * entries. The dialog is not cancelable and adds cancel and help buttons; row taps go to the
 * listener passed through setOnItemClickListener.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drariro.server.model.DrariRoDeviceWrap;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.adapter.DeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecyclerDialog extends BaseDialog {
    /**
     * The adapter holds this same list by reference, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<DrariRoDeviceWrap> mDeviceList = new ArrayList<>();
    private RecyclerView mDeviceRv;
    private DeviceAdapter mDeviceAdapter;
    private DeviceAdapter.OnItemClickListener mListener;
    private int mCastFlag;

    public DeviceRecyclerDialog(Context context, int castFlag) {
        super(context);
        mCastFlag = castFlag;
        View view = View.inflate(context, R.layout.view_device_list, null);
        mDeviceRv = view.findViewById(R.id.device_list);
        mDeviceRv.setLayoutManager(new LinearLayoutManager(context));
        // Passes the cast flag so rows choose between the summary and the recent-connection text.
        mDeviceAdapter = new DeviceAdapter(context, mDeviceList, mCastFlag);
        mDeviceRv.setAdapter(mDeviceAdapter);
        if (mListener != null) {
            mDeviceAdapter.setOnItemClickListener(mListener);
        }
        setTitle(formatTitleWithDeviceList(mDeviceList));
        setView(view);
        setCancelable(false);
        addCancelButton();
        addNeutralButton(R.string.dialog_show_help);
    }

    public void updateDeviceList(List<DrariRoDeviceWrap> list) {
        mDeviceList.clear();
        // A null list empties the dialog rather than failing, and the title then reports zero
        // devices.
        if (list != null) {
            mDeviceList.addAll(list);
        }
        setTitle(formatTitleWithDeviceList(mDeviceList));
        if (mDeviceAdapter != null) {
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For entries whose state changed in place, such as connecting or failed, while the set of
     * devices stayed the same.
     */
    public void refreshDeviceListState() {
        if (mDeviceAdapter != null) {
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(DeviceAdapter.OnItemClickListener listener) {
        // Stored and also handed to the adapter, so a listener set after construction still
        // reaches the rows.
        mListener = listener;
        if (mDeviceAdapter != null) {
            mDeviceAdapter.setOnItemClickListener(listener);
        }
    }

    /**
     * The count comes from mDeviceList, not from the argument; the argument only decides whether a
     * null gives an empty title.
     */
    private String formatTitleWithDeviceList(List<DrariRoDeviceWrap> list) {
        if (list == null) return "";
        return DrariRoApplication.getAppContext().getString(R.string.dialog_select_tv,
                mDeviceList.size());
    }

    @Override
    public String getDialogType() {
        return "设备列表弹窗";
    }

    @Override
    public String getDialogKey() {
        return "device_list";
    }
}
