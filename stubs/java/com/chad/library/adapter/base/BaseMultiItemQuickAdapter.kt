// Stand-in for BaseRecyclerViewAdapterHelper 3.x (no registry here serves it): an adapter whose
// items pick their layout by their itemType.
package com.chad.library.adapter.base

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(0, data) {
    private val layouts = HashMap<Int, Int>()

    protected fun addItemType(type: Int, layoutResId: Int) {
        layouts[type] = layoutResId
    }

    /**
     * Position indexes data directly here, while BRVAH first steps it past any header view.
     */
    override fun getItemViewType(position: Int) = data[position].itemType

    override fun layoutOf(viewType: Int) = layouts.getValue(viewType)
}
