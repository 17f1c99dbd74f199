/*
 * Shows a list of songs in a RecyclerView and marks the one currently playing. setList diffs the
 * old and new lists with DiffUtil so only changed rows rebind, and the diff payloads let a row
 * refresh just its title or artist. The current song is held as a MediaMetaData plus a cached
 * position: setCurrentPlayingSong records it, and setPlayingStatus or updateCurrentPlayingIndex
 * post a background-and-dance-bar payload so that row refreshes its selection and animation. Two
 * songs count as the same when their titles match and their audio ids match after dropping a
 * trailing "_radio". Clicks report the row position through the constructor callback.
 */
package com.miui.circulate.world.melmeza

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import circulate.logutil.CirculateLog
import com.miui.circulate.api.protocol.audio.support.MediaMetaData
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.HapticUtils
import com.miui.circulate.world.view.DanceBar
import miuix.animation.Folme
import miuix.animation.ITouchStyle

// 基于列表数据的Adapter
class SongAdapter(
    private val songItemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<SongAdapter.SongViewHolder>() {

    /**
     * Only setList replaces this list, and it never mutates it, so the DiffUtil callback can
     * compare the previous list with the new one.
     */
    private var songList: List<MediaMetaData> = emptyList()

    /**
     * -1 means no current song has been located in the list yet.
     */
    private var currentSongPosition = -1
    private var isPlaying = false
    /**
     * Rows compare themselves against this song rather than against a position, so the highlight
     * follows the song when the list is reordered.
     */
    private var currentSong : MediaMetaData ?= null

    inner class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.song_title)
        private val subtitleView: TextView = itemView.findViewById(R.id.song_subtitle)

        private val danceBar: DanceBar = itemView.findViewById(R.id.dance_bar)

        fun bind(song: MediaMetaData) {

            // 统一刷新歌曲名和歌手名
            titleView.text = if (!song.audioId.isNullOrEmpty()) song.getTitleText(itemView.context) else song.title
            subtitleView.text = song.artist

            itemView.setOnClickListener {
                HapticUtils.performHaptic(it)
                // The position is read at click time rather than captured in bind, because the row
                // can move after binding; rows at NO_POSITION are ignored.
                val curPos = absoluteAdapterPosition
                if (curPos != RecyclerView.NO_POSITION) {
                    songItemClickListener.invoke(curPos)
                }
            }

            // 背景高亮
            updateSongSelection()
            // 跳动条状态
            updateDanceBar()
        }

        fun updateDanceBar() {
            // This indexes songList with the holder's position, so it must run only while the
            // holder is bound. The bar shows and animates only when this row is the current song
            // and playback is on.
            val position = absoluteAdapterPosition
            val song = songList[position]
            val isCurrentSong = isSameSong(song, currentSong)
            CirculateLog.logDebug(TAG, " updateDanceBar isCurrentSong: \$$isCurrentSong  isPlayingStatus : $isPlaying")
            danceBar.setDanceState(isCurrentSong && isPlaying)
            danceBar.visibility = if (isCurrentSong && isPlaying) View.VISIBLE else View.GONE
        }

        fun updateSongSelection() {
            CirculateLog.logDebug(TAG, "updateSongState: currentSongPosition:$currentSongPosition absoluteAdapterPosition:$absoluteAdapterPosition")
            // The selected state is set from whether this row matches currentSong;
            // currentSongPosition is only logged here and never used.
            val position = absoluteAdapterPosition
            val isCurrentSong = isSameSong(songList[position], currentSong)
            CirculateLog.logDebug(TAG, "isCurrentSong:$isCurrentSong updateSongState: currentSong$currentSong absoluteAdapterPosition:${songList[position]}")
            itemView.setSelected(isCurrentSong)
        }

        fun bindSubtitle(song: MediaMetaData) {
            subtitleView.text = song.artist
        }

        /**
         * The payload bind path uses this and bindSubtitle so that a title-only or artist-only
         * change leaves the selection and dance bar untouched.
         */
        fun bindTitle(song: MediaMetaData) {
            titleView.text = if (!song.audioId.isNullOrEmpty()) song.getTitleText(itemView.context) else song.title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.remote_speaker_song_item, parent, false)

        // 给itemView加上touch
        Folme.useAt(itemView).apply {
            touch().apply {
                setTintMode(3)
                // Scale 1 on both press and release means touching tints the row without shrinking
                // it; the touch radius comes from the circulate_option_bg_radius dimension.
                setTouchRadius(itemView.resources.getDimensionPixelSize(R.dimen.circulate_option_bg_radius).toFloat())
                setScale(1f, ITouchStyle.TouchType.DOWN)
                setScale(1f, ITouchStyle.TouchType.UP)
                setTint(0.1f, 1f, 1f, 1f)
                handleTouchOf(itemView)
            }
        }
        return SongViewHolder(itemView)
    }

    // 全量刷新
    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        holder.bind(songList[position])
    }

    // 局部刷新，使用局部刷新样式
    override fun onBindViewHolder(holder: SongViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, which the base implementation forwards to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val song = songList[position]
        // Payloads can arrive in two shapes, because getChangePayload returns a List of keys while
        // notifyItemChanged passes a single String, so both are flattened into one list. For
        // example, [[payload_title, payload_artist], payload_background_and_dance_bar] becomes
        // three keys.
        val keys = payloads.flatMap { if (it is List<*>) it else listOf(it) }
        if (keys.contains(PAYLOAD_TITLE)) {
            holder.bindTitle(song)
        }

        if (keys.contains(PAYLOAD_ARTIST)) {
            holder.bindSubtitle(song)
        }
        if(keys.contains(PAYLOAD_BACKGROUND_AND_DANCE_BAR)) {
            CirculateLog.logInfo(TAG, "onBindViewHolder: position:$position song title:${song.title}")
            holder.updateSongSelection()
            holder.updateDanceBar()
        }
    }

    override fun getItemCount(): Int = songList.size

    fun setList(newList: List<MediaMetaData>) {
        CirculateLog.logDebug(TAG, "setList newList:${newList.size}")
        // The diff is computed before songList is replaced and dispatched after it, so every
        // rebind it triggers reads the new list.
        val result = DiffUtil.calculateDiff(SongDiffCallback(songList, newList))
        songList = newList
        result.dispatchUpdatesTo(this)
    }

    fun setPlayingStatus(state: Boolean) {
        CirculateLog.logDebug(TAG, "setPlayingStatus state:$state currentSongPosition:$currentSongPosition")
        isPlaying = state
        // Looks up the current song again because setList may have moved it; if the song is not
        // found, the previous position is kept and notified.
        val index = songList.indexOfFirst { isSameSong(it, currentSong) }
        if (index != -1) currentSongPosition = index
        notifyItemChanged(currentSongPosition, PAYLOAD_BACKGROUND_AND_DANCE_BAR)
    }

    /**
     * Only records the song and index and posts no notification; rows refresh once
     * setPlayingStatus or updateCurrentPlayingIndex notifies them. Passing the same song leaves
     * the stored index unchanged, while passing null clears currentSong and stores the index.
     */
    fun setCurrentPlayingSong(pos: MediaMetaData?, index: Int) {
        CirculateLog.logDebug(TAG, "updateCurrentPlayingIndex pos:${pos?.title} currnetSong: ${currentSong?.title}")
        if(!isSameSong(currentSong , pos)) {
            currentSongPosition = index
            currentSong = pos
        }
    }

    /**
     * Rebinds only row pos and leaves currentSongPosition unchanged; out-of-range values such as
     * -1 are ignored. The refreshed row is highlighted only if it matches currentSong.
     */
    fun updateCurrentPlayingIndex(pos: Int) {
        CirculateLog.logDebug(TAG, "updateCurrentPlayingIndex pos:$pos previousPos:$currentSongPosition")
        if (pos in songList.indices) {
            notifyItemChanged(pos, PAYLOAD_BACKGROUND_AND_DANCE_BAR)
        }
    }

    private fun isSameSong(data :MediaMetaData? , data1 :MediaMetaData?) : Boolean{
        // A null on either side never matches, so while currentSong is null no row is highlighted
        // or animated.
        if(data == null || data1 == null) return false
        return data.title == data1.title && data.audioId.stripRadioSuffix() == data1.audioId.stripRadioSuffix()
    }

    /**
     * For example, "abc_radio" becomes "abc" while "abc" and null come back unchanged.
     */
    private fun String?.stripRadioSuffix(): String? {
        return if (this?.contains("_radio") == true) {
            this.removeSuffix("_radio")
        } else {
            this
        }
    }

    private class SongDiffCallback(
        private val oldList: List<MediaMetaData>,
        private val newList: List<MediaMetaData>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Here identity is the audioId alone, unlike isSameSong, which also compares titles
            // and strips the radio suffix.
            return oldList[oldItemPosition].audioId == newList[newItemPosition].audioId
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.audioId == newItem.audioId
                    && oldItem.title == newItem.title
                    && oldItem.artist == newItem.artist
                    && oldItem.album == newItem.album
        }

        override fun getChangePayload(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Any? {
            // A change only in album makes areContentsTheSame false but adds no key, so that row
            // gets a null payload and is fully rebound.
            val payload = mutableListOf<String>()
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            if (oldItem.title != newItem.title) payload.add(PAYLOAD_TITLE)
            if (oldItem.artist != newItem.artist) payload.add(PAYLOAD_ARTIST)
            return if (payload.isNotEmpty()) payload else null
        }
    }

    companion object {
        private const val PAYLOAD_TITLE = "payload_title"
        private const val PAYLOAD_ARTIST = "payload_artist"
        private const val PAYLOAD_BACKGROUND_AND_DANCE_BAR = "payload_background_and_dance_bar"
        private const val TAG = "RemoteSpeakerSongAdapter"
    }
}
