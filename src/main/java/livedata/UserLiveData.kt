package livedata

import androidx.lifecycle.MutableLiveData

/** Tells listeners the stored user changed. */
object UserLiveData : MutableLiveData<Int>()
