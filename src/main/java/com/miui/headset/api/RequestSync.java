package com.miui.headset.api;

public interface RequestSync {
    void cancel();

    Object getKey();

    boolean isBlocking();

    Object loadValue(String sequence, long timeOff);

    int sendWithCode(String sequence, long timeOff, int op);

    /**
     * Waits with the overtime code 202, the same default that DefaultImpls.sendWithCodeDefault
     * fills in.
     */
    default int sendWithCode(String sequence, long timeOff) {
        return sendWithCode(sequence, timeOff, 202);
    }

    void setState(String sequence, int op);

    void updateValue(String sequence, int op, Object value);
    abstract class DefaultImpls {
        /**
         * Only the code argument has a default. guid and longVal are passed through to
         * sendWithCode unchanged.
         */
        public static int sendWithCodeDefault(RequestSync requestSync, String guid, long longVal, int code, int defaultOp, Object tag) {
            // Any non-null tag throws UnsupportedOperationException before the sync is called.
            if (tag != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: blockInvoke");
            }
            // bit 2 of the mask marks the code argument as omitted; 202 is its default
            if ((defaultOp & 4) != 0) {
                code = 202;
            }
            return requestSync.sendWithCode(guid, longVal, code);
        }
    }
}
