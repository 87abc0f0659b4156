package com.MelriTor.Dinosaurphotoeditorframes.Effects.activities;

/** The neon screen with the drip effects (assets drip/, drip_1..drip_10); started by the crop with cropselect 3. */
public class DripEffectActivity extends NeonActivity {
    {
        dir = "drip";
        prefix = "drip_";
        spiral = 10;
        cropselect = 3;
    }
}
