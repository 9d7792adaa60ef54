package app.audio.player;

public class VolumePoint {
    public float volume;
    public int position;

    /**
     * 构造函数
     * 用于创建一个音量点实例
     *
     * @param x 设置位置坐标
     * @param vol 设置音量值
     */
    public VolumePoint(int x, float vol) {
        // Plain holder; the fields stay public and mutable, and no range is checked.
        position = x;
        volume = vol;
    }
}
