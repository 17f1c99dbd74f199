/*
 * Holds the state of one remote TV and carries it across processes as a Parcelable. Most int
 * fields start at -1, meaning "not set", and the is*Change methods test for that value. The
 * support and note flags count as true only when they equal 1. The Parcel constructor reads fields
 * in the same order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.drariro.tvremote.api;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import com.miui.circulate.log.TagEncoder;

public class TvRemoteInfo implements Parcelable {

    /**
     * Starting value of messageOfNote; isMessageOfNoteChange compares against it, so a note equal
     * to this exact string reads as unchanged.
     */
    public static final String DEFAULT_NOTE = "drariro.service:DEFAULT_NOTE";

    /**
     * String fields start as empty strings, so getters return "" rather than null until a setter
     * or the Parcel constructor stores something else.
     */
    private String id = "";
    private String wlanMac = "";
    private String p2pMac = "";
    private String ip = "";
    private String name = "";
    /**
     * -1 is the unset value for this and the int fields below; only the is*Change methods and the
     * 1-means-true checks interpret it.
     */
    private int supportPIP = -1;
    private int supportNote = -1;
    private int noteChange = -1;
    private int stateOfPIP = -1;
    private String messageOfNote = DEFAULT_NOTE;
    private int stateOfScreen = -1;
    private int setCode = -1;
    private int authorityCode = -1;
    private int switchAction = -1;
    private String imageName = "";
    private String imageUri = "";
    private int supportLyraRC = -1;
    private String messageOfRC = "";
    private String mAppIconsData = "";
    /**
     * Unlike the int fields there is no unset value here; a new object reports the TV as not lost.
     */
    private boolean tvLost = false;

    /**
     * Only the id is set; every other field keeps its default, so for example isSupportPIPChange()
     * is false on a fresh object.
     */
    public TvRemoteInfo(String id) {
        this.id = id;
    }

    /**
     * Field order must match writeToParcel exactly; adding or reordering a field means changing
     * both. setCode and authorityCode are not in the stream, so a copy read back has both at -1.
     * Parcel.readBoolean needs API level Q, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public TvRemoteInfo(Parcel in) {
        id = in.readString();
        wlanMac = in.readString();
        p2pMac = in.readString();
        ip = in.readString();
        name = in.readString();
        imageName = in.readString();
        imageUri = in.readString();
        tvLost = in.readBoolean();
        supportPIP = in.readInt();
        supportNote = in.readInt();
        noteChange = in.readInt();
        stateOfPIP = in.readInt();
        messageOfNote = in.readString();
        stateOfScreen = in.readInt();
        switchAction = in.readInt();
        supportLyraRC = in.readInt();
        messageOfRC = in.readString();
        mAppIconsData = in.readString();
    }

    public String getAppIconsData() { return mAppIconsData; }

    public int getAuthorityCode() {
        return authorityCode;
    }

    public String getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getIp() {
        return ip;
    }

    public String getMessageOfNote() {
        return messageOfNote;
    }

    public String getMessageOfRC() {
        return messageOfRC;
    }

    public String getName() {
        return name;
    }

    public String getP2pMac() {
        return p2pMac;
    }

    public int getSetCode() {
        return setCode;
    }

    public int getStateOfPIP() {
        return stateOfPIP;
    }

    public int getStateOfScreen() {
        return stateOfScreen;
    }

    public int getSupportLyraRC() {
        return supportLyraRC;
    }

    public int getSwitchAction() {
        return switchAction;
    }

    public String getWlanMac() {
        return wlanMac;
    }

    /**
     * Calls equals on the stored message, so a null stored through setMessageOfNote throws here; a
     * message such as "hello" gives true.
     */
    public boolean isMessageOfNoteChange() {
        return !messageOfNote.equals(DEFAULT_NOTE);
    }

    /**
     * Only the value 1 counts; both 0 and the unset -1 give false.
     */
    public boolean isNoteChange() {
        return noteChange == 1;
    }

    /**
     * Any value other than -1, including 0, counts as a change.
     */
    public boolean isStateOfPIPChange() {
        return stateOfPIP != -1;
    }

    public boolean isStateOfScreenChange() {
        return stateOfScreen != -1;
    }

    public boolean isSupportLyraRCChange() {
        return supportLyraRC != -1;
    }

    /**
     * Pairs with isSupportNoteChange: with supportNote 0, isSupportNote is false while
     * isSupportNoteChange is true.
     */
    public boolean isSupportNote() {
        return supportNote == 1;
    }

    public boolean isSupportNoteChange() {
        return supportNote != -1;
    }

    /**
     * Same pairing for PIP: 1 means supported, 0 means set but unsupported, -1 means not set.
     */
    public boolean isSupportPIP() {
        return supportPIP == 1;
    }

    public boolean isSupportPIPChange() {
        return supportPIP != -1;
    }

    /**
     * True for any switchAction except -1.
     */
    public boolean isSwitchActionChange() {
        return switchAction != -1;
    }

    /**
     * Plain flag, set by setTvLost or read from the Parcel.
     */
    public boolean isTvLost() {
        return tvLost;
    }

    /**
     * Stores the value as given, with no check for null.
     */
    public void setAppIconsData(String appIconsData) { mAppIconsData = appIconsData; }

    public void setAuthorityCode(int authorityCode) {
        this.authorityCode = authorityCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Passing DEFAULT_NOTE marks the note as unchanged again; passing null makes
     * isMessageOfNoteChange throw.
     */
    public void setMessageOfNote(String messageOfNote) {
        this.messageOfNote = messageOfNote;
    }

    public void setMessageOfRC(String messageOfRC) {
        this.messageOfRC = messageOfRC;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoteChange(int noteChange) {
        this.noteChange = noteChange;
    }

    public void setP2pMac(String p2pMac) {
        this.p2pMac = p2pMac;
    }

    public void setSetCode(int setCode) {
        this.setCode = setCode;
    }

    public void setStateOfPIP(int stateOfPIP) {
        this.stateOfPIP = stateOfPIP;
    }

    public void setStateOfScreen(int stateOfScreen) {
        this.stateOfScreen = stateOfScreen;
    }

    public void setSupportLyraRC(int supportLyraRC) {
        this.supportLyraRC = supportLyraRC;
    }

    public void setSupportNote(int supportNote) {
        this.supportNote = supportNote;
    }

    public void setSupportPIP(int supportPIP) {
        this.supportPIP = supportPIP;
    }

    public void setSwitchAction(int switchAction) {
        this.switchAction = switchAction;
    }

    public void setTvLost(boolean tvLost) {
        this.tvLost = tvLost;
    }

    public void setWlanMac(String wlanMac) {
        this.wlanMac = wlanMac;
    }

    @Override
    public String toString() {
        // wlanMac, p2pMac and ip go through TagEncoder.encodeTag before being printed, while the
        // other fields are printed as stored; imageUri appears under the label imageUrl.
        return "TvRemoteInfo{" +
                "id='" + id + '\'' +
                ", wlanMac='" + TagEncoder.encodeTag(wlanMac) + '\'' +
                ", p2pMac='" + TagEncoder.encodeTag(p2pMac) + '\'' +
                ", ip='" + TagEncoder.encodeTag(ip) + '\'' +
                ", name='" + name + '\'' +
                ", supportPIP=" + supportPIP +
                ", supportNote=" + supportNote +
                ", noteChange=" + noteChange +
                ", stateOfPIP=" + stateOfPIP +
                ", messageOfNote='" + messageOfNote + '\'' +
                ", stateOfScreen=" + stateOfScreen +
                ", setCode=" + setCode +
                ", authorityCode=" + authorityCode +
                ", switchAction=" + switchAction +
                ", imageName='" + imageName + '\'' +
                ", imageUrl='" + imageUri + '\'' +
                ", supportLyraRC=" + supportLyraRC +
                ", messageOfRC='" + messageOfRC + '\'' +
                ", appIconsData='" + mAppIconsData + '\'' +
                ", tvLost='" + tvLost + '\'' +
                '}';
    }

    /**
     * The write order is the wire layout the Parcel constructor expects; Parcel.writeBoolean needs
     * API level Q.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(wlanMac);
        dest.writeString(p2pMac);
        dest.writeString(ip);
        dest.writeString(name);
        dest.writeString(imageName);
        dest.writeString(imageUri);
        dest.writeBoolean(tvLost);
        dest.writeInt(supportPIP);
        dest.writeInt(supportNote);
        dest.writeInt(noteChange);
        dest.writeInt(stateOfPIP);
        dest.writeString(messageOfNote);
        dest.writeInt(stateOfScreen);
        dest.writeInt(switchAction);
        dest.writeInt(supportLyraRC);
        dest.writeString(messageOfRC);
        dest.writeString(mAppIconsData);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<TvRemoteInfo> CREATOR = new Creator<TvRemoteInfo>() {
        @Override
        public TvRemoteInfo createFromParcel(Parcel source) {
            return new TvRemoteInfo(source);
        }

        @Override
        public TvRemoteInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new TvRemoteInfo[size];
        }
    };
}
