package com.xiaomi.drariro.pushmi;

public final class R {

    private R() {
    }

    /**
     * Generated resource ID holder. The private constructor blocks instantiation.
     */
    public static final class id {
      public static int view_tree_lifecycle_owner = 0x7f0a0658;

      private id() {}
    }

    /**
     * Generated string resource ID holder. It cannot be instantiated.
     */
    public static final class string {
      public static int androidx_startup = 0x7f13002e;

      private string() {}
    }
}
