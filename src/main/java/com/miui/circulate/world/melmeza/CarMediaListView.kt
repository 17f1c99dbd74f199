/*
 * Keeps a remote device's playlist view in sync with three per-device maps: play state, current
 * song metadata and playlist. updateMetaData and updatePlayList record the device's entry and,
 * when it changed, cancel and repost updateRunnable 300 ms later, so bursts of updates collapse
 * into one refresh. refreshCurrentSong looks up the remote song's index in the list and moves the
 * adapter's highlight there. It then scrolls: immediately the first time, and afterwards smoothly,
 * through a 200 ms debounced post.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.util.AttributeSet
import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import java.util.concurrent.ConcurrentHashMap

class CarMediaListView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseRemoteMediaListView(context, attrs, defStyleAttr) {

    override val updateRunnable: Runnable = Runnable { refreshCurrentSong() }

    private fun refreshCurrentSong() {
        CirculateLog.logDebug(
            TAG,
            "updateRunnable remoteCurMediaMetaData:$remoteCurMediaMetaData localCurMediaMetadata:$localCurMediaMetadata"
        )
        // Nothing to do when the song already highlighted matches the remote one.
        if (isSameAudio(
                remoteCurMediaMetaData,
                localCurMediaMetadata
            )
        ) {
            CirculateLog.logDebug(TAG, "isSongEqual, updateRunnable return!!")
            return
        }
        val curIndex = getSongIndex(remoteCurMediaMetaData)
        // If the song is not in the list, the shown song is cleared, so a later run, such as one
        // posted by updatePlayList, compares against null.
        if (curIndex in 0 until mediaMetaDataList.size) {
            mPrePosition = mCurPosition
            mCurPosition = curIndex
            localPreMediaMetadata = localCurMediaMetadata
            localCurMediaMetadata = remoteCurMediaMetaData
            // Looked up in the current list, so this can differ from mPrePosition after the
            // playlist has changed.
            val preIndex = getSongIndex(localPreMediaMetadata)
            if (isFirst()) {
                songAdapter.setCurrentPlayingSong(localCurMediaMetadata, curIndex)
                // Three rows are refreshed: the old position, the old song's position in the
                // current list and the new position. This clears the stale highlight whichever of
                // the two indexes is out of date.
                songAdapter.updateCurrentPlayingIndex(mPrePosition)
                songAdapter.updateCurrentPlayingIndex(preIndex)
                songAdapter.updateCurrentPlayingIndex(mCurPosition)
                recycleView.scrollToPosition(curIndex)
                first = false
            } else {
                songAdapter.setCurrentPlayingSong(localCurMediaMetadata, curIndex)
                songAdapter.updateCurrentPlayingIndex(mPrePosition)
                songAdapter.updateCurrentPlayingIndex(preIndex)
                songAdapter.updateCurrentPlayingIndex(mCurPosition)
                // Kept in the field because scrollRunnable reads it later, when it runs.
                this@CarMediaListView.curIndex = curIndex
                // Removing before posting means only the last scroll requested within 200 ms runs.
                mHandler.removeCallbacks(scrollRunnable)
                mHandler.postDelayed(scrollRunnable, 200)
            }
        } else {
            localCurMediaMetadata = null
            CirculateLog.logDebug(
                TAG,
                "updateRunnable remoteCurMediaMetaData index not in mediaMetaDataList: $curIndex"
            )
        }
    }

    private val scrollRunnable = Runnable { scrollToCurIndex() }

    private fun scrollToCurIndex() {
        recycleView.smoothScrollToPosition(curIndex)
    }

    override fun updatePlayState(playStateMap: ConcurrentHashMap<String, Int>) {
        val state = playStateMap.getMapDeviceEntry(mDeviceInfo)
        if (state != null) {
            CirculateLog.logDebug(
                TAG,
                "mDevicePlayStateMap playState:$state"
            )
            // Only a state of 2 marks the adapter as playing. Any other non-null state marks it as
            // not playing.
            songAdapter.setPlayingStatus(state == 2)
        }
    }

    override fun updateMetaData(mediaInfoMap: ConcurrentHashMap<String, MediaMetaData>) {
        val mediaMetaData = mediaInfoMap.getMapDeviceEntry(mDeviceInfo) ?: return
        curSong = mediaMetaData
        CirculateLog.logDebug(
            TAG,
            "mDeviceMediaInfoMap curSong:$curSong remoteCurMediaMetaData $remoteCurMediaMetaData"
        )
        // Equal metadata returns before the previous-song field is overwritten, so repeats keep
        // the prior song.
        if (curSong == remoteCurMediaMetaData) {
            return
        }
        remotePreMediaMetaData = remoteCurMediaMetaData
        remoteCurMediaMetaData = curSong
        mHandler.removeCallbacks(updateRunnable)
        mHandler.postDelayed(updateRunnable, 300L)
    }

    override fun updatePlayList(playListMap: ConcurrentHashMap<String, List<MediaMetaData>>) {
        val mediaMetaDataList = playListMap.getMapDeviceEntry(mDeviceInfo) ?: return
        curList = mediaMetaDataList
        // The listener hears every received list, including unchanged ones, because this call
        // comes before the same-list check.
        mOnMetaMapChangeListener?.onMetaMapChanged(curList)
        if (curList.isNotEmpty()) {
            CirculateLog.logDebug(
                TAG,
                "mDevicePlayListMap curList size:${curList.size} first:${curList.first()} last:${curList.last()}"
            )
        }
        if (isSameList(
                curList,
                this@CarMediaListView.mediaMetaDataList
            )
        ) {
            return
        }
        this@CarMediaListView.mediaMetaDataList = curList
        songAdapter.setList(this@CarMediaListView.mediaMetaDataList)
        // A new list can move the current song's index, so the highlight refresh is rescheduled.
        mHandler.removeCallbacks(updateRunnable)
        mHandler.postDelayed(updateRunnable, 300L)
    }

    companion object {
        private const val TAG = "CarRemoteListView"
    }
}
