package com.valdetor.model.register;

import com.valdetor.model.login.Login;

/**
 * Register reply: the same token and user as a login.
 */
public class Register extends Login {
}
