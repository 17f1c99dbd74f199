/*
 * Decodes messages arriving on an AudioControlChannel into typed audio objects for a
 * CastEventListener, and sends get and set requests back over that channel. attachChannel must run
 * first: it stores the channel that every send method uses and registers this object as the
 * channel's callback, so that responses come back through onResponse. Each send method has a
 * single-destination form that wraps its target in a one-element array. Each returns the string
 * given by the channel's sendGet or sendSet.
 */
package app.zalvilia;

import app.audio.AudioItem;
import app.audio.AudioList;
import app.audio.EmptyAudioList;
import app.audio.EmptyLoopMode;
import app.audio.EmptyPlayCapability;
import app.audio.LoopMode;
import app.audio.PlayCapability;
import audiochannel.AudioControlChannel;
import audiochannel.ChannelMessage;

import org.json.JSONObject;

public class CastEventDispatcher implements AudioControlChannel.ControlCallback {
    /**
     * Until setListener is called, incoming messages are dropped.
     */
    CastEventListener listener;
    /**
     * Null until attachChannel runs, and every send method dereferences it.
     */
    AudioControlChannel channel;

    public CastEventDispatcher() {
    }

    @Override
    public void onResponse(ChannelMessage message, String from) {
        if (null == listener) return;
        // Only the ack and notify types are handled, and any other type is ignored.
        switch (message.getType()) {
            case "ack":
                // The cmd checks are separate ifs, but because the names differ at most one typed
                // branch runs per message. A null or empty cmd goes to the code-based acks below
                // instead.
                String cmd = message.getCmd();
                if (null != cmd && cmd.equals("loopType")) {
                    JSONObject data = message.getData();
                    LoopMode loopMode = new LoopMode();
                    loopMode.initFromJson(data);
                    listener.onLoopType(loopMode, message.getRequestId(), from);
                }
                if (null != cmd && cmd.equals("audioList")) {
                    JSONObject data = message.getData();
                    AudioList audioList = new AudioList();
                    audioList.initFromJson(data);
                    listener.onAudioList(audioList, message.getRequestId(), from);
                }
                if (null != cmd && cmd.equals("playCapacity")) {
                    JSONObject data = message.getData();
                    // On the ack path the capability is built from data and then filled again from
                    // the same data by initFromJson, whereas the notify path below only builds it.
                    PlayCapability playCapability = new PlayCapability.PlayCapabilityBuilder().build(data);
                    playCapability.initFromJson(data);
                    listener.onPlayCapability(playCapability, message.getRequestId(), from);
                }
                // An ack without a cmd is reported by its code: 200 goes to onSuccessAck, 201 to
                // onCreatedAck, and any other code is dropped.
                if (null == cmd || cmd.equals("")) {
                    if (message.getCode() == 200) {
                        listener.onSuccessAck(message.getMessage(), message.getRequestId(), from);
                    }
                    if (message.getCode() == 201) {
                        listener.onCreatedAck(message.getMessage(), message.getRequestId(), from);
                    }
                }
                break;
            case "notify":
                String notifyCmd = message.getCmd();
                // Notify messages feed the same listener callbacks as acks, but notify has no
                // code-only branch.
                if (null != notifyCmd && notifyCmd.equals("audioList")) {
                    JSONObject data = message.getData();
                    AudioList audioList = new AudioList();
                    audioList.initFromJson(data);
                    listener.onAudioList(audioList, message.getRequestId(), from);
                }
                if (null != notifyCmd && notifyCmd.equals("loopType")) {
                    JSONObject data = message.getData();
                    LoopMode loopMode = new LoopMode();
                    loopMode.initFromJson(data);
                    listener.onLoopType(loopMode, message.getRequestId(), from);
                }
                if (null != notifyCmd && notifyCmd.equals("playCapacity")) {
                    JSONObject data = message.getData();
                    listener.onPlayCapability(new PlayCapability.PlayCapabilityBuilder().build(data),message.getRequestId(),from);
                }
                break;
        }
    }

    public String callFetch(String dest) {
        return callFetchAll(new String[]{dest});
    }

    public String callFetchAll(String[] dest) {
        // Sends an EmptyAudioList as a get request, and a reply with cmd audioList is decoded in
        // onResponse.
        return channel.sendGet(new EmptyAudioList(), dest);
    }

    public String callQuery(String dest) {
        return callQueryAll(new String[]{dest});
    }

    public String callQueryAll(String[] dest) {
        // Follows the same pattern with an EmptyLoopMode, whose loopType reply is decoded in
        // onResponse.
        return channel.sendGet(new EmptyLoopMode(), dest);
    }

    public String callAction(String dest) {
        return callActionAll(new String[]{dest});
    }

    public String callActionAll(String[] dest) {
        // Follows the same pattern with an EmptyPlayCapability, answered through the playCapacity
        // branch.
        return channel.sendGet(new EmptyPlayCapability(), dest);
    }


    public void attachChannel(AudioControlChannel channel) {
        this.channel = channel;
        // Registering this object as the callback is what routes the channel's responses into
        // onResponse.
        channel.setCallback(this);
    }

    public String sendLoopType(LoopMode loopMode, String to) {
        return sendLoopTypeAll(loopMode, new String[]{to});
    }

    public String sendLoopTypeAll(LoopMode loopMode, String[] to) {
        // Sends the loop mode as a set request to every listed destination.
        return channel.sendSet(loopMode, to);
    }

    public String sendCommand(AudioItem audioItem, String to) {
        return sendCommandAll(audioItem, new String[]{to});
    }

    /**
     * Sends the audio item as a set request to every listed destination.
     */
    public String sendCommandAll(AudioItem item, String[] to) {
        return channel.sendSet(item, to);
    }

    public void setListener(CastEventListener listener) {
        this.listener = listener;
    }


}
