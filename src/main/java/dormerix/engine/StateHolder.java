/*
 * Declares an empty public class with no fields or methods.
 */
package dormerix.engine;

public class StateHolder {
}
