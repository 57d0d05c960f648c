/*
 * IOException subtype that carries only a message string.
 */
package com.dorromex.lib.net.exception

import java.io.IOException

class ServerException(message: String) : IOException(message)
