/*
 * Process-wide clipboard of ClipSegments that turns selection edits into clip jobs. Copy and save
 * first refill the list through fillClips, which splits the selection with
 * RingtoneUtil.createClips and points each segment's source at the reader. Merge, paste and plain
 * export then read that list, copy it into their task and hand the task to AudioClipper.clipAudio.
 * An export with fades, boost or a volume change instead builds an AudioSource list and opens
 * FadeRenderDialog. Each job-building method first rejects a null reader with an invalid-file
 * toast, and the length checks show an error toast below 1000 ms.
 */
package app.audio.player;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.dialog.AudioPreviewFragment;
import app.dialog.FadeRenderDialog;
import app.ringtone.util.RingtoneUtil;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;
import com.prisario.ringtone.model.soundclip.AudioReader;
import com.prisario.ringtone.model.soundclip.ClipSegment;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

// 音频剪切板管理器（单例模式）
public class SoundClipboard {
    // 剪贴板存储的片段列表
    private List<ClipSegment> clips = new ArrayList<>();
    // 音频剪贴板单例实例
    private static SoundClipboard instance;

    // 当前音频
    private Audio currentAudio;

    // 私有构造函数防止外部实例化
    private SoundClipboard() {
    }

    // 静态方法获取实例（双重检查锁定）
    public static SoundClipboard getInstance() {
        // The lock is taken only while instance is still null; the inner check stops two racing
        // first callers from creating two instances.
        if (instance == null) {
            synchronized (SoundClipboard.class) {
                if (instance == null) {
                    instance = new SoundClipboard();
                }
            }
        }
        return instance;
    }

    // 清空剪贴板
    public void clear() {
        // Also forgets currentAudio, so any copy through fillClips sends a later pasteClip down
        // the clip-task path.
        currentAudio = null;
        clips.clear();
    }

    // 设置或清除当前音频
    public void setCurrentAudio(Audio audio) {
        currentAudio = audio;
    }

    // 检查剪贴板是否有内容
    public boolean hasClips() {
        return !clips.isEmpty();
    }

