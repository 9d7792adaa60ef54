/*
 * Stand-in for the app's native library "audiobase", whose code is not here. It provides the
 * natives of com.prisario.audio.AudioUtils (checkForSupport, processFade, processGain, processMix),
 * com.prisario.audio.AudioCodec (decoder to 16-bit PCM, MP3 encoder) and
 * com.prisario.audio.AudioStream (MP3 frame walker), handing the work to Debian's libraries:
 * libavformat/libavcodec/libswresample/libavutil decode every format the app lists, libmp3lame
 * encodes MP3. Written for this project from the Java callers.
 *
 * Handles are pointers cast to jlong. Parameters are read and written through string keys:
 *   decoder: key_resample_sample_rate, key_resample_channels (set before open; <= 0 keeps the
 *            source's), then key_sample_rate, key_channels, key_duration (ms), key_frame_size
 *            (samples per channel per read), key_bit_rate.
 *   encoder: key_sample_rate, key_channels, key_bit_rate (bps) before open; key_frame_size after.
 *   stream:  key_sample_rate, key_channels, key_bit_rate, key_frame_size, key_duration and, for
 *            the current frame, key_frame_file_offset, key_frame_byte_size, key_frame_gain.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>
#include <libavutil/channel_layout.h>
#include <libavutil/log.h>
#include <libavutil/opt.h>

#include "lame_setup.h"

#define ERR_GENERIC -1
#define ERR_OPEN -2
#define ERR_NO_AUDIO -3
#define ERR_DECODER -4
#define ERR_RESAMPLE -5
#define ERR_ENCODER -6
#define ERR_STATE -7

/* FFmpeg's console messages are kept out of the app's output; failures come back as codes. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    av_log_set_level(AV_LOG_QUIET);
    return JNI_VERSION_1_6;
}

/* ------------------------------------------------------------------------------------------ */
/* Decoder                                                                                     */

typedef struct {
    AVFormatContext *fmt;
    AVCodecContext *dec;
    SwrContext *swr;
    AVPacket *pkt;
    AVFrame *frame;
    int stream;
    int out_rate;
    int out_channels;
    int duration_ms;
    int frame_size;
    int bit_rate;
    uint8_t *fifo;
    int fifo_len;
    int fifo_cap;
    int demux_done;
    int decoder_done;
    int swr_done;
} Decoder;

static void decoder_close(Decoder *d) {
    if (d->swr) swr_free(&d->swr);
    if (d->dec) avcodec_free_context(&d->dec);
    if (d->fmt) avformat_close_input(&d->fmt);
    if (d->pkt) av_packet_free(&d->pkt);
    if (d->frame) av_frame_free(&d->frame);
    free(d->fifo);
    memset(d, 0, sizeof(*d));
}

static int fifo_reserve(Decoder *d, int extra) {
    if (d->fifo_len + extra <= d->fifo_cap) return 0;
    int cap = d->fifo_cap ? d->fifo_cap : 65536;
    while (cap < d->fifo_len + extra) cap *= 2;
    uint8_t *p = realloc(d->fifo, cap);
    if (!p) return ERR_GENERIC;
    d->fifo = p;
    d->fifo_cap = cap;
    return 0;
}

/* The stream's length in ms, else the file's, else 0. */
static int duration_ms(AVFormatContext *fmt, AVStream *st) {
    if (st->duration != AV_NOPTS_VALUE && st->duration > 0) {
        return (int) av_rescale_q(st->duration, st->time_base, (AVRational) {1, 1000});
    }
    if (fmt->duration != AV_NOPTS_VALUE && fmt->duration > 0) {
        return (int) (fmt->duration / (AV_TIME_BASE / 1000));
    }
    return 0;
}

