package com.drariro.kit.upgrade;

import app.drariro.error.DrariRoException;

/**
 * Returned by joinAsDispatcher. Each call targets one handler member. cancelUpgrade takes a
 * single app id string.
 */
public interface TeamUpgradeDispatcher {

    /**
     * 发起检查，待升级应用是否可被升级。
     * @param handler 待检查的待升级应用的地址。
     * @param appIdentifies appId集合
     * @return 返回的是待需要检查的appIdentify列表的结果。
     * @throws DrariRoException
     */
    UpgradeInfo[] checkUpgrade(TeamUpgradeHandlerMember handler, String[] appIdentifies) throws DrariRoException;

    /**
     * 发起升级。
     * @param handler 待升级应用的地址。
     * @param appIdentifies appId集合
     * @throws DrariRoException
     */
    void startUpgrade(TeamUpgradeHandlerMember handler, String[] appIdentifies) throws DrariRoException;

    /**
     * 发起取消待升级应用的升级。
     * @param handler 待升级应用的地址。
     * @param appIdentifies appId
     * @throws DrariRoException
     */
    void cancelUpgrade(TeamUpgradeHandlerMember handler, String appIdentifies) throws DrariRoException;
}
