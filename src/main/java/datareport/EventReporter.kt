/*
 * Forwards start and sign-up events to DataReporter.report, so each one logs as a report line
 * ending in three nulls.
 */
package datareport

/** Events of the start and sign-up; each call is one event (see [DataReporter]). */
object EventReporter {
    /**
     * Returns the object itself, for callers that expect a singleton getter.
     */
    val instance get() = this

    fun report(vararg values: String) = DataReporter.report(*values)

    /** A page's event (pid: the page, eid: the event), its result (rid) and extra fields. */
    fun reportEvent(pid: String, eid: String) = DataReporter.report(pid, eid)
    /**
     * reportWithResult("p","e","r") logs "report:p,e,r,null,null,null".
     */
    fun reportWithResult(pid: String, eid: String, rid: String) = DataReporter.report(pid, eid, rid)
    fun reportWithExtras(pid: String, eid: String, rid: String, extField1: String?, extField2: String?, extField3: String?) =
        DataReporter.report(pid, eid, rid, extField1, extField2, extField3)
}