/* Opens path and sets the output format; want_rate/want_channels <= 0 keep the source's. */
static int decoder_open(Decoder *d, const char *path, int want_rate, int want_channels) {
    memset(d, 0, sizeof(*d));
    if (avformat_open_input(&d->fmt, path, NULL, NULL) < 0) return ERR_OPEN;
    if (avformat_find_stream_info(d->fmt, NULL) < 0) return ERR_OPEN;
    const AVCodec *codec = NULL;
    d->stream = av_find_best_stream(d->fmt, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0);
    if (d->stream < 0 || codec == NULL) return ERR_NO_AUDIO;
    AVStream *st = d->fmt->streams[d->stream];
    d->dec = avcodec_alloc_context3(codec);
    if (!d->dec) return ERR_DECODER;
    if (avcodec_parameters_to_context(d->dec, st->codecpar) < 0) return ERR_DECODER;
    if (avcodec_open2(d->dec, codec, NULL) < 0) return ERR_DECODER;
    int src_channels = d->dec->ch_layout.nb_channels;
    if (d->dec->sample_rate <= 0 || src_channels <= 0) return ERR_DECODER;
    d->out_rate = want_rate > 0 ? want_rate : d->dec->sample_rate;
    d->out_channels = want_channels > 0 ? want_channels : src_channels;
    if (d->out_channels > 2 && want_channels <= 0) d->out_channels = 2;
    d->duration_ms = duration_ms(d->fmt, st);
    d->frame_size = d->dec->frame_size > 0 ? d->dec->frame_size : 1024;
    d->bit_rate = (int) (st->codecpar->bit_rate > 0 ? st->codecpar->bit_rate : d->fmt->bit_rate);
    d->pkt = av_packet_alloc();
    d->frame = av_frame_alloc();
    if (!d->pkt || !d->frame) return ERR_GENERIC;
    return 0;
}

static int decoder_setup_swr(Decoder *d, AVFrame *f) {
    AVChannelLayout in_layout, out_layout;
    if (f->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC || f->ch_layout.nb_channels <= 0) {
        av_channel_layout_default(&in_layout, f->ch_layout.nb_channels > 0 ? f->ch_layout.nb_channels : d->dec->ch_layout.nb_channels);
    } else if (av_channel_layout_copy(&in_layout, &f->ch_layout) < 0) {
        return ERR_RESAMPLE;
    }
    av_channel_layout_default(&out_layout, d->out_channels);
    int ret = swr_alloc_set_opts2(&d->swr, &out_layout, AV_SAMPLE_FMT_S16, d->out_rate,
                                  &in_layout, (enum AVSampleFormat) f->format, f->sample_rate, 0, NULL);
    /* Mono goes to both channels at full level (libswresample's own matrix gives each 0.707). */
    static const double both[2] = {1, 1};
    if (ret >= 0 && in_layout.nb_channels == 1 && d->out_channels == 2) ret = swr_set_matrix(d->swr, both, 1);
    av_channel_layout_uninit(&in_layout);
    av_channel_layout_uninit(&out_layout);
    if (ret < 0 || swr_init(d->swr) < 0) return ERR_RESAMPLE;
    return 0;
}

/* Converts one decoded frame (or the resampler's tail when f is NULL) into the fifo. */
static int decoder_convert(Decoder *d, AVFrame *f) {
    int in_samples = f ? f->nb_samples : 0;
    int in_rate = f ? f->sample_rate : d->out_rate;
    int max_out = (int) av_rescale_rnd(swr_get_delay(d->swr, in_rate) + in_samples, d->out_rate, in_rate, AV_ROUND_UP) + 32;
    int bytes_per = 2 * d->out_channels;
    if (fifo_reserve(d, max_out * bytes_per) < 0) return ERR_GENERIC;
    uint8_t *out = d->fifo + d->fifo_len;
    int n = swr_convert(d->swr, &out, max_out, f ? (const uint8_t **) f->extended_data : NULL, in_samples);
    if (n < 0) return ERR_RESAMPLE;
    d->fifo_len += n * bytes_per;
    return 0;
}

static int decoder_receive(Decoder *d) {
    for (;;) {
        int ret = avcodec_receive_frame(d->dec, d->frame);
        if (ret == AVERROR(EAGAIN)) return 0;
        if (ret == AVERROR_EOF) {
            d->decoder_done = 1;
            return 0;
        }
        if (ret < 0) return ERR_DECODER;
        if (!d->swr && (ret = decoder_setup_swr(d, d->frame)) < 0) return ret;
        ret = decoder_convert(d, d->frame);
        av_frame_unref(d->frame);
        if (ret < 0) return ret;
    }
}

