package com.jalbera.equilibrium;

import com.jalbera.game_base.Main;
import com.jalbera.game_base.interfaces.GameManagerInterface;
import com.jalbera.game_base.tools.SoundManager;
import com.jalbera.game_base.widgets.BaseWidget;

import java.awt.Graphics;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Keeps the widget table given to setWidgets and arranges active widgets in six layers.
 * getNextImage paints those layers from the lowest up and returns the image from BaseWidget's
 * static getImage. handleEvent sends string commands to the GamePlayer, SoundManager or Main, and
 * opens or closes the two-page help overlay. setWidgets and initialize must run before play or any
 * event, because addActiveWidget reads both widget_table and the layer tables.
 */
public final class GameManager implements GameManagerInterface {
  // STATICS
  public static final int LEVEL_1 = 0;
  public static final int LEVEL_2 = 1;
  public static final int LEVEL_3 = 2;
  public static final int LEVEL_4 = 3;
  public static final int LEVEL_5 = 4;
  public static final int LEVEL_6 = 5;

  public static final int MAX_LEVELS = 6;

  // FIELDS
  private Hashtable[] active_widgets = new Hashtable[MAX_LEVELS];
  private Hashtable widget_table = null;
  private boolean mute = false;
  private boolean pause = false;
  private boolean was_paused = false;
  private boolean instructions = false;
  /**
   * Highest layer that has ever received a widget. getNextImage stops there, and removing widgets
   * never lowers it.
   */
  private int max_level_used = 0;
  private GamePlayer player = null;

  // CONSTRUCTORS
  public GameManager() {
  }

  // METHODS
  public final void addActiveWidget(String name, int level) {
    // An unknown name is reported and skipped, so the other widgets in a setup sequence are still
    // added.
    BaseWidget widget = (BaseWidget) widget_table.get(name);
    if (widget == null) {
      System.err.println("Widget [" + name + "] Not Found");
      return;
    }
    widget.setActive(true);
    // Adding a name again at the same level replaces the entry. Adding it at another level leaves
    // it in both layers until removeActiveWidget clears it from all of them.
    active_widgets[level].put(name, widget);
    max_level_used = Math.max(max_level_used, level);
  }

  public final Image getNextImage() {
    // Lower layers paint first, so a higher LEVEL draws on top. Order within one layer follows
    // Hashtable enumeration and is not fixed.
    for (int x = 0; x <= max_level_used; x++) {
      for (Enumeration names = active_widgets[x].keys(); names.hasMoreElements(); ) {
        String name = (String) names.nextElement();
        if (name != null) {
          BaseWidget widget = (BaseWidget) active_widgets[x].get(name);
          if (widget != null) {
            widget.paint();
          }
          else {
            System.out.println("*** ERROR *** [001] [Widget is null]");
          }
        }
        else {
          System.out.println("*** ERROR *** [002] [Name is null]");
        }
      }
    }
    return BaseWidget.getImage();
  }

  public final BaseWidget getWidget(String name) {
    return (BaseWidget) widget_table.get(name);
  }

  private final void handleChangeStatus(String args) {
    // A challenge game makes DistributionTable turn yellow marbles into gold.
    if (args.equalsIgnoreCase("STATUS_NEW_NORMAL_GAME")) {
      player.startNewGame(GamePlayer.NORMAL_GAME);
    }
    else if (args.equalsIgnoreCase("STATUS_NEW_CHALLENGE_GAME")) {
      player.startNewGame(GamePlayer.CHALLENGE_GAME);
    }
    else if (args.equalsIgnoreCase("STATUS_NEW_SURVIVAL_GAME")) {
      player.startNewGame(GamePlayer.SURVIVAL_GAME);
    }
  }

