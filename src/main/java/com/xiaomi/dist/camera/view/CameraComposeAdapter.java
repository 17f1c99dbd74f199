/*
 * A RecyclerView adapter shows camera devices as cards, keeping DeviceHardwareInfo entries in an
 * in-memory list whose order is the display order. addItem and removeItem change that list and
 * send the matching notify calls. onCreateViewHolder inflates a card with touch animation, and
 * onBindViewHolder hands the entry to ItemViewHolder, which picks the background, animation, title
 * and accessibility text from the device's connect state. Clicks reach the listener given to
 * setItemClickListener as adapter positions. A selected index is stored for callers, and
 * DeviceItemDecoration puts spacing above each card.
 */
package com.xiaomi.dist.camera.view;

import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.dist.camera.view.utils.FolmeUtils;
import com.xiaomi.dist.camera.view.utils.IconUtils;
import com.xiaomi.dist.filelog.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraComposeAdapter extends RecyclerView.Adapter
        implements CameraPickerContract.ICameraPickerAdapter {
    /**
     * getHardwareList returns this same list, so changes made through it skip the notify calls
     * that addItem and removeItem send.
     */
    private final List<DeviceHardwareInfo> mDeviceHardwareInfoList = new ArrayList<>();
    private ItemClickListener mItemClickListener;
    private static final String TAG = "CameraComposeAdapter";

    /**
     * -1 means nothing is selected. It is reset only when removeItem empties the list and is not
     * shifted when an earlier item is removed, so callers must keep it in step.
     */
    private int mSelectedIndex = -1;

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    @NonNull
    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        Log.i(TAG, "onCreateViewHolder: viewType=" + viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the layout (Giving a view to our Holder)
        View v = inflater.inflate(R.layout.camera_list_card_item, parent, false);
        // The touch animation is attached once per created view and stays with it while the holder
        // is rebound to other positions.
        FolmeUtils.itemTouchAnim(v);
        // Create a new view holder
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder: position=" + position);
        DeviceHardwareInfo info = mDeviceHardwareInfoList.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.updateDeviceInfo(info);
        // Selected state lets a long title scroll
        itemViewHolder.mTitleTextView.setSelected(true);
    }

    @Override
    public int getItemCount() {
        return mDeviceHardwareInfoList.size();
    }

    @Override
    public void setItemClickListener(@NonNull ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void addItem(@NonNull DeviceHardwareInfo info) {
        mDeviceHardwareInfoList.add(info);
        // Items are always appended, so the inserted position is the old size; for example, adding
        // to a list of 3 notifies position 3.
        notifyItemInserted(mDeviceHardwareInfoList.size() - 1);
    }

    public void removeItem(@NonNull DeviceHardwareInfo info) {
        // The position counter advances with the iterator, so it equals the index of the current
        // entry. Matching is by device id, and only the first match is removed.
        int position = 0;
        for (Iterator<DeviceHardwareInfo> iterator = mDeviceHardwareInfoList.iterator();
             iterator.hasNext(); position++) {
            DeviceHardwareInfo deviceHardwareInfo = iterator.next();
            if (deviceHardwareInfo.getDeviceId().equals(info.getDeviceId())) {
                iterator.remove();
                notifyItemRemoved(position);
                // Items after the removed one have moved up, so they are rebound. For example,
                // removing index 1 from 4 items leaves 3 and refreshes positions 1 to 2.
                notifyItemRangeChanged(position, getItemCount() - position);
                break;
            }
        }
        if (getItemCount() == 0) {
            setSelectedIndex(-1);
        }
    }

    /**
     * This is a linear scan by device id that returns the first matching index, or -1 if none
     * matches.
     */
    public int findDeviceIndexById(String deviceId) {
        int total = getItemCount();
        for (int i = 0; i < total; i++) {
            if (mDeviceHardwareInfoList.get(i).getDeviceId().equals(deviceId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public DeviceHardwareInfo getHardwareInfo(int index) {
        return mDeviceHardwareInfoList.get(index);
    }

    @Override
    public List<DeviceHardwareInfo> getHardwareList() {
        return mDeviceHardwareInfoList;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View mItemView;
        private final RelativeLayout mItemContainer;
        private final ImageView mIconImageView;
        private final TextView mTitleTextView;
        /**
         * Each holder keeps one animated drawable of its own, reused on every bind, so the
         * connecting animation is not shared between cards.
         */
        private final AnimatedVectorDrawable connectingAnimDrawable;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView = itemView;
            mItemContainer = itemView.findViewById(R.id.camera_list_item_container);
            mIconImageView = itemView.findViewById(R.id.camera_list_item_icon);
            mTitleTextView = itemView.findViewById(R.id.camera_list_item_text);
            connectingAnimDrawable = (AnimatedVectorDrawable) AppCompatResources.getDrawable(itemView.getContext(),
                    R.drawable.camera_item_bg_connecting);
            // The position is read when the click happens, so it reflects later inserts and
            // removals. The click is ignored until a listener has been set.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getAbsoluteAdapterPosition());
                }
            });
        }

        void updateDeviceInfo(@NonNull DeviceHardwareInfo deviceInfo) {
            mIconImageView.setImageResource(IconUtils.getImageIcon(deviceInfo.getDeviceType()));
            int connectState = deviceInfo.getConnectState();
            String deviceName = deviceInfo.getDeviceName();
            // Values 2 and 3 share the animated connecting background, 1 gets the enabled
            // background, and any other value gets a transparent one.
            switch (connectState) {
                case 2:
                case 3:
                    mItemContainer.setBackground(connectingAnimDrawable);
                    FolmeUtils.connectAnim(connectingAnimDrawable, true);
                    mTitleTextView.setText(deviceName);
                    mItemView.setContentDescription(mItemView.getResources().
                            getString(R.string.camera_connecting_description));
                    break;
                case 1:
                    // The branches other than 2 and 3 pass false, so a holder reused from a
                    // connecting card does not keep that state.
                    FolmeUtils.connectAnim(connectingAnimDrawable, false);
                    mItemContainer.setBackgroundResource(R.drawable.camera_item_bg_enabled);
                    mTitleTextView.setText(deviceName);
                    mItemView.setContentDescription(mItemView.getResources().
                            getString(R.string.using_camera_of_device_description, deviceName));
                    break;
                default:
                    FolmeUtils.connectAnim(connectingAnimDrawable, false);
                    mItemContainer.setBackgroundResource(miuix.appcompat.R.color.miuix_appcompat_transparent);
                    mTitleTextView.setText(deviceName);
                    mItemView.setContentDescription(mItemView.getResources().
                            getString(R.string.click_to_use_device_camera_description, deviceName));
            }
        }
    }

    /**
     * Only the top offset is set, so every item, the first included, gets mSpace pixels above it
     * and none below.
     */
    public static class DeviceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public DeviceItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.top = mSpace;
        }
    }
}
