/*
 * Keeps one boolean per Context, the English choice last applied to it, in a sparse array keyed by
 * that Context's hashCode(). Null contexts are ignored on write and remove, and read as false.
 */
package app.language;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.lb.library.LogUtil;

/**
 * 管理所有 Context 的语言状态，比如 useEnglish。
 */
public class ContextStateStore {

    // key 使用 context.hashCode()
    private final SparseBooleanArray states = new SparseBooleanArray();

    /**
     * 设置 Context 的 useEnglish 状态
     */
    public void setUseEnglish(Context context, boolean useEnglish) {
        if (context == null) return;

        if (LogUtil.DEBUG) {
            Log.i(
                    "ContextState",
                    "setUseEnglishState:" + context.getClass().getName() +
                            " useEnglish:" + useEnglish
            );
        }

        states.put(context.hashCode(), useEnglish);
    }

    /**
     * 获取 Context 保存的 useEnglish 状态
     */
    public boolean isUseEnglish(Context context) {
        if (context == null) return false;
        // A context that was never set, or has been removed, reads as false.
        return states.get(context.hashCode(), false);
    }

    /**
     * 移除 Context 状态
     */
    public void remove(Context context) {
        if (context != null) {
            states.delete(context.hashCode());
        }
    }
}
