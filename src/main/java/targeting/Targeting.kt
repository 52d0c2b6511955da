/*
 * Targeting contracts and the rule model. checkRules maps each rule to a RuleOutcome for one
 * respondent. The refresh interactor owns a TargetCacheRepository for refreshing, updating and
 * clearing stored rules. Rules are sealed, and groups nest other rules.
 */
package targeting

import app.renlera.sdk.repository.cache.TargetCacheRepository
import evaluation.RuleOutcome

interface TargetingCheckRulesInteractor {
    fun check()
    fun checkRules(respondentId: String, rules: List<TargetingRule>): Map<TargetingRule, RuleOutcome>
}

interface TargetingRefreshInteractor {
    val store: TargetCacheRepository
    fun refresh()
    fun updateRules()
    fun clear()
}

/** A survey's targeting rule, parsed from the init payload by its "type". */
sealed class TargetingRule(private val id: String) {
    /**
     * No rule class overrides equals, so rules compare by identity. Maps keyed by rules need the
     * same instances.
     */
    fun getId() = id

    /** Passes when the respondent's bucket (0 to 99) is below percent. */
    class SampleRule(id: String, val percent: Int) : TargetingRule(id)

    /** An audience that the device cannot evaluate. */
    class RuleReference(id: String, val reference: String) : TargetingRule(id)

    /**
     * May nest further groups. RuleListMapper flattens them, so groups produce no outcome of their
     * own.
     */
    class RuleGroup(id: String, val rules: List<TargetingRule>) : TargetingRule(id)
}
