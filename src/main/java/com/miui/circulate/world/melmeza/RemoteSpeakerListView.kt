/*
 * Keeps a remote speaker's song list in step with the per-device maps it is handed: the current
 * song, the playlist and the play state. Metadata and playlist updates store the new value, then
 * post updateRunnable on mHandler. Any pending copy is removed first, so a burst of updates leads
 * to one run against the latest state. updateRunnable compares the remote current song with the
 * locally shown one, moves the adapter's highlight and scrolls to the song. The remote and local
 * pre/cur metadata, the positions and the first flag are shared by these paths and change only
 * there.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.MaterialUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 展示当前播放和播放列表
 */
class RemoteSpeakerListView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseRemoteMediaListView(context, attrs, defStyleAttr) {
    /**
     * Null when the inflated layout has no view with this id, which is how onAttachedToWindow
     * picks its target.
     */
    val remoteSpeakerListLandscape: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.remote_speaker_list_land) }

    override val updateRunnable = object : Runnable{
        override fun run(){
            CirculateLog.logDebug(TAG, "updateRunnable remoteCurMediaMetaData:$remoteCurMediaMetaData " +
                    "localCurMediaMetadata:$localCurMediaMetadata")
            if (isSameAudio(remoteCurMediaMetaData, localCurMediaMetadata)){
                CirculateLog.logDebug(TAG, "isSongEqual, updateRunnable return!!")
                return
            }
            val newSongPosition = getSongIndex(remoteCurMediaMetaData)
            // Clearing the local song means the next run cannot match the old song, so it retries
            // once the list holds the remote song.
            if (newSongPosition < 0 || newSongPosition >= mediaMetaDataList.size){
                localCurMediaMetadata = null
                CirculateLog.logInfo(TAG, "updateRunnable remoteCurMediaMetaData index not in mediaMetaDataList: $newSongPosition")
                return
            }
            // The indices shift by one step: mPrePosition takes the previously highlighted index
            // and mCurPosition the new one.
            mPrePosition = mCurPosition
            mCurPosition = newSongPosition
            localPreMediaMetadata = localCurMediaMetadata
            localCurMediaMetadata = remoteCurMediaMetaData
            // This is looked up in the current list, so after a list change it can differ from
            // mPrePosition; both rows are refreshed. Example: list [A,B,C], A shown at 0, remote B
            // gives new index 1 and refreshes rows 0, 0 and 1.
            val prePosition = getSongIndex(localPreMediaMetadata)
            // The first placement jumps straight to the row; later changes smooth-scroll.
            if (first){
                songAdapter.setCurrentPlayingSong(localCurMediaMetadata, newSongPosition)
                songAdapter.updateCurrentPlayingIndex(mPrePosition)
                songAdapter.updateCurrentPlayingIndex(prePosition)
                songAdapter.updateCurrentPlayingIndex(mCurPosition)
                recycleView.scrollToPosition(newSongPosition)
                first = false
            }else{
                songAdapter.setCurrentPlayingSong(localCurMediaMetadata, newSongPosition)
                songAdapter.updateCurrentPlayingIndex(mPrePosition)
                songAdapter.updateCurrentPlayingIndex(prePosition)
                songAdapter.updateCurrentPlayingIndex(mCurPosition)
                curIndex = newSongPosition
                // Only one scroll stays queued, and it reads curIndex when it runs, so it goes to
                // the latest song.
                recycleView.removeCallbacks(scrollRunnable)
                recycleView.post(scrollRunnable)
            }
        }
    }

    private val scrollRunnable = object : Runnable{
        override fun run(){
            recycleView.smoothScrollToPosition(curIndex)
        }
    }

    override fun updateMetaData(mediaInfoMap: ConcurrentHashMap<String, MediaMetaData>){
        val metaData: MediaMetaData? = mediaInfoMap.getMapDeviceEntry(mDeviceInfo)
        if (metaData == null){
            return
        }else{
            curSong = metaData
        }
        CirculateLog.logDebug(TAG, "mDeviceMediaInfoMap curSong:$curSong remoteCurMediaMetaData $remoteCurMediaMetaData")
        // An unchanged song posts nothing; otherwise the old remote song is kept as the previous
        // one.
        if (curSong == remoteCurMediaMetaData){
            return
        }else{
            remotePreMediaMetaData = remoteCurMediaMetaData
            remoteCurMediaMetaData = curSong
        }
        mHandler.removeCallbacks(updateRunnable)
        mHandler.post(updateRunnable)
    }

    override fun updatePlayList(playListMap: ConcurrentHashMap<String, List<MediaMetaData>>){
        val metaDataList: List<MediaMetaData>? = playListMap.getMapDeviceEntry(mDeviceInfo)
        if (metaDataList == null){
            return
        }else{
            curList = metaDataList
        }
        // The listener hears every playlist for this device, even one equal to the list already
        // shown.
        mOnMetaMapChangeListener?.onMetaMapChanged(curList)
        if(curList.isNotEmpty()){
            CirculateLog.logDebug(TAG, "mDevicePlayListMap curList size:${curList.size} " +
                    "first:${curList.first()} last:${curList.last()}")
        }
        if (isSameList(curList, mediaMetaDataList)){
            return
        }else{
            mediaMetaDataList = curList
            songAdapter.setList(mediaMetaDataList)
        }
        // A new list can move the current song's index, so the highlight is worked out again.
        mHandler.removeCallbacks(updateRunnable)
        mHandler.post(updateRunnable)
    }

    override fun updatePlayState(playStateMap: ConcurrentHashMap<String, Int>){
        val playState: Int? = playStateMap.getMapDeviceEntry(mDeviceInfo)
        if (playState == null){
            return
        }else{
            CirculateLog.logDebug(TAG, "mDevicePlayStateMap playState:$playState")
            // Only state value 2 marks the adapter as playing; any other value clears it.
            songAdapter.setPlayingStatus(playState == 2)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Material goes on the landscape container when the layout has one, otherwise on the whole
        // view.
        when{
            remoteSpeakerListLandscape != null -> MaterialUtils.applyDefaultMaterial(remoteSpeakerListLandscape)
            else -> MaterialUtils.applyDefaultMaterial(this)
        }
    }

    companion object{
        private const val TAG = "RemoteSpeakerListView"
    }
}
