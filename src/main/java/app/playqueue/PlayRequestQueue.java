/*
 * Runs requests on a pool of four threads and holds each one open until a matching response
 * arrives. enqueue submits a RequestTask and records a PendingRequest under its key. The task
 * calls the request and then blocks until dispatchResponse delivers a value for that key and
 * method, or until remove cancels it. The pending map is guarded by synchronized(this), and each
 * task by its own monitor.
 */
package app.playqueue;

import android.text.TextUtils;

import app.melmeza.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PlayRequestQueue {
  /**
   * Maps each key to its list of PendingRequest objects in enqueue order; a key's list is created
   * on first use.
   */
  private final Map pending;
  private final ExecutorService executor;

  public PlayRequestQueue() {
    // Each task holds its thread while it waits for a response, so at most four requests wait at
    // once. Later ones stay queued in the executor until one of them finishes.
    this.executor = Executors.newFixedThreadPool(4);
    this.pending = new HashMap();
  }

  public void shutdown() {
    this.executor.shutdown();
  }

  public PendingRequest enqueue(String did, PlayRequestQueue.Request request) {
    PlayRequestQueue.RequestTask requestTask = new PlayRequestQueue.RequestTask(request);
    Future future = this.executor.submit(requestTask);
    PendingRequest pendingRequest = new PendingRequest(did, request.methodName(), future, requestTask, this);
    synchronized(this) {
      List pendingRequests = (List)this.pending.get(did);
      if (pendingRequests == null) {
        pendingRequests = new ArrayList();
        this.pending.put(did, pendingRequests);
      }

      pendingRequests.add(pendingRequest);
    }

    return pendingRequest;
  }

  public void dispatchResponse(Map callbackMap, String methodName) {
    Iterator iterator = callbackMap.entrySet().iterator();

    while(iterator.hasNext()) {
      Entry entry = (Entry)iterator.next();
      String did = (String)entry.getKey();
      Logger2.info("MelmeZaRequestQueue","onResponse "+methodName+", key:" + did + ", value:" + entry.getValue());
      synchronized(this) {
        List pendingRequests = (List)this.pending.get(did);
        if (pendingRequests != null) {
          PendingRequest pendingRequest = null;

          // Takes only the first pending request with the same method name, so two requests for
          // one method on one key are answered in enqueue order, one per response.
          for(int i = 0; i < pendingRequests.size(); ++i) {
            PendingRequest item = (PendingRequest)pendingRequests.get(i);
            if (TextUtils.equals(item.getMethodName(), methodName)) {
              pendingRequest = item;
              break;
            }
          }

          if (pendingRequest != null) {
            pendingRequests.remove(pendingRequest);
            // Removing the request before delivering keeps a later response for the same method
            // from reaching it.
            pendingRequest.deliver(entry.getValue());
          }
        }
      }
    }

  }

  void remove(PendingRequest pendingRequest) {
    synchronized(this) {
      // Cancelling wakes the task if it is waiting; its call then returns whatever result is held,
      // which is null unless a value was already delivered.
      pendingRequest.cancel();
      List pendingRequests = (List)this.pending.get(pendingRequest.getKey());
      if (pendingRequests != null) {
        pendingRequests.remove(pendingRequest);
      }

    }
  }

  static class RequestTask implements Callable {
    private final PlayRequestQueue.Request request;
    private Object result;
    private boolean done;
    private boolean cancelled;

    public RequestTask(PlayRequestQueue.Request request) {
      this.request = request;
    }

    public void cancel() {
      synchronized(this) {
        this.cancelled = true;
        this.notifyAll();
      }
    }

    public void setResult(Object obj) {
      synchronized(this) {
        this.result = obj;
        this.done = true;
        this.notifyAll();
      }
    }

    public Object call() throws InterruptedException, PlayRequestQueue.RequestException {
      try {
        int ret = this.request.call();
        // A nonzero return code is reported as a RequestException holding that code. The future
        // then fails, so getResult returns its failResult.
        if (ret != 0) {
          throw new PlayRequestQueue.RequestException(ret);
        }
      } catch (PlayRequestQueue.RequestException e) {
        throw e;
      } catch (Exception e) {
        throw new PlayRequestQueue.RequestException(e);
      }

      synchronized(this) {
        // The done and cancelled flags let a delivery or cancel that happens before this wait
        // still end it, instead of blocking forever.
        while(!this.done && !this.cancelled) {
          this.wait();
        }

        return this.result;
      }
    }
  }

  public static class RequestException extends Exception {
    public int returnCode;

    public RequestException(int returnCode) {
      this.returnCode = returnCode;
    }

    public RequestException(Throwable throwable) {
      super(throwable);
    }
  }

  public interface Request {
    int call();

    String methodName();
  }
}
