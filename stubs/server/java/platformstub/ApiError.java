// Stand-in for the learning-platform backend: an error answered in the ResponseWS envelope.
package platformstub;

/** An error answered in the ResponseWS envelope with one of the app's WebServiceErrorKey codes. */
final class ApiError extends RuntimeException {
    final String code;

    ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
