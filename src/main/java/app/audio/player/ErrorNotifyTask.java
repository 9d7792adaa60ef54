/*
 * Runnable that repeats AudioSelection.applyTheme on the UI handler, where that call reaches the
 * listeners directly.
 */
package app.audio.player;

import app.theme.ThemeStyle;

class ErrorNotifyTask implements Runnable {
    final AudioSelection selection;
    final ThemeStyle error;

    ErrorNotifyTask(AudioSelection selection, ThemeStyle style) {
        this.selection = selection;
        this.error = style;
    }

    @Override
    public void run() {
        this.selection.applyTheme(this.error);
    }
}
