package com.common.request

/**
 * An error with the code and message the app shows: a server envelope code, an HTTP code, or one of
 * ExceptionHandle's own codes (1001 parse, 1002 HTTP/server, 1006 connection, 10000 unknown).
 */
class ApiException : Exception {
    var code: Int = 0
    var displayMessage: String? = null

    constructor() : super()

    constructor(cause: Throwable, code: Int) : super(cause) {
        this.code = code
    }
}
