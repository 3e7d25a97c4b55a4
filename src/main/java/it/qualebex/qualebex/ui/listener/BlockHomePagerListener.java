package it.qualebex.qualebex.ui.listener;

/**
 * Home pager, told whether its tabs may scroll.
 */
public interface BlockHomePagerListener {
    void setTabScrollEnabled(boolean enabled);
}
