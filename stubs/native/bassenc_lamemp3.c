/*
 * Stand-in for the native library "bassenc_lamemp3" behind com.un4seen.bass.LameMp3Enc, whose code
 * is not here. It hands MP3 encoding to Debian's libmp3lame. Written for this project from the
 * Java wrapper: lameInit(rate, channels, bit rate) gives a handle, getInputSamples the samples per
 * channel that make one block, encode one block of 16-bit interleaved PCM into MP3 bytes, flush
 * the last partial block and the frames that LAME holds back, close.
 */
#include <jni.h>
#include <stdint.h>

#include "lame_setup.h"

JNIEXPORT jlong JNICALL Java_com_un4seen_bass_LameMp3Enc_lameInit(JNIEnv *env, jclass cls, jint rate, jint channels, jint bit_rate) {
    return (jlong) (intptr_t) lame_setup(rate, channels, bit_rate);
}

JNIEXPORT jint JNICALL Java_com_un4seen_bass_LameMp3Enc_getInputSamples(JNIEnv *env, jclass cls, jlong h) {
    lame_global_flags *gf = (lame_global_flags *) (intptr_t) h;
    return gf ? lame_get_framesize(gf) : 0;
}

/* samples is the count per channel in pcm; returns the MP3 bytes written to out, < 0 on error. */
JNIEXPORT jint JNICALL Java_com_un4seen_bass_LameMp3Enc_encode(JNIEnv *env, jclass cls, jlong h, jbyteArray pcm, jint samples, jbyteArray out) {
    lame_global_flags *gf = (lame_global_flags *) (intptr_t) h;
    if (!gf || pcm == NULL || out == NULL) return -1;
    int channels = lame_get_num_channels(gf);
    if (samples * 2 * channels > (*env)->GetArrayLength(env, pcm)) return -1;
    jsize out_len = (*env)->GetArrayLength(env, out);
    jbyte *in = (*env)->GetByteArrayElements(env, pcm, NULL);
    jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
    int n = lame_encode_pcm(gf, (const short *) in, samples, (unsigned char *) o, out_len);
    (*env)->ReleaseByteArrayElements(env, pcm, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, o, 0);
    return n;
}

/* Encodes the last partial block (samples per channel, may be 0), then flushes the frames LAME holds
 * back, as its API asks before closing; returns the MP3 bytes written to out, < 0 on error. */
JNIEXPORT jint JNICALL Java_com_un4seen_bass_LameMp3Enc_flush(JNIEnv *env, jclass cls, jlong h, jbyteArray pcm, jint samples, jbyteArray out) {
    lame_global_flags *gf = (lame_global_flags *) (intptr_t) h;
    int n = samples > 0 ? Java_com_un4seen_bass_LameMp3Enc_encode(env, cls, h, pcm, samples, out) : 0;
    if (!gf || out == NULL || n < 0) return -1;
    jsize out_len = (*env)->GetArrayLength(env, out);
    jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
    int m = lame_encode_flush(gf, (unsigned char *) o + n, out_len - n);
    (*env)->ReleaseByteArrayElements(env, out, o, 0);
    return m < 0 ? m : n + m;
}

JNIEXPORT void JNICALL Java_com_un4seen_bass_LameMp3Enc_close(JNIEnv *env, jclass cls, jlong h) {
    lame_global_flags *gf = (lame_global_flags *) (intptr_t) h;
    if (gf) lame_close(gf);
}
