/*
 * Sets a gray ripple background on the click listener's view, reaching the view and the activity's
 * resources through the holder.
 */
package com.prisario.ringtone.activity;

import app.ringtone.action.AppHelper;

import tool.audio.cutter.ringtonemaker.R;

class ContactsRippleRunnable implements Runnable {
    final ContactsRippleClickListener holder;

    ContactsRippleRunnable(ContactsRippleClickListener holder) {
        this.holder = holder;
    }


    @Override
    public void run() {
        // Half the view's width is passed with 0 as the second argument. For example, a 300 px
        // wide view gives 150.
        holder.view.setBackground(AppHelper.createRippleDrawable(holder.view.getWidth() / 2, 0, holder.activity.getResources().getColor(R.color.gray)));
    }
}
