/*
 * Plain data holder for what every story widget shares: identity, placement, size, rotation,
 * opacity, colours, its parent and its events. Parsers fill it through the setters, and nothing is
 * checked or derived here, so a value set is exactly the value read back. Defaults stand in for
 * whatever the XML leaves out: absolute layout, rotation centre 0.5 on both axes, alpha 1, no
 * colours and no events.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.StorytellingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import style.ColorSpec;

/**
 * Base of every widget of a story: its id, position, size, transform, style and events as the
 * story XML gives them. Sizes and positions are in story units; the engine scales them.
 */
public abstract class AnimationTarget implements StorytellingElement {

    private String id;
    private String alias;
    private String name;
    private int x;
    private int y;
    private int z;
    private int viewPosition;
    private int width;
    private int height;
    private int contentsWidth;
    private int contentsHeight;
    private LayoutMode layoutMode = LayoutMode.ABSOLUTE;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float rotationCenterX = 0.5f;
    private float rotationCenterY = 0.5f;
    private float alpha = 1f;
    private ColorSpec colorSpec;
    private AnimationTarget parent;
    /**
     * Final and added to only through addEvent, so the view handed out by getEvents always shows
     * this one list.
     */
    private final List<WidgetEvent> events = new ArrayList<>();

    /**
     * The kind of widget, for messages.
     */
    public String getTypeName() {
        // Uses the runtime class, so each subclass reports its own simple name without overriding
        // this.
        return getClass().getSimpleName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Size of the scrollable contents; 0 when the XML gives none, which means the widget's own
     * size.
     */
    public int getContentsWidth() {
        return contentsWidth;
    }

    public void setContentsWidth(int contentsWidth) {
        this.contentsWidth = contentsWidth;
    }

    public int getContentsHeight() {
        return contentsHeight;
    }

    public void setContentsHeight(int contentsHeight) {
        this.contentsHeight = contentsHeight;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        this.rotationX = rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
    }

    public float getRotationCenterX() {
        return rotationCenterX;
    }

    public void setRotationCenterX(float rotationCenterX) {
        this.rotationCenterX = rotationCenterX;
    }

    public float getRotationCenterY() {
        return rotationCenterY;
    }

    public void setRotationCenterY(float rotationCenterY) {
        this.rotationCenterY = rotationCenterY;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * The colours of the "style" child element; null when there is none.
     */
    public ColorSpec getColorSpec() {
        return colorSpec;
    }

    /**
     * Named setStyle but stores what getColorSpec returns, and passing null removes the colours
     * again.
     */
    public void setStyle(ColorSpec colorSpec) {
        this.colorSpec = colorSpec;
    }

    public AnimationTarget getParent() {
        return parent;
    }

    /**
     * The enclosing widget, which this class never sets itself, so it stays null until a caller
     * sets it.
     */
    public void setParent(AnimationTarget parent) {
        this.parent = parent;
    }

    public List<WidgetEvent> getEvents() {
        // A read-only view over the live list, so later addEvent calls show through it, while
        // calling add or remove on the view throws UnsupportedOperationException.
        return Collections.unmodifiableList(events);
    }

    public void addEvent(WidgetEvent event) {
        events.add(event);
    }

    @Override
    public String toString() {
        // For a subclass Foo with id "a1" this gives Foo{id='a1'}, and a missing id prints as
        // null.
        return getTypeName() + "{id='" + id + "'}";
    }
}
