package com.jalbera.game_base.interfaces;

import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;

/**
 * The game's manager, created by Main once the media has loaded.
 */
public interface GameManagerInterface {
  // METHODS
  /**
   * The next frame to show; Main paints it about every 30 ms.
   */
  public Image getNextImage();

  /**
   * A widget's command and its arguments.
   */
  public void handleEvent(String command, String args);

  public void initialize();

  public void play(Graphics g);

  /**
   * Every widget of the widget data, by name.
   */
  public void setWidgets(Hashtable widget_table);
}
