/*
 * Pairs a rule label with its true or false result for the debug listing.
 */
package app.renlera.debug

data class Rule(
    val name: String, val value: Boolean
)
