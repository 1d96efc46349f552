/*
 * The view model provider gets a LoginViewModel built around the given EmailViewModel.
 */
package com.galvano.platform.account.ui.compose.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvano.platform.account.ui.compose.login.email.EmailViewModel

/** Makes the LoginViewModel that shares the email screens' view model. */
class LoginViewModelFactory(private val emailViewModel: EmailViewModel) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(emailViewModel) as T
        }
        // Any other class, EmailViewModel included, throws rather than returning null.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
