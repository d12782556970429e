package app.context;

import app.context.a1;
import app.context.l0;

public class          WrappedException
    extends Exception
{
  public final a1 error;
  public final l0 details;

  public WrappedException(a1 error) {
    super(a1.c(error), error.c_4);
    this.error = error;
    // details is always null when built from an error alone.
    this.details = null;
    this.writableStackTrace = true;
    // The Throwable constructor calls fillInStackTrace while this field still reads false, so
    // nothing is captured there. This call records the trace once the field is true.
    fillInStackTrace();
  }

  @Override
  public synchronized Throwable fillInStackTrace() {
    return writableStackTrace ? super.fillInStackTrace() : this;
  }

  public final boolean writableStackTrace;
}
