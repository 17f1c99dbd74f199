package com.drariro.inputservice.contract;

import android.os.ResultReceiver;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.drariro.inputservice.DeviceInfo;
import com.drariro.inputservice.IRemoteInputListener;
import com.drariro.inputservice.InputContent;
import com.drariro.inputservice.InputParams;
import com.drariro.inputservice.InputState;

/**
 * Groups the contracts of the input service. Per the annotations, IInputView runs on the main
 * thread and both presenter interfaces run on worker threads. Calls between them must switch
 * threads, and most InputDialog methods throw when they are called off the main thread.
 */
public final class InputContract {

    /**
     * 检查能否输入
     */
    public interface InputStateChecker {

        /**
         * check state can or can not input.
         *
         * @param allowed whether to allow starting input session.
         * @param state   state value.
         * @return input state
         */
        InputState checkState(boolean allowed, int state);

        /**
         * Takes no arguments, so its answer does not depend on the allowed flag or the state value
         * passed to checkState.
         */
        boolean hasInputClient();
    }

    /**
     * Receives every transition with both the previous and the new state, so an observer can react
     * to a particular change rather than only to the current state.
     */
    public interface InputStateObserver {
        /**
         * Neither state may be null, so an implementation must always pass an InputState value,
         * even when input is not possible.
         */
        void onStateChanged(@NonNull InputState oldState, @NonNull InputState newState);
    }

    /**
     * Both TopComponentInfo arguments are non-null, but their device info and deep link fields may
     * each be null. Listeners must check those fields before using them.
     */
    public interface InputCtlDeviceListener {

        /**
         * 顶层应用变化
         *
         * @param oldDeviceInfo 旧的顶层信息
         * @param newDeviceInfo 新的顶层信息
         */
        void onTopComponentChanged(@NonNull TopComponentInfo oldDeviceInfo, @NonNull TopComponentInfo newDeviceInfo);

        /**
         * 输入入口改变
         *
         * @param entry 入口
         */
        void onEntryChanged(String entry);

    }

    /**
     * view 接口，实现类负责 ui 相关内容
     */
    @MainThread
    public interface IInputView {

        /**
         * 设置入口
         *
         * @param entry 入口
         */
        void setEntry(String entry);

        /**
         * 显示输入ui
         */
        void show();

        /***
         * 是否输入ui正在展现
         */
        boolean isShowing();

        /**
         * 设置 presenter，真正的逻辑
         *
         * @param presenter P
         */
        void setPresenter(@NonNull IInputPresenter presenter);

        /**
         * 设置输入 title
         *
         * @param title title
         */
        void setTitle(String title);

        /**
         * 设置单次输入信息
         *
         * @param inputType 输入类型
         * @param maxLength 输入长度
         */
        void setInputParams(int inputType, int maxLength);

        /**
         * 设置输入提示信息
         *
         * @param message 内容
         */
        void showPrompt(String message);

        /**
         * prompt 隐藏
         */
        void hidePrompt();

        /**
         * 退出ui展示
         */
        void dismiss();

        /**
         * 更新内容，是远端通知自己的输入框内容发生变化
         *
         * @param text 内容
         */
        void updateContent(@NonNull String text);
    }

    /**
     * presenter 接口，实现类负责逻辑相关
     */
    @WorkerThread
    public interface IInputPresenter {
        /**
         * 请求输入
         *
         * @param remoteInputListener client 端回调 aidl
         * @param inputParams         首次输入信息
         */
        void requestInput(@NonNull IRemoteInputListener remoteInputListener, @NonNull InputParams inputParams);

        /**
         * 再次输入
         *
         * @param inputParams 二次输入信息
         */
        void nextInput(@NonNull InputParams inputParams);

        /**
         * 输入失败，显示提示
         *
         * @param message 内容
         */
        void reInput(@NonNull String message);

        /**
         * 结束掉输入ui或者输入动画。
         */
        void endInput();

        /**
         * 输入界面主动点了确认按钮（或者键盘输入完毕）后作出响应
         */
        void onConfirm();

        /**
         * 输入界面主动点了取消了之后结束ui
         */
        void onCancel();

        /**
         * 设置 controllerPresenter，用来拿controlPresenter提供的状态信息
         *
         * @param controllerPresenter controllerPresenter
         */
        void setInputControllerPresenter(@NonNull IInputControllerPresenter controllerPresenter);

        /**
         * 远端通知自己输入框文本改变
         *
         * @param inputContent 远端过来的文本改变信息
         */
        void syncContent(@NonNull InputContent inputContent);

        /**
         * 本地输入的内容变化
         *
         * @param content 本地输入内容
         */
        void onContentChanged(@NonNull String content);
    }

    /**
     * 输入服务和系统输入交流接口，与 {@link IInputPresenter } 交流
     */
    @WorkerThread
    public interface IInputControllerPresenter {

        // 获取顶层组件
        String getTopComponent();

        // 设置顶层信息
        void setTopComponent(@NonNull DeviceInfo deviceInfo, @Nullable String activityDeeplink);

        // 设置输入入口
        void setEntry(String entry);

        // set remote input
        void setInputPresenter(@NonNull IInputPresenter inputPresenter);

        /**
         * 显示输入框
         *
         * @param deviceInfo 远端设备信息
         */
        void showInputDialog(@NonNull DeviceInfo deviceInfo, int intent, @NonNull ResultReceiver receiver);

    }
}
