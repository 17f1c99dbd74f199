/*
 * Visibility for Java protected static members, reached through the single INSTANCE; it displays
 * as protected with a marker comment and normalizes to plain protected visibility.
 */
package app.kotlin.visibility;

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility;

/** Visibility of Java `protected static` members. */
public final class ProtectedStaticVisibility extends Visibility {

  public static final ProtectedStaticVisibility INSTANCE = new ProtectedStaticVisibility();

  private ProtectedStaticVisibility(){
    super("protected_static",true);
  }

  @Override
  public String getInternalDisplayName() {
    return "protected/*protected static*/";
  }

  @Override
  public Visibility normalize() {
    return Visibilities.Protected.INSTANCE;
  }
}
