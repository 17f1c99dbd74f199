package app.device2;

/**
 * There are only two states, so anything that is not connected counts as UN_CONNECTED.
 */
public enum ConnectionState {
    UN_CONNECTED,   // 未连接
    CONNECTED       // 已连接
}
