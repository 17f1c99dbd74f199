package com.drariro;

public final class R$string {

    public static int circulate_local_pad_name = 2131952127;

    public static int circulate_local_phone_name = 2131952128;

    private R$string() {
    }

}
