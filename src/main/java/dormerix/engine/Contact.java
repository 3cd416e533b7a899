package dormerix.engine;

// A place on the track in the world (y is the height), and whether it is on the road
final class Contact {
    long x;
    long y;
    long z;
    int ground;
}