/* Decodes until the fifo holds want bytes or the input is used up. */
static int decoder_fill(Decoder *d, int want) {
    while (d->fifo_len < want && !d->swr_done) {
        if (d->decoder_done) {
            if (d->swr) {
                int before = d->fifo_len;
                int ret = decoder_convert(d, NULL);
                if (ret < 0) return ret;
                if (d->fifo_len == before) d->swr_done = 1;
            } else {
                d->swr_done = 1;
            }
            continue;
        }
        if (d->demux_done) {
            int ret = avcodec_send_packet(d->dec, NULL);
            if (ret < 0 && ret != AVERROR_EOF) return ERR_DECODER;
            if ((ret = decoder_receive(d)) < 0) return ret;
            d->decoder_done = 1;
            continue;
        }
        int ret = av_read_frame(d->fmt, d->pkt);
        if (ret < 0) {
            d->demux_done = 1;
            continue;
        }
        if (d->pkt->stream_index == d->stream) {
            ret = avcodec_send_packet(d->dec, d->pkt);
            av_packet_unref(d->pkt);
            /* A damaged packet is skipped, as players do. */
            if (ret < 0 && ret != AVERROR(EAGAIN) && ret != AVERROR_INVALIDDATA) return ERR_DECODER;
            if ((ret = decoder_receive(d)) < 0) return ret;
        } else {
            av_packet_unref(d->pkt);
        }
    }
    return 0;
}

/* Returns samples per channel copied into out, 0 at the end, < 0 on error. */
static int decoder_read(Decoder *d, uint8_t *out, int out_bytes, int samples) {
    int bytes_per = 2 * d->out_channels;
    int want = samples * bytes_per;
    if (want > out_bytes) want = out_bytes - out_bytes % bytes_per;
    if (want <= 0) return 0;
    int ret = decoder_fill(d, want);
    if (ret < 0) return ret;
    int n = d->fifo_len < want ? d->fifo_len : want;
    n -= n % bytes_per;
    memcpy(out, d->fifo, n);
    memmove(d->fifo, d->fifo + n, d->fifo_len - n);
    d->fifo_len -= n;
    return n / bytes_per;
}

/* ------------------------------------------------------------------------------------------ */
/* AudioCodec                                                                                  */

typedef struct {
    int encoder;
    int opened;
    int error;
    int resample_rate;
    int resample_channels;
    int sample_rate;
    int channels;
    int bit_rate;
    Decoder dec;
    lame_global_flags *lame;
} Codec;

static Codec *codec_of(jlong h) {
    return (Codec *) (intptr_t) h;
}

static const char *key_chars(JNIEnv *env, jstring key, char *buf, size_t size) {
    buf[0] = 0;
    if (key == NULL) return buf;
    const char *s = (*env)->GetStringUTFChars(env, key, NULL);
    if (s) {
        strncpy(buf, s, size - 1);
        buf[size - 1] = 0;
        (*env)->ReleaseStringUTFChars(env, key, s);
    }
    return buf;
}

JNIEXPORT jlong JNICALL Java_com_prisario_audio_AudioCodec_create(JNIEnv *env, jclass cls, jboolean encoder) {
    Codec *c = calloc(1, sizeof(Codec));
    if (!c) return 0;
    c->encoder = encoder ? 1 : 0;
    c->sample_rate = 44100;
    c->channels = 2;
    c->bit_rate = 128000;
    return (jlong) (intptr_t) c;
}

JNIEXPORT void JNICALL Java_com_prisario_audio_AudioCodec_setParami(JNIEnv *env, jclass cls, jlong h, jstring key, jint value) {
    Codec *c = codec_of(h);
    char k[64];
    if (!c) return;
    key_chars(env, key, k, sizeof(k));
    if (!strcmp(k, "key_resample_sample_rate")) c->resample_rate = value;
    else if (!strcmp(k, "key_resample_channels")) c->resample_channels = value;
    else if (!strcmp(k, "key_sample_rate")) c->sample_rate = value;
    else if (!strcmp(k, "key_channels")) c->channels = value;
    else if (!strcmp(k, "key_bit_rate")) c->bit_rate = value;
}

JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioCodec_getParami(JNIEnv *env, jclass cls, jlong h, jstring key) {
    Codec *c = codec_of(h);
    char k[64];
    if (!c) return 0;
    key_chars(env, key, k, sizeof(k));
    if (c->encoder) {
        if (!strcmp(k, "key_sample_rate")) return c->sample_rate;
        if (!strcmp(k, "key_channels")) return c->channels;
        if (!strcmp(k, "key_bit_rate")) return c->bit_rate;
        if (!strcmp(k, "key_frame_size")) return c->lame ? lame_get_framesize(c->lame) : 1152;
        return 0;
    }
    if (!c->opened) return 0;
    if (!strcmp(k, "key_sample_rate")) return c->dec.out_rate;
    if (!strcmp(k, "key_channels")) return c->dec.out_channels;
    if (!strcmp(k, "key_duration")) return c->dec.duration_ms;
    if (!strcmp(k, "key_frame_size")) return c->dec.frame_size;
    if (!strcmp(k, "key_bit_rate")) return c->dec.bit_rate;
    return 0;
}

