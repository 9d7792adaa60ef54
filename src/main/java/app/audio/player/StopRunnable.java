/*
 * When run, calls notifyListeners on the given AudioClipper.
 */
package app.audio.player;

class StopRunnable implements Runnable {
    final AudioClipper clipper;

    StopRunnable(AudioClipper audioClipper) {
        clipper = audioClipper;
    }

    @Override
    public void run() {
        clipper.notifyListeners();
    }
}
