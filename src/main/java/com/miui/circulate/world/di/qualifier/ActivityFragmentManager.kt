package com.miui.circulate.world.di.qualifier

import javax.inject.Qualifier

/*
用qualifier标签来分离同一类型的不同的依赖。
该标签代表所在Activity的FragmentManager对象。
*/
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ActivityFragmentManager
