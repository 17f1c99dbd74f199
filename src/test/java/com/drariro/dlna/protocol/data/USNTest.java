package com.drariro.dlna.protocol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** SSDP discovery keys devices by the USN's uuid and routes them by the type after "::". */
public class USNTest {

    @Test
    public void uuidIsStrippedOfItsPrefixAndTheTargetIsClassified() {
        USN plain = USN.createWithString("uuid:1234-abcd");
        assertEquals("1234-abcd", plain.getDeviceUUID());
        assertNull(plain.getURI());

        USN root = USN.createWithString("UUID:1234-abcd::upnp:rootdevice");
        assertEquals("1234-abcd", root.getDeviceUUID());
        assertEquals(URI.Type.RootDevice, root.getURI().getType());

        URI device = USN.createWithString("uuid:1234::urn:schemas-upnp-org:device:MediaRenderer:1").getURI();
        assertEquals(URI.Type.UPnPDevice, device.getType());
        assertEquals("MediaRenderer", device.getDeviceType());
        assertEquals("1", device.getDeviceVersion());

        URI service = USN.createWithString("uuid:1234::urn:schemas-upnp-org:service:AVTransport:2").getURI();
        assertEquals(URI.Type.UPnPService, service.getType());
        assertEquals("AVTransport", service.getServiceType());
        assertEquals("2", service.getServiceVersion());
        assertEquals("urn:schemas-upnp-org:service:AVTransport:2", service.toString());
    }

    @Test
    public void otherDomainsAreKeptAsNonUPnPTypes() {
        URI dial = USN.createWithString("uuid:1234::urn:dial-multiscreen-org:service:dial:1").getURI();
        assertEquals(URI.Type.NonUPnPService, dial.getType());
        assertEquals("dial-multiscreen-org", dial.getDomainName());
        assertEquals("dial", dial.getServiceType());
    }

    @Test
    public void malformedUsnIsRejected() {
        assertNull(USN.createWithString("1234-abcd::upnp:rootdevice"));
        assertNull(USN.createWithString("uuid:1234::urn:schemas-upnp-org:device:MediaRenderer"));
        assertNull(USN.createWithString("uuid:1234::urn:schemas-upnp-org:thing:X:1"));
        assertNull(USN.createWithString("::"));
    }
}
