package synergy;

/**
 * One synergy event's payload: the local device and the remote device the event concerns.
 */
public class SynergyMessage {
    public String localDeviceId;
    public String remoteDeviceId;
}
