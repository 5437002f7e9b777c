// Stand-in for SlidingRootNav's SlidingRootNav (com.yarolegovich.slidingrootnav), which no registry serves.
package com.yarolegovich.slidingrootnav;

/**
 * Fewer methods than the library's interface, which also has isMenuOpened and isMenuClosed.
 */
public interface SlidingRootNav {
    void openMenu();

    void closeMenu();

    void setMenuLocked(boolean locked);
}
