package dormerix.engine;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

// The track: a path of points 100 units apart, each turning the heading by its bend
// (4096 = 5 degrees), read from a .tk stream. Distances along the track are fixed point
// (4096 = 1 unit); a sideways offset of 4096 is the road's half width, 150 units, left positive.
final class Simulation {
    /**
     * One path segment, 100 units in fixed point: 100 * 4096.
     */
    private static final long SEGMENT = 409600L;
    // track group and track id whose data is loaded and whose roadside objects are placed
    static int currentGroup = -1;
    static int lastTrackId = -1;

    Point trackPath;
    Point startPoint;
    long trackLength;
    long length;
    long finishPosition;
    long[] checkpointPositions = new long[2];
    long[] cameraPositions = new long[2];
    // objects in view, nearest first
    Vector obstacleList = new Vector();
    Vector2 position = new Vector2();
    int speed;
    long maxDistance;
    int flags;
    private Point[] path;
    private Point found;
    private Vector2 eye = new Vector2();
    private Vector2 place = new Vector2();

    // .tk: group, point count, each point's bend, finish position, two speed-camera positions (ints, big-endian)
    final void load(final DataInputStream dis) throws IOException {
        currentGroup = dis.readInt();
        final int count = dis.readInt();
        this.path = new Point[count];
        // The last point ends the track, so 5 points give 4 segments, 1638400. Fewer than 2 points
        // leave a zero length, which sampleTrack divides by.
        this.trackLength = (count - 1) * SEGMENT;
        double heading = 0.0;
        double x = 0.0;
        double y = 0.0;
        for (int i = 0; i < count; ++i) {
            final Point point = this.path[i] = new Point();
            point.x = (long) x;
            point.y = (long) y;
            // The heading vector is scaled to length 4096 and taken before this point's own bend.
            point.dx = (long) (4096.0 * Math.cos(heading));
            point.dy = (long) (4096.0 * Math.sin(heading));
            point.curve = dis.readInt();
            x += SEGMENT * Math.cos(heading);
            y += SEGMENT * Math.sin(heading);
            // The bend turns the segments after this point. Since 147456 = 36 * 4096, a bend of
            // 4096 adds PI / 36, which is 5 degrees.
            heading += point.curve * Math.PI / 147456.0;
            if (i > 0) {
                this.path[i - 1].next = point;
            }
        }
        this.trackPath = this.startPoint = this.path[0];
        this.finishPosition = dis.readInt();
        for (int i = 0; i < 2; ++i) {
            // The speed cameras start at the checkpoint positions, so both arrays get the same two
            // values.
            this.cameraPositions[i] = this.checkpointPositions[i] = dis.readInt();
        }
    }

    // the roadside objects go with the data
    final void release() {
        lastTrackId = -1;
    }

    final void setLength(final int length) {
        this.length = length;
    }

    // World place (x, y) and heading of a point along and across the track; returns the bend there
    final long sampleTrack(long distance, final long lateral, final Point hint, final Vector2 pos, final Vector2 dir) {
        // Java's % keeps the sign, so a negative distance needs the length added: -4096 becomes
        // trackLength - 4096. The index below is then at most count - 2, so p.next is never null.
        if ((distance %= this.trackLength) < 0L) {
            distance += this.trackLength;
        }
        final Point p = this.found = this.path[(int) (distance / SEGMENT)];
        final Point q = p.next;
        final long f = distance % SEGMENT;
        dir.x = p.dx + (q.dx - p.dx) * f / SEGMENT;
        dir.y = p.dy + (q.dy - p.dy) * f / SEGMENT;
        // The offset runs along (-dir.y, dir.x), a quarter turn from the heading. With dir (4096,
        // 0) and lateral 4096, pos.y gains 4096 * 4096 * 150 / 4096 = 614400, which is 150 units.
        pos.x = p.x + (q.x - p.x) * f / SEGMENT - dir.y * lateral * 150L / 4096L;
        pos.y = p.y + (q.y - p.y) * f / SEGMENT + dir.x * lateral * 150L / 4096L;
        return p.curve;
    }

    // The same place on the flat ground as a 3D contact (x, y height, z); returns the path point it lies at
    final Point pointAt(final long distance, final long lateral, final Point hint, final Contact contact, final Vector2 dir) {
        this.sampleTrack(distance, lateral, hint, this.place, dir);
        contact.x = this.place.x;
        contact.z = this.place.y;
        // Only places strictly inside the half width are on the ground; the edge itself, at ±4096,
        // is not.
        contact.ground = lateral > -4096L && lateral < 4096L ? 1 : 0;
        return this.found;
    }

    // Puts the camera at a point of the track looking along it, gives the path points ahead of it
    // their view-space place up to the far depth, gathers the objects in view and returns the camera's point
    final Point prepareView(final long distance, final long lateral, final Point hint, final long far,
                            final Vector2 dir, final Obstacle[] cars, final int count) {
        this.sampleTrack(distance, lateral, hint, this.eye, dir);
        final Point first = this.found;
        this.obstacleList.removeAllElements();
        Point p = first;
        do {
            final long rx = p.x - this.eye.x;
            final long ry = p.y - this.eye.y;
            // The >> 12 divides out dir's length of 4096. vz is the depth ahead and vx the
            // sideways place.
            p.vz = (rx * dir.x + ry * dir.y) >> 12;
            p.vx = (rx * dir.y - ry * dir.x) >> 12;
            for (int i = p.objects.size() - 1; i >= 0; --i) {
                this.addInView((Obstacle) p.objects.elementAt(i), dir, far);
            }
        } while (p.vz <= far && (p = p.next) != null);
        for (int i = 0; i < count; ++i) {
            this.addInView(cars[i], dir, far);
        }
        return first;
    }

    private void addInView(final Obstacle o, final Vector2 dir, final long far) {
        final long rx = o.x - this.eye.x;
        final long rz = o.z - this.eye.y;
        o.distance = (rx * dir.x + rz * dir.y) >> 12;
        o.laneX = (rx * dir.y - rz * dir.x) >> 12;
        if (o.distance >= 0L && o.distance <= far) {
            int i = this.obstacleList.size();
            // Inserting from the back keeps the list nearest first, and an object at an equal
            // depth goes after those already there. Objects behind the camera or past far are left
            // out.
            while (i > 0 && ((Obstacle) this.obstacleList.elementAt(i - 1)).distance > o.distance) {
                --i;
            }
            this.obstacleList.insertElementAt(o, i);
        }
    }

    // Depth at which the view ray from (height y0, depth z0) to (y1, z1) meets the flat ground, or -4096
    final long groundDepth(final long y0, final long z0, final long y1, final long z1, final Point cursor) {
        // The ray meets the ground only when it starts at or above it and ends below it. For
        // example, y0 2, z0 10, y1 -2, z1 30 gives 10 + 20 * 2 / 4 = 20.
        return y0 >= 0L && y1 < 0L ? z0 + (z1 - z0) * y0 / (y0 - y1) : -4096L;
    }

    // From the cursor's point, walks the viewed path to the depth; out.x is the road centre's sideways
    // view-space place there. Returns the point reached, or null past the end of the path
    static Point advance(final long depth, Point p, final Vector2 out) {
        // Walks only forward from p, never back.
        while (p.next != null && p.next.vz < depth) {
            p = p.next;
        }
        final Point q = p.next;
        if (q == null) {
            return null;
        }
        out.x = p.vx + (q.vx - p.vx) * (depth - p.vz) / (q.vz - p.vz);
        return p;
    }
}
