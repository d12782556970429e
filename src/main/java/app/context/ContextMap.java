/*
 * Maps Key objects to values and builds new maps by layering puts over an existing one. Key does
 * not override equals or hashCode, so keys match by identity, as in the builder's IdentityHashMap,
 * and two keys with the same name stay distinct. A Builder keeps its puts in a separate map and
 * merges in the base entries only on build, so the base map is not written to.
 */
package app.context;

import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public final class ContextMap {

  public final Map<Key<?>, Object> entries;

  public ContextMap(Map<Key<?>, Object> entries) {
    this.entries = entries;
  }

  public static final ContextMap EMPTY = new ContextMap(Collections.<Key<?>, Object>emptyMap());

  public static Builder newBuilder() {
    return new Builder(EMPTY);
  }

  public Builder toBuilder() {
    return new Builder(this);
  }


  /**
   * Summing the per-entry hashes makes the result independent of iteration order. Each entry adds
   * 31 * (31 + key hash) + value hash.
   */
  @Override
  public int hashCode() {
    int hc = 0;
    for (Map.Entry<Key<?>, Object> entry : entries.entrySet())
      hc += Arrays.hashCode(new Object[]{entry.getKey(), entry.getValue()});
    return hc;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if ((obj == null) || (ContextMap.class != obj.getClass()))
      return false;

    ContextMap other = (ContextMap)obj;
    if (entries.size() != other.entries.size())
      return false;

    // containsKey is checked first so that a key mapped to null is not taken for a missing key.
    for (Map.Entry<Key<?>, Object> entry : entries.entrySet()) {
      if (!other.entries.containsKey(entry.getKey()))
        return false;
      if (!Objects.equal(entry.getValue(), other.entries.get(entry.getKey())))
        return false;
    }
    return true;
  }


  @Override
  public String toString() {
    return entries.toString();
  }


  public static final class Key<T> {
    public final String name;

    public Key(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return name;
    }
  }


  public static final class Builder {
    public ContextMap        base;
    public Map<Key<?>, Object> values;

    public Builder(ContextMap base) {
      this.base = base;
    }

    /**
     * A base entry is copied only where no put used its key, so puts override the base. Setting
     * values to null makes the next put start a new map rather than change the one just built.
     * With no puts, build returns the base itself.
     */
    public ContextMap build() {
      if (values != null) {
        for (Map.Entry<Key<?>, Object> entry : base.entries.entrySet())
          if (!values.containsKey(entry.getKey()))
            values.put(entry.getKey(), entry.getValue());
        base = new ContextMap(values);
        values = null;
      }
      return base;
    }

    public <T> Builder put(Key<T> key, T value) {
      if (values == null)
        values = new IdentityHashMap<>(1);
      values.put(key, value);
      return this;
    }
  }
}
