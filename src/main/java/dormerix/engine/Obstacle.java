package dormerix.engine;

import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;

// A roadside object or a car's render info: its place in the world (y is the height),
// its size, and where the last view put it
final class Obstacle {
    long x;
    long y;
    long z;
    long width;
    long height;
    // 0 for roadside objects, else the car's index + 1
    int rider;
    int type;
    long position;
    int ground;
    // depth in front of the camera
    long distance;
    // height above the road (the road is flat: 0)
    long elevation;
    // sideways from the camera, right positive
    long laneX;
    int timer;
    Sprite sprite;
    int flip;

    /**
     * Each kind has its own image, so kind 3 loads /gameplay/object3.png. The other fields start
     * at zero, so rider 0 marks a roadside object.
     */
    static Obstacle create(final int kind, final long x, final long y, final long z) {
        final Obstacle obstacle = new Obstacle();
        obstacle.type = kind;
        obstacle.x = x;
        obstacle.y = y;
        obstacle.z = z;
        obstacle.sprite = SpriteCache.getOrLoad("/gameplay/object" + kind + ".png", 0, 1,
                new int[Sprite.defaultLimit], null);
        return obstacle;
    }
}
