package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter bar of the audio list and the contacts screen: ContactLetterSlideBar under the name
 * their layouts and code use.
 */
public class MusicLetterSlideBar extends ContactLetterSlideBar {

    public MusicLetterSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicLetterSlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
