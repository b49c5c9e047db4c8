/*
 * Draws a vertical bar sprite at a fixed screen spot, showing only its lower part. load must run
 * before paint; setPercent sets a target, and each paint grows the shown part one pixel toward it.
 */
package com.jalbera.equilibrium;

import com.jalbera.game_base.tools.Sprite;

import java.awt.Graphics;
import java.awt.Image;

public class ProgressBar
{
  private static final String SPRITE_FILE = "/data/sprites/progress_bar.spr";
  
  private static final int X = 603;
  private static final int Y = 3;
  
  private Image prog_bar_image = null;
  private int percent = 0;
  private int width = 0;
  private int height = 0;
  /**
   * Top sprite row now shown: height means empty, 0 means full.
   */
  private int current_height = 0;
  private int dest_height = 0;
  
  public ProgressBar()
  {
  } // constructor
  
  public final void load()
  {
    prog_bar_image = (new Sprite(SPRITE_FILE)).getImage();
    width = prog_bar_image.getWidth(null);
    height = prog_bar_image.getHeight(null);
    dest_height = height;
  } // load
  
  public final void paint(Graphics g)
  {
    // The pre-decrement grows the bar one pixel per frame, and max stops it at the target, so a
    // lower target shows at once.
    current_height = Math.max(--current_height,dest_height);
    g.drawImage(prog_bar_image,
                X,
                Y+current_height,
                X+width,
                Y+height,
                0,
                current_height,
                width,
                height,
                null);
  } // paint
  
  public final void reset()
  {
    current_height = height;
  } // reset
  
  public void setPercent(int pct)
  {
    percent = pct;
    // With height 80 and 25 percent, the target row is 80 - 20 = 60.
    dest_height = height - (int)(height*(percent/100.0));
  } // setPercent
  
} //  class ProgressBar
