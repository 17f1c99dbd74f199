/*
 * Keeps a static list of eight short name strings, filled once by the static initializer when the
 * class first loads.
 */
package com.drariro.data;

import java.util.ArrayList;

public class MtkWhiteList {
    public static ArrayList<String> WHITE_LIST = new ArrayList<>();
    static {
        WHITE_LIST.add("ares");
        WHITE_LIST.add("chopin");
        WHITE_LIST.add("cezanne");
        WHITE_LIST.add("pissarro");
        WHITE_LIST.add("atom");
        WHITE_LIST.add("evergo");
        WHITE_LIST.add("cannon");
        WHITE_LIST.add("camellia");
    }

}
