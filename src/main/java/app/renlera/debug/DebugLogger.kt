/*
 * Produces two logcat reports on SDK state: a session summary and a per-survey listing of
 * targeting rule results. Both methods read the shared cache repositories and build one string by
 * appending a line per value. Each report is written in a single Log.d call under the RenleraDebug
 * tag. The rules report first runs the targeting refresh calls. It then lists, for each survey,
 * the cached rule results followed by freshly checked outcomes, using describeRule to turn rule
 * ids into labels. Each method returns an anonymous object whose fields are read again from the
 * repositories after logging.
 */
package app.renlera.debug

import android.os.Build
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import javax.inject.Inject
import targeting.TargetingRule
import app.renlera.sdk.repository.CacheRepository
import app.renlera.sdk.repository.DataStoreRepository
import interactor.RuleListMapper
import targeting.TargetingCheckRulesInteractor
import targeting.TargetingRefreshInteractor
import evaluation.RuleOutcome
import storage.DeviceConfigurationRepository
import app.renlera.sdk.repository.cache.TargetCacheRepository

/**
 * Builds multi-line debug reports from the caches and writes them to logcat under the
 * "RenleraDebug" tag.
 */
class DebugLogger @Inject constructor(
    val dataStoreRepository: DataStoreRepository,
    val cacheRepository: CacheRepository,
    val deviceConfigurationRepository: DeviceConfigurationRepository,
    val targetCacheRepository: TargetCacheRepository,
    val targetingCheckRulesInteractor: TargetingCheckRulesInteractor,
    val targetingRefreshInteractor: TargetingRefreshInteractor
) {

    /**
     * The snapshot is returned as Any, so callers cannot reach its fields by name.
     */
    fun logSessionDebug(): Any {
        var debugMessage = " \n*********************** RENLERA SESSION DEBUG ***********************"
        debugMessage += "\nRenlera channel id: ${cacheRepository.getChannelId()}"
        debugMessage += "\nRenlera channel type: Android"
        debugMessage += "\nRenlera respondent id: ${dataStoreRepository.getRespondentId()}"
        debugMessage += "\nRenlera survey id: ${cacheRepository.getSurveyId()}"
        debugMessage += "\nRenlera response id: ${cacheRepository.getResponseSession()?.responseId}"
        debugMessage += "\nRenlera current session start: ${targetCacheRepository.getSessionStart()}"
        debugMessage += "\nRenlera current session last activity: ${targetCacheRepository.getLastActivity()}"
        // A missing config counts as Disabled, since null == true is false.
        debugMessage += "\nRenlera targeting engine status: ${if (cacheRepository.getTargetingConfig()?.enabled == true) "Enabled" else "Disabled"}"
        // A null config or a null survey list prints 0 surveys.
        debugMessage += "\nRenlera targeting engine: ${cacheRepository.getTargetingConfig()?.surveys?.size ?: 0} surveys"
        debugMessage += "\nDetected platform: Android ${Build.VERSION.RELEASE}"
        debugMessage += "\nDetected locale: ${deviceConfigurationRepository.getLocale()}"
        // Pattern Z gives the device's current UTC offset, for example +0100 for one hour ahead of
        // UTC.
        val timeZone = SimpleDateFormat("Z").format(Date())
        debugMessage += "\nDetected timezone: $timeZone"
        debugMessage += "\n********************************************************************"
        Log.d("RenleraDebug", debugMessage)

        // Snapshot of the session values
        return object {
            // Values are read again rather than reused from the message, so they can differ if the
            // caches change between the two reads.
            val channelId = cacheRepository.getChannelId()
            val respondentId = dataStoreRepository.getRespondentId()
            val surveyId = cacheRepository.getSurveyId()
            val responseId = cacheRepository.getResponseSession()?.responseId
            val sessionStart = targetCacheRepository.getSessionStart()
            val lastActivity = targetCacheRepository.getLastActivity()
            val targetingConfig = cacheRepository.getTargetingConfig()
            // Unlike the log line, this stays null when the config or its survey list is missing.
            val targetingSurveyCount = cacheRepository.getTargetingConfig()?.surveys?.size
            val platform = Build.VERSION.RELEASE
            val locale = deviceConfigurationRepository.getLocale()
            val timezone = SimpleDateFormat("Z").format(Date())
        }
    }

    fun logTargetingRulesDebug(): Any {
        var debugMessage =
            " \n******************** RENLERA TARGETING RULES DEBUG ********************\nDisabled surveys are not listed here."
        debugMessage += "\n\nRenlera channel id: ${cacheRepository.getChannelId()}"
        debugMessage += "\nRenlera respondent id: ${dataStoreRepository.getRespondentId()}"

        // The three refresh calls run in this order, before any rule cache is read below.
        targetingRefreshInteractor.store.refresh()
        targetingRefreshInteractor.updateRules()
        targetingRefreshInteractor.refresh()

        // Keyed by survey id; each list holds that survey's cached results first, then its checked
        // outcomes.
        val resultsBySurvey = HashMap<String, MutableList<Rule>>()
        targetCacheRepository.getRulesBySurvey().forEach { survey ->
            val surveyId = survey.key

            debugMessage += "\n\nSurvey ${survey.key}\nhttps://admin.renlera.app/org/last/survey/$surveyId/share"

            val ruleResults = mutableListOf<Rule>()
            val rules = RuleListMapper.mapRules(survey.value)

            // Surveys without an entry in the results, or with no results cached, add no lines here.
            targetCacheRepository.getRuleResults()?.results?.get(surveyId)?.forEach {
                // This is null when a cached result's id matches no mapped rule, and the reference
                // branch below then does not apply.
                val rule = rules.find { r -> r.getId() == it.key }
                // Appends a different marker emoji for true and for false.
                val value = if (it.value) "${it.value} \uD83D\uDFE2" else "${it.value} \uD83D\uDD34"

                var ruleString: String = describeRule(surveyId, it.key)
                // Referenced rules are labelled by their reference, or by the reference itself
                if (rule is TargetingRule.RuleReference) {
                    ruleString = RuleLabels.byReference[rule.reference] ?: rule.reference
                }

                ruleResults.add(Rule(ruleString, it.value))

                debugMessage += "\n     - Rule of type \"$ruleString\": $value"
            }

            // These are live outcomes for the current respondent, and any outcome other than
            // PASSING is reported as false. A rule can therefore appear twice: once from the cache
            // and once as checked.
            val ruleOutcomes = targetingCheckRulesInteractor.checkRules(dataStoreRepository.getRespondentId(), survey.value)
            ruleOutcomes.forEach {
                val ruleString: String = describeRule(surveyId, it.key.getId())
                val value = if (it.value == RuleOutcome.PASSING) "true \uD83D\uDFE2" else "false \uD83D\uDD34"

                debugMessage += "\n     - Rule of type \"$ruleString\": $value"

                val boolValue = it.value == RuleOutcome.PASSING
                ruleResults.add(Rule(ruleString, boolValue))
            }

            resultsBySurvey[surveyId] = ruleResults
        }
        debugMessage += "\n**********************************************************************"
        Log.d("RenleraDebug", debugMessage)

        // Only the channel and respondent ids are returned; the rule results appear only in the
        // log.
        return object {
            val channelId = cacheRepository.getChannelId()
            val respondentId = dataStoreRepository.getRespondentId()
        }
    }

    /**
     * Labels a rule by looking up its class in RuleLabels.byClass. If several rules share the id,
     * the first one's class is used. No matching rule gives "No rule", and a class missing from
     * the map gives "Unknown rule".
     */
    fun describeRule(surveyId: String, id: String): String {
        val ruleList = targetCacheRepository.getRulesBySurvey()[surveyId]?.filter { id == it.getId() }
        if (ruleList?.isEmpty() == true) {
            return "No rule"
        }

        return RuleLabels.byClass[ruleList!![0]::class] ?: "Unknown rule"
    }
}
