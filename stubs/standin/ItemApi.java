package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.function.Function;

/**
 * Stands in for the item master endpoints of the app's REST server (not available): the items
 * (list, add or update, delete), the photo upload, the ledger accounts that item groups post to,
 * and add, edit and delete of item groups and item types. Saved rows are what the start-up lists
 * of ListApi return; a deleted row is marked Deleted and drops out of every list.
 *
 * The save calls send [column descriptions, row, []]; the row's keys are the field names of
 * PosData's ItemGroup, ItemType and Item. The server sets the audit fields itself.
 */
final class ItemApi {

    private ItemApi() {
    }

    static void register(PosServer server) {
        // Every item not deleted.
        server.route("GET", "api/forms/inventory/items/all", request -> {
            JsonArray list = new JsonArray();
            for (PosData.Item item : request.data.items) {
                if (!item.Deleted) {
                    list.add(PosServer.GSON.toJsonTree(item));
                }
            }
            return list;
        });
        server.openRoute("POST", "dashboard/inventory/services/attachments", PosServer::upload);
        server.route("GET", "api/forms/finance/accounts/display-fields",
                request -> ListApi.keyValues(request.data.accounts));
        saves(server, "api/forms/inventory/items", "Item", PosData.Item.class, data -> data.items, false);
        saves(server, "api/forms/inventory/item-groups", "ItemGroup", PosData.ItemGroup.class,
                data -> data.itemGroups, true);
        saves(server, "api/forms/inventory/item-types", "ItemType", PosData.ItemType.class,
                data -> data.itemTypes, true);
    }

    /**
     * Registers base/add (a row whose id names no live row is added under a new id, else it
     * updates that row), base/edit/{id} when editable, and base/delete/{id}; each answers the id.
     * The row's keys start with name: name + "Id", name + "Code" and name + "Name" (both required).
     */
    private static <T extends PosData.MasterRow> void saves(PosServer server, String base, String name,
            Class<T> type, Function<PosData, List<T>> rows, boolean editable) {
        server.route("POST", base + "/add", request -> save(request, name, type, rows.apply(request.data), 0));
        if (editable) {
            server.route("PUT", base + "/edit/{id}",
                    request -> save(request, name, type, rows.apply(request.data), request.intParam("id")));
        }
        server.route("DELETE", base + "/delete/{id}", request -> {
            T row = live(rows.apply(request.data), request.intParam("id"), name);
            row.Deleted = true;
            return new JsonPrimitive(row.id());
        });
    }

    /** Saves the sent row; editId > 0 (the edit call) names the row it must replace. */
    private static <T extends PosData.MasterRow> JsonElement save(PosServer.Request request, String name,
            Class<T> type, List<T> rows, int editId) throws PosServer.Fail {
        JsonElement body = request.json();
        JsonElement sent = body.isJsonArray() && body.getAsJsonArray().size() > 1 ? body.getAsJsonArray().get(1) : null;
        if (sent == null || !sent.isJsonObject()) {
            throw PosServer.Fail.bad("The body must be [columns, row, []].");
        }
        JsonObject values = sent.getAsJsonObject();
        try {
            for (String key : new String[] {name + "Code", name + "Name"}) {
                JsonElement value = values.get(key);
                if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) {
                    throw PosServer.Fail.bad(key + " is required.");
                }
            }
            values.remove("Deleted");
            values.remove("AuditTs");
            values.remove("AuditUserId");
            JsonElement photo = values.get("Photo");
            if (photo != null && photo.isJsonPrimitive() && photo.getAsString().isEmpty()) {
                values.add("Photo", JsonNull.INSTANCE);
            }
            JsonElement sentId = values.get(name + "Id");
            int id = editId > 0 ? editId : sentId == null || sentId.isJsonNull() ? 0 : sentId.getAsInt();
            T old = editId > 0 ? live(rows, editId, name) : find(rows, id);
            int newId = 1;
            for (T row : rows) {
                newId = Math.max(newId, row.id() + 1);
            }
            values.addProperty(name + "Id", old != null ? old.id() : newId);
            // Read on its own first, so that a value of the wrong kind changes nothing. An update
            // then writes the sent values into the stored row, so what was not sent (an item's
            // stock) stays.
            T sentRow = PosServer.GSON.fromJson(values, type);
            T row = old == null ? sentRow
                    : new GsonBuilder().registerTypeAdapter(type, (InstanceCreator<T>) t -> old).create()
                            .fromJson(values, type);
            row.AuditUserId = request.user.UserId;
            row.AuditTs = Dates.posted(Dates.now());
            if (old == null) {
                rows.add(row);
            }
            return new JsonPrimitive(row.id());
        } catch (RuntimeException e) {
            throw PosServer.Fail.bad("The row holds a value of the wrong kind: " + e.getMessage());
        }
    }

    private static <T extends PosData.MasterRow> T find(List<T> rows, int id) {
        return PosData.first(rows, row -> row.id() == id && !row.Deleted);
    }

    /** The row with this id that is not deleted; 404 when there is none. */
    private static <T extends PosData.MasterRow> T live(List<T> rows, int id, String name) throws PosServer.Fail {
        T row = find(rows, id);
        if (row == null) {
            throw PosServer.Fail.notFound("No " + name + " " + id + ".");
        }
        return row;
    }
}
