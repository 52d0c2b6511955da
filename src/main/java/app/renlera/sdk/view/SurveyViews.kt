/*
 * Hosts the survey screen either as an activity of its own or as a fragment inside a host
 * activity. Both fill their lateinit fields from the shared component before using them, then ask
 * the survey presenter in RepositoryHolder for the view. Reading a field before injectMembers
 * would throw UninitializedPropertyAccessException.
 */
package app.renlera.sdk.view

import android.app.*
import android.os.Bundle
import android.view.*
import app.renlera.sdk.Renlera
import app.renlera.sdk.helper.ContextHelper
import app.renlera.sdk.holder.RepositoryHolder
import app.renlera.sdk.image.ImageLoader

/** Shows the survey that was started last. */
class SurveyActivity : Activity() {
    lateinit var repositoryHolder: RepositoryHolder
    lateinit var imageLoader: ImageLoader
    lateinit var contextHelper: ContextHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before setContentView, which reads repositoryHolder.
        Renlera.component.injectMembers(this)
        setContentView(repositoryHolder.surveyPresenter.view(this))
    }
}

/** The survey screen for a host that shows it inside its own activity. */
class SurveyFragment : Fragment() {
    lateinit var repositoryHolder: RepositoryHolder
    lateinit var imageLoader: ImageLoader
    lateinit var contextHelper: ContextHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Renlera.component.injectMembers(this)
        // Uses the inflater's context, so the view takes on the host activity's theme.
        return repositoryHolder.surveyPresenter.view(inflater.context)
    }
}
