/*
 * Maps a URL or relative path to the local file path it is stored at.
 */
package app.download;

public interface PathResolver {
	String resolvePath(String relPath);
}
