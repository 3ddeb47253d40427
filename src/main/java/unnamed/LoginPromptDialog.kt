/*
 * Shows a prompt that cannot be cancelled, with a skip button and a login button. Either button
 * dismisses the dialog, and only the login button runs the callback stored by setLoginCallback.
 * That callback must be set before login is tapped, because the lateinit field is read without a
 * check.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.rainbow.drone.R

class LoginPromptDialog(private val context: Context) {

    private lateinit var mDialog: MaterialDialog
    private lateinit var mLoginCallback: Callback2<Unit>

    fun setLoginCallback(loginCallback: Callback2<Unit>) {
        mLoginCallback = loginCallback
    }

    fun show() {
        showDialog(false)
    }

    private fun bindClickListeners(binding: DialogConfirmNotLoginBinding) {
        binding.skipButton.setOnClickListener { onFirstButtonClick(it) }
        binding.loginButton.setOnClickListener { onSecondButtonClick(it) }
    }

    /**
     * Every call builds a fresh binding and dialog and replaces the mDialog reference. show always
     * passes false, so the default content text stays.
     */
    private fun showDialog(showSkipContent: Boolean) {
        val binding = DialogConfirmNotLoginBinding.inflate(LayoutInflater.from(context)).also {
            if (showSkipContent) {
                it.tvDialogContent.setText(R.string.dialog_confirm_skip_content_cloud_id)
            }
            bindClickListeners(it)
        }
        mDialog = MaterialDialog.Builder(context)
            .customView(binding.root, false)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .build()
        mDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog.show()
    }

    fun handleClick(view: View) {
        mDialog.dismiss()
        when (view.id) {
            R.id.login_button -> mLoginCallback()
        }
    }

    fun onFirstButtonClick(view: View?) {
        handleClick(view!!)
    }

    fun onSecondButtonClick(view: View?) {
        handleClick(view!!)
    }

}
