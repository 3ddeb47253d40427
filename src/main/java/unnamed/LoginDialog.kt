/*
 * Shows a custom login prompt in a MaterialDialog. The optional setters store string resource ids
 * and the login action. show() inflates the layout, applies the ids and wires both buttons. Any
 * button tap dismisses the dialog, and only the login button runs the login action. show() must
 * run before any tap, and setLoginCallback must run before the login button is pressed, because
 * both rely on lateinit fields.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.rainbow.drone.R

class LoginDialog(private val mContext: Context) {
    private var titleRes: Int = 0
    private var messageRes: Int = 0
    private var buttonRes: Int = 0
    private lateinit var mDialog: MaterialDialog
    private lateinit var mLoginCallback: Callback2<Unit>

    fun setTitleRes(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setMessageRes(messageRes: Int) {
        this.messageRes = messageRes
    }

    fun setButtonRes(buttonRes: Int) {
        this.buttonRes = buttonRes
    }

    fun setLoginCallback(loginCallback: Callback2<Unit>) {
        this.mLoginCallback = loginCallback
    }

    fun show() {
        val binding = LoginDialogBinding.inflate(LayoutInflater.from(mContext))
        // An id of 0, the default, leaves the layout's own text in place.
        if (titleRes > 0) {
            binding.titleText.setText(titleRes)
        }
        if (messageRes > 0) {
            binding.messageText.setText(messageRes)
        }
        if (buttonRes > 0) {
            binding.loginButton.setText(buttonRes)
        }
        bindClickListeners(binding)
        mDialog = MaterialDialog.Builder(mContext)
            .customView(binding.root, false)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .build()
        val window = mDialog.window!!
        // A transparent window background leaves only the custom view's own drawing visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog.show()
    }

    fun bindClickListeners(binding: LoginDialogBinding) {
        binding.closeButton.setOnClickListener { view ->
            onButtonClick(view)
        }
        binding.loginButton.setOnClickListener { view ->
            onButtonClick(view)
        }
    }

    fun onButtonClick(view: View) {
        mDialog.dismiss()
        if (view.id == R.id.login_button) {
            mLoginCallback()
        }
    }
}
