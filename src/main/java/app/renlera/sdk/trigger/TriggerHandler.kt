/*
 * Turns the cached targeting config into rules per survey and evaluates them for the current
 * respondent. updateRules must run before check, because check only reads the rules already in the
 * store; refresh runs both in that order. A config that is absent or disabled leaves no rules, and
 * check then stores an empty results map rather than null.
 */
package app.renlera.sdk.trigger

import app.queue.*
import app.renlera.sdk.repository.*
import app.renlera.sdk.repository.cache.*
import dagger.internal.*
import evaluation.RuleOutcome
import interactor.RuleListMapper
import javax.inject.Provider
import storage.DeviceConfigurationRepository
import targeting.*

/** Evaluates each survey's targeting rules for the respondent and keeps the results in the store. */
class TriggerHandler(
    val dataStoreRepository: DataStoreRepository, val cacheRepository: CacheRepository,
    val deviceConfigurationRepository: DeviceConfigurationRepository, override val store: TargetCacheRepository, val eventTask: EventTask,
    val identityTask: IdentityTask
) : TargetingCheckRulesInteractor, TargetingRefreshInteractor {
    override fun updateRules() {
        val config = cacheRepository.getTargetingConfig()?.takeIf { it.enabled }
        // associate keeps the last survey when two surveys share an id.
        store.setRules(config?.surveys?.associate { it.id to it.rules } ?: emptyMap())
    }

    override fun check() {
        val respondentId = dataStoreRepository.getRespondentId()
        // Each survey maps rule id to a pass flag. UNKNOWN and FAILING both become false, so only
        // a PASSING rule counts as passed.
        store.setRuleResults(RuleResults(store.getRulesBySurvey().mapValues { (_, rules) ->
            checkRules(respondentId, rules).entries.associate { it.key.getId() to (it.value == RuleOutcome.PASSING) }
        }))
    }

    override fun refresh() {
        updateRules()
        check()
    }

    // Delegates to the store, which drops both the rules and the results.
    override fun clear() = store.clear()

    /** Groups count by their member rules; a sample rule passes when the respondent's bucket is below its percent. */
    override fun checkRules(respondentId: String, rules: List<TargetingRule>): Map<TargetingRule, RuleOutcome> =
        RuleListMapper.mapRules(rules).associateWith {
            when {
                it !is TargetingRule.SampleRule -> RuleOutcome.UNKNOWN
                // floorMod keeps the bucket in 0..99 even when the hash is negative. For example,
                // a hash of -7 gives 93, so percent 50 fails and percent 94 passes. The same id
                // always lands in the same bucket.
                Math.floorMod(respondentId.hashCode(), 100) < it.percent -> RuleOutcome.PASSING
                else -> RuleOutcome.FAILING
            }
        }
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class TriggerHandlerFactory(
    val dataStoreRepository: Provider<DataStoreRepository>, val cacheRepository: Provider<CacheRepository>,
    val deviceConfigurationRepository: Provider<DeviceConfigurationRepository>, val store: Provider<TargetCacheRepository>,
    val eventTask: Provider<EventTask>, val identityTask: Provider<IdentityTask>
) : Factory<TriggerHandler> {
    override fun get() = TriggerHandler(
        dataStoreRepository.get(), cacheRepository.get(), deviceConfigurationRepository.get(), store.get(), eventTask.get(), identityTask.get()
    )
}
