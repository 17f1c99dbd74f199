/*
 * Binds a list of DeviceWrap entries to rows of a RecyclerView and reports row clicks. The
 * constructor fixes two display choices once: the debug setting, and right-to-left layout taken
 * from the current locale. onBindViewHolder uses them with the adapter mode to fill each recycled
 * row with name text, optional debug details, a recent-connection or summary line, text alignment
 * and a cast-state indicator. Clicks go to the listener set through setOnItemClickListener,
 * together with the position and entry bound to that row.
 */
package app.device.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.setting.DebugModeFragment;
import com.drariro.util.DisplayUtils;
import com.drariro.util.MiuiFolmeHelper;
import com.miui.miplay.MelmeZaAdmin;
import com.xiaomi.melmeza.client.MelmeZaDevice;

import java.util.List;
import java.util.Locale;

import device3.DeviceType2;
import device3.DeviceWrap;
import miuix.androidbasewidget.widget.ProgressBar;

public class DeviceListAdapter extends RecyclerView.Adapter {
    /**
     * Mode value that swaps the recent-connection line for the summary line; any other mode passed
     * to the constructor gets the recent-connection behaviour.
     */
    public static final int MODE_SHOW_REGION = 2;

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView connectInfo;
        public ProgressBar connectingProgress;
        public TextView debugInfo;
        public TextView deviceName;
        public TextView recentInfo;
        public TextView summary;

