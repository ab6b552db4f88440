package me.zcd.commons.logging;

public class LoggerFactory {

  /**
   * The logger of the calling class.
   */
  public static Logger getLogger() {
    // RETAIN_CLASS_REFERENCE is required, since getCallerClass throws without it.
    return new Logger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
        .getCallerClass().getName());
  }

}
