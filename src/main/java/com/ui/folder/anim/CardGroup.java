package com.ui.folder.anim;

import android.graphics.Bitmap;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.gl.Texture;
import com.lannonia.GlMatrixManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder icon showing its first items as stacked cards (a CardStackView over the folder
 * background). Icons dropped into the folder fly to their card slot as CardAnimators
 * (addIcon/addSizedIcon/addIconFromFolder, then setLayoutMode/layoutItems); when every card has
 * arrived the stack is rebuilt with the new bitmaps. Title and icon updates that come while cards
 * are flying wait until then.
 */
public class CardGroup extends FolderView implements StackHost {

    /** Items shown on the folder icon, one card each. */
    public static int previewCount = 3;
    /** Pages whose folder icons are refreshed; the workspace sets it (its maxPageCount). */
    public static int PAGE_LIMIT = 4;
    /** Items a folder may hold for a dragged-back item to keep its card. */
    public static int MAX_ITEMS = 3;

    /** False while flying cards wait for ReadyNotifier to start them. */
    boolean ready = true;
    /** CardAnimators of the icons being dropped in. */
    ArrayList pendingAnimators;

    protected CardStackView stack;
    private float baseX;
    private float baseY;
    private float boxWidth;
    private float boxHeight;
    private int layoutMode;
    private boolean flushPosted;

    private String[] titles = new String[0];
    private Bitmap[] icons = new Bitmap[0];
    private List contentList;
    /** Bitmap and slot of each flying card, in the order of pendingAnimators. */
    private final ArrayList<Bitmap> pendingBitmaps = new ArrayList<Bitmap>();
    private final ArrayList<Integer> pendingSlots = new ArrayList<Integer>();
    private final ArrayList<Integer> pendingStarts = new ArrayList<Integer>();
    /** Icon updates made while cards were flying. */
    private final ArrayList<Bitmap[]> pendingUpdates = new ArrayList<Bitmap[]>();

    public CardGroup(FboViewGroup parent) {
        super(parent);
    }

    /**
     * Puts the cards that have arrived into the stack and drops the flying ones.
     */
    static void flushPending(CardGroup group) {
        group.flushPosted = false;
        if (group.pendingAnimators == null) {
            return;
        }
        ArrayList<Bitmap> list = new ArrayList<Bitmap>();
        for (Bitmap icon : group.icons) {
            if (icon != null) {
                list.add(icon);
            }
        }
        for (int i = 0; i < group.pendingAnimators.size(); i++) {
            CardAnimator card = (CardAnimator) group.pendingAnimators.get(i);
            Bitmap bitmap = group.pendingBitmaps.get(i);
            int slot = group.pendingSlots.get(i);
            if (bitmap != null && slot >= 0 && !list.contains(bitmap)) {
                list.add(Math.min(slot, list.size()), bitmap);
            }
            card.release();
        }
        group.pendingAnimators = null;
        group.pendingBitmaps.clear();
        group.pendingSlots.clear();
        group.pendingStarts.clear();
        group.ready = true;
        while (list.size() > previewCount) {
            list.remove(list.size() - 1);
        }
        group.setBitmaps(list.toArray(new Bitmap[list.size()]));
        while (group.hasPendingUpdate()) {
            group.applyPendingUpdate();
        }
    }

    /**
     * Lays out the folder background (icon_folder) at left/top in pixels, with the card stack over
     * it showing icons.
     */
    public void setIcon(Bitmap[] icons, float width, float height, float left, float top) {
        super.setIcon(null, width, height, left + width / 2f, top);
        // the stack takes this view's size as its box
        layout(left, top, width, height);
        initFolderIcon(false);
        if (folderTexture != null) {
            folderTexture.retain();
            iconView.setTexture(folderTexture);
        }
        if (stack == null) {
            stack = new CardStackView(this);
            stack.setCanTouch(false);
        }
        stack.layout(left, top, width, height);
        setBitmaps(icons);
    }

    public void setItemTitles(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
    }

    public void setTitles(String[] titles) {
        setItemTitles(titles);
    }

    public void setContent(String[] titles) {
        setItemTitles(titles);
    }

    public void setContentList(List contents) {
        this.contentList = contents;
    }

    public List getContents() {
        return contentList;
    }

    /**
     * Shows these icons on the cards now, or once the flying cards have arrived.
     */
    public void setIcons(Bitmap[] icons) {
        if (pendingAnimators != null) {
            pendingUpdates.add(icons);
        } else {
            setBitmaps(icons);
        }
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        this.icons = bitmaps == null ? new Bitmap[0] : bitmaps;
        if (stack != null && getView() != null && getView().getTexture() != null) {
            stack.setBitmaps(this.icons, titles);
        }
    }

    public boolean hasPendingUpdate() {
        return pendingAnimators == null && !pendingUpdates.isEmpty();
    }

    public void applyPendingUpdate() {
        if (!pendingUpdates.isEmpty()) {
            setBitmaps(pendingUpdates.remove(0));
        }
    }

    /**
     * The folder scale the dropped cards arrive at.
     */
    public void setScale(float scale) {
        this.iconScale = scale;
    }

