package com.jalbera.equilibrium;

import com.jalbera.game_base.Main;
import com.jalbera.game_base.interfaces.TimerInterface;
import com.jalbera.game_base.interfaces.WidgetMouseListener;
import com.jalbera.game_base.tools.SoundManager;
import com.jalbera.game_base.tools.TimerManager;
import com.jalbera.game_base.widgets.BaseWidget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * Runs one game session on the 15x15 board: clicks, timers, scoring, and painting into the play
 * frame's image.
 */
public final class GamePlayer implements TimerInterface, WidgetMouseListener, Runnable {
	public static final int NO_GAME          = 0;
	public static final int NORMAL_GAME      = 1;
	public static final int CHALLENGE_GAME   = 2;
	public static final int SURVIVAL_GAME    = 3;
	public static final int BOARD_WIDTH      = 630;
	public static final int BOARD_HEIGHT     = 435;
	public static final int ROWS             = 15;
	public static final int COLS             = 15;

	/**
	 * Rings built at the start of each round; from round 9 on it stays at 5.
	 */
	public static final int[] NUM_START_RINGS      = new int[]   { 2, 2, 2, 3, 3, 3, 4, 4, 5, 5 };
	/**
	 * Only one entry, so every challenge round starts with 60000 ms.
	 */
	public static final int[] STARTING_TIME        = new int[]   { 60000 };
	/**
	 * The goal for round n is 40 + 10n groups, e.g. 50 in round 1. Indexing is clamped, so from
	 * round 20 on it stays at 240.
	 */
	public static final int[] GROUPS_LEFT          = new int[]   { 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 210, 220, 230, 240 };
	/**
	 * Wait in ms before the next start ring, indexed by round and by rings already built. Only the
	 * first NUM_START_RINGS - 1 entries of a row are read, so the -1 entries are never reached. In
	 * round 4, ring 1 is built at once, ring 2 after 667 ms, and ring 3 1333 ms after that.
	 */
	public static final int[][] PREPOP_TIMING      = new int[][] {
		{ 1000, 2000, -1, -1, -1, -1, -1, -1 },
		{ 1000, 2000, -1, -1, -1, -1, -1, -1 },
		{ 1000, 2000, -1, -1, -1, -1, -1, -1 },
		{ 667, 1333, 2000, -1, -1, -1, -1, -1 },
		{ 667, 1333, 2000, -1, -1, -1, -1, -1 },
		{ 667, 1333, 2000, -1, -1, -1, -1, -1 },
		{ 500, 1000, 1500, 2000, -1, -1, -1, -1 },
		{ 500, 1000, 1500, 2000, -1, -1, -1, -1 },
		{ 500, 1000, 1500, 2000, -1, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 },
		{ 400, 800, 1200, 1600, 2000, -1, -1, -1 } };
	private GameManager gm                         = null;
	private boolean paused                         = false;
	private boolean initialized                    = false;
	private boolean debug                          = false;
	private boolean debug_allowed                  = false;
	private boolean time_warning                   = false;
	private boolean warning                        = false;
	private boolean timer_showing                  = true;
	/**
	 * Starts true, so clicks and pause do nothing before the first game. It is also set when a
	 * round's goal is reached.
	 */
	private boolean game_over                      = true;
	private boolean mouse_allowed                  = false;
	private boolean done_showing_round             = false;
	private boolean done_building_board            = false;
	private boolean collapse_rows_first            = true;
	private boolean add_marble                     = false;
	private boolean collapse_board                 = false;
	private boolean hour_glass                     = false;
	private int game_type                          = NO_GAME;
	private int round                              = 0;
	private int num_start_rings                    = 0;
	private int time_left                          = 0;
	private int score                              = 0;
	private int showing_score                      = 0;
	private int score_delta                        = 1;
	/**
	 * 0 means idle, 1 and 2 mean a balancing pass is pending, and 3 means the move is finishing
	 * (see repaint).
	 */
	private int shift                              = 0;
	/**
	 * Index of the active spawner, or -1 before the first one.
	 */
	private int spawn_pos                          = -1;
	private int groups_left                        = 100;
	private int groups_collected                   = 0;
	private int percent_done                       = 0;
	private Image orig_bi                          = null;
	private Image game_bi                          = null;
	private Graphics orig_big                      = null;
	private Graphics game_big                      = null;
	/**
	 * Each spawner's index 0..3 is also its direction: top, right, bottom, left.
	 */
	private Spawner[] spawners                     = { new Spawner(0), new Spawner(1), new Spawner(2), new Spawner(3) };
	/**
	 * One shared instance per marble kind. Board cells point at these instances, so kinds compare
	 * with ==.
	 */
	private MarbleInformation[] marbles            = { new MarbleInformation(0), new MarbleInformation(1), new MarbleInformation(2),
	                                                   new MarbleInformation(3), new MarbleInformation(4), new MarbleInformation(5),
	                                                   new MarbleInformation(6), new MarbleInformation(7), new MarbleInformation(8),
	                                                   new MarbleInformation(9) };
	private MarbleQuadrant[][] board               = new MarbleQuadrant[ROWS][COLS];
	private NumberFormat nf                        = NumberFormat.getInstance();
	private Vector falling_marbles                 = new Vector();
	private Vector moving_marble_list              = new Vector();
	private Vector score_awarded_list              = new Vector();
	private long last_paint_time                   = 0;
	private BorderWarningLines border_lines        = new BorderWarningLines();
	private ProgressBar prog_bar                   = new ProgressBar();

	public GamePlayer(GameManager gm) {
		this.gm = gm;
	} // end constructor

