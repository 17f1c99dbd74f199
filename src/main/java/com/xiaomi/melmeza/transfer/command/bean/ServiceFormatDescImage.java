/*
 * Image format description that BeanFactory builds for format type 3, with width and height
 * registered in that order.
 */
package com.xiaomi.melmeza.transfer.command.bean;

import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class ServiceFormatDescImage extends ServiceFormatDesc {
    private CommandIntegerField height;
    private CommandIntegerField width;

    public ServiceFormatDescImage() {
        this.width = new CommandIntegerField("width", 8);
        this.height = new CommandIntegerField("height", 8);
        // width is added first, so it comes before height in the encoding even though height is
        // declared first.
        this.mFieldList.add(this.width);
        this.mFieldList.add(this.height);
    }

    public int getHeight() {
        return this.height.get().intValue();
    }

    public int getWidth() {
        return this.width.get().intValue();
    }

    public void setHeight(int num) {
        this.height.set(Integer.valueOf(num));
    }

    public void setWidth(int num) {
        this.width.set(Integer.valueOf(num));
    }
}
