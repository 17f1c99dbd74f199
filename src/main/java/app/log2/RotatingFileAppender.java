/*
 * Before each write, lets a FileNamer decide whether the file rotates and which path getFilePath
 * should then report. Rotation and write run under one instance lock.
 */
package app.log2;

import app.log.FileAppender;

/**
 * 带滚动更新切换输出文件的 FileAppender, 依赖 {@link FileNamer} 实现日志切换策略.
 */
public class RotatingFileAppender extends FileAppender {

  private FileNamer namer;
  private String cachedPath;

  public RotatingFileAppender(String name, String fileName) {
    super(name, fileName);
  }

  private void applyNamer() {
    if (output == null || this.namer == null) {
      return;
    }
    // Skipped while output is null or no namer is set. The result is stored even when it is null,
    // so the override lasts only until an append finds no rotation due; reset() runs only when a
    // path comes back.
    if ((this.cachedPath = this.namer.rotate(this)) != null) {
      reset();
    }
  }

  @Override
  protected String getFilePath() {
    return this.cachedPath == null ? super.getFilePath() : this.cachedPath;
  }

  @Override
  public synchronized void append(String content) {
    applyNamer();
    super.append(content);
  }

  public synchronized void setNamer(FileNamer namer) {
    this.namer = namer;
  }
}
