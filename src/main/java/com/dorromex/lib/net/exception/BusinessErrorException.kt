/*
 * Exception that carries an integer error code alongside its message.
 */
package com.dorromex.lib.net.exception

class BusinessErrorException(val code: Int, message: String) : Exception(message)
