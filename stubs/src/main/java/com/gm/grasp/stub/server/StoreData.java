// Stand-in for the store's server: the store's data it holds in memory, seeded from one JSON data file
// (store-data.json) whose entries carry the field names of the app's entities (net/http/entity).
package com.gm.grasp.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The whole store as one JSON tree: "Store", "Poses", "Users", "Products" ... (see store-data.json). The server
 * changes it as the app sends data; callers lock on this object (the server does so for every request).
 */
public class StoreData {

    private final JsonObject root;

    private StoreData(JsonObject root) {
        this.root = root;
    }

    static StoreData load(String dataFile) throws IOException {
        File file = new File(dataFile);
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                return new StoreData(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        InputStream in = StoreData.class.getClassLoader().getResourceAsStream(dataFile);
        if (in == null) {
            throw new FileNotFoundException(dataFile);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new StoreData(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public JsonObject root() {
        return root;
    }

    /** A top-level object, e.g. "Store". */
    public JsonObject obj(String key) {
        JsonElement value = root.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsJsonObject();
    }

    /** A top-level list, e.g. "Products"; created empty when the data file has none. */
    public JsonArray list(String key) {
        JsonElement value = root.get(key);
        if (value == null || value.isJsonNull()) {
            value = new JsonArray();
            root.add(key, value);
        }
        return value.getAsJsonArray();
    }

    /** The first entry of a list whose field equals the value (compared as text), or null. */
    public JsonObject find(String listKey, String field, Object value) {
        for (JsonElement element : list(listKey)) {
            JsonObject entry = element.getAsJsonObject();
            JsonElement fieldValue = entry.get(field);
            if (fieldValue != null && !fieldValue.isJsonNull() && fieldValue.getAsString().equals(String.valueOf(value))) {
                return entry;
            }
        }
        return null;
    }

    /** The entries of a list whose field equals the value. */
    public JsonArray filter(String listKey, String field, Object value) {
        JsonArray result = new JsonArray();
        for (JsonElement element : list(listKey)) {
            JsonElement fieldValue = element.getAsJsonObject().get(field);
            if (fieldValue != null && !fieldValue.isJsonNull() && fieldValue.getAsString().equals(String.valueOf(value))) {
                result.add(element);
            }
        }
        return result;
    }

    public long storeId() {
        return obj("Store").get("StoreId").getAsLong();
    }

    /** Fails with "门店不存在" unless the id is this store's. */
    public void checkStore(long storeId) {
        if (storeId != storeId()) {
            throw new StoreServer.Failure("门店不存在");
        }
    }

    /** Network printers at 127.0.0.1 get this port (the stand-in printer's). */
    void setPrinterPort(int port) {
        for (JsonElement element : list("Printers")) {
            JsonObject printer = element.getAsJsonObject();
            if (printer.has("Ip") && "127.0.0.1".equals(printer.get("Ip").getAsString())) {
                printer.addProperty("Port", port);
            }
        }
    }
}
