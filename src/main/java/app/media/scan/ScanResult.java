/*
 * Holds the counts from one scan. All counts stay 0 when a scan is skipped, and the string form
 * always reports ignoreCount as 0.
 */
package app.media.scan;

public class ScanResult {
    public int addCount;
    public int deleteCount;
    public int totalCount;
    public int updateCount;

    @Override
    public String toString() {
        return "ScanResult{totalCount=" + this.totalCount + ", addCount=" + this.addCount + ", ignoreCount=" + 0 + ", updateCount=" + this.updateCount + ", deleteCount=" + this.deleteCount + '}';
    }
}
