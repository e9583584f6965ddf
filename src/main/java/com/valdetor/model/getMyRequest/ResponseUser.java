package com.valdetor.model.getMyRequest;

import com.valdetor.model.User;

/**
 * A user who responded to a request.
 */
public class ResponseUser extends User {
}
