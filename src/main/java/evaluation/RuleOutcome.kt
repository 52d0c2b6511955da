/*
 * Three-valued rule result. UNKNOWN covers rules the device cannot decide, such as references.
 */
package evaluation

enum class RuleOutcome { PASSING, FAILING, UNKNOWN }
