/*
 * Draws four border strips around the board and makes them blink while a warning is on. setWarning
 * shows the strips and registers this object with TimerManager at a 500 interval. Each
 * timerCallBack then flips their visibility, and clearing the warning hides them and removes the
 * timer. load must fill both images before paint has anything to draw.
 */
package com.jalbera.equilibrium;

import com.jalbera.game_base.interfaces.TimerInterface;
import com.jalbera.game_base.tools.Sprite;
import com.jalbera.game_base.tools.TimerManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public class BorderWarningLines implements TimerInterface {
  // FIELDS
  private final String BORDER_TB = "/data/sprites/border_tb.spr";
  private final String BORDER_LR = "/data/sprites/border_lr.spr";
  private boolean warning = false;
  private boolean show_lines = false;
  private Image image_vert = null;
  private Image image_horz = null;
  /**
   * The BORDER_LR image is drawn at these two points (x 222 and 546, both at y 57), and the
   * BORDER_TB image at horz_points (y 54 and 378, both at x 222).
   */
  private Point[] vert_points = {new Point(222, 57), new Point(546, 57)};
  private Point[] horz_points = {new Point(222, 54), new Point(222, 378)};

  // CONSTRUCTORS
  public BorderWarningLines() {
  }

  // METHODS
  public final void load() {
    image_vert = (new Sprite(BORDER_LR)).getImage();
    image_horz = (new Sprite(BORDER_TB)).getImage();
  }

  public final void paint(Graphics g) {
    if (show_lines) {
      for (int x = 0; x < vert_points.length; x++) {
        g.drawImage(image_vert, vert_points[x].x, vert_points[x].y, null);
      }
      for (int x = 0; x < horz_points.length; x++) {
        g.drawImage(image_horz, horz_points[x].x, horz_points[x].y, null);
      }
    }
  }

  public final void setWarning(boolean warning) {
    this.warning = warning;
    // The strips are visible as soon as the warning starts, so the first tick hides them. Removing
    // the timer when the warning clears stops later ticks from turning them back on.
    show_lines = warning;

    if (warning) {
      TimerManager.addTimer(this, 500, null, true);
    }
    else {
      TimerManager.removeTimer(this, null);
    }
  }

  public void timerCallBack(Object obj) {
    // Each tick inverts visibility, so the strips alternate on and off while the warning lasts.
    show_lines = !show_lines;
  }

  public void timersComplete() {
  }
}
