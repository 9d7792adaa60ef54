/*
 * Describes a serializable background command job made of an id, a command array, a task type and
 * a duration. Identity depends on the id alone: two tasks are equal only when both ids are
 * non-null and equal.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

public class BackgroundTask implements Serializable {
    private String id;
    private String[] commands;
    private FfmpegTaskType ffmpegTaskType;
    private int duration = 0;

    public BackgroundTask() {
        // Each task built without an explicit id gets a random UUID, so two such tasks are never
        // equal.
        id = UUID.randomUUID().toString();
    }

    public BackgroundTask(String id) {
        // A null id is replaced by a random UUID, so this constructor never leaves the id null.
        this.id = id == null ? UUID.randomUUID().toString() : id;
    }

    public BackgroundTask(String[] commands, FfmpegTaskType ffmpegTaskType) {
        id = UUID.randomUUID().toString();
        this.ffmpegTaskType = ffmpegTaskType;
        this.commands = commands;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BackgroundTask) {
            BackgroundTask task = (BackgroundTask) obj;
            // A task whose id is null is not equal to any task, not even to itself.
            return this.id != null && task.id!=null && id.equals(task.id);
        }
        return false;
    }

    public String[] getCommands() {
        return commands;
    }

    public int getDuration() {
        return duration;
    }

    public FfmpegTaskType getFfmpegTaskType() {
        return ffmpegTaskType;
    }

    public String getId() {
        return id;
    }

    public void setCommands(String[] commands) {
        this.commands = commands;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFfmpegTaskType(FfmpegTaskType ffmpegTaskType) {
        this.ffmpegTaskType = ffmpegTaskType;
    }

    /**
     * Unlike the constructor, this setter accepts null.
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "BackgroundTask{" +
                "id='" + id +
                ", commands = " + Arrays.toString(commands) +
                ", ffmpegTaskType = " + ffmpegTaskType +
                ", duration = " + duration +
                '}';
    }
}
