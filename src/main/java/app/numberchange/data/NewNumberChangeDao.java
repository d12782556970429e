/*
 * Declares an empty interface; implementers take on no methods.
 */
package app.numberchange.data;

public interface NewNumberChangeDao {
}
