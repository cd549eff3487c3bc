// Stand-in for the FlashPay API, written for this project's tests and tries; not the real server.
package flashpay.server;

import com.google.gson.JsonObject;

/** An HTTP status and the JSON object sent with it. */
final class Reply {
    final int status;
    final JsonObject body;

    private Reply(int status, JsonObject body) {
        this.status = status;
        this.body = body;
    }

    /** HTTP status with {"error": false, "message": message} plus whatever the caller adds. */
    static Reply ok(int status, String message, JsonObject extra) {
        JsonObject body = new JsonObject();
        body.addProperty("error", false);
        body.addProperty("message", message);
        if (extra != null) {
            extra.entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        }
        return new Reply(status, body);
    }

    /** An HTTP error status with {"error": true, "message": message}. */
    static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", true);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    /**
     * HTTP 200 with {"error": true, "code": code, "message": message}: the rejection the app reads
     * from the body code of offlinepayment and postreport (300 to 404 show the message).
     */
    static Reply rejected(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", true);
        body.addProperty("code", code);
        body.addProperty("message", message);
        return new Reply(200, body);
    }
}
