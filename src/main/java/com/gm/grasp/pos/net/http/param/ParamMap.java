/*
 * A HashMap of request parameters; putParam returns the map itself so puts can chain, and a
 * repeated key overwrites the earlier value.
 */
package com.gm.grasp.pos.net.http.param;

import java.util.HashMap;

public class ParamMap extends HashMap<String, Object> {

    public static ParamMap create() {
        return new ParamMap();
    }

    public ParamMap putParam(String key, Object value) {
        this.put(key, value);
        return this;
    }

}
