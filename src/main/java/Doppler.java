/*
 * An applet that animates a source emitting circular wavefronts and a dot-shaped observer that
 * flashes when a wavefront edge reaches it, with buttons that set the source's emission spacing
 * and the observer's drift. A background thread repeats move, drawToBuffer and repaint about every
 * 20 ms, and button presses arrive through action. All three of these methods are synchronized on
 * the applet, so a button press never runs in the middle of a frame. They share the wave arrays,
 * the shared loop counter index, and the running flag, which multiplies every motion step so that
 * 0 freezes the scene.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;

public class Doppler extends Applet implements Runnable
{
    Thread thread;
    int count = 40;
    int voTicks;
    int waveTimer;
    int waveIndex;
    /**
     * waveX, waveRadius and waveSpeed are parallel arrays indexed by wave number; an unused slot
     * is parked at waveX 500, well to the right of the source.
     */
    int waveX[] = new int[count];
    int waveRadius[] = new int[count];
    int waveSpeed[] = new int[count];
    int index;
    int sourceSpeed;
    int observerPos;
    int observerVel;
    /**
     * Either 0 or 1; move multiplies radius growth, the emission timer and the observer steps by
     * it.
     */
    int running;
    /**
     * Either 0 or 1000; move toggles it to blink the source dots that are drawn while paused.
     */
    int sourceBlink;
    int wavelength;
    int blinkTimer;
    int sourceHide;
    int stopFlag;
    int Qq;
    int Xx;
    /**
     * Frames are drawn off screen here and copied whole by paint, which avoids flicker.
     */
    Image buffer;
    Dimension dim;

    public void init()
    {
        dim = size();
        buffer = createImage(dim.width, dim.height);
        index=0;
        while (index<count)
        {
            waveRadius[index] = 3;
            waveSpeed[index] = 0;
            waveX[index] = 500;
            index++;
        }
        running = 0;
        sourceBlink = 500;
        waveSpeed[0]=0;
        waveX[0] = 0;
        sourceSpeed = 5;
        stopFlag = 0;
        sourceHide = 0;
        setLayout(new BorderLayout());
        Container panel = new Panel();
        panel.setLayout(new GridLayout(1,10));
        panel.add(new Button("Reset"));
        panel.add(new Button("v=0"));
        panel.add(new Button("v<c"));
        panel.add(new Button("v=c"));
        panel.add(new Button("v>c"));
        panel.add(new Button("vo=0"));
        panel.add(new Button("vo<0"));
        panel.add(new Button("vo>0"));
        panel.add(new Button("Start"));
        panel.add(new Button("Stop"));
        add ("North", panel);
    }

    synchronized void drawToBuffer()
    { 
        Graphics g = buffer.getGraphics();
        g.setColor (Color.white);
        g.clipRect (0,0,dim.width,dim.height);
        g.fillRect (0,0,dim.width,dim.height);
        g.setColor(Color.blue);
        g.drawString("Observer", dim.width/2-20, dim.height/2+20);
        g.setColor(Color.red);
        g.drawString("Source", dim.width/2-120, dim.height/2+20);
        index=0;
        while (index<count)
        {
            // Wave centres sit at width/2-100 plus the wave's x, so the source's starting point is
            // 100 pixels left of the screen centre.
            g.drawOval(dim.width/2-100-waveRadius[index]+waveX[index], dim.height/2-waveRadius[index], 2*waveRadius[index], 2*waveRadius[index]);
            index++;
        }
        // source dot; the 1000 offsets push it off screen to blink or hide it
        index=0;
        while (index<count)
        { 
            // While running, 1000*running pushes every one of these dots out of view, so this loop
            // only shows source positions while paused.
            g.fillOval(dim.width/2-100-sourceBlink-sourceHide-3-1000*running+waveX[index], dim.height/2-3,6,6);
            index++;
        }
        index=0;
        while (index<count)
        {
            // While running, the source appears as a filled disc on waves of radius 2 or 3, which
            // are the ones emitted within the last few ticks.
            if (waveRadius[index]<=3 && waveRadius[index]>=2 && running==1)
            
                g.fillOval(dim.width/2-100-waveRadius[index]+waveX[index],
                            dim.height/2-waveRadius[index], 2*waveRadius[index],
                            2*waveRadius[index]);
            index++;
        }
        g.setColor(Color.blue);
        // The observer's screen x is width/2 - observerPos, so a positive observerPos moves it
        // left, toward the source.
        g.drawOval(dim.width/2-3-observerPos,dim.height/2-3,6,6);
index=0;
        while (index<count)
        {
            // A wave edge at screen x width/2-100+waveX±r meets the observer when
            // waveX±r+observerPos equals 100. The value 101 is also accepted, so a one-pixel miss
            // still makes the observer flash.
            if ((waveX[index]+waveRadius[index]+observerPos==100
                || waveX[index]-waveRadius[index]+observerPos==100)
                ||(waveX[index]+waveRadius[index]+observerPos==101
                || waveX[index]-waveRadius[index]+observerPos==101))
            {
                g.setColor(Color.blue);
                g.fillOval(dim.width/2-3-observerPos, dim.height/2-3, 6, 6);
            }
            index++;
        }
    }

    synchronized void move()
    {
        index=0;
        while (index<count)
        {
            // Every emitted wave has speed 1, so its radius grows by 1 pixel per running tick, and
            // parked waves (speed 0) do not grow.
            waveRadius[index] = waveRadius[index]+running*waveSpeed[index];
            index++;
        }
        waveTimer += running;
        // A new wave is emitted every 12 running ticks at x = sourceSpeed*waveIndex. The source
        // therefore covers sourceSpeed pixels while each wave grows 12, so a speed of 12 keeps
        // pace with the wavefront and 20 outruns it.
        if (waveTimer==12)
        {
            waveTimer = 0;
            waveIndex += running;
            // waveIndex is incremented before use, so emissions fill slots 1 to 33 and slot 0 is
            // never written here. For example, at speed 5 the last wave is placed at x=165.
            waveX[waveIndex] = sourceSpeed*waveIndex;
            waveRadius[waveIndex] = 0;
            waveSpeed[waveIndex] = running;
            // After the 33rd emission the run pauses and the source dots are hidden. This keeps
            // waveIndex below the array length of 40.
            if (waveIndex==33)
            {
                running = 0;
                sourceHide = 1000;
                waveIndex = 0;
            }
        }
        // blinkTimer runs whether or not the scene is paused. sourceBlink is 0 (visible) on counts
        // 5 to 7 and 1000 (hidden) after it wraps at 8.
        blinkTimer++;
        if (blinkTimer>=5)
        {
            sourceBlink = 0;
        }
        if (blinkTimer==8)
        {
            sourceBlink = 1000;
            blinkTimer = 0;
        }
        voTicks += running;
        // The observer moves one step of observerVel every 2 running ticks, which is half a pixel
        // per tick.
        if (voTicks==2)
        { 
            voTicks = 0;
            observerPos += running*observerVel;
        }
    }

    public void start()
    {
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    public synchronized boolean action(Event evt, Object arg)
    {
        if (evt.target instanceof Button)
        {
            if ("Reset".equals(arg))
            {
                // Reset parks all waves, returns the observer to the centre and pauses. It keeps
                // sourceSpeed and observerVel.
                running = 0;
                waveIndex = 0;
                waveTimer = 0;
                sourceHide = 0;
                observerPos = 0;
                index=0;
                while (index<count)
                {
                    waveRadius[index] = 3;
                    waveSpeed[index] = 0;
                    waveX[index] = 500;
                    index++;
                }
                waveX[0] = 0;
                return true;
            }
            if ("v=0".equals(arg))
            {
                // The four source buttons restart with all radii 0 and differ only in the
                // sourceSpeed they set: 0, 5, 12 or 20.
                running = 1;
                waveIndex = 0;
                waveTimer = 0;
                observerPos = 0;
                sourceSpeed = 0;
                index=0;
                while (index<count)
                { 
                    waveRadius[index] = 0;
                    waveSpeed[index] = 0;
                    waveX[index] = 500;
                    index++;
                }
                return true;
            }
            if ("v<c".equals(arg))
            {
                running = 1;
                waveIndex = 0;
                waveTimer = 0;
                observerPos = 0;
                sourceSpeed = 5;
                index=0;
                while (index<count)
                { 
                    waveRadius[index] = 0;
                    waveSpeed[index] = 0;
                    waveX[index] = 500;
                    index++;
                }
                return true;
            }
            if ("v=c".equals(arg))
            {
                running = 1;
                waveIndex = 0;
                waveTimer = 0;
                observerPos = 0;
                sourceSpeed = 12;
                index=0;
                while (index<count)
                {
                    waveRadius[index] = 0;
                    waveSpeed[index] = 0;
                    waveX[index] = 500;
                    index++;
                }
                return true;
            }
            if ("v>c".equals(arg))
            {
                running = 1;
                waveIndex = 0;
                waveTimer = 0;
                observerPos = 0;
                sourceSpeed = 20;
                index=0;
                while (index<count)
                {
                    waveRadius[index] = 0;
                    waveSpeed[index] = 0;
                    waveX[index] = 500;
                    index++;
                }
                return true;
            }
            if ("vo=0".equals(arg))
            {
                // Observer buttons change only the velocity; it takes effect on the next running
                // step.
                observerVel = 0;
                return true;
            }
            if ("vo<0".equals(arg))
            {
                observerVel = 1;
                return true;
            }
            if ("vo>0".equals(arg))
            {
                observerVel = -1;
                return true;
            }
            if ("Start".equals(arg))
            {
                // Start resumes from the current state without clearing any waves.
                running = 1;
                return true;
            }
            if ("Stop".equals(arg))
            {
                running = 0;
                sourceHide = 1000;
                return true;
            }
            // A click on any other button is still reported as handled.
            return true;
        } 
        else
        {
            return super.handleEvent(evt);
        }
    }

    public void run()
    {
        // The loop ends once stop sets thread to null. The 20 ms sleep sets the tick rate, so one
        // emission takes roughly 240 ms plus drawing time.
        while (thread != null)
        {
            move();
            drawToBuffer();
            repaint();
            try
            {
                Thread.sleep(20);
            } catch (InterruptedException e){;}
        }
    }

    public void update (Graphics g)
    {
        // paint is called directly to skip the default background clear, since the buffer already
        // covers the whole area.
        paint(g);
    }

    public void paint (Graphics g)
    {
        g.drawImage(buffer,0,0,this);
    }

    public void stop()
    {
        if(thread != null)
        {
            // thread is cleared so that a later start creates a new thread.
            thread.stop();
            thread = null;
        }
    }
}
