/*
 * Wraps one SurveyPresenter; the factory keeps no instance and builds a new holder around a newly
 * provided presenter on each get().
 */
package app.renlera.sdk.holder

import app.renlera.sdk.presenter.SurveyPresenter
import dagger.internal.*
import javax.inject.Provider

class RepositoryHolder(val surveyPresenter: SurveyPresenter)

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryHolderFactory(val surveyPresenter: Provider<SurveyPresenter>) : Factory<RepositoryHolder> {
    override fun get() = RepositoryHolder(surveyPresenter.get())
}
