package com.drariro.dlna.protocol.ssdp;

import android.util.Log;

import com.miui.quasanix.asio.udp.sync.Udp;
import com.drariro.dlna.protocol.ssdp.message.SSDPSearchRequest;

import java.util.Timer;
import java.util.TimerTask;

public class SSDP{
    
    /**
     * Stops the close timer and releases the search socket.
     */
    private class CloseSearchTask extends TimerTask {

        /* (non-Javadoc)
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            // Cancelling the timer first makes the task run once per schedule and lets the next
            // search create a fresh timer.
            stopCloseSearchTask();

            // Same lock as search, so the socket cannot be closed between the null check and the
            // send there.
            synchronized (SSDP.this) {
                if(mSearchUdp != null){
                    mSearchUdp.stop();
                    mSearchUdp = null;
                }
            }
        }
    }

    private static final String TAG = SSDP.class.getSimpleName();
    
    /**
     * Repeat period in milliseconds (30 s) handed to the timer.
     */
    private static final int SEARCH_TIMER_INTERVAL = 1000 * 30;

    /**
     * Set last in start and first in stop; search and stop check it before touching sockets.
     */
    private boolean mIsStarted = false;

    private Udp mNotifyUdp = null;
    private Udp mSearchUdp = null;
    
    private SSDPListener mListener = null;
    private SSDPHandler mHandler = null;
    private SSDPNotifyListener mNotifyListener = null;
    private SSDPSearchListener mSearchListener = null;
    
    private Timer mTimer = null;

    /**
     * 构造函数
     * 
     * @param listener
     */
    public SSDP(SSDPListener listener){
        mListener = listener;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // Releases sockets and handler if the object is collected while still started.
        stop();
        
        super.finalize();
    }

    public void start(){
        Log.v(TAG, "start");
        
        if(!mIsStarted){
            mHandler = new SSDPHandler(mListener);
            
            mNotifyListener = new SSDPNotifyListener(mHandler);
            // The address and port are the standard SSDP multicast group and port.
            mNotifyUdp = new Udp("239.255.255.250", 1900, mNotifyListener);
            mNotifyUdp.start();
            
            // 只有在对象又所有的线程都就绪后, 才能改变其状态
            mIsStarted = true;
        }
    }
    
    public void stop(){
        Log.v(TAG, "stop");
        
        if(mIsStarted){
            // 先改变SSDP的状态, 然后再关闭, 如果是多线程环境的话
            // 可能会出现时序问题
            mIsStarted = false;
            
            if(mNotifyUdp != null){
                mNotifyUdp.stop();
                mNotifyUdp = null;
                mNotifyListener = null;
            }
            
            // Locked because the timer thread may be closing the same socket at this moment.
            synchronized (this) {
                if(mSearchUdp != null){
                    mSearchUdp.stop();
                    mSearchUdp = null;
                    mSearchListener = null;
                }
            }
            
            if(mHandler != null){
                mHandler.close();
                mHandler = null;
            }
        }
    }
    
    public void search(){
        Log.v(TAG, "search");
        
        if(mIsStarted){
            // Built outside the lock; its MX value also sets how long the search socket stays
            // open.
            SSDPSearchRequest request = SSDPSearchRequest.create();
            synchronized (this) {
                // Created on first search and reused by later ones until the close task or stop
                // clears it; it is built without an address, unlike the notify socket.
                if(mSearchUdp == null){
                    mSearchListener = new SSDPSearchListener(mHandler);
                    mSearchUdp = new Udp(mSearchListener);
                    mSearchUdp.start();
                }

                mSearchUdp.send(request.toString().getBytes(), "239.255.255.250", 1900);
            }
            
            // MX is in seconds, so an MX of 3 closes the search socket about 3000 ms later. If a
            // timer is already pending it is kept, so a repeated search does not push the close
            // time back.
            startCloseSearchTask(request.getMx() * 1000);
        }
    }
    
    public void publishDevice(){
        Log.v(TAG, "publishDevice unimpliment");
    }
    
    public void unpublishDevice(){
        Log.v(TAG, "unpublishDevice unimpliment");
    }
    
    public void publishService(){
        Log.v(TAG, "publishService unimpliment");
    }
    
    public void unpublishService(){
        Log.v(TAG, "unpublishService unimpliment");
    }
    
    private void startCloseSearchTask(int durationOfsearch){
        synchronized (this) {
            // Only one timer exists at a time; the close task or stopCloseSearchTask clears it to
            // allow the next.
            if(mTimer == null){
                mTimer = new Timer();
                mTimer.schedule(new CloseSearchTask(), durationOfsearch, SEARCH_TIMER_INTERVAL);
            }
        }
    }

    private void stopCloseSearchTask(){
        synchronized (this) {
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
        }
    }
}
