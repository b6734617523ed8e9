package ad;

import java.io.IOException;

/**
 * The type No internet exception.
 */
public final class NoInternetException extends IOException {

    /**
     * The message is fixed text, whatever the exception was built with.
     */
    @Override
    public final String getMessage() {
        return "No Internet Connection";
    }

}
