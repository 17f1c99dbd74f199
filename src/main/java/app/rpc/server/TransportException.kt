/*
 * Exception that carries only a message string and no cause.
 */
package app.rpc.server

class TransportException(msg: String) : Exception(msg)
