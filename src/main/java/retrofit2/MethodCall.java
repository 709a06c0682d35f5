/*
 * Declares an empty interface with no members in the retrofit2 package.
 */
package retrofit2;

public interface MethodCall {
}
