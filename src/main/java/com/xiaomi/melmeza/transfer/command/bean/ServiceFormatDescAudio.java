/*
 * Audio format description built by BeanFactory for format type 2. It registers three integer
 * fields in the order channels, bits, sampleRate, and that is their read and write order. The
 * order in which the members are declared differs from this and has no effect on the encoding.
 */
package com.xiaomi.melmeza.transfer.command.bean;

import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class ServiceFormatDescAudio extends ServiceFormatDesc {
    private CommandIntegerField bits;
    private CommandIntegerField channels;
    private CommandIntegerField sampleRate;

    public ServiceFormatDescAudio() {
        this.channels = new CommandIntegerField("channels", 8);
        this.bits = new CommandIntegerField("bits", 8);
        this.sampleRate = new CommandIntegerField("sampleRate", 8);
        // The inherited list is still empty here because the base constructor adds nothing, so
        // these three are the only fields.
        this.mFieldList.add(this.channels);
        this.mFieldList.add(this.bits);
        this.mFieldList.add(this.sampleRate);
    }

    public int getBits() {
        return this.bits.get().intValue();
    }

    public int getChannels() {
        return this.channels.get().intValue();
    }

    public int getSampleRate() {
        return this.sampleRate.get().intValue();
    }

    public void setBits(int num) {
        this.bits.set(Integer.valueOf(num));
    }

    public void setChannels(int num) {
        this.channels.set(Integer.valueOf(num));
    }

    public void setSampleRate(int num) {
        this.sampleRate.set(Integer.valueOf(num));
    }
}
