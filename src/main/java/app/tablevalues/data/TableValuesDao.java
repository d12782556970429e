/*
 * Empty interface; the repository casts DAOs of this type to TableValuesDaoImpl.
 */
package app.tablevalues.data;

public interface TableValuesDao {
}
