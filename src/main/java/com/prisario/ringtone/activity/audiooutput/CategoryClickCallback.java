/*
 * Declares no methods; callers reach the implementer by casting, as CategoryViewHolder2 does.
 */
package com.prisario.ringtone.activity.audiooutput;

public interface CategoryClickCallback {
}
