/*
 * Two fixed lookup tables; a lookup that misses, such as an unlisted reference string, returns
 * null from the map.
 */
package app.renlera.debug

import targeting.TargetingRule

/** The debug report's labels: one per rule class, and one per known audience reference. */
object RuleLabels {
    /**
     * Keys are KClass objects, so a lookup needs rule::class of the exact subclass.
     */
    val byClass = mapOf(
        TargetingRule.SampleRule::class to "Sample",
        TargetingRule.RuleReference::class to "Audience",
        TargetingRule.RuleGroup::class to "Group"
    )
    val byReference = mapOf(
        "audience:returning" to "Returning respondents",
        "audience:new" to "New respondents"
    )
}
