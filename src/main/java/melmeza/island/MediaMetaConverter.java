/*
 * Converts media metadata between the data-layer MediaMetaData and the audio-client MediaMetaData.
 * toClientMeta copies fields across and adds the playback position. toDataMeta builds the
 * data-layer object through its constructor after normalising the media type.
 */
package melmeza.island;

import com.xiaomi.melmeza.audioclient.MediaMetaData;

public abstract class MediaMetaConverter {

    /**
     * The package id fills both the package-name and the package-id fields, and the boolean sequel
     * flag becomes 1 or 0.
     */
    public static MediaMetaData toClientMeta(com.miui.miplay.audio.data.MediaMetaData dataMeta, long position) {
        MediaMetaData metaData = new MediaMetaData();
        metaData.setArtist(dataMeta.getArtist());
        metaData.setAlbum(dataMeta.getAlbum());
        metaData.setTitle(dataMeta.getTitle());
        metaData.setDuration(dataMeta.getDuration());
        metaData.setId(dataMeta.getAudioId());
        metaData.setPosition(position);
        metaData.setPackgeName(dataMeta.getPackageId());
        metaData.setPackageId(dataMeta.getPackageId());
        metaData.setIsSequel(dataMeta.isSequel() ? 1 : 0);
        metaData.setMediaType(dataMeta.getMediaType());
        metaData.setVideoUrl(dataMeta.getVideoUrl());
        metaData.setMux(dataMeta.getMux());
        metaData.setCodec(dataMeta.getCodec());
        metaData.setReverso(dataMeta.getReverso());
        metaData.setPropertiesInfo(dataMeta.getPropertiesInfo());
        metaData.setVideoUrn(dataMeta.getVideoUrn());
        return metaData;
    }

    public static com.miui.miplay.audio.data.MediaMetaData toDataMeta(MediaMetaData metaData) {
        // A null input gives a null result.
        if (metaData == null) {
            return null;
        }
        // A media type other than 0 or 1 is rewritten to 1 on the passed object itself, so the
        // caller's object changes too; for example, 5 becomes 1.
        if (metaData.getMediaType() != 0 && metaData.getMediaType() != 1) {
            metaData.setMediaType(1);
        }
        return new com.miui.miplay.audio.data.MediaMetaData(metaData.getArtist(), metaData.getAlbum(), metaData.getTitle(), metaData.getArt(),
                metaData.getDuration(), metaData.getMediaType(), metaData.getIsSequel(), metaData.getAudioId(), metaData.getPackageId(),
                metaData.getVideoUrl(), metaData.getMux(), metaData.getCodec(), metaData.getReverso(), metaData.getPropertiesInfo(),
                metaData.getVideoUrn(), metaData.getTVId());
    }
}
