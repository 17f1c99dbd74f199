/*
 * Keeps a per-process registry of sessions, split by role into a handler map and a dispatcher map
 * keyed by "sessionUri:networkDeviceId:appId", and exchanges it with trusted devices. A local
 * client joins through handleJoinSession, which stores a wrap under a provisional ID and records
 * the request hash. The matching poll response then sets the real session ID in
 * handlePollResponseJoinSession, saves local handlers to a JSON file and publishes the wrap to
 * every trusted device. Remote "on_join_session" lists, whether pushed or pulled by RPC, pass
 * through handleOnJoinSession and storeSessionWrap, which keep only the roles this device type
 * accepts. An observer republishes local sessions when a device comes online and drops that
 * device's entries when it goes offline.
 */
package com.drariro.runtime.lyra.session;

import android.content.Context;
import android.util.Log;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.runtime.lyra.device.DeviceManager;
import com.drariro.runtime.lyra.device.DeviceObserver;
import com.drariro.runtime.lyra.device.OnlineDevicesManager;
import com.drariro.runtime.lyra.messenger.DataSenderManager;
import com.drariro.runtime.lyra.packet.Packet;
import com.drariro.runtime.lyra.packet.PacketParser;
import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.RequestPacket;
import com.drariro.runtime.lyra.packet.ResponsePacket;
import com.drariro.runtime.lyra.rpc.presenter.ClientPresenter;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created only through getInstance; the private constructor loads state and contacts peers, so the
 * first getInstance call does network and file work.
 */
public class SessionManager {
    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile SessionManager sInstance;

    private static final String TAG = "SessionManager";

    /**
     * Appended to the absolute path of the app's files directory; the leading slash supplies the
     * path separator.
     */
    private static final String SESSION_FILENAME = "/session.json";

    // Session role codes
    private static final int SESSION_ROLE_DISPATCHER = 1;
    private static final int SESSION_ROLE_HANDLER = 2;

    /**
     * Holds local handlers, from joins and from the session file, plus remote handlers that
     * storeSessionWrap keeps on phone or pad devices.
     */
    private final Map<String, SessionWrap> handlerSessionMap;
    /**
     * Holds local dispatchers plus remote dispatchers that storeSessionWrap keeps on handler-type
     * devices.
     */
    private final Map<String, SessionWrap> dispatcherSessionMap;
    /**
     * Maps a join request's hash to its session key so handlePollResponseJoinSession can find the
     * wrap again; entries are only ever added in the shown code.
     */
    private final Map<String, String> sessionIdMap;

    /**
     * The application context is taken from whatever context the first getInstance call passes,
     * and is then used for the file paths and all manager lookups.
     */
    private final Context mContext;

    /**
     * getLocalSessionWrapList keeps only wraps with this URI, so publishing and
     * getAllLocalSessionWrapListPacket send sessions of this one URI.
     */
    private static final String TEAM_UPGRADE_SESSION_URL = "session://mi.com/team_upgrade";

    /**
     * Looks up a session by its session URI, network device ID and app ID.
     *
     * @param sessionUri      The URI of the session.
     * @param networkDeviceId
     *                        The network ID of the device.
     * @param appId           The ID of the app.
     * @return The matching SessionWrap, or null if it is not found.
     */
    public SessionWrap getSessionByKey(String sessionUri, String networkDeviceId, String appId) {
        // Builds the same key format used when storing; for example URI "u", device "n" and app
        // "a" give "u:n:a".
        String key = sessionUri + ":" + networkDeviceId + ":" + appId;
        return getSessionByKey(key);
    }

    /**
     * Retrieves a SessionWrap object based on the provided key.
     *
     * @param key The key used to look up the object in the maps.
     * @return The SessionWrap object associated with the provided key, or null
     * if it is not found.
     */
    private SessionWrap getSessionByKey(String key) {
        // The handler map is checked first, so if one key were present in both maps the handler
        // wrap would be returned; requireNonNull throws if a key maps to null.
        if (handlerSessionMap.containsKey(key)) {
            return Objects.requireNonNull(handlerSessionMap.get(key));
        }
        if (dispatcherSessionMap.containsKey(key)) {
            return Objects.requireNonNull(dispatcherSessionMap.get(key));
        }
        return null;
    }

    /**
     * Order matters: the observer is registered first, then persisted handlers are loaded into
     * handlerSessionMap, then remote lists are pulled and stored via handleOnJoinSession. All of
     * this runs inside the class lock taken by getInstance.
     */
    private SessionManager(Context context) {
        handlerSessionMap = new HashMap<>();
        dispatcherSessionMap = new HashMap<>();
        sessionIdMap=new HashMap<>();
        mContext = context.getApplicationContext();
        registerDeviceStatusListener();
        readLocalHandlerFromFile();
        pullSessionWrap();
    }

