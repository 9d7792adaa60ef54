/*
 * Unchecked signal that WaveLoader.loadWave throws when setAudio fails or a newer request arrives.
 */
package app.audio.player;

class LoadCancelledException extends RuntimeException {
    // 构造函数，用于创建加载取消异常
    public LoadCancelledException() {}
}
