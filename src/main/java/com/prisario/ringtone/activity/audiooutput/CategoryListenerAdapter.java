/*
 * Carries a DirectoryFragment so that folder click handlers can reach its activityCallback after a
 * cast.
 */
package com.prisario.ringtone.activity.audiooutput;

class CategoryListenerAdapter implements CategoryClickCallback {

    final DirectoryFragment fragment;

    CategoryListenerAdapter(DirectoryFragment directoryFragment) {
        this.fragment = directoryFragment;
    }
}
