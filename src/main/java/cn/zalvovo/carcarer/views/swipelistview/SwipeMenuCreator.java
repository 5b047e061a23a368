/*
 * Callback handed a SwipeMenu to fill, so callers decide what the menu contains.
 */
package cn.zalvovo.carcarer.views.swipelistview;

public interface SwipeMenuCreator {

    public abstract void create(SwipeMenu menu);
}
