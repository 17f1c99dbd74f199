// Stand-in for the third-party cast SDK (com.hpplay): names SDK option codes for the log.
package com.hpplay.sdk.source.option;

public class OptionDescriber {
    public static final OptionDescriber instance = new OptionDescriber();

    private OptionDescriber() {}

    public String describe(int option) {
        return String.valueOf(option);
    }
}
