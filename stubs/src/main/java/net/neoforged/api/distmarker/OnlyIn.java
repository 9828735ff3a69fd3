// Stand-in for NeoForge 21.1: marks what exists on one side only.
package net.neoforged.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
