package com.drariro.base.contract;

/**
 * 角色类型，对于设备间的服务发现，一台设备可以作为指令分发者，也可以作为指令接收和处理方。
 */
public final class RoleTypeContract {

    private RoleTypeContract() {
    }

    /**
     * 是否有对应的角色或者角色的组合
     *
     * @param roleTypes 可能包含角色或角色的组合
     * @param target    目标
     */
    public static boolean isRole(int roleTypes, int target) {
        // True when any bit is shared, so isRole(0x01, 0x03) is true even though only the
        // dispatcher role is set.
        return (roleTypes & target) != 0;
    }

    /**
     * 角色：分发者
     *
     * @see RoleTypeContract
     */
    public final static int ROLE_DISPATCHER = 0x01;

    /**
     * 角色：处理者
     *
     * @see RoleTypeContract
     */
    public final static int ROLE_HANDLER = 0x02;

}
