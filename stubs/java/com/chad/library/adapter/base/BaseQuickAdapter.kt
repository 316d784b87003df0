// Stand-in for BaseRecyclerViewAdapterHelper 3.x (no registry here serves it): a RecyclerView
// adapter over a list, one layout per item, bound by convert(); with the members the app calls.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int = 0,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {
    var data: MutableList<T> = data ?: ArrayList()
        private set
    lateinit var context: Context
        private set
    private var onItemClickListener: OnItemClickListener? = null

    protected abstract fun convert(helper: VH, item: T)

    /** The layout of an item of [viewType]. */
    protected open fun layoutOf(viewType: Int) = layoutResId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(layoutOf(viewType), parent, false)
        @Suppress("UNCHECKED_CAST")
        val holder = BaseViewHolder(view) as VH
        view.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, it, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) = convert(holder, data[position])

    override fun getItemCount() = data.size

    fun getItem(position: Int): T = data[position]

    /** Shows [list] itself: later changes to it show after a notify. */
    fun setNewData(list: MutableList<T>?) {
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    /** Shows a copy of [newData]. */
    open fun replaceData(newData: Collection<T>) {
        if (newData !== data) {
            val copy = ArrayList(newData)
            data.clear()
            data.addAll(copy)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }
}
