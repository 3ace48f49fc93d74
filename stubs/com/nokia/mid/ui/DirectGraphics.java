/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves. It holds only
 * what app2.ScreenUtil calls and hands the drawing on to MIDP 2.0's Graphics.drawRegion. It is
 * compiled for running on MicroEmulator and left out of the MIDlet suite jar.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A concrete class here, whereas in the Nokia UI API DirectGraphics is an interface the device
 * implements; this stub offers only drawImage of its many drawing methods.
 */
public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 8192;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Draws the whole image with one manipulation: 8192 flips left to right, 16384 top to bottom,
     * 90, 180 and 270 rotate counter-clockwise; anything else draws it as it is.
     */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform;
        // Only single manipulation values are matched, so a combination such as FLIP_HORIZONTAL |
        // 90 falls to the default and draws the image unchanged. The Nokia API applies both the
        // flip and the rotation.
        switch (manipulation) {
            case FLIP_HORIZONTAL:
                transform = Sprite.TRANS_MIRROR;
                break;
            case 16384:
                transform = Sprite.TRANS_MIRROR_ROT180;
                break;
            case 90:
                transform = Sprite.TRANS_ROT270;
                break;
            case 180:
                transform = Sprite.TRANS_ROT180;
                break;
            case 270:
                transform = Sprite.TRANS_ROT90;
                break;
            default:
                transform = Sprite.TRANS_NONE;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
