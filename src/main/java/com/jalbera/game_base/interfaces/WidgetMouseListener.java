package com.jalbera.game_base.interfaces;

/**
 * Receives the mouse events of a widget, with coordinates relative to the widget.
 */
public interface WidgetMouseListener {
  // METHODS
  public void mouseClicked();

  public void mouseDragged(int x, int y);

  public void mouseEntered();

  public void mouseExited();

  public void mousePushed(int x, int y);

  public void mouseReleased();

  public void mouseReleased(int x, int y);
}
