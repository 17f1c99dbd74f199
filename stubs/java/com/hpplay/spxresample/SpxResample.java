// Stand-in for the third-party cast SDK (com.hpplay): the native PCM resampler, as plain linear
// interpolation of interleaved 16-bit samples.
package com.hpplay.spxresample;

public class SpxResample {
    private int channels = 1;
    private int inRate;
    private int outRate;

    /** Returns 0 when the rates can be used. */
    public int init(int channels, int inRate, int outRate, int quality) {
        if (channels <= 0 || inRate <= 0 || outRate <= 0) {
            return -1;
        }
        this.channels = channels;
        this.inRate = inRate;
        this.outRate = outRate;
        return 0;
    }

    /** Resamples inLen samples of in into out; returns the number of samples written. */
    public int resample(int index, short[] in, int inLen, short[] out, int outLen) {
        if (inRate <= 0) {
            return 0;
        }
        int inFrames = inLen / channels;
        int outFrames = Math.min(outLen / channels, (int) ((long) inFrames * outRate / inRate));
        for (int f = 0; f < outFrames; f++) {
            double pos = (double) f * inRate / outRate;
            int i0 = (int) pos;
            int i1 = Math.min(i0 + 1, inFrames - 1);
            double frac = pos - i0;
            for (int c = 0; c < channels; c++) {
                double v = in[i0 * channels + c] * (1 - frac) + in[i1 * channels + c] * frac;
                out[f * channels + c] = (short) Math.round(v);
            }
        }
        return outFrames * channels;
    }

    public void destroy() {
        inRate = 0;
    }
}
