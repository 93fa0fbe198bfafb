package apihandler;

/**
 * This is an interface to handle Get & Post response.
 */

public interface APIResponse {
    /**
     * Handle Async task Get & Post Response callback.
     * @param statusCode API status code
     * @param apiResponse API Response String, or an error message if the call failed.
     * @param apiTag API request URl.
     *
     */
    public void receivedAPIResponse( int statusCode, String apiResponse, String apiTag );
}
