/*
 * Copies the contents of a SharedMemory region into a byte array and releases the region; a null
 * region gives an empty array.
 */
package com.xiaomi.continuity.util;

import android.os.SharedMemory;

import com.xiaomi.continuity.netbus.utils.Log;

import java.nio.ByteBuffer;

public class SharedMemoryUtils {
   private static final String TAG = "message-center-SharedMemoryUtils";
   private static final int MEM_MSG_MAX_SIZE = 1048576;

   public static byte[] parseSharedMemoryToByteArrays(SharedMemory sharedMemory) {
      if (sharedMemory != null) {
         ByteBuffer buff = null;

         byte[] buffer;
         // The labelled block lets both the size check and the catch break out to the final
         // empty-array return, so only a successful copy returns buffer. The finally block unmaps
         // and closes the region on every path, so the caller must not use it afterwards.
         failed: {
            try {
               buff = sharedMemory.mapReadOnly();
               int length = buff.limit() - buff.position();
               // A remaining size of zero or more than MEM_MSG_MAX_SIZE (1048576 bytes) yields an
               // empty array.
               if (length <= 0 || length > 1048576) {
                  Log.e("message-center-SharedMemoryUtils", "sharedMemory size error : " + length);
                  buffer = new byte[0];
                  break failed;
               }

               buffer = new byte[length];
               buff.get(buffer);
            } catch (Exception e) {
               Log.e("message-center-SharedMemoryUtils", "addSubscribeListenerUpgrade Exception : " + e.getMessage());
               break failed;
            } finally {
               if (buff != null) {
                  SharedMemory.unmap(buff);
               }

               sharedMemory.close();
            }

            return buffer;
         }
      } else {
         Log.e("message-center-SharedMemoryUtils", "parseSharedMemoryToByteArrays sharedMemory null");
      }

      return new byte[0];
   }
}
