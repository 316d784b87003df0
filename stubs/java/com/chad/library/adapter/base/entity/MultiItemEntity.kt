// Stand-in for BaseRecyclerViewAdapterHelper 3.x (no registry here serves it): an item of a
// list with several item layouts.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
