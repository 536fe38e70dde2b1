// Stand-in for the applet host (a browser's Java plug-in or appletviewer), which can't be had here.
// It does what the page <applet code="gbf_util.class" width="665" height="335"> asks of the host:
// creates the applet, hands it an AppletStub and AppletContext, sizes it, calls init() then
// start(), and shows it in a Frame. Usage: java stubs/AppletViewer.java <class> <width> <height>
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
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletViewer implements AppletStub, AppletContext {
    private final URL codeBase;

    AppletViewer(URL codeBase) {
        this.codeBase = codeBase;
    }

    public static void main(String[] args) throws Exception {
        start(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    }

    /** Starts the applet as the host does and returns it, shown in its Frame. */
    public static Applet start(String className, int width, int height) throws Exception {
        Class<?> c = Class.forName(className);
        Applet applet = (Applet) c.getDeclaredConstructor().newInstance();
        // The code base is the folder (or jar) that holds the applet's class.
        URL classUrl = c.getResource(c.getSimpleName() + ".class");
        applet.setStub(new AppletViewer(new URL(classUrl, ".")));

        Frame frame = new Frame(className);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        applet.setPreferredSize(new Dimension(width, height));
        frame.add(applet);
        frame.pack();          // displayable and sized before init(), which calls createImage
        applet.init();
        applet.start();
        frame.setVisible(true);
        return applet;
    }

    // AppletStub
    public boolean isActive() { return true; }
    /**
     * A real host gives the URL of the page holding the applet, not the code base.
     */
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    /**
     * A real host resizes the applet here. This stub ignores the request.
     */
    public void appletResize(int width, int height) { }

    // AppletContext
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public AudioClip getAudioClip(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
