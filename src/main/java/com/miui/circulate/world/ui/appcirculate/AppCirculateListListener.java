/*
 * Callback receiving a list position and whether it supports app sending.
 */
package com.miui.circulate.world.ui.appcirculate;

abstract public class AppCirculateListListener {

    public abstract void update(int position, boolean supportSendApp);
}
