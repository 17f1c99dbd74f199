package com.drariro.data.net.model;

/**
 * Server reply to a privacy agree or revoke report, parsed by Gson; data is "success" when the
 * report was taken.
 */
public class PrivacyResponse {
    private String data;

    public String getData() {
        return data;
    }
}
