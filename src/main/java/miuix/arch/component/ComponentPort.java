package miuix.arch.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation an interface to a component.
 * Some capabilities of the component can be exposed
 * by using this annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ComponentPort {

    /**
     * The name of the interface.
     * @return Returns the name of the interface.
     */
    String name() default "";

    /**
     * Interfaces are usually asynchronous and callbacks are supported.
     * This parameter can identify when the interface was called back.
     * @return Returns the list of events to listen on.
     */
    String[] onEvents() default {};
}
