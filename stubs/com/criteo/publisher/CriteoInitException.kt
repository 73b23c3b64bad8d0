// Stand-in for Criteo's CriteoInitException: thrown when the SDK fails to initialise.
package com.criteo.publisher

class CriteoInitException(message: String, cause: Throwable? = null) : Exception(message, cause)
