/*
 * Rotates a log file once it reaches 1 MB. Numbered backups shift up one index, and the live file
 * is moved to index 1.
 */
package app.log2;

import java.io.File;

public class RollingFileNamer implements FileNamer {

  private int maxIndex = 1;
  private long maxSize = 1L << 20; // 1MB

  @Override
  public String rotate(RotatingFileAppender appender) {
    if (appender.getFileLength() < maxSize) {
      return null;
    }
    File f0 = appender.getFile();
    String path = f0.getPath() + '.';
    // With maxIndex 3, this renames .2 to .3 and then .1 to .2. With the default of 1, the loop
    // runs zero times.
    for (int i = maxIndex - 1; i > 0; i--) {
      File f = new File(path + i);
      if (f.exists()) {
        f.renameTo(new File(path + (i + 1)));
      }
    }
    f0.renameTo(new File(path + '1'));
    return f0.getPath();
  }

  public void setMaxIndex(int index) {
    if (index < 1) {
      throw new IllegalArgumentException("index can't be less than 1: " + index);
    }
    this.maxIndex = index;
  }
}
