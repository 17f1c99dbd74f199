/*
 * Video format description that BeanFactory builds for format type 1. It registers width, height,
 * fps and fpsBase in that order, which is also the order they are read and written.
 */
package com.xiaomi.melmeza.transfer.command.bean;

import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class ServiceFormatDescVideo extends ServiceFormatDesc {
    private CommandIntegerField fps;
    private CommandIntegerField fpsBase;
    private CommandIntegerField height;
    private CommandIntegerField width;

    public ServiceFormatDescVideo() {
        this.width = new CommandIntegerField("width", 8);
        this.height = new CommandIntegerField("height", 8);
        this.fps = new CommandIntegerField("fps", 8);
        this.fpsBase = new CommandIntegerField("fpsBase", 8);
        // These add calls decide the encoding order, not the declarations above. The base
        // constructor registers nothing, so these four fields are the whole bean.
        this.mFieldList.add(this.width);
        this.mFieldList.add(this.height);
        this.mFieldList.add(this.fps);
        this.mFieldList.add(this.fpsBase);
    }

    /**
     * Each getter unboxes the value held by its field object, and each setter boxes an int into
     * it.
     */
    public int getFps() {
        return this.fps.get().intValue();
    }

    public int getFpsBase() {
        return this.fpsBase.get().intValue();
    }

    public int getHeight() {
        return this.height.get().intValue();
    }

    public int getWidth() {
        return this.width.get().intValue();
    }

    public void setFps(int num) {
        this.fps.set(Integer.valueOf(num));
    }

    public void setFpsBase(int num) {
        this.fpsBase.set(Integer.valueOf(num));
    }

    public void setHeight(int num) {
        this.height.set(Integer.valueOf(num));
    }

    public void setWidth(int num) {
        this.width.set(Integer.valueOf(num));
    }
}
