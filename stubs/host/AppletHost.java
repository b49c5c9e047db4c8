/*
 * STAND-IN: a short applet host, standing in for the browser or applet viewer that ran the game.
 * No applet host runs on Java 17 here. It reads the game's page, opens a window of the applet's
 * size, gives the applet an AppletStub and AppletContext (parameters from the page, images through
 * the Toolkit, showDocument and showStatus printed to standard output), calls init and start, and
 * stop and destroy when the window closes.
 *
 * Usage: java -cp target/classes host.AppletHost src/main/resources/equilibrium.html
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {
  private static final Pattern TAG = Pattern.compile("<(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

  private final Map<String, String> applet_attributes = new HashMap<>();
  private final Map<String, String> parameters = new HashMap<>();
  private final URL document_base;
  private Applet applet;

  private AppletHost(File page) throws Exception {
    document_base = page.getAbsoluteFile().getParentFile().toURI().toURL();
    Matcher tag = TAG.matcher(Files.readString(page.toPath()));
    while (tag.find()) {
      Map<String, String> attributes = new HashMap<>();
      Matcher attribute = ATTRIBUTE.matcher(tag.group(2));
      while (attribute.find()) {
        attributes.put(attribute.group(1).toLowerCase(), attribute.group(2));
      }
      if (tag.group(1).equalsIgnoreCase("applet")) {
        applet_attributes.putAll(attributes);
      } else {
        parameters.put(attributes.get("name").toLowerCase(), attributes.get("value"));
      }
    }
  }

  /** Opens the page's applet in a window and starts it; answers the running applet. */
  public static Applet start(String page) throws Exception {
    AppletHost host = new AppletHost(new File(page));
    host.applet = (Applet) Class.forName(host.applet_attributes.get("code")).getDeclaredConstructor().newInstance();
    host.applet.setStub(host);
    host.applet.setPreferredSize(new Dimension(Integer.parseInt(host.applet_attributes.get("width")),
                                               Integer.parseInt(host.applet_attributes.get("height"))));
    Frame frame = new Frame("Equilibrium");
    frame.setResizable(false);
    frame.add(host.applet);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        frame.dispose();
      }

      public void windowClosed(WindowEvent e) {
        host.applet.stop();
        host.applet.destroy();
      }
    });
    frame.pack();
    frame.setVisible(true);
    host.applet.init();
    host.applet.start();
    return host.applet;
  }

  public static void main(String[] args) throws Exception {
    start(args[0]);
  }

  // AppletStub
  public boolean isActive() {
    return applet.isShowing();
  }

  public URL getDocumentBase() {
    return document_base;
  }

  public URL getCodeBase() {
    return document_base;
  }

  public String getParameter(String name) {
    return parameters.get(name.toLowerCase());
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int width, int height) {
  }

  // AppletContext
  public AudioClip getAudioClip(URL url) {
    return Applet.newAudioClip(url);
  }

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration<Applet> getApplets() {
    Vector<Applet> applets = new Vector<>();
    applets.add(applet);
    return applets.elements();
  }

  public void showDocument(URL url) {
    showDocument(url, "_self");
  }

  public void showDocument(URL url, String target) {
    System.out.println("showDocument " + url + " " + target);
  }

  public void showStatus(String status) {
    System.out.println("showStatus " + status);
  }

  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return new Vector<String>().iterator();
  }
}
