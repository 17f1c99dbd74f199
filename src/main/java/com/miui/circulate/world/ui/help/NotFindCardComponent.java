/*
 * Hilt entry point on the view component that exposes the member-injection method called by
 * NotFindCardBase.inject().
 */
package com.miui.circulate.world.ui.help;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.ViewComponent;

@OriginatingElement(
        topLevelClass = NotFindCard.class
)
@InstallIn({ViewComponent.class})
@GeneratedEntryPoint
public interface NotFindCardComponent {
    void injectNotFindCard(NotFindCard notFindCard);
}
