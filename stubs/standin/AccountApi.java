package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stands in for the account endpoints of the app's REST server (not available): the offices
 * offered at sign-in, sign-in, the signed-in user's details and the change of that user's
 * password.
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(PosServer server) {
        // [{"OfficeId": int, "OfficeName": string}]
        server.openRoute("GET", "account/sign-in/offices", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject office : request.data.offices) {
                JsonObject row = new JsonObject();
                row.add("OfficeId", office.get("OfficeId"));
                row.add("OfficeName", office.get("OfficeName"));
                list.add(row);
            }
            return list;
        });

        // Form email, password, OfficeId → the new token as a JSON string.
        server.openRoute("POST", "account/sign-in", request -> {
            String email = request.form().get("email");
            String password = request.form().get("password");
            String officeId = request.form().get("OfficeId");
            if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
                throw PosServer.Fail.bad("Please enter your email and password.");
            }
            int office;
            try {
                office = Integer.parseInt(officeId.trim());
            } catch (RuntimeException e) {
                throw PosServer.Fail.bad("Please choose an office.");
            }
            String token = request.data.signIn(email.trim(), password, office);
            if (token == null) {
                throw PosServer.Fail.bad("The email, password or office is not correct.");
            }
            return new JsonPrimitive(token);
        });

        // Form email, OfficeId → the token's user (the app's models/User.java).
        server.route("POST", "dashboard/account/user/details", request -> {
            PosData.User user = request.user;
            JsonObject office = request.data.office(user.OfficeId);
            JsonObject details = new JsonObject();
            details.addProperty("UserId", user.UserId);
            details.addProperty("OfficeId", user.OfficeId);
            details.addProperty("Name", user.Name);
            details.addProperty("Phone", user.Phone);
            details.addProperty("Email", user.Email);
            details.addProperty("OfficeName", request.data.officeName(user.OfficeId));
            details.addProperty("RoleName", user.RoleName);
            details.addProperty("CurrencyCode", user.CurrencyCode);
            details.addProperty("SalesTaxRate", user.SalesTaxRate);
            // The app loads Logo as an absolute URL; the offices' logos are paths, so none is given.
            details.add("Logo", null);
            details.add("RegistrationNumber", office == null ? null : office.get("RegistrationNumber"));
            details.addProperty("PanNumber", user.PanNumber);
            return details;
        });

        // Form UserId, Password, ConfirmPassword → the new password replaces the token user's.
        server.route("POST", "dashboard/account/user/change-password", request -> {
            String password = request.field("Password");
            if (request.intField("UserId") != request.user.UserId) {
                throw new PosServer.Fail(403, "You can only change your own password.");
            }
            if (password.isEmpty() || !password.equals(request.field("ConfirmPassword"))) {
                throw PosServer.Fail.bad("Enter a new password and the same confirmation.");
            }
            request.user.Password = password;
            return new JsonPrimitive("Password changed.");
        });
    }
}
