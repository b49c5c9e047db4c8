package com.jalbera.equilibrium;

import com.jalbera.game_base.interfaces.TimerInterface;
import com.jalbera.game_base.tools.TimerManager;

import java.awt.Graphics;

/**
 * A marble moving in a straight line in one of four directions, speeding up every frame, until it
 * lands next to the first occupied cell in its path.
 */
public class FallingMarble implements TimerInterface {
  // STATICS
  private static final int WIDTH = 25;
  private static final int HEIGHT = 25;
  private static double ACCELERATION_RATIO = .165d;
  /**
   * Static, so it is shared by every falling marble; each new marble resets it to false.
   */
  private static boolean game_over = false;

  // FIELDS
  private int x = 0;
  private int y = 0;
  private int col = 0;
  private int row = 0;
  private int direction = 0;
  private int counter = 0;
  private MarbleInformation marble_info = null;
  private double velocity = 1;

  // CONSTRUCTORS
  public FallingMarble(int x, int y, int direction, MarbleInformation marble_info) {
    this.x = x;
    this.y = y;
    this.direction = direction;
    this.marble_info = marble_info;

    // set up our col/row (board origin is at 198, 30)
    col = (x - 198) / WIDTH;
    row = (y - 30) / HEIGHT;

    // game is not over
    game_over = false;

    // Bonus marbles alternate two frames on a 250 timer; other marbles drop any timer.
    if (marble_info != null && marble_info.isBonusMarble()) {
      TimerManager.addTimer(this, 250, null, true);
    }
    else {
      TimerManager.removeTimer(this, null);
    }
  }

  // METHODS
  private final boolean checkBoardDown(MarbleQuadrant[][] board) {
    // get our new row
    row = (y - 30 + HEIGHT)
              / HEIGHT;

    // get our highest row
    int first_row = 0;
    // Moving down, row is taken from the marble's bottom edge. The scan finds the first occupied
    // row from the top within rows 0..7; if none is found, first_row ends at 8.
    for (first_row = 0; first_row <= 7; first_row++) {
      if (board[first_row][col].getMarbleInformation() != null) {
        break;
      }
    }

    // If the top cell is occupied, there is no free cell to stop in before it.
    if (first_row == 0) {
      // game over man
      game_over = true;
      return true;
    }

    // Snaps the marble into the free cell just before the obstacle and stores it on the board.
    if (row >= first_row) {
      // adjust parameters
      board[first_row - 1][col].setMarbleInformation(marble_info);
      y = board[first_row - 1][col].getY();

      return true;
    }
    return false;
  }

  private final boolean checkBoardLeft(MarbleQuadrant[][] board) {
    // get our new column
    col = (x - 198) / WIDTH;

    // get our highest column
    int first_col = 0;
    // board.length is used as the column count, so the board must be square. If nothing is found
    // in columns down to 7, first_col ends at 6.
    for (first_col = board.length - 1; first_col >= 7; first_col--) {
      if (board[row][first_col].getMarbleInformation() != null) {
        break;
      }
    }

    if (first_col == board.length - 1) {
      // game over man
      game_over = true;
      return true;
    }

    if (col <= first_col) {
      // adjust parameters
      board[row][first_col + 1].setMarbleInformation(marble_info);
      x = board[row][first_col + 1].getX();

      return true;
    }
    return false;
  }

  private final boolean checkBoardRight(MarbleQuadrant[][] board) {
    // get our new column
    col = (x - 198 + WIDTH)
              / WIDTH;

    // get our highest column
    int first_col = 0;
    for (first_col = 0; first_col <= 7; first_col++) {
      if (board[row][first_col].getMarbleInformation() != null) {
        break;
      }
    }

    if (first_col == 0) {
      // game over man
      game_over = true;
      return true;
    }

    if (col >= first_col) {
      // adjust parameters
      board[row][first_col - 1].setMarbleInformation(marble_info);
      x = board[row][first_col - 1].getX();

      return true;
    }
    return false;
  }

  private final boolean checkBoardUp(MarbleQuadrant[][] board) {
    // get our new row
    row = (y - 30) / HEIGHT;

    // get our highest row
    int first_row = 0;
    for (first_row = board.length - 1; first_row >= 7; first_row--) {
      if (board[first_row][col].getMarbleInformation() != null) {
        break;
      }
    }

    if (first_row == board.length - 1) {
      // game over man
      game_over = true;
      return true;
    }

    if (row <= first_row) {
      // adjust parameters
      board[first_row + 1][col].setMarbleInformation(marble_info);
      y = board[first_row + 1][col].getY();

      return true;
    }
    return false;
  }

  public final boolean isGameOver() {
    return game_over;
  }

  public final void paint(Graphics g) {
    if (marble_info.isBonusMarble()) {
      g.drawImage(marble_info.getImage(counter % 2), x, y, null);
    }
    else {
      g.drawImage(marble_info.getImage(0), x, y, null);
    }
  }

  /**
   * Direction codes are 0 down, 1 left, 2 up, and anything else right. The landing check runs
   * before drawing, so a landed marble is drawn at its snapped cell.
   */
  public final boolean paint(Graphics g, MarbleQuadrant[][] board, long time_diff) {
    boolean done = false;
    // get our new column/rows and update location if necessary
    if (direction == 2) { // up
      done = checkBoardUp(board);
    }
    else if (direction == 0) { // down
      done = checkBoardDown(board);
    }
    else if (direction == 1) { // left
      done = checkBoardLeft(board);
    }
    else {
      done = checkBoardRight(board);
    }

    if (marble_info.isBonusMarble()) {
      g.drawImage(marble_info.getImage(counter % 2), x, y, null);
    }
    else {
      g.drawImage(marble_info.getImage(0), x, y, null);
    }

    // Once the game is over, the marble stops moving.
    if (!isGameOver()) {
      setupDiffs(time_diff);
    }

    return done;
  }

  private final void setupDiffs(long time_diff) {
    // set up diffs
    if (direction == 2) { // up
      y -= (int)velocity;
    }
    else if (direction == 0) { // down
      y += (int)velocity;
    }
    else if (direction == 1) { // left
      x -= (int)velocity;
    }
    else if (direction == 3) { // right
      x += (int)velocity;
    }

    // Speed grows linearly with the elapsed paint time; time_diff 20 adds 3.3. Movement uses
    // the truncated speed, so the first step moves 1 pixel.
    velocity += (ACCELERATION_RATIO * time_diff);
  }

  public final void timerCallBack(Object obj) {
    counter++;
  }

  public void timersComplete() {
  }
}
