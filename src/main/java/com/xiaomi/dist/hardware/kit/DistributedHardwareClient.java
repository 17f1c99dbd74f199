package com.xiaomi.dist.hardware.kit;

import androidx.annotation.NonNull;

import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;

import java.util.List;
import java.util.concurrent.Future;

/**
 * distributed hardware client
 */
public interface DistributedHardwareClient {

  /**
   * add hardware
   */
  void addHardware(@NonNull HardwareInfo hardwareInfo,
      @NonNull HardwareAddRemoveListener listener);

  /**
   * remove hardware
   */
  void removeHardware(@NonNull HardwareInfo hardwareInfo,
      @NonNull HardwareAddRemoveListener listener);

  /**
   * associate hardware
   *
   * @param hardwareInfo association host module
   * @param listener     association result listener
   * @param remoteDHType association slave module
   */
  void associate(@NonNull HardwareInfo hardwareInfo,
      @NonNull AssociationListener listener,
      int remoteDHType);

  /**
   * disassociate by association
   *
   * @param associationInfo disassociation info
   * @param listener        disassociation result listener
   */
  void disassociate(@NonNull AssociationInfo associationInfo,
      @NonNull AssociationListener listener);

  /**
   * disassociate by hardware info,must be host hardware
   *
   * @param hardwareInfo association of current host hardware
   * @param listener     disassociation result listener
   */
  void disassociate(@NonNull HardwareInfo hardwareInfo,
      @NonNull AssociationListener listener);

  /**
   * reassociate hardware to remote hardware info
   *
   * @param associationInfo association info
   * @param listener        association result listener
   * @param remoteDHType    association slave module
   */
  void reassociate(@NonNull AssociationInfo associationInfo,
      @NonNull AssociationListener listener,
      int remoteDHType);


  /**
   * check hardware permissions
   *
   * @param associationInfo association info
   * @return permission check result
   */
  @NonNull
  Future<Boolean> checkPermission(@NonNull AssociationInfo associationInfo);


  /**
   * get all {@link AssociationInfo} of the current module management
   *
   * @return {@link AssociationInfo} list
   */
  @NonNull
  Future<List<AssociationInfo>> getAssociations();


  /**
   * get all hardware information of the current module
   *
   * @return {@link HardwareInfo} list
   */
  Future<List<HardwareInfo>> getLocalHardwares();

  /**
   * get all remote hardware information
   *
   * @return {@link HardwareInfo} list
   */
  @NonNull
  Future<List<HardwareInfo>> getRemoteHardwares();


  /**
   * add hardware listener
   */
  interface HardwareAddRemoveListener {

    /**
     * call on success
     *
     * @param hardwareInfo distributed hardware info
     */
    void onSuccess(HardwareInfo hardwareInfo);

    /**
     * call on error
     *
     * @param errorCode error code
     * @param errorMsg  error msg
     */
    void onError(int errorCode, String errorMsg);
  }

  /**
   * disassociation or association operation result listener
   */
  interface AssociationListener {

    /**
     * call on success
     *
     */
    <T> void onSuccess(T result);

    /**
     * call on error
     *
     * @param errorCode error code
     * @param errorMsg  error msg
     */
    void onError(int errorCode, String errorMsg);

  }


}
