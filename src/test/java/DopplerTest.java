/*
 * Runs the Doppler applet in a real AWT frame and checks its public fields and the colours of
 * pixels in its off-screen buffer. Tests press its buttons by dispatching action events. All tests
 * but the first advance it by hand through step, so the frame counts in their assertions are
 * exact. Each test gets a fresh applet and frame from open, which close stops and disposes.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DopplerTest
{
    /**
     * RGB values with no alpha byte, to match what pixel returns.
     */
    static final int RED = 0xff0000, BLUE = 0x0000ff, WHITE = 0xffffff;
    Frame frame;
    Doppler applet;

    @Before
    public void open()
    {
        applet = new Doppler();
        applet.setPreferredSize(new Dimension(700, 400));
        frame = new Frame();
        frame.add(applet);
        frame.pack();
        frame.setVisible(true);
        // init runs only after the frame is packed and shown at the preferred 700 by 400 size,
        // which the first test reads back as dim.
        applet.init();
        frame.validate();
    }

    @After
    public void close()
    {
        applet.stop();
        frame.dispose();
    }

    Component[] buttons()
    {
        // Expects the applet's first child to hold the buttons, in the order the first test
        // checks.
        return ((Container) applet.getComponent(0)).getComponents();
    }

    void press(String label)
    {
        for (Component c : buttons())
        {
            // Every child is cast, so any non-Button there throws ClassCastException.
            Button button = (Button) c;
            if (button.getLabel().equals(label))
            {
                // dispatchEvent runs the button's listeners on the test thread before press
                // returns.
                button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
                return;
            }
        }
        fail("no button " + label);
    }

    void step(int frames)
    {
        // All moves come first and the buffer is redrawn once, so pixel sees only the final frame.
        for (int i = 0; i < frames; i++)
        {
            applet.move();
        }
        applet.drawToBuffer();
    }

    int pixel(int x, int y)
    {
        // Masking off the alpha byte lets results compare with RED, BLUE and WHITE.
        return ((BufferedImage) applet.buffer).getRGB(x, y) & 0xffffff;
    }

    @Test
    public void opensWithButtonsAndAnimatesUntilStopped() throws Exception
    {
        String labels = "";
        for (Component c : buttons())
        {
            labels += ((Button) c).getLabel() + " ";
        }
        assertEquals("Reset v=0 v<c v=c v>c vo=0 vo<0 vo>0 Start Stop ", labels);
        assertEquals(new Dimension(700, 400), applet.dim);
        press("v<c");
        applet.start();
        Thread thread = applet.thread;
        Thread.sleep(500);
        assertTrue(applet.waveIndex > 0);
        assertEquals(RED, pixel(350 - 100 + 5 + applet.waveRadius[1], 200));
        // Presses v<c for a second while the thread runs, and then expects the thread still alive.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end)
        {
            press("v<c");
        }
        assertTrue(thread.isAlive());
        applet.stop();
        thread.join(1000);
        assertFalse(thread.isAlive());
        assertNull(applet.thread);
    }

    @Test
    public void sourceSpeedButtonsSpaceTheWavefronts()
    {
        String[] labels = {"v=0", "v<c", "v=c", "v>c"};
        int[] speeds = {0, 5, 12, 20};
        for (int i = 0; i < 4; i++)
        {
            press(labels[i]);
            // Expected: a new front every 12 moves, each growing one pixel per move. After 36
            // moves, front 3 is new with radius 0 and front 1 has radius 24.
            step(36);
            assertEquals(3, applet.waveIndex);
            assertEquals(3 * speeds[i], applet.waveX[3]);
            assertEquals(0, applet.waveRadius[3]);
            assertEquals(speeds[i], applet.waveX[1]);
            assertEquals(24, applet.waveRadius[1]);
            // For v<c this is x 279: 250, plus 5, plus 24.
            assertEquals(RED, pixel(250 + speeds[i] + 24, 200));
            assertEquals(500, applet.waveX[4]);
        }
    }

    @Test
    public void observerButtonsMoveTheObserver()
    {
        press("v<c");
        press("vo<0");
        // The observer is expected to move one unit per two moves, so 20 moves give 10.
        step(20);
        assertEquals(10, applet.observerPos);
        assertEquals(BLUE, pixel(350 - 10 - 3, 200));
        press("vo=0");
        step(20);
        assertEquals(10, applet.observerPos);
        press("vo>0");
        step(20);
        assertEquals(0, applet.observerPos);
        step(20);
        assertEquals(-10, applet.observerPos);
        // Changing source speed also returns the observer to 0.
        press("v=c");
        assertEquals(0, applet.observerPos);
    }

    @Test
    public void stopFreezesAndStartGoesOn()
    {
        press("v<c");
        press("vo<0");
        step(30);
        press("Stop");
        int[] radii = applet.waveRadius.clone();
        step(50);
        assertArrayEquals(radii, applet.waveRadius);
        // Stop froze everything after 30 moves: the observer stays at 15 and the front count at 2.
        assertEquals(15, applet.observerPos);
        assertEquals(2, applet.waveIndex);
        press("Start");
        // Counting resumes: 30 + 6 = 36 moves give front 3 and observer 18.
        step(6);
        assertEquals(3, applet.waveIndex);
        assertEquals(24, applet.waveRadius[1]);
        assertEquals(18, applet.observerPos);
    }

    @Test
    public void resetRestoresTheOpeningScene()
    {
        press("v>c");
        press("vo>0");
        step(100);
        press("Stop");
        press("Reset");
        assertEquals(0, applet.running);
        assertEquals(0, applet.observerPos);
        for (int i = 0; i < applet.count; i++)
        {
            assertEquals(i == 0 ? 0 : 500, applet.waveX[i]);
            assertEquals(3, applet.waveRadius[i]);
            assertEquals(0, applet.waveSpeed[i]);
        }
        boolean dotShown = false;
        // The source pixel needs to be red in only one of 8 frames.
        for (int i = 0; i < 8; i++)
        {
            step(1);
            dotShown |= pixel(250, 200) == RED;
        }
        assertTrue(dotShown);
        assertEquals(WHITE, pixel(250 + 20 + 88, 200));
    }

    @Test
    public void runEndsByItselfAtTheThirtyThirdWavefront()
    {
        press("v<c");
        // 395 moves leave the run going at front 32. The 396th move ends it and puts front 33 at
        // 33 × 5 = 165.
        step(33 * 12 - 1);
        assertEquals(1, applet.running);
        assertEquals(32, applet.waveIndex);
        step(1);
        assertEquals(0, applet.running);
        assertEquals(0, applet.waveIndex);
        assertEquals(165, applet.waveX[33]);
        int[] radii = applet.waveRadius.clone();
        step(24);
        assertArrayEquals(radii, applet.waveRadius);
    }

    @Test
    public void observerFillsWhenAnEdgeReachesIt()
    {
        press("v=0");
        // Front 1 starts after 12 moves, so it has radius 99 after 111. The next move brings
        // radius 100 to x 350, which stays blue for two frames.
        step(12 + 99);
        assertEquals(99, applet.waveRadius[1]);
        assertEquals(WHITE, pixel(350, 200));
        step(1);
        assertEquals(BLUE, pixel(350, 200));
        step(1);
        assertEquals(BLUE, pixel(350, 200));
        step(1);
        assertEquals(WHITE, pixel(350, 200));
    }
}
