/*
 * Runnable that asks a SimplePlayImage to redraw through postInvalidate, which can be called off
 * the UI thread.
 */
package com.prisario.ringtone.view;

class SimplePlayInvalidator implements Runnable {
    final SimplePlayImage image;

    SimplePlayInvalidator(SimplePlayImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        this.image.postInvalidate();
    }
}
