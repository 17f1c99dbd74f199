/*
 * Maps a name string to an int id; implementations decide the mapping.
 */
package com.miui.circulate.world.headset.ui;

public interface NameIdResolver {
    int resolveId(String name);
}
