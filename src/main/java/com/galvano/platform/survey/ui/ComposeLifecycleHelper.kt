package com.galvano.platform.survey.ui

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

/**
 * Fragment/Activity 없이 일반 View를 LifecycleOwner에 연결한다.
 * View 계층에서 ViewTree Owner를 위임(delegate)한다.
 *
 * 설정하는 Owner:
 * - ViewTreeLifecycleOwner.set()
 * - ViewTreeViewModelStoreOwner.set()
 * - ViewTreeSavedStateRegistryOwner.set()
 */
fun View.attachLifecycle(owner: LifecycleOwner) {
    // The lifecycle owner is always set, because Compose content hosted in this view looks it up
    // from the view tree.
    this.setViewTreeLifecycleOwner(owner)
    // The ViewModel store and saved-state owners are set only when the given owner also implements
    // those interfaces. Otherwise those view-tree entries are left unchanged.
    if (owner is ViewModelStoreOwner) {
        this.setViewTreeViewModelStoreOwner(owner)
    }
    if (owner is SavedStateRegistryOwner) {
        this.setViewTreeSavedStateRegistryOwner(owner)
    }
}
