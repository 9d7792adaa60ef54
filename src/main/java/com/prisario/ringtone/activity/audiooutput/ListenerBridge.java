/*
 * Carries the VideoFileFragment that MediaViewHolder reaches after casting its listener.
 */
package com.prisario.ringtone.activity.audiooutput;

class ListenerBridge implements MediaItemListener {
    final VideoFileFragment owner;

    ListenerBridge(VideoFileFragment fragment) {
        this.owner = fragment;
    }
}
