/*
 * Builds per-frame offset, length and gain tables for an MP3 file and reports progress while it
 * works. loadFile first asks a native AudioStream handle to step through the frames and report
 * each frame's file offset, byte size and gain. If anything in that path throws, it falls back to
 * a byte scan for MPEG-1 and MPEG-2 frame headers in a 12-byte window, which computes frame
 * lengths from bitrate and sample rate. Either path sets numFrames, sampleRate, channels, bitrate
 * and the three arrays. writeStream never starts at frame 0.
 */
package com.prisario.ringtone.model.soundclip;

import android.util.Log;

import com.prisario.audio.AudioStream;
import com.lb.library.LogUtil;

import app.ringtone.util.RingtoneUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

 public class Mp3Reader extends AudioReader {
     /**
      * Bitrates in kbit/s, indexed by the top 4 bits of header byte 2. Index 0 and index 15 hold
      * 0, which the scan treats as not a header.
      */
     private static int[] mpeg1Bitrates = new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
     /**
      * Indexed by bits 2 and 3 of header byte 2. Index 3 holds 0 and is rejected like a zero
      * bitrate.
      */
     private static int[] mpeg1SampleRates = new int[]{44100, 48000, 32000, 0};
     private static int[] mpeg2Bitrates = new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
     private static int[] mpeg2SampleRates = new int[]{22050, 24000, 16000, 0};
     /**
      * bitrateSum adds each frame's kbit/s so the scan can average it. frameCapacity is the
      * current length of the three frame arrays.
      */
     private int bitrateSum;
     private int frameCapacity;
     /**
      * Range of gains seen by the byte scan. They start at 255 and 0 so the first frame sets both.
      */
     private int maxGain;
     private int minGain;

     public void loadFile(File file) throws IOException {
         super.loadFile(file);
         boolean canFastLoad;
         // 0 means no native stream is open, and the finally block releases only a nonzero handle.
         long streamHandle = 0;
         try {
             if (!file.exists()) {
                 throw new FileNotFoundException();
             }
             streamHandle = AudioStream.create(file.getAbsolutePath());
             if (streamHandle == 0) {
                 throw new IllegalStateException("Cant't open the stream.");
             }
             this.sampleRate = AudioStream.getParami(streamHandle, "key_sample_rate");
             this.channels = AudioStream.getParami(streamHandle, "key_channels");
             // The key_bit_rate value is divided by 1000, so 128000 becomes 128, the same kbit/s
             // unit the byte scan uses.
             this.bitrate = AudioStream.getParami(streamHandle, "key_bit_rate") / 1000;
             this.samplesPerFrame = AudioStream.getParami(streamHandle, "key_frame_size");
             LogUtil.log("myout", "mSampleRate = " + this.sampleRate);
             LogUtil.log("myout", "mChannels = " + this.channels);
             LogUtil.log("myout", "mBitrate = " + this.bitrate);
             int duration = AudioStream.getParami(streamHandle, "key_duration");
             // These checks keep the divisions in the estimate below from dividing by zero.
             if (duration <= 0 || this.sampleRate <= 0 || this.samplesPerFrame <= 0) {
                 throw new IllegalStateException();
             }
             // The divisor is the length of one frame in the units of duration. For example, 1152
             // samples at 44100 Hz is about 26.12, so a duration of 30000 gives about 1148 frames.
             int estimatedFrames = (int) (duration / (this.samplesPerFrame * 1000.0f / this.sampleRate));
             LogUtil.log("myout", "estimate numFrames = " + estimatedFrames);
             //大小预估的帧数加上1000，防止溢出
             ArrayList offsetList = new ArrayList(estimatedFrames + 1000);
             ArrayList lengthList = new ArrayList(estimatedFrames + 1000);
             ArrayList gainList = new ArrayList(estimatedFrames + 1000);
             this.numFrames = 0;
             int count = 0;
             int res;
             while (true) {
                 // A positive result means a frame was reached and 0 ends the walk normally. A
                 // negative result also leaves the loop and is rejected after it.
                 res = AudioStream.moveNextFrame(streamHandle, null, 0);
                 if (res <= 0) {
                     break;
                 }
                 if (isCancelled()) {
                     throw new IllegalStateException("Loading is Cancelled.");
                 }
                 // Progress is measured against the estimate, so count may pass estimatedFrames.
                 reportProgress(estimatedFrames, count);
                 // These reads describe the frame that moveNextFrame just reached.
                 int frameOffset = AudioStream.getParami(streamHandle, "key_frame_file_offset");
                 int frameLength = AudioStream.getParami(streamHandle, "key_frame_byte_size");
                 int frameGain = AudioStream.getParami(streamHandle, "key_frame_gain");
                 // 添加偏移量，数据大小，帧增益到列表
                 offsetList.add(Integer.valueOf(frameOffset));
                 lengthList.add(Integer.valueOf(frameLength));
                 gainList.add(Integer.valueOf(frameGain));
                 this.numFrames++;
                 count++;
             }
             if (res < 0) {
                 throw new IllegalStateException("Unknown Error Occured.");
             }
             //用来保存帧偏移、长度、增益的3个数据，大小为帧数量
             this.frameOffsets = new int[this.numFrames];
             this.frameLengths = new int[this.numFrames];
             this.frameGains = new int[this.numFrames];
             for (int index = 0; index < this.numFrames; index++) {
                 this.frameOffsets[index] = ((Integer) offsetList.get(index)).intValue();
                 this.frameLengths[index] = ((Integer) lengthList.get(index)).intValue();
                 this.frameGains[index] = ((Integer) gainList.get(index)).intValue();
             }
             Log.v("myout", "mNumFrames = " + this.numFrames);
             //任务完成，设置结束
             reportProgress(estimatedFrames, estimatedFrames);
             canFastLoad = true;
         } catch (Exception e) {
             LogUtil.error("setReadFile2", e);
             canFastLoad = false;
         } finally {
             if (streamHandle != 0) {
                 AudioStream.release(streamHandle);
             }
         }
         // canFastLoad is true only after the native stream succeeded. A failed one falls back to
         // the parser below, which stops at once when the load was cancelled.
         if (canFastLoad) {
             return;
         }
         // The byte scan resets all frame state, since the native path may have filled part of it.
         // It assumes 1152 samples per frame and starts with room for 64 frames.
         this.numFrames = 0;
         this.frameCapacity = 64;
         this.frameOffsets = new int[this.frameCapacity];
         this.frameLengths = new int[this.frameCapacity];
         this.frameGains = new int[this.frameCapacity];
         this.bitrateSum = 0;
         this.minGain = 255;
         this.maxGain = 0;
         this.samplesPerFrame = 1152;
         FileInputStream inputStream = null;
         try {
             inputStream = new FileInputStream(file);
             byte[] buffer = new byte[12];
             // offset is the file position of buffer[0]. numbytes is how many valid bytes are
             // already held at the front of the buffer.
             int offset = 0;
             int numbytes = 0;
             // The scan runs only while more than 12 bytes remain past offset.
             while (!isCancelled() && offset < this.fileSize - 12) {
                 int off = numbytes;
                 int len = 12 - off;
                 // Fills the window from numbytes up to 12 bytes. End of stream raises
                 // EOFException out of loadFile once the finally block has closed the stream.
                 while (len > 0) {
                     int read = inputStream.read(buffer, off, len);
                     if (read < 0) {
                         throw new EOFException();
                     }
                     off += read;
                     len = 12 - off;
                 }

                 // Search for the next frame sync.
                 int flen = 0;
                 // Finds the first 0xFF byte (-1 as a signed byte). If there is none, flen is 12,
                 // the whole window is dropped and offset moves forward by 12.
                 while (flen < 12) {
                     if (buffer[flen] == -1) {
                         break;
                     }
                     flen++;
                 }
                 if (flen > 0) {
                     //shift buffer and read more bytes
                     int k = 0;
                     while (k < 12 - flen) {
                         buffer[k] = buffer[flen + k];
                         k++;
                     }
                     offset += flen;
                     numbytes = 12 - flen;
                     continue;
                 }
                 int mpegVersion;
                 // Byte 1 selects the table set. 0xFA or 0xFB chooses the MPEG-1 tables and 0xF2
                 // or 0xF3 the MPEG-2 tables, so only its low bit may vary. Any other value moves
                 // the window on by one byte.
                 if (buffer[1] == (byte) -6 || buffer[1] == (byte) -5) {
                     mpegVersion = 1;
                 } else if (buffer[1] == (byte) -14 || buffer[1] == (byte) -13) {
                     mpegVersion = 2;
                 } else {
                     // Not a frame header, skip one byte.
                     int k = 0;
                     while (k < 11) {
                         buffer[k] = buffer[k + 1];
                         k++;
                     }
                     offset++;
                     numbytes = 11;
                     continue;
                 }
                 int bitrate;
                 int sampleRate;
                 if (mpegVersion == 1) {
                     // For example, byte 2 = 0x90 gives bitrate index 9 (128) and sample rate
                     // index 0 (44100).
                     bitrate = mpeg1Bitrates[(buffer[2] & 240) >> 4];
                     sampleRate = mpeg1SampleRates[(buffer[2] & 12) >> 2];
                 } else {
                     bitrate = mpeg2Bitrates[(buffer[2] & 240) >> 4];
                     sampleRate = mpeg2SampleRates[(buffer[2] & 12) >> 2];
                 }
                 // A zero table entry drops two bytes and keeps 10, and the next pass reads the 2
                 // bytes that are missing.
                 if (bitrate == 0 || sampleRate == 0) {
                     int k = 0;
                     while (k < 10) {
                         buffer[k] = buffer[k + 2];
                         k++;
                     }
                     offset += 2;
                     numbytes = 10;
                 } else {
                     this.sampleRate = sampleRate;
                     int padding = (buffer[2] & 2) >> 1;
                     // For example, 128 kbit/s at 44100 Hz gives 18432000 / 44100 = 417, or 418
                     // when the padding bit is set.
                     int mframeLen = padding + ((bitrate * 144) * 1000) / sampleRate;
                     int gainHigh;
                     int gainLow;
                     // Channel mode bits 0xC0 in byte 3 mean one channel. The 8 gain bits are then
                     // taken from bytes 8 to 11 at positions that depend on version and channel
                     // count.
                     if ((buffer[3] & 192) == 192) {
                         this.channels = 1;
                         if (mpegVersion == 1) {
                             gainHigh = (buffer[10] & 1) << 7;
                             gainLow = (buffer[11] & 254) >> 1;
                         } else {
                             gainHigh = (buffer[9] & 3) << 6;
                             gainLow = (buffer[10] & 252) >> 2;
                         }
                     } else {
                         this.channels = 2;
                         if (mpegVersion == 1) {
                             gainHigh = (buffer[9] & 127) << 1;
                             gainLow = (buffer[10] & 128) >> 7;
                         } else {
                             gainHigh = (buffer[8] & 127) << 0;
                             gainLow = (buffer[9] & 128) >> 6;
                         }
                     }
                     int gain = gainHigh + gainLow;
                     this.bitrateSum += bitrate;
                     // The stored offset is the file position of the header's first byte.
                     this.frameOffsets[this.numFrames] = offset;
                     this.frameLengths[this.numFrames] = mframeLen;
                     this.frameGains[this.numFrames] = gain;
                     if (gain < this.minGain) {
                         this.minGain = gain;
                     }
                     if (gain > this.maxGain) {
                         this.maxGain = gain;
                     }
                     this.numFrames++;
                     // When the arrays are full, the new size is an estimate of the total frame
                     // count plus 10%, and at least double the old size. For example, 4800000 /
                     // 128 * 44100 / 144000 * 11 / 10 gives 12632.
                     if (this.numFrames == this.frameCapacity) {
                         this.bitrate = this.bitrateSum / this.numFrames;
                         // Number of frames reached the capacity; grow the frame
                         // offset, length and gain arrays.
                         int newCapacity = this.fileSize / this.bitrate * sampleRate / 144000 * 11 / 10;
                         if (newCapacity < this.frameCapacity * 2) {
                             newCapacity = this.frameCapacity * 2;
                         }
                         int[] goffsets = new int[newCapacity];
                         int[] glens = new int[newCapacity];
                         int[] ggains = new int[newCapacity];
                         int n = 0;
                         while (n < this.numFrames) {
                             goffsets[n] = this.frameOffsets[n];
                             glens[n] = this.frameLengths[n];
                             ggains[n] = this.frameGains[n];
                             n++;
                         }
                         this.frameOffsets = goffsets;
                         this.frameLengths = glens;
                         this.frameGains = ggains;
                         this.frameCapacity = newCapacity;
                     }
                     // The first 12 bytes of the frame are already in the buffer, so only the rest
                     // is skipped. numbytes = 0 then makes the next pass read a fresh window.
                     inputStream.skip((long) (mframeLen - 12));
                     offset += mframeLen;
                     numbytes = 0;
                     reportProgress(this.fileSize, offset);
                 }
             }
             // The final bitrate is the plain average of the frames' kbit/s values, and 0 when no
             // frame was found.
             if (this.numFrames > 0) {
                 this.bitrate = this.bitrateSum / this.numFrames;
             } else {
                 this.bitrate = 0;
             }
             reportProgress(this.fileSize, this.fileSize);
             if (isCancelled()) {
                 throw new IllegalStateException("Operation is cancel!");
             }
         } finally {
             RingtoneUtil.closeQuietly(inputStream);
         }
     }

     public static ReaderFactory createFactory() {
         return new Mp3Factory();
     }

     /**
      * A request starting at frame 0 starts at frame 1 instead, with the same frame count, so
      * frame 0 is never written.
      */
     public int writeStream(OutputStream outputStream, int startFrame, int numFrames) throws IOException {
         if (startFrame == 0) {
             startFrame = 1;
         }
         return super.writeStream(outputStream, startFrame, numFrames);
     }

     public String getFormatName() {
         return "MP3";
     }
 }
