/*
 * Holds the fields that AacReader.parseHeader extracts from one AAC frame header.
 */
package com.prisario.ringtone.model.soundclip;

public class AacFrameHeader {
    int channelConfig;
    int frameLength;
    int samplingIndex;
    int syncWord;
}
