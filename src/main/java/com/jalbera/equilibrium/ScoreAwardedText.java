/*
 * Shows a score as bitmap-font glyphs centred on a point, drifting up 3 pixels per paint, until a
 * one-second TimerManager timer marks it done and drawing stops.
 */
package com.jalbera.equilibrium;

import com.jalbera.game_base.interfaces.TimerInterface;
import com.jalbera.game_base.tools.ImageDataEntry;
import com.jalbera.game_base.tools.TimerManager;
import com.jalbera.game_base.tools.mjFont;

import java.awt.Graphics;
import java.text.NumberFormat;

public class ScoreAwardedText implements TimerInterface
{
  private int x = 0;
  private int y = 0;
  private int width = 0;
  private int height = 0;
  private static mjFont font = new mjFont("/data/fonts/font2.font");
  private ImageDataEntry[] image_letters = null;
  /**
   * Shared by all instances and built on first construction with no fraction digits, so 12.7 shows
   * as 13.
   */
  private static NumberFormat nf = null;
  private boolean done = false;
  
  public ScoreAwardedText(double score,int x,int y)
  {
    if (nf == null)
    {
      nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(0);
    } // if
    
    this.x = x;
    this.y = y;
    setText(nf.format(score));
    
    TimerManager.addTimer(this,1000,null,false);
  } // constructor
  
  public final boolean paint(Graphics g)
  {
    y -= 3;
    if (!done)
    {
      int x_loc = x;
      // The loop index shadows the field x; x_loc already holds the field's value.
      for (int x=0;x<image_letters.length;x++)
      {
        g.drawImage(image_letters[x].image,x_loc,y,null);
        x_loc += image_letters[x].width;
      } // for
    } // if
    
    return done;
  } // paint
  
  private final void setText(String score)
  {
    image_letters = new ImageDataEntry[score.length()];
    
    for (int x=0;x<score.length();x++)
    {
      // Each glyph is looked up by its character plus "_0"; width sums the glyphs and height keeps
      // the tallest.
      image_letters[x] = font.getImageDataEntry(String.valueOf(score.charAt(x))+"_0");
      width += image_letters[x].width;
      height = Math.max(image_letters[x].height,height);
    } // for
    
    // Shifts the stored point so the text is centred on the given x, y.
    x -= width/2;
    y -= height/2;
  } // setText
  
  public final void timerCallBack(Object obj)
  {
    done = true;
  } // timerCallBack
  
  public void timersComplete()
  {
  } //timersComplete
  
} // class ScoreAwardedText