/* Decoder: path and codec type 0. Encoder: path null and codec type 1 (MP3). */
JNIEXPORT jboolean JNICALL Java_com_prisario_audio_AudioCodec_open(JNIEnv *env, jclass cls, jlong h, jstring path, jint type) {
    Codec *c = codec_of(h);
    if (!c) return JNI_FALSE;
    if (c->opened) {
        c->error = ERR_STATE;
        return JNI_FALSE;
    }
    if (c->encoder) {
        if (type != 1) {
            c->error = ERR_ENCODER;
            return JNI_FALSE;
        }
        c->lame = lame_setup(c->sample_rate, c->channels, c->bit_rate);
        if (!c->lame) {
            c->error = ERR_ENCODER;
            return JNI_FALSE;
        }
        c->opened = 1;
        return JNI_TRUE;
    }
    if (path == NULL) {
        c->error = ERR_OPEN;
        return JNI_FALSE;
    }
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ret = decoder_open(&c->dec, p, c->resample_rate, c->resample_channels);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (ret < 0) {
        decoder_close(&c->dec);
        c->error = ret;
        return JNI_FALSE;
    }
    c->opened = 1;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioCodec_read(JNIEnv *env, jclass cls, jlong h, jbyteArray buf, jint samples) {
    Codec *c = codec_of(h);
    if (!c || c->encoder || !c->opened || buf == NULL) {
        if (c) c->error = ERR_STATE;
        return ERR_STATE;
    }
    jsize len = (*env)->GetArrayLength(env, buf);
    jbyte *out = (*env)->GetByteArrayElements(env, buf, NULL);
    int n = decoder_read(&c->dec, (uint8_t *) out, len, samples);
    (*env)->ReleaseByteArrayElements(env, buf, out, 0);
    if (n < 0) c->error = n;
    return n;
}

/* src holds len bytes of 16-bit interleaved PCM; the MP3 bytes go to out from out_pos. */
JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioCodec_write(JNIEnv *env, jclass cls, jlong h, jbyteArray src, jint len, jbyteArray out, jint out_pos) {
    Codec *c = codec_of(h);
    if (!c || !c->encoder || !c->lame || src == NULL || out == NULL) {
        if (c) c->error = ERR_STATE;
        return ERR_STATE;
    }
    jsize out_len = (*env)->GetArrayLength(env, out);
    if (out_pos < 0 || out_pos > out_len || len < 0 || len > (*env)->GetArrayLength(env, src)) {
        c->error = ERR_STATE;
        return ERR_STATE;
    }
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
    int n = lame_encode_pcm(c->lame, (const short *) in, len / (2 * c->channels), (unsigned char *) o + out_pos, out_len - out_pos);
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, o, 0);
    if (n < 0) c->error = ERR_ENCODER;
    return n < 0 ? ERR_ENCODER : n;
}

JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioCodec_flush(JNIEnv *env, jclass cls, jlong h, jbyteArray out, jint out_pos) {
    Codec *c = codec_of(h);
    if (!c || !c->encoder || !c->lame || out == NULL) return 0;
    jsize out_len = (*env)->GetArrayLength(env, out);
    if (out_pos < 0 || out_pos > out_len) return 0;
    jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
    int n = lame_encode_flush(c->lame, (unsigned char *) o + out_pos, out_len - out_pos);
    (*env)->ReleaseByteArrayElements(env, out, o, 0);
    return n < 0 ? 0 : n;
}

JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioCodec_getErrorCode(JNIEnv *env, jclass cls, jlong h) {
    Codec *c = codec_of(h);
    return c ? c->error : ERR_STATE;
}

JNIEXPORT void JNICALL Java_com_prisario_audio_AudioCodec_close(JNIEnv *env, jclass cls, jlong h) {
    Codec *c = codec_of(h);
    if (!c) return;
    if (c->lame) {
        lame_close(c->lame);
        c->lame = NULL;
    }
    if (!c->encoder && c->opened) decoder_close(&c->dec);
    c->opened = 0;
}

JNIEXPORT void JNICALL Java_com_prisario_audio_AudioCodec_release(JNIEnv *env, jclass cls, jlong h) {
    Codec *c = codec_of(h);
    if (!c) return;
    Java_com_prisario_audio_AudioCodec_close(env, cls, h);
    free(c);
}

/* ------------------------------------------------------------------------------------------ */
/* AudioStream: walks the frames of an MP3 file                                                */

