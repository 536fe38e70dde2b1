/*
 * Starts a real gbf_util through AppletViewer.start at 665×335 before each test and disposes its
 * Frame afterwards. The tests drive it with mouse, action and item events built by hand, and check
 * its fields, widget texts and pixel counts in an off-screen image. Every event and repaint runs
 * through EventQueue.invokeAndWait, so the state read next is settled. Each action helper ends
 * with peint, so compte always sees the drawing for the latest state.
 */
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Hosts a real gbf_util through the host stand-in, as the start command does, and drives it as a
 * user does. Needs a display (the README runs it under Xvfb).
 */
public class gbf_utilTest {
    gbf_util a;
    /**
     * Same size as the applet; peint draws every frame into it and compte reads it back, so no
     * real screen pixels are needed.
     */
    final BufferedImage ecran = new BufferedImage(665, 335, BufferedImage.TYPE_INT_RGB);

    @Before
    public void lance() throws Exception {
        // start has already called init and start and shown the Frame; painting once here lets
        // tests that count pixels without acting see the first drawing.
        a = (gbf_util) AppletViewer.start("gbf_util", 665, 335);
        peint();
    }

    @After
    public void ferme() throws Exception {
        // The applet's parent is the Frame made by start, so disposing it frees each test's window
        // before the next test opens one.
        EventQueue.invokeAndWait(() -> ((Frame) a.getParent()).dispose());
    }

    void peint() throws Exception {
        // Calls update with the image's Graphics, not the screen's, on the event thread, and waits
        // until the drawing is complete.
        EventQueue.invokeAndWait(() -> a.update(ecran.getGraphics()));
    }

