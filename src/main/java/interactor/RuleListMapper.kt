/*
 * Flattens rules in their order, so [a, group(b, group(c))] becomes [a, b, c].
 */
package interactor

import targeting.TargetingRule

object RuleListMapper {
    /** Replaces each group, nested ones too, by its member rules. */
    fun mapRules(rules: List<TargetingRule>): List<TargetingRule> =
        rules.flatMap { if (it is TargetingRule.RuleGroup) mapRules(it.rules) else listOf(it) }
}
