/*
 * Holds a parsed verification message: the step, meant to be one of DataConstant.VERIFY_STEP_*, a
 * numeric code, and strings describing the sender's platform, product model, host app, MAC address
 * and network type. generateVerifyCodeData sets every field. A message built by the short
 * getVerifyCodeData overload leaves all six strings as "".
 */
package com.xiaomi.melmeza.lyra.transfer;

public class VerifyCodeData extends LyraTransBeanBase {

    /**
     * 验证流程步骤, 参考 DataConstant.VERIFY_STEP_*
     */
    private int verifyStep;
    /**
     * 验证码
     */
    private int verifyCode;

    /**
     * These four map to the keys platform_id, product_model, host_version_name and
     * host_package_name.
     */
    private String platformId;
    private String productModel;
    private String hostVersionName;
    private String hostPackageName;

    /**
     * Filled from the device_mac key; it is "" when the sender left the key out.
     */
    private String deviceMac;

    /**
     * Kept as text, exactly as sent; it is never parsed into a number.
     */
    private String networkType;

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getHostPackageName() {
        return hostPackageName;
    }

    public String getHostVersionName() {
        return hostVersionName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getProductModel() {
        return productModel;
    }

    /**
     * The code travels as a decimal integer, so a code held as 123 is sent as "123", and leading
     * zeros cannot be represented.
     */
    public int getVerifyCode() {
        return verifyCode;
    }

    public int getVerifyStep() {
        return verifyStep;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setHostPackageName(String hostPackageName) {
        this.hostPackageName = hostPackageName;
    }

    public void setHostVersionName(String hostVersionName) {
        this.hostVersionName = hostVersionName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Stores any int; it is not checked against the five VERIFY_STEP_ values.
     */
    public void setVerifyStep(int verifyStep) {
        this.verifyStep = verifyStep;
    }
}
