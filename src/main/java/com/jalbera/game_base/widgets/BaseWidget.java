package com.jalbera.game_base.widgets;

import com.jalbera.game_base.interfaces.WidgetMouseListener;

import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * An image widget of the widget data, and the base of the other kinds. Every widget paints into
 * one back buffer as big as the applet.
 */
public class BaseWidget {
  // STATICS
  private static Image image = null;
  private static Graphics graphics = null;

  // FIELDS
  protected int x = 0;
  protected int y = 0;
  private Image current_image = null;
  private boolean active = false;
  private Vector listeners = new Vector();

  // CONSTRUCTORS
  public BaseWidget(int x, int y, Image current_image) {
    this.x = x;
    this.y = y;
    this.current_image = current_image;
  }

  // METHODS
  public final void addWidgetMouseListener(WidgetMouseListener listener) {
    listeners.addElement(listener);
  }

  public final boolean contains(int mouse_x, int mouse_y) {
    return current_image != null && mouse_x >= x && mouse_y >= y &&
           mouse_x < x + current_image.getWidth(null) && mouse_y < y + current_image.getHeight(null);
  }

  public final Image getCurrentImage() {
    return current_image;
  }

  /**
   * The back buffer.
   */
  public static final Image getImage() {
    return image;
  }

  protected static final Graphics getGraphics() {
    return graphics;
  }

  public final boolean isActive() {
    return active;
  }

  /**
   * Tells the listeners, with coordinates relative to the widget.
   */
  public void mousePushed(int mouse_x, int mouse_y) {
    for (int l = 0; l < listeners.size(); l++) {
      ((WidgetMouseListener) listeners.elementAt(l)).mousePushed(mouse_x - x, mouse_y - y);
    }
  }

  /**
   * On a toggle, flips its state without sending its command.
   */
  public void mouseReleased() {
  }

  public void mouseReleased(int mouse_x, int mouse_y) {
    for (int l = 0; l < listeners.size(); l++) {
      ((WidgetMouseListener) listeners.elementAt(l)).mouseReleased(mouse_x - x, mouse_y - y);
    }
  }

  public void paint() {
    graphics.drawImage(current_image, x, y, null);
  }

  public final void setActive(boolean active) {
    this.active = active;
  }

  public final void setCurrentImage(Image current_image) {
    this.current_image = current_image;
  }

  public static final void setImage(Image back_buffer) {
    image = back_buffer;
    graphics = back_buffer.getGraphics();
  }

  /**
   * Shown by text widgets only.
   */
  public void setText(String text) {
  }
} // end BaseWidget
