package datareport

/** Events of the start and sign-up; each call is one event (see [DataReporter]). */
object EventReporter {
    val instance get() = this

    fun report(vararg values: String) = DataReporter.report(*values)
}
