package com.drariro.asio.http.client;

/**
 * A request could not be sent or no valid response came back.
 */
public class HttpClientException extends Exception {

    public HttpClientException(String detailMessage) {
        super(detailMessage);
    }
}
