/*
 * Outcome codes: success, general error, service, connection, support, parameter issues.
 */
package app.result;

public enum ResultCode {
    OK,
    Error,
    ServiceException,
    NotConnected,
    NotSupport,
    InvalidParams,
    InvalidUrl;
}
