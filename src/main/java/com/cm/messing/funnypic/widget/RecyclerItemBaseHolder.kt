/*
 * Base view holder that carries a settable reference to its owning adapter for subclasses.
 */
package com.cm.messing.funnypic.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表基类
 */
open class RecyclerItemBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var adapter: RecyclerView.Adapter<*>? = null
}
