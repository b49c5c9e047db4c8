package com.jalbera.equilibrium;

import com.jalbera.game_base.tools.Sprite;

import java.awt.Image;

/**
 * Wraps one marble type constant. The constants index both the sprite arrays and
 * DistributionTable's columns. The static load must run before getImage, since each instance reads
 * its image from the shared sprite array. GOLD has no table column and comes only from a yellow
 * pick in a challenge game.
 */
public class MarbleInformation {
  // STATICS
  public static final int BLUE    = 0;
  public static final int RED     = 1;
  public static final int PURPLE  = 2;
  public static final int YELLOW  = 3;
  public static final int GREEN   = 4;
  public static final int BLOCKER = 5;
  public static final int RING    = 6;
  public static final int BOMB    = 7;
  public static final int TIME    = 8;
  public static final int GOLD    = 9;

  /**
   * Order must match the type constants, since a marble_type indexes this array and sprites
   * directly.
   */
  private static final String[] sprite_files = new String[] {
    "/data/sprites/blue_marble.spr",
    "/data/sprites/red_marble.spr",
    "/data/sprites/purple_marble.spr",
    "/data/sprites/yellow_marble.spr",
    "/data/sprites/green_marble.spr",
    "/data/sprites/blocker_marble.spr",
    "/data/sprites/ring_marble.spr",
    "/data/sprites/bomb_marble.spr",
    "/data/sprites/time_marble.spr",
    "/data/sprites/gold_marble.spr",
  };
  /**
   * Stays empty until load creates one Sprite per file.
   */
  private static final Sprite[] sprites = new Sprite[10];

  // FIELDS
  private int marble_type = 0;

  // CONSTRUCTORS
  public MarbleInformation(int marble_type) {
    this.marble_type = marble_type;
  }

  // METHODS
  public final Image getImage(int image) {
    return sprites[marble_type].getImage(image);
  }

  public final int getMarbleValue() {
    // Blue, red, purple, yellow and green score 50 and gold scores 500. Blocker, ring, bomb and
    // time fall through and score 0.
    switch (marble_type) {
      case BLUE:
      case RED:
      case PURPLE:
      case YELLOW:
      case GREEN:
        return 50;

      case GOLD:
        return 500;
    }

    return 0;
  }

  public final boolean isBlockerMarble() {
    return marble_type == BLOCKER;
  }

  public final boolean isBombMarble() {
    return marble_type == BOMB;
  }

  public final boolean isBonusMarble() {
    // Bonus marbles are the ones MarbleQuadrant and FallingMarble draw with two alternating frames
    // driven by a timer.
    return marble_type == RING || marble_type == BOMB || marble_type == TIME || marble_type == GOLD;
  }

  public final boolean isGoldMarble() {
    return marble_type == GOLD;
  }

  public final boolean isRingMarble() {
    return marble_type == RING;
  }

  public final boolean isTimeMarble() {
    return marble_type == TIME;
  }

  public final static void load() {
    for (int x = 0; x < sprites.length; x++) {
      sprites[x] = new Sprite(sprite_files[x]);
    }
  }
}
