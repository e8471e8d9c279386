package src;

/**
 * Callbacks for a menu: one receives the selected word, the other reports closing.
 */
interface MainMenu {
    void  onSelect(String key);
    void onDismiss();
}
