/*
 * Looks up a licence's display name by numeric code among seven constants; an unknown code falls
 * back to the generic title 题库.
 */
package com.evrirel.questionbank.utils;

/** The licences' names, shown as the question bank's title. */
public enum TypeEnum {
    SMALL_CAR(2, "小车"), TRUCK(3, "货车"), BUS(4, "客车"), PASSENGER(8, "道路旅客运输驾驶员"), FREIGHT(9, "道路货物运输驾驶员"),
    TAXI(11, "出租汽车驾驶员"), DANGER(21, "危险货物运输驾驶员");

    private final int code;
    private final String name;

    TypeEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * A linear scan over values(), returning the first matching code.
     */
    public static String getNameByCode(int code) {
        for (TypeEnum type : values()) {
            if (type.code == code) {
                return type.name;
            }
        }
        return "题库";
    }
}
