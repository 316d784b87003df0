/*
 * Reports a click on the change-clothing tips as a single DataReporter event named
 * change_clothing_tips.
 */
package com.cm.messing.tools

import datareport.DataReporter

/** The change-clothing tips' events, each one event (see DataReporter). */
object ActionTracker {
    fun reportChangeClothingTipsClick() = DataReporter.report("change_clothing_tips", "c")
}
