// Stand-in for ArcGIS Runtime's GraphicsOverlay.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.symbology.Renderer;
import com.esri.arcgisruntime.util.ListenableList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the graphics drawn over a map, with a renderer, a visibility, an opacity and a selection color.
 */
public class GraphicsOverlay {

    public enum RenderingMode {
        DYNAMIC
    }

    private final class GraphicList extends AbstractList<Graphic> implements ListenableList<Graphic> {

        private final List<Graphic> mGraphics = new ArrayList<>();

        @Override
        public Graphic get(int index) {
            return mGraphics.get(index);
        }

        @Override
        public int size() {
            return mGraphics.size();
        }

        @Override
        public void add(int index, Graphic graphic) {
            mGraphics.add(index, graphic);
            graphic.mGraphicsOverlay = GraphicsOverlay.this;
        }

        @Override
        public Graphic set(int index, Graphic graphic) {
            Graphic old = mGraphics.set(index, graphic);
            old.mGraphicsOverlay = null;
            graphic.mGraphicsOverlay = GraphicsOverlay.this;
            return old;
        }

        @Override
        public Graphic remove(int index) {
            Graphic old = mGraphics.remove(index);
            old.mGraphicsOverlay = null;
            return old;
        }
    }

    private final RenderingMode mRenderingMode;
    private final GraphicList mGraphics = new GraphicList();
    private Renderer mRenderer;
    private boolean mVisible = true;
    private float mOpacity = 1;
    private int mSelectionColor = 0xFF00FFFF;

    public GraphicsOverlay() {
        this(RenderingMode.DYNAMIC);
    }

    public GraphicsOverlay(RenderingMode renderingMode) {
        mRenderingMode = renderingMode;
    }

    public ListenableList<Graphic> getGraphics() {
        return mGraphics;
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setOpacity(float opacity) {
        mOpacity = opacity;
    }

    public void clearSelection() {
        for (Graphic graphic : mGraphics) {
            graphic.setSelected(false);
        }
    }

    public int getSelectionColor() {
        return mSelectionColor;
    }

    public void setSelectionColor(int selectionColor) {
        mSelectionColor = selectionColor;
    }
}
