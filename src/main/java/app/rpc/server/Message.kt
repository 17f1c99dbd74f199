package app.rpc.server

data class Message @JvmOverloads constructor(val seqId: Listener, var fromId: String? = null) {
}
