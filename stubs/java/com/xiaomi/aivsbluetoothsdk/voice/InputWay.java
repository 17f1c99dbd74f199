// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.voice.InputWay: how voice
// comes in (1 = from the device) and goes out (0 = to a file, then decoded; 1 = decoded as a
// stream).
package com.xiaomi.aivsbluetoothsdk.voice;

public class InputWay {
    private int inputWay;
    private int outputWay;

    public int getInputWay() {
        return inputWay;
    }

    public void setInputWay(int inputWay) {
        this.inputWay = inputWay;
    }

    public int getOutputWay() {
        return outputWay;
    }

    public void setOutputWay(int outputWay) {
        this.outputWay = outputWay;
    }
}