	private final void buildRingOfMarbles(int ring) {
		// Ring n covers indices 8 - n through 6 + n. Ring 1 is the single centre cell 7, ring 2 is
		// the border of the 3x3 square 6..8, and ring 8 is the outer edge 0..14.
		int start_pos = 8 - ring;
		int end_pos   = 6 + ring;

		for (int col = start_pos; col <= end_pos; col++) {
			board[start_pos][col].setMarbleInformation(marbles[DistributionTable.getRandomMarble(round, game_type)]);
		} // end for col = start_pos;

		for (int col = start_pos; col <= end_pos; col++) {
			board[end_pos][col].setMarbleInformation(marbles[DistributionTable.getRandomMarble(round, game_type)]);
		} // end for col = start_pos;

		for (int row = start_pos + 1; row < end_pos; row++) {
			board[row][start_pos].setMarbleInformation(marbles[DistributionTable.getRandomMarble(round, game_type)]);
		} // end for row = start_pos;

		for (int row = start_pos + 1; row < end_pos; row++) {
			board[row][end_pos].setMarbleInformation(marbles[DistributionTable.getRandomMarble(round, game_type)]);
		} // end for row = start_pos;

		// The rings are square and centred, so the column span found with direction 0 equals the
		// row span, and all four spawners get the same range.
		int first_marble = findFirstMarble(0);
		int last_marble  = findLastMarble(0);

		for (int x = 0; x < Spawner.NUM_SPAWNERS; x++) {
			spawners[x].setSpawners(first_marble, last_marble);
		} // end for x = 0;
	} // end buildRingOfMarbles

	private final void checkWarning() {
		boolean _warning = false;

		// The warning is on while any marble sits in row or column 0 or 14.
		for (int row = 0; row < ROWS && !_warning; row++) {
			_warning = board[row][0].getMarbleInformation() != null;
		} // end for row = 0;

		for (int row = 0; row < ROWS && !_warning; row++) {
			_warning = board[row][COLS - 1].getMarbleInformation() != null;
		} // end for row = 0;

		for (int col = 0; col < COLS && !_warning; col++) {
			_warning = board[0][col].getMarbleInformation() != null;
		} // end for col = 0;

		for (int col = 0; col < COLS && !_warning; col++) {
			_warning = board[ROWS - 1][col].getMarbleInformation() != null;
		} // end for col = 0;

		// Sound and border lines change only on a transition, so the looping buzzer is not
		// restarted on every check.
		if(_warning && !warning) {
			// play sound and turn on border lines
			SoundManager.play("BUZZER", true);
			warning = true;
			border_lines.setWarning(true);
		} else if(warning && !_warning) {
			// stop sound and turn off border lines
			SoundManager.stop("BUZZER");
			warning = false;
			border_lines.setWarning(false);
		} // end else if
	} // end checkWarning

	private final void collapseBoard() {
		// Input stays blocked until shift phase 3 in repaint allows it again.
		mouse_allowed = false;

		if (collapse_rows_first) {
			collapseRows();
			collapseCols();
		} else {
			collapseCols();
			collapseRows();
		} // end else

		// Flipped here so the next collapse runs the other axis first; repaint reads the flipped
		// value for the shift passes.
		collapse_rows_first = !collapse_rows_first;
		shift               = 1;

		boolean all_gone = true;

		for (int row = 0; row < ROWS && all_gone; row++) {
			for (int col = 0; col < COLS && all_gone; col++) {
				if (board[row][col].getMarbleInformation() != null) {
					all_gone = false;
					break;
				} // end if
			} // end for col = 0;
		} // end for row = 0;

		// Clearing the whole board pays (round + 1) * 5000, e.g. 10000 in round 1.
		if (all_gone) {
			SoundManager.play("CLEAR_BONUS");
			score      += (round + 1) * 5000;
			score_delta = (score - showing_score) / 32;
			TimerManager.removeTimer(this, "UPDATE_SCORE");
			TimerManager.addTimer(this, 32, "UPDATE_SCORE", true);
		} // end if

		setText();
	} // end collapseBoard

	/**
	 * Compresses every row toward the centre column, left half first, then right half.
	 */
	private final void collapseCols() {
		for (int row = 0; row < ROWS; row++) {
			compressMarbles(row, 3);
			compressMarbles(row, 1);
		} // end for row = 0;
	} // end collapseCols

	/**
	 * Compresses every column toward the centre row, top half first, then bottom half.
	 */
	private final void collapseRows() {
		for (int col = 0; col < COLS; col++) {
			compressMarbles(col, 0);
			compressMarbles(col, 2);
		} // end for col = 0;
	} // end collapseRows

	// direction: 0 = top, 1 = right, 2 = bottom, 3 = left
	private final void compressMarbles(int index, int direction) {
		// 7 is the centre index of a 15-cell line. Top and left passes fill from the centre out to
		// 0, and bottom and right passes from the centre out to 14. Each empty cell pulls the
		// nearest marble beyond it.
		int fill_pos = 8 - 1;

		if (direction == 0) {
			// handle compression when it is in the upper part of the matrix
			for (; fill_pos >= 0; fill_pos--) {
				if (board[fill_pos][index].getMarbleInformation() == null) {
					for (int row = fill_pos - 1; row >= 0; row--) {
						if (board[row][index].getMarbleInformation() != null) {
							moving_marble_list.addElement(new MovingMarble(board[row][index], board[fill_pos][index]));
							break;
						} // end if
					} // end for row = fill_pos - 1;
				} // end if
			} // end for fill_pos
		} else if (direction == 2) {
			// handle compression when it is in the lower part of the matrix
			for (; fill_pos < ROWS; fill_pos++) {
				if (board[fill_pos][index].getMarbleInformation() == null) {
					for (int row = fill_pos + 1; row < ROWS; row++) {
						if (board[row][index].getMarbleInformation() != null) {
							moving_marble_list.addElement(new MovingMarble(board[row][index], board[fill_pos][index]));
							break;
						} // end if
					} // end for row = fill_pos + 1;
				} // end if
			} // end for fill_pos
		} else if (direction == 3) {
			// handle compression when it is in the left part of the matrix
			for (; fill_pos >= 0; fill_pos--) {
				if (board[index][fill_pos].getMarbleInformation() == null) {
					for (int col = fill_pos - 1; col >= 0; col--) {
						if (board[index][col].getMarbleInformation() != null) {
							moving_marble_list.addElement(new MovingMarble(board[index][col], board[index][fill_pos]));
							break;
						} // end if
					} // end for col = fill_pos - 1;
				} // end if
			} // end for fill_pos
		} else if (direction == 1) {
			// handle compression when it is in the right part of the matrix
			for (; fill_pos < ROWS; fill_pos++) {
				if (board[index][fill_pos].getMarbleInformation() == null) {
					for (int col = fill_pos + 1; col < COLS; col++) {
						if (board[index][col].getMarbleInformation() != null) {
							moving_marble_list.addElement(new MovingMarble(board[index][col], board[index][fill_pos]));
							break;
						} // end if
					} // end for col = fill_pos + 1;
				} // end if
			} // end for fill_pos
		} // end else if
	} // end compressMarbles

