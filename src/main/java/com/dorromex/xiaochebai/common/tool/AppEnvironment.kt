/*
 * Holds one process-wide environment label, starting as "dev", which each check compares by exact
 * string match.
 */
package com.dorromex.xiaochebai.common.tool

object AppEnvironment {
    private var environment = "dev"

    fun setEnvironment(env: String) {
        environment = env
    }

    fun isDev() = environment == "dev"

    fun isRelease() = environment == "release"

    fun isTest() = environment == "test"
}
