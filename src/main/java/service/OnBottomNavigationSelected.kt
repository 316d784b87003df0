/*
 * ARouter provider contract that other modules use to change the main page's selected tab by path.
 */
package service

import com.alibaba.android.arouter.facade.template.IProvider

/** Switches the main page's bottom bar to the page at a path. */
interface OnBottomNavigationSelected : IProvider {
    fun switchFragment(path: String)
}
