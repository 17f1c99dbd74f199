// Stand-in for the vendor component runtime's annotation naming an app component (the class the
// generated $AppComponent delegate creates).
package miuix.arch.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppComponent {
    String name();
}
