/*
 * Runs the loading screen. initialize makes two off-screen images the size of the component, loads
 * the screen's bitmaps and waits for them, reads the version and centres each element
 * horizontally. Each mediaLoadComplete draws a full frame into one buffer, alternating between
 * them, with the bar filled to the given percent. paint copies the last finished frame, and done
 * turns true once a percent of 95 or more arrives.
 */
package com.jalbera.equilibrium;

import com.jalbera.game_base.Main;
import com.jalbera.game_base.interfaces.StartupInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Startup implements StartupInterface
{
  /**
   * Set by initialize and null until then, so mediaLoadComplete needs initialize first.
   */
  public static Point LOADING_POINT      = null;
  public static Point LOGO_POINT         = null;
  public static Point BAR1_POINT         = null;
  public static Point BAR2_POINT         = null;
  public static Point ADDR_POINT         = null;
  public static Point VERSION_POINT         = null;

  private Image loading = null;
  private Image logo = null;
  private Image progress_bar1 = null;
  private Image progress_bar2 = null;
  private Image web_address = null;
  private Main main = null;
  /**
   * Two buffers let one hold the shown frame while the next is drawn.
   */
  private Image[] buffered_images = new Image[2];
  private Graphics[] buffered_graphics = new Graphics[2];
  public boolean finished = false;
  private String version = "";
  /**
   * Frames drawn so far; index % 2 is the buffer to draw next and (index - 1) % 2 the last one
   * finished.
   */
  private int index = 0;

  public final boolean done()
  {
    return finished;
  } //done

  public void initialize(Main m)
  {
    main = m;

    for (int x = 0; x < 2; x++)
    {
      buffered_images[x] = Main.createBufferedImage(m.getSize().width,
                                                    m.getSize().height);
      buffered_graphics[x] = buffered_images[x].getGraphics();
    } // for

    loadImages();

    int mid_point = m.getSize().width / 2;

    // Each x centres its image on the screen's middle; the y values are fixed.
    LOADING_POINT = new Point(mid_point - (loading.getWidth(null) / 2),197);
    LOGO_POINT = new Point(mid_point - (logo.getWidth(null) / 2),38);
    BAR1_POINT = new Point(mid_point - (progress_bar1.getWidth(null) / 2),229);
    BAR2_POINT = new Point(mid_point - (progress_bar2.getWidth(null) / 2),235);
    ADDR_POINT = new Point(mid_point - (web_address.getWidth(null) / 2),305);
    // The version text has no image to measure, so it starts 35 pixels left of centre.
    VERSION_POINT = new Point(mid_point - 35,290);
  } //initialize

  private final void loadImages()
  {
    loading = main.getImage(this.getClass().getResource("/data/bitmaps/loading.jpg"));
    logo = main.getImage(this.getClass().getResource("/data/bitmaps/MJLogo.jpg"));
    progress_bar1 = main.getImage(this.getClass().getResource("/data/bitmaps/progbar1.jpg"));
    progress_bar2 = main.getImage(this.getClass().getResource("/data/bitmaps/progbar2.jpg"));
    web_address = main.getImage(this.getClass().getResource("/data/bitmaps/webaddress.jpg"));

    readVersion();

    MediaTracker tracker = new MediaTracker(main);

    tracker.addImage(loading,0);
    tracker.addImage(logo,1);
    tracker.addImage(progress_bar1,2);
    tracker.addImage(progress_bar2,3);
    tracker.addImage(web_address,4);

    try
    {
      // waitForAll blocks until each tracked image has loaded or failed, so initialize can read
      // the image widths right after; an interruption is only printed.
      tracker.waitForAll();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    } //catch
  } //loadImages

  public final void mediaLoadComplete(int percent)
  {
    // Values from 95 up count as complete, so the bar is drawn full and done turns true.
    if (percent >= 95)
    {
      percent = 100;
      finished = true;
    } //if

    // The filled part is the left share of progbar2; at 40 percent of a 200 pixel bar, 80 pixels
    // are drawn.
    int width = (int)(progress_bar2.getWidth(null) * (percent / 100.0));
    int height = progress_bar2.getHeight(null);

    // The whole buffer is cleared to black first, since it still holds the frame from two calls
    // back.
    buffered_graphics[index % 2].setColor(Color.black);

    buffered_graphics[index % 2].fillRect(0,0,
                                          main.getSize().width,
                                          main.getSize().height);

    buffered_graphics[index % 2].drawImage(logo,LOGO_POINT.x,
                                                LOGO_POINT.y,
                                                null);

    buffered_graphics[index % 2].drawImage(loading,LOADING_POINT.x,
                                                LOADING_POINT.y,
                                                null);

    buffered_graphics[index % 2].drawImage(progress_bar1,BAR1_POINT.x,
                                                BAR1_POINT.y,
                                                null);

    buffered_graphics[index % 2].drawImage(web_address,ADDR_POINT.x,
                                                ADDR_POINT.y,
                                                null);

    buffered_graphics[index % 2].drawImage(progress_bar2,
                                                 BAR2_POINT.x,
                                                 BAR2_POINT.y,
                                                 BAR2_POINT.x + width,
                                                 BAR2_POINT.y + height,
                                                 0,
                                                 0,
                                                 width,
                                                 height,
                                                 null);

    buffered_graphics[index % 2].setColor(Color.white);

    buffered_graphics[index % 2].drawString("Version : "+version,
                                                VERSION_POINT.x,
                                                VERSION_POINT.y);

    index++;
  } //mediaLoadComplete

  public final void paint(Graphics g)
  {
    // No buffer is finished before the first mediaLoadComplete, so there is nothing to show.
    if (index <= 0)
    {
      return;
    } //if

    g.drawImage(buffered_images[(index - 1) % 2],0,0,main);
  } //paint

  private final void readVersion()
  {
    // try-with-resources closes the reader. If the resource is missing or unreadable, the
    // exception is printed and version keeps its initial value.
    try (BufferedReader br = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/data/version"))))
    {
      String s = null;

      // the last line of the file is the version
      while ((s = br.readLine()) != null)
      {
        version = s;
      } //while
    }
    catch (Exception e)
    {
      e.printStackTrace();
    } //catch
  } //readVersion

} //class Startup
