/*
 * Maps a download name to a local file path: the default music folder, the name passed through
 * FileNameUtil.toFileName, then ".mp3".
 */
package com.prisario.ringtone.download;

import app.download.PathResolver;
import app.ringtone.util2.AudioFiles;

import com.lb.library.FileNameUtil;

public class MusicFilePathProvider implements PathResolver {
    @Override
    public String resolvePath(String name) {
        return AudioFiles.getDefaultMusicFolder() + FileNameUtil.toFileName(name) + ".mp3";
    }
}
