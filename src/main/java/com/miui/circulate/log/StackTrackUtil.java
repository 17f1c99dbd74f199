package com.miui.circulate.log;

/**
 * StackTrack 堆栈信息处理工具类
 */

class StackTrackUtil {

    /**
     * 获取实际堆栈信息
     *
     * @param stacks        堆栈数组
     * @param logPackage    日志输出类包名
     * @param stackOffset   堆栈最大深度
     * @return 实际调用方法堆栈
     */
    public static StackTraceElement[] getCropRealStackTrack(StackTraceElement[] stacks, String logPackage, int stackOffset) {
        return cropStackTrace(getRealStackTrack(stacks, logPackage), stackOffset);
    }

    /**
     * 从堆栈的 source第一个开始【逆向】搜索，在 target 第一次出现的位置
     * <p>source 和 target 有包含关系
     * <p>例如：source的是：activityThread.main() ~ logger.init, target是：logger.init ~ logger.i
     * <p>那么将取 logger.init ~ logger.i，作为实际的函数堆栈。
     *
     * @param stacks     堆栈数组
     * @param logPackage 日志输出类包名
     * @return 剔除log之后的堆栈
     */
    private static StackTraceElement[] getRealStackTrack(StackTraceElement[] stacks, String logPackage) {
        // With no log frame, or a null package, the offset stays 0 and the whole stack is kept.
        int stackOffset = 0;
        // Scans from the outermost frame inward; the first log-package frame found marks where
        // caller frames begin.
        for (int i = stacks.length - 1; i >= 0; i--) {
            String className = stacks[i].getClassName();
            if (logPackage != null && className.startsWith(logPackage)) {
                // Frames 0 to 3 in the log package out of 12 give offset 4, leaving 8 caller
                // frames.
                stackOffset = i + 1;
                break;
            }
        }
        int realSize = stacks.length - stackOffset;
        StackTraceElement[] realStack = new StackTraceElement[realSize];
        System.arraycopy(stacks, stackOffset, realStack, 0, realSize);
        return realStack;
    }

    /**
     * 剪切堆栈为最大深度
     *
     * @param stacks        堆栈数组
     * @param stackMaxDepth 堆栈最大深度
     * @return 剪切后的堆栈
     */
    private static StackTraceElement[] cropStackTrace(StackTraceElement[] stacks, int stackMaxDepth) {
        int realStackSize = stacks.length;
        // A depth of 0 or less keeps every frame; depth 5 on 8 frames keeps the first 5.
        if (stackMaxDepth > 0) {
            realStackSize = Math.min(stackMaxDepth, realStackSize);
        }

        StackTraceElement[] realStack = new StackTraceElement[realStackSize];
        System.arraycopy(stacks, 0, realStack, 0, realStackSize);
        return realStack;
    }
}
