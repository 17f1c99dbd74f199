/*
 * Accepts TCP connections on one port on its own thread, using a non-blocking ServerSocketChannel
 * and a Selector polled every 500 ms. Each accepted channel is switched to blocking mode and
 * handed to a new UDTTCPDataRecver thread that shares the transmit manager. The socket binds to
 * the first non-loopback IPv4 address found, or to every address when none is found. closeServer
 * works once, flipping the running flag and closing the selector and channel, which ends the
 * accept loop.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

import quasanix.service.Logger2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class UDTTCPServer implements Runnable
{
	private static final String TAG = UDTTCPServer.class.getName();

	private UDTTransmitManager mTransmitManager;
	private Selector mSelector;
	private ServerSocketChannel mServerSocketChannel = null;
	private int mServerPort;
	private volatile AtomicBoolean mIsUDTTCPServerThreadRunning = new AtomicBoolean(false);
	
        public static int SECURITY_VALIDATION_TYPE_CONFIRMATION;

	private static int sVerificationResult = 0;

    public UDTTCPServer(UDTTransmitManager transmitManager, int serverPort)
	{
		mTransmitManager = transmitManager;
		mServerPort = serverPort;
	}

    private void initServerSocketChannel() throws Exception {
        Log.i(TAG, "===> IPV6, initServerSocketChannel, SERVER_PORT = " + mServerPort);
        mSelector = Selector.open();

        mServerSocketChannel = ServerSocketChannel.open();
        mServerSocketChannel.configureBlocking(false);
        mServerSocketChannel.socket().setReuseAddress(true);
        // A null result means binding to the wildcard address on the port.
        String ip = getRealIPv4Address();
        if(ip==null){
            mServerSocketChannel.socket().bind(new InetSocketAddress(this.mServerPort));
        }else{
            InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, this.mServerPort);
            Log.i(TAG, "===> initServerSocketChannel, IPV6, inetSocketAddress = " + inetSocketAddress);
            mServerSocketChannel.socket().bind(inetSocketAddress, this.mServerPort);
        }
        // Only accept events are watched. Accepted sockets are read by their own receiver threads,
        // not through this selector.
        mServerSocketChannel.register(mSelector, SelectionKey.OP_ACCEPT);
    }

	private boolean isMacValide(String mac) {
		return (!mac.equalsIgnoreCase("00:00:00:00:00:00") && !mac.equalsIgnoreCase("ff:ff:ff:ff:ff:ff"));
	}

	/**
	 * Stores the verification result and returns it.
	 */
        public static synchronized int verificationResult(int result) {
            Log.i(TAG, "set verification result: " + result);
            sVerificationResult = result;
            return sVerificationResult;
        }

        private void waitingForVerifyResult() {
		Log.i(TAG, "waitingForVerifyResult");
		int waitTimesFor100ms = 0;
		while (sVerificationResult == 0) {
			if (++waitTimesFor100ms > 100) {
				Log.w(TAG, "server disconnect in waitingForVerifyResult");
				return;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (sVerificationResult == 1) {
			Log.i(TAG, "waitingForVerifyResult done ok");
		} else {
			Log.i(TAG, "waitingForVerifyResult done failed");
		}
	}

	public void closeServer()
	{
		Log.i(TAG, "Try to close UDTTCPServer on port " + mServerPort);

		// Only a close that finds the server running proceeds. Before run sets the flag, a close
		// does nothing. Each resource closes in its own try, so a null selector or channel after a
		// failed start only logs.
		if (mIsUDTTCPServerThreadRunning.compareAndSet(true, false)) {
			try {
				mSelector.close();
			} catch (Exception e) {
				Log.e(TAG, "Exception: " + e.toString());
			}

			try {
				mServerSocketChannel.close();
			} catch (Exception e) {
				Log.e(TAG, "Exception: " + e.toString());
			}

			mSelector = null;
			mServerSocketChannel = null;

			Log.i(TAG, "Close UDTTCPServer success");
		} else {
			Log.i(TAG, "Close UDTTCPServer failed, UDTTCPServer on port " + mServerPort + " not running");
		}
	}
	
	public String getRealIPv4Address() {
	    String address = null;

	    try {
	        interfaces:
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIPv4 = intf.getInetAddresses(); enumIPv4.hasMoreElements(); ) {
	                InetAddress inetAddress = enumIPv4.nextElement();
	                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
	                    address = inetAddress.getHostAddress();
	                    break interfaces;
	                }
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    Logger2.info(TAG, "===> getRealIPv4Address, ip = " + address);

	    return address;
	}

	@Override
	public void run()
	{

            Log.i(TAG, "UDTTCPServer on port " + mServerPort + " started");
            // The flag is set before initialisation so that the closeServer call on failure can
            // clear it.
            mIsUDTTCPServerThreadRunning.set(true);

            try{
                this.initServerSocketChannel();
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.toString());
		e.printStackTrace();
                Log.e(TAG, "UDTTCPServer on port " + mServerPort + " failed to start");
                this.closeServer();
                return;
            }
               

		while (mIsUDTTCPServerThreadRunning.get()) {
                    Iterator<SelectionKey> iterator = null;
			try {
				// The 500 ms timeout lets the loop recheck the running flag even when no
				// connection arrives.
				mSelector.select(500);
				Set<SelectionKey> selectedKeys = mSelector.selectedKeys();
                                iterator = selectedKeys.iterator();
			} catch (Exception e) {
				Log.e(TAG, "Exception: " + e.toString());
				e.printStackTrace();

                                try	{
                                        // The pause after a select failure, such as one on a
                                        // selector closed by closeServer, keeps the loop from
                                        // spinning before the flag is checked again.
                                        Thread.sleep(500);
				} catch (Exception e2) {
                                        Log.e(TAG, "Exception: " + e2.toString());
				}
                                
				continue;
			}

			while (mIsUDTTCPServerThreadRunning.get() && iterator.hasNext()) {
				SelectionKey key = iterator.next();

				try {
					if (key.isAcceptable()) {
                                                SocketChannel socketChannel = ((ServerSocketChannel) key.channel()).accept();
                                                // Blocking mode is needed because the receiver's
                                                // read loops count on a read waiting for bytes.
                                                socketChannel.configureBlocking(true);
                                                // No connection manager is set, so the receiver
                                                // closes itself when its loop ends.
                                                Thread tmpWorkThread = new Thread(new UDTTCPDataRecver(socketChannel, mTransmitManager));
                                                tmpWorkThread.start();
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception: " + e.toString());
					e.printStackTrace();
				}

				// The key must be removed from the selected set, or the next select would report
				// it again.
				iterator.remove();
			}
		}

		Log.i(TAG, "UDTTCPServer on port " + mServerPort + " stopped");
		// If closeServer already ran, this call only logs that the server is not running.
		this.closeServer();
	}
}