    /**
     * An icon dropped with its top-left corner at x/y (pixels) and its own size; slot is the card
     * it goes to (-1: none, it only flies in).
     */
    public void addSizedIcon(Texture texture, Bitmap bitmap, float x, float y, float width, float height, int slot) {
        CardAnimator card = new CardAnimator();
        // the card holds the caller's reference and releases it when it is done
        card.texture = texture;
        card.anchor = 3;
        card.width = width;
        card.height = height;
        card.posX = card.startX = x + width / 2f;
        card.posY = card.startY = y + height / 2f;
        card.skipAnim = !isAnimated();
        if (pendingAnimators == null) {
            pendingAnimators = new ArrayList();
        }
        pendingStarts.add(pendingAnimators.size());
        pendingAnimators.add(card);
        pendingBitmaps.add(bitmap);
        pendingSlots.add(slot);
    }

    /**
     * An icon dropped with its centre at x/y (pixels), at the folder icon's size.
     */
    public void addIcon(Texture texture, Bitmap bitmap, float x, float y, int slot) {
        addSizedIcon(texture, bitmap, x - iconWidth / 2f, y - iconHeight / 2f, iconWidth, iconHeight, slot);
    }

    /**
     * Item index of a folder dropped with its top-left corner at x/y (pixels).
     */
    public void addIconFromFolder(Texture texture, Bitmap bitmap, float x, float y, int index, int slot) {
        float size = iconWidth * 0.7f;
        float step = iconWidth * 0.1f * Math.min(index, previewCount - 1);
        addSizedIcon(texture, bitmap, x + (iconWidth - size) / 2f + step, y + (iconHeight - size) / 2f - step, size, size, slot);
    }

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
        layoutItems();
    }

    /**
     * Sends every added card to its slot of the stack (or into the middle of the folder) and starts
     * them once ReadyNotifier runs.
     */
    public void layoutItems() {
        if (pendingAnimators == null || pendingStarts.isEmpty()) {
            return;
        }
        if (!isAnimated() || stack == null) {
            pendingStarts.clear();
            flushPending(this);
            return;
        }
        ArrayList items = stack.getItems();
        for (int i = 0; i < pendingStarts.size(); i++) {
            int index = pendingStarts.get(i);
            CardAnimator card = (CardAnimator) pendingAnimators.get(index);
            int slot = pendingSlots.get(index);
            if (slot >= 0 && slot < items.size()) {
                StackItem item = (StackItem) items.get(slot);
                card.endX = item.getX() + item.width / 2f;
                card.endY = item.getY() + item.height / 2f;
                card.animateAppearance(layoutMode == 1, iconScale, item.width, item.height);
            } else {
                card.endX = stack.leftOffset + iconWidth / 2f;
                card.endY = stack.topOffset + iconHeight / 2f;
                card.animateAppearance(layoutMode == 1, iconScale, iconWidth * 0.3f, iconHeight * 0.3f);
            }
        }
        pendingStarts.clear();
        ready = false;
        GlMatrixManager.getMainHandler().post(new ReadyNotifier(this));
    }

    /**
     * Whether dropped cards fly; SimpleCardGroup puts them in place at once.
     */
    protected boolean isAnimated() {
        return true;
    }

    public int getIconSize() {
        return previewCount;
    }

    public int getMaxCount() {
        return previewCount;
    }

    public int getPreviewCount() {
        return previewCount;
    }

    public int getCardIndex() {
        return previewCount;
    }

    /**
     * Cards showing an icon now.
     */
    public int getIconCount() {
        int count = 0;
        for (Bitmap icon : icons) {
            if (icon != null) {
                count++;
            }
        }
        return Math.min(count, previewCount);
    }

    public int getFreeSlotCount() {
        return previewCount - getIconCount();
    }

    public CardStackView getStack() {
        return stack;
    }

    /**
     * The card stack (the badge content of a plain folder view is not used here).
     */
    @Override
    public Object getContent() {
        return stack;
    }

    public TextSprite getTitleLabel() {
        return textView;
    }

    /**
     * Also puts cards still flying from an earlier drop in place.
     */
    @Override
    public void reset() {
        if (pendingAnimators != null) {
            flushPending(this);
        }
        super.reset();
    }

    @Override
    public void drawSelf() {
        super.drawSelf();
        if (pendingAnimators != null && pendingStarts.isEmpty()) {
            boolean finished = true;
            for (Object o : pendingAnimators) {
                CardAnimator card = (CardAnimator) o;
                card.draw();
                finished &= card.finished;
            }
            if (finished && ready && !flushPosted) {
                flushPosted = true;
                GlMatrixManager.getMainHandler().post(new DeferredCall(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (pendingAnimators != null) {
            for (Object o : pendingAnimators) {
                ((CardAnimator) o).release();
            }
            pendingAnimators = null;
        }
        super.onDestroy();
    }

    // StackHost: the folder background and the box the stack computed
    @Override
    public BitmapSprite getView() {
        return iconView;
    }

    @Override
    public void setBoxWidth(float width) {
        this.boxWidth = width;
    }

    @Override
    public void setBoxHeight(float height) {
        this.boxHeight = height;
    }

    @Override
    public void setBaseX(float baseX) {
        this.baseX = baseX;
    }

    @Override
    public float getBaseX() {
        return baseX;
    }

    @Override
    public void setBaseY(float baseY) {
        this.baseY = baseY;
    }

    @Override
    public float getBaseY() {
        return baseY;
    }

    /**
     * The stack is not drawn while cards are flying to it.
     */
    @Override
    public boolean isLocked() {
        return pendingAnimators != null && !ready;
    }
}