typedef struct {
    AVFormatContext *fmt;
    AVPacket *pkt;
    int stream;
    int sample_rate;
    int channels;
    int bit_rate;
    int frame_size;
    int duration_ms;
    int frame_offset;
    int frame_bytes;
    int frame_gain;
} Stream;

static unsigned read_bits(const uint8_t *p, int size, int bit, int count) {
    unsigned v = 0;
    for (int i = 0; i < count; i++, bit++) {
        int byte = bit >> 3;
        if (byte >= size) return 0;
        v = (v << 1) | ((p[byte] >> (7 - (bit & 7))) & 1);
    }
    return v;
}

/* Global gain of the first granule of the first channel, from the layer III side info. */
static int mp3_frame_gain(const uint8_t *p, int size) {
    if (size < 4 || p[0] != 0xFF || (p[1] & 0xE0) != 0xE0) return 0;
    int mpeg1 = (p[1] & 0x18) == 0x18;
    int layer3 = (p[1] & 0x06) == 0x02;
    if (!layer3) return 0;
    int crc = !(p[1] & 0x01);
    int mono = (p[3] & 0xC0) == 0xC0;
    int bit = 32 + (crc ? 16 : 0);
    if (mpeg1) bit += 9 + (mono ? 5 : 3) + (mono ? 4 : 8);
    else bit += 8 + (mono ? 1 : 2);
    bit += 12 + 9;
    return (int) read_bits(p, size, bit, 8);
}

