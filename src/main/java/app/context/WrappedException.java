/*
 * Checked exception carrying a gRPC Status; its message is the code, or code: description, and its
 * cause is the status's cause.
 */
package app.context;

import io.grpc.Status;
import io.grpc.Metadata;

public class          WrappedException
    extends Exception
{
  public final Status error;
  public final Metadata details;

  public WrappedException(Status error) {
    super(error.getDescription() == null ? error.getCode().toString() : error.getCode() + ": " + error.getDescription(), error.getCause());
    this.error = error;
    this.details = null;
    // The superclass constructor calls fillInStackTrace while this field is still false, so the
    // trace is filled here, once it is true.
    this.writableStackTrace = true;
    fillInStackTrace();
  }

  @Override
  public synchronized Throwable fillInStackTrace() {
    return writableStackTrace ? super.fillInStackTrace() : this;
  }

  public final boolean writableStackTrace;
}