    // 验证片段是否符合最小长度要求
    public boolean isValidClipLength(Context context, int start, int end) {
        // Selections shorter than one second are refused; for example, 2000 to 2600 is 600 ms and
        // shows the error toast.
        if (end - start < 1000) {
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.song_clip_error_tip));
            return false;
        }
        return true;
    }

    // 验证粘贴操作后的有效长度
    public boolean isValidPasteLength(Context context, int start, int end, int point) {
        // This is the length left after removing the start..end span from point. For start 2000,
        // end 5000 and point 10000 it is 10000 - 3000 = 7000, which passes.
        final int pastedLength = point - (end - start);
        if (pastedLength < 1000) {
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.song_clip_error_tip));
            return false;
        }
        return true;
    }

    // 将指定区域的音频片段复制到剪贴板
    public void clipToClipboard(Context context, AudioReader clip,
                                int start, int end, int point) {
        // 检查剪辑是否为空
        if (clip == null) {
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.invalid_file));
            return;
        }
        // 验证片段长度是否合法
        if (!isValidClipLength(context, end, point)) {
            return;
        }
        // 填充剪贴板片段
        fillClips(clip, start, end, point);
        // 显示复制成功提示
        ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.clipboard_copy));
    }

    // 保存指定音频区域到新文件
    public void saveClip(Context context, AudioReader clip,
                         int start, int end, int point, String name) {
        // 检查剪辑是否为空
        if (clip == null) {
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.invalid_file));
            return;
        }
        // 验证保存后的有效长度
        if (!isValidPasteLength(context, end, point, start)) {
            return;
        }
        // 填充剪贴板片段
        fillClips(clip, start, end, point);
        // 创建保存任务并提交
        SaveTask task = new SaveTask();
        // Because fillClips ran just before, a save also replaces the clipboard with this
        // selection and clears currentAudio.
        task.clip = clip;
        task.startMs = start;
        task.endMs = end;
        task.splitPoint = point;
        task.fileName = name;
        AudioClipper.getInstance().clipAudio(context, task);
    }

    // 合并复制到剪贴板的音频片段到新文件
    public void mergeClips(Context context, AudioReader clip,
                           int totalMs, int pasteAtMs, String outputName) {
        // 检查剪辑是否为空
        if (clip == null) {
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.invalid_file));
            return;
        }
        // 检查剪贴板是否为空
        if (clips.isEmpty()) {
            // An empty clipboard cannot be merged, so the clipboard_null toast is shown instead.
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.clipboard_null));
            return;
        }
        // 创建合并任务并提交
        MergeTask task = new MergeTask();
        // A copy of the list, so clearing or refilling the clipboard while the job runs does not
        // change the task's list.
        task.clips = new ArrayList<>(clips);
        task.clip = clip;
        // totalMs is stored in the inherited startMs field.
        task.startMs = totalMs;
        task.pasteAtMs = pasteAtMs;
        task.name = outputName;
        AudioClipper.getInstance().clipAudio(context, task);
    }

    // 粘贴剪贴板内容到指定位置
    public void pasteClip(BaseActivity context, AudioReader clip,
                          int start, int end, int point, String outputName) {
        // 检查剪辑是否为空
        if (clip == null) {
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.invalid_file));
            return;
        }
        // 检查剪贴板是否为空
        if (!hasClips()) {
            ViewUtil.showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(R.string.clipboard_null));
            return;
        }

        // 处理当前音频
        final Audio audio = currentAudio;
        // When a current audio is set, paste only opens AudioPreviewFragment for it under the
        // "audio" key, and no clip job is submitted.
        if (audio != null) {
            // 显示当前音频的预览面板
            AudioPreviewFragment panel = new AudioPreviewFragment();
            Bundle extra = new Bundle();
            extra.putParcelable("audio", audio);
            panel.setArguments(extra);
            panel.show(context.getSupportFragmentManager(), null);
        } else {
            // 处理剪贴板内容粘贴
            ClipSourceTask task = new ClipSourceTask();
            // The task gets its own copy of the list, as in mergeClips.
            task.clips = new ArrayList<>(clips);
            task.clip = clip;
            task.startMs = start;
            task.endMs = end;
            task.splitPoint = point;
            task.title = outputName;
            AudioClipper.getInstance().clipAudio(context, task);
        }
    }

    // 导出音频并应用淡入淡出等效果
    public void exportWithFade(BaseActivity activity, float fadeIn, float fadeOut,
                               float volume, int mainVolume, AudioReader clip,
                               int start, int end, int point, int editMode,
                               String fileName, boolean withFade) {
        // 检查剪辑是否为空
        if (clip == null) {
            ViewUtil.showToast(activity, Toast.LENGTH_SHORT, activity.getResources().getString(R.string.invalid_file));
            return;
        }

        // 根据条件判断处理方式：音频数据或剪贴板处理
        boolean applyEffects = (editMode == 1 && (fadeIn > 0 || fadeOut > 0)) || withFade || volume != 1.0f;
        if (applyEffects) {
            String originalPath = clip.getPath();
            List<AudioSource> dialogSources = new ArrayList<>();

            // Mode 3 builds the original from 0 with point, then every segment from its own
            // source, then the original again from point with start - point; for point 5000 and
            // start 20000 that last source gets 5000 and 15000.
            if (editMode == 3) {
                // 粘贴模式：在指定位置插入剪贴板片段
                List<ClipSegment> clipCopy = this.clips;
                dialogSources.add(new AudioSource(originalPath, 0, point));
                for (ClipSegment seg : clipCopy) {
                    dialogSources.add(new AudioSource(seg.source.getPath(), seg.startTime, seg.duration));
                }
                dialogSources.add(new AudioSource(originalPath, point, start - point));
            } else {
                // 区域保留或删除模式
                boolean workCopy = editMode == 1;
                // Mode 1 builds one source from end and point - end (end 3000 and point 8000 give
                // 3000 and 5000). Other modes build two sources, (0, end) and (point, start -
                // point).
                if (workCopy) {
                    dialogSources.add(new AudioSource(originalPath, end, point - end));
                } else {
                    dialogSources.add(new AudioSource(originalPath, 0, end));
                    dialogSources.add(new AudioSource(originalPath, point, start - point));
                }
            }

            // 创建并显示淡入淡出渲染对话框
            FadeRenderDialog renderDialog = new FadeRenderDialog();
            Bundle bundle = new Bundle();
            // The raw cast is needed because putParcelableArrayList takes an ArrayList, which
            // dialogSources already is at runtime.
            bundle.putParcelableArrayList("sourceList", (ArrayList) dialogSources);
            bundle.putString("fileName", fileName);
            bundle.putFloat("fadeIn", fadeIn);
            bundle.putFloat("fadeOut", fadeOut);
            bundle.putFloat("volume", volume);
            // mainVolume reaches the dialog under the audioType key; the other path copies it into
            // ClipTask2.audioType.
            bundle.putInt("audioType", mainVolume);
            renderDialog.setArguments(bundle);
            renderDialog.show(activity.getSupportFragmentManager(), null);
        } else {
            // 创建剪辑任务2并提交
            ClipTask2 task2 = new ClipTask2();
            // The plain path hands the edit to AudioClipper as a ClipTask2 carrying the mode, the
            // title and its own copy of the clipboard list.
            task2.clips = new ArrayList<>(clips);
            task2.clip = clip;
            task2.startMs = start;
            task2.endMs = end;
            task2.splitPoint = point;
            task2.mode = editMode;
            task2.title = fileName;
            task2.audioType = mainVolume;
            AudioClipper.getInstance().clipAudio(activity, task2);
        }
    }

    // 将音频区域拆分为多个片段并加入剪贴板
    private void fillClips(AudioReader clip, int point, int end, int start) {
        // 清空现有剪贴板内容
        clear();

        // 拆分音频为多个片段
        List<ClipSegment> segments = RingtoneUtil.createClips(
                clip, point, end, start, true);

        // 将片段加入剪贴板并设置源文件
        clips.addAll(segments);

        // 为每个片段设置源音频文件引用
        for (ClipSegment seg : clips) {
            // Every segment records the reader it came from, and exportWithFade later reads
            // seg.source.getPath() for each one.
            seg.source = clip;
        }
    }
}
