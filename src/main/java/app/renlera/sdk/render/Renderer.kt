/*
 * Launches the survey screen as an activity and builds, for a given survey, a view tree of text
 * views. start() only fires the intent, while render() is a pure builder that takes its own
 * context and survey and touches none of the injected fields.
 */
package app.renlera.sdk.render

import android.content.*
import android.view.View
import android.widget.*
import app.renlera.sdk.image.ImageLoader
import app.renlera.sdk.model.LiveSurvey
import app.renlera.sdk.navigation.Navigator
import app.renlera.sdk.view.SurveyActivity
import dagger.internal.*
import javax.inject.Provider
import storage.DeviceConfigurationRepository

/** Opens the survey screen and builds its views in code: the survey's title, then each question. */
class Renderer(
    val context: Context, val imageLoader: ImageLoader, val deviceConfigurationRepository: DeviceConfigurationRepository,
    val navigator: Provider<Navigator>
) {
    fun start() {
        // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a context
        // that is not an activity, such as the application context.
        context.startActivity(Intent(context, SurveyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Builds a new vertical LinearLayout on each call. A null survey gives an empty layout instead
     * of an error.
     */
    fun render(context: Context, survey: LiveSurvey?): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        if (survey != null) {
            addView(TextView(context).apply { text = survey.title; textSize = 22f })
            survey.questions.forEach { question -> addView(TextView(context).apply { text = question.text }) }
        }
    }
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RendererFactory(
    val context: Provider<Context>, val imageLoader: Provider<ImageLoader>,
    val deviceConfigurationRepository: Provider<DeviceConfigurationRepository>, val navigator: Provider<Navigator>
) : Factory<Renderer> {
    /**
     * navigator is handed over as the Provider itself, so a Navigator is resolved only when
     * Renderer asks for it, not when Renderer is built.
     */
    override fun get() = Renderer(context.get(), imageLoader.get(), deviceConfigurationRepository.get(), navigator)
}
