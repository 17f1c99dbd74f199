/*
 * Parcelable description of what a player can do: three integer values plus a bitmask of support
 * flags. The Builder fills a single instance, setting flag bits through setSupport, and isSupport
 * tests them. writeToParcel and the Parcel constructor move the four values in the same order, and
 * CREATOR rebuilds instances from a Parcel.
 */
package com.miui.circulate.api.protocol.audio.support;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class PlayCapacity implements Parcelable {

    public static final Parcelable.Creator<PlayCapacity> CREATOR =
            new Parcelable.Creator<PlayCapacity>() {
                @Override
                public PlayCapacity createFromParcel(Parcel in) {
                    return new PlayCapacity(in);
                }

                @Override
                public PlayCapacity[] newArray(int size) {
                    return new PlayCapacity[size];
                }
            };

    /**
     * Each flag is a distinct bit, so flags combine by OR; for example, PLAY | PAUSE is 1 | 2 = 3.
     */
    public static final int FLAG_SUPPORT_PLAY = 1;
    public static final int FLAG_SUPPORT_PAUSE = 1 << 1;
    public static final int FLAG_SUPPORT_LAST_AUDIO = 1 << 2;
    public static final int FLAG_SUPPORT_NEXT_AUDIO = 1 << 3;
    public static final int FLAG_SUPPORT_AUDIO_LIST = 1 << 4;
    public static final int FLAG_SUPPORT_LOOP_MODE = 1 << 5;
    public static final int FLAG_SUPPORT_RANDOM_MODE = 1 << 6;
    public static final int FLAG_SUPPORT_SINGLE_MODE = 1 << 7;
    public static final int FLAG_SUPPORT_SEEKBAR = 1 << 8;

    /**
     * These are instance fields, not constants, and they are not parcelled; an unparcelled object
     * gets them from their initializers.
     */
    String TAG = "PlayCapacity";
    String KEY_CAN_PLAY = "canPlay";
    String KEY_CAN_LIST = "canList";
    String KEY_CAN_LOOP = "canLoop";

    /**
     * Stored exactly as given with no range check; all default to 0.
     */
    private int canPlay = 0;
    private int canList = 0;
    private int canLoop = 0;
    /**
     * Bitmask of FLAG_SUPPORT_* bits; 0 means nothing is supported.
     */
    private int supportFlags = 0;

    /**
     * Private, so instances come only from Builder or CREATOR.
     */
    private PlayCapacity() {

    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private PlayCapacity(Parcel in) {
        canPlay = in.readInt();
        canList = in.readInt();
        canLoop = in.readInt();
        supportFlags = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public int getCanList() {
        return canList;
    }

    public int getCanLoop() {
        return canLoop;
    }

    public int getCanPlay() {
        return canPlay;
    }

    public String getTAG() {
        return TAG;
    }

    /**
     * True if any bit of flag is set. With supportFlags 3, isSupport(2) gives 3 & 2 = 2, so true.
     * A combined mask such as PLAY | SEEKBAR is true if either bit is set.
     */
    public boolean isSupport(int flag) {
        return (supportFlags & flag) != 0;
    }

    public void setSupport(int flag) {
        // Bits are only added; no method clears a bit once set.
        supportFlags |= flag;
    }

    @Override
    public String toString() {
        // Decodes each of the nine support flags into a readable boolean.
        return "PlayCapacity{"
                + "TAG='" + TAG + '\''
                + ", canPlay=" + canPlay
                + ", canList=" + canList
                + ", canLoop=" + canLoop
                + ", isSupportPlay=" + isSupport(FLAG_SUPPORT_PLAY)
                + ", isSupportPause=" + isSupport(FLAG_SUPPORT_PAUSE)
                + ", isSupportLastAudio=" + isSupport(FLAG_SUPPORT_LAST_AUDIO)
                + ", isSupportNextAudio=" + isSupport(FLAG_SUPPORT_NEXT_AUDIO)
                + ", isSupportAudioList=" + isSupport(FLAG_SUPPORT_AUDIO_LIST)
                + ", isSupportLoopMode=" + isSupport(FLAG_SUPPORT_LOOP_MODE)
                + ", isSupportRandomMode=" + isSupport(FLAG_SUPPORT_RANDOM_MODE)
                + ", isSupportSingleMode=" + isSupport(FLAG_SUPPORT_SINGLE_MODE)
                + ", isSupportSeekBar=" + isSupport(FLAG_SUPPORT_SEEKBAR)
                + '}';
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.Q)
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeInt(canPlay);
        parcel.writeInt(canList);
        parcel.writeInt(canLoop);
        parcel.writeInt(supportFlags);
    }

    /**
     * Holds one instance created with the builder; build returns that same instance each time, so
     * setters called after build also change objects already handed out.
     */
    public static class Builder {

        /**
         * Starts with all counters and flags at 0.
         */
        private PlayCapacity capacity = new PlayCapacity();

        public PlayCapacity build() {
            return capacity;
        }

        public Builder setCanList(int canList) {
            capacity.canList = canList;
            return this;
        }

        public Builder setCanLoop(int canLoop) {
            capacity.canLoop = canLoop;
            return this;
        }

        public Builder setCanPlay(int canPlay) {
            capacity.canPlay = canPlay;
            return this;
        }

        public Builder setSupportAudioList(boolean isSupport) {
            // Passing false leaves the bit unchanged rather than clearing it, so false after true
            // keeps the flag set; the other setSupport methods behave the same way.
            if (isSupport) {
                capacity.setSupport(FLAG_SUPPORT_AUDIO_LIST);
            }
            return this;
        }

        public Builder setSupportLastAudio(boolean isSupport) {
            if (isSupport) {
                capacity.setSupport(FLAG_SUPPORT_LAST_AUDIO);
            }
            return this;
        }

        public Builder setSupportLoopMode(boolean isSupport) {
            if (isSupport) {
                capacity.setSupport(FLAG_SUPPORT_LOOP_MODE);
            }
            return this;
        }

        public Builder setSupportNextAudio(boolean isSupport) {
            if (isSupport) {
                capacity.setSupport(FLAG_SUPPORT_NEXT_AUDIO);
            }
            return this;
        }

        public Builder setSupportPause(boolean isSupport) {
            if (isSupport) {
                capacity.setSupport(FLAG_SUPPORT_PAUSE);
            }
            return this;
        }

        public Builder setSupportPlay(boolean isSupport) {
            if (isSupport) {
                capacity.setSupport(FLAG_SUPPORT_PLAY);
            }
            return this;
        }

        public Builder setSupportRandomMode(boolean isSupport) {
            if (isSupport) {
                capacity.setSupport(FLAG_SUPPORT_RANDOM_MODE);
            }
            return this;
        }

        public Builder setSupportSeekBar(boolean isSupport) {
            if (isSupport) {
                capacity.setSupport(FLAG_SUPPORT_SEEKBAR);
            }
            return this;
        }

        public Builder setSupportSingleMode(boolean isSupport) {
            if (isSupport) {
                capacity.setSupport(FLAG_SUPPORT_SINGLE_MODE);
            }
            return this;
        }
    }
}