    /**
     * Returns the session ID of an already stored session for the key, or a
     * new random ID between 1000 and 1999.
     *
     * @param key The key used to lookup the session.
     * @return The session ID as a string.
     */
    private String buildSessionId(String key) {
        // Reusing the stored ID keeps a rejoin of the same URI, device and app on its existing
        // session ID; only an unknown key gets a fresh random one.
        if (handlerSessionMap.containsKey(key)) {
            return Objects.requireNonNull(handlerSessionMap.get(key)).getSessionId();
        }
        if (dispatcherSessionMap.containsKey(key)) {
            return Objects.requireNonNull(dispatcherSessionMap.get(key)).getSessionId();
        }
        // nextInt(1000) yields 0 to 999, so returning 0 gives "1000" and returning 999 gives
        // "1999".
        int sessionIdPostfix = new Random().nextInt(1000) + 1000;
        return Integer.toString(sessionIdPostfix);
    }

    /**
     * True only when both sides are phone or pad, which makes publishing and pulling skip
     * dispatcher-to-dispatcher pairs; a null remote info makes this false, so unknown devices are
     * still contacted.
     */
    private boolean doubleDispatcherDeviceCheck(TrustedDeviceInfo localDeviceInfo,
            TrustedDeviceInfo remoteDeviceInfo) {
        if (isDispatcher(localDeviceInfo) && isDispatcher(remoteDeviceInfo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Extracts the device type word from a network device ID; "urn:ndn:Tv:mi:abc#lyra" yields
     * "Tv", and an ID without this prefix yields an empty string, which isHandlerDevice rejects.
     */
    private String getDeviceTypeFromNid(String networkDeviceId) {
        String DEVICETYPE_PATTERN = "urn:ndn:(\\w+):mi:";
        Pattern pattern = Pattern.compile(DEVICETYPE_PATTERN);
        Matcher matcher = pattern.matcher(networkDeviceId);

        if (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }

    /**
     * Double-checked locking creates the instance once; the context argument of later calls is
     * ignored.
     */
    public static SessionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SessionManager.class) {
                if (sInstance == null) {
                    sInstance = new SessionManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns an empty list when the local ID is unavailable, so callers fall through to their
     * "nothing to publish" path.
     */
    private List<SessionWrap> getLocalSessionWrapList(Map<String, SessionWrap> sessionMap) {
        String localNetworkDeviceId = getNetworkDeviceId();
        if (Objects.isNull(localNetworkDeviceId)) {
            Log.e(TAG, "getLocalSessionWrapList: localNetworkDeviceId is null");
            return new ArrayList<>();
        }
        List<SessionWrap> localSessionWrapList = new ArrayList<>();

        for (SessionWrap sessionWrap : sessionMap.values()) {
            // Both the local network device ID and the fixed team-upgrade URI must match; sessions
            // of remote devices or of other URIs are left out.
            if (sessionWrap.getNetworkDeviceId().equals(localNetworkDeviceId)
                    && sessionWrap.getSessionUri().equals(TEAM_UPGRADE_SESSION_URL)) {
                localSessionWrapList.add(sessionWrap);
            }
        }
        return localSessionWrapList;
    }

    /**
     * Writes the request packet, session URI, session ID and session member
     * into a parcel.
     *
     * @param requestPacket The request packet written first.
     * @param wrap      The session member object.
     * @param key           The URI of the session.
     * @param sessionId     The ID of the session.
     * @return The marshalled parcel bytes.
     */
    private byte[] getSessionMember(RequestPacket requestPacket,
            SessionMember wrap, String key,
            String sessionId) {
        Log.d(TAG, "getSessionMember: Session uri : " + key + ", session id : "
                + sessionId);
        Parcel parcel = Parcel.obtain();
        requestPacket.writeToParcel(parcel, 0);
        parcel.writeString(key);
        parcel.writeString(sessionId);
        Log.d(TAG, "getSessionMember: sessionMember=" + wrap.toString());
        parcel.writeParcelable(wrap);
        return parcel.marshall();
    }

    /**
     * Flattens every entry of both maps, local and remote, into members carrying version, network
     * device ID, app ID and role; URI, client number and session ID are not copied.
     */
    private List<SessionMember> getSessionMemebers() {
        List<SessionMember> sessionMembers = new ArrayList<>();
        for (SessionWrap sessionWrap : handlerSessionMap.values()) {
            sessionMembers.add(new SessionMember(sessionWrap.getVersion(),
                    sessionWrap.getNetworkDeviceId(),
                    sessionWrap.getAppId(), sessionWrap.getRole()));
        }
        for (SessionWrap sessionWrap : dispatcherSessionMap.values()) {
            sessionMembers.add(new SessionMember(sessionWrap.getVersion(),
                    sessionWrap.getNetworkDeviceId(),
                    sessionWrap.getAppId(), sessionWrap.getRole()));
        }
        return sessionMembers;
    }

    /**
     * A null device info counts as not a dispatcher.
     */
    private boolean isDispatcher(TrustedDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        } else {
            // 1: phone, 2: pad
            return deviceInfo.getDeviceType() == 1
                    || deviceInfo.getDeviceType() == 2;
        }
    }

    /**
     * Exact, case-sensitive comparison against the type word parsed from a network device ID; null
     * and empty strings return false.
     */
    private boolean isHandlerDevice(String deviceType) {
        if (Objects.isNull(deviceType)) {
            return false;
        }
        return Objects.equals(deviceType, "Tv") || Objects.equals(deviceType, "Soundbox") ||
                Objects.equals(deviceType, "VelaSound");
    }

    /**
     * With a null wrap, all local team-upgrade sessions are sent: handlers only if this device is
     * a handler type, dispatchers always. With a given wrap, a handler is sent only from a
     * handler-type device and a dispatcher always; any other role sends nothing.
     */
    private void publishSessionWrap(List<String> deviceIdList, SessionWrap sessionWrap) {
        Log.d(TAG, "publishSessionMember: Prepare to publish sessionMember, deviceIdList.size="
                + deviceIdList.size());
        ClientPresenter clientPresenter = new ClientPresenter(mContext);
        String localNetworkDeviceId = getNetworkDeviceId();
        if (Objects.isNull(localNetworkDeviceId)) {
            Log.e(TAG, "publishSessionWrap: networkDeviceId is null");
            return;
        }
        // The handler decision uses the type word from the local network device ID, not the
        // numeric device type used by isDispatcher.
        String deviceType = getDeviceTypeFromNid(localNetworkDeviceId);
        List<SessionWrap> localSessionWrapList = new ArrayList<>();
        if (sessionWrap == null) {
            if (isHandlerDevice(deviceType)) {
                localSessionWrapList.addAll(getLocalSessionWrapList(handlerSessionMap));
            }
            localSessionWrapList.addAll(getLocalSessionWrapList(dispatcherSessionMap));
        } else if (sessionWrap.getRole() == SESSION_ROLE_HANDLER) {
            if(isHandlerDevice(deviceType)) {
                localSessionWrapList.add(sessionWrap);
            }
        } else if (sessionWrap.getRole() == SESSION_ROLE_DISPATCHER) {
            localSessionWrapList.add(sessionWrap);
        }
        // Returning here means an online event or join response on a device with no matching local
        // sessions sends no RPC at all.
        if (localSessionWrapList.isEmpty()) {
            Log.w(TAG, "publishSessionMember: No SessionMember to publish.");
            return;
        }

        // One packet, with empty client and version 0, is marshalled once and sent unchanged to
        // every target device.
        byte[] data =
                getSessionWrapListPacket(new RequestPacket("session_manager", "",
                        "on_join_session", Packet.PacketType.kPacketTypeRequest, 0,
                        RequestPacket.RequestMethod.kRequestMethodGet, 0),
                        localSessionWrapList);
        TrustedDeviceInfo localDeviceInfo =
                NetworkingManager.getInstance(mContext).getLocalDeviceInfo();
        // Each device's info is looked up afresh; a dispatcher local device skips dispatcher
        // peers, while handlers and devices with unknown info receive the data.
        for (String deviceId : deviceIdList) {
            TrustedDeviceInfo deviceInfo =
                    OnlineDevicesManager.getInstance(mContext).getDeviceInfoByDeviceId(deviceId);
            if (doubleDispatcherDeviceCheck(localDeviceInfo, deviceInfo)) {
                Log.d(TAG, "publishSessionWrap: doubleDispatcherDeviceCheck is Vaild. "
                        + "Go next device");
                continue;
            }
            clientPresenter.sendOnJoinSessionInfo(deviceId, data);
            Log.d(TAG, "publishSessionMember: Have published local "
                    + "SessionMember to " + deviceId);
        }
        Log.d(TAG, "publishSessionMember: Have published all SessionMember to all online device.");
    }

    /**
     * Fetches each trusted device's session list by RPC and feeds the reply directly to
     * handleOnJoinSession, one device after another, during construction. Stops before contacting
     * anyone if the local device info is missing.
     */
    private void pullSessionWrap() {
        List<TrustedDeviceInfo> deviceList =
                OnlineDevicesManager.getInstance(mContext).getAllTrustedDeviceInfo();
        Log.d(TAG, "pullSessionWrap: pull remote SessionWrap, deviceList size :"
                + deviceList.size());
        ClientPresenter clientPresenter = new ClientPresenter(mContext);
        TrustedDeviceInfo localDeviceInfo =
                NetworkingManager.getInstance(mContext).getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Log.w(TAG, "pullSessionWrap: localDeviceInfo is null stop pullSessionWrap");
            return;
        }
        for (TrustedDeviceInfo deviceInfo : deviceList) {
            String deviceId = deviceInfo.getDeviceId();
            if (doubleDispatcherDeviceCheck(localDeviceInfo, deviceInfo)) {
                Log.d(TAG, "pullSessionWrap: doubleDispatcherDeviceCheck is Vaild. Go next device");
                continue;
            }
            Log.d(TAG, "pullSessionWrap: pull SessionWrap from " + deviceId + " by RPC");
            handleOnJoinSession(
                    clientPresenter.getRemoteSessionWrapList(deviceInfo.getDeviceId()));
        }
    }

    /**
     * Reads the whole file one char at a time and expects a JSON array of objects with the seven
     * fields written by writeLocalHandlerToFile. A missing file or malformed JSON is logged and
     * leaves the maps as they are; entries parsed before a failing one stay stored.
     */
    private synchronized void readLocalHandlerFromFile() {
        String filePath = mContext.getFilesDir().getAbsolutePath() + SESSION_FILENAME;

        try (FileReader reader = new FileReader(filePath)) {
            int character;
            StringBuilder content = new StringBuilder();

            while ((character = reader.read()) != -1) {
                content.append((char)character);
            }

            JSONArray jsonArray = new JSONArray(content.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.i(TAG, "readLocalHandlerFromFile: JSON file read success.");
                SessionWrap sessionWrap =
                        new SessionWrap(jsonObject.getInt("version"),
                                jsonObject.getString("sessionUri"),
                                jsonObject.getString("appId"),
                                jsonObject.getString("clientNo"),
                                jsonObject.getInt("role"),
                                jsonObject.getString("networkDeviceId"),
                                jsonObject.getString("sessionId"));
                Log.d(TAG, "readLocalHandlerFromFile: handlerSessionWrap : "
                        + sessionWrap.toString());
                String key = sessionWrap.getSessionUri() + ":"
                        + sessionWrap.getNetworkDeviceId() + ":" + sessionWrap.getAppId();
                // Every persisted entry goes into handlerSessionMap whatever its role field holds,
                // matching the writer, which saves only handler-map entries.
                handlerSessionMap.put(key, sessionWrap);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "readLocalHandlerFromFile: JSON file read failed" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void registerDeviceStatusListener() {
        DeviceObserver deviceObserver = new DeviceObserver() {
            @Override
            public void onOnline(TrustedDeviceInfo deviceInfo) {
                // A newly online device receives all local team-upgrade sessions, so it learns
                // them without waiting for a new join.
                String deviceId = deviceInfo.getDeviceId();
                Log.d(TAG, "onOnline: deviceId=" + deviceId);
                List<String> deviceIdList = new ArrayList<>();
                deviceIdList.add(deviceId);
                publishSessionWrap(deviceIdList, null);
            }

            @Override
            public void onOffline(TrustedDeviceInfo deviceInfo) {
                String deviceId = deviceInfo.getDeviceId();
                Log.d(TAG, "onOffline: " + deviceId + " is just offline.");
                int deviceType = deviceInfo.getDeviceType();
                // Rebuilds the remote device's network ID in the same format as
                // getNetworkDeviceId, so it equals the ID stored in wraps that came from that
                // device.
                String removeNetworkDeviceId =
                        "urn:ndn:" + DeviceManager.getInstance().getDeviceType(deviceType) + ":mi:"
                                + deviceId + "#lyra";
                // Before each handler of the offline device is removed, an "on_leave_session"
                // packet carrying that handler's client number and version is sent to the local
                // dispatcher of the same URI.
                for (SessionWrap sessionWrap : new ArrayList<>(handlerSessionMap.values())) {
                    if (sessionWrap.getNetworkDeviceId().equals(removeNetworkDeviceId)) {
                        Log.d(TAG, "onOffline: send on leave session request to local dispatcher");
                        RequestPacket requestPacket =
                                new RequestPacket("session_manager", sessionWrap.getClientNo(),
                                        "on_leave_session", Packet.PacketType.kPacketTypeRequest,
                                        sessionWrap.getVersion(),
                                        RequestPacket.RequestMethod.kRequestMethodGet,
                                        0);
                        sendSessionMemberOnJoinOrLeaveHandler(requestPacket, sessionWrap,
                                sessionWrap.getSessionUri());
                        Log.d(TAG, "onOffline: remove handlerSessionWrap : "
                                + sessionWrap.toString());
                        String key = sessionWrap.getSessionUri() + ":" + removeNetworkDeviceId + ":"
                                + sessionWrap.getAppId();
                        // The loops run over copies of the values, so entries can be removed from
                        // the maps while iterating, and every entry of the offline device in each
                        // map is removed for each offline event.
                        handlerSessionMap.remove(key);
                    }
                }
                // Dispatchers of the offline device are removed without notifying any local
                // client.
                for (SessionWrap sessionWrap : new ArrayList<>(dispatcherSessionMap.values())) {
                    if (sessionWrap.getNetworkDeviceId().equals(removeNetworkDeviceId)) {
                        Log.d(TAG, "onOffline: remove dispatcherSessionWrap : "
                                + sessionWrap.toString());
                        String key = sessionWrap.getSessionUri() + ":" + removeNetworkDeviceId + ":"
                                + sessionWrap.getAppId();
                        dispatcherSessionMap.remove(key);
                    }
                }
            }
        };
        OnlineDevicesManager.getInstance(mContext).registerDeviceObserver(deviceObserver);
    }

    /**
     * Sends a session member upon joining or leaving a handler.
     *
     * @param remoteRequestPacket
     *                            The remote session request packet.
     * @param remoteSessionWrap
     *                            The remote session wrap.
     * @param remoteSessionUri
     *                            The remote session URI.
     */
    private void sendSessionMemberOnJoinOrLeaveHandler(RequestPacket remoteRequestPacket,
            SessionWrap remoteSessionWrap,
            String remoteSessionUri) {
        Log.d(TAG, "sendSessionMemberOnJoinOrLeaveHandler: "
                + remoteRequestPacket.getAction());
        Log.d(TAG, "sendSessionMemberOnJoinOrLeaveHandler: Send a SessionMember "
                + "to local dispatcher.");
        String networkDeviceId = getNetworkDeviceId();
        if (Objects.isNull(networkDeviceId)) {
            Log.e(TAG, "sendSessionMemberOnJoinOrLeaveHandler: "
                    + "localNetworkDeviceId is null");
            return;
        }
        // For URI "u" and local ID "n" the key is "u:n:" followed by the fixed service app ID,
        // matching the key handleJoinSession stores for that app.
        String dispatcherKey = remoteSessionUri + ":" +
                networkDeviceId
                + ":com.drariro.service/com.drariro.service:ui";
        Log.d(TAG, "sendSessionMemberOnJoinOrLeaveHandler: dispatcherKey: " + dispatcherKey);
        if (dispatcherSessionMap.containsKey(dispatcherKey)) {
            SessionWrap dispatcherSessionWrap = dispatcherSessionMap.get(dispatcherKey);
            if (dispatcherSessionWrap == null) {
                return;
            }
            byte[] sessionMember =
                    getSessionMember(remoteRequestPacket, remoteSessionWrap,
                            remoteSessionUri, dispatcherSessionWrap.getSessionId());
            Log.d(TAG, "sendSessionMemberOnJoinOrLeaveHandler: Send remote handler to "
                    + "local dispatcher.");
            DataSender dataSender =
                    DataSenderManager.getInstance()
                            .getDataSender(dispatcherSessionWrap.getClientNo());
            // A client number without a registered sender drops the notification; the caller's map
            // changes are not undone.
            if (dataSender == null) {
                Log.i(TAG, "sendSessionMemberOnJoinOrLeaveHandler: "
                        + "Current clientNo do not have matched sender. ");
                return;
            }
            dataSender.send(sessionMember);
        } else {
            Log.e(TAG, "sendSessionMemberOnJoinOrLeaveHandler:"
                    + " No dispatcherSessionWrap found for key: " + dispatcherKey);
        }
    }

    /**
     * A handler-type device stores only remote dispatchers; a phone (type 1) or pad (type 2)
     * stores only remote handlers and forwards each to its local dispatcher. Any other device type
     * stores nothing. For example, a local ID "urn:ndn:Tv:mi:x#lyra" parses to "Tv", so a remote
     * role-2 handler is ignored.
     */
    private void storeSessionWrap(RequestPacket packet, int remoteSessionWrapRole, String key,
            SessionWrap sessionWrap) {
        String networkDeviceId = getNetworkDeviceId();
        if (Objects.isNull(networkDeviceId)) {
            Log.e(TAG, "storeSessionWrap: local networkDeviceId is null");
            return;
        }
        TrustedDeviceInfo localDeviceInfo = NetworkingManager.getInstance(mContext).getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            Log.e(TAG, "storeSessionWrap: localDeviceInfo is null");
            return;
        }
        int deviceType = localDeviceInfo.getDeviceType();
        // The handler test uses the type word from the network ID, while the phone and pad
        // branches use the numeric type from the local device info.
        String deviceType_str  = getDeviceTypeFromNid(networkDeviceId);
        if (isHandlerDevice(deviceType_str)) {
            Log.d(TAG, "storeSessionWrap:  handle remote OnJoinSession request.");
            if (remoteSessionWrapRole == SESSION_ROLE_DISPATCHER) {
                Log.d(TAG, "storeSessionWrap: Store remote pad / phone dispatcher.");
                dispatcherSessionMap.put(key, sessionWrap);
            }
        } else {
            if (deviceType == 2) {
                Log.d(TAG, "storeSessionWrap: PAD handle remote OnJoinSession request.");
                if (remoteSessionWrapRole == SESSION_ROLE_HANDLER) {
                    Log.d(TAG, "storeSessionWrap: Store remote tv handler.");
                    handlerSessionMap.put(key, sessionWrap);
                    sendSessionMemberOnJoinOrLeaveHandler(packet, sessionWrap,
                            sessionWrap.getSessionUri());
                }
            } else if (deviceType == 1) {
                Log.d(TAG, "storeSessionWrap: Phone handle remote OnJoinSession request.");
                if (remoteSessionWrapRole == SESSION_ROLE_HANDLER) {
                    Log.d(TAG, "storeSessionWrap: Store remote tv handler.");
                    handlerSessionMap.put(key, sessionWrap);
                    sendSessionMemberOnJoinOrLeaveHandler(packet, sessionWrap,
                            sessionWrap.getSessionUri());
                }
            }
        }
    }

    /**
     * Rewrites the whole file with only handler-map entries whose network ID is the local one, so
     * remote handlers are never persisted. An empty JSON array is written when there are none.
     */
    private synchronized void writeLocalHandlerToFile() {
        String localNetworkDeviceId = getNetworkDeviceId();
        if (Objects.isNull(localNetworkDeviceId)) {
            Log.e(TAG, "writeLocalHandler: localNetworkDeviceId is null");
            return;
        }

        JSONArray localSessionWrapList = new JSONArray();
        for (SessionWrap sessionWrap : handlerSessionMap.values()) {
            if (sessionWrap.getNetworkDeviceId().equals(localNetworkDeviceId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("sessionUri", sessionWrap.getSessionUri());
                    json.put("appId", sessionWrap.getAppId());
                    json.put("clientNo", sessionWrap.getClientNo());
                    json.put("role", sessionWrap.getRole());
                    json.put("networkDeviceId", sessionWrap.getNetworkDeviceId());
                    json.put("sessionId", sessionWrap.getSessionId());
                    json.put("version", sessionWrap.getVersion());
                } catch (JSONException e) {
                    Log.e(TAG, "writeLocalHandler: JSONException " + e.getMessage());
                    e.printStackTrace();
                }
                localSessionWrapList.put(json);
                Log.d(TAG, "writeLocalHandler: jsonObject : " + json.toString());
            }
        }

        String filePath = mContext.getFilesDir().getAbsolutePath() + SESSION_FILENAME;

        try (FileWriter writer = new FileWriter(filePath)) {
            writer.write(localSessionWrapList.toString());
            Log.d(TAG, "writeLocalHandler: jsonArray : " + localSessionWrapList.toString());
            Log.i(TAG, "writeLocalHandler: JSON file saved success.");
        } catch (IOException e) {
            Log.e(TAG, "writeLocalHandler: JSON file saved failed" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty array when the local ID is unavailable or there is no local team-upgrade
     * session. Otherwise the packet header takes its client number and version from the first wrap
     * in the list.
     */
    public byte[] getAllLocalSessionWrapListPacket() {
        String localNetworkDeviceId = getNetworkDeviceId();
        if (Objects.isNull(localNetworkDeviceId)) {
            Log.e(TAG, "getAllLocalSessionWrapListPacket: networkDeviceId is null");
            return new byte[0];
        }
        String deviceType = getDeviceTypeFromNid(localNetworkDeviceId);
        List<SessionWrap> localSessionWrapList = new ArrayList<>();
        if (isHandlerDevice(deviceType)) {
            localSessionWrapList.addAll(getLocalSessionWrapList(handlerSessionMap));
        }
        localSessionWrapList.addAll(getLocalSessionWrapList(dispatcherSessionMap));
        if (localSessionWrapList.isEmpty()) {
            Log.w(TAG, "getAllLocalSessionWrapListPacket: No SessionWrap.");
            return new byte[0];
        }
        byte[] data = getSessionWrapListPacket(new RequestPacket("session_manager",
                localSessionWrapList.get(0).getClientNo(),
                "on_join_session",
                Packet.PacketType.kPacketTypeRequest,
                localSessionWrapList.get(0).getVersion(),
                RequestPacket.RequestMethod.kRequestMethodGet,
                0), localSessionWrapList);
        return data;
    }

    /**
     * Builds "urn:ndn:<type name>:mi:<deviceId>#lyra", the format that getDeviceTypeFromNid and
     * the offline handler rely on. Any exception returns null, including the one thrown when
     * getLocalDeviceInfo returns null; callers treat null as "stop".
     */
    public String getNetworkDeviceId() {
        try {
            TrustedDeviceInfo localDeviceInfo = NetworkingManager.getInstance(mContext).getLocalDeviceInfo();
            String deviceId = localDeviceInfo.getDeviceId();
            int deviceType = localDeviceInfo.getDeviceType();
            String networkDeviceId = "urn:ndn:" + DeviceManager.getInstance().getDeviceType(deviceType) + ":mi:" + deviceId + "#lyra";
            Log.d(TAG, "getNetworkDeviceId: NetWorkDeviceID : " + networkDeviceId);
            return networkDeviceId;
        } catch (Exception e) {
            Log.e(TAG, "getNetworkDeviceId: ", e);
            return null;
        }
    }

    /**
     * Linear search through handlers first, then dispatchers; if IDs repeat within a map, HashMap
     * iteration order decides which match is returned.
     */
    public SessionWrap getSessionBySessionId(String sessionId) {
        for (SessionWrap sessionWrap : handlerSessionMap.values()) {
            if (sessionWrap.getSessionId().equals(sessionId)) {
                return sessionWrap;
            }
        }
        for (SessionWrap sessionWrap : dispatcherSessionMap.values()){
            if(sessionWrap.getSessionId().equals(sessionId)){
                return sessionWrap;
            }
        }
        return null;
    }

    /**
     * Layout is the packet followed by the list; handleOnJoinSession reads it back in the same
     * order.
     */
    public byte[] getSessionWrapListPacket(RequestPacket packet,
            List<SessionWrap> sessionWrapList) {
        Parcel parcel = Parcel.obtain();
        packet.writeToParcel(parcel, 0);
        parcel.writeParcelableList(sessionWrapList, 0);
        return parcel.marshall();
    }

    /**
     * Replies to the client with a response echoing the request's domain, client, action, version
     * and sequence, followed by members from both maps, remote ones included. It returns true in
     * every path that completes.
     */
    public boolean handleGetSessionMembers(String clientNo, byte[] data) {
        Log.d(TAG, "handleGetSessionMembers: clientNo : " + clientNo);
        RequestPacket requestPacket = PacketParser.createFromParcel(data, RequestPacket.CREATOR);
        List<SessionMember> results = getSessionMemebers();
        ResponsePacket responsePacket = new ResponsePacket(requestPacket.getDomain(),
                requestPacket.getClient(), requestPacket.getAction(),
                Packet.PacketType.kPacketTypeResponse, requestPacket.getVersion(),
                requestPacket.getSequence(), 0, "");
        Parcel parcel = Parcel.obtain();
        responsePacket.writeToParcel(parcel, 0);
        parcel.writeParcelableList(results, 0);
        Log.d(TAG, "handleOnJoinSession: handleGetSessionMembers: "
                + parcel.marshall().length);
        DataSenderManager.getInstance().getDataSender(clientNo).send(parcel.marshall());
        return true;

    }

    /**
     * Reads, in order, a request packet, the session URI, the app ID and a JoinSessionParaWrap.
     * The key uses the local network ID, so a join always describes a session of this device. The
     * session ID chosen here is provisional until the poll response replaces it.
     */
    public void handleJoinSession(String clientNo, byte[] data) {
        Log.d(TAG, "handleJoinSession: clientNo : " + clientNo);
        // get RequestPacket from data
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        RequestPacket requestPacket = RequestPacket.CREATOR.createFromParcel(parcel);
        Log.d(TAG, "handleJoinSession: requestPacket : " + requestPacket.toShortString());

        // get sessionUri and appId from parcel
        String sessionUri = parcel.readString();
        String appId = parcel.readString();
        Log.d(TAG, "handleJoinSession: sessionUri : " + sessionUri
                + ", appId : " + appId);

        // get JoinSessionParaWrap from parcel
        JoinSessionParaWrap joinSessionParaWrap = parcel.readParcelable(null,
                JoinSessionParaWrap.class);

        // get all element we need to create a SessionWrap
        int version = joinSessionParaWrap.getVersion();

        String networkDeviceId = getNetworkDeviceId();
        if (Objects.isNull(networkDeviceId)) {
            Log.e(TAG, "handleJoinSession: networkDeviceId is null");
            return;
        }
        // generate a unique key
        String uniqueKey = sessionUri + ":" + networkDeviceId + ":" + appId;
        String sessionId = buildSessionId(uniqueKey);
        Log.d(TAG, "handleJoinSession: key : " + uniqueKey + ", sessionId : " + sessionId);

        // store sessionwrap
        if (joinSessionParaWrap.getRoles() == SESSION_ROLE_HANDLER) {
            Log.d(TAG, "handleJoinSession: Prepare to handle JoinAsHandler command");
            SessionWrap sessionWrap = new SessionWrap(version, sessionUri,
                    appId, clientNo, SESSION_ROLE_HANDLER, networkDeviceId, sessionId);
            handlerSessionMap.put(uniqueKey, sessionWrap);
        } else if (joinSessionParaWrap.getRoles() == SESSION_ROLE_DISPATCHER) {
            Log.d(TAG, "handleJoinSession: Prepare to handle JoinAsDispatcher command.");
            SessionWrap sessionWrap = new SessionWrap(version, sessionUri,
                    appId, clientNo, SESSION_ROLE_DISPATCHER, networkDeviceId, sessionId);
            dispatcherSessionMap.put(uniqueKey, sessionWrap);
        }
        Log.d(TAG, "handleJoinSession: requestPacket.getHash() : "
                + requestPacket.getHash());
        // Links this request to its key; handlePollResponseJoinSession looks the key up by the
        // response hash, which must therefore equal this request hash.
        sessionIdMap.put(requestPacket.getHash(), uniqueKey);
    }

    /**
     * Packets with any action other than "on_join_session" are ignored. The list is read in the
     * layout written by getSessionWrapListPacket, and each wrap is keyed by its own URI, network
     * ID and app ID before storeSessionWrap decides whether to keep it.
     */
    public void handleOnJoinSession(byte[] data) {
        Log.d(TAG, "handleOnJoinSession.");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        RequestPacket requestPacket = RequestPacket.CREATOR.createFromParcel(parcel);
        if (!Objects.equals(requestPacket.getAction(), "on_join_session")) {
            return;
        }
        Log.d(TAG, "handleOnJoinSession: Handle remote OnJoinSession request.");
        List<SessionWrap> sessionWrapList = new ArrayList<>();
        parcel.readParcelableList(sessionWrapList, 0, null, SessionWrap.class);

        for (SessionWrap sessionWrap : sessionWrapList) {
            String key = sessionWrap.getSessionUri() + ":" + sessionWrap.getNetworkDeviceId()
                    + ":" + sessionWrap.getAppId();
            Log.d(TAG, "handleOnJoinSession: Handle remote OnJoinSession request, "
                    + "remoteKey : " + key + ", sessionWrap = " + sessionWrap.toString());
            storeSessionWrap(requestPacket, sessionWrap.getRole(), key, sessionWrap);
        }
    }

    /**
     * Returns the response header followed by members deduplicated on network device ID and app ID
     * joined without a separator. The first occurrence of each pair wins, for example two members
     * with "n" and "a" both give "na" and only the first is kept.
     */
    public byte[] handlePollResponseGetSessionMembers(byte[] data) {
        Log.d(TAG, "handlePollResponseGetSessionMembers: Prepare to handle "
                + "get sessionMembers on response");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        ResponsePacket responsePacket = ResponsePacket.CREATOR.createFromParcel(parcel);
        // The list starts with members from both local maps before readParcelableList is applied
        // to it.
        List<SessionMember> responseSessionMemebers = getSessionMemebers();
        parcel.readParcelableList(responseSessionMemebers, 0, null,
                SessionMember.class);

        List<SessionMember> filteredSessionMembers = new ArrayList<>();
        Set<String> uniqueEntries = new HashSet<>();

        for (SessionMember sessionMember : responseSessionMemebers) {
            String uniqueKey = sessionMember.getNetworkDeviceId()
                    + sessionMember.getAppId();

            if (!uniqueEntries.contains(uniqueKey)) {
                filteredSessionMembers.add(sessionMember);
                uniqueEntries.add(uniqueKey);
            }
            Log.d(TAG, "handlePollResponseGetSessionMembers: sessionMember : "
                    + sessionMember.toString());
        }

        Parcel responseParcel = Parcel.obtain();
        responsePacket.writeToParcel(responseParcel, 0);
        responseParcel.writeParcelableList(filteredSessionMembers, 0);
        return responseParcel.marshall();
    }

    /**
     * Reads the session ID that follows the response header, finds the wrap through the request
     * hash, and updates that wrap in place. It then saves local handlers and publishes the wrap to
     * all trusted devices.
     */
    public void handlePollResponseJoinSession(byte[] data) {
        Log.d(TAG, "handlePollResponseJoinSession: Prepare to handle join session on response");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        ResponsePacket responsePacket = ResponsePacket.CREATOR.createFromParcel(parcel);
        String sessionId = parcel.readString();
        Log.d(TAG, "handlePollResponseJoinSession: session id : " + sessionId
                + " responsePacket.getHash : "+ responsePacket.getHash());
        // An unknown hash gives a null key, which HashMap treats as an absent key in both maps, so
        // getSessionByKey returns null and the method logs and returns.
        String sessionKey = sessionIdMap.get(responsePacket.getHash());
        SessionWrap sessionWarp = getSessionByKey(sessionKey);
        if(sessionWarp == null){
            Log.e(TAG, "handlePollResponseJoinSession: sessionWarp is null");
            return;
        }
        sessionWarp.setSessionId(sessionId);
        // Saving after setSessionId ensures the file holds the confirmed ID rather than the
        // provisional one.
        writeLocalHandlerToFile();
        List<String> deviceIdList = new ArrayList<>();

        //publish session member to all device
        for (TrustedDeviceInfo deviceInfo : OnlineDevicesManager
                .getInstance(mContext).getAllTrustedDeviceInfo()) {
            String deviceId = deviceInfo.getDeviceId();
            deviceIdList.add(deviceId);
        }
        Log.d(TAG, "handleJoinSession: deviceIdList.size = " + deviceIdList.size());
        // Publishing this single wrap sends a handler only from a handler-type device and a
        // dispatcher from any device.
        publishSessionWrap(deviceIdList, sessionWarp);
    }

    /**
     * Echoes the received session ID back to the same client in a response built from the
     * request's header fields; no session state is read or changed.
     */
    public void handleSubscribeSessionCallback(String clientNo, byte[] data) {
        Log.d(TAG, "handleSubscribeSessionCallback: Prepare to handle subscribe session callback, "
                + "clientNo : " + clientNo);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        RequestPacket requestPacket = RequestPacket.CREATOR.createFromParcel(parcel);
        Log.d(TAG, "handleSubscribeSessionCallback: requestPacket : "
                + requestPacket.toShortString());
        String sessionId = parcel.readString();
        Log.d(TAG, "handleSubscribeSessionCallback: session id : " + sessionId);
        ResponsePacket responsePacket = new ResponsePacket(requestPacket.getDomain(),
                requestPacket.getClient(), requestPacket.getAction(),
                Packet.PacketType.kPacketTypeResponse, requestPacket.getVersion(),
                requestPacket.getSequence(), 0, "");
        Parcel responseParcel = Parcel.obtain();
        responsePacket.writeToParcel(responseParcel, 0);
        responseParcel.writeString(sessionId);
        byte[] responseData = responseParcel.marshall();
        DataSenderManager.getInstance().getDataSender(clientNo).send(responseData);
    }
}
