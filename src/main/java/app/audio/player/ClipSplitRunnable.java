package app.audio.player;

import java.util.LinkedList;

class ClipSplitRunnable implements Runnable {
    final AudioRecordController recorder;
    final LinkedList list;
    final int start;
    final int end;

    ClipSplitRunnable(AudioRecordController controller, LinkedList list, int start, int end) {
        recorder = controller;
        this.list = list;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        // An update posted before the recording ended arrives too late to show.
        if (!recorder.isRecording()) return;
        // The list is passed on without copying, so later changes by its owner are seen here too.
        recorder.notifyWaveformUpdate(list, start, end);
    }

}
