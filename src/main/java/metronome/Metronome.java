/*
 * Runs a repeating beat: start schedules a TimerTask that calls the current Action's actionRun at
 * a fixed period derived from bpm, with the first call immediate. Restarting cancels the old task
 * and calls actionCancel so the action can reset its state. Stop also cancels and drops the Timer,
 * so the next start builds a new one.
 */
package metronome;

import java.util.Timer;
import java.util.TimerTask;

public class Metronome {
    private Timer timer = null;
    private Action currentAction;
    private TimerTask currentTask;
    private int bpm = 125;

    public Metronome() {
        this.currentAction = new Action() {
            // -1 means no tick yet; the first run stores nanoTime and reports 0.
            private long startTime = -1;

            @Override
            public void actionCancel() {
                this.startTime = -1;
            }

            @Override
            public void actionRun() {
                double time;
                if (this.startTime < 0) {
                    this.startTime = System.nanoTime();
                    time = 0d;
                } else {
                    // Converts nanoseconds to seconds; 1.5e9 ns elapsed prints 1.500000.
                    time = (System.nanoTime() - this.startTime) / 1000000000.0;
                }
                System.out.format("tick: %f s%n", time);
            }
        };
        this.currentTask = null;
    }

    private void reset() {
        this.currentTask.cancel();
        this.currentAction.actionCancel();
    }

    public void stop() {
        if (this.currentTask != null) {
            this.reset();
        }
        this.currentTask = null;
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
    }

    public void start() {
        if (this.currentTask != null) {
            this.reset();
        }
        this.currentTask = new TimerTask() {
            @Override
            public void run() {
                currentAction.actionRun();
            }
        };
        // milliseconds per beat
        long delay = 1000 * 60 / this.bpm;
        if (this.timer == null) {
            this.timer = new Timer();
        }
        // Runs with fixed delay and no initial wait; at the default 125 bpm the period is
        // 60000/125 = 480 ms.
        this.timer.schedule(this.currentTask, 0L, delay);
    }

    public void start(int bpm) {
        this.bpm = bpm;
        this.start();
    }

    public void start(Action currentAction) {
        // Cancels the running action, not the new one.
        this.stop();
        // The new action is swapped in only after stop, so actionCancel reaches the old action.
        this.currentAction = currentAction;
        this.start();
    }

    public void start(Action currentAction, int bpm) {
        this.bpm = bpm;
        this.stop();
        this.currentAction = currentAction;
        this.start();
    }
}
