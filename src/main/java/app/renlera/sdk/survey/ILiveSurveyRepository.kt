/*
 * In the implementation shown, getSurvey stays null until a load has completed.
 */
package app.renlera.sdk.survey

import app.renlera.sdk.model.LiveSurvey

/** Loads a survey's definition and keeps the last one loaded, for the survey screens. */
interface ILiveSurveyRepository {
    suspend fun load(surveyId: String)
    fun getSurvey(): LiveSurvey?
}
