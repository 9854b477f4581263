// Stand-in for Remote Config's server response and its listeners.
package responses

class ServerResponse(@JvmField val code: Int, @JvmField val body: String)

class ResponseHandlers {
    fun interface ResponseListener {
        fun onResponse(response: ServerResponse)
    }
}
