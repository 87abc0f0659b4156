package com.MelriTor.Dinosaurphotoeditorframes.Effects.activities;

/** The neon screen with the wings (assets wings/, w_1..w_37); started by the crop with cropselect 4. */
public class WingsActivity extends NeonActivity {
    {
        dir = "wings";
        prefix = "w_";
        spiral = 37;
        cropselect = 4;
    }
}
