/*
 * Keeps targeting state for the process: the session timestamps, the rules for each survey id, and
 * the results of the last rule check. TriggerHandler writes the rules and results, and
 * DisplayService reads the results to pick a survey. A null ruleResults means no check has run
 * since the last refresh or clear.
 */
package app.renlera.sdk.repository.cache

import targeting.TargetingRule

/** Per survey: rule id -> whether the rule passed. */
data class RuleResults(val results: Map<String, Map<String, Boolean>>)

/** The targeting session and the rules and results of the last check, in memory. */
class TargetCacheRepository {
    @Volatile private var sessionStart: Long? = null
    @Volatile private var lastActivity: Long? = null
    @Volatile private var rulesBySurvey: Map<String, List<TargetingRule>> = emptyMap()
    @Volatile private var ruleResults: RuleResults? = null

    fun getSessionStart() = sessionStart
    fun getLastActivity() = lastActivity
    fun getRulesBySurvey() = rulesBySurvey
    fun getRuleResults() = ruleResults

    /**
     * Both timestamps start equal to now. Nothing in this class moves lastActivity forward
     * afterwards.
     */
    fun startSession(now: Long) {
        sessionStart = now
        lastActivity = now
    }

    /**
     * The map is replaced whole, so surveys that are missing from the new map lose their rules.
     */
    fun setRules(rules: Map<String, List<TargetingRule>>) {
        rulesBySurvey = rules
    }

    fun setRuleResults(results: RuleResults) {
        ruleResults = results
    }

    /** Drops the cached results, so they are computed again. */
    fun refresh() {
        ruleResults = null
    }

    /**
     * Unlike refresh(), this also empties the rules. The session timestamps are kept.
     */
    fun clear() {
        rulesBySurvey = emptyMap()
        ruleResults = null
    }
}
