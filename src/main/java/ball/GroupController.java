/*
 * Drives one ball that stands for a group of device controllers. It keeps the member list, mirrors
 * the members' devices into the bound DeviceGroup, and relays media and connection events to every
 * member. onCreateContent wires the click handler and starts observing the connected session. Each
 * emission rebinds a GroupAudioListener, whose play-state reports feed refreshAudioIcon and
 * refreshSoundPlayIcon. groupType, set by updateTitle through addMemberAt and removeMemberAt,
 * selects the title, the icon and which refresh paths run. bind and the injected lifecycle,
 * worldContext and fragmentManager must all be in place before onCreateContent.
 */
package ball;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.service.CirculateSession;
import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import app.tracking.TrackParams;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.protocol.audio.AudioCallback;
import com.miui.circulate.api.protocol.audio.AudioServiceControl;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.melmeza.MelmeZaManager;
import com.miui.circulate.world.sticker.StickerPopupFragment;
import com.miui.circulate.world.ui.devicelist.AudioGroupIconParser;
import com.miui.circulate.world.ui.devicelist.DeviceGroup;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;
import com.miui.circulate.world.ui.devicelist.DeviceListItem;
import com.miui.circulate.world.utils.HapticUtils;
import com.miui.circulate.world.view.ball.Ball2;

