/*
 * Plain data classes that Gson fills from API JSON: the init payload with its per-survey
 * targeting, and a survey's questions.
 */
package app.renlera.sdk.model

import targeting.TargetingRule

/** The answer to `GET init/{key}`. */
data class InitPayload(val channelId: String, val targeting: TargetingConfig)

data class TargetingConfig(val enabled: Boolean, val surveys: List<SurveyConfig>)

/**
 * When read through Retrofit's Gson, each rule becomes a SampleRule, RuleReference or RuleGroup
 * according to its "type".
 */
data class SurveyConfig(val id: String, val name: String, val event: String, val rules: List<TargetingRule>)

/** A survey's definition, from `GET surveys/{id}`. */
data class LiveSurvey(val id: String, val title: String, val questions: List<Question>)

data class Question(val id: String, val text: String)
