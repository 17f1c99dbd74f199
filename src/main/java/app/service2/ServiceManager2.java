/*
 * Process-wide singleton, created lazily through the holder class, that keeps one dispatcher and
 * one audio control channel wrapping the current listener.
 */
package app.service2;

import android.content.Context;

import app.zalvilia.CastEventDispatcher;
import audiochannel.AudioControlChannel;
import audiochannel.ChannelBase;

public class ServiceManager2 {

    Context context;
    private ServiceManager2() {


    }

    private static  abstract class Holder {
        static final  ServiceManager2  instance = new ServiceManager2();
    }

    public static ServiceManager2 getInstance(Context context) {
        // Every call replaces the stored context with the one passed in.
        Holder.instance.context = context;
        return Holder.instance;
    }


    CastEventDispatcher helper;
    public CastEventDispatcher getHelper() {
        if(helper == null) {
            helper = new CastEventDispatcher();
            // Attaches listenerHolder as it stands at the first call. If setListener has not run
            // yet this is null, and a holder created later is not attached to this dispatcher.
            helper.attachChannel(listenerHolder);
        }
        return helper;
    }

    AudioControlChannel listenerHolder;
    ChannelBase listener;
    public void setListener(ChannelBase listener) {
        this.listener = listener;
        if(listenerHolder == null) {
            listenerHolder = new AudioControlChannel(listener);
        }else {
            listenerHolder.setChannel(listener);
        }
    }
}
