package com.jalbera.equilibrium;

import com.jalbera.game_base.interfaces.TimerInterface;
import com.jalbera.game_base.tools.Sprite;
import com.jalbera.game_base.tools.TimerManager;

import java.awt.Graphics;

/**
 * One board cell with a fixed screen position taken from its row and column. It holds at most one
 * marble, draws it, and alternates the two frames of a bonus marble using a timer-driven counter.
 * setSelected empties the cell and starts a six-frame collapse animation that paint advances one
 * frame per call. The static load must run before a selected cell is painted.
 */
public class MarbleQuadrant implements TimerInterface {
    // STATICS
    private static final String SPRITE_FILE = "/data/sprites/collapse.spr";
    private static final int WIDTH = 25;
    private static final int HEIGHT = 25;
    private int x = 0;
    private int y = 0;
    private int col = 0;
    private int row = 0;
    private int counter = 0;
    private int fireworks_pos = 0;
    private MarbleInformation marble_info = null;
    /**
     * One collapse sprite is shared by all cells and loaded once through load.
     */
    private static Sprite fireworks = null;
    private boolean selected = false;
    private boolean visible = true;

    public MarbleQuadrant(int row, int col) {
        this.row = row;
        this.col = col;
        setCoordinateInformation();
    }

    public final int getCol() {
        return col;
    }

    public final MarbleInformation getMarbleInformation() {
        return marble_info;
    }

    public final int getRow() {
        return row;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final boolean isSelected(int mouse_x, int mouse_y) {
        if (marble_info == null || !visible) {
            return false;
        }

        // Bounds are inclusive on both sides, so a cell accepts 26 pixels across. Empty or hidden
        // cells never report a hit.
        if (mouse_x >= x && mouse_x <= x + WIDTH && mouse_y >= y && mouse_y <= y + HEIGHT) {
            return true;
        }

        return false;
    }

    public final static void load() {
        fireworks = new Sprite(SPRITE_FILE);
    }

    public final void paint(Graphics g) {
        if (marble_info != null && visible) {
            if (marble_info.isBonusMarble()) {
                // counter rises once per timer tick, so counter % 2 alternates frames 0 and 1.
                g.drawImage(marble_info.getImage(counter % 2), x, y, null);
            } else {
                g.drawImage(marble_info.getImage(0), x, y, null);
            }
        }
        if (selected) {
            // The collapse frame is drawn one cell width left of and one cell height above the
            // marble's corner. Frames 0 to 5 show once each, and the animation stops after frame
            // 5.
            g.drawImage(fireworks.getImage(fireworks_pos), x - WIDTH, y - HEIGHT, null);
            if (++fireworks_pos == 6) {
                selected = false;
            }
        }
    }

    private final void setCoordinateInformation() {
        // Row 2, column 3 gives x = 198 + 75 = 273 and y = 30 + 50 = 80.
        x = 198 + col * WIDTH;
        y = 30 + row * HEIGHT;
    }

    public final void setMarbleInformation(MarbleInformation marble_info) {
        this.marble_info = marble_info;
        // Setting a marble makes the cell visible again. Only a bonus marble keeps the frame
        // timer; any other value removes it.
        visible = true;

        if (marble_info != null && marble_info.isBonusMarble()) {
            TimerManager.addTimer(this, 250, null, true);
        } else {
            TimerManager.removeTimer(this, null);
        }

    }

    public final void setSelected() {
        selected = true;
        // The marble is cleared at once, so the cell reads as empty to hit tests and board scans
        // while the collapse frames still play.
        marble_info = null;
        TimerManager.removeTimer(this, null);
        fireworks_pos = 0;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void timerCallBack(Object obj) {
        counter++;
    }

    public void timersComplete() {
    }
}
