/*
 * Shows a non-cancelable progress dialog with an optional message, and guards show and dismiss
 * against repeated or badly timed calls. show sets the shown flag. dismissSafely dismisses at once
 * when the fragment is added; if it is shown but not yet added, it sets dismissPending and onStart
 * completes the dismissal later. The binding is built in onCreateView and cleared in
 * onDestroyView, so it is only valid between those two calls.
 */
package app.ui.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import com.velrilio.happylending.R
import com.velrilio.happylending.databinding.LayoutLoadingProgressBinding
import logging.Logger

class LoadingDialogFragment : DialogFragment() {

    private var binding: LayoutLoadingProgressBinding? = null

    /**
     * A Kotlin property named cancelable would generate setCancelable(Boolean), which clashes with
     * DialogFragment's own method, so the setter is renamed. The value is only read in onResume,
     * so a change takes effect at the next resume.
     */
    @set:JvmName("setCancelableOnBack") var cancelable = false
    private var shown = false
    private var dismissPending = false
    var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts non-cancelable, so back presses and outside touches do not close the dialog
        // through the default handling.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_loading_progress, container, false)
        // Tracks the first required view that is absent, checking the description first and then
        // the progress bar, so the exception below names the right ID.
        var missingId = R.id.loadingDescription
        val description = ViewBindings.findChildViewById<TextView>(view, R.id.loadingDescription)
        if (description != null) {
            missingId = R.id.loadingProgress
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.loadingProgress)
            if (progressBar != null) {
                binding = LayoutLoadingProgressBinding(view as LinearLayout, description, progressBar)
                // Resets the progress to 0 each time the view is created.
                binding!!.loadingProgress.progress = 0
                return binding!!.root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (cancelable) {
            dialog!!.setOnKeyListener(DialogKeyListener(this))
        } else {
            dialog!!.setOnKeyListener(null)
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        window.setBackgroundDrawableResource(R.drawable.bg_loading_progress)
        window.setDimAmount(0.5f)
        // An empty message leaves the text that the layout defines.
        if (message.isNotEmpty()) binding!!.loadingDescription.text = message
        // A dismiss requested before the dialog was attached is carried out now
        if (dismissPending) dismissSafely()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Ignores calls while the fragment is already added or a show is in flight.
        if (isAdded || shown) return
        try {
            // Drop any stale instance of this fragment before showing it again
            manager.beginTransaction().apply {
                remove(this@LoadingDialogFragment)
                commit()
            }
            super.show(manager, tag)
            shown = true
        } catch (e: IllegalStateException) {
            Logger.log("IllegalStateException:%s", e.message)
        }
    }

    fun dismissSafely() {
        if (isAdded) {
            try {
                dismiss()
            } catch (e: IllegalStateException) {
                Logger.log("IllegalStateException:%s", e.message)
            }
            // Clears both flags even when dismiss threw, so a later show is not blocked.
            shown = false
            dismissPending = false
        } else if (shown) {
            // The fragment is not attached yet, so onStart carries out the dismissal.
            dismissPending = true
        }
    }
}
