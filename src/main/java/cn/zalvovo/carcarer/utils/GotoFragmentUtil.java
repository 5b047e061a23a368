/*
 * Lazily created, process-wide holder for one OnFragmentListener; code with the singleton can ask
 * the registered listener to open the message fragment. The getter returns null until a listener
 * is set, and each set replaces the previous one.
 */
package cn.zalvovo.carcarer.utils;

public class GotoFragmentUtil {
    private static GotoFragmentUtil instance;

    public OnFragmentListener getFragmentListener() {
        return fragmentListener;
    }

    public void setFragmentListener(OnFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    private OnFragmentListener fragmentListener;

    public static GotoFragmentUtil getInstance() {
        if (instance==null) {
            instance = new GotoFragmentUtil();
        }
        return instance;
    }
    public interface OnFragmentListener{
        public void gotoMessageFragment();
    }
}
