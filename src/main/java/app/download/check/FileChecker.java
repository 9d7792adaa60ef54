package app.download.check;

import android.util.Xml;

import com.lb.library.LogUtil;

import app.download.DownloadTask;
import app.ringtone.util.RingtoneUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the update file whether this build may still download resources. checkType is the
 * version of the app and checksum the URL of the update file, whose first item names the version
 * the resources need, e.g. &lt;update&gt;&lt;item version="120"/&gt;&lt;/update&gt; (dots are
 * ignored, so "1.2.0" reads 120). A needed version above checkType gives 2 (the app must be
 * updated first); otherwise 1, the download may go on. No check (type 0 or no URL) gives 1, an
 * update file that can't be read gives 0.
 */
public class FileChecker {

    public static int check(int checkType, String checksum) {
        if (checkType == 0 || checksum == null) {
            return 1;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(DownloadTask.resolveUrl(checksum)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    int version = Integer.parseInt(parser.getAttributeValue(null, "version").replace(".", ""));
                    return version > checkType ? 2 : 1;
                }
            }
        } catch (Exception e) {
            LogUtil.error("FileChecker", e);
        } finally {
            RingtoneUtil.closeQuietly(in);
            RingtoneUtil.disconnectQuietly(connection);
        }
        return 0;
    }
}
