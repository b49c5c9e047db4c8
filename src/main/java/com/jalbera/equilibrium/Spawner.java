/*
 * Holds the marbles waiting on one side of the board. setSpawners picks a range of slots on that
 * side, addMarble puts a FallingMarble in the next free slot, and paint draws the slot images and
 * then the marbles. full reports when the range is filled, and clearMarbles empties it.
 * setSpawners must come before addMarble or paint.
 */
package com.jalbera.equilibrium;

import com.jalbera.game_base.tools.Sprite;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

public class Spawner
{
  public static final int NUM_SPAWNS = 15;
  public static final int NUM_SPAWNERS = 4;
  private static final String SPRITE_FILE = "/data/sprites/spawning_row.spr";
  
  /**
   * Slot positions for each side, 25 pixels apart: index 0 is the top, 1 the right, 2 the bottom
   * and 3 the left edge.
   */
  private static Point[][] locations = new Point[NUM_SPAWNERS][NUM_SPAWNS];
  
  private int spawn_location = 0;
  private int num_marbles = 0;
  private int start_marble = 0;
  private int stop_marble = 0;
  private Image spawner_image = null;
  private Vector marble_list = new Vector();
  
  static
  {
    for (int spawner=0;spawner<NUM_SPAWNERS;spawner++)
    {
      if (spawner == 0)
      {
        // spawns along the top of the board
        for (int x=0;x<NUM_SPAWNS;x++)
          locations[spawner][x] = new Point(198 + (x*25),5);
      } // if
      else if (spawner == 2)
      {
        // spawns along the bottom of the board
        for (int x=0;x<NUM_SPAWNS;x++)
          locations[spawner][x] = new Point(198 + (x*25),405);
      } // else if
      else if (spawner == 3)
      {
        // spawns along the left side of the board
        for (int x=0;x<NUM_SPAWNS;x++)
          locations[spawner][x] = new Point(173,30 + (x*25));
      } // else if
      else if (spawner == 1)
      {
        // spawns along the right side of the board
        for (int x=0;x<NUM_SPAWNS;x++)
          locations[spawner][x] = new Point(573,30 + (x*25));
      } // else if
    } // for
  } // static
  
  public Spawner(int spawn_location)
  {
    this.spawn_location = spawn_location;
  } // constructor
  
  public final void addMarble(MarbleInformation marble_info)
  {
    // Top and right fill from start_marble forward, bottom and left from stop_marble back. With
    // slots 3 to 6, top takes 3, 4, 5, 6 and bottom takes 6, 5, 4, 3.
    int spawn = start_marble;
    if (spawn_location == 2 || spawn_location == 3)
      spawn += num_marbles-marble_list.size()-1;
    else if (spawn_location == 0 || spawn_location == 1)
      spawn += marble_list.size();
    marble_list.addElement(new FallingMarble(locations[spawn_location][spawn].x,
                                             locations[spawn_location][spawn].y,
                                             spawn_location,marble_info));
  } // addMarble

  public final void clearMarbles()
  {
    marble_list.removeAllElements();
  } // clearMarbles
  
  public final boolean full()
  {
    return num_marbles == marble_list.size();
  } // full
  
  public final Vector getMarbles()
  {
    return marble_list;
  } // getMarbles
  
  public final void load()
  {
    spawner_image = (new Sprite(SPRITE_FILE)).getImage();
  } // load
  
  public void paint(Graphics g)
  {
    // Draws a slot image for every slot in the range, filled or not.
    for (int x=0;x<num_marbles;x++)
    {
      int spawn = start_marble+x;
      g.drawImage(spawner_image,locations[spawn_location][spawn].x,
                                locations[spawn_location][spawn].y,null);
    } // for
    for (int x=0;x<marble_list.size();x++)
      ((FallingMarble)marble_list.elementAt(x)).paint(g);
  } // paint
  
  public final void setSpawners(int start_marble,int stop_marble)
  {
    this.start_marble = start_marble;
    this.stop_marble = stop_marble;
    // The range is inclusive, so 3 to 6 gives 4. Both ends must lie in 0 to NUM_SPAWNS-1, or the
    // location lookups go out of bounds.
    num_marbles = stop_marble-start_marble+1;
  } // setSpawners
  
} // class Spawner
