package dormerix.engine;

import java.util.Vector;

// A node of the track's path: place, heading and bend, the view-space place of the last
// view, and the roadside objects standing at it
final class Point {
    long x;
    long y;
    long dx;
    long dy;
    long curve;
    long vx;
    long vz;
    Point next;
    Vector objects = new Vector();
}
