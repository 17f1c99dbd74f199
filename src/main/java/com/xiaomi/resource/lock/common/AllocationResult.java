/*
 * Holds the outcome of one allocation request: the ids of the requesting and current business, the
 * calling service and package, the resource granted, and a result code with sub-code and message.
 * Callers fill it through the two constructors and the setters, and toString dumps every field.
 */
package com.xiaomi.resource.lock.common;

public class AllocationResult {
    private String bizId;
    private String curBizId;
    private String serviceName;
    private String packageName;
    private int source;
    private Resource availableResource;

    private int resultCode;
    private int subCode;
    private String msg;

    public AllocationResult(String bizId) {
        this.bizId = bizId;
    }

    /**
     * Sets resultCode to 0 explicitly, while the one-argument form leaves it at the int default,
     * which is also 0.
     */
    public AllocationResult(String bizId, Resource availableResource) {
        this.bizId = bizId;
        this.availableResource = availableResource;
        this.resultCode = 0;
    }

    public Resource getAvailableResource() {
        return availableResource;
    }

    public String getCurBizId() {
        return curBizId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setAvailableResource(Resource availableResource) {
        this.availableResource = availableResource;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setCurBizId(String curBizId) {
        this.curBizId = curBizId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String toString() {
        // source is wrapped in quotes like the string fields even though it is an int, so it
        // prints as source='0'.
        return "AllocationResult{" +
                "bizId='" + bizId + '\'' +
                ", curBizId='" + curBizId + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", source='" + source + '\'' +
                ", availableResource=" + availableResource +
                ", resultCode=" + resultCode +
                ", subCode=" + subCode +
                ", msg='" + msg + '\'' +
                '}';
    }
}
