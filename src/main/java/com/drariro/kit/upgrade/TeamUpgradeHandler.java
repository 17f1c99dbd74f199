/*
 * Base class that an app extends to answer team upgrade requests. ServiceLoader finds the
 * subclass, and the framework then calls performCreate, which runs onCreate until it succeeds
 * once.
 */
package com.drariro.kit.upgrade;

import androidx.annotation.Keep;

import com.drariro.base.utils.Logger2;

import java.util.Objects;

/**
 * 团队协同更新的宿主端
 */
public abstract class TeamUpgradeHandler {

    /**
     * ServiceLoader needs this public no-argument constructor to instantiate subclasses; Keep
     * stops shrinking from removing it.
     */
    @Keep
    public TeamUpgradeHandler() {
    }

    /**
     * 初始化TeamUpgradeHandler
     *
     * @return 初始化是否成功
     */
    public abstract boolean onCreate();

    /**
     * 检查是否需要更新
     *
     * @param appIdentifies 包名列表
     * @return 返回需要更新的应用的信息！不需要更新的应用，不要被返回！
     */
    public abstract UpgradeInfo[] checkUpgrade(String[] appIdentifies);

    /**
     * 检查是否可以更新
     *
     * @param appIdentify 包名
     * @return true可以更新，false不可以更新。
     */
    public abstract boolean checkUpgradable(String appIdentify);

    /**
     * 开始更新
     *
     * @param appIdentifies 包名列表
     */
    public abstract void startUpgrade(String[] appIdentifies);

    /**
     * 框架调用
     */
    protected final boolean performCreate(AttachListener context) {
        Objects.requireNonNull(context);
        this.context = context;
        try {
            // created takes onCreate's result, so a false result or a thrown exception leaves it
            // false and the next call runs onCreate again. Once it is true, later calls return
            // true without calling onCreate.
            if (!created) {
                created = onCreate();

                Logger2.debug("TeamUpgradeHandler", "perform TeamUpgradeHandler.OnCreate succ");
                return created;
            }

            return true;
        } catch (Exception e) {
            Logger2.errorWithCause("TeamUpgradeHandler", e, "perform TeamUpgradeHandler.OnCreate fail");
            return false;
        }
    }

    //-------------------------------------
    private AttachListener context;
    private boolean created;
    private final AttachListener defaultContext = new TeamUpgradeContextImpl(this);
}
