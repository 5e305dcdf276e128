package com.gl.engine.ui.shape.folder;

import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.CardGroup;

/**
 * CardGroup for devices without the card animations (ViewFactory picks it when the feature is
 * not supported): dropped icons go straight onto their cards.
 */
public class SimpleCardGroup extends CardGroup {

    public SimpleCardGroup(FboViewGroup parent) {
        super(parent);
    }

    @Override
    protected boolean isAnimated() {
        return false;
    }
}
