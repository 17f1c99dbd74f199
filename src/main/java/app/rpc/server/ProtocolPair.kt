/*
 * Holds the input and output protocols of one exchange.
 */
package app.rpc.server

abstract class ProtocolPair(
    val iprot: Protocol,
    val oprot: Protocol
) {
    companion object
}
