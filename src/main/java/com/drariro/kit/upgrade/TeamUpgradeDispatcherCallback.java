package com.drariro.kit.upgrade;

/**
 * 团组升级中的升级调度者回调，接收升级处理者的状态变更。
 */
public interface TeamUpgradeDispatcherCallback {

    /**
     * 升级处理者上线的回调，
     * 当有新的处理者加入时该回调将被调用。
     *
     * @param member             升级处理者
     */
    void onHandlerMemberJoin(
            TeamUpgradeHandlerMember member
    );

    /**
     * 升级处理者下线的回调，
     * 当升级处理者脱离时该回调将被调用。
     *
     * @param member             升级处理者
     */
    void onHandlerMemberLeave(
            TeamUpgradeHandlerMember member
    );

    /**
     * 升级状态变更回调
     *
     * @param member             升级处理者
     * @param packageIdentify    包名标识
     * @param state              升级状态
     * @param message            升级信息
     */
    void onUpgradeStateChange(
            TeamUpgradeHandlerMember member,
            String packageIdentify,
            int state,
            String message
    );
}
