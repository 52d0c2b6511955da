/*
 * Targeting checks: stored rule results after refresh, clearing, direct rule evaluation, and the
 * debug report logged on lifecycle commands. The report tests read the single log entry under tag
 * "RenleraDebug".
 */
package app.renlera.sdk

import app.renlera.sdk.model.*
import commands.*
import evaluation.RuleOutcome
import example.sendAndWait
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import targeting.TargetingRule.RuleGroup
import targeting.TargetingRule.RuleReference
import targeting.TargetingRule.SampleRule

@RunWith(RobolectricTestRunner::class)
class TargetingTest : SdkTest() {
    private val targetCache get() = Renlera.component.targetCacheRepositoryProvider.get()


    /**
     * single() fails if that tag logged nothing or more than once in the test.
     */
    private fun report() = ShadowLog.getLogsForTag("RenleraDebug").single().msg

    @Test
    fun refreshAfterInitStoresTheResultsOfEverySurvey() {
        sendAndWait(init, TargetingCommand.TargetingRefreshCommand)
        val expected = mapOf(
            "survey-onboarding" to mapOf("rule-sample-all" to true),
            "survey-churn" to mapOf("rule-sample-none" to false, "rule-returning" to false)
        )
        // Results are keyed by survey id, then by rule id, as Boolean pass flags.
        assertEquals(expected, targetCache.getRuleResults()!!.results)
    }

    @Test
    fun clearEmptiesRulesAndResults() {
        sendAndWait(init, TargetingCommand.TargetingRefreshCommand, TargetingCommand.TargetingClearCommand)
        // Clear empties the per-survey rules and removes the stored results entirely.
        assertTrue(targetCache.getRulesBySurvey().isEmpty())
        assertNull(targetCache.getRuleResults())
    }

    @Test
    fun checkRulesComparesTheBucketAndFlattensGroups() {
        // floorMod keeps the bucket in 0..99 even for a negative hash. For example, bucket 37
        // gives percents 38 and 37. Since a rule passes only when the bucket is below its percent,
        // 38 passes and 37 fails.
        val bucket = Math.floorMod("respondent".hashCode(), 100)
        val passing = SampleRule("passing", bucket + 1)
        val failing = SampleRule("failing", bucket)
        val reference = RuleReference("reference", "audience:returning")
        val rules = listOf(passing, RuleGroup("group", listOf(failing, RuleGroup("inner", listOf(reference)))))
        val outcomes = Renlera.component.triggerHandlerFactory.get().checkRules("respondent", rules)
        // The outcome map holds only the three leaf rules, including the doubly nested reference,
        // and no groups. Keys match because the same instances are used.
        assertEquals(mapOf(passing to RuleOutcome.PASSING, failing to RuleOutcome.FAILING, reference to RuleOutcome.UNKNOWN), outcomes)
    }

    @Test
    fun targetingReportLabelsReferencesAndGroupMembers() {
        val rules = listOf(
            RuleReference("known", "audience:returning"), RuleReference("unlisted", "audience:vip"),
            RuleGroup("group", listOf(SampleRule("member", 100)))
        )
        // Seeds the cache directly instead of through init. The report is written only on
        // StopLifecycleCommand.
        cache.init("channel", TargetingConfig(true, listOf(SurveyConfig("survey", "Survey", "event", rules))))
        sendAndWait(LifecycleCommand.StopLifecycleCommand)
        val report = report()
        // The full report is the assertion message, so a failure shows it. A known reference
        // appears under a display label, while an unlisted one keeps its raw reference string.
        assertTrue(report, "\"Returning respondents\": false" in report)
        assertTrue(report, "\"audience:vip\": false" in report)
        // Percent 100 passes for every bucket from 0 to 99, so the group member reports true.
        assertTrue(report, "\"No rule\": true" in report)
    }

    @Test
    fun sessionReportWithoutInitSaysDisabledAndNoSurveys() {
        sendAndWait(LifecycleCommand.StartLifecycleCommand)
        val report = report()
        // Without init, StartLifecycleCommand still logs a report, showing the engine as Disabled
        // with zero surveys.
        assertTrue(report, "targeting engine status: Disabled" in report)
        assertTrue(report, "targeting engine: 0 surveys" in report)
    }
}
