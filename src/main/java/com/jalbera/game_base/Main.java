package com.jalbera.game_base;

import com.jalbera.game_base.interfaces.GameManagerInterface;
import com.jalbera.game_base.interfaces.StartupInterface;
import com.jalbera.game_base.tools.TimerManager;
import com.jalbera.game_base.tools.mjFont;
import com.jalbera.game_base.widgets.BaseWidget;
import com.jalbera.game_base.widgets.ButtonWidget;
import com.jalbera.game_base.widgets.TextWidget;
import com.jalbera.game_base.widgets.ToggleWidget;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.SwingUtilities;

/**
 * The applet. Its page names the startup class ("startup"), the game manager class
 * ("game_manager") and the widget data ("widgets"). init shows the startup's loading screen while
 * the widget data and its images load; then the game manager plays, and its next image is painted
 * about every 30 ms.
 *
 * The widget data has one line per widget: name|kind|x|y|resources|command|args|sound, where kind
 * is image, text, button or toggle, and resources is the font of a text widget or the images of
 * the others, separated by commas (a button's second image is its pressed look, a toggle's its on
 * look). Lines starting with # are comments.
 */
public class Main extends Applet implements Runnable {
  // STATICS
  private static final int FRAME_MS = 30;
  private static Main main = null;

  // FIELDS
  private StartupInterface startup = null;
  private GameManagerInterface game_manager = null;
  private Hashtable widgets = new Hashtable();
  private Thread thread = null;

  // METHODS
  public static Image createBufferedImage(int width, int height) {
    return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
  }

  /**
   * Stops the game's timers and drawing, and closes its window.
   */
  public static void endGame() {
    TimerManager.stop();
    main.stop();
    Window window = SwingUtilities.getWindowAncestor(main);
    if (window != null) {
      window.dispose();
    }
  }

  /**
   * Hands a widget's command to the game manager.
   */
  public static void handleEvent(String command, String args) {
    main.game_manager.handleEvent(command, args);
  }

  public void init() {
    main = this;
    BaseWidget.setImage(createBufferedImage(getSize().width, getSize().height));
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    startup = (StartupInterface) newInstance(getParameter("startup"));
    startup.initialize(this);
  }

  private final Image loadImage(String resource) throws InterruptedException {
    Image image = getImage(Main.class.getResource(resource));
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(image, 0);
    tracker.waitForID(0);
    return image;
  }

  /**
   * Reads the widget data and loads each widget's images, telling the startup the percentage done
   * after each one; once the startup is done, the game manager plays.
   */
  private final void loadMedia() throws Exception {
    Vector lines = new Vector();
    int total = 0;
    try (BufferedReader br = new BufferedReader(new InputStreamReader(Main.class.getResourceAsStream(getParameter("widgets"))))) {
      String line = null;
      while ((line = br.readLine()) != null) {
        if (line.trim().length() > 0 && !line.startsWith("#")) {
          String[] fields = line.split("\\|", -1);
          lines.addElement(fields);
          total += new StringTokenizer(fields[4], ",").countTokens();
        }
      }
    }

    int loaded = 0;
    Hashtable fonts = new Hashtable();
    for (int l = 0; l < lines.size(); l++) {
      String[] fields = (String[]) lines.elementAt(l);
      String kind = fields[1];
      int x = Integer.parseInt(fields[2]);
      int y = Integer.parseInt(fields[3]);
      StringTokenizer resources = new StringTokenizer(fields[4], ",");
      Image[] images = new Image[resources.countTokens()];
      for (int i = 0; i < images.length; i++) {
        String resource = resources.nextToken();
        if (kind.equals("text")) {
          if (!fonts.containsKey(resource)) {
            fonts.put(resource, new mjFont(resource));
          }
          widgets.put(fields[0], new TextWidget(x, y, (mjFont) fonts.get(resource)));
        }
        else {
          images[i] = loadImage(resource);
        }
        startup.mediaLoadComplete(++loaded * 100 / total);
        repaint();
      }
      if (kind.equals("image")) {
        widgets.put(fields[0], new BaseWidget(x, y, images[0]));
      }
      else if (kind.equals("button")) {
        widgets.put(fields[0], new ButtonWidget(x, y, images, fields[5], fields[6], fields[7]));
      }
      else if (kind.equals("toggle")) {
        widgets.put(fields[0], new ToggleWidget(x, y, images, fields[5], fields[6], fields[7]));
      }
    }

    if (startup.done()) {
      GameManagerInterface manager = (GameManagerInterface) newInstance(getParameter("game_manager"));
      Graphics g = getGraphics();
      synchronized (TimerManager.class) {
        manager.setWidgets(widgets);
        manager.initialize();
        manager.play(g);
        game_manager = manager;
      }
    }
  }

  private static Object newInstance(String class_name) {
    try {
      return Class.forName(class_name).getDeclaredConstructor().newInstance();
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Class [" + class_name + "] not created", e);
    }
  }

  /**
   * Shows url in the target frame of the browser.
   */
  public static void openURL(String url, String target) {
    try {
      main.getAppletContext().showDocument(new URL(url), target);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void paint(Graphics g) {
    if (game_manager != null) {
      synchronized (TimerManager.class) {
        g.drawImage(game_manager.getNextImage(), 0, 0, this);
      }
    }
    else if (startup != null) {
      startup.paint(g);
    }
  }

  /**
   * A press goes to the active widgets under the pointer; a release to every active widget, so a
   * button pressed and released elsewhere comes up again. Both hold the timer lock.
   */
  protected void processMouseEvent(MouseEvent e) {
    boolean pressed = e.getID() == MouseEvent.MOUSE_PRESSED;
    if (game_manager != null && (pressed || e.getID() == MouseEvent.MOUSE_RELEASED)) {
      synchronized (TimerManager.class) {
        Vector targets = new Vector();
        for (Enumeration en = widgets.elements(); en.hasMoreElements(); ) {
          BaseWidget widget = (BaseWidget) en.nextElement();
          if (widget.isActive() && (!pressed || widget.contains(e.getX(), e.getY()))) {
            targets.addElement(widget);
          }
        }
        for (int t = 0; t < targets.size(); t++) {
          BaseWidget widget = (BaseWidget) targets.elementAt(t);
          if (pressed) {
            widget.mousePushed(e.getX(), e.getY());
          }
          else {
            widget.mouseReleased(e.getX(), e.getY());
          }
        }
      }
    }
    super.processMouseEvent(e);
  }

  public void run() {
    Thread me = Thread.currentThread();
    try {
      if (game_manager == null) {
        loadMedia();
      }
      while (thread == me) {
        repaint();
        Thread.sleep(FRAME_MS);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void start() {
    TimerManager.start();
    thread = new Thread(this, "Main");
    thread.setDaemon(true);
    thread.start();
  }

  public void stop() {
    thread = null;
  }

  public void update(Graphics g) {
    paint(g);
  }
} // end Main