	/**
	 * Directions 0 and 2 give the leftmost occupied column, and 1 and 3 the topmost occupied row.
	 * Returns -1 when the board is empty.
	 */
	private final int findFirstMarble(int direction) {
		if (direction == 0 || direction == 2) {
			for (int col = 0; col < COLS; col++) {
				for (int row = 0; row < ROWS; row++) {
					if (board[row][col].getMarbleInformation() != null) {
						return col;
					} // end if
				} // end for row = 0;
			} // end for col = 0;
		} else {
			for (int row = 0; row < ROWS; row++) {
				for (int col = 0; col < COLS; col++) {
					if (board[row][col].getMarbleInformation() != null) {
						return row;
					} // end if
				} // end for col = 0;
			} // end for row = 0;
		} // end else

		return -1;
	} // end findFirstMarble

	/**
	 * Same as findFirstMarble, giving the rightmost occupied column or the bottom occupied row.
	 */
	private final int findLastMarble(int direction) {
		if (direction == 0 || direction == 2) {
			for (int col = COLS - 1; col >= 0; col--) {
				for (int row = 0; row < ROWS; row++) {
					if (board[row][col].getMarbleInformation() != null) {
						return col;
					} // end if
				} // end for row = 0;
			} // end for col = COLS-1;
		} else {
			for (int row = ROWS - 1; row >= 0; row--) {
				for (int col = 0; col < COLS; col++) {
					if (board[row][col].getMarbleInformation() != null) {
						return row;
					} // end if
				} // end for col = 0;
			} // end for row = ROWS-1;
		} // end else

		return -1;
	} // end findLastMarble

	/**
	 * Flood fill over the four neighbours. Cells share the instances held in marbles, so ==
	 * matches the same kind. selectedPeer stops revisits, which bounds the recursion to the cells
	 * of one group.
	 */
	private final void findPeers(MarbleInformation marble, Vector peers, int row, int col) {
		if (row + 1 < ROWS &&
			board[row + 1][col].getMarbleInformation() == marble &&
			!selectedPeer(peers, board[row + 1][col])) {
			peers.addElement(board[row + 1][col]);
			findPeers(marble, peers, row + 1, col);
		} // end if

		if (row - 1 >= 0 &&
			board[row - 1][col].getMarbleInformation() == marble &&
			!selectedPeer(peers, board[row - 1][col])) {
			peers.addElement(board[row - 1][col]);
			findPeers(marble, peers, row - 1, col);
		} // end if

		if (col + 1 < COLS &&
			board[row][col + 1].getMarbleInformation() == marble &&
			!selectedPeer(peers, board[row][col + 1])) {
			peers.addElement(board[row][col + 1]);
			findPeers(marble, peers, row, col + 1);
		} // end if

		if (col - 1 >= 0 &&
			board[row][col - 1].getMarbleInformation() == marble &&
			!selectedPeer(peers, board[row][col - 1])) {
			peers.addElement(board[row][col - 1]);
			findPeers(marble, peers, row, col - 1);
		} // end if
	} // end findPeers

	/**
	 * Multiplier by group size: 1 below 4 cells, size - 2 from 4 to 9 cells (2..7), and 8 from 10
	 * cells up.
	 */
	private final int getMarbleCountModifier(int size) {
		if (size < 4) {
			return 1;
		} else if (size < 10) {
			return size - 2;
		} else {
			return 8;
		} // end else if
	} // end getMarbleCountModifier

	private final int getNumMarbles(int index, int direction) {
		int num = 0;

		if (direction == 0) {
			// The counts leave out centre index 7: top and left cover 0..6, bottom and right cover
			// 8..14.
			for (int row = 0; row < COLS / 2; row++) {
				if (board[row][index].getMarbleInformation() != null) {
					num++;
				} // end if
			} // end for row = 0;

			return num;
		} else if (direction == 2) {
			for (int row = COLS / 2 + 1; row < ROWS; row++) {
				if (board[row][index].getMarbleInformation() != null) {
					num++;
				} // end if
			} // end for row = COLS/2+1;

			return num;
		} else if (direction == 3) {
			// Column bounds use ROWS, which holds only while the board is square.
			for (int col = 0; col < ROWS / 2; col++) {
				if (board[index][col].getMarbleInformation() != null) {
					num++;
				} // end if
			} // end for col = 0;

			return num;
		} else if (direction == 1) {
			for (int col = ROWS / 2 + 1; col < COLS; col++) {
				if (board[index][col].getMarbleInformation() != null) {
					num++;
				} // end if
			} // end for col = ROWS/2+1;

			return num;
		} // end else if

		return num;
	} // end getNumMarbles

