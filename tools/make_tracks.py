#!/usr/bin/env python3
"""Writes the race tracks that Simulation.load reads: src/main/resources/gameplay/*.tk.

A .tk file is big-endian 32-bit ints: the track group (Engine's track group: city 0..2, 10 for
the 1/4 mile), the point count n, n bends (one per 100-unit segment; 4096 turns the heading by
5 degrees, positive to the left), the finish position and the two speed-camera positions
(positions in 1/4096 units, as RaceHud.trackLengths). Run: python3 tools/make_tracks.py"""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "gameplay")


def write(name, group, finish, cameras, sections):
    count = finish // 100 + 150  # room to stop after the finish, and road to see beyond it
    pattern = [bend for length, bend in sections for _ in range(length)]
    bends = (pattern * (count // len(pattern) + 1))[:count]
    for camera in cameras:  # straight road through each radar zone
        for i in range(max(camera // 100 - 25, 0), camera // 100 + 5):
            bends[i] = 0
    data = [group, count] + bends + [finish * 4096] + [c * 4096 for c in cameras]
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(struct.pack(">%di" % len(data), *data))


write("trck1_1.tk", 0, 60000, (18000, 42000),
      [(30, 0), (18, 1100), (25, 0), (22, -1300), (15, 0), (12, 1500), (30, 0), (25, -800), (20, 0), (16, 1000)])
write("trck2_1.tk", 1, 64000, (20000, 47000),
      [(25, 0), (14, -1500), (10, 0), (14, 1500), (35, 0), (30, 700), (20, 0), (18, -1200), (25, 0), (10, 1400)])
write("trck3_1.tk", 2, 65000, (15000, 50000),
      [(20, 0), (25, 1300), (12, 0), (25, -1300), (30, 0), (10, -1500), (8, 0), (10, 1500), (20, 0), (30, -600)])
write("trck_10.tk", 10, 5000, (0, 0), [(1, 0)])
