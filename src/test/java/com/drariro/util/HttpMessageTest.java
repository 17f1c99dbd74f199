package com.drariro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** A request whose headers arrive in two reads is read whole only once its headers have ended. */
public class HttpMessageTest {

    @Test
    public void headersSplitAcrossReadsWaitForTheRest() {
        String first = "POST /cmd HTTP/1.1\r\nHost: tv\r\n";
        String whole = first + "Content-Length: 3\r\n\r\nabc";

        byte[] part = first.getBytes(StandardCharsets.US_ASCII);
        assertNotEquals(HttpMessage.LoadStatus.Done, new HttpMessage().loadBytes(part, part.length));

        byte[] all = whole.getBytes(StandardCharsets.US_ASCII);
        HttpMessage message = new HttpMessage();
        assertEquals(HttpMessage.LoadStatus.Done, message.loadBytes(all, all.length));
        assertEquals("abc", new String(message.getContent(), StandardCharsets.US_ASCII));
    }

    @Test
    public void largeDeclaredBodyWaitsForTheRest() {
        byte[] head = "POST /cmd HTTP/1.1\r\nContent-Length: 2147483647\r\n\r\nabc"
                .getBytes(StandardCharsets.US_ASCII);
        assertEquals(HttpMessage.LoadStatus.Incomplete, new HttpMessage().loadBytes(head, head.length));
    }
}
