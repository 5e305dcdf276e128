/*
 * Loads bitmaps for BitmapRequest objects on a HandlerThread, after first trying the request's own
 * soft reference and a file in a cache directory. Until the looper is ready, requests wait in
 * pendingRequests, and onLooperPrepared posts them. A message with what 1 starts a request on its
 * own thread, with at most three keys loading at once. Later keys queue in arrival order, and a
 * repeated key joins a waiting list for that key. A message with what 2 is treated as a finished
 * load: its result goes to the listener and to every waiting request, and then the oldest queued
 * key is posted. The request maps, pendingRequests and the creation of the handler are all guarded
 * by lock.
 */
package com.norbelor.launcher.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norbelor.launcher.theme.ic.util.BitmapUtils;
import com.norbelor.launcher.theme.ic.util.DisplayUtils;
import com.norbelor.launcher.theme.ic.util.Downloader;
import com.norbelor.launcher.theme.ic.util.StorageUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLoader extends HandlerThread implements Handler.Callback {
   private final Context context;
   /**
    * Stays null until onLooperPrepared runs. loadBitmapAsync and cancelAll read it without the
    * lock as a fast path, then check it again under the lock.
    */
   public Handler handler;
   // Requests that arrive before the looper is ready.
   private final ArrayList pendingRequests = new ArrayList();
   /**
    * Used only when a request has no cache directory of its own.
    */
   private String cacheDir;
   private LoadCallback listener;
   /**
    * Holds one request per key. Being a LinkedHashMap, it keeps insertion order, so
    * dispatchNextQueued always takes the oldest key.
    */
   private final Map queuedRequests = new LinkedHashMap();
   /**
    * Keys whose load thread has been started. Its size is the limit that enqueueLoad checks.
    */
   private final Map loadingRequests = new LinkedHashMap();
   // Requests waiting for a load of the same key that is already running.
   private final Map callbacksByKey = new HashMap();
   /**
    * Static, so every loader instance shares this downloader.
    */
   private static final ImageDownloader downloader = new ImageDownloader();
   private final Object lock = new Object();

   public BitmapLoader(Context context) {
      super("Launcher.BitmapLoader");
      this.context = context;
   }

   @Override
   protected void onLooperPrepared() {
      super.onLooperPrepared();
      // The handler is created and the pending list is drained under the same lock that
      // loadBitmapAsync takes. A request therefore cannot be added to pendingRequests after the
      // drain and be left there.
      synchronized(this.lock) {
         if(this.handler == null) {
            this.handler = new Handler(this.getLooper(), this);
            if(this.pendingRequests != null && this.pendingRequests.size() > 0) {
               Iterator iterator = this.pendingRequests.iterator();

               while(iterator.hasNext()) {
                  // Each pending request is posted as a what 1 message, in the order it arrived.
                  this.sendLoadMessage(1, (BitmapRequest)iterator.next());
               }

               this.pendingRequests.clear();
            }
         }
      }
   }

   @Override
   public boolean handleMessage(Message message) {
      BitmapRequest request = (BitmapRequest)message.obj;
      switch(message.what) {
      case 1:
         if(request != null) {
            synchronized(this.lock) {
               // If the same key is already loading, the request waits for that result and no
               // second load is started.
               if(!this.loadingRequests.containsKey(request.getKey())) {
                  this.enqueueLoad(request);
               } else {
                  this.addWaiting(request.getKey(), request);
               }
            }
         }
         break;
      case 2:
         if(request == null) {
            return true;
         }

         // removeWaiting takes the lock itself. Taking the list out before the callbacks run means
         // later duplicates of this key start a fresh load and are not added to a list that is
         // already being delivered.
         ArrayList waiting = this.removeWaiting(request.getKey());
         if(BitmapUtils.isUsable(request.bitmap)) {
            // Only the success path calls request.onLoaded. A failed request reaches only the
            // listener's onFailed.
            request.onLoaded();
            if(this.listener != null) {
               this.listener.onLoaded(request);
            }

            if(waiting != null) {
               Iterator iterator = waiting.iterator();

               while(iterator.hasNext()) {
                  BitmapRequest waitingRequest = (BitmapRequest)iterator.next();
                  // Every waiting request receives the same Bitmap instance as the request that
                  // did the load.
                  waitingRequest.bitmap = request.bitmap;
                  waitingRequest.onLoaded();
                  if(this.listener != null) {
                     this.listener.onLoaded(waitingRequest);
                  }
               }
            }
         } else {
            if(this.listener != null) {
               this.listener.onFailed(request);
            }

            if(waiting != null) {
               Iterator iterator = waiting.iterator();

               while(iterator.hasNext()) {
                  BitmapRequest waitingRequest = (BitmapRequest)iterator.next();
                  if(this.listener != null) {
                     this.listener.onFailed(waitingRequest);
                  }
               }
            }
         }

         // Once the callbacks have run, the key is freed and the next queued key is posted. For
         // example, with A, B and C loading and D and E queued, finishing A leaves two loads and
         // posts D. D then starts, because the count is below three.
         synchronized(this.lock) {
            try {
               this.loadingRequests.remove(request.getKey());
            } catch (Throwable ignored) {
            }

            if(waiting != null) {
               waiting.clear();
            }

            this.dispatchNextQueued(request);
         }
         break;
      default:
         break;
      }

      return true;
   }

   /**
    * The cache lookup, including any decode of a file, runs on the calling thread. The method
    * returns the filled request on a hit. On a miss it starts the asynchronous path and returns
    * null.
    */
   public BitmapRequest loadBitmap(BitmapRequest request) {
      BitmapRequest result = this.loadFromCache(request);
      if(result == null) {
         result = this.loadBitmapAsync(request);
      }

      return result;
   }

   /**
    * Always returns null, so the result arrives only through the LoadCallback listener.
    */
   public BitmapRequest loadBitmapAsync(BitmapRequest request) {
      if(this.handler != null) {
         this.sendLoadMessage(1, request);
      } else {
         synchronized(this.lock) {
            if(this.handler == null) {
               this.pendingRequests.add(request);
            } else {
               this.sendLoadMessage(1, request);
            }
         }
      }

      return null;
   }

   /**
    * Tries the request's memory reference first, then the decoded cache file. It returns null when
    * neither gives a bitmap that BitmapUtils.isUsable accepts.
    */
   public BitmapRequest loadFromCache(BitmapRequest request) {
      Bitmap bitmap;
      if(request.getMemoryCache() != null) {
         bitmap = request.getMemoryCache().get();
         if(BitmapUtils.isUsable(bitmap)) {
            request.bitmap = bitmap;
            return request;
         }
      }

      if(this.hasCachedFile(request)) {
         bitmap = this.decodeWithRetry(request);
         if(BitmapUtils.isUsable(bitmap)) {
            request.bitmap = bitmap;
            return request;
         }
      }

      return null;
   }

   /**
    * Removes undelivered what 1 messages, or the pending list if there is no handler yet, and then
    * clears the waiting, queued and loading maps. It returns true if any of these held something.
    * Threads that have already started are not interrupted; clearing loadingRequests only frees
    * their keys.
    */
   public boolean cancelAll() {
      boolean cancelled;
      if(this.handler != null) {
         cancelled = this.handler.hasMessages(1);
         this.handler.removeMessages(1);
      } else {
         synchronized(this.lock) {
            if(this.handler != null) {
               cancelled = this.handler.hasMessages(1);
               this.handler.removeMessages(1);
            } else {
               cancelled = !this.pendingRequests.isEmpty();
               this.pendingRequests.clear();
            }
         }
      }

      synchronized(this.lock) {
         cancelled = !this.callbacksByKey.isEmpty() || cancelled;
         this.callbacksByKey.clear();
         cancelled = !this.queuedRequests.isEmpty() || cancelled;

         try {
            this.queuedRequests.clear();
         } catch (Throwable ignored) {
         }

         cancelled = !this.loadingRequests.isEmpty() || cancelled;

         try {
            this.loadingRequests.clear();
         } catch (Throwable ignored) {
         }
      }

      return cancelled;
   }

   /**
    * Bitmaps kept in memory by key, held softly so memory pressure can clear them.
    */
   private final Map memoryCache = new HashMap();

   /**
    * Returns null both for an unknown key and for a reference that has already been cleared. This
    * map is guarded by its own monitor, not by lock, and the request loading in this class does
    * not read it.
    */
   public Bitmap getCache(String key) {
      synchronized(this.memoryCache) {
         SoftReference reference = (SoftReference)this.memoryCache.get(key);
         return reference == null ? null : (Bitmap)reference.get();
      }
   }

   public void putCache(String key, Bitmap bitmap) {
      synchronized(this.memoryCache) {
         this.memoryCache.put(key, new SoftReference(bitmap));
      }
   }

   public void setCallback(LoadCallback listener) {
      this.listener = listener;
   }

   public void setCacheDir(String cacheDir) {
      this.cacheDir = cacheDir;
   }

   /**
    * Needs a non-null handler, and every caller checks for one before calling.
    */
   private void sendLoadMessage(int what, BitmapRequest request) {
      Message message = this.handler.obtainMessage();
      message.obj = request;
      message.what = what;
      message.sendToTarget();
   }

   /**
    * Tries the cache, then the request's fallback reference, then the network. An empty key gives
    * a null bitmap. Without external storage, Downloader returns the bitmap directly. With
    * storage, the shared downloader receives the temporary path and the final path, and the final
    * file is decoded. The request is always returned, and its bitmap may be null.
    */
   final BitmapRequest loadDirect(BitmapRequest request) {
      BitmapRequest cached = this.loadFromCache(request);
      if(cached != null) {
         return cached;
      } else {
         if(request.getFallbackCache() != null) {
            Bitmap bitmap = request.getFallbackCache().get();
            if(BitmapUtils.isUsable(bitmap)) {
               request.bitmap = bitmap;
               return request;
            }
         }

         String key = request.getKey();
         if(TextUtils.isEmpty(key)) {
            request.bitmap = null;
         } else if(!StorageUtils.isExternalStorageMounted()) {
            Downloader memoryDownloader = new Downloader(this.context);
            request.bitmap = memoryDownloader.download(key, null, request.getMaxSize(), request.getRetryCount());
         } else if(downloader.download(this.context, key, this.getCacheFile(request, true), this.getCacheFile(request, false), request.getRetryCount())) {
            request.bitmap = this.decodeWithRetry(request);
         } else {
            request.bitmap = null;
         }

         return request;
      }
   }

   // At most three loads run at once; further keys wait in the queue.
   private void enqueueLoad(BitmapRequest request) {
      // A request arriving while three keys are loading is queued if its key is new. Otherwise it
      // joins that key's waiting list and is served when the queued key finishes.
      if(this.loadingRequests.size() >= 3) {
         if(!this.queuedRequests.containsKey(request.getKey())) {
            this.queuedRequests.put(request.getKey(), request);
         } else {
            this.addWaiting(request.getKey(), request);
         }
      } else {
         this.loadingRequests.put(request.getKey(), request);
         Thread thread = new Thread(new LoadTask(this, request));
         thread.start();
      }
   }

   private void dispatchNextQueued(BitmapRequest request) {
      try {
         if(this.queuedRequests.size() > 0) {
            // The first entry of the LinkedHashMap is the key that was inserted earliest.
            String key = (String)((Map.Entry)this.queuedRequests.entrySet().iterator().next()).getKey();
            this.sendLoadMessage(1, (BitmapRequest)this.queuedRequests.remove(key));
         }
      } catch (Throwable throwable) {
         Log.w("Launcher.BitmapLoader", "Exception in bitmapAsyncLoaded", throwable);
      }
   }

   /**
    * A cached file counts only when a cache directory is set, on the request or on the loader, and
    * the file name is not empty.
    */
   public boolean hasCachedFile(BitmapRequest request) {
      if(!TextUtils.isEmpty(request.getCacheDir()) || this.cacheDir != null && !"".equals(this.cacheDir)) {
         String fileName = request.getFileName();
         if(fileName != null && !"".equals(fileName)) {
            return this.getCacheFile(request, false).exists();
         }
      }

      return false;
   }

   /**
    * On OutOfMemoryError it calls BitmapUtils.forceGc and decodes once more. A second failure
    * returns null instead of throwing.
    */
   private Bitmap decodeWithRetry(BitmapRequest request) {
      Bitmap bitmap;
      try {
         bitmap = this.decodeBitmap(request);
         return bitmap;
      } catch (OutOfMemoryError error) {
         try {
            BitmapUtils.forceGc();
            bitmap = this.decodeBitmap(request);
            return bitmap;
         } catch (OutOfMemoryError retryError) {
            BitmapUtils.forceGc();
            return null;
         }
      }
   }

   /**
    * Scaled requests with a positive width decode to width and height with the crop mode. Scaled
    * requests without one pass the ratio of the request width to the cached display width.
    * Unscaled requests decode to maxSize, using the quality as well when it is 0 or more.
    */
   private Bitmap decodeBitmap(BitmapRequest request) {
      if(request.isScaled()) {
         return request.getWidth() > 0?BitmapUtils.decodeScaledFile(this.getCacheFile(request, false), request.getWidth(), request.getHeight(), false, request.getCropMode()):BitmapUtils.decodeFileToWidth(this.context, this.getCacheFile(request, false).getPath(), (float)request.getWidth() * 1.0F / (float)DisplayUtils.getCachedWidth(this.context), true);
      } else {
         return request.getQuality() >= 0?BitmapUtils.decodeFileToSize(this.getCacheFile(request, false).getPath(), request.getMaxSize(), request.getQuality()):BitmapUtils.decodeFileWithMaxSize(this.getCacheFile(request, false).getPath(), request.getMaxSize());
      }
   }

   /**
    * The request's directory wins over the loader's. A temporary file adds "_temp", so the file
    * name "icon" becomes "icon_temp" next to "icon".
    */
   private File getCacheFile(BitmapRequest request, boolean temporary) {
      return !TextUtils.isEmpty(request.getCacheDir())?new File(request.getCacheDir(), request.getFileName() + (temporary?"_temp":"")):new File(this.cacheDir, request.getFileName() + (temporary?"_temp":""));
   }

   /**
    * Callers hold lock. The list for a key is created on first use.
    */
   private void addWaiting(String key, BitmapRequest request) {
      ArrayList waiting = (ArrayList)this.callbacksByKey.get(key);
      if(waiting == null) {
         waiting = new ArrayList();
         this.callbacksByKey.put(key, waiting);
      }

      waiting.add(request);
   }

   /**
    * Returns null when nothing is waiting for the key.
    */
   public ArrayList removeWaiting(String key) {
      synchronized(this.lock) {
         return (ArrayList)this.callbacksByKey.remove(key);
      }
   }
}
