/*
 * A confirmation dialog for cancelling a render task. It reads an Audio from the "audio" argument
 * and wires two buttons. While its view exists, it is registered as a listener on the RenderQueue
 * singleton. OK asks the queue to cancel that audio's task and then dismisses, while the cancel
 * button only dismisses. If the task fails, is cancelled or completes while the dialog is showing,
 * the dialog closes itself. The listener added in onCreateView is removed in onDestroy, so those
 * two calls must stay paired.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;

import app.ringtone.render.task.RenderListener;
import app.ringtone.render.task.RenderQueue;
import tool.audio.cutter.ringtonemaker.R;

public class CancelTaskDialog extends ThemedDialogBase implements View.OnClickListener, RenderListener {
    private Audio audio;


    public CancelTaskDialog() {

    }


    @Override
    public void onPrepare(Audio audio) {

    }

    @Override
    public void onProgress(Audio audio, int progress) {

    }

    @Override
    public void onError(Audio audio, int errorCode) {
        // dismissAllowingStateLoss is used because a queue callback can arrive after the host's
        // state is saved, when a plain dismiss would throw.
        if (this.getDialog().isShowing()) {
            this.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onCancelled(Audio audio) {
        if (this.getDialog().isShowing()) {
            this.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onComplete(Audio audio) {
        if (this.getDialog().isShowing()) {
            this.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                // With no arguments, audio stays null and OK then behaves like the cancel button.
                if (audio != null) {
                    RenderQueue.getInstance().cancelTask(audio);
                }
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            audio = arguments.getParcelable("audio");
        }
        View view = inflater.inflate(R.layout.dialog_cancel_task, container, false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // From here on, the queue's callbacks can reach this dialog until onDestroy removes it.
        RenderQueue.getInstance().addListener(this);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RenderQueue.getInstance().removeListener(this);
    }
}
