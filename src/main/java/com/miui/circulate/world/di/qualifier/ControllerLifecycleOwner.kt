package com.miui.circulate.world.di.qualifier

import javax.inject.Qualifier

/*
Qualifier for the LifecycleOwner handed to controllers
*/
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ControllerLifecycleOwner
