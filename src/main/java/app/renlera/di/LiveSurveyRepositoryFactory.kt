/*
 * Supplies an ILiveSurveyRepository by returning, after a non-null check, the
 * LiveSurveyRepositoryImpl that its provider yields.
 */
package app.renlera.di

import app.renlera.sdk.survey.ILiveSurveyRepository
import app.renlera.setting.LiveSurveyRepositoryImpl
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider

/**
 * The Singleton scope is only recorded as metadata. This class does not cache, so AppComponent
 * wraps it in DoubleCheck to keep one instance.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public class LiveSurveyRepositoryFactory(
    public val module: IdentityModule,
    public val liveSurveyRepositoryImpl: Provider<LiveSurveyRepositoryImpl>,
) : Factory<ILiveSurveyRepository> {
    public override fun `get`(): ILiveSurveyRepository {
        val instance = liveSurveyRepositoryImpl.`get`()
        return Preconditions.checkNotNullFromProvides(instance)
    }
}
