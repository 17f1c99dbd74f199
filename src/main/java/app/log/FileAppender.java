package app.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends text to the file {@code fileName} in the directory {@code dir}. The file is opened on the
 * first append (creating the directory) and reopened after {@link #reset()}.
 */
public class FileAppender {

  private final String dir;
  private final String fileName;
  private File file;
  protected Writer output;

  public FileAppender(String dir, String fileName) {
    this.dir = dir;
    this.fileName = fileName;
  }

  protected String getFilePath() {
    return this.dir + File.separator + this.fileName;
  }

  public synchronized File getFile() {
    return this.file != null ? this.file : new File(getFilePath());
  }

  public synchronized long getFileLength() {
    return getFile().length();
  }

  /** Closes the current file; the next append opens {@link #getFilePath()} again. */
  protected synchronized void reset() {
    if (output != null) {
      try {
        output.close();
      } catch (IOException ignored) {
      }
      output = null;
    }
    this.file = null;
  }

  public synchronized void append(String content) {
    try {
      if (output == null) {
        File f = new File(getFilePath());
        File parent = f.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
          return;
        }
        output = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8);
        this.file = f;
      }
      output.write(content);
      output.flush();
    } catch (IOException e) {
      reset();
    }
  }
}
