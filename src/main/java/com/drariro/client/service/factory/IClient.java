/*
 * Operations each protocol-specific client provides; Client holds one instance and forwards each
 * of its public calls here with the same arguments, returning the int or boolean unchanged. Client
 * sets the data source, delegate and, if given, device name before calling connect.
 */
package com.drariro.client.service.factory;

public interface IClient {
    public void setDataSource(ClientDataSource src);

    public void setDelegate(ClientDelegate delegate);

    public void setDeviceName(String deviceName);

    /**
     * Client passes a DLNA device's UUID, or any other device's IP address, as ip and the device
     * port as len.
     */
    public int connect(String ip, int len, int timeout);

    public int disconnect();

    public boolean isConnected();

    public boolean isConnected(String priorSelectDeviceID);

    public int startShow();

    public int show(String photoPath);

    public int zoomPhoto(String photoPath, int centerX, int centerY, int screenWidth,
            int screenHeight, int orgImageWidth, int orgImageHeight, float scale);

    public int rotatePhoto(String photoPath, boolean clockwise, float rotateAngle);

    public int stopShow();

    public int startSlideshow(int interval, boolean isRandom);

    public int stopSlideshow();

    public int startPlayVideo(String uri, String userAgent, int iPos, double dPos);

    public int startPlayVideo(String uri, String title, String introduction, int iPos, double dPos);

    public int startPlayAudio(String uri, String userAgent, int iPos, double dPos);

    public int startPlayAudio(String uri, String title, String introduction, int iPos, double dPos);

    public int stopPlay();

    public int setPlaybackRate(int speed);

    public int getPlaybackRate();

    public int setPlaybackProgress(int progress);

    public int getPlaybackProgress();

    public int getPlaybackDuration();

    public int setVolume(int volume);

    public int getVolume();
}
