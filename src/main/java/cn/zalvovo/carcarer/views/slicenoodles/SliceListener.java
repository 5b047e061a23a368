/*
 * Callback told the item position and offset when a slice gesture starts and when it finishes.
 */
package cn.zalvovo.carcarer.views.slicenoodles;

public interface SliceListener {

    public void onSliceStart(int position, int offset);

    public void onSliceFinish(int position, int offset);
}
