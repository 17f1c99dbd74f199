/*
 * A Parcelable request for one Resource that crosses process boundaries. It carries the caller's
 * business id, package, service, source, required resource, six conflict-policy rule lists,
 * timeout, remote device id and a profile Bundle. The public constructor stamps the request time.
 * writeToParcel and the Parcel constructor move the same fields in the same order. The request
 * time, the listener and the two decision flags live only in the local object; they are not
 * parceled, so a copy rebuilt from a Parcel starts with 0, null and false for them.
 */
package com.xiaomi.resource.lock.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class Call implements Parcelable {
    private String bizId;
    private String packageName;
    private String serviceName;
    private int source;
    private Resource requiredResource;
    /**
     * Each rule list is written and read as a string list in a fixed slot, so a null list stays
     * null across a Parcel and an empty one stays empty.
     */
    private List<String> grabConflictPolicyRules;
    private List<String> yieldConflictPolicyRules;

    private List<String> grabAllConflictPolicyRules;
    private List<String> grabNoneConflictPolicyRules;
    private List<String> yieldAllConflictPolicyRules;
    private List<String> yieldNoneConflictPolicyRules;

    private long requestTimeout;
    /**
     * Filled from System.currentTimeMillis() by the public constructor only; the Parcel
     * constructor leaves it at 0 until setRequireTimestamp is called.
     */
    private long requireTimestamp; // 请求本次资源的时间戳
    private String remoteDeviceId; // 对端设备id
    private Bundle profileBundle;
    /**
     * Skipped by writeToParcel, so a Call created by CREATOR has no listener until setListener is
     * called on that copy.
     */
    private ResourceEventListener listener;
    /**
     * Neither flag is parceled; a copy from a Parcel starts both at false.
     */
    private boolean hasResolvedConflict;

    private boolean noDecision;

    /**
     * Keeps the passed lists and Bundle by reference, so later changes the caller makes to them
     * show up in this Call.
     */
    public Call(String bizId, String packageName, String serviceName, int source, Resource requiredResource,
                List<String> grabConflictPolicyRules, List<String> yieldConflictPolicyRules,
                List<String> grabAllConflictPolicyRules, List<String> grabNoneConflictPolicyRules,
                List<String> yieldAllConflictPolicyRules, List<String> yieldNoneConflictPolicyRules,
                long requestTimeout, String remoteDeviceId, Bundle profileBundle) {
        this.bizId = bizId;
        this.packageName = packageName;
        this.serviceName = serviceName;
        this.source = source;
        this.requiredResource = requiredResource;
        this.grabConflictPolicyRules = grabConflictPolicyRules;
        this.yieldConflictPolicyRules = yieldConflictPolicyRules;
        this.grabAllConflictPolicyRules = grabAllConflictPolicyRules;
        this.grabNoneConflictPolicyRules = grabNoneConflictPolicyRules;
        this.yieldAllConflictPolicyRules = yieldAllConflictPolicyRules;
        this.yieldNoneConflictPolicyRules = yieldNoneConflictPolicyRules;
        this.requestTimeout = requestTimeout;
        this.remoteDeviceId = remoteDeviceId;
        this.profileBundle = profileBundle;
        this.requireTimestamp = System.currentTimeMillis();
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means putting it in the same
     * position in both methods, otherwise every later read lands on the wrong bytes.
     */
    protected Call(Parcel in) {
        bizId = in.readString();
        packageName = in.readString();
        serviceName = in.readString();
        source = in.readInt();
        // Passing Resource's class loader lets the Parcel find Resource.CREATOR when rebuilding
        // the nested object; a null written by writeParcelable reads back as null.
        requiredResource = (Resource) in.readParcelable(Resource.class.getClassLoader());
        grabConflictPolicyRules = in.createStringArrayList();
        yieldConflictPolicyRules = in.createStringArrayList();
        grabAllConflictPolicyRules = in.createStringArrayList();
        grabNoneConflictPolicyRules = in.createStringArrayList();
        yieldAllConflictPolicyRules = in.createStringArrayList();
        yieldNoneConflictPolicyRules = in.createStringArrayList();
        requestTimeout = in.readLong();
        remoteDeviceId = in.readString();
        // Uses this class's loader to unmarshal the Bundle's contents.
        profileBundle = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Parcelable creator used by the framework; newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel in) {
            return new Call(in);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, declaring no special objects in the flattened form.
        return 0;
    }

    public String getBizId() {
        return bizId;
    }

    public List<String> getGrabAllConflictPolicyRules() {
        return grabAllConflictPolicyRules;
    }

    public List<String> getGrabConflictPolicyRules() {
        return grabConflictPolicyRules;
    }

    public List<String> getGrabNoneConflictPolicyRules() {
        return grabNoneConflictPolicyRules;
    }

    public ResourceEventListener getListener() {
        return listener;
    }

    public String getPackageName() {
        return packageName;
    }

    public Bundle getProfileBundle() {
        return profileBundle;
    }

    public String getRemoteDeviceId() {
        return remoteDeviceId;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public long getRequireTimestamp() {
        return requireTimestamp;
    }

    public Resource getRequiredResource() {
        return requiredResource;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getSource() {
        return source;
    }

    public List<String> getYieldAllConflictPolicyRules() {
        return yieldAllConflictPolicyRules;
    }

    public List<String> getYieldConflictPolicyRules() {
        return yieldConflictPolicyRules;
    }

    public List<String> getYieldNoneConflictPolicyRules() {
        return yieldNoneConflictPolicyRules;
    }

    public boolean isHasResolvedConflict() {
        return hasResolvedConflict;
    }

    public boolean isNoDecision() {
        return noDecision;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setGrabAllConflictPolicyRules(List<String> grabAllConflictPolicyRules) {
        this.grabAllConflictPolicyRules = grabAllConflictPolicyRules;
    }

    public void setGrabConflictPolicyRules(List<String> grabConflictPolicyRules) {
        this.grabConflictPolicyRules = grabConflictPolicyRules;
    }

    public void setGrabNoneConflictPolicyRules(List<String> grabNoneConflictPolicyRules) {
        this.grabNoneConflictPolicyRules = grabNoneConflictPolicyRules;
    }

    public void setHasResolvedConflict(boolean hasResolvedConflict) {
        this.hasResolvedConflict = hasResolvedConflict;
    }

    public void setListener(ResourceEventListener listener) {
        this.listener = listener;
    }

    public void setNoDecision(boolean noDecision) {
        this.noDecision = noDecision;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProfileBundle(Bundle profileBundle) {
        this.profileBundle = profileBundle;
    }

    public void setRemoteDeviceId(String remoteDeviceId) {
        this.remoteDeviceId = remoteDeviceId;
    }

    public void setRequestTimeout(long requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setRequireTimestamp(long requireTimestamp) {
        this.requireTimestamp = requireTimestamp;
    }

    public void setRequiredResource(Resource requiredResource) {
        this.requiredResource = requiredResource;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setYieldAllConflictPolicyRules(List<String> yieldAllConflictPolicyRules) {
        this.yieldAllConflictPolicyRules = yieldAllConflictPolicyRules;
    }

    public void setYieldConflictPolicyRules(List<String> yieldConflictPolicyRules) {
        this.yieldConflictPolicyRules = yieldConflictPolicyRules;
    }

    public void setYieldNoneConflictPolicyRules(List<String> yieldNoneConflictPolicyRules) {
        this.yieldNoneConflictPolicyRules = yieldNoneConflictPolicyRules;
    }

    /**
     * Includes the listener and flags even though they are not part of the parceled form.
     */
    @NonNull
    @Override
    public String toString() {
        return "Call{" +
                "bizId='" + bizId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", source=" + source +
                ", requiredResource=" + requiredResource +
                ", grabConflictPolicyRules=" + grabConflictPolicyRules +
                ", yieldConflictPolicyRules=" + yieldConflictPolicyRules +
                ", grabAllConflictPolicyRules=" + grabAllConflictPolicyRules +
                ", grabNoneConflictPolicyRules=" + grabNoneConflictPolicyRules +
                ", yieldAllConflictPolicyRules=" + yieldAllConflictPolicyRules +
                ", yieldNoneConflictPolicyRules=" + yieldNoneConflictPolicyRules +
                ", requestTimeout=" + requestTimeout +
                ", requireTimestamp=" + requireTimestamp +
                ", remoteDeviceId='" + remoteDeviceId + '\'' +
                ", profileBundle=" + profileBundle +
                ", listener=" + listener +
                ", hasResolvedConflict=" + hasResolvedConflict +
                ", noDecision=" + noDecision +
                '}';
    }

    /**
     * The flags argument is ignored and the nested Resource is always written with flags 0.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(bizId);
        dest.writeString(packageName);
        dest.writeString(serviceName);
        dest.writeInt(source);
        // Writes the class name before the contents, which is what readParcelable needs to pick
        // the creator.
        dest.writeParcelable(requiredResource, 0);
        dest.writeStringList(grabConflictPolicyRules);
        dest.writeStringList(yieldConflictPolicyRules);
        dest.writeStringList(grabAllConflictPolicyRules);
        dest.writeStringList(grabNoneConflictPolicyRules);
        dest.writeStringList(yieldAllConflictPolicyRules);
        dest.writeStringList(yieldNoneConflictPolicyRules);
        dest.writeLong(requestTimeout);
        dest.writeString(remoteDeviceId);
        dest.writeBundle(profileBundle);
    }
}
