/*
 * Interface extending z0_2 that adds one getter returning a Scope.
 */
package core.scope;

import kotlin.reflect.jvm.internal.impl.descriptors.z0_2;

import reflect.overrides.Scope;

public interface ScopeProvider extends z0_2 {
    Scope getScope();
}
