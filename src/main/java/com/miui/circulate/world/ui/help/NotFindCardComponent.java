package com.miui.circulate.world.ui.help;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import hf.e_2;

/**
 * Entry point through which Hilt injects the fields of NotFindCard.
 */
@OriginatingElement(
        topLevelClass = NotFindCard.class
)
@InstallIn({e_2.class})
@GeneratedEntryPoint
public interface NotFindCardComponent {
    void injectNotFindCard(NotFindCard notFindCard);
}