JNIEXPORT jlong JNICALL Java_com_prisario_audio_AudioStream_create(JNIEnv *env, jclass cls, jstring path) {
    if (path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    Stream *s = calloc(1, sizeof(Stream));
    int ok = 0;
    /* The packets that stream info reads stay buffered, so the walk still starts at the first frame. */
    if (s && avformat_open_input(&s->fmt, p, NULL, NULL) >= 0 && avformat_find_stream_info(s->fmt, NULL) >= 0) {
        int idx = av_find_best_stream(s->fmt, AVMEDIA_TYPE_AUDIO, -1, -1, NULL, 0);
        if (idx >= 0) {
            AVStream *st = s->fmt->streams[idx];
            s->stream = idx;
            s->sample_rate = st->codecpar->sample_rate;
            s->channels = st->codecpar->ch_layout.nb_channels;
            s->bit_rate = (int) (st->codecpar->bit_rate > 0 ? st->codecpar->bit_rate : s->fmt->bit_rate);
            s->frame_size = st->codecpar->frame_size;
            if (s->frame_size <= 0) s->frame_size = s->sample_rate >= 32000 ? 1152 : 576;
            s->duration_ms = duration_ms(s->fmt, st);
            ok = (s->pkt = av_packet_alloc()) != NULL;
        }
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (ok) {
        return (jlong) (intptr_t) s;
    }
    if (s) {
        if (s->fmt) avformat_close_input(&s->fmt);
        free(s);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioStream_getParami(JNIEnv *env, jclass cls, jlong h, jstring key) {
    Stream *s = (Stream *) (intptr_t) h;
    char k[64];
    if (!s) return 0;
    key_chars(env, key, k, sizeof(k));
    if (!strcmp(k, "key_sample_rate")) return s->sample_rate;
    if (!strcmp(k, "key_channels")) return s->channels;
    if (!strcmp(k, "key_bit_rate")) return s->bit_rate;
    if (!strcmp(k, "key_frame_size")) return s->frame_size;
    if (!strcmp(k, "key_duration")) return s->duration_ms;
    if (!strcmp(k, "key_frame_file_offset")) return s->frame_offset;
    if (!strcmp(k, "key_frame_byte_size")) return s->frame_bytes;
    if (!strcmp(k, "key_frame_gain")) return s->frame_gain;
    return 0;
}

/* Moves to the next frame: 1 when there is one, 0 at the end, < 0 on a read error. When buf is
 * given, the frame's bytes are copied into it from offset. */
JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioStream_moveNextFrame(JNIEnv *env, jclass cls, jlong h, jbyteArray buf, jint offset) {
    Stream *s = (Stream *) (intptr_t) h;
    if (!s) return ERR_STATE;
    for (;;) {
        int ret = av_read_frame(s->fmt, s->pkt);
        if (ret == AVERROR_EOF) return 0;
        if (ret < 0) return ERR_GENERIC;
        if (s->pkt->stream_index != s->stream) {
            av_packet_unref(s->pkt);
            continue;
        }
        s->frame_offset = (int) s->pkt->pos;
        s->frame_bytes = s->pkt->size;
        s->frame_gain = mp3_frame_gain(s->pkt->data, s->pkt->size);
        if (buf != NULL) {
            jsize len = (*env)->GetArrayLength(env, buf);
            if (offset >= 0 && offset + s->pkt->size <= len) {
                (*env)->SetByteArrayRegion(env, buf, offset, s->pkt->size, (const jbyte *) s->pkt->data);
            }
        }
        av_packet_unref(s->pkt);
        return 1;
    }
}

JNIEXPORT void JNICALL Java_com_prisario_audio_AudioStream_release(JNIEnv *env, jclass cls, jlong h) {
    Stream *s = (Stream *) (intptr_t) h;
    if (!s) return;
    if (s->fmt) avformat_close_input(&s->fmt);
    if (s->pkt) av_packet_free(&s->pkt);
    free(s);
}

/* ------------------------------------------------------------------------------------------ */
/* AudioUtils                                                                                  */

/* True when the file decodes to 16-bit PCM at the given rate and channel count. */
JNIEXPORT jboolean JNICALL Java_com_prisario_audio_AudioUtils_checkForSupport(JNIEnv *env, jclass cls, jstring path, jint rate, jint channels) {
    if (path == NULL) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    Decoder d;
    int ok = decoder_open(&d, p, rate, channels) == 0;
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (ok) {
        uint8_t buf[4096];
        ok = decoder_read(&d, buf, sizeof(buf), 256) > 0;
    }
    decoder_close(&d);
    return ok ? JNI_TRUE : JNI_FALSE;
}

static short clamp16(int v) {
    return (short) (v > 32767 ? 32767 : (v < -32768 ? -32768 : v));
}

/* offset and length are in bytes of 16-bit samples. The fade spans endTime samples (all channels
 * counted) and the first sample here lies startTime samples into it; fade in rises from 0 to 1,
 * fade out falls from 1 to 0. */
JNIEXPORT void JNICALL Java_com_prisario_audio_AudioUtils_processFade(JNIEnv *env, jclass cls, jbyteArray data, jint offset, jint length, jlong start, jlong end, jboolean fade_in) {
    if (data == NULL || end <= 0 || offset < 0 || length <= 0) return;
    jsize len = (*env)->GetArrayLength(env, data);
    if (offset + length > len) length = len - offset;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    short *s = (short *) (b + offset);
    int n = length / 2;
    for (int i = 0; i < n; i++) {
        double pos = (double) (start + i) / (double) end;
        if (pos < 0) pos = 0;
        if (pos > 1) pos = 1;
        double g = fade_in ? pos : 1.0 - pos;
        s[i] = clamp16((int) (s[i] * g));
    }
    (*env)->ReleaseByteArrayElements(env, data, b, 0);
}

JNIEXPORT void JNICALL Java_com_prisario_audio_AudioUtils_processGain(JNIEnv *env, jclass cls, jbyteArray data, jint offset, jint length, jfloat gain) {
    if (data == NULL || offset < 0 || length <= 0) return;
    jsize len = (*env)->GetArrayLength(env, data);
    if (offset + length > len) length = len - offset;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    short *s = (short *) (b + offset);
    int n = length / 2;
    for (int i = 0; i < n; i++) {
        s[i] = clamp16((int) (s[i] * gain));
    }
    (*env)->ReleaseByteArrayElements(env, data, b, 0);
}

/* Adds mixData into data, sample by sample, over the same byte range of both arrays. */
JNIEXPORT void JNICALL Java_com_prisario_audio_AudioUtils_processMix(JNIEnv *env, jclass cls, jbyteArray data, jbyteArray mix, jint offset, jint length) {
    if (data == NULL || mix == NULL || offset < 0 || length <= 0) return;
    jsize len = (*env)->GetArrayLength(env, data);
    jsize mlen = (*env)->GetArrayLength(env, mix);
    if (offset + length > len) length = len - offset;
    if (offset + length > mlen) length = mlen - offset;
    if (length <= 0) return;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *m = (*env)->GetByteArrayElements(env, mix, NULL);
    short *s = (short *) (b + offset);
    short *t = (short *) (m + offset);
    int n = length / 2;
    for (int i = 0; i < n; i++) {
        s[i] = clamp16(s[i] + t[i]);
    }
    (*env)->ReleaseByteArrayElements(env, mix, m, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, data, b, 0);
}
