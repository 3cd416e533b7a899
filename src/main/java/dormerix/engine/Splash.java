/*
 * Holds four plain fields, an int x, long y, stage and age.
 */
package dormerix.engine;

final class Splash {
    int x;
    long y;
    int stage;
    long age;
}
