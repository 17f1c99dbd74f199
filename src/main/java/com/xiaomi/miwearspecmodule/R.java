package com.xiaomi.miwearspecmodule;

public final class R {

    private R() {
    }

    public static final class xml {
      /**
       * Not final, so callers read the id at run time rather than a constant copied in at compile
       * time.
       */
      public static int iot_service_filters = 2132213789;

      public static int topic_filters = 2132213827;

      private xml() {}
    }
}
