package miuix.arch.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define the configuration of ComponentManager.
 *
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppComponentManagerConfig {

    /**
     * Used for cross-process scenarios. Refers to the process domain of the ComponentManager.
     * @return Returns The process domain of the ComponentManager.
     */
    String domain();

    /**
     * Get a list of sub-components. Used for distribution and collaboration between components.
     * @return Returns List of sub-components.
     */
    Class<? extends ComponentConfiguration>[] subComponentManagerConfig() default {};
}
