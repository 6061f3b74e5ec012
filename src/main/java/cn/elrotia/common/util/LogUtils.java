/*
 * Gives static logging entry points per level, each guarded by a compile-time flag. Every call
 * builds a tag of the form Class.method(L:line) from the stack frame of whoever called the public
 * method. Only error and wtf calls pass the tag and message on to private wrappers around
 * android.util.Log.
 */
package cn.elrotia.common.util;

import android.util.Log;

import java.util.Locale;

/**
 * Only the error and wtf levels write to Logcat; the other levels just resolve
 * the caller tag and discard the message.
 */
public class LogUtils {
  /**
   * Every level flag copies this one constant, so changing it switches all levels together at
   * compile time.
   */
  private static final boolean ENABLE_LOGGING = true;
  public static final boolean VERBOSE_ENABLED = ENABLE_LOGGING;
  public static final boolean DEBUG_ENABLED = ENABLE_LOGGING;
  public static final boolean INFO_ENABLED = ENABLE_LOGGING;
  public static final boolean WARN_ENABLED = ENABLE_LOGGING;
  public static final boolean ERROR_ENABLED = ENABLE_LOGGING;
  public static final boolean WTF_ENABLED = ENABLE_LOGGING;

  private LogUtils() {
  }

  public static void logVerbose(String msg) {
    if (VERBOSE_ENABLED) {
      getCallerTag();
    }
  }

  public static void logVerboseException(String msg, Throwable ex) {
    if (VERBOSE_ENABLED) {
      getCallerTag();
    }
  }

  /**
   * The format call still runs even though its result is dropped, so a malformed fmt throws here.
   */
  public static void logVerboseFormat(String fmt, Object... values) {
    if (VERBOSE_ENABLED){
      getCallerTag();
      String.format(fmt, values);
    }
  }

  public static void logError(String msg) {
    if (ERROR_ENABLED) {
      logErrorImpl(getCallerTag(), msg);
    }
  }

  public static void logErrorException(String msg, Throwable ex) {
    if (ERROR_ENABLED) {
      logErrorImpl(getCallerTag(), msg, ex);
    }
  }

  public static void logErrorFormat(String fmt, Object... values) {
    if (ERROR_ENABLED){
      logErrorImpl(getCallerTag(), String.format(fmt, values));
    }
  }

  private static String getCallerTag() {
    StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    StackTraceElement caller = stackTrace[2];
    String callerClassName = caller.getClassName();
    // Keeps the text after the last dot, so package names are dropped, while nested class names
    // keep their $ suffix.
    callerClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
    String tag = String.format(
        Locale.getDefault(),
        "%s.%s(L:%d)",
        callerClassName, caller.getMethodName(), caller.getLineNumber()
    );
    return tag;
  }

  public static void logDebug(String msg) {
    if (DEBUG_ENABLED) {
      getCallerTag();
    }
  }

  public static void logDebugException(String msg, Throwable ex) {
    if (DEBUG_ENABLED) {
      getCallerTag();
    }
  }

  public static void logDebugFormat(String fmt, Object... values) {
    if (DEBUG_ENABLED) {
      getCallerTag();
      String.format(fmt, values);
    }
  }

  public static void logWarn(String msg) {
    if (WARN_ENABLED) {
      getCallerTag();
    }
  }

  public static void logWarnException(String msg, Throwable ex) {
    if (WARN_ENABLED) {
      getCallerTag();
    }
  }

  public static void logWarnFormat(String fmt, Object... values) {
    if (WARN_ENABLED) {
      getCallerTag();
      String.format(fmt, values);
    }
  }

  public static void logInfo(String msg) {
    if (INFO_ENABLED) {
      getCallerTag();
    }
  }

  public static void logInfoException(String msg, Throwable ex) {
    if (INFO_ENABLED) {
      getCallerTag();
    }
  }

  public static void logInfoFormat(String fmt, Object... values) {
    if (INFO_ENABLED) {
      getCallerTag();
      String.format(fmt, values);
    }
  }

  /**
   * Guarded by the error flag, but it only resolves the tag and writes nothing.
   */
  public static void logThrowable(Throwable ex) {
    if (ERROR_ENABLED) {
      getCallerTag();
    }
  }

  /**
   * What a Terrible Failure.
   */
  public static void logWtf(String msg) {
    if (WTF_ENABLED) {
      logWtfImpl(getCallerTag(), msg);
    }
  }

  public static void logWtfException(String msg, Throwable ex) {
    if (WTF_ENABLED) {
      logWtfImpl(getCallerTag(), msg, ex);
    }
  }

  public static void logWtfFormat(String fmt, Object... values) {
    if (WTF_ENABLED) {
      logWtfImpl(getCallerTag(), String.format(fmt, values));
    }
  }

  /**
   * Logs the throwable alone, with no message, at wtf level.
   */
  public static void logWtfThrowable(Throwable ex) {
    if (WTF_ENABLED) {
      logWtfThrowableImpl(getCallerTag(), ex);
    }
  }

  private static void logErrorImpl(String tag, String msg) {
    Log.e(tag, msg);
  }

  private static void logErrorImpl(String tag, String msg, Throwable ex) {
    Log.e(tag, msg, ex);
  }

  private static void logWtfImpl(String tag, String msg) {
    Log.wtf(tag, msg);
  }

  private static void logWtfImpl(String tag, String msg, Throwable ex) {
    Log.wtf(tag, msg, ex);
  }

  private static void logWtfThrowableImpl(String tag, Throwable ex) {
    Log.wtf(tag, ex);
  }
}
