/*
 * Concrete context created by install(): after the base constructor sets up logging, it
 * initialises the core component and then every CirculateInitializer found by ServiceLoader,
 * handing each this context. Managers live in a static map keyed by name and shared by all
 * instances.
 */
package com.miui.circulate.api;

import android.util.ArrayMap;

import core.CoreComponent;
import app.error.AppException;
import circulate.CirculateInitializer;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

class DefaultCirculateContext extends CirculateContext {
   private static final Map managers = new ArrayMap();
   private final CoreComponent coreComponent = new CoreComponent();
   ServiceLoader serviceLoader;

   /**
    * The singleton field is assigned only after this constructor returns, so getInstance() still
    * throws here and initializers must use the context they are passed.
    */
   DefaultCirculateContext(CirculateContext.CirculateContextBuilder builder) throws AppException {
      super(builder);
      this.coreComponent.init(this);
      // Let every initializer registered through ServiceLoader set itself up on this context.
      this.serviceLoader = ServiceLoader.load(CirculateInitializer.class);
      Iterator iterator = this.serviceLoader.iterator();

      while(iterator.hasNext()) {
         ((CirculateInitializer)iterator.next()).init(this);
      }

   }

   @Override
   public Object getManager(String name) {
      return managers.get(name);
   }

   /**
    * Names are unique: a second registration of the same name throws AppException and keeps the
    * first manager.
    */
   @Override
   public void registerManager(String name, Object manager) throws AppException {
      Map registered = managers;
      if (!registered.containsKey(name)) {
         registered.put(name, manager);
      } else {
         throw new AppException("Repeat registerManager:" + name);
      }
   }
}
