/*
 * Shows a horizontal list of hairstyles for one `paramsType` and `tabPosition` pair, and keeps it
 * in step with other such fragments through `EventBus`. A user tap checks an item and posts a
 * `HairstyleEvent` carrying it. It also posts a `ClearCheckHairstyleEvent` naming this fragment's
 * type and tab, so every other fragment receiving it drops its own check. A sticky
 * `CheckHairstyleEvent` selects an item programmatically. If it arrives before `initView`, the
 * position waits in `pendingPosition` and is applied at the end of `initView`.
 */
package com.lorsalin.hairdesign.maintab

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.adapter.HairstyleAdapter
import com.lorsalin.hairdesign.entity.CheckHairstyleEvent
import com.lorsalin.hairdesign.entity.ClearCheckHairstyleEvent
import com.lorsalin.hairdesign.entity.HairstyleEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HairstyleFragment : BaseHairFragment() {

    private var adapter: HairstyleAdapter? = null

    // Position requested before the adapter was created
    private var pendingPosition = -1

    companion object {

        fun newInstance(paramsType: Int, paramsTabPosition: Int): HairstyleFragment {
            return HairstyleFragment().apply {
                arguments = Bundle().apply {
                    putInt("paramsType", paramsType)
                    putInt("paramsTabPosition", paramsTabPosition)
                }
            }
        }
    }

    /**
     * Requires the adapter to exist. Unlike a tap, this posts only the `HairstyleEvent` and no
     * clear event.
     */
    private fun selectItem(position: Int) {
        adapter!!.checkItem(position)
        EventBus.getDefault()
            .post(HairstyleEvent(adapter!!.getItem(position)))
        requireView().findViewById<RecyclerView>(R.id.recycler_hairstyle)
            .smoothScrollToPosition(position)
    }

    /**
     * Sticky delivery can arrive on registration, before initView has created the adapter. In
     * that case the position is kept in pendingPosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun doCheckHairstyleEvent(event: CheckHairstyleEvent) {
        // Events aimed at another type or tab are ignored, and -1 carries no selection.
        if (event.type != paramsType || event.tabPosition != tabPosition) return
        val position = event.position
        if (position == -1) return
        if (adapter != null) {
            selectItem(position)
        } else {
            pendingPosition = position
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doClearCheckHairstyleEvent(event: ClearCheckHairstyleEvent) {
        // Only fragments other than the sender clear their check. While the adapter is still null,
        // both safe calls do nothing.
        if (event.type != paramsType || event.tabPosition != tabPosition) {
            if (adapter?.getCheckedPosition() != -1) {
                adapter?.checkItem(-1)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_hairstyle

    override fun initView() {
        adapter = HairstyleAdapter(getImageIds())
        adapter!!.setOnItemClickListener { _, _, position ->
            if (adapter!!.checkItem(position)) {
                EventBus.getDefault().post(HairstyleEvent(adapter!!.getItem(position)))
                EventBus.getDefault()
                    .post(ClearCheckHairstyleEvent(paramsType, tabPosition))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_hairstyle).apply {
            layoutManager = LinearLayoutManager(this@HairstyleFragment.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@HairstyleFragment.adapter
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }
        // Applies a selection that arrived through the sticky event before the adapter existed.
        if (pendingPosition != -1) {
            selectItem(pendingPosition)
        }
    }
}
