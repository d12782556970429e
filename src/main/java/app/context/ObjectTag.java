/*
 * Builds labels from a type name, a sequence number and an optional description, rendered as
 * Name<id> or Name<id>: (description). Ids come from one shared AtomicLong, so each tag gets a
 * distinct id, starting at 1.
 */
package app.context;

import com.google.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicLong;

public final class ObjectTag {

  public static ObjectTag of(Class<?> type, String description) {
    Preconditions.checkNotNull(type, "type");
    String typeName = type.getSimpleName();
    // An anonymous class has an empty simple name, so the package name and its dot are cut from
    // the full name, leaving for example Outer$1.
    if (typeName.isEmpty()) {
      Package typePackage = type.getPackage();
      typeName = type.getName().substring(typePackage.getName().length() + 1);
    }
    return create(typeName, description);
  }

  public static ObjectTag create(String type, String description) {
    return new ObjectTag(type, description, nextId.incrementAndGet());
  }

  @Override
  public String toString() {
    StringBuilder  sb = new StringBuilder();
    sb.append(typeName + "<" + sequenceId + ">");
    if (description != null) {
      sb.append(": (");
      sb.append(description);
      sb.append(')');
    }
    return sb.toString();
  }


  public final String typeName;
  public final String description;
  public final long   sequenceId;

  public static final AtomicLong nextId = new AtomicLong();

  public ObjectTag(String type, String description, long sequenceId) {
    Preconditions.checkNotNull(type, "typeName");
    Preconditions.checkArgument(!type.isEmpty(), "empty type");
    this.typeName = type;
    this.description = description;
    this.sequenceId = sequenceId;
  }
}
