/*
 * Holds three raw list references, moved, removed and added, fixed at construction.
 */
package app.medialist;

import java.util.List;

public class MediaLists {
    //列表
    public final List moved;
    public final List removed;
    public final List added;

    public MediaLists(List moved, List removed, List added) {
        this.moved = moved;
        this.removed = removed;
        this.added = added;
    }

}
