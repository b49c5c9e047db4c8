package com.jalbera.equilibrium;

import java.awt.Graphics;

/**
 * Animates one marble sliding in a straight line from one quadrant to another, 25 pixels per board
 * cell.
 */
public class MovingMarble
{
  // time in milliseconds a marble takes to travel its distance
  private static final double SPEED = 250.00;
  
  private MarbleQuadrant start_quad = null;
  private MarbleQuadrant stop_quad = null;
  private MarbleInformation marble_info = null;
  
  private int x = 0;
  private int y = 0;
  private int x_diff = 0;
  private int y_diff = 0;
  private int direction = 0;
  private double distance = 0;
  private boolean done = false;
  private long last_paint_time = 0;
  
  public MovingMarble(MarbleQuadrant start_quad,MarbleQuadrant stop_quad)
  {
    this.start_quad = start_quad;
    this.stop_quad = stop_quad;
    this.marble_info = start_quad.getMarbleInformation();
    this.x = start_quad.getX();
    this.y = start_quad.getY();
    // The marble is handed to the destination at once, and the destination stays hidden until the
    // slide ends so the marble is not drawn twice.
    start_quad.setMarbleInformation(null);
    stop_quad.setMarbleInformation(marble_info);
    stop_quad.setVisible(false);
    calculateDirection();
  } // constructor
  
  private final void calculateDirection()
  {
    // Columns are checked first, so a move that differs in both row and column slides only
    // horizontally. Equal squares finish immediately.
    if (start_quad.getCol() < stop_quad.getCol())
    {
      // moving right
      x_diff = 1;
      distance = (stop_quad.getCol() - start_quad.getCol())*25.0;
    } // if
    else if (start_quad.getCol() > stop_quad.getCol())
    {
      // moving left
      x_diff = -1;
      distance = (start_quad.getCol() - stop_quad.getCol())*25.0;
    } // else if
    else if (start_quad.getRow() < stop_quad.getRow())
    {
      // moving down
      y_diff = 1;
      distance = (stop_quad.getRow() - start_quad.getRow())*25.0;
    } // else if
    else if (start_quad.getRow() > stop_quad.getRow())
    {
      // moving up
      y_diff = -1;
      distance = (start_quad.getRow() - stop_quad.getRow())*25.0;
    } // else if
    else
    {
      done = true;
    } // else
  } // calculateDirection
  
  private final void move()
  {
    long tmp = System.currentTimeMillis();
    long time_diff = tmp-last_paint_time;
    if (last_paint_time == 0)
    {
      last_paint_time = System.currentTimeMillis();
      // The first call assumes a 30 ms frame.
      time_diff = 30;
    } // if
    // The step is distance/SPEED*time_diff since the last step, truncated. 50 px over 30 ms gives
    // 6 px, and a step under one pixel moves nothing and keeps its time for the next frame.
    int step = (int)((distance/SPEED)*time_diff);
    if (step > 0)
      last_paint_time = tmp;
    x += x_diff*step;
    y += y_diff*step;
    if (x_diff == 1 && x >= stop_quad.getX())
      done = true;
    else if (x_diff == -1 && x <= stop_quad.getX())
      done = true;
    else if (y_diff == 1 && y >= stop_quad.getY())
      done = true;
    else if (y_diff == -1 && y <= stop_quad.getY())
      done = true;
    // Any overshoot is snapped back to the exact target.
    if (done)
    {
      x = stop_quad.getX();
      y = stop_quad.getY();
      stop_quad.setVisible(true);
    } // if
  } // move
  
  public final boolean paint(Graphics g)
  {
    move();
    if (marble_info != null)
      g.drawImage(marble_info.getImage(0),x,y,null);
    return done;
  } // paint
  
} // class MovingMarble
