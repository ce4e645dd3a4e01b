/*
 * Tests Metronome by sending System.out into a byte buffer and reading back the printed lines.
 * Each test starts beats, sleeps for a set time, stops, then checks counts, order or a restart at
 * zero. JUnit makes a new instance for each test, so the buffer and metronome start fresh.
 */
package metronome;

import static java.lang.Thread.sleep;
import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.*;

// 600 bpm beats every 100 ms; bounds are loose for noisy machines.
public class MetronomeTest {
    private static final String ZERO = "tick: 0.000000 s";
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Metronome metronome = new Metronome();

    @Before
    public void capture() {
        // Autoflush pushes each printed line into the buffer at once.
        System.setOut(new PrintStream(this.printed, true));
    }

    @After
    public void restore() {
        // Stops beats before System.out is put back, so no beat keeps running after the test.
        this.metronome.stop();
        System.setOut(this.out);
    }

    // Lets a beat in flight finish printing.
    private List<String> lines() throws Exception {
        sleep(50);
        // \R splits on any line break, whatever the platform uses.
        return Arrays.asList(this.printed.toString().split("\\R"));
    }

    @Test
    public void printsRisingElapsedTime() throws Exception {
        this.metronome.start(600);
        // At 100 ms a beat, 550 ms gives about six lines, the first at zero.
        sleep(550);
        this.metronome.stop();
        List<String> lines = lines();
        assertEquals(ZERO, lines.get(0));
        assertTrue(lines.size() >= 3);
        // Equal only when every line rises.
        assertEquals(new ArrayList<>(new TreeSet<>(lines)), lines);
    }

    @Test
    public void runsOwnActionAtTempoPrintingNothing() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        AtomicInteger cancels = new AtomicInteger();
        this.metronome.start(new Action() {
            @Override
            public void actionRun() {
                runs.incrementAndGet();
            }

            @Override
            public void actionCancel() {
                cancels.incrementAndGet();
            }
        }, 600);
        sleep(550);
        assertEquals(0, this.printed.size());
        // 550 ms at 100 ms gives about five or six runs; 3 to 7 allows for timing jitter.
        assertTrue(runs.get() >= 3 && runs.get() <= 7);
        // The running action is cancelled, not the new one.
        this.metronome.start(new Action() {
            @Override
            public void actionRun() {
            }

            @Override
            public void actionCancel() {
            }
        });
        assertEquals(1, cancels.get());
    }

    @Test
    public void stopEndsBeatsAndStartBeatsAgain() throws Exception {
        // Stop before any start must not throw.
        this.metronome.stop();
        this.metronome.start(600);
        sleep(250);
        this.metronome.stop();
        // A second stop in a row must be harmless.
        this.metronome.stop();
        int stopped = lines().size();
        sleep(300);
        // No new lines over 300 ms shows the beats ended.
        assertEquals(stopped, lines().size());
        // Stop cancelled the action, so time restarts at zero.
        this.metronome.start(600);
        sleep(250);
        assertEquals(ZERO, lines().get(stopped));
    }

    @Test
    public void restartCancelsRunningBeatAndRestartsAtZero() throws Exception {
        this.metronome.start(600);
        sleep(350);
        this.metronome.start(600);
        sleep(550);
        this.metronome.stop();
        List<String> lines = lines();
        // The last ZERO marks the restart, and an index above 0 shows that beats came before it.
        int restart = lines.lastIndexOf(ZERO);
        assertTrue(restart > 0);
        // A beat left running would double the beats.
        assertTrue(lines.size() - restart <= 7);
    }
}
