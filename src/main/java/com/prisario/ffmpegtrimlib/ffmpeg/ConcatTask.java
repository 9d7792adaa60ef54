package com.prisario.ffmpegtrimlib.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adds concat inputs and paths. Equality still comes only from the inherited id, so two tasks with
 * the same id are equal whatever their cuts or paths.
 */
public class ConcatTask extends BackgroundTask implements Serializable {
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
}
