// Stands in for the Google Sheets API v4 values endpoint (the spreadsheet server), answering
// this app's sheet loaders on this machine: GET /v4/spreadsheets/{id}/values/{range} on
// http://127.0.0.1:18089, with the sheets read from a local JSON data file.
package stubs.sheets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data file: {"SheetName": [["header", ...], ["cell", ...], ...], ...}. Row 1 is the first
 * array of a sheet. The file is read again on every request.
 */
public class SheetsServer {

    public static final int PORT = 18089;

    private static final Pattern PATH =
            Pattern.compile("^/v4/spreadsheets/([^/]+)/values/(.+)$");

    private static final Pattern CELL = Pattern.compile("^([A-Za-z]{0,3})([0-9]{0,9})$");

    private static HttpServer server;

    private static volatile File dataFile;

    /** Starts the server once; later calls only switch the data file. */
    public static synchronized void start(File data) {
        dataFile = data;
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", SheetsServer::handle);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start sheets server on port " + PORT, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: SheetsServer <sheets-data.json>");
            System.exit(2);
        }
        start(new File(args[0]));
        System.out.println("Sheets stand-in on http://127.0.0.1:" + PORT + "/v4/spreadsheets/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // Only the path is matched, and the query string, including any key parameter, is
            // ignored, whereas the real API refuses requests without valid credentials.
            Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
            if (!m.matches()) {
                send(exchange, 404, error(404, "Not found", "NOT_FOUND"));
            } else {
                // The spreadsheet id in group 1 is not used, so every id reads the same data,
                // whereas the real API answers an unknown id with 404.
                answer(exchange, m.group(2));
            }
        } catch (Exception e) {
            send(exchange, 500, error(500, String.valueOf(e), "INTERNAL"));
        } finally {
            exchange.close();
        }
    }

    private static void answer(HttpExchange exchange, String range)
            throws IOException, JSONException {
        byte[] bytes = Files.readAllBytes(dataFile.toPath());
        JSONObject sheets = new JSONObject(new String(bytes, StandardCharsets.UTF_8));

        // Split "Sheet!A2:E" into the sheet name and the cell part.
        String sheetName = range;
        String cells = null;
        int bang = range.lastIndexOf('!');
        if (bang >= 0) {
            // Quotes around a sheet name, as in 'My Sheet'!A1, are kept, so that name is not
            // found, whereas the real API strips them.
            sheetName = range.substring(0, bang);
            cells = range.substring(bang + 1);
        }
        JSONArray rows = sheets.optJSONArray(sheetName);
        int[] box = cells == null ? new int[] {1, 1, Integer.MAX_VALUE, Integer.MAX_VALUE}
                : parseCells(cells);
        if (rows == null || box == null) {
            send(exchange, 400, error(400, "Unable to parse range: " + range, "INVALID_ARGUMENT"));
            return;
        }

        // box = first column, first row, last column, last row (all 1-based, inclusive).
        JSONArray values = new JSONArray();
        int lastRow = Math.min(box[3], rows.length());
        for (int r = box[1]; r <= lastRow; r++) {
            JSONArray row = rows.optJSONArray(r - 1);
            JSONArray cut = new JSONArray();
            int rowLength = row == null ? 0 : row.length();
            int lastCol = Math.min(box[2], rowLength);
            for (int c = box[0]; c <= lastCol; c++) {
                // Trailing empty cells and rows are kept, whereas the real API leaves them out of
                // values.
                cut.put(row.optString(c - 1));
            }
            values.put(cut);
        }

        JSONObject body = new JSONObject();
        // The range is echoed as sent, whereas the real API returns it normalized.
        body.put("range", range);
        body.put("majorDimension", "ROWS");
        // Like the real service, a range with no rows has no "values".
        if (values.length() > 0) {
            body.put("values", values);
        }
        send(exchange, 200, body.toString());
    }

    /** Parses "A2:E10", "A2:E", "A:E" or "B3"; returns null when it is not A1 notation. */
    private static int[] parseCells(String cells) {
        int colon = cells.indexOf(':');
        Matcher first = CELL.matcher(colon < 0 ? cells : cells.substring(0, colon));
        Matcher last = CELL.matcher(colon < 0 ? cells : cells.substring(colon + 1));
        if (!first.matches() || !last.matches()) {
            return null;
        }
        if (first.group(0).isEmpty() || last.group(0).isEmpty()) {
            return null;
        }
        int firstCol = first.group(1).isEmpty() ? 1 : column(first.group(1));
        int firstRow = first.group(2).isEmpty() ? 1 : Integer.parseInt(first.group(2));
        int lastCol = last.group(1).isEmpty() ? Integer.MAX_VALUE : column(last.group(1));
        int lastRow = last.group(2).isEmpty() ? Integer.MAX_VALUE
                : Integer.parseInt(last.group(2));
        if (firstRow < 1 || lastCol < firstCol || lastRow < firstRow) {
            return null;
        }
        return new int[] {firstCol, firstRow, lastCol, lastRow};
    }

    /** "A" is 1, "Z" is 26, "AA" is 27. */
    private static int column(String letters) {
        int n = 0;
        for (char ch : letters.toUpperCase().toCharArray()) {
            n = n * 26 + (ch - 'A' + 1);
        }
        return n;
    }

    private static String error(int code, String message, String status) {
        return "{\"error\": {\"code\": " + code + ", \"message\": " + JSONObject.quote(message)
                + ", \"status\": \"" + status + "\"}}";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