        public DeviceViewHolder(View view) {
            super(view);
            this.deviceName = (TextView) view.findViewById(R.id.tv_device_name);
            this.connectingProgress = (ProgressBar) view.findViewById(R.id.im_connecting);
            this.connectInfo = (TextView) view.findViewById(R.id.tt_connect_info);
            this.debugInfo = (TextView) view.findViewById(R.id.tv_device_debug);
            this.summary = (TextView) view.findViewById(R.id.tv_device_summary);
            this.recentInfo = (TextView) view.findViewById(R.id.device_desc);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int i, DeviceWrap device);
    }

    /**
     * Read once in the constructor, so changing the debug setting later does not affect the rows
     * of an existing adapter.
     */
    private boolean debugMode;
    private OnItemClickListener listener;
    private Context context;
    /**
     * Kept as the caller's list, not copied; getItemCount and onBindViewHolder read it directly,
     * so the caller must notify the adapter after changing it.
     */
    private List<DeviceWrap> devices;
    private int mode;

    /**
     * Taken from the default locale at construction; decides whether every text view is aligned to
     * the right edge or the left edge.
     */
    private boolean rightToLeft;

    public DeviceListAdapter(Context context, List<DeviceWrap> list, int i) {
        super();
        this.mode = i;
        this.debugMode = DebugModeFragment.isDeviceListDebugEnabled();
        this.rightToLeft = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        this.context = context;
        this.devices = list;
    }

    /**
     * Resolves strings through the shared application context rather than the adapter's own
     * context.
     */
    private String getString4(int resId) {
        return DrariRoApplication.getSharedAppContext().getResources().getString(resId);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceWrap device = devices.get(position);
        // The cast holds because onCreateViewHolder builds only DeviceViewHolder instances,
        // whatever the view type.
        DeviceListAdapter.DeviceViewHolder viewHolder = (DeviceListAdapter.DeviceViewHolder) holder;
        viewHolder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.dialog_bg));
        MiuiFolmeHelper.applyTouchAnimation(((DeviceListAdapter.DeviceViewHolder) holder).itemView, DisplayUtils.isDarkMode());
        // The click handler captures the position and entry of this bind, reads the listener when
        // the click happens, and ignores clicks while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceListAdapter.this.listener != null) {
                    DeviceListAdapter.this.listener.onItemClick(position, device);
                }
            }
        });
        String debugInfo;
        // Besides filling the details, the debug branch gives the row full width and wrap-content
        // height so the extra lines fit. The else branch clears and hides the details because
        // holders are reused from other positions.
        if (this.debugMode) {
            // The title also carries the type description, e.g. an entry named Phone with
            // description X shows as Phone(X). The details below list the ip and three MAC values,
            // one per line.
            debugInfo = device.getName() + "(" + device.getDeviceType().getDesc() + ")";
            StringBuilder debugBuilder = new StringBuilder();
            debugBuilder.append("ip=");
            debugBuilder.append(device.getIp());
            debugBuilder.append("\n");
            debugBuilder.append("wifiMac=");
            debugBuilder.append(device.getWifiMac());
            debugBuilder.append("\n");
            debugBuilder.append("bleMac=");
            debugBuilder.append(device.getBleMac());
            debugBuilder.append("\n");
            debugBuilder.append("p2pMac=");
            debugBuilder.append(device.getP2pMac());
            // Only MELMEZA and MELMEZA_DATA entries have their raw device cast to MelmeZaDevice for
            // the protocol and LAN P2P lines.
            if (device.getDeviceType() == DeviceType2.MELMEZA || device.getDeviceType() == DeviceType2.MELMEZA_DATA) {
                MelmeZaDevice rawDevice = (MelmeZaDevice) device.getRawDevice();
                debugBuilder.append("\n");
                debugBuilder.append("discoveryProtocol=");
                debugBuilder.append(MelmeZaAdmin.protocolToString(rawDevice.getDiscoveryProtocol()));
                debugBuilder.append("\n");
                debugBuilder.append("supportLanP2P=");
                debugBuilder.append(rawDevice.getRemoteDeviceSupportLanP2P());
            }
            ((DeviceListAdapter.DeviceViewHolder) holder).debugInfo.setText(debugBuilder);
            ((DeviceListAdapter.DeviceViewHolder) holder).debugInfo.setVisibility(View.VISIBLE);
            ((DeviceListAdapter.DeviceViewHolder) holder).itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Outside debug mode the title is the bare name.
            debugInfo = device.getName();
            ((DeviceListAdapter.DeviceViewHolder) holder).debugInfo.setText("");
            ((DeviceListAdapter.DeviceViewHolder) holder).debugInfo.setVisibility(View.GONE);
        }
        ((DeviceListAdapter.DeviceViewHolder) holder).deviceName.setText(debugInfo);
        // Each branch sets the visibility of both lines explicitly, since a recycled holder keeps
        // whatever the previous row left visible.
        if (this.mode == MODE_SHOW_REGION) {
            ((DeviceListAdapter.DeviceViewHolder) holder).recentInfo.setVisibility(View.GONE);
            ((DeviceListAdapter.DeviceViewHolder) holder).summary.setVisibility(View.VISIBLE);
        } else {
            ((DeviceListAdapter.DeviceViewHolder) holder).summary.setVisibility(View.GONE);
            // A connect time above zero shows the recent-connected text; zero or a negative value
            // hides the line.
            if (device.getConnectTime() > 0L) {
                ((DeviceListAdapter.DeviceViewHolder) holder).recentInfo.setText(R.string.dialog_recent_connected);
                ((DeviceListAdapter.DeviceViewHolder) holder).recentInfo.setVisibility(View.VISIBLE);
            } else {
                ((DeviceListAdapter.DeviceViewHolder) holder).recentInfo.setVisibility(View.GONE);
            }
        }
        // Uses absolute LEFT or RIGHT gravity, chosen from the flag captured at construction, for
        // all four text views on every bind.
        if (this.rightToLeft) {
            ((DeviceListAdapter.DeviceViewHolder) holder).deviceName.setGravity(Gravity.RIGHT);
            ((DeviceListAdapter.DeviceViewHolder) holder).recentInfo.setGravity(Gravity.RIGHT);
            ((DeviceListAdapter.DeviceViewHolder) holder).summary.setGravity(Gravity.RIGHT);
            ((DeviceListAdapter.DeviceViewHolder) holder).debugInfo.setGravity(Gravity.RIGHT);
        } else {
            ((DeviceListAdapter.DeviceViewHolder) holder).deviceName.setGravity(Gravity.LEFT);
            ((DeviceListAdapter.DeviceViewHolder) holder).recentInfo.setGravity(Gravity.LEFT);
            ((DeviceListAdapter.DeviceViewHolder) holder).summary.setGravity(Gravity.LEFT);
            ((DeviceListAdapter.DeviceViewHolder) holder).debugInfo.setGravity(Gravity.LEFT);
        }
        ((DeviceListAdapter.DeviceViewHolder) holder).connectingProgress.setVisibility(View.GONE);
        ((DeviceListAdapter.DeviceViewHolder) holder).connectInfo.setVisibility(View.GONE);
        // Both indicators have just been hidden. Cast state 1 then shows only the progress
        // spinner, state 3 shows only the retry text, and any other state keeps both hidden.
        switch (device.getCastState()) {
            case 1:
                ((DeviceListAdapter.DeviceViewHolder) holder).connectingProgress.setVisibility(View.VISIBLE);
                ((DeviceListAdapter.DeviceViewHolder) holder).connectInfo.setVisibility(View.GONE);
                break;
            case 3:
                ((DeviceListAdapter.DeviceViewHolder) holder).connectingProgress.setVisibility(View.GONE);
                ((DeviceListAdapter.DeviceViewHolder) holder).connectInfo.setVisibility(View.VISIBLE);
                ((DeviceListAdapter.DeviceViewHolder) holder).connectInfo.setText(getString4(R.string.dialog_connect_retry));
                break;
            default:
                ((DeviceListAdapter.DeviceViewHolder) holder).connectingProgress.setVisibility(View.GONE);
                ((DeviceListAdapter.DeviceViewHolder) holder).connectInfo.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored: every row is inflated from rv_device_item with attachToRoot
        // false, leaving attachment to the RecyclerView.
        return new DeviceListAdapter.DeviceViewHolder(LayoutInflater.from(this.context).inflate(R.layout.rv_device_item, viewGroup, false));
    }

    /**
     * May be set or replaced at any time, because click handlers read the field when the click
     * happens.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }
}
