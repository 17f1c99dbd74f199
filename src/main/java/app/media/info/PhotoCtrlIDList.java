/*
 * Keeps the latest header id for each command code 1 to 10 in a shared static table; findIndex
 * maps an id back to its 1-based slot, or -1.
 */
package app.media.info;

import app.log.Logger2;

public abstract class PhotoCtrlIDList {
  private static int[] ids = new int[10];
  private static String logTag = "PhotoCtrlIDList";

  public static byte findIndex(int id) {
    for (byte i = 0; i < 10; i++) {
      if (ids[i] == id) {
        return (byte) (i+1);
      }
    }
    return -1;
  }
  
  /* 存入id，返回是否存入成功，下标从1开始. */
  public static boolean setIdAt(byte index, int id) {
    if(index > 10 || index <= 0) {
      Logger2.debug(logTag, "index out of range.");
      return false;
    }
    ids[index-1] = id;
    return true;
  }
}
