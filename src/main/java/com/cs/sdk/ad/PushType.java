/*
 * Maps ad push kinds to integer codes and names, with Null returned by both parsers for input they
 * do not recognise.
 */
package com.cs.sdk.ad;

public enum PushType {

    Null(-1, ""),
    AD(0, "ad"),
    Video(1, "video"),
    Banner(2, "banner");


    public int value = 0;
    public String name = "";

    PushType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Only codes 0 to 2 map to constants, so -1 or 7 both give Null.
     */
    public static PushType Parse(int type) {
        if (type == 0)
            return AD;
        if (type == 1)
            return Video;
        if (type == 2)
            return Banner;
        return Null;
    }


    public static PushType ParseType(String type) {
        PushType result = Null;
        try {
            PushType[] values = PushType.values();
            for (int i = 0; i < values.length; ++i) {
                PushType item = values[i];
                // The match ignores case, so "VIDEO" returns Video; a null type throws inside the
                // try and ends up as Null.
                if (type.toLowerCase().equals(item.name.toLowerCase())) {
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
