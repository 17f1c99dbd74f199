/*
 * Static helper that assigns the AppExecutors field of a given NotFindCard instance.
 */
package com.miui.circulate.world.ui.help;

import dagger.MembersInjector;

import app.executors.AppExecutors;

public abstract class NotFindCardModule implements MembersInjector {
    public static void injectExecutors(NotFindCard instance, AppExecutors executors) {
        instance.executors = executors;
    }
}
