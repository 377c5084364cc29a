package standin;

import com.google.gson.JsonObject;

/**
 * Stands in for the office endpoints of the app's REST server (not available): an office's
 * details (E23), whose EcommerceUrl the point of sale shows as a QR code.
 */
final class OfficeApi {

    private OfficeApi() {
    }

    static void register(PosServer server) {
        // E23: every OfficeDetails key of the office, as held in PosData.offices.
        server.route("GET", "api/forms/core/offices/{officeid}", request -> {
            int officeId = request.intParam("officeid");
            JsonObject office = request.data.office(officeId);
            if (office == null) {
                throw PosServer.Fail.notFound("No office " + officeId + ".");
            }
            return office;
        });
    }
}
