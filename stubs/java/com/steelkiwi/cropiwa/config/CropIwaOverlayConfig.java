// Stand-in for com.steelkiwi:cropiwa (not served): CropIwaOverlayConfig, the crop overlay's look, applied to its CropIwaView.
package com.steelkiwi.cropiwa.config;

import android.graphics.Color;

import com.steelkiwi.cropiwa.shape.CropIwaOvalShape;

public class CropIwaOverlayConfig {
    private final Runnable onApply;
    private int borderColor = Color.WHITE;
    private boolean shouldDrawGrid = true;
    private CropIwaOvalShape cropShape;

    public CropIwaOverlayConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public CropIwaOverlayConfig setBorderColor(int color) {
        borderColor = color;
        return this;
    }

    /** The crop area here is always fixed (the only mode the app asks for). */
    public CropIwaOverlayConfig setDynamicCrop(boolean enabled) {
        // The flag is ignored, unlike the library, where true lets the user resize the crop area.
        return this;
    }

    public CropIwaOverlayConfig setShouldDrawGrid(boolean shouldDrawGrid) {
        this.shouldDrawGrid = shouldDrawGrid;
        return this;
    }

    public CropIwaOverlayConfig setCropShape(CropIwaOvalShape shape) {
        cropShape = shape;
        return this;
    }

    public void apply() {
        onApply.run();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public boolean shouldDrawGrid() {
        return shouldDrawGrid;
    }

    /** null means a rectangle. */
    public CropIwaOvalShape getCropShape() {
        return cropShape;
    }
}
