/*
 * Binds an ApiRequest to a RequestParams2 and sends it through MessageBuilder. BasicRequest and
 * ExtendedRequest differ in which builder method they call and in whether extras are passed. Both
 * wrap ServerErrorException and AuthErrorException in RequestFailedException, so execute can
 * rethrow them unchanged to the caller.
 */
package account.net;

public abstract class RequestSpec extends ApiRequest {

    protected final RequestParams2 params;

    protected RequestSpec(RequestParams2 params) {
        // Fails fast on construction, since doExecute reads params fields without further null
        // checks.
        if(params == null) {
            throw  new IllegalArgumentException("arguments can't be null");
        }
        this.params = params;
    }

    public static class BasicRequest extends RequestSpec {

        public BasicRequest(RequestParams2 params) {
            super(params);
        }
        @Override
        public RequestResults.DeviceResult doExecute() throws  RequestFailedException {
            try {
                return  MessageBuilder.buildBasic(params.url,params.headers,params.cookies,params.params,params.secure,params.timeout);
            } catch (ServerErrorException e) {
                throw  new RequestFailedException(e);
            } catch (AuthErrorException e) {
                throw  new RequestFailedException(e);
            }

        }
    }

    public  static abstract class  ExtendedRequest extends RequestSpec {

        public ExtendedRequest(RequestParams2 params) {
            super(params);
        }
        @Override
        public RequestResults.DeviceResult doExecute() throws RequestFailedException {
            try {
                // The argument order differs from buildBasic: parameters come before cookies here,
                // followed by extras.
                return  MessageBuilder.buildExtended(params.url,params.headers,params.params,params.cookies,params.extras,params.secure, params.timeout);
            } catch (ServerErrorException e) {
                throw  new RequestFailedException(e);
            } catch (AuthErrorException e) {
                throw  new RequestFailedException(e);
            }
        }
    }
}
