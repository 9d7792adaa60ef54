/*
 * Empty interface used as the type of the media row listener.
 */
package com.prisario.ringtone.activity.audiooutput;

public interface MediaItemListener {

}
