package com.mi.health.subsystem;

public final class R$drawable {

    public static int ic_launcher_round = 2131231782;

    private R$drawable() {
    }

}