    void souris(int id, int x, int y) throws Exception {
        // dispatchEvent hands the event straight to the applet's listeners: left button, one
        // click, no modifier keys.
        EventQueue.invokeAndWait(() -> a.dispatchEvent(
                new MouseEvent(a, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    void clic(int x, int y) throws Exception {
        souris(MOUSE_PRESSED, x, y);
        souris(MOUSE_RELEASED, x, y);
        peint();
    }

    /** Clicks near (not on) the centre of knob j: the SYMETRY (1) or OFFSET (2) push button. */
    void pousse(int j) throws Exception {
        clic(a.Xc[j] + 4, a.Yc[j] + 4);
    }

    /** Drags knob j from the top of its ring to the point at angle 225° − res, then releases it. */
    void tourne(int j, double res) throws Exception {
        // Worked example: res 50 gives t = 175°, so x = Xc + round(−19.92) = Xc − 20 and y = Yc −
        // round(1.74) = Yc − 2. y is subtracted because screen y grows downward. The press point,
        // straight above the centre, is angle 90°, the same as res 135.
        double t = Math.toRadians(225 - res);
        int x = (int) Math.round(a.Xc[j] + 20 * Math.cos(t));
        int y = (int) Math.round(a.Yc[j] - 20 * Math.sin(t));
        souris(MOUSE_PRESSED, a.Xc[j], a.Yc[j] - 20);
        souris(MOUSE_DRAGGED, x, y);
        souris(MOUSE_RELEASED, x, y);
        peint();
    }

    void bouton(Button b) throws Exception {
        EventQueue.invokeAndWait(() -> b.dispatchEvent(
                new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
        peint();
    }

    void coche(Checkbox c) throws Exception {
        EventQueue.invokeAndWait(() -> {
            // setState alone fires no ItemEvent in AWT, so the event is dispatched by hand to
            // reach the applet's listener.
            c.setState(true);
            c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
        });
        peint();
    }

    /** Pixels of colour c painted in the rectangle [x0,x1)×[y0,y1). */
    int compte(Color c, int x0, int y0, int x1, int y1) {
        int n = 0;
        // An empty rectangle (x1 ≤ x0 or y1 ≤ y0) counts 0.
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((ecran.getRGB(x, y) & 0xFFFFFF) == (c.getRGB() & 0xFFFFFF)) n++;
        return n;
    }

    @Test
    public void demarrage() {
        assertEquals(new Dimension(665, 335), a.getSize());
        assertEquals(340, a.face_avt.getWidth(null));
        assertEquals(1000, a.f, 0);
        assertEquals(2, a.boutS);
        assertEquals(5, a.Vmax, 1e-9);
        assertEquals(0.1, a.calT[a.rgT], 0);
        assertEquals(2.0, a.calU[a.rgU], 0);
        // More than 200 pixels of a.rouge must be drawn in the 250×200 area at (Xo, Yo) with no
        // user action.
        assertTrue(compte(a.rouge, a.Xo, a.Yo, a.Xo + 250, a.Yo + 200) > 200);
    }

    @Test
    public void gammes_de_frequence() throws Exception {
        // Xb[j] + 7, Yb + 7 falls inside button j of the row; here button 4 gives the 100 Hz range
        // with a 1.0 time calibre, and button 1 gives 100 kHz.
        clic(a.Xb[4] + 7, a.Yb + 7);
        assertEquals(100, a.f, 0);
        assertEquals(1.0, a.calT[a.rgT], 0);
        assertEquals(250, a.Tec);
        clic(a.Xb[1] + 7, a.Yb + 7);
        assertEquals(100000, a.f, 0);
    }

    @Test
    public void formes() throws Exception {
        // Buttons 5, 6 and 7 set boutS to 0, 1 and 2. With peak 5 V the expected Veff are 5, 5/√3
        // and 5/√2, the RMS of a square, triangle and sine wave.
        clic(a.Xb[5] + 7, a.Yb + 7);
        assertEquals(0, a.boutS);
        assertEquals(0, a.Vmoy, 1e-9);
        assertEquals(5, a.Veff, 1e-9);
        clic(a.Xb[6] + 7, a.Yb + 7);
        assertEquals(1, a.boutS);
        assertEquals(5 / Math.sqrt(3), a.Veff, 1e-9);
        clic(a.Xb[7] + 7, a.Yb + 7);
        assertEquals(2, a.boutS);
        assertEquals(0, a.Vmoy, 1e-9);
        assertEquals(5 / Math.sqrt(2), a.Veff, 1e-9);
    }

    @Test
    public void rotateurs() throws Exception {
        tourne(0, 50);            // f0 = 0.53, snapped to 0.5 of the 1 kHz range
        assertEquals(500, a.f, 0);
        // 81 = 3 × 27: the amplitude knob turns 27° per volt, the scale all later tests use.
        tourne(3, 81);
        assertEquals(3, a.Vmax, 0.1);
    }

    @Test
    public void symetry_offset() throws Exception {
        // With both buttons up, turning the knobs leaves rcy at 0.5 and offset at 0; pushing each
        // button then applies its knob's position.
        tourne(1, 268);
        tourne(2, 268);
        assertEquals(0.5, a.rcy, 0);
        assertEquals(0, a.offset, 0);
        pousse(1);
        pousse(2);
        peint();
        assertTrue(a.sym && a.offs);
        assertEquals(0.8, a.rcy, 1e-9);
        assertEquals(5, a.offset, 0.1);
        tourne(1, 2);
        tourne(2, 2);
        assertEquals(0.2, a.rcy, 1e-9);
        assertEquals(-5, a.offset, 0.1);
        pousse(1);
        pousse(2);
        peint();
        assertFalse(a.sym || a.offs);
        assertEquals(0.5, a.rcy, 0);
        assertEquals(0, a.offset, 0);
    }

    @Test
    public void calibres_tension() throws Exception {
        // 27° makes the amplitude 1 V; the 2 V calibre stays until a box is checked.
        tourne(3, 27);            // 1 V
        assertEquals(2.0, a.calU[a.rgU], 0);
        coche(a.choixU0);
        assertEquals(0.5, a.calU[a.rgU], 0);
        coche(a.choixU5);
        assertEquals(5.0, a.calU[a.rgU], 0);
        // chx starts a trial; the chosen voltage calibre and its box must survive it.
        bouton(a.chx);            // a new trial keeps the chosen calibre
        assertTrue(a.choixU5.getState());
        assertEquals(5.0, a.calU[a.rgU], 0);
    }

    @Test
    public void valeurs_moyenne_efficace_ecretage() throws Exception {
        // The Vmoy and Veff marks are triangles left of the screen.
        assertEquals(0, compte(a.vert2, 0, 0, a.Xo, 335) + compte(a.violet, 0, 0, a.Xo, 335));
        // aff_M draws the mean mark in vert2 and aff_E the RMS mark in violet; both vanish once
        // satur is set.
        coche(a.aff_M);
        assertTrue(compte(a.vert2, 0, 0, a.Xo, 335) > 0);
        assertEquals(0, compte(a.violet, 0, 0, a.Xo, 335));
        coche(a.aff_E);
        assertTrue(compte(a.violet, 0, 0, a.Xo, 335) > 0);
        pousse(2);
        tourne(2, 268);           // offset +4.9 V
        tourne(3, 162);           // 6 V: the peak passes +10 V
        assertTrue(a.satur);
        assertEquals(0, compte(a.vert2, 0, 0, a.Xo, 335) + compte(a.violet, 0, 0, a.Xo, 335));
        tourne(2, 2);             // offset -4.9 V: the trough passes -10 V
        assertTrue(a.satur);
        // 135 is the knob's top point, so the offset returns to its centre and clipping ends.
        tourne(2, 135);
        assertFalse(a.satur);
    }

    /**
     * A trial passes when Test reports the setting correct and Essai then moves the label to the
     * next trial number.
     */
    void reussit(int essaiSuivant) throws Exception {
        bouton(a.tst);
        assertEquals("Le réglage est correct. Cliquer sur \"Essai ..\"", a.reponse.getText());
        bouton(a.chx);
        assertEquals("Essai n° " + essaiSuivant, a.chx.getLabel());
    }

    @Test
    public void exercice() throws Exception {
        // Nothing in a.rouge is drawn in the band y 300–320 until a trial shows its hint there.
        assertEquals(0, compte(a.rouge, 0, 300, 665, 320));
        bouton(a.chx);
        assertEquals("Essai n° 1", a.chx.getLabel());
        assertEquals("Régler les paramètres de la tension", a.reponse.getText());
        assertTrue(compte(a.rouge, 0, 300, 665, 320) > 0);      // the trial's hint
        bouton(a.tst);
        assertEquals("Le réglage n'est pas correct", a.reponse.getText());
        bouton(a.aid);
        assertEquals(" Erreur sur la valeur de l'amplitude", a.reponse.getText());
        bouton(a.chx);
        assertEquals("Cet essai n'est pas terminé", a.reponse.getText());
        // 5.66 × 27 ≈ 152.8°, about a 5.66 V amplitude.
        tourne(3, 5.66 * 27);
        reussit(2);
        // triangle, mean -2 V, amplitude 5 V
        clic(a.Xb[6] + 7, a.Yb + 7);
        bouton(a.aid);
        assertEquals(" Erreur sur la valeur de l'offset", a.reponse.getText());
        pousse(2);
        tourne(2, 3 * 27);
        reussit(3);
        // triangle, mean -2 V, RMS 4 V
        clic(a.Xb[6] + 7, a.Yb + 7);
        pousse(2);
        tourne(2, 3 * 27);
        tourne(3, 6 * 27);
        reussit(4);
        // square, mean -3 V, duty cycle 0.5
        clic(a.Xb[5] + 7, a.Yb + 7);
        pousse(2);
        tourne(2, 2 * 27);
        reussit(5);
        // square, offset 0 V, RMS 7.5 V, duty cycle 0.4
        clic(a.Xb[5] + 7, a.Yb + 7);
        pousse(1);
        // Duty-cycle angles in these trials use (ratio − 0.18) × 420: 0.4 gives 92.4°, 0.7 gives
        // 218.4°.
        tourne(1, (0.4 - 0.18) * 420);
        tourne(3, 7.5 * 27);
        reussit(6);
        // square, duty cycle 0.7, amplitude 5 V, RMS 6 V
        clic(a.Xb[5] + 7, a.Yb + 7);
        pousse(1);
        tourne(1, (0.7 - 0.18) * 420);
        pousse(2);
        tourne(2, 6.87 * 27);
        bouton(a.tst);
        // After the sixth trial passes, the three button labels together read "L'exercice est
        // terminé".
        assertEquals("Cliquer sur RAZ pour recommencer.", a.reponse.getText());
        assertEquals("L'exercice est terminé",
                a.chx.getLabel() + " " + a.tst.getLabel() + " " + a.aid.getLabel());
        // the screen is still redrawn after the last trial
        tourne(3, 81);
        assertEquals(3, a.Vmax, 0.1);
        // The mean is still recomputed as offset + Vmax(2·rcy − 1); for example offset 0, Vmax 3,
        // rcy 0.7 would give 1.2 V.
        assertEquals(a.offset + a.Vmax * (2 * a.rcy - 1), a.Vmoy, 1e-9);
    }

    @Test
    public void raz() throws Exception {
        bouton(a.chx);
        clic(a.Xb[4] + 7, a.Yb + 7);
        coche(a.choixU5);
        // A click at (630, 285) must reset the exercise, range, calibre boxes and display options
        // to their start-up state.
        clic(630, 285);
        assertFalse(a.exo);
        assertEquals(0, a.no_ess);
        assertEquals("Exercice", a.chx.getLabel());
        assertEquals("", a.tst.getLabel());
        assertFalse(a.reponse.isVisible());
        assertTrue(a.choixU2.getState());
        assertFalse(a.aff_M.getState());
        assertEquals(1000, a.f, 0);
        assertEquals(2.0, a.calU[a.rgU], 0);
    }

    @Test
    public void regles_arrondi_comparaisons_zone_morte() throws Exception {
        // The expected strings include a space between the minus sign and the digits.
        assertEquals("0,05", a.arrondi(0.05, 2, 1));
        assertEquals("3.14", a.arrondi(3.14159, 2, 0));
        assertEquals("- 2,5", a.arrondi(-2.5, 1, 0));
        // tolerances of Test and Aide, and 1000 as the don't-care marker
        assertTrue(a.compareD(5.2, 5, 0.3));
        assertFalse(a.compareD(5.4, 5, 0.3));
        assertTrue(a.compareD(-7, 1000, 0.3));
        assertFalse(a.compareI(120, 250, 10));
        assertTrue(a.compareI(120, 1000, 10));
        // a press on the ring below the knob, its dead zone, leaves it where it was
        souris(MOUSE_PRESSED, a.Xc[3], a.Yc[3] + 20);
        souris(MOUSE_RELEASED, a.Xc[3], a.Yc[3] + 20);
        peint();
        assertEquals(5, a.Vmax, 1e-9);
    }
}
