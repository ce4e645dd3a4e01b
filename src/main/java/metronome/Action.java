package metronome;

// What a Metronome runs on every beat.
public interface Action {
    /**
     * Called once per beat, so at 600 bpm every 100 ms.
     */
    void actionRun();

    // On stop or restart, so the action can reset what it keeps.
    void actionCancel();
}
