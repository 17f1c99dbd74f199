/*
 * Defines a runtime-visible method annotation that carries a list of names and an optional regex
 * pattern; both default to empty.
 */
package com.drariro.runtime.provider;

import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface CallMethod {

    String[] value() default {};

    @Nullable
    String regex() default "";


}
