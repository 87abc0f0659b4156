package com.MelriTor.Dinosaurphotoeditorframes.Begining;

/** BluractivityUI's final screen: the same screen as ShareActivity. */
public class lastpage extends ShareActivity {}
