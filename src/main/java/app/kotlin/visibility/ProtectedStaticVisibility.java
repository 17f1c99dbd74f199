package app.kotlin.visibility;

import kotlin.reflect.jvm.internal.impl.descriptors.l1_2;
import kotlin.reflect.jvm.internal.impl.descriptors.m1_2;

/** Visibility of Java `protected static` members. */
public final class ProtectedStaticVisibility extends m1_2 {

  /**
   * This is the only instance, because the constructor is private.
   */
  public static final ProtectedStaticVisibility INSTANCE = new ProtectedStaticVisibility();

  private ProtectedStaticVisibility(){
    super("protected_static",true);
  }

  @Override
  public String b() {
    return "protected/*protected static*/";
  }

  @Override
  public m1_2 d() {
    return l1_2.g_2.c;
  }
}
