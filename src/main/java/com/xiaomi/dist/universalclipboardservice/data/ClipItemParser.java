/*
 * Base of a chain of parsers that each turn a ClipData.Item into a UniversalClipItem or pass it on
 * to the next parser.
 */
package com.xiaomi.dist.universalclipboardservice.data;

import android.content.ClipData;

/**
 * 剪贴板ClipData 解析方法基类
 */
public abstract class ClipItemParser {
    ClipItemParser next;

    public abstract UniversalClipItem processParser(ClipData.Item item);

    public void setNext(ClipItemParser next) {
        this.next = next;
    }
}