import com.miui.circulate.api.manager.DeviceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class GroupController extends DeviceController {
    /**
     * Member controllers in insertion order. addMemberAt refuses duplicates, and the member count
     * drives getTitle and the group icon.
     */
    private final List groupMembers = new ArrayList();
    private final AudioGroupIconParser iconBuilder = new AudioGroupIconParser();
    /**
     * Receives the same additions and removals as groupMembers.
     */
    private final List attachedMembers = new ArrayList();
    /**
     * Found under R.id.root in onCreateContent and null until then, so the icon and enable methods
     * that touch it need content to exist.
     */
    private Ball2 ballView2;
    CirculateSession deviceGroup;
    private DeviceGroup groupInfo;
    FragmentManager fragmentManager;
    /**
     * Listener registered by the latest bindDeviceGroup run. It is removed on rebind and in
     * onDestroyContent.
     */
    private AudioCallback audioListener;
    private AudioServiceControl audioController;
    LifecycleOwner lifecycle;
    /**
     * Written only by updateTitle. Types 1 and 2 pick their own titles and icons, and any other
     * value gets the default audio group ones. addMember and removeMember pass 0.
     */
    int groupType;
    /**
     * Written by the listener. Type 0 stores only changes from the local device, while types 1 and
     * 2 store every report.
     */
    int playState;
    /**
     * State most recently reported for the device with id "local_device_id", for any group type.
     */
    int localPlayState;
    int lastPlayState = 0;
    /**
     * Result of the last refreshSoundPlayIcon scan.
     */
    private boolean soundPlayActive = false;
    /**
     * Result of the last updateTvCastIcon scan. With an empty device list the scan does not run,
     * and the old value decides the icon.
     */
    private boolean tvCastActive = false;
    CirculateStateHolder worldContext;

    public GroupController(ComponentActivity activity, DeviceListAnimator animator) {
        super(activity, animator);
    }

    /**
     * These four helpers forward one event to one member. The overrides below call them for each
     * entry of groupMembers.
     */
    private static void propagateAttach(ActivityController controller, boolean featureInvoked, DeviceController controller2) {
        controller2.onMediaAttach(controller, featureInvoked);
    }

    private static void propagateDetach(ActivityController controller, boolean featureInvoked, DeviceController controller2) {
        controller2.onMediaDetach(controller, featureInvoked);
    }

    private static void propagateSourceChange(String source, DeviceController controller) {
        controller.onTargetConnected(source);
    }

    private static void propagateSourceReset(String source, DeviceController controller) {
        controller.onTargetDisconnected(source);
    }

    /**
     * Runs every time the connected-session LiveData emits. Each run removes the listener of the
     * previous run and registers a new GroupAudioListener, kept in audioListener, which is the one
     * onDestroyContent removes.
     */
    private void bindDeviceGroup(CirculateSession deviceGroup) {
        // Skipped on the first run, when no controller and listener exist yet.
        if (this.audioController != null && this.audioListener != null) {
            this.audioController.removeListener(this.audioListener);
        }
        this.deviceGroup = deviceGroup;
        // The same service id as the find calls below. A session without that service leaves
        // audioController null and returns before any listener or icon work.
        this.audioController = (AudioServiceControl) deviceGroup.getClient().getServiceController(65536);
        CirculateLog.logDebug("GroupController", "group audioController" + this.audioController);
        if (this.audioController == null) {
            return;
        }
        GroupAudioListener groupAudioListener = new GroupAudioListener(this);
        this.audioListener = groupAudioListener;
        this.audioController.addListener(groupAudioListener);
        // Only the first device is checked. If its service with that id exists, is connected and
        // the device has an id, the project icon follows the local device's play state as this
        // session's controller reports it.
        if (!getTargetInfo().getDevices().isEmpty()) {

            if (getTargetInfo().getDevices().get(0) != null && getTargetInfo().getDevices().get(0).find(65536) != null && getTargetInfo().getDevices().get(0).find(65536).isConnected() && getTargetInfo().getDevices().get(0).id != null) {
                DeviceManager deviceManager = (DeviceManager) CirculateContext.getInstance().getManager("DeviceManager");
                CirculateDeviceInfo info = deviceManager.getLocalDevice();
                this.ballView.setAudioProjectIcon(this.audioController.getPlayState(info) == 2);

            }
        }
        // Runs for every type but acts only for type 2. The audio icon refresh is limited to types
        // 1 and 2.
        refreshSoundPlayIcon();
        if (this.groupType == 2 || this.groupType == 1) {
            refreshAudioIcon();
        }
    }

    /**
     * Walks the devices in order. The first one with a connected service of that id sets the
     * project icon from localPlayState (2 turns it on) and stops, and each device before it turns
     * the icon off. For [A not connected, B connected], the icon goes off, then on if
     * localPlayState is 2. An empty list leaves it untouched.
     */
    final void refreshAudioIcon() {
        for (int i = 0; i < getTargetInfo().getDevices().size(); i++) {
            if (!getTargetInfo().getDevices().isEmpty() && getTargetInfo().getDevices().get(i) != null && getTargetInfo().getDevices().get(i).find(65536) != null && getTargetInfo().getDevices().get(i).find(65536).isConnected() && getTargetInfo().getDevices().get(i).id != null) {
                this.ballView.setAudioProjectIcon(this.localPlayState == 2);
                break;
            }else {
                this.ballView.setAudioProjectIcon(false);
            }
        }
    }

    /**
     * Acts only for type 2 with a non-empty device list. soundPlayActive ends true when any
     * device's play state from audioController is 2. Otherwise the icon is cleared, unless
     * playState is 2, in which case it is left as it was.
     */
    final void refreshSoundPlayIcon() {
        if (this.groupType == 2) {
            if (getTargetInfo().getDevices().isEmpty()) {
                return;
            }
            for (int i = 0; i < getTargetInfo().getDevices().size(); i++) {
                CirculateLog.logDebug("state------", this.audioController.getPlayState(getTargetInfo().getDevices().get(i)) + getTargetInfo().getName());
                if (this.audioController.getPlayState(getTargetInfo().getDevices().get(i)) == 2) {
                    this.ballView2.setSoundPlayIcon(R.drawable.circulate_sound_play_icon);
                    this.soundPlayActive = true;
                    break;
                }
                this.soundPlayActive = false;
            }
            if (this.soundPlayActive) {
                this.ballView2.setSoundPlayIcon(R.drawable.circulate_sound_play_icon);
            } else if (this.playState != 2) {
                this.ballView2.setSoundPlayIcon(0);
            }
        }
    }

    /**
     * groupType must be stored before createIcon runs, because createIcon picks its drawable from
     * it. Both title arguments get the same string.
     */
    private void updateTitle(int type) {
        this.groupType = type;
        if (type == 1) {
            this.ballView.setTitle(getOwnerActivityContext().getResources().getString(R.string.circulate_tv_group_title), getOwnerActivityContext().getResources().getString(R.string.circulate_tv_group_title));
            this.ballView.setIcon(createIcon());
        } else if (type == 2) {
            this.ballView.setTitle(getOwnerActivityContext().getResources().getString(R.string.circulate_sound_group_title), getOwnerActivityContext().getResources().getString(R.string.circulate_sound_group_title));
            this.ballView.setIcon(createIcon());
        } else {
            this.ballView.setTitle(getOwnerActivityContext().getResources().getString(R.string.circulate_audio_group_title), getOwnerActivityContext().getResources().getString(R.string.circulate_audio_group_title));
            this.ballView.setIcon(createIcon());
        }
    }

    @Override
    public void bind(Object target) {
        // target must be a DeviceGroup, since bindGroupDevice casts it.
        bindGroupDevice((DeviceListItem) target);
    }

    public void bindGroupDevice(DeviceListItem target) {
        // getTargetInfo returns groupInfo, so it is null until this line completes.
        super.bind(target);
        this.groupInfo = (DeviceGroup) target;
    }

    @Override
    public void onCreateContent() {
        super.onCreateContent();
        // ballView2 must exist before observeGroup, because a session emission can call
        // refreshSoundPlayIcon, which uses it for type 2.
        this.ballView2 = (Ball2) rootView().findViewById(R.id.root);
        this.ballView.setHasContent(true);
        this.ballView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HapticUtils.performHaptic(view);
                // Combined TV and sound groups show a popup for a new device info carrying the
                // group's id and type, with the detail entry off. The click is tracked only when
                // the group has at least one device, and the first device supplies the tracked
                // fields.
                if (groupInfo.getDeviceType().equals("composeTV") || groupInfo.getDeviceType().equals("composeSound")) {
                    CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
                    deviceInfo.devicesType = groupInfo.getDeviceType();

                    if (groupInfo.getDeviceType().equals("composeTV") || groupInfo.getDeviceType().equals("composeSound")) {
                        deviceInfo.id = groupInfo.getId();
                        deviceInfo.supportOpenMelmeZaDetail = false;
                        StickerPopupFragment.Companion.showForDevice(fragmentManager, deviceInfo);
                        if (groupInfo.getDevices().isEmpty()) {
                            return;
                        }
                        CirculateDeviceInfo deviceInfo1 = groupInfo.getDevices().get(0);
                        String group_type = "";
                        if (groupInfo.getDeviceType().equals("composeTV")) {
                            group_type = "tv_group";
                        } else {
                            group_type = "speaker_group";
                        }

                        CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.of("page", "world").fromDevice(deviceInfo1).with("group", "device").with("position", getPosition()).with("device_classification", DeviceInfoKt.getDeviceCategoryLabel(deviceInfo1)).with("device", group_type).with("ref_device_id", DeviceInfoKt.getDeviceMac(deviceInfo1)).with("ref_device_model", DeviceInfoKt.buildGroupStats(groupInfo)).with("ref_device_status", DeviceInfoKt.getPlaybackStatus(deviceInfo1)).with("play_status", ballView.getSoundPlayState()).with("if_music_projection", DeviceInfoKt.isAudioPlaying(deviceInfo1)).with("ref_platform_number", DeviceInfoKt.getPlaceholder(deviceInfo1)).create());
                    }
                } else {
                    // Other groups need a first device. It is marked to open the detail view with
                    // the group icon, the detail manager gets the group stats, and the popup opens
                    // for that device. An empty group only gets the haptic.
                    if (groupInfo.getDevices().isEmpty()) {
                        return;
                    }

                    CirculateDeviceInfo deviceInfo = groupInfo.getDevices().get(0);
                    deviceInfo.supportOpenMelmeZaDetail = true;
                    deviceInfo.melmeZaDetailIcon = createIcon();
                    MelmeZaManager.INSTANCE.openDetail(DeviceInfoKt.buildGroupStats(groupInfo));
                    StickerPopupFragment.Companion.showForDevice(fragmentManager, deviceInfo);

                    CirculateEventTracker.INSTANCE.trackEvent("click", TrackParams.of("page", "world").fromDevice(deviceInfo).with("group", "device").with("position", getPosition()).with("device_classification", DeviceInfoKt.getDeviceCategoryLabel(deviceInfo)).with("device", "group").with("ref_device_id", DeviceInfoKt.getDeviceMac(deviceInfo)).with("ref_device_model", DeviceInfoKt.buildGroupStats(groupInfo)).with("ref_device_status", DeviceInfoKt.getPlaybackStatus(deviceInfo)).with("play_status", ballView.getSoundPlayState()).with("if_music_projection", DeviceInfoKt.isAudioPlaying(deviceInfo)).with("ref_platform_number", DeviceInfoKt.getPlaceholder(deviceInfo)).create());

                }
            }
        });
        // Registers a new observer on each call, and onCreateContent calls it once per content
        // creation.
        observeGroup();
    }

    @Override
    public void onDestroyContent() {
        super.onDestroyContent();
        // Only the audio listener is removed here. The LiveData observer is tied to the injected
        // lifecycle owner.
        if (this.audioController != null) {
            this.audioController.removeListener(this.audioListener);
        }
    }

    /**
     * Reflects the cast state on ballView2. Any device with a connected service of id 262145 sets
     * the cast icon and hides the audio project icon; otherwise the cast icon is cleared. A null
     * entry in the list ends the method at once and leaves the cast icon as it was.
     */
    public void updateTvCastIcon() {
        if (this.playState == 2) {
            this.ballView2.setAudioProjectIcon(false);
        }
        List<CirculateDeviceInfo> infoList = getTargetInfo().getDevices();
        CirculateDeviceInfo deviceInfo;
        for (int i = 0; i < infoList.size(); i++) {
            deviceInfo = infoList.get(i);
            if (deviceInfo == null) {
                return;
            }
            if (deviceInfo.find(262145) != null && deviceInfo.find(262145).isConnected()) {
                this.tvCastActive = true;
                break;
            }
            this.tvCastActive = false;
        }
        if (this.tvCastActive) {

            this.ballView2.setTVCastIcon(R.drawable.circulate_synergy_cast);
            this.ballView2.setAudioProjectIcon(false);
        } else if (this.ballView2 != null) {
            this.ballView2.setTVCastIcon(0);
        }
    }

    public void observeGroup() {
        // Each emission rebinds the whole audio side through bindDeviceGroup.
        this.worldContext.getConnectedDeviceLiveData().observe(this.lifecycle, given0 -> bindDeviceGroup((CirculateSession) given0));
    }

    public void removeMember(DeviceController member) {
        // Index 0 becomes groupType 0 through updateTitle, so removing a member this way resets
        // the group to the default audio title and icon.
        removeMemberAt(member, 0);
    }

    public void removeMemberAt(DeviceController member, int index) {
        // Non-members are ignored, so a repeated removal has no effect.
        if (!this.groupMembers.contains(member)) {
            return;
        }
        CirculateLog.logDebug("GroupController", "removeMediaViewFromGroup, " + member.getTargetInfo().getName());
        // The departing member's project icon is turned off before its devices leave groupInfo.
        member.ballView.setAudioProjectIcon(false);
        this.groupMembers.remove(member);
        this.groupInfo.removeDevices(member.getTargetInfo().getDevices());
        this.attachedMembers.remove(member);
        updateTitle(index);
    }

    @Override
    public boolean isFeatureSupported(int protocolType) {
        // Only protocol type 2 counts as supported, while queryConnectState reports 2 for every
        // protocol type.
        return protocolType == 2;
    }

    @Override
    public int queryConnectState(int protocolType) {
        return 2;
    }

    @Override
    public String getCategory() {
        return "group";
    }

    @Override
    public DeviceListItem getTargetInfo() {
        return this.groupInfo;
    }

    @Override
    public String getTitle() {
        // The plural form is chosen by member count; for example, 3 members select the quantity
        // string for 3.
        int size = this.groupMembers.size();
        return getOwnerActivityContext().getResources().getQuantityString(R.plurals.circulate_audio_group_title_format, size, Integer.valueOf(size));
    }

    @Override
    public void onMediaAttach(ActivityController controller, boolean featureInvoked) {
        super.onMediaAttach(controller, featureInvoked);
        // Base handling runs first, then each member, in list order, gets the same attach call
        // with the same arguments. onMediaDetach mirrors this.
        this.groupMembers.forEach(new Consumer() {
            @Override
            public void accept(Object t) {
                GroupController.propagateAttach(controller, featureInvoked, (DeviceController) t);
            }
        });
    }

    @Override
    public void onMediaDetach(ActivityController controller, boolean featureInvoked) {
        super.onMediaDetach(controller, featureInvoked);
        this.groupMembers.forEach(new Consumer() {
            @Override
            public void accept(Object t) {
                GroupController.propagateDetach(controller, featureInvoked, (DeviceController) t);
            }
        });
    }

    @Override
    public void onTargetConnected(String media) {
        super.onTargetConnected(media);
        this.groupMembers.forEach(new Consumer() {
            @Override
            public void accept(Object t) {
                GroupController.propagateSourceChange(media, (DeviceController) t);
            }
        });
        // Only "audio" maps to index 0, so the ball is enabled for audio and disabled for any
        // other media string, on both connect and disconnect. ballView2 must already exist.
        this.ballView2.setBallEnabled(queryDeviceIndex(media) == 0);
    }

    @Override
    public void onTargetDisconnected(String media) {
        super.onTargetDisconnected(media);
        this.groupMembers.forEach(new Consumer() {
            @Override
            public void accept(Object t) {
                GroupController.propagateSourceReset(media, (DeviceController) t);
            }
        });
        this.ballView2.setBallEnabled(queryDeviceIndex(media) == 0);
    }

    @Override
    public int queryDeviceIndex(String media) {
        if ("audio".equals(media)) {
            return 0;
        }
        return -6;
    }

    public void addMember(DeviceController member) {
        // Adds with index 0, which updateTitle stores as groupType 0. addMembers goes through here
        // for each element.
        addMemberAt(member, 0);
    }

    public void addMemberAt(DeviceController member, int index) {
        // Duplicates are skipped before any state changes, so groupInfo never receives a member's
        // devices twice through this path.
        if (this.groupMembers.contains(member)) {
            return;
        }
        member.getTargetInfo();
        this.groupMembers.add(member);
        this.groupInfo.addDevices(member.getTargetInfo().getDevices());
        this.attachedMembers.add(member);
        updateTitle(index);
    }

    public void addMembers(Collection members) {
        // Every element must be a DeviceController, and the additions leave groupType at 0.
        members.forEach((Consumer<DeviceController>) this::addMember);
    }

    public boolean containsDevice(CirculateDeviceInfo deviceInfo) {
        // Uses each member's device list contains, so a match follows CirculateDeviceInfo equality
        // rather than identity.
        for (DeviceController next : (List<DeviceController>) this.groupMembers) {
            if (next.getTargetInfo().getDevices().contains(deviceInfo)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMember(DeviceController member) {
        return this.groupMembers.contains(member);
    }

    public int createIcon() {
        // Types 1 and 2 pass their own fixed drawable to resolveGroupIcon together with the
        // members. Any other type uses getGroupIcon.
        if (this.groupType == 1) {
            return this.iconBuilder.resolveGroupIcon(getOwnerActivityContext(), this.groupMembers, com.miui.circulate.device.service.R.drawable.circulate_audio_group_combo_1_1);
        }
        if (this.groupType == 2) {
            return this.iconBuilder.resolveGroupIcon(getOwnerActivityContext(), this.groupMembers, com.miui.circulate.device.service.R.drawable.circulate_audio_group_combo_6_6);
        }
        return this.iconBuilder.getGroupIcon(getOwnerActivityContext(), this.groupMembers);
    }

    public List<DeviceController> getMembers() {
        // Read-only view over groupMembers, so later additions and removals show through it.
        return Collections.unmodifiableList(this.groupMembers);
    }
}
