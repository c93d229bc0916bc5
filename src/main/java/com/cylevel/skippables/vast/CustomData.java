/*
 * Keeps a list of Param entries, created on the first addParam, where each Param has a key, a
 * value and its own attribute map.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomData {
    @Nullable
    protected List<Param> params;

    public void addParam(@NonNull Param value) {
        if (this.params == null) {
            this.params = new ArrayList<>();
        }

        this.params.add(value);
    }

    public static class Param {
        protected String key;
        protected String value;
        /**
         * The map exists from construction and getAttributes returns it directly, so callers fill
         * it by putting entries into the returned map.
         */
        @NonNull
        private Map<String, String> attributes = new HashMap<>();

        @NonNull
        public Map<String, String> getAttributes() {
            return this.attributes;
        }

        public void setKey(String value) {
            this.key = value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}