	public final void initialize() {
		// Runs only once. The board cells created here must exist before any other method uses
		// board.
		if (initialized) {
			return;
		} // end if

		for (int x = 0; x < spawners.length; x++) {
			spawners[x].load();
		} // end for x = 0;

		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				board[row][col] = new MarbleQuadrant(row, col);
			} // end for col = 0;
		} // end for row = 0;

		MarbleInformation.load();
		MarbleQuadrant.load();

		prog_bar.load();
		border_lines.load();

		BaseWidget field_widget = gm.getWidget("Main.PlayFrame");
		field_widget.addWidgetMouseListener(this);
		orig_bi   = Main.createBufferedImage(BOARD_WIDTH, BOARD_HEIGHT);
		game_bi   = Main.createBufferedImage(BOARD_WIDTH, BOARD_HEIGHT);
		orig_big  = orig_bi.getGraphics();
		game_big  = game_bi.getGraphics();
		// Both buffers copy the frame's current image before the widget is switched over to
		// game_bi.
		game_big.drawImage(field_widget.getCurrentImage(), 0, 0, null);
		orig_big.drawImage(field_widget.getCurrentImage(), 0, 0, null);
		field_widget.setCurrentImage(game_bi);
		initialized = true;
	} // end initialize

	public void mouseClicked() {
	} // end mouseClicked

	public void mouseDragged(int x, int y) {
	} // end mouseDragged

	public void mouseEntered() {
	} // end mouseEntered

	public void mouseExited() {
	} // end mouseExited

	public void mousePushed(int mouse_x, int mouse_y) {
		// Hot spot that toggles debug mode, only when debug_allowed. Turning debug on during a
		// game starts the auto-click thread.
		if (mouse_x >= 173 && mouse_x <= 197 &&
			mouse_y >=   5 && mouse_y <=  29 &&
			debug_allowed) {
			debug = !debug;

			if (debug && !game_over) {
				new Thread(this).start();
			} // end if

			repaint();
		} // end if

		if (mouse_allowed && !game_over && !paused) {
			boolean done = false;

			for (int row = 0; row < ROWS && !done; row++) {
				for (int col = 0; col < COLS && !done; col++) {
					if (board[row][col].isSelected(mouse_x, mouse_y)) {
						Vector peers    = new Vector();
						peers.addElement(board[row][col]);
						boolean bonus = false;

						if (board[row][col].getMarbleInformation().isRingMarble()) {
							// special handling for the ring marble
							int tmp_row = row > COLS / 2 ? 14 - row : row;
							int tmp_col = col > ROWS / 2 ? 14 - col : col;
							int ring    = (COLS / 2 + 1) - Math.min(tmp_row, tmp_col);

							tagRingOfMarbles(peers, ring);
							SoundManager.play("RING_MARBLE");
							bonus = true;
						} else if (board[row][col].getMarbleInformation().isBombMarble()) {
							// special handling for the bomb marble
							// select the entire column, the bomb itself is already in peers
							for (int row2 = 0; row2 < ROWS; row2++) {
								if (row2 != row && board[row2][col].getMarbleInformation() != null) {
									peers.addElement(board[row2][col]);
								} // end if
							} // end for row2 = 0;

							// select the entire row
							for (int col2 = 0; col2 < COLS; col2++) {
								if (col2 != col && board[row][col2].getMarbleInformation() != null) {
									peers.addElement(board[row][col2]);
								} // end if
							} // end for col2 = 0;

							SoundManager.play("BOMB_MARBLE");
							bonus = true;
						} else if (board[row][col].getMarbleInformation().isTimeMarble()) {
							// special handling for the time marble
							SoundManager.play("HOURGLASS_MARBLE");

							// Starts the looping tick only once, so a second hourglass does not
							// stack loops.
							if (!hour_glass) {
								SoundManager.play("HOURGLASS_TICK", true);
							} // end if

							// removeTimer reports whether ADD_MARBLE was running. It is restarted
							// at the slower 625 ms only in that case, so a spawner left idle
							// during falls or shifts is not started early.
							if(TimerManager.removeTimer(this, "ADD_MARBLE")) {
								TimerManager.addTimer(this, 625, "ADD_MARBLE", true);
							} // end if

							// Restarting the stop timer lets a second hourglass extend the 5 s
							// window.
							TimerManager.removeTimer(this, "HOURGLASS_MARBLE_STOP");
							// timer to end the hourglass slowdown
							TimerManager.addTimer(this, 5000, "HOURGLASS_MARBLE_STOP", false);
							hour_glass = true;
							bonus      = true;
						} else if (board[row][col].getMarbleInformation().isBlockerMarble()) {
							// blocker marbles never form a group
						} else {
							findPeers(board[row][col].getMarbleInformation(), peers, row, col);
						} // end else if

						// Bonus marbles clear even when alone, while an ordinary group needs three
						// cells. A blocker leaves peers at one cell with no bonus, so the click
						// changes nothing.
						if (peers.size() >= 3 || bonus) {
							// handle removal of marbles into the score
							// handle the gold marble bonus here too
							SoundManager.play("COLLISION");
							int total              = 0;
							int marble_value       = 0;
							int marble_modifier    = getMarbleCountModifier(peers.size());
							int group_increment    = 0;
							double round_modifier  = (round + 1) * 0.5;
							boolean played_gold    = false;

							for (int x = 0; x < peers.size(); x++) {
								MarbleQuadrant mq  = (MarbleQuadrant)peers.elementAt(x);
								MarbleInformation mi = mq.getMarbleInformation();
								mq.setSelected();

								// every marble adds its value, gold marbles also count toward the goal
								if (mi != null) {
									marble_value += mi.getMarbleValue();

									if (mi.isGoldMarble()) {
										group_increment++;

										if (!played_gold) {
											SoundManager.play("GOLD_MARBLE");
											played_gold = true;
										} // end if
									} // end if
								} // end if
							} // end for x = 0;

							// In a challenge game only gold marbles count toward the goal;
							// elsewhere a group without gold counts as one. Any gold, or any
							// challenge group, also adds 500 ms per removed cell. For example, a
							// 6-cell challenge group with 2 gold adds 2 groups and 3000 ms.
							if (group_increment == 0 && game_type != CHALLENGE_GAME) {
								groups_collected++;
							} else {
								groups_collected += group_increment;
								time_left        += peers.size() * 500;
							} // end else if

							// Example: round 2 gives round_modifier 1.5, and five marbles worth 50
							// in total give modifier 3, so the total is 50 * 1.5 * 3 = 225.
							total   = (int)Math.round((marble_value * round_modifier) * marble_modifier);
							score  += total;

							if (total > 0) {
								score_awarded_list.addElement(new ScoreAwardedText(total, mouse_x, mouse_y));
							} // end if

							// The shown score counts up in 32 ms steps of 1/32 of the gap, at
							// least 1. A gap of 5000 gives steps of 156, and the last step is
							// clamped to score.
							score_delta  = Math.max(1, (score - showing_score) / 32);
							TimerManager.removeTimer(this, "UPDATE_SCORE");
							TimerManager.addTimer(this, 32, "UPDATE_SCORE", true);
							collapseBoard();
							checkWarning();
							setText();
							done = true;
						} // end if
					} // end if
				} // end for col = 0;
			} // end for row = 0;
		} // end if
	} // end mousePushed

	public void mouseReleased() {
	} // end mouseReleased

	public void mouseReleased(int x, int y) {
	} // end mouseReleased

	/**
	 * Only the looping warnings that are currently on are stopped or restarted.
	 */
	public final void mute(boolean mute) {
		if (warning) {
			if (mute) {
				SoundManager.stop("BUZZER");
			} else {
				SoundManager.play("BUZZER", true);
			} // end if
		} // end if

		if (time_warning) {
			if (mute) {
				SoundManager.stop("TIME_WARN");
			} else {
				SoundManager.play("TIME_WARN", true);
			} // end if
		} // end if
	} // end mute

	public final void pause(boolean paused) {
		// With no game running, the pause button is released again and pausing is refused.
		if (game_over) {
			gm.getWidget("PlayFrame.Pause").mouseReleased();
			gm.setPause(false);
			repaint();
			return;
		} // end if

		this.paused = paused;
		// All sounds stop on both pause and resume; only the looping warnings that are active are
		// played again.
		stopAllSounds();

		if (paused) {
			border_lines.setWarning(false);
			gm.removeActiveWidget("PlayFrame.GameRound");
			gm.removeActiveWidget("PlayFrame.GameRoundText");
			gm.addActiveWidget("PlayFrame.Paused", GameManager.LEVEL_2);
		} else {
			gm.removeActiveWidget("PlayFrame.Paused");

			if (time_warning) {
				SoundManager.play("TIME_WARN", true);
			} // end if

			if (warning) {
				border_lines.setWarning(true);
				SoundManager.play("BUZZER", true);
			} // end if
		} // end else if

		repaint();
	} // end pause

	private final void removeAllTimers() {
		TimerManager.removeTimer(this, null);
		TimerManager.removeTimer(this, "TIMER");
		TimerManager.removeTimer(this, "SHOW_TIMER");
		TimerManager.removeTimer(this, "REMOVE_TIMEOUT");
		TimerManager.removeTimer(this, "ROUND");
		TimerManager.removeTimer(this, "BUILD_RINGS");
		TimerManager.removeTimer(this, "ADD_MARBLE");
		TimerManager.removeTimer(this, "GOAL");
		TimerManager.removeTimer(this, "HOURGLASS_MARBLE_STOP");
	} // end removeAllTimers

	private final void removeAllWidgets() {
		gm.removeActiveWidget("PlayFrame.GameRound");
		gm.removeActiveWidget("PlayFrame.GameRoundText");
		gm.removeActiveWidget("PlayFrame.GameOver");
		gm.removeActiveWidget("PlayFrame.TimeOut");
		gm.removeActiveWidget("PlayFrame.Goal");
		gm.removeActiveWidget("PlayFrame.Paused");
	} // end removeAllWidgets

	private final void repaint() {
		// Each frame starts from the copy of the background kept in orig_bi.
		game_big.drawImage(orig_bi, 0, 0, null);
		border_lines.paint(game_big);

		if (!paused) {
			for (int x = 0; x < spawners.length; x++) {
				spawners[x].paint(game_big);
			} // end for x = 0;
		} // end if

		if (!paused) {
			for (int row = 0; row < ROWS; row++) {
				for (int col = 0; col < COLS; col++) {
					board[row][col].paint(game_big);
				} // end for col = 0;
			} // end for row = 0;
		} // end if

		// Seeds the clock on the first frame so the first elapsed time is not measured from 0.
		if (last_paint_time == 0) {
			last_paint_time = System.currentTimeMillis();
		} // end if

		long tmp                 = System.currentTimeMillis();
		boolean falling_marbs    = falling_marbles.size() > 0;

		if (!paused) {
			for (int x = 0; x < falling_marbles.size(); x++) {
				FallingMarble fb = (FallingMarble)falling_marbles.elementAt(x);

				// A marble that ends the game stays in the list. falling_marbles therefore never
				// drains, and the collapse-and-respawn step further down never follows.
				if (fb.paint(game_big, board, tmp - last_paint_time) && !fb.isGameOver()) {
					falling_marbles.removeElementAt(x);
					x--;
				} // end if

				if (fb.isGameOver()) {
					game_over = true;
					TimerManager.removeTimer(this, "TIMER");
					gm.addActiveWidget("PlayFrame.GameOver", GameManager.LEVEL_2);
					SoundManager.stop("TIME_WARN");
					SoundManager.stop("BUZZER");
				} // end if
			} // end for x = 0;
		} // end if

		if (!paused) {
			for (int x = 0; x < moving_marble_list.size(); x++) {
				MovingMarble mm = (MovingMarble)moving_marble_list.elementAt(x);

				if (mm.paint(game_big)) {
					moving_marble_list.removeElementAt(x);
					x--;
				} // end if
			} // end for x = 0;
		} // end if

		if (!paused) {
			for (int x = 0; x < score_awarded_list.size(); x++) {
				ScoreAwardedText sat = (ScoreAwardedText)score_awarded_list.elementAt(x);

				if (sat.paint(game_big)) {
					score_awarded_list.removeElementAt(x);
					x--;
				} // end if
			} // end for x = 0;
		} // end if

		prog_bar.paint(game_big);

		if (debug) {
			game_big.setColor(Color.white);
			game_big.drawString("*DEBUG*", 125, 212);
		} // end if

		// Only the frame in which the last falling marble lands sees the list go from non-empty to
		// empty. That frame starts a collapse, and add_marble makes the end of that collapse open
		// the next spawner.
		if (falling_marbs && falling_marbles.size() == 0) {
			add_marble = true;
			collapseBoard();
		} // end if

		// Runs the phases that follow a collapse. Shift 1 and 2 each run one balancing pass, but
		// only once every moving marble has arrived, and shift 3 ends the move. collapseBoard has
		// already flipped collapse_rows_first, so the first pass runs along the axis that was
		// compressed last.
		if (moving_marble_list.size() == 0 && shift == 1) {
			if (collapse_rows_first) {
				shiftRows();
			} else {
				shiftCols();
			} // end else
		} else if (moving_marble_list.size() == 0 && shift == 2) {
			if (collapse_rows_first) {
				shiftCols();
			} else {
				shiftRows();
			} // end else
		} else if (moving_marble_list.size() == 0 && shift == 3) {
			shift = 0;
			checkWarning();

			if (add_marble) {
				startRandomMarbles();
			} // end if

			add_marble    = false;
			mouse_allowed = true;
		} // end else if

		// Also updated on paused frames, so falling marbles do not jump by the whole pause when
		// play resumes.
		last_paint_time = tmp;
	} // end repaint

	private final void reset_game() {
		// The previous round's sounds, timers and widgets go first, so no old callback acts on the
		// new state.
		stopAllSounds();
		removeAllTimers();
		removeAllWidgets();

		time_warning       = false;
		warning            = false;
		timer_showing      = true;
		game_over          = false;
		mouse_allowed      = false;
		done_showing_round = false;
		done_building_board= false;
		add_marble         = false;
		collapse_board     = false;
		hour_glass         = false;
		shift              = 0;
		groups_left        = GROUPS_LEFT[Math.min(round - 1, GROUPS_LEFT.length - 1)];
		num_start_rings    = 0;
		spawn_pos          = -1;
		groups_collected   = 0;
		percent_done       = 0;

		border_lines.setWarning(false);
		falling_marbles.removeAllElements();
		moving_marble_list.removeAllElements();
		score_awarded_list.removeAllElements();
		game_big.drawImage(orig_bi, 0, 0, null);

		// Survival keeps its board between rounds; only its first round starts empty.
		if (round == 1 || game_type != SURVIVAL_GAME) {
			for (int row = 0; row < ROWS; row++) {
				for (int col = 0; col < COLS; col++) {
					board[row][col].setMarbleInformation(null);
				} // end for col = 0;
			} // end for row = 0;
		} // end if

		for (int x = 0; x < spawners.length; x++) {
			spawners[x].clearMarbles();
		} // end for x = 0;

		spawn_pos = -1;

		gm.addActiveWidget("PlayFrame.GameRound", GameManager.LEVEL_2);
		gm.addActiveWidget("PlayFrame.GameRoundText", GameManager.LEVEL_2);
		gm.getWidget("PlayFrame.GameRoundText").setText(nf.format(round));
		TimerManager.addTimer(this, 2000, "ROUND", false);
		// timerCallBack ignores a null tag, so this 32 ms timer has no handler of its own.
		// removeAllTimers removes it along with the tagged ones.
		TimerManager.addTimer(this, 32, null, true );

		if (round == 1 || game_type != SURVIVAL_GAME) {
			// The first ring is built at once; BUILD_RINGS adds the rest.
			buildRingOfMarbles(++num_start_rings);
			TimerManager.addTimer(
				this,
				PREPOP_TIMING[Math.min(round - 1, PREPOP_TIMING.length - 1)]
				             [Math.min(num_start_rings - 1, PREPOP_TIMING[0].length - 1)],
				"BUILD_RINGS",
				false);
		} // end if

		prog_bar.reset();
		setText();
	} // end reset_game

	/**
	 * While debug is on, clicks every cell every 100 ms from its own thread.
	 */
	public final void run() {
		try {
			while (debug) {
				for (int row = 0; row < ROWS; row++) {
					for (int col = 0; col < COLS; col++) {
						mousePushed(board[row][col].getX(), board[row][col].getY());
					} // end for col = 0;
				} // end for row = 0;

				Thread.sleep(100);
			} // end while
		} catch(Exception e) {
			e.printStackTrace();
		} // end catch
	} // end run

	private final boolean selectedPeer(Vector peers, MarbleQuadrant quad) {
		for (int x = 0; x < peers.size(); x++) {
			if (peers.elementAt(x) == quad) {
				return true;
			} // end if
		} // end for x = 0;

		return false;
	} // end selectedPeer

	private final void setText() {
		int used_time_left      = time_left / 1000;
		int min                 = used_time_left / 60;
		int secs                = used_time_left - (min * 60);

		if (game_type == NORMAL_GAME) {
			gm.getWidget("PlayFrame.TimeLeftText_Min").setText("-");
			gm.getWidget("PlayFrame.TimeLeftText_Sec").setText("--");
		} else {
			gm.getWidget("PlayFrame.TimeLeftText_Min").setText(nf.format(min));
			gm.getWidget("PlayFrame.TimeLeftText_Sec").setText((secs < 10 ? "0" : "") + nf.format(secs));
		} // end else if

		gm.getWidget("PlayFrame.ScoreText").setText(nf.format(showing_score));
		gm.getWidget("PlayFrame.RoundText").setText(nf.format(round));
		// groups_left is this round's goal and is never decreased; for example, 30 of 60 collected
		// shows 50%.
		percent_done     = (int)(((double)groups_collected / groups_left) * 100.0 );

		// Reaching the goal ends the round. game_over then blocks input and spawning until
		// reset_game clears it after the GOAL timer.
		if (percent_done >= 100 && !game_over) {
			mouse_allowed    = false;
			game_over        = true;

			if (game_type == CHALLENGE_GAME) {
				// The bonus is half the remaining milliseconds; for example, 20 s left adds 10000.
				// The shown score jumps at once instead of counting up.
				showing_score = score += (time_left / 2);
			} // end if

			SoundManager.stop("TIME_WARN");
			SoundManager.stop("BUZZER");
			gm.addActiveWidget("PlayFrame.Goal", GameManager.LEVEL_2);
			TimerManager.addTimer(this, 3000, "GOAL", false);
			TimerManager.removeTimer(this, "TIMER");
			TimerManager.removeTimer(this, "ADD_MARBLE");
		} // end if

		prog_bar.setPercent(percent_done);
	} // end setText

	private final void shiftCols() {
		for (int row = 0; row < ROWS; row++) {
			int num_marbles_left  = getNumMarbles(row, 3);
			int num_marbles_right = getNumMarbles(row, 1);

			// Same balancing as shiftRows, along each row: direction 3 moves toward column 0 and
			// direction 1 toward column 14.
			if (num_marbles_right > num_marbles_left + 1) {
				shiftMarbles(row, num_marbles_right - num_marbles_left - 1, 3);
			} else if (num_marbles_left >= num_marbles_right + 1) {
				shiftMarbles(row, num_marbles_left - num_marbles_right - 1, 1);
			} // end else if
		} // end for row = 0;

		shift++;
	} // end shiftCols

	private final void shiftMarbles(int index, int num_2_move, int direction) {
		if (direction == 0) {
			// Moves each marble num_2_move cells toward row 0. Since row never exceeds ROWS -
			// num_2_move - 1, the source row + num_2_move stays on the board.
			for (int row = 0; row <= ROWS - num_2_move - 1; row++) {
				if (board[(row + num_2_move)][index].getMarbleInformation() != null) {
					moving_marble_list.addElement(new MovingMarble(board[(row + num_2_move)][index], board[row][index]));
				} // end if
			} // end for row = 0;
		} else if (direction == 2) {
			// Mirror of direction 0. Since row is never below num_2_move, the source row -
			// num_2_move never goes below 0.
			for (int row = ROWS - 1; row >= num_2_move; row--) {
				if (board[(row - num_2_move)][index].getMarbleInformation() != null) {
					moving_marble_list.addElement(new MovingMarble(board[(row - num_2_move)][index], board[row][index]));
				} // end if
			} // end for row = ROWS-1;
		} else if (direction == 3) {
			for (int col = 0; col <= ROWS - num_2_move - 1; col++) {
				if (board[index][(col + num_2_move)].getMarbleInformation() != null) {
					moving_marble_list.addElement(new MovingMarble(board[index][(col + num_2_move)], board[index][col]));
				} // end if
			} // end for col = 0;
		} else if (direction == 1) {
			for (int col = ROWS - 1; col >= num_2_move; col--) {
				if (board[index][(col - num_2_move)].getMarbleInformation() != null) {
					moving_marble_list.addElement(new MovingMarble(board[index][(col - num_2_move)], board[index][col]));
				} // end if
			} // end for col = ROWS-1;
		} // end else if
	} // end shiftMarbles

	private final void shiftRows() {
		for (int col = 0; col < COLS; col++) {
			int num_marbles_top    = getNumMarbles(col, 0);
			int num_marbles_bottom = getNumMarbles(col, 2);

			// A column shifts toward its fuller half only when that half holds at least two more
			// marbles. For example, 1 on top and 5 below moves the column up by 5 - 1 - 1 = 3
			// cells.
			if (num_marbles_bottom > num_marbles_top + 1) {
				shiftMarbles(col, num_marbles_bottom - num_marbles_top - 1, 0);
			} else if (num_marbles_top >= num_marbles_bottom + 1) {
				shiftMarbles(col, num_marbles_top - num_marbles_bottom - 1, 2);
			} // end else if
		} // end for col = 0;

		shift++;
	} // end shiftRows

	private final void startChallengeGame() {
		time_left = STARTING_TIME[Math.min(round - 1, STARTING_TIME.length - 1)];
	} // end startChallengeGame

	public final void startNewGame(int game_type) {
		this.game_type = game_type;
		round          = 1;
		num_start_rings= 0;
		time_left      = 0;
		score          = 0;
		showing_score  = 0;
		score_delta    = 1;

		if (game_type == NORMAL_GAME) {
			startNormalGame();
		} else if (game_type == CHALLENGE_GAME) {
			startChallengeGame();
		} else if (game_type == SURVIVAL_GAME) {
			startSurvivalGame();
		} // end else if

		reset_game();

		if (debug) {
			new Thread(this).start();
		} // end if
	} // end startNewGame

	private final void startNormalGame() {
	} // end startNormalGame

	private final void startRandomMarbles() {
		// Rotates through spawners 0..3 (top, right, bottom, left); starting from -1, the first
		// call uses spawner 0.
		if (++spawn_pos == Spawner.NUM_SPAWNERS) {
			spawn_pos = 0;
		} // end if

		// Top and bottom spawners span the occupied columns, and left and right spawners span the
		// occupied rows. Both calls return -1 on an empty board.
		int first_marble = findFirstMarble(spawn_pos);
		int last_marble  = findLastMarble(spawn_pos);

		spawners[spawn_pos].setSpawners(first_marble, last_marble);
		spawners[spawn_pos].addMarble(marbles[DistributionTable.getRandomMarble(round, game_type)]);
		TimerManager.removeTimer(this, "ADD_MARBLE");

		// The interval is 625 ms while the hourglass slowdown is active, 500 ms otherwise.
		if (hour_glass) {
			TimerManager.addTimer(this, 625, "ADD_MARBLE", true);
		} else {
			TimerManager.addTimer(this, 500, "ADD_MARBLE", true);
		} // end else if
	} // end startRandomMarbles

	private final void startSurvivalGame() {
	} // end startSurvivalGame

	public final void stopAllSounds() {
		SoundManager.stop("CLEAR_BONUS");
		SoundManager.stop("BUZZER");
		SoundManager.stop("TIME_WARN");
		SoundManager.stop("MOVE");
		SoundManager.stop("COLLISION");
		SoundManager.stop("HOURGLASS_TICK");
	} // end stopAllSounds

	/**
	 * Uses the same ring geometry as buildRingOfMarbles, adding only occupied cells that are not
	 * already in peers.
	 */
	private final void tagRingOfMarbles(Vector peers, int ring) {
		int start_pos = 8 - ring;
		int end_pos   = 6 + ring;

		for (int col = start_pos; col <= end_pos; col++) {
			if (board[start_pos][col].getMarbleInformation() != null && !selectedPeer(peers, board[start_pos][col])) {
				peers.addElement(board[start_pos][col]);
			} // end if
		} // end for col = start_pos;

		for (int col = start_pos; col <= end_pos; col++) {
			if (board[end_pos][col].getMarbleInformation() != null && !selectedPeer(peers, board[end_pos][col])) {
				peers.addElement(board[end_pos][col]);
			} // end if
		} // end for col = start_pos;

		for (int row = start_pos + 1; row < end_pos; row++) {
			if (board[row][start_pos].getMarbleInformation() != null && !selectedPeer(peers, board[row][start_pos])) {
				peers.addElement(board[row][start_pos]);
			} // end if
		} // end for row = start_pos+1;

		for (int row = start_pos + 1; row < end_pos; row++) {
			if (board[row][end_pos].getMarbleInformation() != null && !selectedPeer(peers, board[row][end_pos])) {
				peers.addElement(board[row][end_pos]);
			} // end if
		} // end for row = start_pos+1;
	} // end tagRingOfMarbles

	public void timerCallBack(Object obj) {
		String st = (String)obj;

		if (st != null) {
			if (st.equals("BUILD_RINGS")) {
				buildRingOfMarbles(++num_start_rings);

				if (num_start_rings == NUM_START_RINGS[Math.min(round - 1, NUM_START_RINGS.length - 1)]) {
					done_building_board = true;

					// Spawning needs both the finished board and the end of the round banner;
					// whichever finishes second starts it.
					if (done_showing_round) {
						startRandomMarbles();
						mouse_allowed = true;
					} // end if
				} else {
					TimerManager.addTimer(
						this,
						PREPOP_TIMING[Math.min(round - 1, PREPOP_TIMING.length - 1)]
					                 [Math.min(num_start_rings - 1, PREPOP_TIMING[0].length - 1)],
						"BUILD_RINGS",
						false);
				} // end if
			} else if (st.equals("ROUND")) {
				gm.removeActiveWidget("PlayFrame.GameRound");
				gm.removeActiveWidget("PlayFrame.GameRoundText");
				done_showing_round = true;

				// Survival rounds after the first keep their board and build no rings, so only the
				// banner gates spawning.
				if (done_building_board || (round != 1 && game_type == SURVIVAL_GAME)) {
					startRandomMarbles();
					mouse_allowed = true;
				} // end if

				if (game_type != NORMAL_GAME) {
					TimerManager.addTimer(this, 1000, "TIMER", true);
				} // end if
			} else if (st.equals("TIMER")) {
				if (!paused) {
					// Survival time counts up and pays 1000 points per second survived.
					if (game_type == SURVIVAL_GAME) {
						time_left += 1000;
						score     += 1000;
						score_delta= (score - showing_score) / 32;
						TimerManager.removeTimer(this, "UPDATE_SCORE");
						TimerManager.addTimer(this, 32, "UPDATE_SCORE", true);
					} else {
						time_left -= 1000;
					} // end else if
				} // end if

				if (time_left <= 10000 && game_type == CHALLENGE_GAME) {
					if (!time_warning) {
						SoundManager.play("TIME_WARN", true);
					} // end if

					time_warning = true;

					// Hides the time text, and SHOW_TIMER restores it 500 ms later, so during the
					// last 10 s the time blinks once per TIMER tick.
					if (timer_showing) {
						gm.removeActiveWidget("PlayFrame.TimeLeftText_Min");
						gm.removeActiveWidget("PlayFrame.TimeLeftText_Sec");
						TimerManager.addTimer(this, 500, "SHOW_TIMER", false);
						timer_showing = false;
					} // end if
				} else if (time_left > 10000 && time_warning) {
					SoundManager.stop("TIME_WARN");
					time_warning = false;
				} // end else if

				if (time_left <= 0) {
					time_left = 0;
					SoundManager.stop("TIME_WARN");
					TimerManager.removeTimer(this, "TIMER");
					gm.addActiveWidget("PlayFrame.TimeOut", GameManager.LEVEL_2);
					TimerManager.addTimer(this, 4000, "REMOVE_TIMEOUT", false );
					time_warning  = false;
					game_over     = true;
				} // end if

				setText();
			} else if (st.equals("SHOW_TIMER")) {
				if (!timer_showing) {
					gm.addActiveWidget("PlayFrame.TimeLeftText_Min", GameManager.LEVEL_2);
					gm.addActiveWidget("PlayFrame.TimeLeftText_Sec", GameManager.LEVEL_2);
					timer_showing = true;
					setText();
				} // end if
			} else if (st.equals("REMOVE_TIMEOUT")) {
				gm.removeActiveWidget("PlayFrame.TimeOut");
				gm.addActiveWidget("PlayFrame.GameOver", GameManager.LEVEL_2);
			} else if (st.equals("ADD_MARBLE")) {
				if (!paused && !game_over) {
					// A full spawner drops its whole line into falling_marbles. ADD_MARBLE then
					// stays stopped until the collapse after landing calls startRandomMarbles
					// again.
					if (spawners[spawn_pos].full()) {
						Vector marbles_list = spawners[spawn_pos].getMarbles();

						for (int x = 0; x < marbles_list.size(); x++) {
							falling_marbles.addElement(marbles_list.elementAt(x));
						} // end for x = 0;

						spawners[spawn_pos].clearMarbles();
						TimerManager.removeTimer(this, "ADD_MARBLE");
						SoundManager.play("MOVE");
						return;
					} // end if

					spawners[spawn_pos].addMarble(marbles[DistributionTable.getRandomMarble(round, game_type)]);
				} // end if
			} else if (st.equals("GOAL")) {
				// round must advance before reset_game, which indexes the round tables with round
				// - 1.
				round++;

				if (game_type == CHALLENGE_GAME) {
					time_left = STARTING_TIME[Math.min(round - 1, STARTING_TIME.length - 1)];
				} // end if

				gm.removeActiveWidget("PlayFrame.Goal");
				reset_game();
			} else if (st.equals("HOURGLASS_MARBLE_STOP")) {
				// Returns to 500 ms only if ADD_MARBLE was running, matching how the hourglass
				// started.
				if (TimerManager.removeTimer(this, "ADD_MARBLE")) {
					TimerManager.addTimer(this, 500, "ADD_MARBLE", true);
				} // end if

				SoundManager.stop("HOURGLASS_TICK");
				SoundManager.play("HOURGLASS_DING");
				hour_glass = false;
			} else if (st.equals("UPDATE_SCORE")) {
				showing_score += score_delta;

				if (showing_score >= score) {
					showing_score = score;
					TimerManager.removeTimer(this, "UPDATE_SCORE");
				} // end if

				setText();
			} else {
				System.out.println("Unhandled Timer " + st);
			} // end else if
		} // end if
	} // end timerCallBack

	public void timersComplete() {
		repaint();
	} // end timersComplete
} // end GamePlayer
