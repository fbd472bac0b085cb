/*
 * Provides a static intro slide that only inflates a layout chosen at creation. The layout id
 * travels in the arguments bundle, which the framework keeps when it recreates the fragment.
 * onCreate reads the id before onCreateView uses it.
 */
package com.syladex.fc.intro.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

private const val LAYOUT_RES_ID = "layoutResId"

class LayoutSlideFragment : Fragment() {
    @LayoutRes private var layoutResId: Int = 0

    companion object Factory {
        fun newInstance(@LayoutRes layoutResId: Int): LayoutSlideFragment =
            LayoutSlideFragment().apply {
                arguments = Bundle().apply { putInt(LAYOUT_RES_ID, layoutResId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is absent, and so does the elvis fallback when there are
        // no arguments.
        this.layoutResId = arguments?.getInt(LAYOUT_RES_ID) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResId, container, false)
    }
}
