package com.xiaomi.dist.filelog;

public final class R{
    private R(){
        /** do nothing */
    }
}
