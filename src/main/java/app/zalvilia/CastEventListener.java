/*
 * Receives the results that CastEventDispatcher decodes from channel messages, each with the
 * request id and sender it came with.
 */
package app.zalvilia;

import app.audio.AudioList;
import app.audio.LoopMode;
import app.audio.PlayCapability;

public interface CastEventListener {

    /**
     * Called for both ack and notify messages whose cmd is loopType.
     */
    void onLoopType(LoopMode loopMode,String requestId,String from);
    //无指令的 Ack，code 为 200
    void onSuccessAck(String loadSuccess,String requestId,String from);
    //无指令的 Ack，code 为 201
    void onCreatedAck(String quitSuccess,String requestId,String from);
    void onPlayCapability(PlayCapability playCapability,String requestId,String from);
    //回复对端的AudioList查询以及监听对端的AudioList变化
    void onAudioList(AudioList audioList,String requestId,String from);
}
