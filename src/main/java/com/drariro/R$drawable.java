package com.drariro;

public final class R$drawable {

    public static int logo = 2131232066;

    public static int wear_gesture = 2131233408;

    private R$drawable() {
    }

}