  public final void handleEvent(String command, String args) {

    // New-game requests are ignored while the game is paused or the help is showing.
    if (command.equals("CHANGE_STATUS") && !pause && !instructions) {
      handleChangeStatus(args);
    }
    else if (command.equals("QUIT")) {
      player.stopAllSounds();
      Main.endGame();
    }
    else if (command.equals("GOTO_URL")) {
      openURL(args);
    }
    else if (command.equals("PAUSE")) {
      // While help is open, PAUSE leaves the pause state alone and only sends mouseReleased to the
      // pause widget again.
      if (instructions) {
        getWidget("PlayFrame.Pause").mouseReleased();
        return;
      }
      pause = !pause;
      player.pause(pause);
    }
    else if (command.equals("SOUND")) {
      SoundManager.play(args);
    }
    else if (command.equals("MUTE")) {
      mute = !mute;
      SoundManager.mute(mute);
      player.mute(mute);
    }
    else if (command.equals("SHOW_HELP")) {
      instructions = true;
      // Saves the pause state from before the help so CLOSE_HELP can restore it. The pause widget
      // is released only when the game was running.
      was_paused = pause;
      pause = true;
      player.pause(pause);
      if (!was_paused) {
        getWidget("PlayFrame.Pause").mouseReleased();
      }
      addActiveWidget("PlayFrame.Instructions1", GameManager.LEVEL_3);
      addActiveWidget("PlayFrame.CloseButton", GameManager.LEVEL_4);
      addActiveWidget("PlayFrame.NextButton", GameManager.LEVEL_4);
    }
    else if (command.equals("CLOSE_HELP")) {
      instructions = false;
      // Restores the pause state saved by SHOW_HELP. The widget release runs under the same
      // condition, so it mirrors the one made on opening.
      pause = was_paused;
      player.pause(pause);
      if (!was_paused) {
        getWidget("PlayFrame.Pause").mouseReleased();
      }
      // Both pages and all three buttons are removed, which covers whichever help page is
      // currently showing.
      removeActiveWidget("PlayFrame.Instructions1");
      removeActiveWidget("PlayFrame.Instructions2");
      removeActiveWidget("PlayFrame.CloseButton");
      removeActiveWidget("PlayFrame.NextButton");
      removeActiveWidget("PlayFrame.BackButton");
    }
    else if (command.equals("NEXT_HELP")) {
      // Swaps page 1 and its Next button for page 2 and its Back button. BACK_HELP does the
      // reverse.
      removeActiveWidget("PlayFrame.Instructions1");
      removeActiveWidget("PlayFrame.NextButton");
      addActiveWidget("PlayFrame.Instructions2", GameManager.LEVEL_3);
      addActiveWidget("PlayFrame.BackButton", GameManager.LEVEL_4);
    }
    else if (command.equals("BACK_HELP")) {
      removeActiveWidget("PlayFrame.Instructions2");
      removeActiveWidget("PlayFrame.BackButton");
      addActiveWidget("PlayFrame.Instructions1", GameManager.LEVEL_3);
      addActiveWidget("PlayFrame.NextButton", GameManager.LEVEL_4);
    }
  }

  public final void initialize() {
    // initialize active widgets table
    for (int x = 0; x < MAX_LEVELS; x++) {
      active_widgets[x] = new Hashtable();
    }

    player = new GamePlayer(this);
  }

  private final void openURL(String args) {
    // args must hold a URL and then a target, separated by spaces or tabs.
    // StringTokenizer.nextToken throws NoSuchElementException if either is missing.
    StringTokenizer tokens = new StringTokenizer(args, " \t");
    String url = tokens.nextToken();
    String target = tokens.nextToken();
    Main.openURL(url, target);
  }

  public final void play(Graphics g) {
    // The base layout is activated before the score, time and round texts are reset to
    // placeholders and the player is initialized.
    setupInitialActiveWidgets();

    getWidget("PlayFrame.ScoreText").setText("0");
    getWidget("PlayFrame.TimeLeftText_Min").setText("-");
    getWidget("PlayFrame.TimeLeftText_Sec").setText("--");
    getWidget("PlayFrame.RoundText").setText("0");

    player.initialize();
  }

  public final void removeActiveWidget(String name) {
    BaseWidget widget = getWidget(name);
    // The caller gives no level, so the name is removed from every layer.
    if (widget.isActive()) {
      widget.setActive(false);
    }
    for (int x = 0; x < MAX_LEVELS; x++) {
      active_widgets[x].remove(name);
    }
  }

  public final void setPause(boolean pause) {
    this.pause = pause;
  }

  public final void setWidgets(Hashtable widget_table) {
    this.widget_table = widget_table;
  }

  private final void setupInitialActiveWidgets() {
    // The frame sits alone on LEVEL_1, so every LEVEL_2 control paints over it.
    addActiveWidget("Main.PlayFrame", GameManager.LEVEL_1);
    addActiveWidget("PlayFrame.BannerAd", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.ScoreText", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.TimeLeftText_Min", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.TimeLeftText_Sec", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.RoundText", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.Mute", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.Pause", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.NormalGameButton", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.ChallengeGameButton", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.SurvivalGameButton", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.InstructionsButton", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.QuitButton", GameManager.LEVEL_2);
    addActiveWidget("PlayFrame.JalbeRa", GameManager.LEVEL_2);
  }
}
