package app.medialist;

import java.util.List;

/**
 * Keeps the given lists as passed, without copying; only the fields are final.
 */
public class MediaLists {
    //列表
    public final List musicList;
    public final List socialList;
    public final List captureHintsList;

    public MediaLists(List musicList, List socialList, List captureHintsList) {
        this.musicList = musicList;
        this.socialList = socialList;
        this.captureHintsList = captureHintsList;
    }

}
