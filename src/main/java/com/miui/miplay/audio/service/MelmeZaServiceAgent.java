package com.miui.miplay.audio.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import com.miui.miplay.audio.ActiveAudioSessionToken;
import com.miui.miplay.audio.AudioDeviceToken;
import com.miui.miplay.audio.AudioDeviceTokenV2;
import com.miui.miplay.audio.IMelmeZaAudioService;
import com.miui.miplay.audio.IMelmeZaServiceCallback;

import com.miui.circulate.log.Logger;

import java.util.List;

public class MelmeZaServiceAgent extends IMelmeZaAudioService.Stub {
    private final MelmeZaAudioService mAudioService;
    private final PermissionChecker mPermissionChecker;

    private static final class PermissionChecker {
        private final int appUid;
        private final PackageManager packageManager;

        public PermissionChecker(Context context) {
            this.packageManager = context.getPackageManager();
            this.appUid = context.getApplicationInfo().uid;
        }

        public void ensureSignatureMatch() throws RemoteException {
            int callingUid = Binder.getCallingUid();
            if (packageManager.checkSignatures(callingUid, appUid) != 0) {
                Logger.info("PermissionChecker", "Permission Deny, pid:" + callingUid);
                throw new RemoteException("can't call this method, pid:" + callingUid);
            }
        }
    }

    public MelmeZaServiceAgent(MelmeZaAudioService audioService) {
        this.mAudioService = audioService;
        Context context = audioService.getContext();
        this.mPermissionChecker = new PermissionChecker(context);
    }

    @Override
    public int getCastState() throws RemoteException {
        return this.mAudioService.getCastState();
    }

    @Override
    public int getProjectionState() {
        return this.mAudioService.getProjectionState();
    }

    @Override
    public int getProjectionStateV2(int pushSystemType) throws RemoteException {
        return this.mAudioService.getProjectionStateV2(pushSystemType);
    }

    @Override
    public int getServiceState() {
        return this.mAudioService.getServiceState();
    }

    @Override
    public int getServiceVersion() {
        return this.mAudioService.getServiceVersion();
    }

    @Override
    public void markUIStart(int pushSystemType) throws RemoteException {
        this.mPermissionChecker.ensureSignatureMatch();
        this.mAudioService.markUIStart(pushSystemType);
    }

    @Override
    public void markUIStop(int pushSystemType) throws RemoteException {
        this.mPermissionChecker.ensureSignatureMatch();
        this.mAudioService.markUIStop(pushSystemType);
    }

    @Override
    public int openRoutePicker(Bundle params) throws RemoteException {
        return this.mAudioService.openRoutePicker(params);
    }

    @Override
    public List<ActiveAudioSessionToken> queryActiveAudioSession() throws RemoteException {
        this.mPermissionChecker.ensureSignatureMatch();
        return this.mAudioService.queryActiveAudioSession();
    }

    @Override
    public List<AudioDeviceToken> queryDeviceList() throws RemoteException {
        this.mPermissionChecker.ensureSignatureMatch();
        return this.mAudioService.queryDeviceList();
    }

    @Override
    public List<AudioDeviceTokenV2> queryDeviceListV2(int filterType) throws RemoteException {
        this.mPermissionChecker.ensureSignatureMatch();
        return this.mAudioService.queryDeviceListV2(filterType);
    }

    @Override
    public void registerMelmeZaServiceCallback(IMelmeZaServiceCallback callback) throws RemoteException {
        this.mAudioService.registerMelmeZaServiceCallback(callback);
    }

    public void release() {
        this.mAudioService.release();
    }

    @Override
    public boolean scanDevice() throws RemoteException {
        this.mPermissionChecker.ensureSignatureMatch();
        return this.mAudioService.scanDevice();
    }

    @Override
    public boolean scanDeviceV2(int deviceType) throws RemoteException {
        this.mPermissionChecker.ensureSignatureMatch();
        return this.mAudioService.scanDeviceV2(deviceType);
    }

    @Override
    public boolean stopScanDevice() throws RemoteException {
        this.mPermissionChecker.ensureSignatureMatch();
        return this.mAudioService.stopScanDevice();
    }

    @Override
    public void unregisterMelmeZaServiceCallback(IMelmeZaServiceCallback callback) throws RemoteException {
        this.mAudioService.unregisterMelmeZaServiceCallback(callback);
    }
}
