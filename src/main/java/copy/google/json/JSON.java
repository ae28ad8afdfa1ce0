package copy.google.json;

import com.google.gson.Gson;

/**
 * The JSON mapper the common library uses, over Gson.
 */
public class JSON {
    private static final Gson GSON = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
