/*
 * Abstract base type with no fields or methods beyond a public no-argument constructor.
 */
package com.xiaomi.dist.data.cta;

public abstract class AbstractPrivacyComponent {

    public AbstractPrivacyComponent() {
    }
}
