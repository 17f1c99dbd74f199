/*
 * Backs a RecyclerView device picker whose list of DeviceHardwareInfo entries drives two row
 * kinds: position 0 is always bound by HeaderViewHolder and every later position by
 * ItemViewHolder. The header also shows the compose state, taking the first entry whose compose
 * state is 1 from composeHardwareInfo. The list row for that same entry hides itself, and
 * DeviceItemDecoration drops its top gap. The mutators notify both the changed rows and position
 * 0, because the header's subtitle and compose button depend on the item count. Clicks flow out
 * through one shared ItemClickListener, either as absolute positions or as button type codes.
 */
package com.xiaomi.dist.camera.view;

import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.dist.camera.view.utils.AccessibilityDelegateFactory;
import com.xiaomi.dist.camera.view.utils.FolmeUtils;
import com.xiaomi.dist.camera.view.utils.IconUtils;
import com.xiaomi.dist.camera.view.utils.OneTrackHelper;
import com.xiaomi.dist.filelog.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraPickerAdapter extends RecyclerView.Adapter implements
        CameraPickerContract.ICameraPickerAdapter {
    /**
     * Button type codes passed to ItemClickListener.onButtonClick by the header's compose and
     * exit-compose buttons.
     */
    public static final int EXIT_COMPOSE_BUTTON = 2;

    public static final int COMPOSE_BUTTON = 1;
    private static final String TAG = "CameraPickerAdapter";
    /**
     * View types from getItemViewType, where only position 0 gets HEADER_ITEM.
     */
    private static final int HEADER_ITEM = 0;
    private static final int ITEM = 1;
    /**
     * Single source of rows. Adapter position equals list index, so index 0 is the device the
     * header shows.
     */
    private final List<DeviceHardwareInfo> mDeviceHardwareInfoList = new ArrayList<>();

    private ItemClickListener mItemClickListener;
    /**
     * Read only by the header, where updateComposeButtonVisibility combines it with the item count
     * and the connect state.
     */
    private boolean mIsComposeVisible;
    /**
     * Stored and returned only; setting it triggers no rebind.
     */
    private int mSelectedIndex;

    /**
     * Appends at the end and also rebinds the header. For example, going from 1 to 2 entries
     * inserts position 1 and lets the header show its subtitle and, if allowed, the compose
     * button.
     */
    @Override
    public void addItem(@NonNull DeviceHardwareInfo info) {
        mDeviceHardwareInfoList.add(info);
        notifyItemInserted(mDeviceHardwareInfoList.size() - 1);
        notifyItemChanged(0);
    }

    /**
     * Returns the first entry with compose state 1, or null when there is none. The header and
     * DeviceItemDecoration both call it, so the list is rescanned on every header bind and every
     * offset query.
     */
    public DeviceHardwareInfo composeHardwareInfo() {
        return mDeviceHardwareInfoList.stream()
                .filter(deviceHardwareInfo -> deviceHardwareInfo.getComposeState() == 1)
                .findFirst().orElse(null);
    }

    /**
     * Linear scan by device id. Returns the first matching position, or -1 when no entry matches,
     * including on an empty list.
     */
    @Override
    public int findDeviceIndexById(String deviceId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mDeviceHardwareInfoList.get(i).getDeviceId().equals(deviceId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public DeviceHardwareInfo getHardwareInfo(int position) {
        return mDeviceHardwareInfoList.get(position);
    }

    /**
     * Returns the live backing list rather than a copy, so changes made through it send no adapter
     * notifications.
     */
    @Override
    public List<DeviceHardwareInfo> getHardwareList() {
        return mDeviceHardwareInfoList;
    }

    @Override
    public int getItemCount() {
        return mDeviceHardwareInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_ITEM : ITEM;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Dispatches by holder type, which onCreateViewHolder chose from getItemViewType, so position
     * 0 always reaches the header branch.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder: position=" + position);
        DeviceHardwareInfo deviceHardwareInfo = mDeviceHardwareInfoList.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.updateDeviceInfo(deviceHardwareInfo);
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.updateDeviceInfo(deviceHardwareInfo);
            itemViewHolder.mTitleTextView.setSelected(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder: viewType=" + viewType);
        RecyclerView.ViewHolder viewHolder;
        if (viewType == HEADER_ITEM) {
            View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.camera_list_card_item_header, parent, false);
            // For the header, the touch animation is attached to the inner item container; for
            // plain rows it goes on the whole row view.
            FolmeUtils.itemTouchAnim(view.findViewById(R.id.camera_list_item_container));
            viewHolder = new HeaderViewHolder(view);
        } else {
            View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.camera_list_card_item, parent, false);
            FolmeUtils.itemTouchAnim(view);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Removes the first entry whose device id matches. It then notifies the removal, a rebind of
     * every row from that index to the end, and a rebind of the header. Example: with 4 entries
     * and a match at index 2, it notifies removal of 2, then range (2, 1), then position 0. With
     * no match nothing changes.
     */
    @Override
    public void removeItem(@NonNull DeviceHardwareInfo info) {
        Iterator<DeviceHardwareInfo> iterator = mDeviceHardwareInfoList.iterator();
        // Advances only after a non-match, so it equals the list index of the matching entry.
        int indexToRemove = 0;
        while (iterator.hasNext()) {
            if (iterator.next().getDeviceId().equals(info.getDeviceId())) {
                iterator.remove();
                notifyItemRemoved(indexToRemove);
                // Later rows shift up by one, so their bound contents are refreshed along with the
                // header.
                notifyItemRangeChanged(indexToRemove, getItemCount() - indexToRemove);
                notifyItemChanged(0);
                return;
            }
            indexToRemove++;
        }
    }

    /**
     * Only the header reads this flag, so only position 0 is rebound.
     */
    public void setComposeVisible(boolean visible) {
        mIsComposeVisible = visible;
        notifyItemChanged(0);
    }

    @Override
    public void setItemClickListener(@NonNull ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    /**
     * Binds position 0: the device row itself plus an expandable compose card made of a title, a
     * compose container, and the compose and exit-compose buttons. Its visible state changes
     * through updateDeviceInfo, which runs the update steps below.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final CardView mComposeView;
        private final RelativeLayout mItemContainer;
        private final RelativeLayout mComposeItemContainer;
        private final TextView mComposeTitleView;
        private final ImageView mImageBgView;
        private final ImageView mIconImageView;
        private final TextView mItemTextView;
        private final LinearLayout mSubtitleTextView;
        /**
         * Per-holder animated background used by the connecting states in updateConnectionState.
         */
        private final AnimatedVectorDrawable connectingAnimDrawable;
        private final Button mComposeButton;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            mComposeView = itemView.findViewById(R.id.composeView);
            mItemContainer = itemView.findViewById(R.id.camera_list_item_container);
            mComposeItemContainer = itemView.findViewById(R.id.camera_compose_item_container);
            mImageBgView = itemView.findViewById(R.id.item_bg);
            mIconImageView = itemView.findViewById(R.id.camera_list_item_icon);
            mItemTextView = itemView.findViewById(R.id.camera_list_item_text);
            mSubtitleTextView = itemView.findViewById(R.id.camera_list_subtitle);
            mComposeButton = itemView.findViewById(R.id.camera_compose_button);
            mComposeTitleView = itemView.findViewById(R.id.camera_compose_title);
            connectingAnimDrawable = (AnimatedVectorDrawable) ContextCompat.getDrawable(
                    itemView.getContext(), R.drawable.camera_item_bg_connecting);
            // Kept as a local; after its click handler and touch animation are wired, nothing else
            // touches this button.
            Button mDisComposeButton = itemView.findViewById(R.id.camera_discompose_button);
            // The listener field is read at click time, so a listener set after the holder is
            // created still receives taps.
            mItemContainer.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getAbsoluteAdapterPosition());
                }
            });
            mComposeButton.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onButtonClick(COMPOSE_BUTTON);
                }
            });

            mDisComposeButton.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onButtonClick(EXIT_COMPOSE_BUTTON);
                }
            });
            FolmeUtils.itemTouchAnim(mDisComposeButton);
        }

        /**
         * Restores the container click that compose mode removes; updateComposeView calls it when
         * leaving that mode.
         */
        void setItemContainerOnClickListener() {
            mItemContainer.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getAbsoluteAdapterPosition());
                }
            });
        }

        /**
         * Shows the compose button only when setComposeVisible(true) was called, there are at
         * least two entries, and the header's connect state is 1; otherwise it is GONE. When
         * shown, it also records a fixed combination status string on the OneTrackHelper
         * singleton.
         */
        void updateComposeButtonVisibility(int connectState) {
            if (mIsComposeVisible && getItemCount() > 1 && connectState == 1) {
                mComposeButton.setVisibility(View.VISIBLE);
                FolmeUtils.itemTouchAnim(mComposeButton);
                OneTrackHelper.getInstance(itemView.getContext().getApplicationContext()).combinationStatus =
                        "\u53ef\u7ec4\u5408";
            } else {
                mComposeButton.setVisibility(View.GONE);
            }
        }

        /**
         * Switches the compose card only on a transition, using the compose title's visibility as
         * the current mode. Non-null info with the title GONE enters compose mode, null info with
         * the title VISIBLE leaves it, and every other case does nothing. While the title stays
         * visible, later binds leave the card's icon and text as set on entry.
         */
        void updateComposeView(DeviceHardwareInfo composeInfo) {
            if (composeInfo != null && mComposeTitleView.getVisibility() == View.GONE) {
                FolmeUtils.showItemWithAnim(mComposeTitleView,
                        itemView.getResources().getDimensionPixelSize(R.dimen.camera_item_compose_title_height));
                FolmeUtils.showItemWithAnim(mComposeItemContainer,
                        itemView.getResources().getDimensionPixelSize(R.dimen.camera_item_height));
                mComposeTitleView.setSelected(true);
                ImageView composeIcon = mComposeItemContainer.findViewById(R.id.camera_compose_item_icon);
                TextView composeText = mComposeItemContainer.findViewById(R.id.camera_compose_item_text);
                composeIcon.setImageResource(IconUtils.getImageIcon(composeInfo.getDeviceType()));
                composeText.setText(composeInfo.getDeviceName());
                composeText.setSelected(true);
                mComposeItemContainer.setContentDescription(mComposeItemContainer.getResources().getString(
                        R.string.compose_camera_with_device_cancel_description, composeInfo.getDeviceName()));
                FolmeUtils.itemTouchAnim(mComposeItemContainer);
                updateMargins(mItemContainer.getResources().getDimensionPixelSize(R.dimen.camera_item_compose_margin_start));
                mComposeView.setRadius(itemView.getResources().getDimensionPixelSize(R.dimen.camera_item_compose_corner_radius));
                mItemContainer.setBackgroundResource(R.drawable.camera_item_bg_compose);
                mImageBgView.setBackgroundResource(R.drawable.camera_item_bg_enabled);
                // In compose mode the container loses its click listener, and both containers get
                // accessibility delegates built with the disableClick config.
                mItemContainer.setOnClickListener(null);
                mComposeView.setContentDescription(mComposeItemContainer.getResources().getString(
                        R.string.compose_camera_with_device_description, composeInfo.getDeviceName()));
                mImageBgView.setContentDescription(mComposeItemContainer.getResources().getString(
                        R.string.compose_camera_with_device_description, composeInfo.getDeviceName()));

                mItemContainer.setAccessibilityDelegate(AccessibilityDelegateFactory.create(AccessibilityDelegateFactory.Config.disableClick()));
                mComposeItemContainer.setAccessibilityDelegate(AccessibilityDelegateFactory.create(AccessibilityDelegateFactory.Config.disableClick()));
                FolmeUtils.updateHeightAnim((mComposeView), itemView.getResources().getDimensionPixelSize(R.dimen.camera_item_compose_view_height));
                OneTrackHelper.getInstance(itemView.getContext().getApplicationContext()).combinationStatus =
                        "\u7ec4\u5408\u4e2d";
            } else if (composeInfo == null && mComposeTitleView.getVisibility() == View.VISIBLE) {
                FolmeUtils.hideItemWithAnim(mComposeTitleView);
                FolmeUtils.hideItemWithAnim(mComposeItemContainer);
                // Leaving undoes the entry steps: margins back to 0, standard radius and
                // background, cleared descriptions, enableClick delegates, the restored click
                // listener and the standard height. The image background is reset afterwards by
                // updateConnectionState.
                updateMargins(0);
                mComposeView.setRadius(itemView.getResources().getDimensionPixelSize(R.dimen.camera_item_corner_radius));
                mItemContainer.setBackgroundResource(R.drawable.camera_item_bg);
                mComposeView.setContentDescription(null);
                mImageBgView.setContentDescription(null);

                mItemContainer.setAccessibilityDelegate(AccessibilityDelegateFactory.create(AccessibilityDelegateFactory.Config.enableClick()));
                mComposeItemContainer.setAccessibilityDelegate(AccessibilityDelegateFactory.create(AccessibilityDelegateFactory.Config.enableClick()));
                setItemContainerOnClickListener();
                FolmeUtils.updateHeightAnim((mComposeView), itemView.getResources().getDimensionPixelSize(R.dimen.camera_item_height));
            }
        }

        /**
         * Works only when no composed device exists; while composing it returns at once, keeping
         * the background set on compose entry. Connect state 1 shows the enabled background, 2 and
         * 3 start the connecting animation, and any other value stops it and uses a transparent
         * background. Each case also updates the container's content description.
         */
        void updateConnectionState(DeviceHardwareInfo deviceHardwareInfo, int connectState) {
            if (deviceHardwareInfo != null) {
                return;
            }
            switch (connectState) {
                case 1:
                    FolmeUtils.connectAnim(connectingAnimDrawable, false);
                    mImageBgView.setBackgroundResource(R.drawable.camera_item_bg_enabled);
                    mItemContainer.setContentDescription(mItemContainer.getResources().getString(
                            R.string.using_camera_of_device_description, mItemContainer.getResources()
                                    .getString(R.string.local_device_camera)));
                    break;
                case 2:
                case 3:
                    mImageBgView.setBackground(connectingAnimDrawable);
                    FolmeUtils.connectAnim(connectingAnimDrawable, true);
                    mItemContainer.setContentDescription(mItemContainer.getResources().getString(
                            R.string.camera_connecting_description));
                    break;
                default:
                    FolmeUtils.connectAnim(connectingAnimDrawable, false);
                    mImageBgView.setBackgroundResource(miuix.appcompat.R.color.miuix_appcompat_transparent);
                    mItemContainer.setContentDescription(mItemContainer.getResources().getString(
                            R.string.click_to_use_device_camera_description, mItemContainer.getResources()
                                    .getString(R.string.local_device_camera)));
            }
        }

        /**
         * Each bind reads composeHardwareInfo afresh and passes the result to the mode switch, to
         * the connection state step (which is skipped while composing) and to the subtitle step.
         * The compose button uses the header entry's own connect state.
         */
        void updateDeviceInfo(@NonNull DeviceHardwareInfo deviceHardwareInfo) {
            Log.i(TAG, "updateDeviceInfo: " + deviceHardwareInfo);
            mIconImageView.setImageResource(IconUtils.getImageIcon(deviceHardwareInfo.getDeviceType()));
            mItemTextView.setText(deviceHardwareInfo.getDeviceName());
            mItemTextView.setSelected(true);
            DeviceHardwareInfo composeInfo = composeHardwareInfo();
            updateComposeView(composeInfo);
            updateConnectionState(composeInfo, deviceHardwareInfo.getConnectState());
            updateItemVisibility(composeInfo);
            updateComposeButtonVisibility(deviceHardwareInfo.getConnectState());
        }

        /**
         * Hides the subtitle when the header is the only entry, or when there are exactly two
         * entries and one is composed, since a composed entry's row hides itself. Example: 2
         * entries with a composed device gives GONE; 3 entries gives VISIBLE.
         */
        void updateItemVisibility(DeviceHardwareInfo composeInfo) {
            if (getItemCount() == 1) {
                mSubtitleTextView.setVisibility(View.GONE);
            } else if (composeInfo != null && getItemCount() - 1 == 1) {
                mSubtitleTextView.setVisibility(View.GONE);
            } else {
                mSubtitleTextView.setVisibility(View.VISIBLE);
                mSubtitleTextView.setSelected(true);
            }
        }

        /**
         * Applies one margin to both start and end of the item container; the cast requires its
         * parent to supply MarginLayoutParams.
         */
        void updateMargins(int margin) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mItemContainer.getLayoutParams();
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            mItemContainer.setLayoutParams(params);
        }
    }

    /**
     * Binds every position after 0. The whole row view is the click target and reports its
     * absolute adapter position.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIconImageView;
        private final TextView mTitleTextView;
        private final RelativeLayout mItemContainer;
        private final AnimatedVectorDrawable connectingAnimDrawable;
        private final View mItemView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView = itemView;
            mItemContainer = itemView.findViewById(R.id.camera_list_item_container);
            mIconImageView = itemView.findViewById(R.id.camera_list_item_icon);
            mTitleTextView = itemView.findViewById(R.id.camera_list_item_text);
            connectingAnimDrawable = (AnimatedVectorDrawable) ContextCompat.getDrawable(
                    itemView.getContext(), R.drawable.camera_item_bg_connecting);
            itemView.setOnClickListener(v -> {
                if (CameraPickerAdapter.this.mItemClickListener != null) {
                    CameraPickerAdapter.this.mItemClickListener.onItemClick(getAbsoluteAdapterPosition());
                }
            });
        }

        /**
         * A composed entry (compose state 1) gets a transparent background and its row hidden with
         * an animation, and the method returns before the text or description is set. Otherwise, a
         * row that is not visible is shown again and its layout height set to the standard item
         * height, and then the connect state picks the background and description.
         */
        void updateDeviceInfo(@NonNull DeviceHardwareInfo deviceHardwareInfo) {
            Log.i(TAG, "updateDeviceInfo: " + deviceHardwareInfo);
            mIconImageView.setImageResource(IconUtils.getImageIcon(deviceHardwareInfo.getDeviceType()));
            int connectState = deviceHardwareInfo.getConnectState();
            int composeState = deviceHardwareInfo.getComposeState();
            String deviceName = deviceHardwareInfo.getDeviceName();
            if (composeState == 1) {
                mItemContainer.setBackgroundResource(miuix.appcompat.R.color.miuix_appcompat_transparent);
                FolmeUtils.hideItemWithAnim(mItemView);
                return;
            }
            if (mItemView.getVisibility() != View.VISIBLE) {
                FolmeUtils.showItemWithAnim(mItemView,
                        itemView.getResources().getDimensionPixelSize(R.dimen.camera_item_height));
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.height = itemView.getResources().getDimensionPixelSize(R.dimen.camera_item_height);
                itemView.setLayoutParams(params);
            }
            // State 1 uses the enabled background and in-use description. States 2 and 3 share the
            // connecting animation, and any other value stops it and uses a transparent
            // background.
            switch (connectState) {
                case 1:
                    FolmeUtils.connectAnim(connectingAnimDrawable, false);
                    mItemContainer.setBackgroundResource(R.drawable.camera_item_bg_enabled);
                    mTitleTextView.setText(deviceName);
                    mItemView.setContentDescription(mItemView.getResources().getString(
                            R.string.using_camera_of_device_description, deviceName));
                    break;
                case 2:
                    // Case 2 falls into case 3, which sets the description again by choosing from
                    // connectState; for example, state 3 ends with the switching-to-local
                    // description.
                    mItemView.setContentDescription(mItemView.getResources().getString(R.string.camera_connecting_description));
                    // falls through
                case 3:
                    mItemContainer.setBackground(connectingAnimDrawable);
                    FolmeUtils.connectAnim(connectingAnimDrawable, true);
                    mTitleTextView.setText(deviceName);
                    mItemView.setContentDescription(mItemView.getResources().getString(connectState == 2
                            ? R.string.camera_connecting_description : R.string.switching_to_local_camera_description));
                    break;
                default:
                    FolmeUtils.connectAnim(connectingAnimDrawable, false);
                    mItemContainer.setBackgroundResource(miuix.appcompat.R.color.miuix_appcompat_transparent);
                    mTitleTextView.setText(deviceName);
                    mItemView.setContentDescription(mItemView.getResources().getString(
                            R.string.click_to_use_device_camera_description, deviceName));
            }
        }
    }

    /**
     * Adds a top gap of mSpace above rows after position 0, except the composed device's row,
     * whose top offset is set to 0 because that row is hidden. Example: with space 8 and the
     * device at position 1 composed, positions 1 and 2 get tops 0 and 8, and position 0 is left as
     * given.
     */
    public static class DeviceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;
        CameraPickerAdapter mPickerAdapter;

        public DeviceItemDecoration(int space, CameraPickerAdapter cameraPickerAdapter) {
            this.mSpace = space;
            this.mPickerAdapter = cameraPickerAdapter;
        }

        /**
         * True only when a composed device exists and this position holds the same device id. The
         * list lookup throws if the position lies outside the list.
         */
        private boolean isComposedDevice(int childAdapterPosition) {
            final DeviceHardwareInfo itemDeviceInfo = mPickerAdapter.getHardwareInfo(childAdapterPosition);
            final DeviceHardwareInfo composeDevice = mPickerAdapter.composeHardwareInfo();
            return composeDevice != null && itemDeviceInfo.getDeviceId().equals(composeDevice.getDeviceId());
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // A view without an adapter position keeps the rect unchanged.
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (isComposedDevice(childAdapterPosition)) {
                outRect.top = 0;
            } else if (childAdapterPosition != 0) {
                outRect.top = mSpace;
            }
        }
    }
}
