package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Stands in for the date handling of the app's REST server (not available): the text forms the
 * app parses (Helper's date patterns) and the reading of the dates the app sends. The server's
 * calendar is the JVM's default time zone.
 */
final class Dates {

    static final ZoneId ZONE = ZoneId.systemDefault();

    /**
     * PostedOn, VerifiedOn, LastVerifiedOn, as the app parses them (milliseconds, RFC-822 zone),
     * e.g. 2024-05-01T10:20:30.500+0300.
     */
    private static final DateTimeFormatter POSTED =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);

    /** ValueDate, BookDate of purchases and transfers: e.g. 2024-05-01T00:00:00Z. */
    private static final DateTimeFormatter VALUE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00'Z'", Locale.ROOT);

    /** Fromdate/Todate of the dashboard rows; the app uses the first ten characters. */
    private static final DateTimeFormatter FROM =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00", Locale.ROOT);
    private static final DateTimeFormatter TO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'23:59:59", Locale.ROOT);

    private Dates() {
    }

    static ZonedDateTime now() {
        return ZonedDateTime.now(ZONE);
    }

    static String posted(ZonedDateTime time) {
        return time == null ? null : POSTED.format(time);
    }

    static String valueDate(LocalDate day) {
        return day == null ? null : VALUE.format(day);
    }

    static String from(LocalDate day) {
        return FROM.format(day);
    }

    static String to(LocalDate day) {
        return TO.format(day);
    }

    /**
     * The calendar day of a date the app sends: From/To ("2024-05-01T00:00:00.000Z", the literal Z
     * is not a zone) and BookDate/ValueDate ("2024-05-01T10:20:30.123+0300", possibly written with
     * Arabic-Indic digits). Null when the text does not start with yyyy-MM-dd.
     */
    static LocalDate day(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            }
            digits.append(c);
        }
        if (digits.length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(digits.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
