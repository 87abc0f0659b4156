package com.MelriTor.Dinosaurphotoeditorframes.Effects.utils;

/** Intent extras shared by the effect screens. */
public class Constants {
    public static final String KEY_OPEN_FROM = "open_from";
    public static final String VALUE_OPEN_FROM_NEON = "neon";
}
