/*
 * Turns the device's key and pointer events into entries on InputQueue, and keeps held flags for
 * the four directions that GameManager's isUpHeld and related methods read. The constructor copies
 * the canvas size into GameManager and gives its graphics to Draw. Touch-screen mode ignores all
 * key events. Portrait orientation ignores pointer events and soft-key releases.
 */
package dormerix.core;

import dormerix.graphics.Draw;
import dormerix.system.GameCanvasHost;

public final class MainCanvas extends GameCanvasHost {
    public MainCanvas() {
        GameManager.screenHeight = super.screenHeight();
        GameManager.screenWidth = super.screenWidth();

        Draw.setGraphics(super.graphics());
    }

    public final void keyReleased(int keyCode) {

        if (GameManager.touchScreen) {
            return;
        }

        // Soft keys are queued only on release, and never in portrait; a press of a soft key
        // queues nothing.
        if ((keyCode == GameManager.leftSoftKey) || (keyCode == GameManager.rightSoftKey)) {
            if (!GameManager.isPortrait()) {
                InputQueue.pushKey(keyCode, false);
            }

            return;
        }

        // Releasing any mapped or unmapped key clears all four held flags, even when another
        // direction is still down.
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;

        // Letter keys and direction keys are reported as keypad codes
        switch (keyCode) {
            // Each letter key and its negative device code share one queued code, which is the
            // same code keyPressed uses, so a press and its release match.
            case 'b':
            case -2:
                InputQueue.pushKey(56, false);
                return;

            case 't':
            case -1:
                InputQueue.pushKey(50, false);
                return;

            case 'f':
            case -3:
                InputQueue.pushKey(52, false);
                return;

            case 'h':
            case -4:
                InputQueue.pushKey(54, false);
                return;

            case 'g':
            case -5:
                InputQueue.pushKey(53, false);
                return;
        }
    }

    public final void keyPressed(int keyCode) {
        if (GameManager.touchScreen) {
            return;
        }

        switch (keyCode) {
            case 't':
            case -1:
                InputQueue.pushKey(50, true);
                upHeld = true;
                return;

            case 'f':
            case -3:
                InputQueue.pushKey(52, true);
                leftHeld = true;
                return;

            case 'b':
            case -2:
                InputQueue.pushKey(56, true);
                downHeld = true;
                return;

            case 'h':
            case -4:
                InputQueue.pushKey(54, true);
                rightHeld = true;
                return;

            // The fire key is queued but has no held flag.
            case 'g':
            case -5:
                InputQueue.pushKey(53, true);
                return;
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (GameManager.isPortrait()) {
            return;
        } else {
            // A press is queued with type 1 and a release with type 0, at canvas coordinates.
            InputQueue.pushTouch(x, y, 1);
            return;
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (GameManager.isPortrait()) {
            return;
        } else {
            InputQueue.pushTouch(x, y, 0);
            return;
        }
    }
}
