package pool;

/** Told by a pool whether the object that holds it is currently in that pool. */
public abstract class StateVerifier {

  public abstract void setRecycledForDebug(boolean isRecycled);
}
