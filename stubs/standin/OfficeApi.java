package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stands in for the office endpoints of the app's REST server (not available): an office's
 * details, whose EcommerceUrl the point of sale shows as a QR code, the settings page's logo
 * and banner upload and the save of those settings.
 */
final class OfficeApi {

    private OfficeApi() {
    }

    static void register(PosServer server) {
        // Every OfficeDetails key of the office, as held in PosData.offices.
        server.route("GET", "api/forms/core/offices/{officeid}", request -> office(request));
        server.openRoute("POST", "dashboard/config/services/attachments", PosServer::upload);
        // The settings' save: [columns, row, []]; each column's PropertyName names a value of the
        // row that replaces the office's, all but the primary key.
        server.route("PUT", "api/forms/core/offices/edit/{officeid}", request -> {
            JsonObject office = office(request);
            JsonElement body = request.json();
            JsonArray parts = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            JsonElement columns = parts.size() > 1 && parts.get(0).isJsonObject()
                    ? parts.get(0).getAsJsonObject().get("Columns") : null;
            if (columns == null || !columns.isJsonArray() || !parts.get(1).isJsonObject()) {
                throw PosServer.Fail.bad("The body must be [columns, row, []].");
            }
            JsonObject row = parts.get(1).getAsJsonObject();
            for (JsonElement column : columns.getAsJsonArray()) {
                JsonElement key = column.getAsJsonObject().get("PropertyName");
                JsonElement primaryKey = column.getAsJsonObject().get("IsPrimaryKey");
                if (key != null && row.has(key.getAsString()) && (primaryKey == null || !primaryKey.getAsBoolean())) {
                    office.add(key.getAsString(), row.get(key.getAsString()));
                }
            }
            return new JsonPrimitive(office.get("OfficeId").getAsInt());
        });
    }

    private static JsonObject office(PosServer.Request request) throws PosServer.Fail {
        int officeId = request.intParam("officeid");
        JsonObject office = request.data.office(officeId);
        if (office == null) {
            throw PosServer.Fail.notFound("No office " + officeId + ".");
        }
        return office;
    }
}
