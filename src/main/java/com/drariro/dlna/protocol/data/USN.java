/*
 * Holds a Unique Service Name as a device uuid plus an optional URI target. createWithString
 * splits on the double colon, strips a lower- or upper-case uuid prefix from the first part and
 * hands the second to URI.createWithString; the createWith factories set the parts directly.
 * toString prints the bare uuid, or the uuid and target joined by a double colon, without adding
 * the uuid: prefix back.
 */
package com.drariro.dlna.protocol.data;

/**
 * uuid是必填项, 而URI是可选项
 */
public class USN {
    /**
     * Never null in an instance returned by the factories; holds the uuid without its prefix after
     * parsing.
     */
    private String mDeviceUUID = null;
    private URI mURI = null;
    
    /**
     * 
     * @param usn
     * @return
     */
    public static USN createWithString(String usn){
        USN instance = new USN();
        boolean allRight = true;

        // uuid:abc::upnp:rootdevice splits into [uuid:abc, upnp:rootdevice]; text with no double
        // colon gives one part and no target. Length 0 only arises for text made solely of double
        // colons, such as "::", and with three or more parts the uuid is kept but no target is
        // parsed.
        String[] substrings = usn.split("::");
        if(substrings.length == 0){
            allRight = false;
        }else{
            instance.mDeviceUUID = getUUIDWithoutPrefix("uuid:", substrings[0]);
            if(instance.mDeviceUUID == null){
                // Only these two exact prefixes are accepted; mixed case such as Uuid: leaves the
                // uuid null and the result null.
                instance.mDeviceUUID = getUUIDWithoutPrefix("UUID:", substrings[0]);
            }
            allRight = instance.mDeviceUUID != null;
            if(substrings.length == 2 && allRight){
                instance.mURI = URI.createWithString(substrings[1]);
                allRight = instance.mURI != null;
            }
        }
        
        if(!allRight){
            instance = null;
        }
        
        return instance;
    }
    
    /**
     * @param uuid
     * @return
     */
    public static USN createWith(String uuid){
        USN usn = null;
        
        if(uuid == null){
            
        }else{
            usn = new USN();
            usn.mDeviceUUID = uuid;
        }
        
        return usn;
    }
    
    /**
     * @param uuid
     * @param uri
     * @return
     */
    public static USN createWith(String uuid, URI uri) {
        USN usn = null;
        
        // Returns null when the uuid is null or the target is itself a DeviceUUID, so an instance
        // never holds a uuid in both parts.
        if(uuid == null || uri.getType() == URI.Type.DeviceUUID){
            
        }else{
            usn = new USN();
            usn.mDeviceUUID = uuid;
            usn.mURI = uri;
        }
        
        return usn;
    }
    
    public String getDeviceUUID(){
        return this.mDeviceUUID;
    }
    
    /**
     * 
     * @return
     */
    public URI getURI(){
        return this.mURI;
    }
    
    @Override
    public String toString(){
        String usn = this.mDeviceUUID;
        
        if(this.mURI != null){
            // Uuid abc with a root-device target prints abc::upnp:rootdevice.
            usn = String.format("%s::%s", this.mDeviceUUID, this.mURI.toString());
        }
        
        return usn;
    }
    
    /**
     * 
     * @param prefix
     * @param usn
     * @return
     */
    private static String getUUIDWithoutPrefix(String prefix, String usn){
        String uuid = null;
        
        if(usn.startsWith(prefix)){
            uuid = usn.substring(prefix.length());
        }
        
        return uuid;
    }
}
