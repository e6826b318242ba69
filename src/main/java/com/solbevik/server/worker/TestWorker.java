/*
 * Decides whether a point lies in a rectangle: encode parses properties x, y and r into a request,
 * process checks and times it, and decode renders the response as key-value lines.
 */
package com.solbevik.server.worker;

import com.solbevik.server.fcgi.exc.ValidationException;
import com.solbevik.server.fcgi.worker.FcgiWorker;
import com.solbevik.server.worker.request.ValidateCoordinatesRequest;
import com.solbevik.server.worker.response.ValidateCoordinatesResponse;

import java.util.Locale;
import java.util.Properties;

public final class TestWorker extends FcgiWorker<ValidateCoordinatesRequest, ValidateCoordinatesResponse> {

    @Override
    protected ValidateCoordinatesResponse process(ValidateCoordinatesRequest data) {
        long start = System.nanoTime();
        // True only for 0 ≤ x ≤ r and 0 ≤ y ≤ r/2, so r=2 accepts (1, 0.5) and rejects (1, 1.5);
        // bench is evaluated last, so it times just this test.
        return new ValidateCoordinatesResponse(data.x(),
                data.y(),
                data.r(),
                data.x() >= 0 && data.y() >= 0 && data.x() <= data.r() && data.y() <= data.r() / 2,
                System.nanoTime() - start
        );
    }

    @Override
    public ValidateCoordinatesRequest encode(Properties params) {
        // A missing key makes parseFloat throw NullPointerException, and malformed text throws
        // NumberFormatException.
        return new ValidateCoordinatesRequest(Float.parseFloat(params.getProperty("x")),
                Float.parseFloat(params.getProperty("y")),
                Float.parseFloat(params.getProperty("r")));
    }

    @Override
    public String decode(ValidateCoordinatesResponse data) {
        // Locale.ROOT keeps a dot decimal separator whatever the default locale; floats print with
        // two decimals.
        return String.format(Locale.ROOT, """
                "x": %.2f,
                "y": %.2f,
                "r": %.2f,
                "result": %b,
                "bench": %d
                """, data.x(), data.y(), data.r(), data.result(), data.bench());
    }

    @Override
    public void validate(ValidateCoordinatesRequest data) throws ValidationException {
    }
}
