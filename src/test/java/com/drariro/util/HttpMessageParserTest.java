package com.drariro.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** A request whose body has only begun to arrive waits for the rest. */
public class HttpMessageParserTest {

    @Test
    public void largeDeclaredBodyWaitsForTheRest() {
        byte[] head = "POST /cmd HTTP/1.1\r\nContent-Length: 2147483647\r\n\r\nabc"
                .getBytes(StandardCharsets.US_ASCII);
        HttpMessageParser parser = new HttpMessageParser();
        assertEquals(HttpMessageParser.ParseState.Incomplete, parser.parse(head, head.length));
    }
}
