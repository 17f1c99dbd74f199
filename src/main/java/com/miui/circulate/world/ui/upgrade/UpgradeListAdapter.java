/*
 * Drives an expandable list in which each group is an UpgradeDeviceBean and each child is one of
 * its UpgradeAppBean entries. setData swaps in a new group list and restores expansion by matching
 * network device ids, so expansion survives refreshes that reorder or replace beans. The bind
 * methods style rows by deviceType and by the beans' state flags. Button clicks go through
 * onGroupButtonClick and onAppButtonClick, which register a record callback, forward the beans to
 * DeviceActionListener and make an accessibility announcement. Every expansion goes through
 * expandGroup, which is gated by allowExpand.
 */
package com.miui.circulate.world.ui.upgrade;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drariro.teamupgrade.TeamUpgradeBaseM;
import com.drariro.teamupgrade.TeamUpgradeBranchL;
import com.drariro.teamupgrade.TeamUpgradeDevice;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.upgrade.expandable.ExpandableAdapter;
import com.xiaomi.magicwand.RecordKt;

import animhelper.CompletionCounter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class UpgradeListAdapter extends ExpandableAdapter {

    /**
     * Holds UpgradeDeviceBean objects indexed by group position. The child counts, the bind
     * methods and the position-based handlers all read from it, and setData replaces it with a
     * fresh copy.
     */
    List groups = new ArrayList();

    /**
     * Holds the network device ids of expanded groups. Keying by id rather than position lets
     * getExpandedStates map expansion onto a reordered list. Ids are added in expandGroup, removed
     * on every collapse path and cleared in clearData.
     */
    private HashSet expandedGroupIds = new HashSet();

    DeviceActionListener actionListener;
    Context context;
    boolean hasData = false;
    RecyclerView recyclerView;

    public UpgradeListAdapter(Context context, DeviceActionListener deviceActionListener, RecyclerView recyclerView) {
        this.context = context;
        this.actionListener = deviceActionListener;
        this.recyclerView = recyclerView;
    }

    /**
     * Decides whether a group may expand: it must not be on the last version, it must have at
     * least one app, and device types 4 and 7 also need a non-empty summary on their first app. An
     * empty apps list throws in get(0), which the catch swallows so str stays empty. Example: type
     * 4 with apps empty gives noSummary true and result false; type 1 with one app and not last
     * version gives true.
     */
    private boolean allowExpand(int groupPosition) {
        UpgradeDeviceBean item = (UpgradeDeviceBean) this.groups.get(groupPosition);
        String str = "";
        try {
            str = item.apps.get(0).getSummary();
        } catch (Throwable ignored) {
        }
        // Device types 4 and 7 only list the upgrade log, so without one there is nothing to expand
        boolean noSummary = (item.deviceType == 7 || item.deviceType == 4) && TextUtils.isEmpty(str);
        boolean result = !item.isLastVersion() && !noSummary && !item.apps.isEmpty();
        Log.i("tu_ui_UpgradeListAdapter", String.format("allowExpand, groupPosition=%s, result=%s", new Object[]{Integer.valueOf(groupPosition), Boolean.valueOf(result)}));
        return result;
    }

    /**
     * Builds one Boolean per group in the current order, true when that group's device id is in
     * expandedGroupIds. Example: groups A, B, C with only C's id stored gives false, false, true.
     * The result is then handed to setExpandedStates.
     */
    private List getExpandedStates() {
        List arrayList = new ArrayList();
        for (int i = 0; i < this.groups.size(); i++) {
            arrayList.add(Boolean.valueOf(this.expandedGroupIds.contains(((UpgradeDeviceBean) this.groups.get(i)).teamDevice.getNetworkDeviceId())));
        }
        return arrayList;
    }

    /**
     * With a null listener this returns a config with no listeners, so callers can pass null
     * freely.
     */
    private AnimConfig createAnimConfig(TransitionListener transitionListener) {
        AnimConfig animConfig = new AnimConfig();
        if (transitionListener != null) {
            animConfig.addListeners(transitionListener);
        }
        return animConfig;
    }


    /**
     * Builds a target state that sets only the view's ROTATION property, in degrees.
     */
    public static AnimState rotationState(float degree) {
        return new AnimState().add(ViewProperty.ROTATION, degree);
    }




    /**
     * Handles a child's upgrade button. A null listener makes the click do nothing. When the app
     * can upgrade, it sets upgradeRequesting true only if every upgradable app in the device is
     * already selected. Example: X is upgradable and selected, Y is upgradable and not selected,
     * so the flag becomes false. The listener then gets a one-element list. Otherwise the button
     * showed cancel, and the app goes to onUpgrade. In both branches the group passed to the
     * listener is re-read from groups at position i at click time.
     */
    private void onAppButtonClick(UpgradeAppBean upgradeAppBean, int i, UpgradeDeviceBean upgradeDeviceBean, Button button, View v) {
        if (this.actionListener != null) {
            boolean allSelected = true;
            if (upgradeAppBean.canUpgrade()) {
                RecordKt.finishRecord(TeamUpgradeBranchL.class, new AppUpgradeStartHandler(this, i, upgradeAppBean));
                // The device is requesting once every upgradable app is selected
                for (UpgradeAppBean appBean : upgradeDeviceBean.apps) {
                    if (appBean.canUpgrade() && !appBean.isSelected()) {
                        allSelected = false;
                    }
                }
                upgradeDeviceBean.upgradeRequesting = allSelected;
                this.actionListener.onAppsSelected((UpgradeDeviceBean) this.groups.get(i), Arrays.asList(new UpgradeAppBean[]{upgradeAppBean}));
                Context context = this.context;
                UpgradeUtilsKt.announceIfAccessible(context, button, context.getString(R.string.upgrade_accessibility_upgrading));
            } else {
                RecordKt.finishRecord(TeamUpgradeBranchL.class, new AppUpgradeCancelHandler(this, i, upgradeAppBean));
                this.actionListener.onUpgrade((UpgradeDeviceBean) this.groups.get(i), Arrays.asList(new UpgradeAppBean[]{upgradeAppBean}));
                Context context = this.context;
                UpgradeUtilsKt.announceIfAccessible(context, button, context.getString(R.string.upgrade_accessibility_cancel_download));
            }
        }
    }


    /**
     * Removes the id so a later setData does not re-expand the group, then collapses it without
     * animation.
     */
    private void collapseEmptyGroup(UpgradeDeviceBean upgradeDeviceBean, int i) {
        Log.i("tu_ui_UpgradeListAdapter", "onBindGroupViewHolder, last ver device or app list empty, collapseGroup");
        this.expandedGroupIds.remove(upgradeDeviceBean.teamDevice.getNetworkDeviceId());
        collapse(i, false);
    }

    /**
     * Handles a device's button. When showUpgradeButton is set, it expands the group if
     * allowExpand permits and sends all the group's apps to onAppsSelected. Otherwise the button
     * was showing cancel, and the same app list goes to onUpgrade. Nothing happens while
     * actionListener is null.
     */
    private void onGroupButtonClick(UpgradeDeviceBean item, int groupPosition, ExpandableAdapter.ViewHolder viewHolder, View view) {
        if (this.actionListener != null) {
            if (item.showUpgradeButton) {
                RecordKt.finishRecord(TeamUpgradeBaseM.class, new GroupUpgradeStartHandler(this, item));
                expandGroup(groupPosition, true);
                this.actionListener.onAppsSelected(item, ((UpgradeDeviceBean) this.groups.get(groupPosition)).apps);
                Context context = this.context;
                UpgradeUtilsKt.announceIfAccessible(context, viewHolder.itemView, context.getString(R.string.upgrade_accessibility_upgrading));
            } else {
                RecordKt.finishRecord(TeamUpgradeBaseM.class, new GroupUpgradeCancelHandler(this, groupPosition));
                this.actionListener.onUpgrade(item, ((UpgradeDeviceBean) this.groups.get(groupPosition)).apps);
                Context context = this.context;
                UpgradeUtilsKt.announceIfAccessible(context, viewHolder.itemView, context.getString(R.string.upgrade_accessibility_cancel_download));
            }
        }
    }

    /**
     * Silently ignores groups that allowExpand rejects. The id is stored before expand runs, so
     * the state is already recorded for getExpandedStates on the next setData.
     */
    private void expandGroup(int groupPosition, boolean withAnim) {
        Log.i("tu_ui_UpgradeListAdapter", String.format("performExpandGroup, groupPosition=%s, anim=%s", new Object[]{Integer.valueOf(groupPosition), Boolean.valueOf(withAnim)}));
        if (allowExpand(groupPosition)) {
            this.expandedGroupIds.add(((UpgradeDeviceBean) this.groups.get(groupPosition)).teamDevice.getNetworkDeviceId());
            expand(groupPosition, withAnim);
        }
    }

    @Override
    protected void onItemSelectChanged(final ExpandableAdapter.ViewHolder holder, int i, long delay, boolean keepSelected) {
        if (!keepSelected) {
            // Flash the selection and clear it after the delay
            holder.itemView.findViewById(R.id.root_container).setSelected(true);
            holder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.findViewById(R.id.root_container).setSelected(false);
                }
            }, delay);
            return;
        }
        holder.itemView.findViewById(R.id.root_container).setSelected(true);
    }

    /**
     * Rotates the arrow from 0 to 180 degrees when expanded is true, and from 180 back to 0
     * otherwise. setTo snaps the start angle first, so the animation begins from a known angle
     * even on a recycled view. The runnable, which may be null, is wrapped through
     * CompletionCounter into the transition listener.
     */
    public void animateArrow(boolean expanded, View view, Runnable runnable) {
        CompletionCounter completionCounter = new CompletionCounter(null, new Handler());
        float f = 0.3f;
        float f2 = 0.9f;
        Integer num = 0;
        if (expanded) {
            Folme.useAt(view).state().setTo(rotationState(0.0f)).to(rotationState(180.0f), createAnimConfig(CompletionCounter.createListenerWithCallback(completionCounter, runnable)), num, f2, f);
        } else {
            Folme.useAt(view).state().setTo(rotationState(180.0f)).to(rotationState(0.0f), createAnimConfig(CompletionCounter.createListenerWithCallback(completionCounter, runnable)), num, f2, f);
        }
    }

    /**
     * Walks only the children the RecyclerView currently has attached. Does nothing when
     * recyclerView is null.
     */
    public void clearAnimations() {
        if (this.recyclerView != null) {
            for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
                clearViewAnimations(this.recyclerView.getChildAt(i));
            }
        }
    }

    /**
     * Clears animations first, while the child views still exist, then empties the groups and the
     * stored expansion ids.
     */
    public void clearData() {
        clearAnimations();
        this.groups.clear();
        this.expandedGroupIds.clear();
    }

    /**
     * Recurses depth-first, so every descendant of a ViewGroup has its animation cleared as well.
     */
    public void clearViewAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                clearViewAnimations(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * For each group showing the upgrade button, marks every app selected and sets
     * upgradeRequesting. That flag disables the device button on the next bind. The group is then
     * expanded with animation, subject to allowExpand. Null entries in groups are skipped.
     */
    public void expandAllUpgradable() {
        Log.i("tu_ui_UpgradeListAdapter", "expandAllGroupByCanUpgrade");
        for (int i = 0; i < getGroupCount(); i++) {
            if (this.groups.get(i) != null && ((UpgradeDeviceBean) this.groups.get(i)).showUpgradeButton) {
                for (int i2 = 0; i2 < ((UpgradeDeviceBean) this.groups.get(i)).apps.size(); i2++) {
                    ((UpgradeDeviceBean) this.groups.get(i)).apps.get(i2).setSelected(true);
                }
                ((UpgradeDeviceBean) this.groups.get(i)).upgradeRequesting = true;
                expandGroup(i, true);
            }
        }
    }

    /**
     * Copies the list so later edits to the caller's list do not change the adapter's groups.
     * Expanded states are computed after the swap, so they follow the new order. Example: C was
     * expanded and the new order is C, A gives true, false.
     */
    public void setData(List list) {
        this.groups = new ArrayList(list);
        setExpandedStates(getExpandedStates());
        notifyDataSetChanged();
    }

    /**
     * Returns the full app count whether or not the group is expanded.
     */
    @Override
    public int getChildCount(int groupPosition) {
        return ((UpgradeDeviceBean) this.groups.get(groupPosition)).apps.size();
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    /**
     * Binds one app row. Device types 4 and 7 show dividers, the log title and an invisible
     * button. Other types show name and version with a state-driven button. The last child, where
     * childCount equals childPosition + 1, gets the card-bottom background. Example: with 3 apps,
     * childPosition 2 is the last. On that last row, types 1 and 9 show the phone tip, type 2
     * shows the TV tip, and other types show a bottom divider.
     */
    @Override
    protected void onBindChildViewHolder(ExpandableAdapter.ViewHolder viewHolder, int groupPosition, int childPosition, List payloads) {
        UpgradeDeviceBean upgradeDeviceBean = (UpgradeDeviceBean) this.groups.get(groupPosition);
        UpgradeAppBean upgradeAppBean = upgradeDeviceBean.apps.get(childPosition);
        int childCount = getChildCount(groupPosition);
        // Margins are set on every bind because rows are recycled and may carry another row's
        // layout values.
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.findViewById(R.id.app_container).getLayoutParams();
        marginLayoutParams.leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.upgrade_device_view_margin_left);
        marginLayoutParams.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.upgrade_device_view_margin_right);
        if (4 == ((UpgradeDeviceBean) this.groups.get(groupPosition)).deviceType || 7 == ((UpgradeDeviceBean) this.groups.get(groupPosition)).deviceType) {
            viewHolder.itemView.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            viewHolder.itemView.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
            if (childCount == childPosition + 1) {
                viewHolder.itemView.findViewById(R.id.app_container).setBackgroundResource(R.drawable.upgrade_device_card_bottom_bg);
                viewHolder.itemView.findViewById(R.id.tip).setVisibility(View.GONE);
            } else {
                viewHolder.itemView.findViewById(R.id.app_container).setBackgroundResource(R.drawable.upgrade_app_card_bg);
                viewHolder.itemView.findViewById(R.id.tip).setVisibility(View.GONE);
            }
            ((TextView) viewHolder.itemView.findViewById(R.id.app_name)).setText(this.context.getString(R.string.upgrade_log_title));
            viewHolder.itemView.findViewById(R.id.upgrade_app_btn).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemView.findViewById(R.id.top_divider).setVisibility(View.GONE);
            viewHolder.itemView.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
            if (childCount == childPosition + 1) {
                viewHolder.itemView.findViewById(R.id.app_container).setBackgroundResource(R.drawable.upgrade_device_card_bottom_bg);
                if (((UpgradeDeviceBean) this.groups.get(groupPosition)).deviceType == 1 || ((UpgradeDeviceBean) this.groups.get(groupPosition)).deviceType == 9) {
                    viewHolder.itemView.findViewById(R.id.tip).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
                    ((TextView) viewHolder.itemView.findViewById(R.id.tip)).setText(this.context.getString(R.string.upgrade_phone_device_tip));
                } else if (((UpgradeDeviceBean) this.groups.get(groupPosition)).deviceType == 2) {
                    viewHolder.itemView.findViewById(R.id.tip).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
                    ((TextView) viewHolder.itemView.findViewById(R.id.tip)).setText(this.context.getString(R.string.upgrade_tv_device_tip));
                } else {
                    viewHolder.itemView.findViewById(R.id.tip).setVisibility(View.GONE);
                    viewHolder.itemView.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.itemView.findViewById(R.id.app_container).setBackgroundResource(R.drawable.upgrade_app_card_bg);
                viewHolder.itemView.findViewById(R.id.tip).setVisibility(View.GONE);
                viewHolder.itemView.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
            }
            ((TextView) viewHolder.itemView.findViewById(R.id.app_name)).setText(this.context.getString(R.string.upgrade_app_name_version, new Object[]{upgradeAppBean.getName(), upgradeAppBean.getVersion()}));
            final Button button = (Button) viewHolder.itemView.findViewById(R.id.upgrade_app_btn);
            // The button shows blue "start" when the app can upgrade, gray "cancel" while it is
            // upgrading, and is invisible in any other state.
            if (upgradeAppBean.canUpgrade()) {
                button.setVisibility(View.VISIBLE);
                button.setText(R.string.upgrade_start);
                button.setBackgroundResource(R.drawable.upgrade_btn_bg_blue);
                button.setTextColor(this.context.getColor(R.color.upgrade_btn_text_blue));
            } else if (upgradeAppBean.isUpgrading()) {
                button.setVisibility(View.VISIBLE);
                button.setBackgroundResource(R.drawable.upgrade_btn_bg_gray);
                button.setTextColor(this.context.getColor(R.color.upgrade_btn_text_gray));
                button.setText(R.string.upgrade_cancel);
            } else {
                button.setVisibility(View.INVISIBLE);
            }
            // An upgradable app's button is disabled once that app is selected, which blocks
            // repeat requests. In all other states the button stays enabled.
            if (upgradeAppBean.canUpgrade()) {
                button.setEnabled(!upgradeAppBean.isSelected());
            } else {
                button.setEnabled(true);
            }
            // Scale is 1.0 for both press and release, so the touch style is attached without
            // resizing the button.
            Folme.useAt(button).touch().setScale(Float.valueOf(1.0f), new ITouchStyle.TouchType[]{ITouchStyle.TouchType.DOWN}).setScale(Float.valueOf(1.0f), new ITouchStyle.TouchType[]{ITouchStyle.TouchType.UP}).handleTouchOf(button, new AnimConfig[0]);

            // Final copies are needed for capture by the anonymous click listener.
            final UpgradeAppBean finalUpgradeAppBean = upgradeAppBean;
            final int finalGroupPosition = groupPosition;
            final UpgradeDeviceBean finalUpgradeDeviceBean = upgradeDeviceBean;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpgradeListAdapter.this.onAppButtonClick(finalUpgradeAppBean, finalGroupPosition, finalUpgradeDeviceBean, button, view);
                }
            });
        }
        ((TextView) viewHolder.itemView.findViewById(R.id.app_upgrade_log)).setText(upgradeAppBean.getSummary());
    }

    /**
     * Binds a device row: icon, name, status, arrow, device button and progress animation. It also
     * wires the row and button click listeners.
     */
    @Override
    protected void onBindGroupViewHolder(ExpandableAdapter.ViewHolder viewHolder, int groupPosition, final boolean expanded, List payloads) {
        final UpgradeDeviceBean item = (UpgradeDeviceBean) this.groups.get(groupPosition);
        final ImageView arrowImageView = (ImageView) viewHolder.itemView.findViewById(R.id.arrow_img);

        // The row's selected look mirrors the expanded state passed in.
        viewHolder.itemView.findViewById(R.id.root_container).setSelected(expanded);
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.findViewById(R.id.root_container).getLayoutParams();
        marginLayoutParams.leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.upgrade_device_view_margin_left);
        marginLayoutParams.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.upgrade_device_view_margin_right);
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
        // Icon by deviceType: type 4 picks an icon from the display name. Types other than 1, 2,
        // 4, 7 and 9 leave the image unchanged.
        int i = item.deviceType;
        if (i == 1) {
            ((ImageView) viewHolder.itemView.findViewById(R.id.upgrade_device_icon)).setImageResource(R.drawable.upgrade_device_phone);
        } else if (i == 2) {
            ((ImageView) viewHolder.itemView.findViewById(R.id.upgrade_device_icon)).setImageResource(R.drawable.upgrade_device_television);
        } else if (i == 7) {
            ((ImageView) viewHolder.itemView.findViewById(R.id.upgrade_device_icon)).setImageResource(R.drawable.upgrade_device_speaker_withscreen);
        } else if (i == 4) {
            ((ImageView) viewHolder.itemView.findViewById(R.id.upgrade_device_icon)).setImageResource(DeviceIcons.getDeviceIcon(item.teamDevice.getDisplayName()));
        } else if (i == 9) {
            ((ImageView) viewHolder.itemView.findViewById(R.id.upgrade_device_icon)).setImageResource(R.drawable.upgrade_device_pad);
        }

        // A group with nothing left to show must not stay expanded
        if ((item.isLastVersion() || item.apps.isEmpty()) && isExpanded(groupPosition)) {
            // Posted with a 100 ms delay, so the collapse, which changes the adapter's items, runs
            // after the current bind rather than during it.
            viewHolder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpgradeListAdapter.this.collapseEmptyGroup(item, groupPosition);
                }
            }, 100);
        }

        // The arrow direction comes from the expanded value captured at bind time. Whether to
        // collapse or expand is decided by isExpanded at click time. The collapse path removes the
        // id and animates closed. The expand path goes through expandGroup, which rechecks
        // allowExpand. Each path registers a TeamUpgradeBaseM record callback and announces the
        // fold or unfold with the device name.
        View.OnClickListener groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean wasExpanded = expanded;
                UpgradeListAdapter upgradeListAdapter = UpgradeListAdapter.this;
                upgradeListAdapter.animateArrow(wasExpanded, arrowImageView, null);
                if (upgradeListAdapter.isExpanded(groupPosition)) {
                    RecordKt.finishRecord(TeamUpgradeBaseM.class, new Function1() {
                        public Unit handleEvent(TeamUpgradeBaseM baseLetter) {
                            TeamUpgradeDevice teamDevice = item.teamDevice;
                            throw null;
                        }

                        @Override
                        public Object invoke(Object o) {
                            return handleEvent((TeamUpgradeBaseM) o);
                        }
                    });
                    upgradeListAdapter.expandedGroupIds.remove(item.teamDevice.getNetworkDeviceId());
                    upgradeListAdapter.collapse(groupPosition, true);
                    Context context = upgradeListAdapter.context;
                    UpgradeUtilsKt.announceIfAccessible(context, viewHolder.itemView, context.getString(R.string.upgrade_accessibility_fold_devicelist, item.name));
                } else {
                    RecordKt.finishRecord(TeamUpgradeBaseM.class, new Function1() {
                        public Unit handleEvent(TeamUpgradeBaseM baseLetter) {
                            TeamUpgradeDevice teamDevice = item.teamDevice;
                            throw null;
                        }

                        @Override
                        public Object invoke(Object o) {
                            return handleEvent((TeamUpgradeBaseM) o);
                        }
                    });
                    upgradeListAdapter.expandGroup(groupPosition, true);
                    Context context = upgradeListAdapter.context;
                    UpgradeUtilsKt.announceIfAccessible(context, viewHolder.itemView, context.getString(R.string.upgrade_accessibility_unfold_devicelist, item.name));
                }
            }
        };

        // A final copy of the position is needed for capture by the button listener.
        final int groupPos = groupPosition;

        // Only expandable groups get a visible arrow and a row click listener. Setting the
        // listener to null keeps a recycled row from reusing another group's handler.
        if (allowExpand(groupPosition)) {
            arrowImageView.setImageResource(R.drawable.upgrade_arrow_up_daylight);
            arrowImageView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setOnClickListener(groupClickListener);
        } else {
            arrowImageView.setImageResource(R.drawable.upgrade_arrow_up_blue);
            arrowImageView.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(null);
        }
        ((TextView) viewHolder.itemView.findViewById(R.id.device_version)).setTextColor(this.context.getColor(R.color.black));
        ((TextView) viewHolder.itemView.findViewById(R.id.device_version)).setAlpha(0.4f);
        ((TextView) viewHolder.itemView.findViewById(R.id.device_name)).setText(item.name);
        ((TextView) viewHolder.itemView.findViewById(R.id.device_version)).setText(item.statusText);
        // The button shows blue "start" when showUpgradeButton is set, gray "cancel" when only
        // showProgress is set, and is invisible otherwise. showUpgradeButton takes precedence when
        // both flags are set.
        final Button button = (Button) viewHolder.itemView.findViewById(R.id.device_upgrade_btn);
        if (item.showUpgradeButton) {
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.upgrade_btn_bg_blue);
            button.setTextColor(this.context.getColor(R.color.upgrade_btn_text_blue));
            button.setText(R.string.upgrade_start);
        } else if (item.showProgress) {
            button.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.upgrade_btn_bg_gray);
            button.setTextColor(this.context.getColor(R.color.upgrade_btn_text_gray));
            button.setText(R.string.upgrade_cancel);
        } else {
            button.setVisibility(View.INVISIBLE);
        }

        // The animation is started only if it is not already running, so rebinding does not
        // restart it. Hiding the icon stops the loop.
        if (item.showProgress) {
            deviceViewHolder.icon.setVisibility(View.VISIBLE);
            if (!deviceViewHolder.animatedIcon.isRunning()) {
                deviceViewHolder.animatedIcon.start();
            }
        } else {
            deviceViewHolder.icon.setVisibility(View.GONE);
            deviceViewHolder.animatedIcon.stop();
        }

        // While upgradeRequesting is set, the start button is disabled, whether the flag came from
        // selecting every app or from expandAllUpgradable. The cancel button stays enabled.
        if (item.showUpgradeButton) {
            button.setVisibility(View.VISIBLE);
            button.setEnabled(!item.upgradeRequesting);
        } else {
            button.setEnabled(true);
        }
        Folme.useAt(button).touch().setScale(Float.valueOf(1.0f), new ITouchStyle.TouchType[]{ITouchStyle.TouchType.DOWN}).setScale(Float.valueOf(1.0f), new ITouchStyle.TouchType[]{ITouchStyle.TouchType.UP}).handleTouchOf(button, new AnimConfig[0]);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpgradeListAdapter.this.onGroupButtonClick(item, groupPos, viewHolder, view);
            }
        });

        // The first group gets no top margin and later groups get the standard gap. The margin is
        // set in both cases because views are recycled.
        if (groupPos == 0) {
            ((RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams()).topMargin = 0;
        } else {
            ((RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams()).topMargin = context.getResources().getDimensionPixelOffset(R.dimen.upgrade_device_view_margin_top);
        }

    }

    /**
     * A child holder with no extra fields; onBindChildViewHolder looks up views by id on each
     * bind.
     */
    protected static class AppViewHolder extends ExpandableAdapter.ViewHolder {
        public AppViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
     */
    @Override
    protected ExpandableAdapter.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upgrade_app_item_layout, parent, false));
    }

    @Override
    protected ExpandableAdapter.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upgrade_device_item_layout, parent, false));
    }

    /**
     * Holds the progress icon and keeps its animated vector looping. The layout's upgrade_anim
     * drawable must be an AnimatedVectorDrawable, or the cast in the constructor throws.
     */
    protected static class DeviceViewHolder extends ExpandableAdapter.ViewHolder {
        private Animatable2.AnimationCallback animationCallback;
        public final AnimatedVectorDrawable animatedIcon;
        public final ImageView icon;

        public DeviceViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.upgrade_anim);
            animatedIcon = (AnimatedVectorDrawable) icon.getDrawable();
            // Loop the progress animation while the icon is shown
            animationCallback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    // The loop restarts only while the icon is attached and visible, so hidden or
                    // detached rows stop animating once the current run ends.
                    if (UpgradeListAdapter.DeviceViewHolder.this.icon.isAttachedToWindow() && UpgradeListAdapter.DeviceViewHolder.this.icon.getVisibility() == View.VISIBLE) {
                        animatedIcon.reset();
                        animatedIcon.start();
                    }
                }
            };

            animatedIcon.registerAnimationCallback(animationCallback);
            // Restarts the animation from the beginning when a visible icon is reattached, and
            // stops it on detach, keeping it tied to the window.
            icon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    if (icon.getVisibility() == View.VISIBLE) {
                        animatedIcon.reset();
                        animatedIcon.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    animatedIcon.stop();
                }
            });
        }
    }
}
