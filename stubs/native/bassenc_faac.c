/*
 * Stand-in for the native library "bassenc_faac" behind com.un4seen.bass.FAACenc, whose code is
 * not here. libfaac is not served, so AAC-LC encoding is handed to Debian's libavcodec ("aac"
 * encoder), and each packet is written out with an ADTS header, as FAAC's output format 1 does.
 * Written for this project from the Java wrapper: faacEncOpen(rate, channels, bit rate, format)
 * gives a handle, getInputSamples the samples (all channels) of one block, getMaxOutputBytes the
 * largest output of one call, faacEncEncode one block of 16-bit interleaved PCM into AAC bytes.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#include <libavcodec/avcodec.h>
#include <libavutil/channel_layout.h>
#include <libavutil/log.h>

/* FFmpeg's console messages are kept out of the app's output; failures come back as codes. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    av_log_set_level(AV_LOG_QUIET);
    return JNI_VERSION_1_6;
}

typedef struct {
    AVCodecContext *ctx;
    AVFrame *frame;
    AVPacket *pkt;
    int channels;
    int sf_index;
} Faac;

static const int rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

static void faac_free(Faac *f) {
    if (!f) return;
    if (f->ctx) avcodec_free_context(&f->ctx);
    if (f->frame) av_frame_free(&f->frame);
    if (f->pkt) av_packet_free(&f->pkt);
    free(f);
}

JNIEXPORT jlong JNICALL Java_com_un4seen_bass_FAACenc_faacEncOpen(JNIEnv *env, jclass cls, jint rate, jint channels, jint quality, jint format) {
    int sf = -1;
    for (int i = 0; i < 13; i++) {
        if (rates[i] == rate) sf = i;
    }
    if (sf < 0 || channels < 1 || channels > 2) return 0;
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
    if (!codec) return 0;
    Faac *f = calloc(1, sizeof(Faac));
    if (!f) return 0;
    f->channels = channels;
    f->sf_index = sf;
    f->ctx = avcodec_alloc_context3(codec);
    f->frame = av_frame_alloc();
    f->pkt = av_packet_alloc();
    if (!f->ctx || !f->frame || !f->pkt) {
        faac_free(f);
        return 0;
    }
    f->ctx->sample_fmt = AV_SAMPLE_FMT_FLTP;
    f->ctx->sample_rate = rate;
    av_channel_layout_default(&f->ctx->ch_layout, channels);
    /* quality carries the bit rate in bps (64000, 96000, 192000). */
    f->ctx->bit_rate = quality >= 1000 ? quality : 96000;
    f->ctx->profile = FF_PROFILE_AAC_LOW;
    if (avcodec_open2(f->ctx, codec, NULL) < 0) {
        faac_free(f);
        return 0;
    }
    f->frame->format = AV_SAMPLE_FMT_FLTP;
    f->frame->sample_rate = rate;
    f->frame->nb_samples = f->ctx->frame_size;
    if (av_channel_layout_copy(&f->frame->ch_layout, &f->ctx->ch_layout) < 0 || av_frame_get_buffer(f->frame, 0) < 0) {
        faac_free(f);
        return 0;
    }
    return (jlong) (intptr_t) f;
}

JNIEXPORT jint JNICALL Java_com_un4seen_bass_FAACenc_getInputSamples(JNIEnv *env, jclass cls, jlong h) {
    Faac *f = (Faac *) (intptr_t) h;
    return f ? f->ctx->frame_size * f->channels : 0;
}

JNIEXPORT jint JNICALL Java_com_un4seen_bass_FAACenc_getMaxOutputBytes(JNIEnv *env, jclass cls, jlong h) {
    /* An AAC frame holds at most 6144 bits per channel, and a call can return two packets. */
    Faac *f = (Faac *) (intptr_t) h;
    return f ? 2 * (7 + 768 * f->channels) : 0;
}

static void adts_header(uint8_t *p, int sf_index, int channels, int frame_len) {
    p[0] = 0xFF;
    p[1] = 0xF1;
    p[2] = (uint8_t) ((1 << 6) | (sf_index << 2) | (channels >> 2));
    p[3] = (uint8_t) (((channels & 3) << 6) | (frame_len >> 11));
    p[4] = (uint8_t) ((frame_len >> 3) & 0xFF);
    p[5] = (uint8_t) (((frame_len & 7) << 5) | 0x1F);
    p[6] = 0xFC;
}

/* input holds samples 16-bit samples (all channels, interleaved); returns the bytes written to
 * output, which may be 0 while the encoder fills its delay, or < 0 on error. */
JNIEXPORT jint JNICALL Java_com_un4seen_bass_FAACenc_faacEncEncode(JNIEnv *env, jclass cls, jlong h, jbyteArray input, jint samples, jbyteArray output) {
    Faac *f = (Faac *) (intptr_t) h;
    if (!f || input == NULL || output == NULL) return -1;
    int per_channel = samples / f->channels;
    if (per_channel > f->ctx->frame_size || samples * 2 > (*env)->GetArrayLength(env, input)) return -1;
    if (av_frame_make_writable(f->frame) < 0) return -1;
    jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
    const short *pcm = (const short *) in;
    for (int c = 0; c < f->channels; c++) {
        float *dst = (float *) f->frame->extended_data[c];
        for (int i = 0; i < f->ctx->frame_size; i++) {
            dst[i] = i < per_channel ? pcm[i * f->channels + c] / 32768.0f : 0.0f;
        }
    }
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    f->frame->nb_samples = f->ctx->frame_size;
    if (avcodec_send_frame(f->ctx, f->frame) < 0) return -1;
    jsize out_len = (*env)->GetArrayLength(env, output);
    jbyte *out = (*env)->GetByteArrayElements(env, output, NULL);
    int written = 0;
    for (;;) {
        int ret = avcodec_receive_packet(f->ctx, f->pkt);
        if (ret == AVERROR(EAGAIN) || ret == AVERROR_EOF) break;
        if (ret < 0) {
            written = -1;
            break;
        }
        int frame_len = f->pkt->size + 7;
        if (written + frame_len <= out_len) {
            adts_header((uint8_t *) out + written, f->sf_index, f->channels, frame_len);
            memcpy(out + written + 7, f->pkt->data, f->pkt->size);
            written += frame_len;
        }
        av_packet_unref(f->pkt);
    }
    (*env)->ReleaseByteArrayElements(env, output, out, 0);
    return written;
}

JNIEXPORT void JNICALL Java_com_un4seen_bass_FAACenc_faacEncClose(JNIEnv *env, jclass cls, jlong h) {
    faac_free((Faac *) (intptr_t) h);
}
