/*
 * Binds a shared list of DrariRoDeviceWrap entries to RecyclerView rows, inflating one
 * rv_device_item per device. The list is held by reference and never copied here, so its owner
 * changes it and then calls notifyDataSetChanged. The debug setting, layout direction and cast
 * flag are read once at construction and then steer each bind. They decide whether address lines
 * appear, whether the summary replaces the recent-connection note (flag 2), and whether text
 * aligns right or left. Device state adds a spinner or a retry label, and row taps go to the
 * listener set through setOnItemClickListener.
 */
package com.drariro.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drariro.server.model.DrariRoDeviceWrap;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.setting.DebugModeFragment;
import com.drariro.util.DisplayUtils;
import com.drariro.util.MiuiFolme;

import java.util.List;
import java.util.Locale;

import miuix.androidbasewidget.widget.ProgressBar;

public class DeviceAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<DrariRoDeviceWrap> mDataList;
    private OnItemClickListener mListener;
    /**
     * Cast mode from the caller; only the value 2 is tested, and it swaps the recent-connection
     * text for the summary view.
     */
    private int mCastFlag;
    /**
     * Snapshot taken at construction, so toggling the debug setting later does not change this
     * adapter instance.
     */
    private boolean mDebugMode;
    /**
     * True when the default locale lays text right to left, read once at construction; a later
     * locale change needs a new adapter.
     */
    private boolean mRtl;

    /**
     * Does the same work as the Context constructor below.
     */
    public DeviceAdapter(Activity context,
                         List<DrariRoDeviceWrap> list, int castType) {
        mCastFlag = castType;
        mDebugMode = DebugModeFragment.isDeviceListDebugEnabled();
        mRtl = TextUtils.getLayoutDirectionFromLocale(
                Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        this.mContext = context;
        this.mDataList = list;
    }

    public DeviceAdapter(Context context,
                         List<DrariRoDeviceWrap> list, int castType) {
        mCastFlag = castType;
        mDebugMode = DebugModeFragment.isDeviceListDebugEnabled();
        mRtl = TextUtils.getLayoutDirectionFromLocale(
                Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        this.mContext = context;
        this.mDataList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_device_item, viewGroup, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Throws if position is past the end, so the shared list must not shrink without the
        // adapter being notified.
        DrariRoDeviceWrap device = mDataList.get(position);

        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        // Set on every bind because holders are recycled between rows.
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));

        MiuiFolme.registerItemAnim(holder.itemView, DisplayUtils.isDarkMode());
        //监听点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the position and device captured at bind time, so the callback
                    // reports the row as it was when last bound.
                    mListener.onItemClick(position, device);
                }
            }
        });
        String deviceName;
        if (mDebugMode) {
            // Example: a device named "TV" whose type description is "X" shows as "TV(X)", and the
            // four address values follow on separate lines in the debug text.
            deviceName = device.getName() + "(" + device.getType().getDesc() + ")";
            String deviceDebugInfo = "ip=" + device.getIp()
                    + "\n"
                    + "wifiMac=" + device.getWifiMac()
                    + "\n"
                    + "bleMac=" + device.getBleMac()
                    + "\n"
                    + "p2pMac=" + device.getP2pMac();
            holder.debugTv.setText(deviceDebugInfo);
            holder.debugTv.setVisibility(View.VISIBLE);
        } else {
            deviceName = device.getName();
            // Cleared and hidden explicitly so a recycled holder that showed debug text does not
            // keep it.
            holder.debugTv.setText("");
            holder.debugTv.setVisibility(View.GONE);
        }
        holder.nameTv.setText(deviceName);
        // In mode 2 the summary view shows whatever text the layout gives it; no text is set here.
        if (mCastFlag == 2) {
            holder.descTv.setVisibility(View.GONE);
            holder.summaryTv.setVisibility(View.VISIBLE);
        } else {
            holder.summaryTv.setVisibility(View.GONE);
            // Any positive connect time marks a device as connected before and shows the recent
            // label; 0 or a negative value hides it.
            if (device.getConnectTime() > 0) {
                holder.descTv.setText(R.string.dialog_recent_connected);
                holder.descTv.setVisibility(View.VISIBLE);
            } else {
                holder.descTv.setVisibility(View.GONE);
            }
        }
        // Uses absolute RIGHT or LEFT from the cached locale flag, set on all three text views
        // every bind so recycled rows match.
        if (mRtl) {
            holder.nameTv.setGravity(Gravity.RIGHT);
            holder.descTv.setGravity(Gravity.RIGHT);
            holder.summaryTv.setGravity(Gravity.RIGHT);
        } else {
            holder.nameTv.setGravity(Gravity.LEFT);
            holder.descTv.setGravity(Gravity.LEFT);
            holder.summaryTv.setGravity(Gravity.LEFT);
        }
        // Both views are hidden first, and each switch branch assigns both again, so a recycled
        // row never keeps a stale spinner or retry text.
        holder.loadingPb.setVisibility(View.GONE);
        holder.stateTv.setVisibility(View.GONE);
        int state = device.getState();
        // 1: connecting, 3: connection failed
        switch (state) {
            case 1:
                holder.loadingPb.setVisibility(View.VISIBLE);
                holder.stateTv.setVisibility(View.GONE);
                break;
            case 3:
                holder.loadingPb.setVisibility(View.GONE);
                holder.stateTv.setVisibility(View.VISIBLE);
                // Text is resolved through application resources via getString, not through
                // mContext.
                holder.stateTv.setText(getString(R.string.dialog_connect_retry));
                break;
            default:
                holder.loadingPb.setVisibility(View.GONE);
                holder.stateTv.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so changes by its owner show up once the adapter is
        // notified.
        return mDataList.size();
    }

    /**
     * Caches the six child views of one row so each bind avoids repeated findViewById lookups.
     */
    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public ProgressBar loadingPb;
        public TextView stateTv;
        public TextView debugTv;
        public TextView summaryTv;
        public TextView descTv;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_device_name);
            loadingPb = itemView.findViewById(R.id.im_connecting);
            stateTv = itemView.findViewById(R.id.tt_connect_info);
            debugTv = itemView.findViewById(R.id.tv_device_debug);
            summaryTv = itemView.findViewById(R.id.tv_device_summary);
            descTv = itemView.findViewById(R.id.device_desc);
        }
    }

    /**
     * Resolves strings through the application context rather than the adapter's own context.
     */
    private String getString(int resId) {
        return DrariRoApplication.getAppContext().getResources().getString(resId);
    }

    /**
     * The field is read at click time, so a listener set after rows were bound still receives
     * their taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 自定义的每项点击接口
     */

    public interface OnItemClickListener {
        void onItemClick(int position, DrariRoDeviceWrap device);
    }
}
