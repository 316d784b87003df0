/*
 * Provider contract for guest sign-up, looked up through ARouter by path.
 */
package service

import com.alibaba.android.arouter.facade.template.IProvider

interface IMineService : IProvider {
    /** Signs up a guest user and keeps its token; [type] 2 is the first try, 3 the retry. */
    fun initUserTemp(type: Int): Boolean
}
