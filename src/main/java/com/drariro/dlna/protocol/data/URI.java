/*
 * Parses, builds and prints the target strings used by SSDP: the root-device token, uuid:<id>, and
 * urn:<domain>:device|service:<type>:<version>. createWithString splits a string into one of the
 * Type cases and fills only the fields that case uses, while the other factories set a case
 * directly. toString rebuilds the string from the type and those fields, and compareTo orders
 * instances by that string ignoring case. Fields the current type does not use stay null.
 */
package com.drariro.dlna.protocol.data;

public class URI implements Comparable<URI>{
	
    /**
     * Kind of target; it decides which fields are filled and how toString formats them. Unknown is
     * only the initial value of a new instance and prints as the text null.
     */
    public enum Type{
        Unknown, 
        RootDevice, 
        DeviceUUID, 
        UPnPDevice, 
        UPnPService, 
        NonUPnPDevice, 
        NonUPnPService,
    }
    
	/**
	 * Fixed tokens matched exactly and case-sensitively by createWithString and reused by
	 * toString, so parsing and printing use the same spelling.
	 */
	private static final String URI_ROOT_DEVICE = "upnp:rootdevice";
	private static final String URI_UUID = "uuid";
	private static final String URI_URN = "urn";
	private static final String URI_UPNP = "schemas-upnp-org";
	private static final String URI_DEVICE = "device";
	private static final String URI_SERVICE = "service";
    
    private Type type = Type.Unknown;
    
    private String uuid = null;
    /**
     * Set only for the NonUPnP types, from the second urn field.
     */
    private String domainName = null;
    
    private String deviceType = null;
    private String deviceVersion = null;
    
    private String serviceType = null;
    private String serviceVersion = null;
    
    /**
     * 
     * @param uri
     * @return
     */
    public static URI createWithString(String uri){
        // Returns null for null input or any string that fits none of the forms; matching is exact
        // and case-sensitive, so UUID:x or URN:... are rejected.
        URI instance = null;
        
        if(uri == null){
            return instance;
        }
        
        instance = new URI();

        if(uri.equals(URI_ROOT_DEVICE)){
            instance.type = Type.RootDevice;
        }else{
            // Splitting on every colon means a urn needs exactly five parts:
            // urn:schemas-upnp-org:device:MediaRenderer:1 gives [urn, schemas-upnp-org, device,
            // MediaRenderer, 1] and becomes UPnPDevice with type MediaRenderer and version 1. A
            // uuid holding its own colon splits into more than two parts and falls to the final
            // rejection.
            String substrings[] = uri.split(":");
            if(substrings.length == 5 && substrings[0].equals(URI_URN)){
                if(substrings[1].equals(URI_UPNP)){
                    if(substrings[2].equals(URI_DEVICE)){
                        instance.type = Type.UPnPDevice;
                        instance.deviceType = substrings[3];
                        instance.deviceVersion = substrings[4];
                    }else if(substrings[2].equals(URI_SERVICE)){
                        instance.type = Type.UPnPService;
                        instance.serviceType = substrings[3];
                        instance.serviceVersion = substrings[4];
                    }else{
                        // Third part is neither device nor service, so the whole string is
                        // rejected.
                        instance = null;
                    }
                }else{
                    // Any second part other than the UPnP schema is taken as a domain, e.g.
                    // urn:example-org:service:Foo:2 gives NonUPnPService with domain example-org,
                    // type Foo, version 2.
                    instance.domainName = substrings[1];
                    if(substrings[2].equals(URI_DEVICE)){
                        instance.type = Type.NonUPnPDevice;
                        instance.deviceType = substrings[3];
                        instance.deviceVersion = substrings[4];
                    }else if(substrings[2].equals(URI_SERVICE)){
                        instance.type = Type.NonUPnPService;
                        instance.serviceType = substrings[3];
                        instance.serviceVersion = substrings[4];
                    }else{
                        instance = null;
                    }
                }

            }else if(substrings.length == 2 && substrings[0].equals(URI_UUID)){
                // uuid:abc gives uuid abc; the prefix is dropped here and added back by toString.
                instance.type = Type.DeviceUUID;
                instance.uuid = substrings[1];
            }else{
                instance = null;
            }
        }
        
        return instance;
    }

    /**
     * 
     * @return
     */
    public static URI createRootDevice(){
        URI instance = new URI();
        instance.type = Type.RootDevice;
        
        return instance;
    }
    
    /**
     * 
     * @param uuid
     * @return
     */
    public static URI createDeviceUUID(String uuid){
        URI instance = new URI();
        instance.type = Type.DeviceUUID;
        // Stored as given, without the uuid: prefix and unchecked, so a null uuid prints as
        // uuid:null.
        instance.uuid = uuid;
        
        return instance;
    }
    
    /**
     * 
     * @param type
     * @param version
     * @return
     */
    public static URI createWithUPnPDevice(String type, String version){
        // Only the standard schema form is built here; the NonUPnP types come only from parsing.
        URI instance = new URI();
        instance.type = Type.UPnPDevice;
        instance.deviceType = type;
        instance.deviceVersion = version;
        
        return instance;
    }
    
    /**
     * 
     * @param type
     * @param version
     * @return
     */
    public static URI createWithUPnPService(String type, String version){
        URI instance = new URI();
        instance.type = Type.UPnPService;
        instance.serviceType = type;
        instance.serviceVersion = version;
        
        return instance;
    }
    
    /**
     * 
     * @return
     */
    public Type getType(){
        return this.type;
    }
    
    /**
     * 
     * @return
     */
    public String getDeviceType(){
        return this.deviceType;
    }
    
    /**
     * 
     * @return
     */
    public String getDeviceUUID(){
        return this.uuid;
    }
    
    /**
     * 
     * @return
     */
    public String getDomainName(){
        return this.domainName;
    }
    
    /**
     * 
     * @return
     */
    public String getDeviceVersion(){
        return this.deviceVersion;
    }
    
    /**
     * 
     * @return
     */
    public String getServiceType(){
        return this.serviceType;
    }
    
    /**
     * 
     * @return
     */
    public String getServiceVersion(){
        return this.serviceVersion;
    }
    
    
    @Override
    public String toString(){
        // Keeps this literal text for Unknown, which falls through the switch.
        String uri = "null";
        
        switch(type) {
            case RootDevice:
                uri = URI_ROOT_DEVICE;
                break;
            case DeviceUUID:
                uri = String.format("%s:%s", URI_UUID, this.uuid);
                break;
            case UPnPDevice:
                // Each urn form puts the fields back in parse order, so parsing this output again
                // gives the same type and fields when no field holds a colon.
                uri = String.format("%s:%s:%s:%s:%s", URI_URN, URI_UPNP, URI_DEVICE, this.deviceType, this.deviceVersion);
                break;
            case UPnPService:
                uri = String.format("%s:%s:%s:%s:%s", URI_URN, URI_UPNP, URI_SERVICE, this.serviceType, this.serviceVersion);
                break;
            case NonUPnPDevice:
                uri = String.format("%s:%s:%s:%s:%s", URI_URN, this.domainName, URI_DEVICE, this.deviceType, this.deviceVersion);
                break;
            case NonUPnPService:
                uri = String.format("%s:%s:%s:%s:%s", URI_URN, this.domainName, URI_SERVICE, this.serviceType, this.serviceVersion);
                break;
            case Unknown:
            default:
        }
        
        return uri;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(URI another) {
        // Compares printed forms ignoring case, so uuid:ABC and uuid:abc compare as 0 even though
        // createWithString itself is case-sensitive.
        return this.toString().compareToIgnoreCase(another.toString());
    }
}
