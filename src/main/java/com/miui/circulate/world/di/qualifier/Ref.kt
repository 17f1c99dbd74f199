package com.miui.circulate.world.di.qualifier

import javax.inject.Qualifier

/*
引用标志位ref：在埋点上报中携带，用qualifier标签来分离同一类型的不同的依赖。
*/
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class Ref
