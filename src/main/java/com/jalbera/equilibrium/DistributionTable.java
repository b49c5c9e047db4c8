/*
 * Picks a random marble type for a round. Each table row gives weights for one round, and each
 * column's index equals the matching MarbleInformation constant. The static block sums every row
 * once at class load, so each draw only scans one row for the range that holds a random number.
 */
package com.jalbera.equilibrium;

public class DistributionTable {
  // STATICS
  private static final int[][] DISTRIBUTION_TABLE = new int[][] {
//    BLUE, RED, PURPLE, YELLOW, GREEN, BLOCKER, RING, BOMB, TIME
    {1000, 1000, 1000, 1000, 0,    0, 0, 0, 0},
    {1000, 1000, 1000, 1000, 0,    0, 0, 0, 0},
    {1000, 1000, 1000, 1000, 250,  0, 0, 20, 0},
    {1000, 1000, 1000, 1000, 500,  0, 0, 40, 0},
    {1000, 1000, 1000, 1000, 750,  30, 15, 40, 0},
    {1000, 1000, 1000, 1000, 1000, 60, 30, 40, 20},
    {1000, 1000, 1000, 1000, 1000, 90, 35, 45, 35},
    {1000, 1000, 1000, 1000, 1000, 120, 40, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 150, 45, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 180, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 210, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 250, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 250, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 250, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 250, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 250, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 250, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 250, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 250, 50, 50, 50},
    {1000, 1000, 1000, 1000, 1000, 250, 50, 50, 50},
  };
  /**
   * Sum of each row's weights. Row 0 totals 4000; row 4 totals 4000+750+30+15+40 = 4835.
   */
  private static int[] total_random_mod = new int[DISTRIBUTION_TABLE.length];

  // STATIC INITIALIZATION
  static {
    for (int x = 0; x < DISTRIBUTION_TABLE.length; x++) {
      for (int y = 0; y < DISTRIBUTION_TABLE[x].length; y++) {
        total_random_mod[x] += DISTRIBUTION_TABLE[x][y];
      }
    }
  }

  // CONSTRUCTORS
  public DistributionTable() {
  }

  // METHODS
  public final static int getRandomMarble(int round, int game_type) {
    // initialize
    round = Math.min(round - 1, DISTRIBUTION_TABLE.length - 1);

    // Round has already been made zero-based and clamped to the last row, so rounds past 20 reuse
    // row 19. num falls in 0 to the row total minus one.
    int num = (int)((Math.random() * Integer.MAX_VALUE) % total_random_mod[round]);
    int start_range = 0;
    int end_range = 0;

    int[] table = DISTRIBUTION_TABLE[round];

    for (int x = 0; x < table.length; x++) {
      end_range += table[x];

      // Each column owns the half-open range [start_range, end_range). In round 1 (total 4000),
      // num 2500 misses blue 0–999 and red 1000–1999, lands in purple 2000–2999, and returns 2. A
      // zero weight gives an empty range, so that type is never picked.
      if (num >= start_range && num < end_range) {
        // yellow marbles become gold in a challenge game
        if (x == MarbleInformation.YELLOW && game_type == GamePlayer.CHALLENGE_GAME) {
          return MarbleInformation.GOLD;
        }
        return x;
      }
      start_range = end_range;
    }

    return 0; // shouldn't get here
  }
}
