package app.log2;

/**
 * This is called under the appender's lock before every append, and a non-null result makes the
 * appender switch files.
 */
public interface FileNamer {

  /** @return 文件路径, 无需切换时为 null */
  String rotate(RotatingFileAppender appender);
}
