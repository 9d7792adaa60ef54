/*
 * Stand-in part shared by libaudiobase (AudioCodec's MP3 encoder) and libbassenc_lamemp3
 * (com.un4seen.bass.LameMp3Enc): sets up Debian's libmp3lame for constant-bitrate MP3 from
 * 16-bit PCM. Not the vendor's code; written for this project.
 */
#ifndef LAME_SETUP_H
#define LAME_SETUP_H

#include <lame/lame.h>

/* The app passes the bit rate in bps (64000, 96000, 192000); values below 1000 are taken as kbps. */
static lame_global_flags *lame_setup(int sample_rate, int channels, int bit_rate) {
    if (sample_rate <= 0 || channels < 1 || channels > 2) {
        return NULL;
    }
    int kbps = bit_rate >= 1000 ? bit_rate / 1000 : bit_rate;
    if (kbps <= 0) {
        kbps = 128;
    }
    lame_global_flags *gf = lame_init();
    if (gf == NULL) {
        return NULL;
    }
    lame_set_in_samplerate(gf, sample_rate);
    lame_set_out_samplerate(gf, sample_rate);
    lame_set_num_channels(gf, channels);
    lame_set_mode(gf, channels == 1 ? MONO : JOINT_STEREO);
    lame_set_VBR(gf, vbr_off);
    lame_set_brate(gf, kbps);
    lame_set_quality(gf, 5);
    /* The stream is written front to back with no seek back, so no Xing/Info frame is written. */
    lame_set_bWriteVbrTag(gf, 0);
    if (lame_init_params(gf) < 0) {
        lame_close(gf);
        return NULL;
    }
    return gf;
}

/* pcm holds nsamples 16-bit little-endian samples per channel, interleaved. */
static int lame_encode_pcm(lame_global_flags *gf, const short *pcm, int nsamples, unsigned char *out, int out_size) {
    if (lame_get_num_channels(gf) == 1) {
        return lame_encode_buffer(gf, pcm, pcm, nsamples, out, out_size);
    }
    return lame_encode_buffer_interleaved(gf, (short *) pcm, nsamples, out, out_size);
}

#endif
