package com.jalbera.game_base.interfaces;

import com.jalbera.game_base.Main;

import java.awt.Graphics;

/**
 * The loading screen shown while Main loads the media.
 */
public interface StartupInterface {
  // METHODS
  public boolean done();

  public void initialize(Main m);

  public void mediaLoadComplete(int percent);

  public void paint(Graphics g);
}
