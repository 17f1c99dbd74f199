package com.drariro.service;

public final class R$raw {
    /**
     * Raw resource identifier. It is not final, so it cannot be a switch label.
     */
    public static int mirror_aiaction_ddf_data = 2131886082;

    private R$raw() {
        super();
    }
}
