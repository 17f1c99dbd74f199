package app.entrypoint;

import app.mirror.MirrorServiceEntryPoint;

import com.miui.circulate.wear.agent.transport.MessageTransportServiceInjector;
import com.miui.circulate.world.MLCardViewHostServiceInjector;

import com.miui.headset.runtime.HeadsetCirculateSessionService_GeneratedInjector;
import com.miui.headset.runtime.HeadsetLocalService_GeneratedInjector;
import com.miui.headset.runtime.HeadsetRemoteService_GeneratedInjector;
import com.miui.headset.runtime.HiltWrapper_ServiceEntryPoint;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class HeadsetServiceEntryPoint
        implements
        MessageTransportServiceInjector,
        MLCardViewHostServiceInjector,
        MirrorServiceEntryPoint,
        HeadsetCirculateSessionService_GeneratedInjector,
        HeadsetLocalService_GeneratedInjector,
        HeadsetRemoteService_GeneratedInjector,
        HiltWrapper_ServiceEntryPoint,
        dagger.hilt.android.components.ServiceComponent,
        dagger.hilt.internal.GeneratedComponent
{
}
