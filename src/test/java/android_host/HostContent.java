package android_host;

import app.audio.ToneFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * What the stand-in server holds for the tests and the start run, in the formats the app reads:
 * the category version file, the category file with two categories of two audios each (one of
 * them, rock/gone.wav, missing from the server), the update file (the resources need app version
 * 110, which this app is) and the audio files themselves, short WAV tones.
 */
public class HostContent {
    public static final String[][] POP = {{"11", "Sun", "/music/pop/sun.wav"}, {"12", "Rain", "/music/pop/rain.wav"}};
    public static final String[][] ROCK = {{"21", "Stone", "/music/rock/stone.wav"}, {"22", "Gone", "/music/rock/gone.wav"}};

    public static File populate(File root) throws IOException {
        StringBuilder categories = new StringBuilder("<categories>");
        category(categories, 1, "Pop", "true", POP);
        category(categories, 2, "Rock", "false", ROCK);
        // The app takes a category file under 8 KB for a broken download.
        categories.append("<!--").append(new String(new char[8192]).replace('\0', ' ')).append("-->");
        write(new File(root, "music.example/data/category_data.xml"), categories.append("</categories>").toString());
        write(new File(root, "music.example/data/category_version_data.xml"), "<data><item version=\"1.2.1\" interval=\"3600\"/></data>");
        setUpdateVersion(root, "110");
        for (String[] item : new String[][]{POP[0], POP[1], ROCK[0]}) {
            tone(new File(root, "media.example" + item[2]), 2000);
        }
        return root;
    }

    /**
     * The app version the server's resources need (the update file's item version).
     */
    public static void setUpdateVersion(File root, String version) throws IOException {
        write(new File(root, "updates.example/app/app_update.xml"), "<update><item version=\"" + version + "\"/></update>");
    }

    private static void category(StringBuilder out, int id, String name, String isNew, String[][] items) {
        out.append("<category id=\"").append(id).append("\" name=\"").append(name).append("\" totalsize=\"64088\" coverpath=\"")
                .append(name.toLowerCase()).append("\" multiLanguage=\"").append(name.toLowerCase()).append("\" isnew=\"").append(isNew).append("\">");
        for (String[] item : items) {
            out.append("<item id=\"").append(item[0]).append("\" name=\"").append(item[1]).append("\" artist=\"Artist ").append(item[0])
                    .append("\" artpath=\"https://author.example/").append(item[0]).append("\" license=\"CC BY 4.0\" licensepath=\"https://license.example/by\" path=\"")
                    .append(item[2]).append("\"/>");
        }
        out.append("</category>");
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A mono 16-bit 8 kHz PCM WAV file of the given length, a 440 Hz tone.
     */
    public static File tone(File file, int millis) throws IOException {
        file.getParentFile().mkdirs();
        return ToneFiles.wav(file, millis, 440, 8000, 1);
    }
}
