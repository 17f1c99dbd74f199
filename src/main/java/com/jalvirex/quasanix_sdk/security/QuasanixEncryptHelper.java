/*
 * Produces HMAC-SHA256 chain hashes, encoded by Base64Codec, from bytes or strings. A private
 * threaded variant splits a string into parts in a StringCache and starts one HashWorkThread per
 * part. Each worker waits on a shared start latch, hashes its part for a share of the rounds,
 * stores the result back in the cache and counts down an end latch. The coordinating EncodeThread
 * waits for that latch before reading the parts.
 */
package com.jalvirex.quasanix_sdk.security;

import android.util.Log;

import com.jalvirex.quasanix_sdk.QuasanixLog;

import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class QuasanixEncryptHelper {

    /**
     * Each round MACs the previous round's output, so count 3 gives H(H(H(data))) and count 0 or
     * less encodes data unchanged. doFinal resets the Mac but keeps its key, so one instance
     * serves every round.
     */
    public static String hashByteArray(byte[] data, int count) {

        try {
            SecretKeySpec key = new SecretKeySpec("YOUR_HMAC_KEY".getBytes(), "HMACSHA256");
            Mac mac = Mac.getInstance("HMACSHA256");
            mac.init(key);
            for (int i = 0; i < count; i++) {
                mac.update(data);
                data = mac.doFinal();
            }
            String codec = Base64Codec.encode(data);

            return codec;
        } catch (Exception e) {

            QuasanixLog.logError("Error: " + e.getMessage());

            // Any failure is logged and yields an empty string instead of an exception.
            return "";
        }
    }

    public static String hashData(byte[] data, int count) {

        return hashByteArray(data, count);
    }

    public static String hashString(String data, int count) {

        // The string's bytes come from the platform default charset.
        return hashByteArray(data.getBytes(), count);
    }

    private static class EncodeThread extends Thread {

        private String data;
        private int count;
        private int partNum;
        private ResultCallback callback;

        private EncodeThread(String data, int count, int partNum, ResultCallback callback) {
            this.data = data;
            this.count = count;
            this.partNum = partNum;
        }

        @Override
        public void run() {

            // signal holds every worker until all partNum have been started; end counts down once
            // per finished worker.
            CountDownLatch signal = new CountDownLatch(1);
            CountDownLatch end = new CountDownLatch(partNum);

            StringCache cache = buildStringCache(data, partNum);

            if (cache.isValid()) {

                // Each worker gets count/partNum rounds, e.g. count 10000 with partNum 4 gives
                // 2500; the remainder of an uneven split is dropped.
                int subCount = count/partNum;

                for (int i=0; i < partNum; i++) {

                    new HashWorkThread(signal, end, cache.getPart(i), subCount, cache, i).start();
                }

                // Opening signal only after the loop lets all workers begin together.
                signal.countDown();
                try {

                    // Returns once every worker has counted down; the latch also makes their
                    // setPart writes visible to this thread.
                    end.await();
                    cache.buildKey();
                    // no result callback is ever set
                    throw new NullPointerException();
                } catch (Exception e) {

                    QuasanixLog.logError(e.getMessage());
                }
            } else {

                QuasanixLog.logWarn("Error: construct string cache fail");
            }

        }
    }

    private static class HashWorkThread extends Thread {

        private CountDownLatch begin;
        private CountDownLatch end;
        private String data;
        private int count;
        private StringCache cache;
        private int index;

        private HashWorkThread(CountDownLatch begin, CountDownLatch end,
                               String data, int count, StringCache cache, int index) {
            this.begin = begin;
            this.end = end;
            this.data = data;
            this.count = count;
            this.cache = cache;
            this.index = index;
        }

        @Override
        public void run() {
            try {

                begin.await();

                String result = hashString(data, count);
                cache.setPart(result, index);

                // Reached only after a successful store, so a worker that throws leaves end above
                // zero and the coordinator keeps waiting.
                end.countDown();
            } catch (Exception e) {

                Log.e("EncryptActivity", "Error: " + e.getMessage());
            }
        }
    }

    private static StringCache buildStringCache(String data, int partNum) {

        // For length 10 and partNum 4, remain is 2 and partLen is 2, so slot 0 gets the first 2
        // characters. A partNum of 0 throws ArithmeticException.
        int len = data.length();
        int remain = len % partNum;
        int partLen = (len - remain)/partNum;

        StringCache stringCache = new StringCache();
        stringCache.setSource(data);
        stringCache.setPart(data.substring(0, partLen), 0);
        return stringCache;
    }

    /**
     * Four part slots indexed 0 to 3 plus the whole source; workers write the slots and the
     * coordinator reads them after the end latch opens.
     */
    private static class StringCache {

        private String source;
        private String firstPart;
        private String secondPart;
        private String thirdPart;
        private String fourthPart;

        private boolean isValid() {


            return true;
        }

        /**
         * Keeps up to 8 characters of firstPart, skipping 'l', '1', 'I', '+' and '/';
         * "a1b+cIdlefghij" gives "abcdefgh", and a shorter input gives fewer. A null firstPart
         * throws.
         */
        private String buildKey() {

            StringBuilder builder = new StringBuilder();
            int len = firstPart.length();
            for (int i=0; i<len; i++) {

                char c = firstPart.charAt(i);
                if (c != 'l' && c != '1' && c != 'I' && c != '+' && c != '/') {
                    builder.append(c);

                    if (builder.length() == 8)
                        break;
                }
            }

            String s = builder.toString();


            return s;
        }

        private String getPart(int index) {

            String s = "";
            // Indices outside 0 to 3 give the empty string; a slot never set gives null.
            switch (index) {

                case 0:
                    s = firstPart; break;
                case 1:
                    s = secondPart; break;
                case 2:
                    s = thirdPart; break;
                case 3:
                    s = fourthPart; break;
            }

            return s;
        }

        private void setSource(String source) {

            this.source = source;
        }

        private void setPart(String part, int index) {

            // Indices outside 0 to 3 are ignored.
            switch (index) {

                case 0:
                    this.firstPart = part; break;
                case 1:
                    this.secondPart = part; break;
                case 2:
                    this.thirdPart = part; break;
                case 3:
                    this.fourthPart = part; break;
            }
        }
    }

    public interface ResultCallback {
    }
}
