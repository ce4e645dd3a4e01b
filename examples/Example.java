import metronome.Metronome;

public class Example {
    public static void main(String[] args) throws InterruptedException {
        Metronome metronome = new Metronome();
        if (args.length > 0) {
            // A non-numeric first argument throws NumberFormatException, so nothing ever starts.
            metronome.start(Integer.parseInt(args[0]));
        } else {
            metronome.start();
        }
        Thread.sleep(3000);
        // Ends the timer's thread, so the program ends.
        metronome.stop();
    }
}
