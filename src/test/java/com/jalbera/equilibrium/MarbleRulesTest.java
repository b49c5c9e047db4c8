/*
 * Checks single-marble moves on a bare 15 × 15 grid of MarbleQuadrant cells, outside any running
 * game, with one blue on the centre cell (7,7). It covers falls from each side, a timed slide
 * between cells, and which colours the distribution table draws in each mode.
 */
package com.jalbera.equilibrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class MarbleRulesTest {
  /** x, y and direction of a spawner's slot on row or column 7: top, right, bottom, left. */
  private static final int[][] STARTS = {{373, 5, 0}, {573, 205, 1}, {373, 405, 2}, {173, 205, 3}};
  /** Where each lands against a marble in the centre, and the edge cell that stops it entering. */
  private static final int[][] LANDINGS = {{6, 7, 0, 7}, {7, 8, 7, 14}, {8, 7, 14, 7}, {7, 6, 7, 0}};

  /**
   * Off-screen image of the applet's 630 × 435 size, used only as something to paint into.
   */
  private final Graphics g = new BufferedImage(630, 435, BufferedImage.TYPE_INT_RGB).getGraphics();
  private final MarbleQuadrant[][] board = new MarbleQuadrant[15][15];
  private final MarbleInformation blue = new MarbleInformation(MarbleInformation.BLUE);

  public MarbleRulesTest() {
    MarbleInformation.load();
    for (int row = 0; row < 15; row++) {
      for (int col = 0; col < 15; col++) {
        board[row][col] = new MarbleQuadrant(row, col);
      }
    }
    board[7][7].setMarbleInformation(blue);
  }

  private FallingMarble fall(int side) {
    FallingMarble marble = new FallingMarble(STARTS[side][0], STARTS[side][1], STARTS[side][2], blue);
    // A paint call that returns true means the marble has stopped; reaching frame 1000 first fails
    // the test instead of looping forever.
    for (int frame = 0; !marble.paint(g, board, 20); frame++) {
      assertTrue("the marble stops", frame < 1000);
    }
    return marble;
  }

  @Test
  public void fallingMarblesLandNextToTheFirstMarbleInTheirWay() {
    for (int side = 0; side < 4; side++) {
      assertFalse(fall(side).isGameOver());
      assertNotNull("side " + side, board[LANDINGS[side][0]][LANDINGS[side][1]].getMarbleInformation());
    }
  }

  @Test
  public void aMarbleOnTheEdgeOfItsLineEndsTheGame() {
    for (int side = 0; side < 4; side++) {
      // Filling the edge cell on a side's line, such as (0,7) for the top, leaves the falling
      // marble no room to enter, so isGameOver turns true.
      board[LANDINGS[side][2]][LANDINGS[side][3]].setMarbleInformation(blue);
      assertTrue("side " + side, fall(side).isGameOver());
    }
  }

  @Test
  public void aSlideTakesAQuarterOfASecond() throws InterruptedException {
    MovingMarble marble = new MovingMarble(board[7][7], board[7][5]);
    long start = System.currentTimeMillis();
    while (!marble.paint(g)) {
      Thread.sleep(30);
    }
    // At least 200 ms must pass, and the same blue object must end on (7,5) with (7,7) emptied.
    assertTrue(System.currentTimeMillis() - start >= 200);
    assertTrue(board[7][5].getMarbleInformation() == blue && board[7][7].getMarbleInformation() == null);
  }

  @Test
  public void yellowTurnsGoldOnlyInAChallengeGame() {
    int[] normal = new int[10];
    int[] challenge = new int[10];
    // 4000 draws per mode at round 1: yellow must appear only in normal games and gold only in
    // challenge games.
    for (int x = 0; x < 4000; x++) {
      normal[DistributionTable.getRandomMarble(1, GamePlayer.NORMAL_GAME)]++;
      challenge[DistributionTable.getRandomMarble(1, GamePlayer.CHALLENGE_GAME)]++;
    }
    assertTrue(normal[MarbleInformation.YELLOW] > 0 && challenge[MarbleInformation.GOLD] > 0);
    assertEquals(0, normal[MarbleInformation.GOLD] + challenge[MarbleInformation.YELLOW]);
  }
}
