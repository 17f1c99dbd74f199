package pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/** Creates pools whose instances are reset when they are released. */
public abstract class FactoryPools {

  /** Objects that can be used with a {@link Pools.Pool} and {@link Resetter}. */
  public interface Poolable {

    /** Returns the {@link StateVerifier} that is told whether this object is in a pool. */
    StateVerifier getVerifier();
  }

  /** A factory for the type of objects to store in a {@link Pools.Pool} to be re-used. */
  public interface Factory {

    Object create();
  }

  /** Clears the state of an instance before it is handed back to a pool. */
  public interface Resetter {

    void reset(Object o);
  }

  /**
   * Returns a new {@link Pools.Pool} of the given maximum size with the given {@link Factory}
   * and a default no-op {@link Resetter}.
   *
   * @param size The maximum size of the pool.
   * @param factory The factory.
   */
  public static Pools.Pool createSizedPool(int size, Factory factory) {
    // Instances released to this pool keep their state, because its resetter does nothing.
    return createPoolWithNoopResetter(new Pools.SynchronizedPool(size), factory);
  }

  /** Returns a new {@link List} {@link Pools.Pool} with room for 20 lists. */
  public static Pools.Pool createDefaultPool() {
    return createListPool(20);
  }

  /**
   * Lists are cleared on release, and the factory makes new empty lists, so every acquired list
   * starts empty.
   */
  public static Pools.Pool createListPool(int size) {
    return createPool(
        new Pools.SynchronizedPool(size),
        new Factory() {
          @Override
          public List create() {
            return new ArrayList();
          }
        },
        new Resetter() {
          @Override
          public void reset(Object o) {
            clearList((List) o);
          }

          public void clearList(List list) {
            list.clear();
          }
        });
  }

  private static Pools.Pool createPoolWithNoopResetter(Pools.Pool pool, Factory factory) {
    return createPool(pool, factory, getNoopResetter());
  }

  private static <T> Pools.Pool createPool(Pools.Pool pool, Factory factory, Resetter resetter) {
    return new ResettingPool(pool, factory, resetter);
  }

  /**
   * Wraps another pool. It creates instances when that pool is empty and runs the resetter before
   * handing instances back to it.
   */
  private static final class ResettingPool implements Pools.Pool {
    private final Factory factory;
    private final Pools.Pool pool;
    private final Resetter resetter;

    ResettingPool(Pools.Pool pool, Factory factory, Resetter resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public Object acquire() {
      Object o = this.pool.acquire();
      // The inner pool returns null when it holds nothing, so the factory makes a new instance.
      if (o == null) {
        o = this.factory.create();
        // Level 2 is Log.VERBOSE, so this is logged only when verbose logging is enabled for the
        // tag.
        if (Log.isLoggable("FactoryPools", 2)) {
          Log.v("FactoryPools", "Created new " + o.getClass());
        }
      }
      if (o instanceof Poolable) {
        ((Poolable) o).getVerifier().setRecycledForDebug(false);
      }
      return o;
    }

    @Override
    public boolean release(Object o) {
      // Marks the instance recycled before it is reset. The reset runs even if the inner pool then
      // rejects the instance.
      if (o instanceof Poolable) {
        ((Poolable) o).getVerifier().setRecycledForDebug(true);
      }
      this.resetter.reset(o);
      return this.pool.release(o);
    }
  }

  private static Resetter getNoopResetter() {
    return noopResetter;
  }

  /**
   * Holds no state, so this one instance is shared by every pool that has no resetter.
   */
  private static final Resetter noopResetter = new Resetter() {
    @Override
    public void reset(Object o) {
      // do nothing
    }
  };
}
