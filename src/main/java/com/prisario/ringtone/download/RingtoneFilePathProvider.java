/*
 * Resolves a name to the default music folder, the name passed through FileNameUtil.toFileName,
 * and ".mp3"; for the same name this matches MusicFilePathProvider's path.
 */
package com.prisario.ringtone.download;

import app.download.PathResolver;
import app.ringtone.util2.AudioFiles;

import com.lb.library.FileNameUtil;

public class RingtoneFilePathProvider implements PathResolver {
    @Override
    public String resolvePath(String name) {
        return AudioFiles.getDefaultMusicFolder() + FileNameUtil.toFileName(name) + ".mp3";
    }
}
