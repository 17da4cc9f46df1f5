/*
 * Draws a horizontal row of tappable labels as a popup bubble with a small arrow pointing at an
 * anchor point, over a parent ViewGroup. The constructor sizes everything in pixels, stores the
 * items while shortening long titles, attaches the view to fill the parent, and then decides
 * whether the bubble sits above or below the anchor and how far to shift it to stay on screen.
 * Each onDraw repaints the arrow and the cells and rebuilds the cell rectangles that onTouchEvent
 * hit-tests; a touch-up reports the tapped cell to the listener and removes the view. Builder
 * gathers the arguments and also applies the listener and separator colour.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brametix.chaojisong.model.bean.TipItem;

import java.util.ArrayList;
import java.util.List;

public class TipPopup2 extends View {

    private static final int POSITION_BELOW = 1; // 锚点下方
    private static final int POSITION_ABOVE = 2; // 锚点上方

    private int cornerRadius;
    private int padding;
    private int itemWidth;
    private int itemHeight;
    /**
     * Overwritten by layoutBubble, so this default only holds until the constructor finishes.
     */
    private int position = POSITION_ABOVE;
    /**
     * Horizontal position of the arrow tip in px; layoutBubble may move it inward when the bubble
     * is clamped to a screen edge.
     */
    private int anchorX;
    /**
     * Vertical reference derived from anchorY minus one item height and the padding; the arrow and
     * bubble are placed relative to it.
     */
    private int spaceHeight;
    /**
     * Y of the arrow's point; the 40dp value set in the constructor is replaced in layoutBubble.
     */
    private int arrowTipY;
    private int arrowHalfWidth;
    /**
     * Edge of the bubble that meets the arrow: the cells' bottom when the bubble is above the
     * anchor, their top when below.
     */
    private int bubbleEdgeY;
    /**
     * Left x of the first cell; cell i starts at bubbleLeft + i * itemWidth.
     */
    private int bubbleLeft;
    private int separatorColor;

    // 画笔
    private Paint bubblePaint;
    private Paint bgPaint;

    private List<TipItem> items = new ArrayList<>();
    private Path bubblePath;
    private ItemClickListener itemClickListener;
    private List<Rect> itemRects = new ArrayList<>(); // 单个Item的方块区域
    /**
     * Index of the cell currently held down, or -1 for none; selects the dark grey fill in the
     * draw methods.
     */
    private int pressedIndex = -1;

    /**
     * Order matters: initPaints must run before setTipItemList because ellipsize measures with
     * bubblePaint, and layoutBubble must follow setTipItemList because the bubble width depends on
     * the item count.
     */
    public TipPopup2(Context context,
                     ViewGroup parent,
                     int anchorX,
                     int anchorY,
                     List<TipItem> itemList) {
        super(context);
        // 单位 px
        this.cornerRadius = dpToPx(6);
        this.padding = dpToPx(5);
        this.itemWidth = dpToPx(50);
        this.itemHeight = dpToPx(38);
        this.arrowTipY = dpToPx(40);
        this.arrowHalfWidth = dpToPx(6);

        this.anchorX = anchorX;
        // Example at density 2: itemHeight is 76 and padding 10, so anchorY 300 gives spaceHeight
        // 214.
        this.spaceHeight = anchorY - itemHeight - padding;

        this.initPaints();
        this.setTipItemList(itemList);
        // The view fills the whole parent, so its touch handling receives taps anywhere over the
        // parent, not only on the bubble.
        this.attachTo(parent);
        this.layoutBubble();
    }

    /**
     * Since ascent is negative, this adds the ascent height to the gap between descent and bottom;
     * half of it is added to a cell's vertical centre to place the text baseline.
     */
    private float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.descent - fm.ascent;
    }

    private void attachTo(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Example: 6dp at density 2.625 is 15.75, plus 0.5 is 16.25, truncated to 16.
     */
    private int dpToPx(float dp) {
        // 0.5f 用于四舍五入
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Draws the bubble hanging below the anchor: bubbleEdgeY is the top of the cells and the arrow
     * points up from it to arrowTipY.
     */
    private void drawBubbleBelow(Canvas canvas) {
        // itemRects is rebuilt on every draw, so touches only hit cells after the view has been
        // drawn at least once.
        itemRects.clear();
        bubblePath.reset();
        // draw arrow path -- triangle
        if (pressedIndex != -1) {
            bgPaint.setColor(Color.DKGRAY);
        } else {
            bgPaint.setColor(Color.BLACK);
        }
        // Triangle from the tip to two base points; filling the open path closes it. The arrow is
        // dark grey while any cell is pressed.
        bubblePath.moveTo(anchorX, arrowTipY);
        bubblePath.lineTo(anchorX - arrowHalfWidth, bubbleEdgeY);
        bubblePath.lineTo(anchorX + arrowHalfWidth, bubbleEdgeY);
        canvas.drawPath(bubblePath, bgPaint);
        // draw bubble border path -- rounded rect
        for (int i = 0; i < items.size(); i++) {
            if (pressedIndex == i) {
                bubblePaint.setColor(Color.DKGRAY);
            } else {
                bubblePaint.setColor(Color.BLACK);
            }
            // The first cell gets rounded left corners; its path is open on the right and the fill
            // closes it, then a separator is drawn on its right edge.
            if (i == 0) {
                bubblePath.reset();
                bubblePath.moveTo(bubbleLeft + itemWidth, bubbleEdgeY);
                bubblePath.lineTo(bubbleLeft + cornerRadius, bubbleEdgeY);
                bubblePath.quadTo(bubbleLeft, bubbleEdgeY, bubbleLeft, bubbleEdgeY + cornerRadius);
                bubblePath.lineTo(bubbleLeft, bubbleEdgeY + itemHeight - cornerRadius);
                bubblePath.quadTo(bubbleLeft, bubbleEdgeY + itemHeight, bubbleLeft + cornerRadius, bubbleEdgeY + itemHeight);
                bubblePath.lineTo(bubbleLeft + itemWidth, bubbleEdgeY + itemHeight);
                canvas.drawPath(bubblePath, bubblePaint);
                // separator line
                bubblePaint.setColor(separatorColor);
                canvas.drawLine(bubbleLeft + itemWidth, bubbleEdgeY,
                        bubbleLeft + itemWidth, bubbleEdgeY + itemHeight, bubblePaint);
            } else if (i == items.size() - 1) {
                // The last cell gets rounded right corners and no separator.
                bubblePath.reset();
                bubblePath.moveTo(bubbleLeft + itemWidth * (items.size() - 1), bubbleEdgeY);
                bubblePath.lineTo(bubbleLeft + itemWidth * (items.size() - 1) + itemWidth - cornerRadius, bubbleEdgeY);
                bubblePath.quadTo(bubbleLeft + itemWidth * (items.size() - 1) + itemWidth, bubbleEdgeY, bubbleLeft + itemWidth * (items.size() - 1) + itemWidth, bubbleEdgeY + cornerRadius);
                bubblePath.lineTo(bubbleLeft + itemWidth * (items.size() - 1) + itemWidth, bubbleEdgeY + itemHeight - cornerRadius);
                bubblePath.quadTo(bubbleLeft + itemWidth * (items.size() - 1) + itemWidth, bubbleEdgeY + itemHeight, bubbleLeft + itemWidth * (items.size() - 1) + itemWidth - cornerRadius, bubbleEdgeY + itemHeight);
                bubblePath.lineTo(bubbleLeft + itemWidth * (items.size() - 1), bubbleEdgeY + itemHeight);
                canvas.drawPath(bubblePath, bubblePaint);
            } else {
                // The long x expression reduces to bubbleLeft + i * itemWidth: with three items
                // and i = 1 it is bubbleLeft + 2w - w = bubbleLeft + w. Middle cells are square,
                // with a separator on their right edge.
                canvas.drawRect(bubbleLeft + itemWidth *
                                (items.size() - 1) - (items.size() - (i + 1)) * itemWidth,
                        bubbleEdgeY, bubbleLeft + itemWidth *
                                (items.size() - 1) - (items.size() - (i + 1)) * itemWidth + itemWidth,
                        bubbleEdgeY + itemHeight, bubblePaint);

                bubblePaint.setColor(separatorColor);
                canvas.drawLine(bubbleLeft + itemWidth *
                                (items.size() - 1) - (items.size() - (i + 1)) * itemWidth + itemWidth,
                        bubbleEdgeY, bubbleLeft + itemWidth *
                                (items.size() - 1) - (items.size() - (i + 1)) * itemWidth + itemWidth,
                        bubbleEdgeY + itemHeight, bubblePaint);
            }
            // 把单个方块区域加进列表内
            itemRects.add(new Rect(bubbleLeft + itemWidth *
                    (items.size() - 1) - (items.size() - (i + 1)) * itemWidth,
                    bubbleEdgeY, bubbleLeft + itemWidth *
                    (items.size() - 1) - (items.size() - (i + 1)) * itemWidth + itemWidth,
                    bubbleEdgeY + itemHeight));
        }
        // Texts are drawn last so they sit on top of the cell fills.
        drawItemTexts(canvas);
    }

    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * Mirror of drawBubbleBelow for a bubble above the anchor: bubbleEdgeY is the bottom of the
     * cells, which extend up by itemHeight, and the arrow points down to arrowTipY.
     */
    private void drawBubbleAbove(Canvas canvas) {
        itemRects.clear();
        bubblePath.reset();
        // draw arrow path -- triangle
        if (pressedIndex != -1) {
            bgPaint.setColor(Color.DKGRAY);
        } else {
            bgPaint.setColor(Color.BLACK);
        }
        bubblePath.moveTo(anchorX, arrowTipY);
        bubblePath.lineTo(anchorX - arrowHalfWidth, bubbleEdgeY);
        bubblePath.lineTo(anchorX + arrowHalfWidth, bubbleEdgeY);
        canvas.drawPath(bubblePath, bgPaint);
        // draw bubble border path -- rounded rect
        for (int i = 0; i < items.size(); i++) {
            if (pressedIndex == i) {
                bubblePaint.setColor(Color.DKGRAY);
            } else {
                bubblePaint.setColor(Color.BLACK);
            }
            if (i == 0) {
                bubblePath.reset();
                // Same rounded-left shape as below, shifted so the cell spans bubbleEdgeY -
                // itemHeight to bubbleEdgeY.
                bubblePath.moveTo(bubbleLeft + itemWidth, bubbleEdgeY - itemHeight);
                bubblePath.lineTo(bubbleLeft + cornerRadius, bubbleEdgeY - itemHeight);
                bubblePath.quadTo(bubbleLeft, bubbleEdgeY - itemHeight, bubbleLeft, bubbleEdgeY - itemHeight + cornerRadius);
                bubblePath.lineTo(bubbleLeft, bubbleEdgeY - cornerRadius);
                bubblePath.quadTo(bubbleLeft, bubbleEdgeY, bubbleLeft + cornerRadius, bubbleEdgeY);
                bubblePath.lineTo(bubbleLeft + itemWidth, bubbleEdgeY);
                canvas.drawPath(bubblePath, bubblePaint);
                // separator line
                bubblePaint.setColor(separatorColor);
                canvas.drawLine(bubbleLeft + itemWidth, bubbleEdgeY - itemHeight,
                        bubbleLeft + itemWidth, bubbleEdgeY, bubblePaint);
            } else if (i == items.size() - 1) {
                bubblePath.reset();
                bubblePath.moveTo(bubbleLeft + itemWidth * (items.size() - 1), bubbleEdgeY - itemHeight);
                bubblePath.lineTo(bubbleLeft + itemWidth * (items.size() - 1) + itemWidth - cornerRadius, bubbleEdgeY - itemHeight);
                bubblePath.quadTo(bubbleLeft + itemWidth * (items.size() - 1) + itemWidth, bubbleEdgeY - itemHeight, bubbleLeft + itemWidth * (items.size() - 1) + itemWidth, bubbleEdgeY - itemHeight + cornerRadius);
                bubblePath.lineTo(bubbleLeft + itemWidth * (items.size() - 1) + itemWidth, bubbleEdgeY - cornerRadius);
                bubblePath.quadTo(bubbleLeft + itemWidth * (items.size() - 1) + itemWidth, bubbleEdgeY, bubbleLeft + itemWidth * (items.size() - 1) + itemWidth - cornerRadius, bubbleEdgeY);
                bubblePath.lineTo(bubbleLeft + itemWidth * (items.size() - 1), bubbleEdgeY);
                canvas.drawPath(bubblePath, bubblePaint);
            } else {
                // Same x as in drawBubbleBelow, bubbleLeft + i * itemWidth.
                canvas.drawRect(bubbleLeft + itemWidth *
                                (items.size() - 1) - (items.size() - (i + 1)) * itemWidth,
                        bubbleEdgeY - itemHeight, bubbleLeft + itemWidth *
                                (items.size() - 1) - (items.size() - (i + 1)) * itemWidth + itemWidth,
                        bubbleEdgeY, bubblePaint);

                bubblePaint.setColor(separatorColor);
                canvas.drawLine(bubbleLeft + itemWidth *
                                (items.size() - 1) - (items.size() - (i + 1)) * itemWidth + itemWidth,
                        bubbleEdgeY - itemHeight, bubbleLeft + itemWidth *
                                (items.size() - 1) - (items.size() - (i + 1)) * itemWidth + itemWidth,
                        bubbleEdgeY, bubblePaint);
            }
            // 把单个方块区域加进列表内
            itemRects.add(new Rect(bubbleLeft + itemWidth *
                    (items.size() - 1) - (items.size() - (i + 1)) * itemWidth,
                    bubbleEdgeY - itemHeight, bubbleLeft + itemWidth *
                    (items.size() - 1) - (items.size() - (i + 1)) * itemWidth + itemWidth,
                    bubbleEdgeY));
        }
        drawItemTexts(canvas);
    }

    /**
     * Iterates over itemRects rather than items, so it relies on the draw method having just added
     * one rect per item in the same order.
     */
    private void drawItemTexts(Canvas canvas) {
        for (int i = 0; i < itemRects.size(); i++) {
            TipItem item = items.get(i);
            bubblePaint.setColor(item.getTextColor());
            if (position == POSITION_ABOVE) {
                // Centres the title horizontally (cell left plus half the width minus half the
                // text width); the baseline is the cell's vertical centre, bubbleEdgeY -
                // itemHeight / 2, plus half of getFontHeight.
                canvas.drawText(item.getTitle(),
                        itemRects.get(i).left + itemWidth / 2 -
                                measureTextWidth(item.getTitle(), bubblePaint) / 2,
                        bubbleEdgeY - itemHeight / 2 + getFontHeight(bubblePaint) / 2, bubblePaint);
            } else if (position == POSITION_BELOW) {
                // Below the anchor the vertical centre is rect.bottom - itemHeight / 2, which
                // equals bubbleEdgeY + itemHeight / 2.
                canvas.drawText(item.getTitle(),
                        itemRects.get(i).left + itemWidth / 2 -
                                measureTextWidth(item.getTitle(), bubblePaint) / 2,
                        itemRects.get(i).bottom - itemHeight / 2 +
                                getFontHeight(bubblePaint) / 2, bubblePaint);
            }
        }
    }

    private float measureTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    /**
     * bubblePaint serves cell fills, separators and text alike, so its colour is set again before
     * each use; bgPaint is used only for the arrow.
     */
    private void initPaints() {
        this.bubblePath = new Path();
        // 文字Paint
        this.bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setTextSize(spToPx(14));

        // 箭头Paint
        this.bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.DKGRAY);
    }

    /**
     * Picks above or below from spaceHeight, then sets the row's left edge so it is centred on
     * anchorX but kept inside the screen width.
     */
    private void layoutBubble() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // compute popup position
        if (spaceHeight / 2 < itemHeight) { // below
            // Chosen when half of spaceHeight is under one item height. Example at density 2:
            // anchorY 150 gives spaceHeight 64, 32 < 76, so arrowTipY = 64 + 12 = 76 and the cells
            // start at bubbleEdgeY = 76 + 14 = 90.
            position = POSITION_BELOW;
            arrowTipY = spaceHeight + dpToPx(6);
            bubbleEdgeY = arrowTipY + dpToPx(7);
        } else { // above
            // Example: spaceHeight 214 gives 107 >= 76, so arrowTipY = 214 - 12 = 202 and the
            // cells span from 112 down to bubbleEdgeY 188.
            position = POSITION_ABOVE;
            arrowTipY = spaceHeight - dpToPx(6);
            bubbleEdgeY = arrowTipY - dpToPx(7);
        }
        // compute popup x position
        int popupWidth = itemWidth * items.size();
        // Centre the row on the anchor; with itemWidth 100 and three items, anchorX 500 gives
        // bubbleLeft 350.
        bubbleLeft = anchorX - popupWidth / 2;
        if (bubbleLeft < 0) {
            bubbleLeft = padding;
            // If the arrow would fall on or left of the rounded corner, it moves two corner radii
            // inside the left edge. Example: radius 12, bubbleLeft 10, anchorX 20 gives 8 <= 10,
            // so anchorX becomes 34.
            if (anchorX - cornerRadius <= bubbleLeft) {
                anchorX = bubbleLeft + cornerRadius * 2;
            }
        } else if (bubbleLeft + popupWidth > screenWidth) {
            // Shift left by the overflow plus padding so the right edge ends padding px before the
            // screen edge. Example: width 1080, bubbleLeft 850 and popupWidth 300 overflow by 70,
            // so bubbleLeft becomes 770 and the right edge 1070.
            bubbleLeft -= (bubbleLeft + popupWidth - screenWidth) + padding;
            // Same corner check on the right, moving the arrow two radii inside the right edge.
            if (anchorX + cornerRadius >= bubbleLeft + popupWidth) {
                anchorX = bubbleLeft + popupWidth - cornerRadius * 2;
            }
        }
    }

    /**
     * Does nothing when the view is already detached.
     */
    private void removeFromParent() {
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(TipPopup2.this);
        }
    }

    /**
     * All four edges are inclusive, so a point on the boundary shared by two neighbouring cells
     * lies in both.
     */
    private boolean containsPoint(PointF point, Rect rect) {
        if (point.x < rect.left) {
            return false;
        }
        if (point.x > rect.right) {
            return false;
        }
        if (point.y < rect.top) {
            return false;
        }
        if (point.y > rect.bottom) {
            return false;
        }
        return true;
    }

    /**
     * Uses scaledDensity, so the text size follows the user's font scale as well as screen
     * density.
     */
    private int spToPx(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 处理item中的title太长的问题
     */
    private String ellipsize(String title) {
        // Drops one character at a time until the prefix plus an ellipsis fits within itemWidth
        // minus 10dp; suffix becomes the ellipsis only once a character has been dropped. Needs
        // bubblePaint's text size to be set already.
        int wordLen = title.length();
        String suffix = "";
        while (measureTextWidth(title.substring(0, wordLen) + "...", bubblePaint) >
                itemWidth - dpToPx(10)) {
            wordLen--;
            suffix = "..."; // 若长度超出范围，加上省略号
        }
        title = title.substring(0, wordLen) + suffix;
        return title;
    }

    private void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Called on touch-up just before the view is removed; it clears the drawing state and zeroes
     * anchorX and spaceHeight without recomputing the layout, and bgPaint.reset restores that
     * paint's default settings.
     */
    public void reset() {
        itemRects.clear();
        bubblePath.reset();
        bgPaint.reset();
        anchorX = 0;
        spaceHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clearCanvas(canvas);
        // position was fixed by layoutBubble in the constructor; either branch rebuilds itemRects.
        switch (position) {
            case POSITION_ABOVE:
                drawBubbleAbove(canvas);
                break;
            case POSITION_BELOW:
                drawBubbleBelow(canvas);
                break;
        }
    }

    /**
     * Returns true for every event, so touches over the parent do not reach views beneath this one
     * while it is attached.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A press is recorded only when a listener exists; if several rects contain the
                // point the highest index is kept. Only that cell's area is invalidated.
                for (int i = 0; i < itemRects.size(); i++) {
                    if (itemClickListener != null && containsPoint(new PointF(event.getX(),
                                    event.getY()),
                            itemRects.get(i))) {
                        pressedIndex = i;
                        postInvalidate(itemRects.get(i).left, itemRects.get(i).top, itemRects.get(i).right, itemRects.get(i).bottom);
                    }
                }
            }
            // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
            return true;
            case MotionEvent.ACTION_UP: {
                for (int i = 0; i < itemRects.size(); i++) {
                    if (itemClickListener != null && containsPoint(new PointF(event.getX(),
                                    event.getY()),
                            itemRects.get(i))) {
                        // Reports the title as already shortened by ellipsize, together with the
                        // cell index.
                        itemClickListener.onItemClick(items.get(i).getTitle(), i);
                        pressedIndex = -1;
                    }
                }
                // Any touch-up, on a cell or not, ends the popup: a listener, if set, gets dismiss
                // after reset, and the view removes itself in every case.
                if (itemClickListener != null) {
                    reset();
                    itemClickListener.dismiss();
                }
                removeFromParent();
            }
            return true;
            default:
                return true;
        }
    }

    public void setSeparateLineColor(int separateColor) {
        this.separatorColor = separateColor;
    }

    /**
     * Replaces the current list. setTitle is called on the passed TipItem objects themselves: null
     * or empty titles become "" and long ones are shortened.
     */
    public void setTipItemList(List<TipItem> items) {
        this.items.clear();
        for (TipItem item : items) {
            // 处理title过长
            if (!TextUtils.isEmpty(item.getTitle()))
                item.setTitle(ellipsize(item.getTitle()));
            else
                item.setTitle("");
            this.items.add(item);
        }
    }

    /**
     * 点击Item回调接口
     */
    public interface ItemClickListener {
        /**
         * Called on touch-up for each cell whose rect contains the point, with its title and
         * index.
         */
        void onItemClick(String text, int position);

        /**
         * Called once per touch-up, after reset, when a listener is set.
         */
        void dismiss();
    }

    /**
     * 建造者模式
     */
    public static class Builder {

        private Context context;
        private ViewGroup parent;
        private int anchorX;
        private int anchorY;
        private List<TipItem> items = new ArrayList<>();
        private ItemClickListener listener;
        /**
         * White unless setSeparatorColor is called.
         */
        private int separatorColor = Color.WHITE;

        public Builder(Context context, ViewGroup parent, int anchorX, int anchorY) {
            this.context = context;
            this.parent = parent;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }

        public Builder addItem(TipItem item) {
            items.add(item);
            return this;
        }

        /**
         * Appends the list's entries; the TipItem objects are shared, and build will rewrite their
         * titles.
         */
        public Builder addItems(List<TipItem> items) {
            this.items.addAll(items);
            return this;
        }

        /**
         * Constructing the view already attaches it to the parent and lays it out; the listener
         * and separator colour are applied only afterwards.
         */
        public TipPopup2 build() {
            TipPopup2 view = new TipPopup2(context,
                    parent,
                    anchorX,
                    anchorY,
                    items);
            // A null listener is allowed: presses are then ignored, but a touch-up still removes
            // the view.
            view.setOnItemClickListener(listener);
            view.setSeparateLineColor(separatorColor);
            return view;
        }

        /**
         * 点击Item 监听器
         */
        public Builder setListener(ItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置分割线的颜色
         */
        public Builder setSeparatorColor(int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

    }

}
