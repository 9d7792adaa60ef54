/*
 * Extends BackgroundTask with the data a join job needs: the pieces to join, a temporary data path
 * and the output path. All three are set through setters after construction, and VideoCut
 * describes one piece.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;

public class ConcatTask extends BackgroundTask implements Serializable {
    /**
     * Stays null until setVideoCuts is called, because no constructor assigns it.
     */
    private ArrayList videoCuts;
    private String tempDataPath;
    private String outPath;

    public String getOutPath() {
        return outPath;
    }

    public String getTempDataPath() {
        return tempDataPath;
    }

    public ArrayList getVideoCuts() {
        return videoCuts;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public void setTempDataPath(String tempDataPath) {
        this.tempDataPath = tempDataPath;
    }

    public void setVideoCuts(ArrayList videoCuts) {
        this.videoCuts = videoCuts;
    }

    /**
     * One piece of the joined result: a file, where its piece starts (-1 for the whole file) and
     * how long it runs, in milliseconds.
     */
    public static class VideoCut implements Serializable {
        /**
         * All fields are final, so a cut cannot change once it is built.
         */
        private final String path;
        private final long start;
        private final long duration;

        public VideoCut(String path, long start, long duration) {
            this.path = path;
            this.start = start;
            this.duration = duration;
        }

        public String getPath() {
            return path;
        }

        public long getStart() {
            return start;
        }

        public long getDuration() {
            return duration;
        }
    }
}
