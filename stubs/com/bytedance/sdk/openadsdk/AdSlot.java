/*
 * Stand-in for the Pangle SDK (not served here): called members only. Init and loads answer on
 * the main looper; a slot fills when its code id is set and not marked unfilled
 * (com.standin.AdNetwork); a show fires show -> video complete -> close.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String id) {
            codeId = id;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
