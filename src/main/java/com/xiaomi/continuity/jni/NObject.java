package com.xiaomi.continuity.jni;

/**
 * Base of the Java peers of the native channel objects. Native code creates the peers and looks
 * up their classes through the class loader set here.
 */
public class NObject {

    static {
        // The peers' native methods live in the channel library, which nothing else loads.
        System.loadLibrary("continuity_channel");
    }

    private static volatile ClassLoader sClassLoader;

    public static void setClassLoader(ClassLoader classLoader) {
        sClassLoader = classLoader;
    }
}
